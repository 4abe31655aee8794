/*
 * A themed modal dialog with a title, a message, a percentage label and a ripple animation.
 * Nothing is inflated until the first show(), which builds the layout once and applies the stored
 * flags. Later calls only redisplay it. The label is published in the static progressText so
 * ProgressHandler can write percentages into it. show() starts the ripple and dismiss() stops it.
 */
package com.norlavex.platform.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.platform.views.AGPRippleLayout;

public final class ProgressDialog extends Dialog {

	private String title;
	private String message;
	private boolean cancelable;
	private boolean canceledOnTouchOutside;
	@SuppressWarnings("unused")
	private int progressState = 0;
	@SuppressWarnings("unused")
	private int pendingState = 0;
	/**
	 * Null until the first show(); once set, it marks the layout as built, so later shows skip
	 * inflation.
	 */
	private View contentView = null;
	/**
	 * Read only while the view is first built, so hideProgressText() takes effect only before the
	 * first show().
	 */
	private boolean progressTextVisible = true;
	private Context context;

	/**
	 * Static, so it points at the label of whichever dialog was built most recently; each first
	 * show() replaces it.
	 */
	static TextView progressText;
	@SuppressWarnings("unused")
	private static Handler handler = new ProgressHandler();

	private AGPRippleLayout rippleLayout;

	/**
	 * The theme is looked up by the name egls_agp_dialog in the app's resources.
	 */
	public ProgressDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "egls_agp_dialog"));
		this.context = context;
	}

	public final void hideProgressText() {
		progressTextVisible = false;
	}

	/**
	 * Writes straight into the inflated view, so it needs show() to have run once; before that
	 * contentView is null.
	 */
	public final void setMessage(String message) {
		this.message = message;
		// An empty message removes the line entirely.
		if (TextUtils.isEmpty(this.message)) {
			((TextView) contentView.findViewById(ResourceUtil.getViewId(
					context, "message"))).setVisibility(View.GONE);
		} else {
			((TextView) contentView.findViewById(ResourceUtil.getViewId(
					context, "message"))).setText(this.message);
			((TextView) contentView.findViewById(ResourceUtil.getViewId(
					context, "message"))).setVisibility(View.VISIBLE);
		}
	}

	public final void markFinished() {
		progressState = 1;
	}

	@Override
	public final void dismiss() {
		// rippleLayout is null if the dialog was never shown, hence the check.
		if (rippleLayout != null) {
			rippleLayout.stopRipple();
		}
		super.dismiss();
	}

	@Override
	public final void setCancelable(boolean cancelable) {
		// The value is kept so the first show() reapplies it while building the view.
		this.cancelable = cancelable;
		super.setCancelable(this.cancelable);
	}

	@Override
	public final void setTitle(int title) {
		// The resource text is cast to String, so a styled resource, which getText returns as
		// another CharSequence, would throw. Like setMessage, this needs the view built by show().
		this.title = (String) context.getText(title);
		if (TextUtils.isEmpty(this.title)) {
			((TextView) contentView.findViewById(ResourceUtil.getViewId(
					context, "title"))).setVisibility(View.GONE);
		} else {
			((TextView) contentView.findViewById(ResourceUtil.getViewId(
					context, "title"))).setText(this.title);
			((TextView) contentView.findViewById(ResourceUtil.getViewId(
					context, "title"))).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		super.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
	}

	@Override
	public final void show() {
		// Without a context nothing is shown at all.
		if (context != null) {
			if (contentView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				contentView = inflater.inflate(ResourceUtil.getLayoutId(
						context, "egls_agp_progress_layout"), null);
				addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				progressText = (TextView) contentView.findViewById(ResourceUtil
						.getViewId(context, "textProgress"));
				// Looking this up through the dialog works because addContentView has already
				// attached the layout.
				rippleLayout = (AGPRippleLayout) findViewById(ResourceUtil
						.getViewId(context, "rippleBackground"));
				if (progressTextVisible) {
					progressText.setVisibility(View.VISIBLE);
				} else {
					// Invisible rather than gone, so the text still takes up its space in the layout.
					progressText.setVisibility(View.INVISIBLE);
				}
				if (title != null) {
					((TextView) contentView.findViewById(ResourceUtil
							.getViewId(context, "title"))).setText(title);
				} else {
					((TextView) contentView.findViewById(ResourceUtil
							.getViewId(context, "title"))).setVisibility(View.GONE);
				}
				if (message != null) {
					((TextView) contentView.findViewById(ResourceUtil
							.getViewId(context, "message"))).setText(message);
				} else {
					((TextView) contentView.findViewById(ResourceUtil
							.getViewId(context, "message"))).setVisibility(View.GONE);
				}
				// Reapplies cancel flags that were set before the view existed.
				setCancelable(cancelable);
				setCanceledOnTouchOutside(canceledOnTouchOutside);
				setContentView(contentView);
			}
			// The ripple restarts on every show, matching the stop in dismiss().
			super.show();
			if (rippleLayout != null) {
				rippleLayout.startRipple();
			}
		}
	}
}
