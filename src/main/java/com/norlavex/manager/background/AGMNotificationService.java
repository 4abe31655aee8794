/*
 * Polls a push server and turns its replies into system notifications or in-game script calls.
 * Each start command launches a PollingThread. The thread posts user and game details as JSON,
 * parses the reply's list into AGMNotifyMsgData objects and hands each one to
 * showNotificationWithData. Messages aimed at all users are recorded in message.txt under the
 * resource root so later polls skip them. That file is rewritten only after a poll that got HTTP
 * 200, which is tracked through the static gIsConnectSucceed flag. In the foreground a message
 * runs its scripts; otherwise it becomes a notification whose intent carries the scripts as
 * extras.
 */
package com.norlavex.manager.background;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.norlavex.manager.bean.AGMPropGame;
import com.norlavex.manager.bean.AGMPropUser;
import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.components.AGMBridge;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.manager.utils.AGMServiceUtil;
import com.norlavex.manager.utils.AGMStringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *EGLS消息推送的后台Service。<br>
 *用于向服务器提交游戏登录信息获取轮询的日程推送消息。
 */
public class AGMNotificationService extends Service{

	public static final String ACTION = "com.norlavex.manager.background.AGMNotificationService";

	/**
	 * Incremented before use, so the first notification is 1001; the count starts over for each
	 * new service instance.
	 */
	private int mCurrNotificationId = 1000;				//当前通知ID
	private NotificationManager mManager;				//通知管理器
	/**
	 * Static and written from PollingThread: each run clears it first, and only a 200 response
	 * sets it.
	 */
	private static boolean	gIsConnectSucceed = false;	//是否连接服务器成功

	public AGMNotificationService(){}

	public AGMNotificationService(Context c) {
		// Lets code build the service by hand around an existing context, for example to call
		// showTestNotification outside the normal service lifecycle.
		attachBaseContext(c);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		//初始化通知管理类
		initNotifiManager();
		AGMDebugUtil.logPrint("[AGMNotificationService][onCreate():EXECUTE]");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AGMDebugUtil.logPrint("[AGMNotificationService][onDestroy():EXECUTE]");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		AGMDebugUtil.logPrint("[AGMNotificationService][onStart():EXECUTE]");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		AGMDebugUtil.logPrint("[AGMNotificationService][onStartCommand():EXECUTE]");
		// A new thread per start command keeps the network call off the main thread. Two quick
		// starts give two concurrent polls that share gIsConnectSucceed.
		new PollingThread().start();
		return super.onStartCommand(intent, flags, startid);
	}

	/**
	 *初始化NotificationManager
	 */
	private void initNotifiManager(){
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 *根据传入的msgData数据启动Notify
	 *<p>
	 *@param msgData
	 *AGMNotifyMsgData
	 */
	private void showNotificationWithData(AGMNotifyMsgData msgData){
		// A null arrives here when CreateWithJsonStr could not parse an entry.
		if(null == msgData){
			AGMDebugUtil.logPrint("[AGMNotificationService][showNotificationWithData():msgData  is null]");
		}
		else
		{
			// The id is used up even when the app is in the foreground or no intent is built, so
			// ids can skip numbers. It also serves as the PendingIntent request code, so
			// FLAG_CANCEL_CURRENT replaces only an earlier PendingIntent with the same id.
			mCurrNotificationId++;
			Intent actionIntent = null;	//启动页面Intent
			//判断游戏是否在前台
			boolean isAppOnForeground =  AGMServiceUtil.isAppOnForeground(getApplicationContext());

			// In the foreground no notification is posted; instead the flag value is stored and
			// the scripts run at once.
			if(isAppOnForeground){
				//游戏在前台运行
				AGMDebugUtil.logPrint("[AGMNotificationService][showNotificationWithData():game is on foreground]");
				//游戏在前台，执行游戏脚本语句
				AGMServiceUtil.setNotifyNativeString(msgData.nativeFlagValue);
				AGMServiceUtil.runNotifyScripts(msgData.runScripts);
			}
			else
			{
				//游戏在后台运行
				switch (msgData.linkType) {
					// Any linkType other than these two values leaves actionIntent null, so the
					// message is only logged.
					case AGMNotifyMsgData.LinkType_enterGame:
						//启动默认页面的Intent
						actionIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
						break;
					case AGMNotifyMsgData.LinkType_openUrl:
						//启动指定链接页面的Intent
						actionIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(msgData.linkUrl));
						break;
					default:
						break;
				}

				if(null == actionIntent){
					AGMDebugUtil.logPrint("[AGMNotificationService][showNotificationWithData():actionIntent in null]");
				}
				else
				{
					if(!isAppOnForeground){
						//如果游戏没有在前台运行，则将消息的操作脚本放入Intent
						if(!AGMStringUtil.isStringBlank(msgData.nativeFlagValue)){
							// These extra names are what the launched screen must read to run the
							// message's script after a tap.
							actionIntent.putExtra("eglsNotifyValue", msgData.nativeFlagValue);
						}
						if(!AGMStringUtil.isStringBlank(msgData.runScripts)){
							actionIntent.putExtra("eglsNotifyScript", msgData.runScripts);
						}
					}

					//通知启动PendingIntent
					PendingIntent pendingIntent = PendingIntent.getActivity(this, mCurrNotificationId, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);

					//显示通知
					AGMServiceUtil.showNotification(msgData, mManager, this, pendingIntent, mCurrNotificationId);
				}
			}
		}
	}

	/**
	 *生成测试用的通知数据<br>
	 *<p>
	 *@return
	 *返回AGMNotifyMsgData用数据对象
	 */
	public AGMNotifyMsgData getTestServerMessage(){
		//更新包名信息
		AGMAdministrator.setPackageName(getPackageName());
		AGMNotifyMsgData msgData = new AGMNotifyMsgData();

		msgData.init();
		msgData.title = "test title";
		msgData.content = "test content";

		return msgData;
	}

	/**
	 *http连接服务器，获取服务器消息推送数据<br>
	 *<p>
	 *@return
	 *返回获取到的字符串数据
	 */
	public String getServerMsgPostJson(){
		//传递请求参数
		String result = "";
		//更新包名信息
		AGMAdministrator.setPackageName(getPackageName());

		//JSON请求参数类
        JSONObject jsonObj = new JSONObject();
        // addParameters fails when no server address or no language is configured, and the method
        // then returns the empty string.
        if(!addParameters(jsonObj)){
			//请求参数初始化失败
        	AGMDebugUtil.logPrint("[AGMNotificationService][getServerMsgPostJson():data error]");
        }
        else
        {
        	HttpURLConnection connection = null;

        	String strJson = jsonObj.toString();
        	AGMDebugUtil.logPrint("getmsg strJson : " + strJson);

        	//获取推送服务器地址，未配置时使用PassportUrl
			AGMPropGame gameProp = AGMPropGame.Create();
			// The notify address wins, and the passport address is only a fallback. Either value
			// is treated as a host only: the scheme and the fixed queryAll path are added below.
			String sUrl = gameProp.getNotifyUrlStr();
			if(AGMStringUtil.isStringBlank(sUrl)){
				sUrl = gameProp.getPassportUrlStr();
				if(AGMStringUtil.isStringBlank(sUrl)){
					AGMDebugUtil.logPrint("[AGMNotificationService][getServerMsgPostJson():url error]");
					return null;
				}
			}
			sUrl = "http://" +sUrl+ "/push/service/client/queryAll";

			try {
				URL my_url = new URL(sUrl);
				connection = (HttpURLConnection) my_url.openConnection();
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestMethod("POST");
				connection.setUseCaches(false);
				// Only connecting has a timeout; no read timeout is set, so reading the reply can
				// wait without limit.
				connection.setConnectTimeout(10000);
				connection.setInstanceFollowRedirects(true);

				connection.setRequestProperty("Content-Type","application/json");

				connection.connect();
				DataOutputStream out = new DataOutputStream(connection.getOutputStream());
				byte[] body = strJson.getBytes("utf-8");
				out.write(body, 0, body.length);

				out.flush();
				out.close();

				//处理服务器返回数据
				int responseCode = connection.getResponseCode();
				AGMDebugUtil.logPrint("[AGMNotificationService][getServerMsgPostJson():statusCode = "+responseCode+"]");

				// Any other status, or an exception, leaves result as "" and the connect flag
				// false, so the stored message list stays as it was.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					gIsConnectSucceed = true;

					String line;
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));
					while ((line = reader.readLine()) != null) {
						// Lines are joined without separators, which keeps a JSON reply intact.
						result += line;
					}
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
        }

		return result;
	}

	/**
	 *利用保存的数据，比较获取到的数据是否已接受<br>
	 * @param dataStr
	 * 要在已存放的数据中寻找的数据
	 */
	private boolean checkNotifyDataExist(String dataStr) throws UnsupportedEncodingException{
		// Stays false when the file is missing, blank or not a JSON array, so the message is
		// treated as new.
		boolean isExist = false;
		//存放记录的文件名
		String msgFilePath = AGMFileUtil.getResRootPath("message.txt");
		AGMDebugUtil.logPrint("[AGMNotificationService][checkNotifyDataExist():msgFilePath = "+msgFilePath+"]");
		byte[] storeFileData = AGMFileUtil.readByteFromFile(msgFilePath);

		if(null != storeFileData){
			String stroreMsgStr = new String(storeFileData,"utf-8");

			if(!AGMStringUtil.isStringBlank(stroreMsgStr)){
				try {
					//本地存放数据不为空
					JSONArray storeDataArr = new JSONArray(stroreMsgStr);
					//存放数据转化为JSONArray结构
					for(int i=0;i<storeDataArr.length();i++){
						String tempStr = storeDataArr.getString(i);
						// Whole message strings are compared, ignoring case, so any change in the
						// server's text for a message makes it count as new.
						if(tempStr.equalsIgnoreCase(dataStr)){
							//存在received的数据，返回表示存在的标记
							isExist = true;
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return isExist;
	}

	/**
	 *本地存放接收到的信息JSONArray
	 *@param dataArr
	 *本地存放数据
	 */
	private void storeNotifyData(JSONArray dataArr){
		//存放记录的文件名
		String msgFilePath = AGMFileUtil.getResRootPath("message.txt");

		// The file is replaced, not appended to, so it holds exactly the all-user messages of the
		// latest successful poll.
		String storeStr = dataArr.toString();
		AGMDebugUtil.logPrint("[AGMNotificationService][storeNotifyData():storeStr = "+storeStr+"]");
		AGMFileUtil.writeByteToFile(msgFilePath, storeStr.getBytes());
	}

	/**设置post中需要的相关参数
	 * @param jsonObj JSONObject 用来存储json格式数据
	 */
	private boolean addParameters(JSONObject jsonObj) {
		//传递参数
		String macStr = "";
		String languageStr = "";
		String gameStr = "";
		String subGameStr = "";
		String passportStr = "";
		String roleIdStr = "";

		//设置参数数据
		macStr = AGMBridge.getFreeAccount(this);
		AGMPropGame gameProp = AGMPropGame.Create();
		AGMPropUser userProp = AGMPropUser.Create();
		languageStr = userProp.getLanguageStr();
		String sUrl = gameProp.getNotifyUrlStr();
		// Fails under the same rule getServerMsgPostJson uses to pick an address, so no request is
		// built when neither address exists.
		if(AGMStringUtil.isStringBlank(sUrl) && AGMStringUtil.isStringBlank(gameProp.getPassportUrlStr())){
			//没有Url信息，返回失败
			return false;
		}

		// The language comes from user properties first and falls back to game properties; with
		// neither, no request is made.
		if(AGMStringUtil.isStringBlank(languageStr)){
			languageStr = gameProp.getLanguageStr();

			if(AGMStringUtil.isStringBlank(languageStr)){
				//没有Language信息，返回失败
				return false;
			}
		}

		gameStr = gameProp.getGameSignStr();
		subGameStr = userProp.getSubGameStr();
		passportStr = userProp.getEglsAccountStr();
		roleIdStr = userProp.getRoleIdStr();
		try {
			jsonObj.put("game", gameStr);
			jsonObj.put("roleId", roleIdStr);
			jsonObj.put("passport", passportStr);
			jsonObj.put("locale", languageStr);
			// The value from AGMBridge.getFreeAccount is what goes out under the key "mac".
			jsonObj.put("mac", macStr);
			jsonObj.put("subgame", subGameStr);
		} catch (JSONException e) {
			// A failed put is only logged, and the method still reports success.
			e.printStackTrace();
		}

		return true;
	}

    /**
     * 显示测试通知。
     */
	public void showTestNotification(){
		showNotificationWithData(getTestServerMessage());
	}

    /**
     *轮询服务器获取推送消息并显示的线程
	 */
	class PollingThread extends Thread {

		String serverMsgString = null;

		@Override
		public void run() {
			AGMDebugUtil.logPrint("[PollingThread][run():EXECUTE]");

			try {
				// Cleared before the request so the storage step below reflects this run only.
				gIsConnectSucceed = false;
				//需要存储在本地的数据
				JSONArray needStoreArr = new JSONArray();
				//获取服务器数据
				serverMsgString = getServerMsgPostJson();

				AGMDebugUtil.logPrint("[PollingThread][run():serverMsgString = "+serverMsgString+"]");

				//将服务器数据放入JSONObject
				if(!AGMStringUtil.isStringBlank(serverMsgString)){
					try {
						JSONObject dataJson = new JSONObject(serverMsgString);
						// A totalCount of 0 or less skips the list. A reply missing either key
						// goes to the JSONException handler, so nothing from it is shown.
						int msgCount = dataJson.getInt("totalCount");
						if(msgCount > 0){
							//处理需要处理的消息
							JSONArray msgArr = dataJson.getJSONArray("list");
							for(int i=0;i<msgArr.length();i++){
								String tempStr = msgArr.getString(i);
								//显示localNotification
								AGMDebugUtil.logPrint("[PollingThread][run():tempStr = "+tempStr+"]");
								//处理数据
								AGMNotifyMsgData msgData = AGMNotifyMsgData.CreateWithJsonStr(tempStr);

								// An all-user message is added to the store list before the
								// duplicate check, so messages already seen stay in the rewritten
								// file. Without this they would drop out of the file and be shown
								// again on the next poll.
								if(null != msgData){
									//判断类型
									if(msgData.targetType == AGMNotifyMsgData.TargetType_all){
										//存储该消息
										needStoreArr.put(tempStr);
										//已经接收的消息，不继续处理
										if(checkNotifyDataExist(tempStr)){
											//如果存在这条消息，继续下一条消息
											continue;
										}
									}
								}

								// Messages for one person are never recorded, so they are shown on
								// every poll that returns them.
								showNotificationWithData(msgData);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				//更新本地信息存储数据
				if(gIsConnectSucceed){
					// Even an empty array is written after a 200 reply, which clears the record
					// when the server lists no all-user messages.
					storeNotifyData(needStoreArr);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
