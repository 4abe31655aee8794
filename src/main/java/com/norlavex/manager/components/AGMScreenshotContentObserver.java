/*
 * Detects new screenshots by watching the media store's image table. Each change notification that
 * arrives while the observer is active queries the newest image by date added and forwards its
 * path if the path looks like a screenshot. lastData keeps the same path from being sent twice in
 * a row. onResume and onStop switch isActive from the activity's lifecycle.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.norlavex.manager.bean.AGMMedia;

import java.util.Locale;

/**
 * Watches the media store's images while the game is in front; a newly added image whose path
 * names a screenshot is sent to the handler as Message(what, AGMMedia).
 */
public class AGMScreenshotContentObserver extends ContentObserver {

	private Activity activity;
	private Handler handler;
	private int what;
	private boolean isActive = true;
	private String lastData = null;

	public AGMScreenshotContentObserver(Activity activity, Handler handler, int what) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
		this.what = what;
	}

	public void onResume() {
		isActive = true;
	}

	public void onStop() {
		isActive = false;
	}

	@Override
	public void onChange(boolean selfChange) {
		// The one-argument form routes into the two-argument one, so both kinds of notification
		// run the same check.
		onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		if (!isActive) {
			return;
		}
		Cursor cursor = null;
		try {
			// Only the DATA column is read, sorted by DATE_ADDED descending, so the first row is
			// the most recently added image.
			cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				String data = cursor.getString(0);
				// Lowercasing with Locale.US makes "Screenshot" and "SCREENSHOTS" match alike
				// whatever the device language is. A path equal to the last one sent is skipped.
				if (data != null && data.toLowerCase(Locale.US).contains("screenshot") && !data.equals(lastData)) {
					lastData = data;
					handler.obtainMessage(what, new AGMMedia(data)).sendToTarget();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
