/*
 * Holds one push message: its target, display style and tap action codes, plus its texts, links
 * and script data. init fills defaults for locally built messages. CreateWithJsonStr fills every
 * field from a server JSON entry and returns null when the text is not a JSON object or a required
 * key cannot be read.
 */
package com.norlavex.manager.background;

import org.json.JSONException;
import org.json.JSONObject;

/** AGM通知信息数据对象<br>
 */
public class AGMNotifyMsgData {
	
	/**
	 * 通知目标类型--所有用户
	 */
	public static final int TargetType_all = 0;
	/**
	 * 通知目标类型--指定用户
	 */
	public static final int TargetType_onePerson = 1;
	
	/**
	 * 通知消息类型--普通通知
	 */
	public static final int NotifyType_normal = 0;
	/**
	 * 通知消息类型--大图
	 */
	public static final int NotifyType_bigImage = 1;
	/**
	 * 通知消息类型--长文本
	 */
	public static final int NotifyType_bigText = 2;
	
	/**
	 * 点击后操作--进入游戏
	 */
	public static final int LinkType_enterGame = 0;
	/**
	 * 点击后操作--打开指定网页
	 */
	public static final int LinkType_openUrl = 1;
	
	//公用参数
	/**
	 * 消息所发送的针对目标--TargetType_all或TargetType_onePerson
	 */
	public int targetType;
	/**
	 * 消息显示方式--NotifyType_normal 或 NotifyType_bigImage或NotifyType_bigText
	 */
	public int msgType;
	/**
	 * 点击后操作--LinkType_enterGame或LinkType_openUrl
	 */
	public int linkType;
	/**
	 * Notification的标题
	 */
	public String title;
	/**
	 * Notification的内容
	 */
	public String content;
	/**
	 * 点击后跳转网址
	 */
	public String linkUrl;
	
	//大图消息
	/**
	 * 推送图片网址
	 */
	public String bigImageUrl;
	
	//长文本消息
	/**
	 * 推送长文本内容
	 */
	public String bigTxtContent;
	/**
	 * 推送长文本标题
	 */
	public String bigTxtTitle;
	/**
	 * 推送文本摘要
	 */
	public String bigTxtSummary;
	/**
	 * 执行的脚本
	 */
	public String runScripts;
	/**
	 * 执行回调的key值
	 */
	public String nativeFlagValue;
	
	/**
	 * AGM通知信息数据对象构造方法
	 */
	public AGMNotifyMsgData(){
	}
	
	/**
	 * 初始化方法：AGM通知信息数据对象变量参数
	 */
	public void init(){
		// The constructor leaves strings null and ints 0, so code that builds a message by hand
		// calls init first to get empty strings.
		targetType = TargetType_all;
		msgType = NotifyType_normal;
		linkType = LinkType_enterGame;
		
		title = "";
		content = "";
		linkUrl = "";
		bigImageUrl = "";
		bigTxtContent = "";
		bigTxtTitle = "";
		bigTxtSummary = "";
		runScripts = "";
		nativeFlagValue = "";
	}
	
	/**
	 * AGM通知信息数据对象数据转换方法
	 * @param jsonStr
	 * 具有JSON格式的String字符串类型通知信息
	 * @return AGMNotifyMsgData
	 * 返回转换后的AGM通知信息数据对象，解析失败时返回null
	 */
	public static AGMNotifyMsgData CreateWithJsonStr(String jsonStr){
		
		AGMNotifyMsgData notifyData = null;
		
		try {
			notifyData = new AGMNotifyMsgData();
			// "title", "content", "msgType", "linkType" and "pushMode" are read with get methods.
			// These throw when a key is missing or cannot be read as the requested type, so such
			// entries yield null.
			JSONObject dataJson = new JSONObject(jsonStr);
			
			notifyData.title = dataJson.getString("title");
			notifyData.content = dataJson.getString("content");
			notifyData.msgType = dataJson.getInt("msgType");
			notifyData.linkType = dataJson.getInt("linkType");
			
			// The server's "pushMode" value becomes targetType, so 0 means all users and 1 means
			// one person, as defined above.
			notifyData.targetType = dataJson.getInt("pushMode");
			// optString returns "" for an absent key, so optional fields are never left null.
			notifyData.linkUrl = dataJson.optString("linkUrl");
			notifyData.bigImageUrl = dataJson.optString("bigImageUrl");
			notifyData.bigTxtContent = dataJson.optString("bigTxtContent");
			notifyData.bigTxtTitle = dataJson.optString("bigTxtTitle");
			notifyData.bigTxtSummary = dataJson.optString("bigTxtSummary");
			
			notifyData.runScripts = dataJson.optString("runScripts");
			// The value is read from the key "nativeFlagKey", not "nativeFlagValue".
			notifyData.nativeFlagValue = dataJson.optString("nativeFlagKey");
		} catch (JSONException e) {
			e.printStackTrace();
			notifyData = null;
		}
		
		return notifyData;
	}
}
