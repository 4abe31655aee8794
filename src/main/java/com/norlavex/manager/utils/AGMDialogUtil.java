/*
 * Wraps toasts and an AGMDialog builder: showDialog fills in empty title and message, takes each
 * button label from the caller, else from a string resource, else from a fixed English word, and
 * routes clicks to optional AGMDialogCallBack handlers. Each created dialog is kept in a static
 * field that getEGLSDialog returns, so only the most recent one stays reachable. The five-argument
 * overload posts to the UI thread and builds a confirm-only dialog.
 */
package com.norlavex.manager.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.norlavex.manager.bean.AGMDialog;
import com.norlavex.manager.bean.AGMProgress;
import com.norlavex.platform.utils.ResourceUtil;

/**
 * 封装userapi用的toast、dialog和progress
 * 
 * **/
public class AGMDialogUtil {
	/**
	 * Overwritten by every call of the full showDialog; earlier dialogs are no longer referenced
	 * here.
	 */
	private static AGMDialog eglsDialog = null;
	private static AGMProgress eglsProgress = null;

	/**
	 * 弹出一个toast
	 * 
	 * @param activity
	 *            上下文
	 * @param msg
	 *            需要显示的内容
	 * **/
	public static void showToast(Activity activity, String msg) {
		// Unlike AGMDebugUtil.toast, this shows a long toast directly on the caller's thread and
		// logs nothing.
		Toast t = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
		t.show();
	}

	public static AGMDialog getEGLSDialog() {
		return eglsDialog;

	}
	public static AGMProgress getEGLSProgress() {
		return eglsProgress;
	}
	

	/**
	 * 显示一个dialog
	 * 
	 * @param activity
	 *            上下文
	 * @param title
	 *            标题，为null时显示为""
	 * @param message
	 *            消息/内容，为null时显示为""
	 * @param okString
	 *            确定按钮的文本，为null时使用资源文本，取不到时显示为"Confirm"
	 * @param okCallBack
	 *            确定按钮的回调
	 * @param cancelString
	 *            取消按钮的文本，为null时使用资源文本，取不到时显示为"Cancel"
	 * @param cancelCallBack
	 *            取消按钮的回调，为null时不显示取消按钮
	 * **/
	public static void showDialog(Activity activity, String title,
			String message, String okString, final AGMDialogCallBack okCallBack,
			String cancelString, final AGMDialogCallBack cancelCallBack) {
		AGMDialog.Builder builder = new AGMDialog.Builder(activity);
		builder.setTitle(title == null ? "" : title);
		builder.setMessage(message == null ? "" : message);
		// Any exception from the resource lookup is caught and printed, leaving okString null so
		// the label falls back to Confirm.
		if(okString == null){
			try{
				okString = activity.getResources().getString(ResourceUtil.getStringId(activity, "egls_agm_text_sure")); 
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		builder.setPositiveButton(okString == null ? "Confirm" : okString,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (okCallBack != null) {
							okCallBack.dialogCallBack(dialog, which);
						}
					}
				});
		// A cancel button exists only with a cancel callback; without one, any cancelString is
		// ignored and setCancelable(false) is called on the builder.
		if (cancelCallBack != null) {
			if(cancelString == null){
				try{
					cancelString = activity.getResources().getString(ResourceUtil.getStringId(activity, "egls_agm_text_cancle")); 
				}catch(Exception e){
					e.printStackTrace();
				}
				if(cancelString == null){
					cancelString = "Cancel";
				}
			}
			builder.setNegativeButton(cancelString,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (cancelCallBack != null) {
								cancelCallBack.dialogCallBack(dialog, which);
							}
						}
					});
		} else {
			builder.setCancelable(false);
		}
		// create and show run on the calling thread; this overload does not post to the UI thread,
		// unlike the five-argument one below.
		eglsDialog = builder.create();
		eglsDialog.show();
	}

	/**
	 * 显示一个只有确定按钮的dialog（简化版），在UI线程中执行，
	 * 如果调用时okCallBack为null，则不执行回调
	 * 
	 * @param activity
	 *            上下文
	 * @param title
	 *            标题，为null时显示为""
	 * @param message
	 *            消息/内容，为null时显示为""
	 * @param okString
	 *            确定按钮的文本，为null时使用资源文本，取不到时显示为"Confirm"
	 * @param okCallBack
	 *            确定按钮的回调
	 * **/
	public static void showDialog(final Activity activity,
			final String title, final String message, final String okString,
			final AGMDialogCallBack okCallBack) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passing null for both cancel arguments gives a confirm-only dialog that is not
				// cancelable.
				showDialog(activity, title, message, okString, okCallBack,
						null, null);
			}
		});
	}

	/**
	 * 回调接口
	 * 
	 * **/
	public interface AGMDialogCallBack {
		void dialogCallBack(DialogInterface dialog, int which);
	}
}
