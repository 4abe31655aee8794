/*
 * Holds the shared constants of the platform utilities: a version string, two sets of string keys,
 * and integer codes for Android permissions split into normal, runtime and special groups. Of
 * these, only SDK_VERSION is used by the other files here, where it becomes part of the log tag.
 * The other constants are plain values that callers compare against or pass along. Each permission
 * code is a distinct int: normal codes fill 32001 to 32033, runtime codes fill 32201 to 32225, and
 * special codes take 32226 and 32227.
 */
package com.norlavex.platform.utils;

/**
 * Has only static final members. Compile-time constants like these are inlined into the classes
 * that use them, so changing a value needs those classes rebuilt too.
 */
public class AGPConstants {

	/**
	 * Appended after a space to the log tag in AGPDebugUtil, so every line that class logs carries
	 * this version string.
	 */
	public static final String SDK_VERSION = "3.6.1";

	/**
	 * Each META_ value is its own constant name with the META_ prefix dropped; for example,
	 * META_EGLS_APP_ID holds EGLS_APP_ID. Keep that pattern so a key can be found from its
	 * constant name.
	 */
	public static final String META_CHANNEL_SERVER_CLIENT_ID = "CHANNEL_SERVER_CLIENT_ID";
	public static final String META_CHANNEL_GOOGLE_PUBLIC_KEY = "CHANNEL_GOOGLE_PUBLIC_KEY";
	public static final String META_CHANNEL_ONESTORE_APP_ID = "CHANNEL_ONESTORE_APP_ID";
	public static final String META_EGLS_SERVER_TYPE = "EGLS_SERVER_TYPE";
	public static final String META_EGLS_APP_ID = "EGLS_APP_ID";
	public static final String META_EGLS_PAY_CHANNEL = "EGLS_PAY_CHANNEL";
	public static final String META_EGLS_PAY_OTHER_PARAM = "EGLS_PAY_OTHER_PARAM";
	public static final String META_EGLS_PAY_IS_SANDBOX = "EGLS_PAY_IS_SANDBOX";

	/**
	 * Camel-case keys, each the field name without the KEY_ prefix; for example, KEY_ROLE_LEVEL is
	 * roleLevel. String keys compare case-sensitively, so the spelling must match exactly.
	 */
	public static final String KEY_SERVER_ID = "serverId";
	public static final String KEY_SERVER_NAME = "serverName";
	public static final String KEY_ROLE_ID = "roleId";
	public static final String KEY_ROLE_NAME = "roleName";
	public static final String KEY_ROLE_LEVEL = "roleLevel";
	public static final String KEY_ROLE_BALANCE = "roleBalance";
	public static final String KEY_VIP_LEVEL = "vipLevel";
	public static final String KEY_CONTENT_TITLE = "contentTitle";
	public static final String KEY_CONTENT_TEXT = "contentText";
	public static final String KEY_CONTENT_IMAGE = "contentImage";
	public static final String KEY_CONTENT_URL = "contentUrl";



	/* Normal Permission */
	public static final int NORMAL_PERMISSION_ACCESS_LOCATION_EXTRA_COMMANDS = 32001;						// 访问位置附加命令的权限
	/**
	 * The normal codes are listed by name, not by value, so the numbers jump: INSTALL_SHORTCUT is
	 * 32032, SET_ALARM is 32031 and UNINSTALL_SHORTCUT is 32033, among neighbours from 32013 to
	 * 32030. A new normal code should take 32034, the first unused value, so that no two constants
	 * collide.
	 */
	public static final int NORMAL_PERMISSION_ACCESS_NETWORK_STATE = 32002;						// 访问网络状态的权限
	public static final int NORMAL_PERMISSION_ACCESS_NOTIFICATION_POLICY = 32003;				// 访问通知策略的权限
	public static final int NORMAL_PERMISSION_ACCESS_WIFI_STATE = 32004;							// 访问Wi - Fi网络状态的权限
	public static final int NORMAL_PERMISSION_BLUETOOTH = 32005;								// 使用蓝牙的权限
	public static final int NORMAL_PERMISSION_BLUETOOTH_ADMIN = 32006;							// 蓝牙管理权限
	public static final int NORMAL_PERMISSION_BROADCAST_STICKY = 32007;							// 广播粘性权限
	public static final int NORMAL_PERMISSION_CHANGE_NETWORK_STATE = 32008;						// 改变网络状态的权限
	public static final int NORMAL_PERMISSION_CHANGE_WIFI_MULTICAST_STATE = 32009;				// 更改Wi - Fi多播状态的权限
	public static final int NORMAL_PERMISSION_CHANGE_WIFI_STATE = 32010;							// 改变Wi - Fi状态的权限
	public static final int NORMAL_PERMISSION_DISABLE_KEYGUARD = 32011;							// 禁用锁屏的权限
	public static final int NORMAL_PERMISSION_EXPAND_STATUS_BAR = 32012;							// 扩展/折叠状态栏
	public static final int NORMAL_PERMISSION_GET_PACKAGE_SIZE = 32013;							// 查看应用程序的空间权限
	public static final int NORMAL_PERMISSION_INSTALL_SHORTCUT = 32032;							// 安装桌面图标的权限
	public static final int NORMAL_PERMISSION_INTERNET = 32014;									// 网络访问权限
	public static final int NORMAL_PERMISSION_KILL_BACKGROUND_PROCESSES = 32015;					// 杀后台应用权限
	public static final int NORMAL_PERMISSION_MODIFY_AUDIO_SETTINGS = 32016;						// 系统声音设置
	public static final int NORMAL_PERMISSION_NFC = 32017;										// 近场通信
	public static final int NORMAL_PERMISSION_READ_SYNC_SETTINGS = 32018;						// 读同步设置
	public static final int NORMAL_PERMISSION_READ_SYNC_STATS = 32019;							// 读取同步数据
	public static final int NORMAL_PERMISSION_RECEIVE_BOOT_COMPLETED = 32020;						// 接收广播
	public static final int NORMAL_PERMISSION_REORDER_TASKS = 32021;								// 禁止移动图标
	public static final int NORMAL_PERMISSION_REQUEST_INSTALL_PACKAGES = 32022;					// 请求安装权限
	public static final int NORMAL_PERMISSION_SET_ALARM = 32031;									// 设置闹钟
	public static final int NORMAL_PERMISSION_SET_TIME_ZONE = 32023;								// 设置时区权限
	public static final int NORMAL_PERMISSION_SET_WALLPAPER = 32024;								// 设置壁纸权限
	public static final int NORMAL_PERMISSION_SET_WALLPAPER_HINTS = 32025;						// 设置壁纸大小
	public static final int NORMAL_PERMISSION_TRANSMIT_IR  = 32026;								// 使用红外
	public static final int NORMAL_PERMISSION_UNINSTALL_SHORTCUT = 32033;
	public static final int NORMAL_PERMISSION_USE_FINGERPRINT = 32027;							// 打开指纹操作
	public static final int NORMAL_PERMISSION_VIBRATE = 32028;									// 可以使用振动权限
	public static final int NORMAL_PERMISSION_WAKE_LOCK = 32029;									// 保持屏幕唤醒
	public static final int NORMAL_PERMISSION_WRITE_SYNC_SETTINGS = 32030;						// 允许写入同步设置的权限

	/* Runtime Permission */
	public static final int RUNTIME_PERMISSION_ACCESS_COARSE_LOCATION = 32208;					// 访问粗力位置
	/**
	 * Runtime codes run from 32201 to 32225 with no gap or repeat, again listed by name rather
	 * than value; READ_CALENDAR is the lowest at 32201 and WRITE_EXTERNAL_STORAGE the highest at
	 * 32225.
	 */
	public static final int RUNTIME_PERMISSION_ACCESS_FINE_LOCATION = 32207;						// 访问精准位置
	public static final int RUNTIME_PERMISSION_ADD_VOICEMAIL = 32214;							// 添加语音信箱
	public static final int RUNTIME_PERMISSION_BODY_SENSORS = 32217;         					// 身体传感器
	public static final int RUNTIME_PERMISSION_CALL_PHONE = 32211;								// 打电话权限
	public static final int RUNTIME_PERMISSION_CAMERA = 32203;									// 照相机权限
	public static final int RUNTIME_PERMISSION_GET_ACCOUNTS = 32206;								// 获取用户账号权限
	public static final int RUNTIME_PERMISSION_PROCESS_OUTGOING_CALLS = 32216;					// 监控拨出电话
	public static final int RUNTIME_PERMISSION_READ_CALENDAR = 32201;							// 读取日历
	public static final int RUNTIME_PERMISSION_READ_CALL_LOG = 32212;							// 读取通话记录
	public static final int RUNTIME_PERMISSION_READ_CELL_BROADCASTS = 32223;						// 读取小区广播
	public static final int RUNTIME_PERMISSION_READ_CONTACTS = 32204;							// 读取联系人权限
	public static final int RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE = 32224;    				// 外部存储读权限
	public static final int RUNTIME_PERMISSION_READ_PHONE_STATE = 32210;							// 读取电话状态与识别码的权限
	public static final int RUNTIME_PERMISSION_READ_SMS = 32220;                             	// 短信读取
	public static final int RUNTIME_PERMISSION_RECEIVE_MMS = 32222;							    // 彩信接收权限
	public static final int RUNTIME_PERMISSION_RECEIVE_SMS = 32219;							    // 短信接收权限
	public static final int RUNTIME_PERMISSION_RECEIVE_WAP_PUSH = 32221;							// Wap信息接收权限
	public static final int RUNTIME_PERMISSION_RECORD_AUDIO = 32209;								// 录音权限
	public static final int RUNTIME_PERMISSION_SEND_SMS = 32218;									// 发短信权限
	public static final int RUNTIME_PERMISSION_USE_SIP = 32215;									// 拨打网络电话
	public static final int RUNTIME_PERMISSION_WRITE_CALENDAR = 32202;							// 写入日历
	public static final int RUNTIME_PERMISSION_WRITE_CALL_LOG = 32213;							// 写入通话日志
	public static final int RUNTIME_PERMISSION_WRITE_CONTACTS = 32205;							// 写入联系人权限
	public static final int RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE = 32225;					// 外部存储写权限

	/* Special Permission */
	public static final int SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW = 32226;						// 悬浮窗
	/**
	 * Special codes continue straight after the runtime block, so 32226 and 32227 are taken and
	 * the next free code above both groups is 32228.
	 */
	public static final int SPECIAL_PERMISSION_WRITE_SETTINGS = 32227;

}
