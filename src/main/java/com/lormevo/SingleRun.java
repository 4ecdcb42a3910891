/*
 * Empty subclass that takes all its behaviour unchanged from BaseSingleRun.
 */
package com.lormevo;

import com.sylelin.app.base.BaseSingleRun;

public class SingleRun extends BaseSingleRun {

}
