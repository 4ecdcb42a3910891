/*
 * Empty subclass that takes all its behaviour unchanged from BaseQuickSelect.
 */
package com.lormevo;

import com.sylelin.app.base.BaseQuickSelect;

public class QuickSelectGame extends BaseQuickSelect {

}
