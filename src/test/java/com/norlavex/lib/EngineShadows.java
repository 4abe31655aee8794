/*
 * Robolectric shadows replace the native methods of DemoRenderer, DemoGLSurfaceView and
 * AInputConnection, so tests run without the engine library. Each call is recorded in a static
 * list, and tests set inputState and inputString to play the engine's side.
 */
package com.norlavex.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's side of the natives for tests: each call that reaches the engine is recorded as
 * "name:arg|arg". Needs @Config(instrumentedPackages = "com.norlavex.lib").
 */
public class EngineShadows {
	/**
	 * Shared by all tests, with entries in call order.
	 */
	public static final List<String> calls = new ArrayList<>();
	public static int inputState = 0;
	public static String inputString = "";

	static void record(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append(':');
		for (int i = 0; i < args.length; i++) {
			// byte[] arguments become strings in the default charset and others use toString, so
			// pointer 0 at (10, 20) reads "nativePointerPressed:0|10|20".
			sb.append(i > 0 ? "|" : "").append(args[i] instanceof byte[] ? new String((byte[]) args[i]) : args[i]);
		}
		calls.add(sb.toString());
	}

	@Implements(DemoRenderer.class)
	public static class Renderer {
		/**
		 * One-shot: returns the pending state and resets it to 0, so the next frame sees no
		 * change.
		 */
		@Implementation protected static int nativeGetInputState() { int s = inputState; inputState = 0; return s; }
		@Implementation protected static String nativeGetInputString() { return inputString; }
		@Implementation protected static void nativeSendResult(String r) { record("nativeSendResult", r); }
		@Implementation protected static void nativeRunScript(String f, String v) { record("nativeRunScript", f, v); }
	}

	@Implements(DemoGLSurfaceView.class)
	public static class GLView extends org.robolectric.shadows.ShadowGLSurfaceView {
		@Implementation protected static void nativeSetString(String k, String v) { record("nativeSetString", k, v); }
		@Implementation protected static void nativeKeyDown(int k) { record("nativeKeyDown", k); }
		@Implementation protected static void nativePointerPressed(int id, int x, int y) { record("nativePointerPressed", id, x, y); }
	}

	@Implements(AInputConnection.class)
	public static class Input {
		@Implementation protected static void nativeSetInputString(String s) { record("nativeSetInputString", s); }
	}
}
