package com.norlavex.manager.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.norlavex.lib.DemoRenderer;
import com.norlavex.lib.EngineShadows;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Test helpers for the device jobs: the engine's byte-array calls, waiting, the game in background, a game server. */
public class TestGame {

	/** EngineShadows' engine, also recording the byte arrays handed to it. */
	@Implements(DemoRenderer.class)
	public static class Renderer extends EngineShadows.Renderer {
		@Implementation protected static void nativeRunScriptByteArray(String f, byte[] v) {
			// The first 4 bytes are read as a big-endian int, the rest as text in the default
			// charset; an array under 4 bytes throws.
			EngineShadows.calls.add("nativeRunScriptByteArray:" + f + "|" + ByteBuffer.wrap(v).getInt() + "|" + new String(v, 4, v.length - 4));
		}
		@Implementation protected static void nativeSendRecordData(byte[] data) {
			EngineShadows.calls.add("nativeSendRecordData:" + new String(data));
		}
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void await(Callable<Boolean> done) throws Exception {
		// 200 rounds of 50 ms give the 10 s; on timeout it returns quietly, so the caller's
		// assertion reports the failure.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The player leaves the game: its process is no longer in the foreground. */
	public static void toBackground(Context ctx) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
				ctx.getPackageName(), android.os.Process.myPid(), null);
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf(ctx.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
	}

	/** A game server on this machine. */
	public static HttpServer server() throws IOException {
		// Port 0 lets the system pick a free port; callers read it back from getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		return server;
	}
}
