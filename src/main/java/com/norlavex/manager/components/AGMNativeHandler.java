/*
 * Routes each command received as an AGMCommander.AGMCommand to a platform action chosen by its
 * numeric id. The actions cover notifications, vibration, a memory task, audio recording, URLs,
 * the dialer, email, input views, video, app queries, SDK calls, network-state reporting and local
 * alerts. Most cases wrap their work in a Runnable passed to runOnUiThread on the activity
 * captured at construction. Those cases run later on the UI thread, while handleMessage returns at
 * once. Vibration, the memory task, recording, URL, update, resource path, phone, email and
 * network cases run on the caller's thread. Arguments are read by position from getCommandArray,
 * starting at index 1.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.manager.background.AGMNotificationReceiver;
import com.norlavex.manager.bean.AGMAudioRecorder;
import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.natives.AGMNativeManager;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.manager.utils.AGMServiceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 处理用户产生的事件
 * 
 */
public class AGMNativeHandler {

	/** 打开网页页面 */
	public static final int MESSAGE_OPEN_URL = 100;
	/** 更新 */
	public static final int MESSAGE_UPDATEAPK = 101;
	/** 获取代码版本 */
	public static final int MESSAGE_GET_CODEVERSION = 102;
	/** 获取设备版本 */
	public static final int MESSAGE_GET_PLATFORM = 103;
	/** 获取资源路径 */
	public static final int MESSAGE_GET_RES_PATH = 104;
	/** 重启游戏 */
	public static final int MESSAGE_RESTART_APK = 98;
	/** 显示提示信息 */
	static final int MESSAGE_SHOW_MESSAGE = 105;
	/** 播放长声音 */
	static final int MESSAGE_PLAY_SOUND_BIG = 106;
	/** 播放短声音 */
	static final int MESSAGE_PLAY_SOUND = 107;
	/** 停止某种声音 */
	static final int MESSAGE_STOP_SOUND = 108;
	/** 停止所有声音 */
	static final int MESSAGE_STOP_ALL_SOUND = 109;
	/** 设置语言 */
	static final int MESSAGE_SET_LANGUAGE = 110;
	/** 开启通知 */
	static final int MESSAGE_NOTIFY_OPEN = 55;
	/** 关闭通知 */
	static final int MESSAGE_NOTIFY_CLOSE = 56;
	/** 开启输入窗口 */
	static final int MESSAGE_SHOW_INPUT = 300;
	/** 关闭输入窗口 */
	static final int MESSAGE_CLOSE_INPUT = 301;
	/** 开启双密码输入窗口 */
	static final int MESSAGE_SHOW_ECODE_INPUT = 303;
	/** 开启震动 */
	static final int MESSAGE_VIBRATE = 120;
	/** 开始获取内存信息 */
	static final int MESSAGE_GETMEMORYTHREAD = 121;
	/** 调用电话功能*/
	static final int MESSAGE_MAKE_PHONE_CALL = 151;
	/** 调用邮箱客户端*/
	static final int MESSAGE_OPEN_EMAIL_APP = 152;
	/** 根据脚本设置库状态*/
	static final int MESSAGE_GET_AGM_DATA = 2001;
	/** 请求服务器后台数据*/
	static final int MESSAGE_HTTPS_GET_DATA = 2002;
    /** 系统分享*/
    public static final int MESSAGE_SYS_SHARE = 2006;

	/** 请求初始化数据*/
	static final int MESSAGE_GET_INIT_DATA = 2007;
	/** 获取正在运行的应用信息*/
	static final int MESSAGE_GET_RUNNING_APP_INFO = 1041;
	/** 获取已安装应用列表*/
	static final int MESSAGE_GET_INSTALLED_APP_INFO = 1042;
	/** 获取应用名称*/
	static final int MESSAGE_GET_APK_LABEL_NAME = 1043;

	/** 游戏退出*/
	public static final int MESSAGE_EXIT = 99;
	/** 开始录音*/
	static final int MESSAGE_START_RECORD = 140;
	/** 结束录音*/
	static final int MESSAGE_STOP_RECORD = 141;
	/** 播放视频*/
	static final int MESSAGE_VIDEO_PLAY = 150;
	/** 网络状态变换*/
	public static final int MESSAGE_NET_CONN_CHANGE = 3969;
	/** 添加App通知*/
	static final int MESSAGE_ADD_LOCAL_NOTIFY = 5501;
	/** 删除App通知*/
	static final int MESSAGE_REMOVE_LOCAL_NOTIFY = 5502;

	/** SDK登录 **/
	public static final int MESSAGE_SDK_LOGIN = 1001;
	/** SDK登出 **/
	public static final int MESSAGE_SDK_LOGOUT = 1002;
	/** SDK用户中心 **/
	public static final int MESSAGE_SDK_USER_CENTER = 1003;
	/** SDK切换账号 **/
	public static final int MESSAGE_SDK_CHANGE_ACCOUNT = 1004;
	/** SDK悬浮工具栏设置 **/
	public static final int MESSAGE_SDK_SET_TOOLBOX = 1005;
	/** SDK支付 **/
	public static final int MESSAGE_SDK_PAYMENT = 1006;
	/** 联运用户进入游戏之后，数据提交**/
	public static final int MESSAGE_SDK_ENTER_GAME_DATA = 1011;
	/** 联运用户创建角色data**/
	public static final int MESSAGE_SDK_CREATE_ROLE_DATA = 1012;
	/** 联运用户登出data**/
	public static final int MESSAGE_SDK_LOGOUT_DATA = 1013;
	/** 联运用户退出游戏data**/
	public static final int MESSAGE_SDK_EXIT_GAME_DATA = 1014;
	/** 联运用户升级data**/
	public static final int MESSAGE_SDK_ROLE_LEVEL_UP_DATA = 1015;
	/** 是否具有某已完成新手任务**/
	public static final int MESSAGE_SDK_BEGINNER_MISSION_STATUS = 1018;
	/** 大厅Start 游戏**/
	public static final int MESSAGE_SDK_START_APP = 1021;
	/** 登陆成功 **/
	public static final int MESSAGE_SDK_LOGIN_SUCCEED = 1022;
	/** 登陆失败 **/
	public static final int MESSAGE_SDK_REGISTER_SUCCEED = 1023;
	/** 退出app**/
	public static final int MESSAGE_SDK_EXIT_APP = 1024;
	/** 返回登陆页面**/
	public static final int MESSAGE_SDK_BACK_LOGIN = 1026;
	/** 开启分享**/
	public static final int MESSAGE_SDK_SHARE = 1028;
	/** 自定义统计数据**/
	static final int MESSAGE_SDK_STATISTIC_DATA = 1031;

	/** 录音器 */
	private AGMAudioRecorder mAudioRecoder = new AGMAudioRecorder();
	/**
	 * Captured once by the constructor. Every runOnUiThread, startActivity and getSystemService
	 * call below goes through this field. If it was null at construction, each case that touches
	 * it throws NullPointerException, and the outer catch prints it.
	 */
	private Activity gameActivity = null;

	/**
	 * The activity is fetched here rather than per command, so the handler should be created after
	 * AGMAdministrator has an activity to return.
	 */
	public AGMNativeHandler() {
		gameActivity = AGMAdministrator.getActivity();
	}

	/**
	 * 根据不同操作请求不通的处理类
	 * 
	 * @param agmCmd
	 */
	public void handleMessage(final AGMCommander.AGMCommand agmCmd) {
		// The outer catch prints and drops any exception thrown on the calling thread, such as
		// NumberFormatException, ArrayIndexOutOfBoundsException or the
		// UnsupportedEncodingException declared by URLDecoder. Code inside posted Runnables runs
		// later on the UI thread, so its exceptions never reach this catch.
		try {
			switch (agmCmd.getCommandId()) {
			case MESSAGE_NOTIFY_OPEN:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMNotificationReceiver.openNotifyService(gameActivity);
					}
				});
				break;
			case MESSAGE_NOTIFY_CLOSE:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMNotificationReceiver.closeNotifyService(gameActivity);
					}
				});
				break;
			case MESSAGE_VIBRATE: {
				// For example, "120@500" vibrates for 500 ms. A command with no part 1 does
				// nothing, and non-numeric text throws into the outer catch.
				if (agmCmd.getCommandArray().length > 1) {
					long time = Long.parseLong(agmCmd.getCommandArray()[1]);
					AGMNativeHandler.vibrate(
							gameActivity, time);
				}
				break;
			}
			case MESSAGE_GETMEMORYTHREAD: {
				// "121@false" stops the task; starting also needs the interval in part 2.
				if (agmCmd.getCommandArray().length > 1) {
					// Boolean.parseBoolean gives true only for "true" in any letter case. Any
					// other text, including a typo, stops the task. With "true" and no part 2, the
					// array read throws into the outer catch before start is called.
					boolean isOpen = Boolean.parseBoolean(agmCmd
							.getCommandArray()[1]);
					long time = isOpen ? Long
							.parseLong(agmCmd.getCommandArray()[2]) : 0;
					if (isOpen) {
						AGMMemoryTask.getInstance().start(time);
					} else {
						AGMMemoryTask.getInstance().stop();
					}
				}
				break;
			}
			// Start and stop act on the same per-handler recorder instance, so they must come
			// through the same AGMNativeHandler to pair up.
			case MESSAGE_START_RECORD:
				mAudioRecoder.start();
				break;
			case MESSAGE_STOP_RECORD:
				mAudioRecoder.stop();
				break;
			case MESSAGE_OPEN_URL:
				// Only a null entry is skipped. The command still needs a part 1 to index,
				// otherwise the read throws into the outer catch.
				if (agmCmd.getCommandArray()[1] != null) {
					AGMBridge
							.openURL(agmCmd.getCommandArray()[1]);
				}
				break;
			case MESSAGE_UPDATEAPK:
				if (agmCmd.getCommandArray()[1] != null) {
					AGMBridge.updateApk(agmCmd.getCommandArray()[1]);
				}
				break;
			// Restart and exit are posted to the UI thread, so they happen after this method
			// returns.
			case MESSAGE_RESTART_APK:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().restartApp();
					}
				});
				break;
			case MESSAGE_EXIT:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface().exit();
					}
				});
				break;
			case MESSAGE_MAKE_PHONE_CALL:
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call. A null or empty number skips the intent entirely.
				String number = agmCmd.getCommandArray()[1];
				if (!TextUtils.isEmpty(number)) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + number);
					intent.setData(data);
					gameActivity.startActivity(intent);
				}
				break;
			case MESSAGE_OPEN_EMAIL_APP:
				String email = URLDecoder.decode(
						agmCmd.getCommandArray()[2], "UTF-8");
				String subject = "";
				// The subject is taken only when getCommandSize() exceeds 3. It is used as given,
				// without URL decoding.
				if(agmCmd.getCommandSize() > 3){
					subject = agmCmd.getCommandArray()[3];
					// TextUtils.isEmpty is true for null as well, so a null subject is replaced by
					// "" before it is put into the intent.
					if(TextUtils.isEmpty(subject)){
						subject = "";
					}
				}
				if (!TextUtils.isEmpty(email)) {
					// This inner catch keeps a failed startActivity, such as no app handling
					// mailto, from reaching the outer catch; the stack trace is printed either
					// way.
					try {
						Intent data = new Intent(Intent.ACTION_SENDTO);
						data.setData(Uri.parse("mailto:" + email));
						data.putExtra(Intent.EXTRA_SUBJECT, subject);
						gameActivity.startActivity(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case MESSAGE_GET_RES_PATH:
				// Answered on the calling thread. The path goes back through nativeSendResult
				// rather than as a return value.
				String resRootDir = AGMFileUtil
						.getResRootDir();
				AGMDebugUtil.logPrint("[AGMNativeHandler][handleMessage():resRootDir = "
						+ resRootDir + "]");
				AGMNativeManager
						.nativeSendResult(resRootDir);
				break;
			case MESSAGE_SHOW_INPUT:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String tmpStr = "";
						// The last three parts are the text tail, the type and the length.
						// Everything from index 1 up to length-3 is rejoined with "@", so text
						// that itself contained "@" is rebuilt. For example, [300, "a", "b", "2",
						// "10"]: the loop runs once, giving "a@". Index 2 then gives "a@b", type 2
						// comes from index 3, and len 10 comes from index 4.
						for (int i = 0; i < agmCmd
								.getCommandArray().length - 4; ++i) {
							tmpStr += agmCmd.getCommandArray()[i + 1] + "@";
						}
						tmpStr += agmCmd.getCommandArray()[agmCmd
								.getCommandArray().length - 3];
						// These parses run inside the Runnable, so bad numbers throw on the UI
						// thread, outside the outer catch.
						int type = Integer.parseInt(agmCmd
								.getCommandArray()[agmCmd
								.getCommandArray().length - 2]);
						int len = Integer.parseInt(agmCmd.getCommandArray()[agmCmd
								.getCommandArray().length - 1]);
						AGMViewContainer.getInstance().showInputView(
								tmpStr, type, len);
					}
				});
				break;
			case MESSAGE_SHOW_ECODE_INPUT:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Here the parts sit at fixed positions: URL-decoded text at 1, type at 2
						// and length at 3. With fewer than four parts, only a console message is
						// printed.
						if (agmCmd.getCommandArray().length >= 4) {
							String countent = "";
							// If decoding throws, the content stays "" and the input view is still
							// shown with the parsed type and length.
							try {
								countent = URLDecoder.decode(
										agmCmd.getCommandArray()[1], "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							int type = Integer
									.parseInt(agmCmd.getCommandArray()[2]);
							int len = Integer
									.parseInt(agmCmd.getCommandArray()[3]);
							AGMViewContainer.getInstance().showInputView(
									countent, type, len);
						} else {
							System.out.println("show input error");
						}
					}
				});
				break;
			case MESSAGE_CLOSE_INPUT:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMViewContainer.getInstance().hideInputView();
					}
				});
				break;
			case MESSAGE_VIDEO_PLAY:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The whole command array is handed to the controller, which does its own
						// argument parsing for video and the app queries that follow.
						AGMController.getInstance().playVideo(
								agmCmd.getCommandArray());
					}
				});
				break;
			case MESSAGE_GET_RUNNING_APP_INFO:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getRunningAppInfo(
								agmCmd.getCommandArray());
					}
				});
				break;
			case MESSAGE_GET_INSTALLED_APP_INFO:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getInstalledAppInfo(
								agmCmd.getCommandArray());
					}
				});
				break;
			case MESSAGE_GET_APK_LABEL_NAME:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getAPKLabelName(
								agmCmd.getCommandArray());
					}
				});
				break;
			case MESSAGE_GET_AGM_DATA:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Takes no arguments; only the command id matters for this case.
						AGMController.getInstance().setLibStatusByScript();
					}
				});
				break;
			case MESSAGE_HTTPS_GET_DATA:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().httpsGetData(
								agmCmd.getCommandArray());
					}
				});
				break;
            case MESSAGE_SYS_SHARE:
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the raw-array cases, this and the SDK cases below pass a typed
                        // command built by an AGMCommand accessor. The enter-game, create-role,
                        // logout, exit-game and level-up cases all share getUserInfoSubmitCmd.
                        AGMController.getInstance().doSysShare(agmCmd.getSystemShareCmd());
                    }
                });
                break;
			case MESSAGE_GET_INIT_DATA:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().sendInitData();
					}
				});
				break;
			case MESSAGE_SDK_SHARE:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Each SDK case goes through getLibInterface() at run time on the UI
						// thread, not when the command arrives.
						AGMController.getInstance().getLibInterface().sdkShare(agmCmd.getSDKShareCmd());
					}
				});
				break;

			case MESSAGE_SDK_LOGIN:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface().sdkLogin(agmCmd.getLoginCmd());
					}
				});
				break;
			case MESSAGE_SDK_LOGOUT:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface().sdkLogout(agmCmd.getLogoutCmd());
					}
				});
				break;
			case MESSAGE_SDK_USER_CENTER:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface().sdkUserCenter(agmCmd.getUserCenterCmd());
					}
				});
				break;
			case MESSAGE_SDK_CHANGE_ACCOUNT:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkChangeAccount(agmCmd.getsSwitchAccountCmd());
					}
				});
				break;
			case MESSAGE_SDK_SET_TOOLBOX:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkSetToolBox(agmCmd.getSetFloatViewCmd());
					}
				});
				break;
			case MESSAGE_SDK_PAYMENT:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkPayment(agmCmd.getPurchaseCmd());
					}
				});
				break;
			case MESSAGE_SDK_ENTER_GAME_DATA:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkEnterGameData(agmCmd.getUserInfoSubmitCmd());
					}
				});
				break;
			case MESSAGE_SDK_CREATE_ROLE_DATA:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkCreateRoleData(agmCmd.getUserInfoSubmitCmd());
					}
				});
				break;
			case MESSAGE_SDK_LOGOUT_DATA:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkLogoutData(agmCmd.getUserInfoSubmitCmd());
					}
				});
				break;
			case MESSAGE_SDK_EXIT_GAME_DATA:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkExitGameData(agmCmd.getUserInfoSubmitCmd());
					}
				});
				break;
			case MESSAGE_SDK_ROLE_LEVEL_UP_DATA:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkRoleLevelUpData(agmCmd.getUserInfoSubmitCmd());
					}
				});
				break;
			case MESSAGE_SDK_BEGINNER_MISSION_STATUS:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkBeginnerMissionStatus(agmCmd.getBeginnerMissionStatusCmd());
					}
				});
				break;
			case MESSAGE_SDK_START_APP:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// These SDK cases receive the raw command array instead of a typed command
						// object.
						AGMController.getInstance().getLibInterface()
								.sdkStartApp(agmCmd.getCommandArray());
					}
				});
				break;
			case MESSAGE_SDK_LOGIN_SUCCEED:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkAuthSuccess(agmCmd.getCommandArray());
					}
				});
				break;
			case MESSAGE_SDK_REGISTER_SUCCEED:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkAuthFailed(agmCmd.getCommandArray());
					}
				});
				break;
			case MESSAGE_SDK_EXIT_APP:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkExitApp(agmCmd.getCommandArray());
					}
				});
				break;
			case MESSAGE_SDK_BACK_LOGIN:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkBackLogin(agmCmd.getCommandArray());
					}
				});
				break;
			case MESSAGE_SDK_STATISTIC_DATA:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AGMController.getInstance().getLibInterface()
								.sdkStatisticData(agmCmd.getCommandArray());
					}
				});
				break;
			case MESSAGE_NET_CONN_CHANGE:
				// 获取网络连接状态
				ConnectivityManager connManager = (ConnectivityManager) gameActivity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// The flag is reset first, so it ends up true only if the Wi-Fi or mobile check
				// below sets it. Without the reset, a stale true from an earlier change would
				// remain.
				AGMGlobal.STATUS_CONNECTION = false;

				// 检查Wifi网络状态
				android.net.NetworkInfo wifiInfo = connManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
				// A null Wi-Fi NetworkInfo is treated as DISCONNECTED, so no null dereference
				// happens here.
				State stateWIFI = wifiInfo == null ? State.DISCONNECTED : wifiInfo.getState();
				if (State.CONNECTED == stateWIFI) {
					AGMGlobal.STATUS_WIFI = true;
					AGMGlobal.STATUS_CONNECTION = true;
				} else
					AGMGlobal.STATUS_WIFI = false;

				// 检查移动网络(GPRS)连接状态
				try {
					// On devices with no mobile network, getNetworkInfo can return null. The catch
					// turns the resulting exception into GPRS false instead of aborting the whole
					// update.
					State stateGPRS = connManager.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE).getState();
					if (State.CONNECTED == stateGPRS) {
						AGMGlobal.STATUS_GPRS = true;
						AGMGlobal.STATUS_CONNECTION = true;
					} else
						AGMGlobal.STATUS_GPRS = false;
				} catch (Exception e) {
					AGMGlobal.STATUS_GPRS = false;
				}

				// 这里初始化NET状态信息
				if (AGMGlobal.STATUS_CONNECTION) {
					if (AGMGlobal.STATUS_WIFI) {
						DemoGLSurfaceView.setNativeString("netState", "wifi");
						DemoGLSurfaceView.setNativeString("wifi", "true");
					} else if (AGMGlobal.STATUS_GPRS) {
						DemoGLSurfaceView.setNativeString("netState", "mobile");
						DemoGLSurfaceView.setNativeString("wifi", "false");
					}
				}else{
					DemoGLSurfaceView.setNativeString("netState", "none");
					DemoGLSurfaceView.setNativeString("wifi", "false");
				}
				// Both keys are set before a single upload, so native code sees a consistent pair.
				// This case runs on the calling thread, and the lib interface is told only after
				// the upload.
				DemoGLSurfaceView.uploadNativeString();
				AGMController.getInstance().getLibInterface().netConnChange(agmCmd.getCommandArray());
				break;
			case MESSAGE_ADD_LOCAL_NOTIFY:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Parts 1 to 4 are passed as given. With fewer than five parts, the
						// command is silently ignored.
						if (agmCmd.getCommandArray().length >= 5) {
							AGMServiceUtil.addLocalAlert(gameActivity,
									agmCmd.getCommandArray()[1],
									agmCmd.getCommandArray()[2],
									agmCmd.getCommandArray()[3],
									agmCmd.getCommandArray()[4]);
						}
					}
				});
				break;
			case MESSAGE_REMOVE_LOCAL_NOTIFY:
				gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Needs part 1. The fixed true is passed through as cancelLocalAlert's
						// third argument.
						if (agmCmd.getCommandArray().length >= 2) {
							AGMServiceUtil.cancelLocalAlert(gameActivity,
									agmCmd.getCommandArray()[1], true);
						}
					}
				});
				break;
			default:
				// Unknown ids are only printed, never rejected or reported back.
				System.out.println("other commandId:"
						+ agmCmd.getCommandId());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 手机震动
	 * 
	 * @param activity
	 * @param milliseconds
	 */
	public static void vibrate(Activity activity, long milliseconds) {
		// Static and independent of the handler's activity, so it can also be called from outside.
		// The duration goes straight to Vibrator.vibrate(long) in milliseconds.
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
}
