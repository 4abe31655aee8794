/*
 * Wraps the Sina Weibo share SDK in a lazily created singleton whose API handle is a static field,
 * so every caller shares one handle and it is created once. initWBAPI must run before anything
 * else: it creates the handle and registers the app, and until then onNewIntent does nothing and
 * isInstalled reports false. Each share method builds a WeiboMultiMessage from text and, for
 * images, a decoded bitmap. It wraps the message in a request tagged with the current time and
 * hands it to the SDK. The result comes back later through onNewIntent.
 */
package com.norlavex.socialization.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboHelper {

	/** 微博分享API */
	private static IWeiboShareAPI iWeiboShareAPI = null;
	private static WeiboHelper instance = null;

	/**
	 * Synchronized so two threads calling at once cannot each create a helper.
	 */
	public static synchronized WeiboHelper getInstance() {
		if (instance == null) {
			instance = new WeiboHelper();
		}
		return instance;
	}

	private WeiboHelper() {
	}

	/**
	 * 初始化新浪微博分享API
	 * 
	 * @param activity
	 * @param sinaAppId
	 *            在新浪微博申请到的AppKey
	 */
	public void initWBAPI(Activity activity, String sinaAppId) {
		// Once the handle exists, later calls are ignored, even with a different app key.
		if (iWeiboShareAPI == null) {
			iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, sinaAppId);
			iWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		}
	}

	/**
	 * onNewIntent，用于将微博客户端分享的结果，反馈给应用，使其知道分享结果。
	 * 
	 * @param intent
	 * @param response
	 *            微博分享的结果
	 */
	public void onNewIntent(Intent intent, IWeiboHandler.Response response) {
		if (iWeiboShareAPI != null) {
			// The SDK reads the share result out of the intent and reports it through response;
			// before initWBAPI the intent is dropped.
			iWeiboShareAPI.handleWeiboResponse(intent, response);
		}
	}

	/**
	 * 检查用户是否有安装新浪微博客户端
	 * 
	 * @return true or false
	 */
	public boolean isInstalled() {
		return iWeiboShareAPI != null ? iWeiboShareAPI.isWeiboAppInstalled()
				: false;
	}

	/**
	 * 微博分享-分享纯文字
	 * 
	 * @param activity
	 * @param contentText
	 *            要分享的文字
	 */
	public void wbShareText(Activity activity, String contentText) {
		// Null or empty text sends nothing and produces no result callback.
		if (contentText == null || contentText.length() == 0) {
			return;
		}
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
		TextObject textObject = new TextObject();
		textObject.text = contentText;
		weiboMessage.textObject = textObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds written as a decimal string.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		iWeiboShareAPI.sendRequest(activity, request);
	}

	/**
	 * 微博分享-分享图片、文字
	 * 
	 * @param activity
	 * @param contentText
	 *            要分享的文字（若为null或者 new String("")，则只分享图片）
	 * @param imagePath
	 *            要分享的图片的路径
	 */
	public void wbShareImage(Activity activity, String contentText,
			String imagePath) {
		// Null or empty text becomes an empty text object, so the image can be shared on its own.
		if (contentText == null || contentText.length() == 0) {
			contentText = "";
		}
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
		TextObject textObject = new TextObject();
		textObject.text = contentText;
		weiboMessage.textObject = textObject;
		// With a null path no request is built and nothing is sent.
		if (imagePath != null) {
			ImageObject imageObject = new ImageObject();
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			// A file that can't be read as a picture is left out, and the text is sent alone.
			if (bitmap != null) {
				imageObject.setImageObject(bitmap);
				weiboMessage.imageObject = imageObject;
			}

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			iWeiboShareAPI.sendRequest(activity, request);
			// The bitmap is recycled only after sendRequest returns, freeing its pixel memory;
			// recycling it before the send would hand the SDK a recycled bitmap.
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

}
