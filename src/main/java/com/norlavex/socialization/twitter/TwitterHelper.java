package com.norlavex.socialization.twitter;

import android.app.Activity;

import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;
import com.twitter.OnTwitterPostListener;
import com.twitter.TwitterSDK;

/**
 * Singleton wrapper over TwitterSDK. Post results reach the share callback with first argument 5
 * and the SDK's own code and message.
 */
public class TwitterHelper {

	/** 推特 * */
	private static OnTwitterPostListener onTwitterPostListener = null;
	private static TwitterHelper instance = null;

	public static synchronized TwitterHelper getInstance() {
		if (instance == null) {
			instance = new TwitterHelper();
		}
		return instance;
	}

	private TwitterHelper() {
	}

	/**
	 * 初始化推特分享API
	 * 
	 * @param activity
	 * @param consumerKey
	 *            在Twitter申请到的消费者秘钥
	 * @param consumerSecret
	 *            在Twitter申请到的消费者密钥
	 * @param callbackUrl
	 *            在Twitter填写的回调URL
	 */
	public void initTWAPI(Activity activity, String consumerKey, String consumerSecret, String callbackUrl) {
		// The listener doubles as the init flag. The SDK is initialized once, and later calls with
		// other keys are ignored.
		if (onTwitterPostListener == null) {
			onTwitterPostListener = new OnTwitterPostListener() {
				@Override
				public void onPost(int resultCode, String msg) {
					if (AGSHelper.onAGSShareCallback != null) {
						AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_TW, resultCode, msg);
					}
				}
			};

			TwitterSDK.sdkInitialize(activity, consumerKey, consumerSecret, callbackUrl, onTwitterPostListener);
		}
	}

	/**
	 * 推特-发送文字消息
	 * 
	 * @param activity
	 * @param title
	 *            要发送的标题
	 * @param text
	 *            要发送的文字
	 */
	public void twShareText(Activity activity, String title, String text) {
		// Null title and text become empty strings, and the post is sent even when both are empty.
		if (title == null || title.length() == 0) {
			title = "";
		}
		if (text == null || text.length() == 0) {
			text = "";
		}
		TwitterSDK.post(title, text, null, null);
	}

	/**
	 * 推特-发送包含描述的图片
	 * 
	 * @param activity
	 * @param title
	 *            要发送的标题
	 * @param text
	 *            要发送的描述
	 * @param imagePath
	 *            要发送的图片本地路径
	 */
	public void twShareImage(Activity activity, String title, String text, String imagePath) {
		// Only text is normalized here, so the title passes through as given. Without an image
		// path nothing is posted.
		if (text == null || text.length() == 0) {
			text = "";
		}
		if (imagePath != null && imagePath.length() != 0) {
			TwitterSDK.post(title, text, imagePath, null);
		}
	}

	/**
	 * 推特-发送包含图片与链接的信息
	 * 
	 * @param activity
	 * @param title
	 *            要发送的标题
	 * @param text
	 *            要发送的描述
	 * @param imagePath
	 *            要发送的图片路径
	 * @param url
	 *            要发送的链接
	 */
	public void twShareWebPage(Activity activity, String title, String text, String imagePath, String url) {
		if (text == null || text.length() == 0) {
			text = "";
		}
		// Both an image path and a URL are required. If either is missing, the share is dropped
		// without a callback.
		if (imagePath == null || imagePath.length() == 0 || url == null || url.length() == 0) {
			return;
		}
		TwitterSDK.post(title, text, imagePath, url);
	}

}
