/*
 * Supplies the Android key codes for GamePadView. initLayout, which the base constructor runs,
 * fills the two dpad arrays and the table from layout key names to codes.
 */
package com.sylelin.controls;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * A virtual gamepad that maps the layout's key names to Android key codes.
 */
public class KeyboardGamePad extends GamePadView {
    
    /** The dpad directional pad left button's code. */
    public static final int KEY_DPAD_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    
    /** The dpad directional pad right button's code. */
    public static final int KEY_DPAD_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    
    /** The dpad directional pad up button's code. */
    public static final int KEY_DPAD_UP = KeyEvent.KEYCODE_DPAD_UP;
    
    /** The dpad directional pad down button's code. */
    public static final int KEY_DPAD_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    
    /** The dpad center button's code. */
    public static final int KEY_DPAD_CENTER = KeyEvent.KEYCODE_DPAD_CENTER;
    /**
     * Digit key codes; 1, 3, 7 and 9 also fill the 8-way dpad's extra slots.
     */
    public static final int KEY_0 = KeyEvent.KEYCODE_0;
    public static final int KEY_1 = KeyEvent.KEYCODE_1;
    public static final int KEY_2 = KeyEvent.KEYCODE_2;
    public static final int KEY_3 = KeyEvent.KEYCODE_3;
    public static final int KEY_4 = KeyEvent.KEYCODE_4;
    public static final int KEY_5 = KeyEvent.KEYCODE_5;
    public static final int KEY_6 = KeyEvent.KEYCODE_6;
    public static final int KEY_7 = KeyEvent.KEYCODE_7;
    public static final int KEY_8 = KeyEvent.KEYCODE_8;
    public static final int KEY_9 = KeyEvent.KEYCODE_9;
    public static final int KEY_MENU = KeyEvent.KEYCODE_MENU;
    public static final int KEY_BACK = KeyEvent.KEYCODE_BACK;
    public static final int KEY_CAMERA = KeyEvent.KEYCODE_CAMERA;
    public static final int KEY_VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP;
    public static final int KEY_VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;
    
    public static final int KEY_ALT_LEFT = KeyEvent.KEYCODE_ALT_LEFT;
    
    public static final int KEY_ALT_RIGHT = KeyEvent.KEYCODE_ALT_RIGHT;
    /**
     * Aliases of digit keys, used for dpadKeyCodes slots 4 to 7.
     */
    public static final int KEY_NUM_1_ALT = KEY_1;
    public static final int KEY_NUM_3_ALT = KEY_3;
    public static final int KEY_NUM_7_ALT = KEY_7;
    public static final int KEY_NUM_9_ALT = KEY_9;
    
    public KeyboardGamePad(Activity activity, String appName, String appVersion) {       
        super(activity, appName, appVersion);
    }
	/**
	 * Called from the GamePadView constructor, so it must not depend on fields of this class, and
	 * this class declares none.
	 */
	@Override
	void initLayout() {
		// dpadDirections follows getDirection's numbering: 0 left, 1 up, 2 right, 3 down.
		dpadDirections = new int[4];
		dpadKeyCodes = new int[8];
		dpadDirections[0] = KEY_DPAD_LEFT;
		dpadDirections[1] = KEY_DPAD_UP;
		dpadDirections[2] = KEY_DPAD_RIGHT;
		dpadDirections[3] = KEY_DPAD_DOWN;
		
		// The first four slots follow the dirIndex order set by selectDirection: up, down, left,
		// right.
		dpadKeyCodes[0] = KEY_DPAD_UP;
		dpadKeyCodes[1] = KEY_DPAD_DOWN;
		dpadKeyCodes[2] = KEY_DPAD_LEFT;
		dpadKeyCodes[3] = KEY_DPAD_RIGHT;
		// Slots 4 to 7 send digit keys 1, 3, 7 and 9 when Dpad8Sprite.getIndex returns 4 to 7.
		dpadKeyCodes[4] = KEY_NUM_1_ALT;
		dpadKeyCodes[5] = KEY_NUM_3_ALT;
		dpadKeyCodes[6] = KEY_NUM_7_ALT;
		dpadKeyCodes[7] = KEY_NUM_9_ALT;
		// The keys are the names that layout elements give in their value attribute. Every name
		// used in a layout must appear here, because getKeyCode unboxes the looked-up value.
		keyCodeMap.put("command_left", KEY_MENU);
		keyCodeMap.put("command_right", KEY_BACK);
		keyCodeMap.put("key_1", KEY_1);
		keyCodeMap.put("key_2", KEY_2);
		keyCodeMap.put("key_3", KEY_3);
		keyCodeMap.put("key_4", KEY_4);
		keyCodeMap.put("key_5", KEY_5);
		keyCodeMap.put("key_6", KEY_6);
		keyCodeMap.put("key_7", KEY_7);
		keyCodeMap.put("key_8", KEY_8);
		keyCodeMap.put("key_9", KEY_9);
		keyCodeMap.put("key_0", KEY_0);
		// Star and pound map to the left and right Alt keys.
		keyCodeMap.put("key_star", KEY_ALT_LEFT);
		keyCodeMap.put("key_pound", KEY_ALT_RIGHT);
		keyCodeMap.put("key_menu", KEY_0);
		keyCodeMap.put("key_ok", KEY_DPAD_CENTER);
		keyCodeMap.put("key_up", KEY_DPAD_UP);
		keyCodeMap.put("key_down", KEY_DPAD_DOWN);
		keyCodeMap.put("key_left", KEY_DPAD_LEFT);
		keyCodeMap.put("key_right", KEY_DPAD_RIGHT);
		// Letter and editing keys map one to one onto their Android codes.
		keyCodeMap.put("key_space", KeyEvent.KEYCODE_SPACE);
		keyCodeMap.put("key_enter", KeyEvent.KEYCODE_ENTER);
		keyCodeMap.put("key_a", KeyEvent.KEYCODE_A);
		keyCodeMap.put("key_b", KeyEvent.KEYCODE_B);
		keyCodeMap.put("key_c", KeyEvent.KEYCODE_C);
		keyCodeMap.put("key_d", KeyEvent.KEYCODE_D);
		keyCodeMap.put("key_e", KeyEvent.KEYCODE_E);
		keyCodeMap.put("key_f", KeyEvent.KEYCODE_F);
		keyCodeMap.put("key_g", KeyEvent.KEYCODE_G);
		keyCodeMap.put("key_h", KeyEvent.KEYCODE_H);
		keyCodeMap.put("key_i", KeyEvent.KEYCODE_I);
		keyCodeMap.put("key_j", KeyEvent.KEYCODE_J);
		keyCodeMap.put("key_k", KeyEvent.KEYCODE_K);
		keyCodeMap.put("key_l", KeyEvent.KEYCODE_L);
		keyCodeMap.put("key_m", KeyEvent.KEYCODE_M);
		keyCodeMap.put("key_n", KeyEvent.KEYCODE_N);
		keyCodeMap.put("key_o", KeyEvent.KEYCODE_O);
		keyCodeMap.put("key_p", KeyEvent.KEYCODE_P);
		keyCodeMap.put("key_q", KeyEvent.KEYCODE_Q);
		keyCodeMap.put("key_r", KeyEvent.KEYCODE_R);
		keyCodeMap.put("key_s", KeyEvent.KEYCODE_S);
		keyCodeMap.put("key_t", KeyEvent.KEYCODE_T);
		keyCodeMap.put("key_u", KeyEvent.KEYCODE_U);
		keyCodeMap.put("key_v", KeyEvent.KEYCODE_V);
		keyCodeMap.put("key_w", KeyEvent.KEYCODE_W);
		keyCodeMap.put("key_x", KeyEvent.KEYCODE_X);
		keyCodeMap.put("key_y", KeyEvent.KEYCODE_Y);
		keyCodeMap.put("key_z", KeyEvent.KEYCODE_Z);
		keyCodeMap.put("key_alt", KeyEvent.KEYCODE_ALT_LEFT);
		keyCodeMap.put("key_shift", KeyEvent.KEYCODE_SHIFT_LEFT);
		keyCodeMap.put("key_del", KeyEvent.KEYCODE_DEL);
		keyCodeMap.put("key_back", KEY_BACK);
		keyCodeMap.put("key_tab", KeyEvent.KEYCODE_TAB);
		keyCodeMap.put("key_ctrl", KeyEvent.KEYCODE_CTRL_RIGHT);
		// These are action numbers, not Android key codes; 1 is the value that handleBackKey acts
		// on.
		keyCodeMap.put("btn_exit", 1);
		keyCodeMap.put("btn_more", 2);
		keyCodeMap.put("btn_chat", 2);
	}
}
