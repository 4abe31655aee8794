package com.norlavex.lib;

/**
 * Hands the text typed in the game's input field to the engine.
 */
public class AInputConnection {

	/**
	 * Implemented in the engine's native library, which must be loaded before the first call.
	 */
	public static native void nativeSetInputString(String text);
}
