/*
 * Keeps one process-wide AGMFloatManager that owns a single AGMWatcherView and forwards lifecycle
 * and visibility calls to it. init creates the view only once. onPause hides the view only when it
 * is shown, and onResume forwards only while the static show flag, true by default, is set. The
 * remaining forwarding methods dereference the view directly, so init must run before them.
 */
package com.norlavex.manager.components;

import android.content.Context;

import com.norlavex.manager.views.AGMWatcherView;

public class AGMFloatManager {

	private static AGMFloatManager eglsFloatManager;
	private static boolean isShowFloatView = true;
	private AGMWatcherView eglsFloatView;

	public static AGMFloatManager getInstance() {
		if (eglsFloatManager == null) {
			eglsFloatManager = new AGMFloatManager();
		}
		return eglsFloatManager;
	}

	public void init(Context context) {
		if (eglsFloatView == null) {
			eglsFloatView = new AGMWatcherView();
			eglsFloatView.init(context);
		}
	}

	public void onPause() {
		if (eglsFloatView != null) {
			if (eglsFloatView.isShow()) {
				eglsFloatView.hideFloatView();
			}
		}
	}

	public void onResume() {
		if (isShowFloatView) {
			if (eglsFloatView != null) {
				eglsFloatView.onResume();
			}
		}
	}

	public void onDestory() {
		eglsFloatView.onDestory();
	}

	public void hideFloatView() {
		eglsFloatView.hideFloatView();
	}

	public void showFloatView() {
		eglsFloatView.showFloatView();
	}

	public boolean isShowStatus() {
		return eglsFloatView.isShow();
	}

	public void resetFloatView() {
		eglsFloatView.reset();
	}

	public void setShowFloatView(boolean flag) {
		isShowFloatView = flag;
	}

}
