/*
 * Holds one WeChat API object, created and registered with the app id by initIWXAPI or getIWXAPI,
 * and turns text, an image file or a web page into a WXMediaMessage sent to WeChat as a request.
 * Every share method goes through send, which needs the API to exist first. No result comes back
 * through this class.
 */
package com.norlavex.socialization.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlavex.manager.utils.AGMDebugUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Singleton wrapper around the WeChat API. Shares go to a chat (session) or to Moments (timeline);
 * WeChat answers through WeChatEntryActivity.
 */
public class WeChatHelper {

	/**
	 * Static, so one API object serves all callers; the first app id used wins and later ids are
	 * ignored.
	 */
	private static IWXAPI iwxapi = null;
	private static WeChatHelper instance = null;

	public static synchronized WeChatHelper getInstance() {
		if (instance == null) {
			instance = new WeChatHelper();
		}
		return instance;
	}

	private WeChatHelper() {
	}

	public void initIWXAPI(Activity activity, String appId) {
		getIWXAPI(activity, appId);
	}

	/** Creates the API once and registers the app with WeChat. */
	public IWXAPI getIWXAPI(Context context, String appId) {
		if (iwxapi == null) {
			// The application context keeps the API from holding on to the calling activity.
			iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
			iwxapi.registerApp(appId);
		}
		return iwxapi;
	}

	public boolean isInstalled() {
		// False until the API has been created, even when WeChat is installed.
		return iwxapi != null && iwxapi.isWXAppInstalled();
	}

	public void wxShareText(String text, boolean isTimeline) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = textObject;
		message.description = text;
		send("text", message, isTimeline);
	}

	/**
	 * @param isWithThumb also attach a small copy of the image as the message thumbnail
	 */
	public void wxShareImage(String filePath, boolean isTimeline, boolean isWithThumb) {
		// decodeFile gives null for a missing or unreadable file; the share is then dropped with
		// only a log line and no result.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			AGMDebugUtil.logErrorPrint("wxShareImage():can not decode " + filePath);
			return;
		}
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = new WXImageObject(bitmap);
		if (isWithThumb) {
			// The thumbnail is forced to 120x120, which stretches images that are not square.
			message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
		}
		send("img", message, isTimeline);
	}

	public void wxShareWebPage(Activity activity, String title, String desc, String imagePath, String url, boolean isTimeline) {
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = webpageObject;
		message.title = title;
		message.description = desc;
		// A null or undecodable image path still shares the page, only without a thumbnail.
		Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
		if (bitmap != null) {
			message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
		}
		send("webpage", message, isTimeline);
	}

	private void send(String type, WXMediaMessage message, boolean isTimeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The type prefix plus the current milliseconds labels the request, for example "img"
		// followed by the clock value.
		req.transaction = type + System.currentTimeMillis();
		req.message = message;
		// Timeline posts to Moments; otherwise the message goes to a chat.
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// Throws NullPointerException when neither initIWXAPI nor getIWXAPI has run.
		iwxapi.sendReq(req);
	}
}
