/*
 * Wraps the Tencent QQ share SDK in a singleton whose Tencent instance, app id and result listener
 * are static and created once by initTencent. Share methods fill a Bundle with a request type and
 * fields and pass it to shareToQQ with that single listener. Before initTencent they do nothing.
 * The listener turns each outcome into AGSHelper.onAGSShareCallback.onShare with the QQ share type
 * and a result code: 0 for complete, 1 for cancel and 2 for error. The host Activity must forward
 * onActivityResult so that results returning from QQ reach the listener.
 */
package com.norlavex.socialization.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class TencentHelper {

	/** 腾讯支持管理 * */
	private static Tencent tencent;
	private static TencentHelper instance = null;
	private static String tAppId;
	private static IUiListener iUiListener;

	public static synchronized TencentHelper getInstance() {
		if (instance == null) {
			instance = new TencentHelper();
		}
		return instance;
	}

	private TencentHelper() {
	}

	public void initTencent(final Activity activity, final String tencentAppid) {
		// Only the first call takes effect; app ids passed on later calls are ignored.
		if (tencent == null) {
			tAppId = tencentAppid;
			tencent = Tencent.createInstance(tAppId, activity);
			iUiListener = new IUiListener() {
				@Override
				public void onError(UiError uiError) {
					AGMDebugUtil.logErrorPrint("IUiListener -> onError()");
					// Each callback first checks for a registered share callback, so with none set
					// the outcome is only logged.
					if (AGSHelper.onAGSShareCallback != null) {
						AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_QQ, 2, uiError.errorMessage);
					}
				}

				@Override
				public void onComplete(Object response) {
					AGMDebugUtil.logPrint("IUiListener -> onComplete()");
					if (AGSHelper.onAGSShareCallback != null) {
						AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_QQ, 0, "");
					}
				}

				@Override
				public void onCancel() {
					AGMDebugUtil.logPrint("IUiListener -> onCancel()");
					if (AGSHelper.onAGSShareCallback != null) {
						AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_QQ, 1, "");
					}
				}
			};
		}
	}

	/**
	 * 腾讯-分享文字信息
	 * @param activity
	 * @param title 分享的标题
	 * @param description 分享的消息摘要
	 * @param targetUrl 这条分享消息被好友点击后的跳转URL
	 */
	public void qqShareWords(Activity activity, String title, String description, String targetUrl) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1); // QQ 分享的类型
		params.putString("title", title); // 分享应用的 title
		params.putString("summary", description); // 分享应用的描述
		// A null or empty target URL is stored as an empty string instead of being left out of the
		// bundle.
		params.putString("targetUrl", TextUtils.isEmpty(targetUrl) ? "" : targetUrl);

		if (tencent != null) {
			tencent.shareToQQ(activity, params, iUiListener);
		}
	}

	/**
	 * 腾讯-分享本地图片（只使用本地图片路径）
	 * @param activity
	 * @param title
	 * @param description
	 * @param imageLocalUrl  要分享的本地图片路径
	 * @param targetUrl
	 */
	public void qqShareImage(Activity activity, String title, String description, String imageLocalUrl, String targetUrl) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 5); // QQ 分享的类型
		params.putString("imageLocalUrl", imageLocalUrl);

		if (tencent != null) {
			tencent.shareToQQ(activity, params, iUiListener);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before initTencent there is no listener, and every result is ignored.
		if (iUiListener != null) {
			// Only these two request codes reach Tencent. -1 (Activity.RESULT_OK) goes to the SDK;
			// any other result, such as a cancel in QQ, is reported as a cancel.
			if (requestCode == 10103 || requestCode == 10104) {
				if (resultCode == Activity.RESULT_OK) {
					// The returned intent goes to the SDK, which reports the outcome through the
					// same listener used for the share.
					Tencent.handleResultData(data, iUiListener);
				} else {
					iUiListener.onCancel();
				}

			}
		}
	}
}
