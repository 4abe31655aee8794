/*
 * Holds shared constants and process-wide flags: setting keys, mode values, permission request
 * codes, UI visibility flags and two enums. Nothing here is computed at runtime. The non-final
 * static booleans are the only mutable state, and they start as false.
 */
package com.norlavex.manager.components;

public class AGMGlobal {

	/*-----Global Constants-----*/
	public static final int LIB_VERSION = 3;
	
	/**
	 * These are string keys: a constant can be renamed freely, but changing its text changes the
	 * key that every reader must match.
	 */
	public static final String KEY_ENABLE_NOTIFICATION = "enable_notification";
	public static final String KEY_LOGIN_MODE = "login_mode";
	public static final String KEY_PAY_MODE = "pay_mode";
	public static final String KEY_USE_SANDBOX_EMBLEM = "use_sandbox_emblem";
	public static final String KEY_USE_SDK_EXIT_METHOD = "use_sdk_exit_method";
	public static final String KEY_GAME_TYPE = "game_type";
	public static final String KEY_LIB_VERSION = "lib_version";
	public static final String KEY_ENABLE_SHORTCUT = "enable_shortcut";
	public static final String KEY_ENABLE_PRO_TITLE = "enable_pro_title";
	public static final String KEY_ENABLE_PRO_MSG = "enable_pro_msg";

	/**
	 * Login and pay modes both use 0 and 1, so a bare mode value does not tell which setting it
	 * belongs to.
	 */
	public static final int LOGIN_MODE_SDK = 0;
	public static final int LOGIN_MODE_OFFICAL = 1;
	public static final int PAY_MODE_SDK = 0;
	public static final int PAY_MODE_OFFICAL = 1;
	public static final String PROP_NAME_WATCHER_SHOW = "OpenGodModeForRedeemer";
	public static final String PROP_NAME_LOG_PRINT = "OpenGodModeForGoodGuy";
	
	/**
	 * TYPE_MOBILE and TYPE_WIFI are consecutive, distinct ints. They share no values with
	 * TYPE_NORMAL and TYPE_ARMED_WARRIORS, which use 0 and 1.
	 */
	public static final int TYPE_MOBILE = 12289;
	public static final int TYPE_WIFI = 12290;
	
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_ARMED_WARRIORS = 1;
	
	public static final String COM_EGLS_WATCHER_LOG = "com.norlavex.watcher.log";
	
	/*-----Script Allow Constants-----*/
	public static final String SCRIPT_DEVICE_OPERATION_CALLBACK = "Device_operation_callback";
	
	/*-----Normal Permission Constants-----*/
	public static final int NORMAL_PERMISSION_ACCESS_LOCATION_EXTRA_COMMANDS = 12001;
	/**
	 * Together with the entry above, normal permission codes run without gaps from 12001 to 12033,
	 * one per permission, so each is a distinct request code.
	 */
	public static final int NORMAL_PERMISSION_ACCESS_NETWORK_STATE = 12002;
	public static final int NORMAL_PERMISSION_ACCESS_NOTIFICATION_POLICY = 12003;
	public static final int NORMAL_PERMISSION_ACCESS_WIFI_STATE = 12004;
	public static final int NORMAL_PERMISSION_BLUETOOTH = 12005;
	public static final int NORMAL_PERMISSION_BLUETOOTH_ADMIN = 12006;
	public static final int NORMAL_PERMISSION_BROADCAST_STICKY = 12007;
	public static final int NORMAL_PERMISSION_CHANGE_NETWORK_STATE = 12008;
	public static final int NORMAL_PERMISSION_CHANGE_WIFI_MULTICAST_STATE = 12009;
	public static final int NORMAL_PERMISSION_CHANGE_WIFI_STATE = 12010;
	public static final int NORMAL_PERMISSION_DISABLE_KEYGUARD = 12011;
	public static final int NORMAL_PERMISSION_EXPAND_STATUS_BAR = 12012;
	public static final int NORMAL_PERMISSION_GET_PACKAGE_SIZE = 12013;
	public static final int NORMAL_PERMISSION_INTERNET = 12014;
	public static final int NORMAL_PERMISSION_KILL_BACKGROUND_PROCESSES = 12015;
	public static final int NORMAL_PERMISSION_MODIFY_AUDIO_SETTINGS = 12016;
	public static final int NORMAL_PERMISSION_NFC = 12017;
	public static final int NORMAL_PERMISSION_READ_SYNC_SETTINGS = 12018;
	public static final int NORMAL_PERMISSION_READ_SYNC_STATS = 12019;
	public static final int NORMAL_PERMISSION_RECEIVE_BOOT_COMPLETED = 12020;
	public static final int NORMAL_PERMISSION_REORDER_TASKS = 12021;
	public static final int NORMAL_PERMISSION_REQUEST_INSTALL_PACKAGES = 12022;
	public static final int NORMAL_PERMISSION_SET_TIME_ZONE = 12023;
	public static final int NORMAL_PERMISSION_SET_WALLPAPER = 12024;
	public static final int NORMAL_PERMISSION_SET_WALLPAPER_HINTS = 12025;
	public static final int NORMAL_PERMISSION_TRANSMIT_IR = 12026;
	public static final int NORMAL_PERMISSION_USE_FINGERPRINT = 12027;
	public static final int NORMAL_PERMISSION_VIBRATE = 12028;
	public static final int NORMAL_PERMISSION_WAKE_LOCK = 12029;
	public static final int NORMAL_PERMISSION_WRITE_SYNC_SETTINGS = 12030;
	public static final int NORMAL_PERMISSION_SET_ALARM = 12031;
	public static final int NORMAL_PERMISSION_INSTALL_SHORTCUT = 12032;
	public static final int NORMAL_PERMISSION_UNINSTALL_SHORTCUT = 12033;
	
	/*-----Runtime Permission Constants-----*/
	public static final int RUNTIME_PERMISSION_READ_CALENDAR = 12201;
	/**
	 * Runtime codes run from 12201 to 12225, and the special codes continue at 12226 and 12227, so
	 * no code repeats across the three groups. A new permission needs the next free number that
	 * does not collide with another group.
	 */
	public static final int RUNTIME_PERMISSION_WRITE_CALENDAR = 12202;
	public static final int RUNTIME_PERMISSION_CAMERA = 12203;
	public static final int RUNTIME_PERMISSION_READ_CONTACTS = 12204;
	public static final int RUNTIME_PERMISSION_WRITE_CONTACTS = 12205;
	public static final int RUNTIME_PERMISSION_GET_ACCOUNTS = 12206;
	public static final int RUNTIME_PERMISSION_ACCESS_FINE_LOCATION = 12207;
	public static final int RUNTIME_PERMISSION_ACCESS_COARSE_LOCATION = 12208;
	public static final int RUNTIME_PERMISSION_RECORD_AUDIO = 12209;
	public static final int RUNTIME_PERMISSION_READ_PHONE_STATE = 12210;
	public static final int RUNTIME_PERMISSION_CALL_PHONE = 12211;
	public static final int RUNTIME_PERMISSION_READ_CALL_LOG = 12212;
	public static final int RUNTIME_PERMISSION_WRITE_CALL_LOG = 12213;
	public static final int RUNTIME_PERMISSION_ADD_VOICEMAIL = 12214;
	public static final int RUNTIME_PERMISSION_USE_SIP = 12215;
	public static final int RUNTIME_PERMISSION_PROCESS_OUTGOING_CALLS = 12216;
	public static final int RUNTIME_PERMISSION_BODY_SENSORS = 12217;
	public static final int RUNTIME_PERMISSION_SEND_SMS = 12218;
	public static final int RUNTIME_PERMISSION_RECEIVE_SMS = 12219;
	public static final int RUNTIME_PERMISSION_READ_SMS = 12220;
	public static final int RUNTIME_PERMISSION_RECEIVE_WAP_PUSH = 12221;
	public static final int RUNTIME_PERMISSION_RECEIVE_MMS = 12222;
	public static final int RUNTIME_PERMISSION_READ_CELL_BROADCASTS = 12223;
	public static final int RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE = 12224;
	public static final int RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE = 12225;
	
	/*-----Special Permission Constants-----*/
	public static final int SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW = 12226;
	public static final int SPECIAL_PERMISSION_WRITE_SETTINGS = 12227;
	
	/*-----Page Flag Constants-----*/
	public static final int REDO_SHOW_EXIT_DIALOG = 0x4009;
	
	/**
	 * Equals the bitwise OR of all seven VIEW_SYSTEM_UI_FLAG values below: 4096 + 2048 + 1024 +
	 * 512 + 256 + 4 + 2 = 7942 = 0x1F06, so it sets every one of those flags at once.
	 */
	public static final int VISIBILITY_FULLSCREEN = 0x1F06;
	
	/**
	 * Each value is a single bit matching the Android View.SYSTEM_UI_FLAG_ constant of similar
	 * name, so the values can be combined with | where the platform expects those flags.
	 */
	public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE = 256;
	public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 512;
	public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 1024;
	public static final int VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;
	public static final int VIEW_SYSTEM_UI_FLAG_FULLSCREEN = 4;
	public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE = 2048;
	public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKYE = 4096;
	
	/**
	 * These flags are public, non-final and shared by the whole process. Any class can change
	 * them, and they stay false until something sets them.
	 */
	public static boolean isGodModeForGoodGuy = false;
	public static boolean isGodModeForRedeemer = false;
	public static boolean STATUS_WIFI = false;
	public static boolean STATUS_GPRS = false;
	public static boolean STATUS_CONNECTION = false;
	public static boolean STATUS_SCRIPT = false;
	
	public enum AGMOperationCode {
		Screenshot
	}
	
	/**
	 * def comes first and so has ordinal 0. The other constants use language_REGION names, and
	 * name() gives strings such as "zh_CN". Inserting a constant anywhere but the end shifts the
	 * ordinal of every later one.
	 */
	public enum AGMGameLocale {
		def,
		zh_CN,
		en_US,
		zh_TW,
		ko_KR,
		ja_JP,
		en_GB,
		ru_RU,
		de_DE,
		ar_AE,
		fr_FR,
		pt_BR,
		th_TH,
		ar_IQ,
		id_ID,
		vi_VN
	}
	
}
