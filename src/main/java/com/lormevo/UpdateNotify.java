/*
 * Empty subclass that takes all its behaviour unchanged from BaseUpdateNotify.
 */
package com.lormevo;

import com.sylelin.app.base.BaseUpdateNotify;

public class UpdateNotify extends BaseUpdateNotify {

}
