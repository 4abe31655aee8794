package com.norlavex.manager.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.norlavex.manager.utils.AGMDebugUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one image and hands it to the callback on the UI thread, with the url it was asked for.
 * A failed download does not call back.
 */
public class AGMImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
	private ImageLoadedCallback callback;
	private String url;

	public interface ImageLoadedCallback {
		void loaded(Bitmap bitMap, String url);
	}

	public AGMImageDownloadTask(ImageLoadedCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first parameter is used. It is kept so the callback can tell which request
		// finished.
		url = params[0];
		try {
			InputStream is = new URL(url).openStream();
			try {
				// Data that does not decode gives null, which also means no callback.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			AGMDebugUtil.logErrorPrint("AGMImageDownloadTask:" + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A null callback is allowed, but the download still runs.
		if (bitmap != null && callback != null) {
			callback.loaded(bitmap, url);
		}
	}
}
