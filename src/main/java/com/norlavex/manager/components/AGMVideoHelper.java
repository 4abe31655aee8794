/*
 * Shows a video in a window laid over the game and closes it again. createView must run first to
 * inflate the layout and wire the skip button. The setters then store the path and placement, and
 * videoShow adds the window, sized from the screen and the scale fractions, and starts playback.
 * videoClose, reached from the skip button, the end of playback or the caller, removes the window
 * once and runs the end script with the video type. onResume and onPause reach the player only
 * while the window is shown.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.norlavex.manager.views.AGMVideoView;
import com.norlavex.platform.utils.ResourceUtil;

/**
 * The in-game video (engine cmd 150, mode 1): a player window over the game, placed by the scale
 * rectangle, closed by its skip button, Back or the end of the video, which runs the end script.
 */
public class AGMVideoHelper implements AGMVideoView.OnAGMVideoPlayListener {

	private static AGMVideoHelper instance = null;

	private Activity activity = null;
	private View videoLayout = null;
	private AGMVideoView videoView = null;
	/**
	 * Guards videoShow and videoClose, so the window is added and removed at most once per
	 * showing.
	 */
	private boolean isShow = false;

	private String videoPath = "";
	private int videoType = 0;
	private int actionType = 0;
	/**
	 * Fractions of the screen size. The defaults cover the whole screen from its top-left corner.
	 */
	private float scaleX = 0.0f;
	private float scaleY = 0.0f;
	private float scaleW = 1.0f;
	private float scaleH = 1.0f;
	/**
	 * Empty means no script runs when the video closes.
	 */
	private String videoEndCallbackScriptName = "";

	public static synchronized AGMVideoHelper getInstance() {
		if (instance == null) {
			instance = new AGMVideoHelper();
		}
		return instance;
	}

	public void createView(Activity activity) {
		this.activity = activity;
		videoLayout = LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId(activity, "egls_agm_video_layout"), null);
		videoView = (AGMVideoView) videoLayout.findViewById(ResourceUtil.getViewId(activity, "agmvv_media_view"));
		videoLayout.findViewById(ResourceUtil.getViewId(activity, "ib_media_skip")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						videoClose();
					}
				});
	}

	@SuppressWarnings("deprecation")
	public void videoShow() {
		// Returns quietly when the window is already shown or createView has not run yet.
		if (isShow || videoLayout == null) {
			return;
		}
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		// Android O and later require TYPE_APPLICATION_OVERLAY for an app's overlay windows, while
		// older versions use TYPE_PHONE. FLAG_NOT_TOUCH_MODAL lets touches outside the window
		// reach the game.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// Example: on a 1920×1080 screen with scaleX 0.25, scaleY 0, scaleW 0.5 and scaleH 1, the
		// window sits at x 480, y 0 and is 960 by 1080. The casts truncate fractions.
		params.x = (int) (size.x * scaleX);
		params.y = (int) (size.y * scaleY);
		params.width = (int) (size.x * scaleW);
		params.height = (int) (size.y * scaleH);
		activity.getWindowManager().addView(videoLayout, params);
		// Set before playback starts, so any later videoClose sees the window as shown.
		isShow = true;
		videoView.playVideo(Uri.parse(videoPath), this);
	}

	public void videoClose() {
		if (!isShow) {
			return;
		}
		// Cleared first, so a second close, such as skip pressed as the video ends, returns at the
		// guard.
		isShow = false;
		videoView.clearMediaPlayer();
		activity.getWindowManager().removeView(videoLayout);
		if (videoEndCallbackScriptName.length() > 0) {
			// The end script receives the video type as its argument.
			AGMController.getInstance().runScripts(videoEndCallbackScriptName, String.valueOf(videoType));
		}
	}

	@Override
	public void onPlayFinish() {
		videoClose();
	}

	public boolean isShow() {
		return isShow;
	}

	public void onResume() {
		if (isShow) {
			videoView.start();
		}
	}

	public void onPause() {
		if (isShow) {
			videoView.pause();
		}
	}

	public AGMVideoHelper setVideoPath(String videoPath) {
		this.videoPath = videoPath;
		return this;
	}

	public AGMVideoHelper setVideoType(int videoType) {
		this.videoType = videoType;
		return this;
	}

	public AGMVideoHelper setActionType(int actionType) {
		this.actionType = actionType;
		return this;
	}

	public AGMVideoHelper setScaleX(float scaleX) {
		this.scaleX = scaleX;
		return this;
	}

	public AGMVideoHelper setScaleY(float scaleY) {
		this.scaleY = scaleY;
		return this;
	}

	public AGMVideoHelper setScaleW(float scaleW) {
		this.scaleW = scaleW;
		return this;
	}

	public AGMVideoHelper setScaleH(float scaleH) {
		this.scaleH = scaleH;
		return this;
	}

	public AGMVideoHelper setVideoEndCallbackScriptName(String videoEndCallbackScriptName) {
		this.videoEndCallbackScriptName = videoEndCallbackScriptName == null ? "" : videoEndCallbackScriptName;
		return this;
	}
}
