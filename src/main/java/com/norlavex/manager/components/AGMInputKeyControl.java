package com.norlavex.manager.components;

import android.view.KeyEvent;

import com.norlavex.lib.DemoRenderer;
import com.norlavex.manager.natives.AGMNativeManager;

/**
 * Keys of keyboards and game pads for the engine. Key results outside the key codes tell the
 * activity the key was refused (KEY_RESULT_FALSE) or taken (KEY_RESULT_TRUE); any other result is
 * the key code for the default handling. The direction pad held down works as the engine's rocker.
 */
public class AGMInputKeyControl {

	public static final int KEY_RESULT_FALSE = -1;
	public static final int KEY_RESULT_TRUE = -2;

	/** Rocker value of a direction held down, beyond the renderer's dead zone of 4000. */
	private static final int ROCKER_MAX = 32767;

	private static AGMInputKeyControl instance = null;

	private int rockerX = 0;
	private int rockerY = 0;

	/**
	 * Created on first use. Synchronized so two threads cannot make two instances.
	 */
	public static synchronized AGMInputKeyControl getInstance() {
		if (instance == null) {
			instance = new AGMInputKeyControl();
		}
		return instance;
	}

	/**
	 * Game pad buttons become the keys the engine knows: A confirms, B goes back.
	 */
	public static int ecodeKey(int key, KeyEvent event) {
		switch (key) {
		case KeyEvent.KEYCODE_BUTTON_A:
			return KeyEvent.KEYCODE_DPAD_CENTER;
		case KeyEvent.KEYCODE_BUTTON_B:
			return KeyEvent.KEYCODE_BACK;
		}
		return key;
	}

	/** The first surface size; the rocker is open from then on. */
	public void init(int w, int h) {
		DemoRenderer.IS_OPEN_ROCKER = true;
	}

	/** Every frame: the directions held give the rocker position the renderer sends. */
	public void calculateMousePos() {
		DemoRenderer.rockerCurrentX = rockerX;
		DemoRenderer.rockerCurrentY = rockerY;
	}

	public int onKeyDown(int keyCode, KeyEvent event) {
		return onKey(keyCode, event, true);
	}

	public int onKeyUp(int keyCode, KeyEvent event) {
		return onKey(keyCode, event, false);
	}

	private int onKey(int keyCode, KeyEvent event, boolean isDown) {
		// Down gives full deflection of 32767 and up gives 0.
		int step = isDown ? ROCKER_MAX : 0;
		switch (keyCode) {
		// Each axis holds a single value. The last press of either direction wins, and releasing
		// either direction centres the axis.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			rockerX = -step;
			return KEY_RESULT_TRUE;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			rockerX = step;
			return KEY_RESULT_TRUE;
		case KeyEvent.KEYCODE_DPAD_UP:
			rockerY = -step;
			return KEY_RESULT_TRUE;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			rockerY = step;
			return KEY_RESULT_TRUE;
		}
		// B has already become Back here, so it passes the check below through code.
		int code = ecodeKey(keyCode, event);
		// The button test uses the raw key code, so every game pad button goes to the engine,
		// mapped or not. All other keys come back unchanged for default handling.
		if (code == KeyEvent.KEYCODE_BACK || KeyEvent.isGamepadButton(keyCode)) {
			if (isDown) {
				AGMNativeManager.nativeKeyDown(code);
			} else {
				AGMNativeManager.nativeKeyUp(code);
			}
			return KEY_RESULT_TRUE;
		}
		return keyCode;
	}
}
