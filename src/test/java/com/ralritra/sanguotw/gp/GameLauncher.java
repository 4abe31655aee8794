package com.ralritra.sanguotw.gp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;

import com.norlavex.manager.components.AGMViewContainer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The start command (README): runs the game, MainActivity, in Robolectric and does the device's part
 * only. The device has free storage, the player allows the two storage permissions the game asks
 * for, and once the game view is up a GL thread calls its renderer (surface created, size, then
 * frames) while the main looper runs for a while; then the run ends. What the engine stand-in prints
 * shows the run, and EGLS_ENGINE_COMMANDS sends it engine commands. Its name keeps it out of the
 * test suite. The start tests use the same device steps.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void run() throws Exception {
		freeStorage(4096);
		Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		answerPermissions(game, true);
		assertTrue("the game view did not come up", runUntil(GameLauncher::gameShows, 60000));
		AtomicBoolean on = new AtomicBoolean(true);
		Thread gl = render(gameView(), on);
		// The condition never holds, so the main looper simply runs for 10 s while frames are
		// drawn.
		runUntil(() -> false, 10000);
		on.set(false);
		gl.join();
	}

	/** The device's external storage: mounted, with this much free, in MB. */
	static void freeStorage(int mb) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs counts in 4096-byte blocks, so 256 blocks make 1 MB; 4096 MB gives
		// 1,048,576 blocks. All three counts are equal, so total, free and available space are the
		// same.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mb * 256, mb * 256, mb * 256);
	}

	/** The player answers each storage permission request the game makes, allowing or denying it. */
	static void answerPermissions(Activity game, boolean allow) {
		ShadowActivity.PermissionsRequest answered = null, request;
		// Runs the main looper first, so the requests the game posts during setup are made before
		// the first read.
		shadowOf(Looper.getMainLooper()).idle();
		// The last request stays readable after it is answered, so the loop ends once no new
		// request object has appeared since the previous round.
		while ((request = shadowOf(game).getLastRequestedPermission()) != null && request != answered) {
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
			if (allow) {
				// Granting the permissions here keeps later permission checks in line with the
				// answer the activity is given.
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			}
			// the system's answer, as it reaches the activity
			Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
			// This who-prefix sends the result to the activity's permission callback rather than
			// to onActivityResult.
			shadowOf(game).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
					Activity.RESULT_OK, answer);
			answered = request;
			// A request the game makes inside its callback is picked up on the next round.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until the condition holds or the time is up; true if it holds. */
	static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		// The limit is wall-clock time, not looper time.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// Idling runs only the main looper, so the sleep gives background work time to
			// progress between checks.
			Thread.sleep(20);
		}
		return false;
	}

	static GLSurfaceView gameView() {
		return AGMViewContainer.getInstance().getGameView();
	}

	static boolean gameShows() {
		return gameView() != null && gameView().isAttachedToWindow();
	}

	/**
	 * The GL thread: surface created, its size, then frames while on is set. There is no GL context
	 * here: the renderer gets a GL10 whose calls draw nothing.
	 */
	static Thread render(GLSurfaceView view, AtomicBoolean on) {
		// GLSurfaceView keeps the renderer passed to setRenderer in this private field.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null);
		Thread gl = new Thread(() -> {
			// Keeps GLSurfaceView's order: surface created, then its size, then frames.
			renderer.onSurfaceCreated(gl10, null);
			renderer.onSurfaceChanged(gl10, view.getWidth(), view.getHeight());
			while (on.get()) {
				renderer.onDrawFrame(gl10);
			}
		}, "GLThread");
		gl.start();
		return gl;
	}
}
