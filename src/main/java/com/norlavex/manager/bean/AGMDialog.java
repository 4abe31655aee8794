/*
 * Builds a styled dialog from the layout egls_agm_dialog_layout and the style EGLSDialog, both
 * looked up by name through ResourceUtil. Builder setters record a title, a message or a custom
 * content view, up to two buttons with listeners, and two cancel flags. create() inflates the
 * layout, fills it from those values and returns the dialog without showing it. Each button
 * listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.norlavex.manager.bean;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavex.platform.utils.ResourceUtil;

/**@category 自定义Dialog
 */
public class AGMDialog extends Dialog {
	public AGMDialog(Context context) {
		super(context);
	}
	public AGMDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Values are applied only inside create(), so setters called afterwards do not change a dialog
	 * already built.
	 */
	public static class Builder {
		private boolean isCancelable;
		private boolean isCanceledOnTouchOutside;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private Context context;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		public Builder setMessage(int message) {
			// The resource id is resolved through the builder's context when the setter is called.
			this.message = (String) context.getText(message);
			return this;
		}
		public Builder setTitle(int title) {
			this.title = (String)context.getText(title);
			return this;
		}
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		/**
		 * Unlike the other setters, this one returns nothing, so it cannot be chained.
		 */
		public void setCancelable(boolean flag) {
			this.isCancelable = flag;
		}
		/**点击对话框以外的地方对话框是否取消
		 * @param flag true:dialog cancel
		 */
		public void setCanceledOnTouchOutside(boolean flag) {
			this.isCanceledOnTouchOutside = flag;
		}
		public AGMDialog create() {
			@SuppressLint("InflateParams")
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final AGMDialog eglsDialog = new AGMDialog(context, ResourceUtil.getStyleId(context, "EGLSDialog"));
			View layout = inflater.inflate(ResourceUtil.getLayoutId(context,"egls_agm_dialog_layout"), null);
			eglsDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(ResourceUtil.getViewId(context,"title"))).setText(title);
			// A button without text is hidden and its listener is not attached; a button with text
			// but no listener is shown but does nothing on click.
			if (positiveButtonText != null) {
				((Button) layout.findViewById(ResourceUtil.getViewId(context,"positiveButton"))).setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(ResourceUtil.getViewId(context,"positiveButton"))).setOnClickListener(
							new View.OnClickListener() {
								// The wrapper only forwards the click; dismissing the dialog is
								// left to the listener.
								public void onClick(View v) {
									positiveButtonClickListener.onClick(eglsDialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(ResourceUtil.getViewId(context,"positiveButton")).setVisibility(View.GONE);
			}

			if (negativeButtonText != null) {
				((Button) layout.findViewById(ResourceUtil.getViewId(context,"negativeButton"))).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(ResourceUtil.getViewId(context,"negativeButton"))).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(eglsDialog, DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(ResourceUtil.getViewId(context,"negativeButton")).setVisibility(View.GONE);
			}

			// A message takes precedence: when both a message and a content view are set, the
			// content view is never added. A content view replaces everything in the content
			// container and fills it.
			if (message != null) {
				((TextView) layout.findViewById(ResourceUtil.getViewId(context,"message"))).setText(message);
			} else if (contentView != null) {
				((LinearLayout) layout.findViewById(ResourceUtil.getViewId(context,"content"))).removeAllViews();
				((LinearLayout) layout.findViewById(ResourceUtil.getViewId(context,"content"))).addView(contentView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// Both flags default to false, so without the setters the dialog closes neither on
			// back nor on a touch outside.
			eglsDialog.setCancelable(isCancelable);
			eglsDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
			eglsDialog.setContentView(layout);
			return eglsDialog;
		}
	}
}
