/*
 * A progress dialog showing an optional title and message, a percentage text and a looping
 * three-frame gear animation. The layout is inflated on the first show(), so the title, message
 * and cancel flags set before then are applied by init(); later setTitle and setMessage calls are
 * stored but not displayed. setProgress sends the value as Message.what to a static Handler, which
 * writes "N%" into the static tvProgress.
 */
package com.norlavex.manager.bean;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.platform.utils.ResourceUtil;

/**@category 自定义进度对话框
 */
public class AGMProgress extends Dialog {
	/**
	 * Static and shared: it points at the text view of whichever instance last ran init(), so
	 * progress from any instance lands there.
	 */
	private static TextView tvProgress;
	
	@SuppressLint("HandlerLeak") 
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (tvProgress != null) {
				tvProgress.setText(msg.what+"%");
			}
		};
	};
	
	private ImageView ivProgress;
	private boolean isCancelable;
	private String message;
	private String title;
	private int max = 0;
	private int progress = 0;
	private View layout = null;
	private boolean isCanceledOnTouchOutside;
	private Context context;

	public AGMProgress(Context context) {
		super(context, ResourceUtil.getStyleId(context, "EGLSDialog"));
		this.context = context;
	}
	public void setProgress(int progress) {
		this.progress = progress;
		// Values above max are dropped: after setMax(100), setProgress(40) shows "40%" and
		// setProgress(120) shows nothing. max starts at 0, so before setMax only 0 and negative
		// values pass.
		if (this.progress <= max) {
			handler.sendEmptyMessage(this.progress);
		}
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMessage(int message) {
		this.message = (String) context.getText(message);
	}
	@Override
	public void setTitle(int title) {
		this.title = (String) context.getText(title);
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public void setCancelable(boolean flag) {
		// Stored as well as applied so that init() can apply it again.
		this.isCancelable = flag;
		super.setCancelable(isCancelable);
	}
	@Override
	public void setCanceledOnTouchOutside(boolean flag) {
		this.isCanceledOnTouchOutside = flag;
		super.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
	}
	public void setMax(int max) {
		this.max = max;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void show() {
		if (layout == null) {
			init();
		}
		super.show();
		if (ivProgress != null) {
			// A new animation is built on every show(): three frames of 50 ms each, repeated, one
			// cycle every 150 ms.
			AnimationDrawable animationDrawable = new AnimationDrawable();
			animationDrawable.addFrame(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"egls_agm_progress_gear_001")), 50);
			animationDrawable.addFrame(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"egls_agm_progress_gear_002")), 50);
			animationDrawable.addFrame(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"egls_agm_progress_gear_003")), 50);
			ivProgress.setBackgroundDrawable(animationDrawable);
			animationDrawable.setOneShot(false);
			animationDrawable.start();
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	@SuppressLint("InflateParams")
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(ResourceUtil.getLayoutId(context,"egls_agm_progress_layout"), null);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tvProgress = (TextView) layout.findViewById(ResourceUtil.getViewId(context,"textProgress"));
		ivProgress = (ImageView) layout.findViewById(ResourceUtil.getViewId(context,"imageProgress"));
		if (title != null) {
			((TextView) layout.findViewById(ResourceUtil.getViewId(context,"title"))).setText(title);
		} else {
			((TextView) layout.findViewById(ResourceUtil.getViewId(context,"title"))).setVisibility(View.GONE);
		}
		if (message != null) {
			((TextView) layout.findViewById(ResourceUtil.getViewId(context,"message"))).setText(message);
		} else {
			((TextView) layout.findViewById(ResourceUtil.getViewId(context,"message"))).setVisibility(View.GONE);
		}
		setCancelable(isCancelable);
		setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		setContentView(layout);
	}
	
}
