/*
 * Hosts the game, driving the engine through AGMController and a platform SDK through AGPManager,
 * and forwarding lifecycle, intent, activity-result and permission events to them. Start-up is
 * ordered: onCreate waits for AGMAdministrator's permission check, then continueInit builds the
 * native handler, sets up and creates the engine, and calls sdkInit. sdkInit reads manifest data
 * and initialises the platform SDK. The engine then calls the AGMInteractionListener methods for
 * login, payment, sharing and so on. Results go back to game scripts through runScripts, with
 * fields joined by '|'. The static me field gives the static share callback and the listeners
 * access to the current instance.
 */
package com.ralritra.sanguotw.gp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.bean.AGMPropGame;
import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.components.AGMController;
import com.norlavex.manager.components.AGMInputKeyControl;
import com.norlavex.manager.components.AGMNativeHandler;
import com.norlavex.manager.interfaces.AGMInteractionListener;
import com.norlavex.manager.interfaces.OnAGMNecessaryPermissonCheckCallback;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.interfaces.AGPInitProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.socialization.interfaces.OnAGSShareCallback;

/**
 * 主Activity
 **/
public class MainActivity extends Activity implements AGMInteractionListener {
	/**
	 * Set in onCreate; the static share callback skips the script call while it is null.
	 */
	public static MainActivity me;

	/** AG的引擎管理类 **/
	private AGMNativeHandler agmNativeHandler;

	/** 应用的编号 **/
	private String eglsAppId = null;
	/** 版本名 **/
	private String versionName = null;
	/**
	 * Default login script, replaced by the name carried by a non-null login command.
	 */
	private static String loginCallbackScriptName = "Channel_login_callback";
	/**
	 * Empty until sdkShare copies the name from a share command.
	 */
	private static String shareCallbackScriptName = "";
	/** 自动登录开关(是否只尝试一次自动登录，若自动登录错误后，再次进入登录界面时，此变量则为否) **/
	private boolean isOpenAutoLogin = false;

	private static OnAGSShareCallback onEGLSShareCallback = new OnAGSShareCallback() {

		@Override
		public void onShare(int requestCode, int resultCode, String msg) {
			AGMDebugUtil.logErrorPrint("requestCode = " + requestCode);
			AGMDebugUtil.logErrorPrint("resultCode = " + resultCode);
			AGMDebugUtil.logErrorPrint("msg = " + msg);

			if (me != null) {
				// The script argument is requestCode|resultCode|msg; for example, resultCode 1
				// with an empty msg makes the string end in "|1|".
				AGMController.getInstance().runScripts(shareCallbackScriptName, requestCode + "|" + resultCode + "|" + msg);
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		me = this;

		// Engine start-up waits for this check, and continueInit runs whatever resultCode the
		// check reports.
		AGMAdministrator.init(this, new OnAGMNecessaryPermissonCheckCallback() {

			@Override
			public void onCheckResult(int requestCode, int resultCode) {
				continueInit(savedInstanceState);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		AGPManager.onResume();
		AGMController.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AGPManager.onPause();
		AGMController.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AGMController.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AGPManager.onDestory();
		AGMController.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		AGPManager.onNewIntent(intent);
		AGMController.getInstance().onNewIntent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AGPManager.onActivityResult(requestCode, resultCode, data);
		AGMController.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// super is called only on API level 23 or later, where Activity defines this callback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		AGPManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		AGMController.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void callbackInitOK() {
	}

	@Override
	public void sdkInit(Bundle bundle) {
		// initData runs first so that versionName, eglsAppId and the auto-login flag are set
		// before initSDK and any later login use them.
		initData();
		AGPManager.initSDK(this, versionName, new AGPInitProcessListener() {

			@Override
			public void onInitSDK(int code, String msg) {
				// On success, channel login and sharing are switched on and share results are
				// routed to onEGLSShareCallback. Any other code shows the message in a toast and
				// exits the game.
				if (code == 0) { // 初始化成功
					AGPManager.setOpenChannelLogin(new boolean[] { true, true });
					AGPManager.setOpenChannelShare(true, onEGLSShareCallback);
				} else { // 初始化失败
					Toast.makeText(me, msg, Toast.LENGTH_SHORT).show();
					AGMController.getInstance().exitGame();
				}
			}
		});
	}

	@Override
	public void sdkLogin(AGMCommander.LoginCmd loginCmd) {
		if (loginCmd != null) {
			// A null command keeps the previous login script name.
			loginCallbackScriptName = loginCmd.getLoginCallbackScriptName();
		}
		AGPManager.eglsLogin(isOpenAutoLogin, new AGPLoginProcessListener() {

			@Override
			public void onTokenFailure() {
				// Tells scripts the session is over and turns off auto login, so the next
				// eglsLogin call passes false.
				AGMController.getInstance().runScripts("Channel_logout_callback", "0|0");
				isOpenAutoLogin = false;
			}

			@Override
			public void onLoginProcess(int code, String ut, String mid, final String msg) {
				if (code == 0) { // 登录成功
					// Sends ut|appId|mid; for example, ut "t", app id "7" and mid "m" give
					// "t|7|m". A null app id appears as "null".
					AGMController.getInstance().runScripts(loginCallbackScriptName, ut + "|" + eglsAppId + "|" + mid);

					try {
						// Re-read after every success, so a flag cleared by a token failure or an
						// account switch comes back from the manifest.
						isOpenAutoLogin = AGMAdministrator.getApplicationMetaInfo(me).metaData.getBoolean("isOpenAutoLogin");
						AGMDebugUtil.logPrint("isOpenAutoLogin = " + isOpenAutoLogin);
					} catch (Exception e) {
						e.printStackTrace();
						isOpenAutoLogin = false;
					}
				} else {
					// Posted with runOnUiThread so the toast is shown on the main thread,
					// whichever thread delivers the failure.
					MainActivity.me.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(me, msg, Toast.LENGTH_LONG).show();
						}
					});
				}
			}

			@Override
			public void onLoginCancel() {
			}
		});
	}

	@Override
	public void sdkLogout(AGMCommander.LogoutCmd logoutCmd) {
	}

	@Override
	public void sdkUserCenter(AGMCommander.UserCenterCmd userCenterCmd) {
		AGPManager.openUserCenter();
	}

	@Override
	public void sdkChangeAccount(AGMCommander.SwitchAccountCmd switchAccountCmd) {
		// Cleared before switching, so logins pass false until a successful login re-reads the
		// manifest flag.
		isOpenAutoLogin = false;
		AGPManager.eglsSwitchAccount();
	}

	@Override
	public void sdkSetToolBox(AGMCommander.SetFloatViewCmd setFloatViewCmd) {
		if (setFloatViewCmd.isShow()) {
			AGPManager.showFloatView();
		} else {
			AGPManager.hideFloatView();
		}
	}

	@Override
	public void sdkPayment(AGMCommander.PurchaseCmd purchaseCmd) {
		// Concatenating with "" turns the cost into its string form.
		String amount = purchaseCmd.getPurchaseCost() + "";
		String productId = purchaseCmd.getProductId();
		String productName = purchaseCmd.getProductName();
		String sdcardCallbackParam = purchaseCmd.getOrderInfo();
		String serverId = purchaseCmd.getServerId();
		String roleId = purchaseCmd.getRoleId();
		int roleLevel = purchaseCmd.getRoleLevel();
		int vipLevel = purchaseCmd.getVipLevel();

		Bundle roleDataBundle = new Bundle();
		roleDataBundle.putString("serverId", serverId);
		roleDataBundle.putString("roleId", roleId);
		roleDataBundle.putInt("roleLevel", roleLevel);
		roleDataBundle.putInt("vipLevel", vipLevel);

		// The role info is set before eglsPay is called.
		AGPManager.setRoleInfo(roleDataBundle);

		// This is a substring match: any product id containing anyrmb anywhere selects mode false,
		// and every other id selects true.
		if (productId.contains("anyrmb")) {
			AGPManager.setProductMode(false); // 金币支付
		} else {
			AGPManager.setProductMode(true); // 道具支付
		}

		AGPManager.eglsPay(amount, productId, productName, sdcardCallbackParam, new AGPClientPayProcessListener() {
			@Override
			public void onClientPayFinish() {
			}

			@Override
			public void onClientPayError() {
			}

			@Override
			public void onClientPayCancel() {
			}
		});
	}

	@Override
	public void sdkEnterGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
		AGPManager.onEnterGame();
	}

	@Override
	public void sdkCreateRoleData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
	}

	@Override
	public void sdkLogoutData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
	}

	@Override
	public void sdkExitGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
	}

	@Override
	public void sdkRoleLevelUpData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
	}

	@Override
	public void sdkBeginnerMissionStatus(AGMCommander.BeginnerMissionStatusCmd beginnerMissionStatusCmd) {
	}

	@Override
	public void sdkStartApp(String[] val) {
	}

	@Override
	public void sdkAuthSuccess(String[] val) {
	}

	@Override
	public void sdkAuthFailed(String[] val) {
	}

	@Override
	public void sdkExitApp(String[] val) {
	}

	@Override
	public void sdkBackLogin(String[] val) {
	}

	@Override
	public void sdkShare(AGMCommander.SDKShareCmd shareCmd) {
		if (shareCmd != null) {
			shareCallbackScriptName = shareCmd.getShareCallbackScriptName();
			// Of the seven channel flags, only the fourth and fifth come from the command; the
			// rest are passed as false.
			AGPManager.setVisibleShareChannel(false, false, false, shareCmd.isFacebookVisible(), shareCmd.isLineVisible(), false, false);
			// The image name from the command is appended to the engine's resource root directory
			// to form the path passed to share.
			AGPManager.share(shareCmd.getShareContentTitle(), shareCmd.getShareContentText(), AGMFileUtil.getResRootDir() + shareCmd.getShareContentImage(), shareCmd.getShareContentUrl());
		}
	}

	@Override
	public void sdkStatisticData(String[] val) {
	}

	@Override
	public void netConnChange(String[] val) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The engine decides first. KEY_RESULT_FALSE and KEY_RESULT_TRUE are returned as they are,
		// and any other value is passed to the default handling in place of the key code.
		int resultCode = AGMController.getInstance().onKeyDown(keyCode, event);

		if (resultCode == AGMInputKeyControl.KEY_RESULT_FALSE) {
			return false;
		} else if (resultCode == AGMInputKeyControl.KEY_RESULT_TRUE) {
			return true;
		} else {
			return super.onKeyDown(resultCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Same three-way mapping as onKeyDown, applied to key releases.
		int resultCode = AGMController.getInstance().onKeyUp(keyCode, event);

		if (resultCode == AGMInputKeyControl.KEY_RESULT_FALSE) {
			return false;
		} else if (resultCode == AGMInputKeyControl.KEY_RESULT_TRUE) {
			return true;
		} else {
			return super.onKeyUp(resultCode, event);
		}
	}

	/**
	 * 继续初始化
	 * 
	 * @param savedInstanceState
	 */
	private void continueInit(Bundle savedInstanceState) {
		// BEGIN_INCLUDE(create)
		// 生成一个AG用于扩展的类
		agmNativeHandler = EGLSLibManager.getAGMNativeHandler();
		// END_INCLUDE(create)

		// BEGIN_INCLUDE(AGMInteractionListener)
		// 初始化AG设置
		AGMController.getInstance().initAGMSetting();
		// END_INCLUDE(AGMInteractionListener)

		// BEGIN_INCLUDE(onCreate)
		// 开始初始化与界面控制，并把扩展类通过此方法给AG
		AGMController.getInstance().onCreate(agmNativeHandler);
		// END_INCLUDE(onCreate)

		sdkInit(savedInstanceState);
	}

	/**
	 * 初始化数据，如应用商在Manifest中设置的相关数据
	 */
	private void initData() {
		try {
			// If the key is missing or the meta-data can't be read, eglsAppId stays null.
			eglsAppId = AGMAdministrator.getApplicationMetaInfo(me).metaData.getString("EGLS_APP_ID");

			AGMDebugUtil.logPrint("eglsAppId = " + eglsAppId);

		} catch (Exception e) {
			eglsAppId = null;
			AGMDebugUtil.logErrorPrint("eglsAppId = " + eglsAppId);
		}

		try {
			AGMPropGame agmPropGame = AGMPropGame.Create(); // AG创建打包信息接口
			// The engine's package version is tried first; if it is null or empty, the installed
			// package's versionName is used instead.
			versionName = agmPropGame.getPkgVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(versionName)) {
			try {
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		AGMDebugUtil.logPrint("versionName = " + versionName);

		try {
			// Read here so the first login follows the manifest flag; any failure to read it
			// leaves auto login off.
			isOpenAutoLogin = AGMAdministrator.getApplicationMetaInfo(me).metaData.getBoolean("isOpenAutoLogin");
			AGMDebugUtil.logPrint("isOpenAutoLogin = " + isOpenAutoLogin);
		} catch (Exception e) {
			e.printStackTrace();
			isOpenAutoLogin = false;
		}
	}

}
