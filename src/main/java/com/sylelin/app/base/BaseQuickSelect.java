package com.sylelin.app.base;

import android.app.Activity;

/**
 * A screen with no behaviour of its own.
 */
public class BaseQuickSelect extends Activity {
}
