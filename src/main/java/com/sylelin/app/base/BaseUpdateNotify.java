package com.sylelin.app.base;

import android.app.Activity;

/**
 * The first commit gives this screen no behaviour.
 */
public class BaseUpdateNotify extends Activity {
}
