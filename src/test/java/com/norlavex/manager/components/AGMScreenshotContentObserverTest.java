/*
 * Checks that when the media store reports a new image whose path marks it as a screenshot, the
 * path reaches the Device_operation_callback script. A content provider registered under
 * MediaStore's authority answers the query the observer makes after a change notification. That
 * notification is raised by hand on the external images URI. Idling the main looper then lets the
 * observer run before its script call is checked.
 */
package com.norlavex.manager.components;

import static com.norlavex.manager.components.EngineBoot.boot;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.norlavex.lib.EngineShadows;
import com.norlavex.lib.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlavex.lib",
		shadows = { EngineShadows.Renderer.class, EngineShadows.GLView.class, EngineShadows.Input.class })
public class AGMScreenshotContentObserverTest {

	// The path contains "Screenshots", and the provider returns this path as the newest image.
	static final String SHOT = "/sdcard/Pictures/Screenshots/Screenshot_20261213.png";

	/** The device's media store, newest image first. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Every query gets the same single row with only the DATA column, whatever projection,
		 * selection or order it asks for.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { SHOT });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void newScreenshotGoesToTheScript() {
		TestActivity game = boot(TestActivity.class, null);
		// The provider must be registered after boot and before the change is notified, so that
		// the observer's query reaches it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

		game.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		// The observer's work runs only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nativeRunScript:Device_operation_callback|Screenshot|" + SHOT, EngineShadows.calls.get(0));
	}
}
