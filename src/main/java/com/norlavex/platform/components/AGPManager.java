/*
 * Static entry point a game calls to drive the SDK: initialization, login, payment, sharing, the
 * floating overlay and forwarding of activity lifecycle events. Initialization reads application
 * meta-data and stores it in AGPHelper's policy config, then requests a runtime permission as its
 * final step. continueInit depends on the activity and policy values stored there: it fills
 * NativeManager's device fields and starts the init thread. All state lives in static fields here,
 * in AGPLogger flags and in the AGPHelper singleton, so initSDK must store the activity before any
 * other method runs. While info security mode is on, most social, sharing and analytics calls are
 * skipped or switched off.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.norlavex.platform.account.AGPAlreadyLoginActivity;
import com.norlavex.platform.account.AGPIndexActivity;
import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.interfaces.AGPDialogCallBack;
import com.norlavex.platform.interfaces.AGPInitProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.interfaces.AGPRegisterProcessListenter;
import com.norlavex.platform.interfaces.OnAGPPermissionActiveCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionClosedCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionContinueCallback;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.payment.AGPPaymentActivity;
import com.norlavex.platform.usercenter.AGPBindAccountActivity;
import com.norlavex.platform.usercenter.AGPUserCenterActivity;
import com.norlavex.platform.utils.AGPConstants;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.DialogHelper;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.facebook.FacebookUser;
import com.norlavex.socialization.interfaces.OnAGSResponseCallback;
import com.norlavex.socialization.interfaces.OnAGSShareCallback;
import com.norlavex.manager.components.AGMAdministrator;
import com.facebook.appevents.AppEventsLogger;
import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;

public class AGPManager {
	/**
	 * onDestory unregisters this receiver only when it is non-null and then clears it, so a second
	 * destroy does not unregister it again.
	 */
	static PolicyReceiver policyReceiver = null;
	/**
	 * Created at the start of the private initSDK and dropped in onDestory.
	 */
	static ProgressDialog agpProgress = null;
	/**
	 * Checked by eglsLogin, the private eglsPay and openLINEShare; while it is false those calls
	 * do nothing.
	 */
	static boolean isCanOperate = true;
	/**
	 * Copied into every payment bundle under "isProductMode".
	 */
	private static boolean isProductMode = false;
	/**
	 * Set by openFacebookShare and cleared by the next onActivityResult, so only that one result
	 * is routed to the Facebook helper.
	 */
	private static boolean isSingleFacebookShare = false;
	/**
	 * Started at the beginning of each call that passes the isCanOperate gate.
	 */
	static OperationIntervalTimer operationIntervalTimer = new OperationIntervalTimer();

	/**
	 * Default handlers used by checkRunTimePermission; the closed handler finishes the game
	 * activity when the storage permission flow ends.
	 */
	private static OnAGPPermissionActiveCallback activeCallback = new PermissionActiveHandler();

	private static OnAGPPermissionContinueCallback continueCallback = new PermissionContinueHandler();

	private static OnAGPPermissionClosedCallback closedCallback = new AGPPermissionClosedHandler();

	/**
	 * 请求运行时权限
	 */
	static void checkRunTimePermission(final int requestCode) {
		// Hands over the three shared handlers, so the outcome of this request goes to
		// AGPManager's own callbacks rather than to a caller's.
		PermissionHelper.requestPermission(AGPManager.getGameActivity(), true, requestCode, activeCallback, continueCallback, closedCallback);
	}

	/**
	 * Must run after initSDK, because it reads the stored activity and the app id and version from
	 * the policy config. Every NativeManager field is set before InitSdkThread starts, so they are
	 * in place when it starts; region-based analytics are set up afterwards.
	 */
	static void continueInit() {
		OverlayManager.getInstance().init(AGPManager.getGameActivity());
		NativeManager.setPackageName(AGPManager.getGameActivity().getPackageName());
		NativeManager.setPlatformDevice(SystemInfo.getEncodedModel());
		NativeManager.setPlatformVersion(SystemInfo.getOsRelease());
		// The value passed as the MAC address is the serial number concatenated with the unique
		// number, not a hardware address.
		NativeManager.setMacAddress(SystemInfo.getSerialNumber() + SystemInfo.getUniqueNumber(AGPManager.getGameActivity()));
		NativeManager.setAppId(AGPHelper.getInstance().getPolicyConfig().getAppId());
		NativeManager.setVersion(AGPHelper.getInstance().getPolicyConfig().getVersion());
		NativeManager.setUdid(SystemInfo.getUniqueNumber(AGPManager.getGameActivity()));
		NativeManager.setLocale(SystemInfo.getLocaleName(AGPManager.getGameActivity()));
		NativeManager.setSdkVersion(AGPConstants.SDK_VERSION);
		// Concatenating with an empty string turns the boolean into "true" or "false".
		NativeManager.setPlatformIsRoot(SystemInfo.isRooted() + "");
		NativeManager.setPayAppId(AGPManager.getGameActivity().getPackageName());

		new InitSdkThread().start();
		initDataStatistics(AGPManager.getGameActivity());
	}

	/**
	 * Each share runs on its own new ShareThread, and the bundle is handed over as it is.
	 */
	private static void doShare(Bundle bundle){
		new ShareThread(bundle).start();
	}

	/**
	 * Chooses the first screen from the local player database: AGPIndexActivity when no last
	 * player is stored, otherwise AGPAlreadyLoginActivity with the auto-login flag. While
	 * isCanOperate is false nothing happens; a null listener still starts the timer but returns
	 * before any screen opens.
	 */
	public static void eglsLogin(boolean isEglsAutoLogin,
			AGPLoginProcessListener listener) {
		AGPLogger.logDebug("[EGLSPlatformManager][eglsLogin():START]");
		if (isCanOperate) {
			operationIntervalTimer.start();
			if (listener == null) {
				return;
			}
			AGPHelper.getInstance().setLoginListener(listener);
			Intent intent = null;
			PlayerDatabase db = new PlayerDatabase(getGameActivity());
			if (!db.hasLastData()) {
				intent = new Intent(getGameActivity(), AGPIndexActivity.class);
			} else {
				intent = new Intent(getGameActivity(),
						AGPAlreadyLoginActivity.class);
				intent.putExtra("isEglsAutoLogin", isEglsAutoLogin);
			}
			// Closed before the activity starts, since only hasLastData was needed from it.
			db.close();
			getGameActivity().startActivity(intent);
		}
		AGPLogger.logDebug("[EGLSPlatformManager][eglsLogin():END]");
	}

	/**
	 * Only logs and marks the SDK initialized through AGPHelper; it does not touch NativeManager
	 * or the player database.
	 */
	public static void eglsLogout() {
		AGPDebugUtil.printInfo("AGPManager -> eglsLogout():executed");
		AGPHelper.getInstance().setSdkInitialized(true);
	}

	/**
	 * Checks the order data, then opens a bind screen for quick-login accounts or the payment
	 * screen for all others. Amount, product id and product name must be non-empty, and
	 * cpOrderInfo must be non-empty unless the AGP version flag is on. Any failed check shows the
	 * same warning toast. When no last player row exists, nothing opens.
	 */
	private static void eglsPay(String totalMoney, String totalYuanbao,
			String productName, String cpOrderInfo, int payChannel,boolean isSandBox,String otherParam,
            AGPClientPayProcessListener listenter) {
		if (isCanOperate) {
			operationIntervalTimer.start();
			if (totalMoney == null || totalMoney.length() == 0
					|| totalYuanbao == null || totalYuanbao.length() == 0) {
				showPayWarningToast();
			} else if (productName == null || productName.length() == 0) {
				showPayWarningToast();
			} else {
				if (!AGPLogger.isAgpVersionEnabled() && TextUtils.isEmpty(cpOrderInfo)) {
                    showPayWarningToast();
                }else {
                	AGPHelper.getInstance().setClientPayListener(listenter);
                	// Mycard payments always carry "TWD" in otherParam, replacing the meta-data
                	// value.
                	if(payChannel == PayChannel.Mycard.ordinal()){
                		otherParam = "TWD";
                	}
                	// The currency comes from the region in the policy config, not from the
                	// caller.
                	String _currency = PermissionHelper
                			.getCurrencyCode(AGPHelper.getInstance().getPolicyConfig().getRegion());
                	Bundle bundle = new Bundle();
                	bundle.putString("amount", totalMoney);
                	bundle.putString("productId", totalYuanbao);
                	bundle.putString("productName", productName);
                	bundle.putString("cpOrderInfo", cpOrderInfo);
                	bundle.putInt("payChannel", payChannel);
                	bundle.putString("payUnit", _currency);
                	bundle.putBoolean("isSandboxMode", isSandBox);
                	bundle.putBoolean("isProductMode", isProductMode);
                	bundle.putString("otherParam", otherParam);
                	// In AGP-version mode, the role fields are the values last stored by
                	// setRoleInfo.
                	if(AGPLogger.isAgpVersionEnabled()){
                		bundle.putString("serverId", AGPHelper.getInstance().getPrefsStore().getServerId());
                		bundle.putString("roleId", AGPHelper.getInstance().getPrefsStore().getRoleId());
                		bundle.putInt("roleLevel", AGPHelper.getInstance().getPrefsStore().getRoleLevel());
                		bundle.putInt("vipLevel", AGPHelper.getInstance().getPrefsStore().getVipLevel());
                	}
            		Intent intent = null;
            		PlayerDatabase db = new PlayerDatabase(getGameActivity());
            		Cursor cursor = db.queryPlayerWithLast();
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							// account_type holds an AccountType ordinal as text; for example, if
							// Quick's ordinal were 0, a row holding "0" would open
							// AGPBindAccountActivity.
							String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
							if(accountType.equals(String.valueOf(AccountType.Quick.ordinal()))){
								intent = new Intent(getGameActivity(), AGPBindAccountActivity.class);
	                			intent.putExtras(bundle);
	                			getGameActivity().startActivity(intent);
							}else{
								intent = new Intent(getGameActivity(), AGPPaymentActivity.class);
	                			intent.putExtras(bundle);
	                			getGameActivity().startActivity(intent);
							}
						}
					}

					// The cursor and the database are closed whether or not a screen opened.
					if (cursor != null) {
						cursor.close();
					}
					db.close();                	
				}
			}
		}
	}
	
	/**
	 * Reads the channel, sandbox flag and extra parameter from the application meta-data. When
	 * EGLS_PAY_CHANNEL is missing or 0 the call returns silently, so channel ordinal 0 can never
	 * be paid through this overload.
	 */
	public static void eglsPay(String totalMoney, String totalYuanbao,
			String productName, String cpOrderInfo,
			AGPClientPayProcessListener listenter) {
		int payChannel = AGMAdministrator.getApplicationMetaInfo(getGameActivity()).metaData.getInt("EGLS_PAY_CHANNEL", 0);
		if (payChannel != 0) {
			boolean isSandBox = AGMAdministrator.getApplicationMetaInfo(getGameActivity()).metaData.getBoolean("EGLS_PAY_IS_SANDBOX", false);
			String otherParam = AGMAdministrator.getApplicationMetaInfo(getGameActivity()).metaData.getString("EGLS_PAY_OTHER_PARAM", "");
			eglsPay(totalMoney, totalYuanbao, productName, cpOrderInfo, payChannel, isSandBox, otherParam, listenter);
		}
	}
	

	/**
	 * Marks the SDK initialized and runs login again with the stored listener and auto-login off.
	 * Without a stored listener it only sets the flag.
	 */
	public static void eglsSwitchAccount() {
		AGPDebugUtil.printInfo("AGPManager -> eglsSwitchAccount():executed");
		AGPHelper.getInstance().setSdkInitialized(true);

		if (AGPHelper.getInstance().getLoginListener() != null) {
			eglsLogin(false, AGPHelper.getInstance().getLoginListener());
		}
	}

	/**
	 * Returns null while AGPHelper reports IGAW as disabled, for example outside the kr region or
	 * in info security mode, so callers must check for null.
	 */
	public static AGPIgawHelper getAGPIgawHelper() {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			return AGPHelper.getInstance().getIgawHelper();
		} else {
			return null;
		}
	}

	public static FacebookUser getFacebookUser() {
		return AGSManager.getFacebookUser();
	}

	public static void getFacebookUserFriends(final Activity activity,
			OnAGSResponseCallback response) {
		AGSManager.getFacebookHelper().getUserFriends(activity, response);
	}

	/**
	 * Most methods here go through this, so initSDK must have stored the activity in AGPHelper
	 * first.
	 */
	public static Activity getGameActivity() {
		return AGPHelper.getInstance().getActivity();
	}

	/**
	 * Disables the overlay and then hides the icon; only acts once logged in.
	 */
	public static void hideFloatView() {
		if (NativeManager.isLogin()) {
			OverlayManager.getInstance().setEnabled(false);
			OverlayManager.getInstance().hideFloat(
					AGPHelper.getInstance().getActivity());
		}
	}

	public static void incrementAchievement(String id, int steps) {
		AGSManager.incrementAchievement(id, steps);
	}

	/**
	 * A missing EGLS_PAY_CHANNEL yields -1, which skips pay setup but is still stored as the pay
	 * channel.
	 */
	private static void initCPInformation(String appId, int server_id,
			String cpParam) {
		int payChannel = AGMAdministrator.getApplicationMetaInfo(getGameActivity()).metaData.getInt("EGLS_PAY_CHANNEL", -1);
		if(payChannel >= 0){
			initPaySetting(payChannel);
		}
		AGPHelper.getInstance().getPolicyConfig().setAppId(appId);
		AGPHelper.getInstance().getPolicyConfig().setAppKey("YOUR_APP_KEY");
		AGPHelper.getInstance().getPolicyConfig().setPayChannel(payChannel);
		AGPHelper.getInstance().getPolicyConfig().setServerType(server_id);
		AGPHelper.getInstance().getPolicyConfig().setCpParam(cpParam);
	}

	/**
	 * Picks analytics helpers by region. tw enables Cafe and the Google helper, kr enables IGAW
	 * with push, deep link and popup, and any other region disables Cafe and IGAW. Info security
	 * mode disables both regardless of region. Because this runs after initPaySetting, the Cafe
	 * flag it writes replaces the one set for Mycard.
	 */
	private static void initDataStatistics(Activity activity){
		if (!AGPLogger.isInfoSecurityMode()) {
			int appRegion = AGPHelper.getInstance().getPolicyConfig().getRegion();
			if(appRegion == Region.tw.ordinal()){
				AGPHelper.getInstance().setCafeEnabled(true);
				AGPHelper.getInstance().setIgawEnabled(false);
				AGPHelper.getInstance().setGoogleHelperEnabled(true);
				AGPHelper.getInstance().getGoogleHelper().init(activity);
			}else if(appRegion == Region.kr.ordinal()){
				AGPHelper.getInstance().setCafeEnabled(false);
				AGPHelper.getInstance().setIgawEnabled(true);	
				AGPHelper.getInstance().getIgawHelper().openIgawServicePush(activity);	
				AGPHelper.getInstance().getIgawHelper().openIgawDeepLink(activity);
				AGPHelper.getInstance().getIgawHelper().openIgawPopup(activity, new LiveOpsResourceListener());
			}else {
				AGPHelper.getInstance().setCafeEnabled(false);
				AGPHelper.getInstance().setIgawEnabled(false);
			}
		}else{
			AGPHelper.getInstance().setCafeEnabled(false);
			AGPHelper.getInstance().setIgawEnabled(false);			
		}
	}

	/**
	 * Each channel owns one AGPHelper flag that is on only for its own ordinal and off for any
	 * other. For example, GooglePlay turns on the debug flag, and onEnterGame and onDestory check
	 * that flag before reaching the billing service.
	 */
	private static void initPaySetting(int payChannel) {
		if (payChannel == PayChannel.GooglePlay.ordinal()) {
			AGPHelper.getInstance().setDebugEnabled(true);
			AGPHelper.initGooglePlay(getGameActivity());
		} else {
			AGPHelper.getInstance().setDebugEnabled(false);
		}
		if (payChannel == PayChannel.Mycard.ordinal()) {
			AGPHelper.getInstance().setCafeEnabled(true);
			AGPHelper.initMycard(getGameActivity());
		} else {
			AGPHelper.getInstance().setCafeEnabled(false);
		}
		if (payChannel == PayChannel.OneStore.ordinal()) {
			AGPHelper.getInstance().setStoreEnabled(true);
			AGPHelper.initOneStore(getGameActivity());
		} else {
			AGPHelper.getInstance().setStoreEnabled(false);
		}
		if (payChannel == PayChannel.Gash.ordinal()) {
			AGPHelper.getInstance().setPassportEnabled(true);
			AGPHelper.getInstance().initGash();
		} else {
			AGPHelper.getInstance().setPassportEnabled(false);
		}
	}

	/**
	 * Logging and native setup happen even when the activity or listener is null. Both must be
	 * present before CP info, player properties, social init and the permission request run. The
	 * runtime permission request is the final step.
	 */
	private static void initSDK(Activity activity, String appId, int serverId, String cpParam,
			AGPInitProcessListener listener) {
		agpProgress = new ProgressDialog(activity);
		// The dialog cannot be dismissed by the user.
		agpProgress.setCancelable(false);
		agpProgress.markFinished();
		agpProgress.hideProgressText();
		AGPHelper.getInstance().loadEglsProperties();
		NativeManager.init();
		// Native printing is switched off only while AGPLogger logging is disabled; with logging
		// on it keeps whatever NativeManager.init set.
		if (!AGPLogger.isLogEnabled()) {
			NativeManager.setPrint(false, 0);
		}
		AGPLogger.logDebug("[AGPManager][initSDK():START]");
		if (activity == null) {
			return;
		}
		AGPHelper.getInstance().setActivity(activity);
		if (listener == null) {
			return;
		}
		AGPHelper.getInstance().setInitListener(listener);
		initCPInformation(appId, serverId, cpParam);
		AGPHelper.getInstance().loadPlayerProperties();

		AGSManager.initSDK(activity);
		checkRunTimePermission(AGPConstants.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Returns silently when the activity or listener is null, when EGLS_APP_ID is empty, or when
	 * EGLS_SERVER_TYPE is missing or 0. A non-empty EGLS_AGP_VERSION turns on the AGP version
	 * flag, which changes the order checks and the payment bundle contents in eglsPay.
	 */
	public static void initSDK(Activity activity, String cpParam, AGPInitProcessListener listener) {
		if (activity == null) {
			return;
		}
		if (listener == null) {
			return;
		}
		String appId = AGMAdministrator.getApplicationMetaInfo(activity).metaData.getString("EGLS_APP_ID", "");
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		int serverId = AGMAdministrator.getApplicationMetaInfo(activity).metaData.getInt("EGLS_SERVER_TYPE", 0);
		if (serverId == 0) {
			return;
		}
		String agpVersion = AGMAdministrator.getApplicationMetaInfo(activity).metaData.getString("EGLS_AGP_VERSION", "");
		if (TextUtils.isEmpty(agpVersion)) {
			AGPLogger.setAgpVersionEnabled(false);
		} else {
			AGPLogger.setAgpVersionEnabled(true);
		}
		initSDK(activity, appId, serverId, cpParam, listener);
	}

	/**
	 * The Facebook helper gets only the first result after openFacebookShare, and only outside
	 * info security mode, while AGSManager receives every result.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		AGPDebugUtil.printInfo("AGPManager -> onActivityResult():executed");
		if (!AGPLogger.isInfoSecurityMode()) {
			if(isSingleFacebookShare){
				isSingleFacebookShare = false;
				AGSManager.getFacebookHelper().onActivityResult(requestCode, resultCode, data);
			}
		}
		AGSManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Tears down in this order: progress dialog, social manager, overlay, billing service when the
	 * Google Play debug flag is on, policy receiver, network service, then native state.
	 * getGameActivity must still return the activity, because several steps call it.
	 */
	public static void onDestory() {
		AGPDebugUtil.printInfo("AGPManager -> onDestory():executed");
		AGPDebugUtil.printInfo(getGameActivity().getString(ResourceUtil.getStringId(getGameActivity(), "egls_agp_end")));
		agpProgress = null;
		AGSManager.onDestory();
		OverlayManager.getInstance().destroy(
				AGPHelper.getInstance().getActivity());
		if (AGPHelper.getInstance().isDebugEnabled()) {
			AGSManager.getBillingService().onDestroy();
		}
		if (policyReceiver != null) {
			getGameActivity().unregisterReceiver(policyReceiver);
			policyReceiver = null;
		}
		getGameActivity().stopService(
				new Intent(getGameActivity(),
						AGPNetworkCommunicationService.class));
		NativeManager.destroy();
	}

	/**
	 * Rechecks unfinished purchases for each enabled store channel, and when the Google helper is
	 * on, sets the AppsFlyer customer id to the native passport account id. It then queues
	 * achievement sync. An exception from any check is printed and swallowed, which also skips
	 * every step after it.
	 */
	public static void onEnterGame() {
		try {
			AGPDebugUtil.printInfo("AGPManager -> onEnterGame():executed");
			if (AGPHelper.getInstance().isDebugEnabled()) {
				AGSManager.getBillingService().checkIabUnFinishedPurchase();
				AGSManager.getBillingService().checkClientUnFinishedPurchase();
			}		
			if(AGPHelper.getInstance().isCafeEnabled()){
				AGSManager.getMyCardService().checkUnNotifyOrder(getGameActivity());
			}
			if(AGPHelper.getInstance().isStoreEnabled()){		
				AGSManager.getOneStoreService().checkHistoryPurchase(getGameActivity(),true);
				AGSManager.getOneStoreService().checkUnFinishedPurchase(getGameActivity());
			}
			if (AGPHelper.getInstance().isGoogleHelperEnabled()) {
				try {
					String accountId = NativeManager.getLoginPassportAccountId();				
					AppsFlyerLib.getInstance().setCustomerUserId(accountId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			AGPHelper.getInstance().getFixedExecutorService().execute(new AchievementSyncTask());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwarded to IGAW LiveOps only while IGAW is enabled and info security mode is off.
	 */
	public static void onNewIntent(Intent intent) {
		AGPDebugUtil.printInfo("AGPManager -> onNewIntent():executed");
		if (!AGPLogger.isInfoSecurityMode()) {
			if (AGPHelper.getInstance().isIgawEnabled()) {
				IgawLiveOps.onNewIntent(getGameActivity(), intent);
			}
		}
	}

	/**
	 * Hides the overlay icon whether or not the player is logged in, then ends the Facebook
	 * app-event and IGAW sessions that onResume starts under the same conditions.
	 */
	public static void onPause() {
		AGPDebugUtil.printInfo("AGPManager -> onPause():executed");
		OverlayManager.getInstance().hideIcon(AGPHelper.getInstance().getActivity());
		if (!AGPLogger.isInfoSecurityMode()) {
			if (AGPHelper.getInstance().isGoogleHelperEnabled()) {
				AppEventsLogger.deactivateApp(getGameActivity());
			}
			if (AGPHelper.getInstance().isIgawEnabled()) {
				IgawCommon.endSession();
			}
		}
	}
	
	/**
	 * Only the request code and grant results are passed on; the permissions array is not.
	 */
	public static void onRequestPermissionsResult(Activity activity,
			int requestCode, String[] permissions, int[] grantResults) {
		AGPDebugUtil.printInfo("AGPManager -> onRequestPermissionsResult():executed");
		PermissionHelper.onRequestPermissionsResult(activity,
				requestCode, grantResults);
	}

	/**
	 * Shows the icon only for a logged-in player, and LiveOps resumes only when the IGAW helper
	 * reports service push enabled.
	 */
	public static void onResume() {
		AGPDebugUtil.printInfo("AGPManager -> onResume():executed");
		if (NativeManager.isLogin()) {
			OverlayManager.getInstance().showIcon(
					AGPHelper.getInstance().getActivity());
		}
		if (!AGPLogger.isInfoSecurityMode()) {
			if (AGPHelper.getInstance().isGoogleHelperEnabled()) {
				AppEventsLogger.activateApp(getGameActivity());
			}
			if (AGPHelper.getInstance().isIgawEnabled()) {
				IgawCommon.startSession(getGameActivity());
				if (AGPHelper.getInstance().getIgawHelper()
						.isEnableServicePush()) {
					IgawLiveOps.resume(getGameActivity());
				}
			}
		}		
	}

	public static void openAchievement() {
		AGSManager.openAchievement();
	}

	/**
	 * Sets isSingleFacebookShare so the next onActivityResult is routed to the Facebook helper;
	 * the image argument is passed as null.
	 */
	public static void openFacebookShare(String shareTitle,
			String shareContent, String shareUrl) {
		AGPDebugUtil
				.printInfo("AGPManager -> openFacebookShare():executed");
		if (!AGPLogger.isInfoSecurityMode()) {
			isSingleFacebookShare = true;
			AGSHelper.getInstance().fbShare(AGPManager.getGameActivity(),
					shareTitle, null, shareContent, shareUrl);
		}
	}

	/**
	 * Gated by isCanOperate like login and payment, unlike the other share methods.
	 */
	public static void openLINEShare(String shareTitle, String shareContent,
			String shareUrl, String openUrl) {
		if (isCanOperate) {
			AGPDebugUtil.printInfo("AGPManager -> openLINEShare():executed");
			operationIntervalTimer.start();
			AGSHelper.getInstance().lnShare(AGPManager.getGameActivity(), shareTitle, shareContent, shareUrl, openUrl);
		}

	}

	/**
	 * A quick account gets a dialog asking the player to bind; any other value, including no
	 * stored player, opens the user center. The floating view is hidden in both cases.
	 */
	public static void openUserCenter() {
		PlayerDatabase db = new PlayerDatabase(getGameActivity());
		Cursor cursor = db.queryPlayerWithLast();
		String account_type = null;
		if (cursor != null && cursor.moveToFirst()) {
			account_type = cursor.getString(cursor.getColumnIndex("account_type"));			
		}
		if(cursor != null){
			cursor.close();
		}
		db.close();
		// Calling equals on the constant string keeps a null account_type from throwing and sends
		// that case to the user center.
		if (new StringBuilder(String.valueOf(AccountType.Quick.ordinal())).toString().equals(account_type)) {
			String title = getGameActivity().getString(ResourceUtil.getStringId(getGameActivity(), "egls_agp_tip"));
			String btnText = getGameActivity().getString(ResourceUtil.getStringId(getGameActivity(), "egls_agp_confirm"));
			String content = getGameActivity().getString(ResourceUtil.getStringId(getGameActivity(), "egls_agp_need_bind"));
			DialogHelper.showDialog(getGameActivity(), title, content, btnText,new BindAccountDialogCallBack());
		} else {
			Intent intent = new Intent(getGameActivity(),AGPUserCenterActivity.class);
			getGameActivity().startActivity(intent);
		}
		hideFloatView();
	}

	/**
	 * Unlike checkRunTimePermission, the caller supplies its own permission, messages and
	 * callbacks.
	 */
	public static void requestRuntimePermission(Activity activity, int requestCode, String permission, String message,String rationaleMessage,
			OnAGPPermissionActiveCallback activeCallback, OnAGPPermissionContinueCallback continueCallback, OnAGPPermissionClosedCallback closedCallback) {
		PermissionHelper.initPermission(activity,requestCode,permission,message,rationaleMessage,activeCallback,continueCallback,closedCallback);
	}

	public static void setChannelShareCallback(OnAGSShareCallback callback) {
		AGPDebugUtil.printInfo("AGPManager -> setChannelShareCallback():executed");
		if (!AGPLogger.isInfoSecurityMode()) {
			AGSManager.setOnAGSShareCallback(callback);
		}
	}

	public static void setInformationSecurityMode(boolean flag) {
		AGPLogger.setInfoSecurityMode(flag);
	}

	/**
	 * flags must have exactly two entries, Google first and then Facebook. Any other array keeps
	 * the previous flags but still initializes whichever helpers are already enabled. Info
	 * security mode forces both off and initializes neither.
	 */
	public static void setOpenChannelLogin(boolean[] flags) {
		AGPDebugUtil.printInfo("AGPManager -> setOpenChannelLogin():executed");
		if (AGPLogger.isInfoSecurityMode()) {
			AGPHelper.getInstance().setGooglePlusEnabled(false);
			AGPHelper.getInstance().setFacebookEnabled(false);
		} else {
			if (flags != null && flags.length == 2) {
				AGPHelper.getInstance().setGooglePlusEnabled(flags[0]);
				AGPHelper.getInstance().setFacebookEnabled(flags[1]);
			}
			if (AGPHelper.getInstance().isGooglePlusEnabled()) {
				AGSManager.initGoogleSignInHelper();
			}
			if (AGPHelper.getInstance().isFacebookEnabled()) {
				AGSManager.initFacebookHelper();
			}
		}
	}

	/**
	 * A null callback turns purchase reporting off even in info security mode. With a callback and
	 * that mode off, the callback is installed and purchase reporting follows isNeedPayResult;
	 * with the mode on, nothing changes.
	 */
	public static void setOpenChannelShare(boolean isNeedPayResult,
			OnAGSShareCallback callback) {
		AGPDebugUtil.printInfo("AGPManager -> setOpenChannelShare():executed");
		if (callback == null) {
			AGPHelper.getInstance().setPurchaseEnabled(false);
		} else {
			if (!AGPLogger.isInfoSecurityMode()) {
				AGSManager.setOnAGSShareCallback(callback);
				AGPHelper.getInstance().setPurchaseEnabled(isNeedPayResult);
			}
		}
	}

	public static void setProductMode(boolean isProductMode) {
		AGPDebugUtil.printInfo("AGPManager -> setProductMode():flag = " + isProductMode);
		AGPManager.isProductMode = isProductMode;
	}

	public static void setRegisterProcessListener(
			AGPRegisterProcessListenter listenter) {
		AGPHelper.getInstance().setRegisterListener(listenter);
	}

	/**
	 * Missing keys fall back to empty strings, level 1, balance 0 and VIP 0, and a null bundle
	 * leaves the stored values unchanged. eglsPay reads the server, role, level and VIP values
	 * back from here.
	 */
	public static void setRoleInfo(Bundle bundle) {
		if (bundle != null) {
			AGPHelper.getInstance().getPrefsStore()
					.setServerId(bundle.getString("serverId", ""));
			AGPHelper.getInstance().getPrefsStore()
					.setServerName(bundle.getString("serverName", ""));
			AGPHelper.getInstance().getPrefsStore()
					.setRoleId(bundle.getString("roleId", ""));
			AGPHelper.getInstance().getPrefsStore()
					.setRoleName(bundle.getString("roleName", ""));
			AGPHelper.getInstance().getPrefsStore()
					.setRoleLevel(bundle.getInt("roleLevel", 1));
			AGPHelper.getInstance().getPrefsStore()
					.setRoleBalance(bundle.getInt("roleBalance", 0));
			AGPHelper.getInstance().getPrefsStore()
					.setVipLevel(bundle.getInt("vipLevel", 0));
		}
	}

	public static void setVisibleShareChannel(boolean isShowLocal,
			boolean isSinaWeibo, boolean isTencentWeibo,
			boolean isFacebook, boolean isKakaotalk, boolean isKakageek, boolean isLINE) {
		// In info security mode every channel is hidden regardless of the arguments.
		if (!AGPLogger.isInfoSecurityMode()) {
			AGSManager.setVisibleShareChannel(isShowLocal, isSinaWeibo, isTencentWeibo,
					isFacebook, isKakaotalk, isKakageek, isLINE);
		} else {
			AGSManager.setVisibleShareChannel(false, false, false, false, false, false, false);
		}
	}

	/**
	 * Builds the share bundle from four strings; the regional variants below take a bundle the
	 * caller has already built.
	 */
	public static void share(String shareTitle, String shareContent, String shareImageUrl, String shareUrl) {
		if (!AGPLogger.isInfoSecurityMode()) {
			Bundle bundle = new Bundle();
			bundle.putString("contentTitle", shareTitle);
			bundle.putString("contentText", shareContent);
			bundle.putString("contentImage", shareImageUrl);
			bundle.putString("contentUrl", shareUrl);
			doShare(bundle);
		}
	}
	
	public static void shareInJP(Bundle bundle) {
		if (!AGPLogger.isInfoSecurityMode()) {
			// Facebook is left as the only visible channel before sharing.
			AGSManager.setVisibleShareChannel(false, false, false, true, false, false, false);
			doShare(bundle);
		}		
	}

	public static void shareInKR(boolean isFacebook, boolean isLINE, Bundle bundle) {
		if (!AGPLogger.isInfoSecurityMode()) {
			// Only the Facebook and LINE choices follow the arguments; every other channel is
			// hidden.
			AGSManager.setVisibleShareChannel(false, false, false, isFacebook, false, false, isLINE);
			doShare(bundle);
		}		
	}

	public static void shareInTW(boolean isFacebook, boolean isLINE, Bundle bundle) {
		if (!AGPLogger.isInfoSecurityMode()) {
			// Both flags are passed on, with every other channel hidden.
			AGSManager.setVisibleShareChannel(false, false, false, isFacebook, isLINE, false, false);
			doShare(bundle);
		}		
	}

	public static void shareInUS(Bundle bundle) {
		if (!AGPLogger.isInfoSecurityMode()) {
			AGSManager.setVisibleShareChannel(false, false, false, true, false, false, false);
			doShare(bundle);
		}		
	}

	public static void showDialog(Context context, String title,
			String content, String positiveButtonName, AGPDialogCallBack callback) {
		DialogHelper.showDialog(context, title, content, positiveButtonName, callback);
	}
	
	public static void showDialog(Context context, String title, String content,
			 String posBtnName, AGPDialogCallBack posCallback, String negBtnName, AGPDialogCallBack negCallback) {
		DialogHelper.showDialogWithCancel(context, title, content, posBtnName, posCallback, negBtnName, negCallback);
	}

	/**
	 * Enables the overlay and then shows the icon; only acts once logged in.
	 */
	public static void showFloatView() {
		if (NativeManager.isLogin()) {
			OverlayManager.getInstance().setEnabled(true);
			OverlayManager.getInstance().showFloat(
					AGPHelper.getInstance().getActivity());
		}
	}

	/**
	 * Shown for every failed check in eglsPay; the message is a string resource looked up by name.
	 */
	private static void showPayWarningToast() {
		Toast.makeText(getGameActivity(), getGameActivity().getString(ResourceUtil.getStringId(getGameActivity(), "egls_agp_payment_warning_data")), Toast.LENGTH_SHORT).show();
	}

	public static void unlockAchievement(String id) {
		AGSManager.unlockAchievement(id);
	}
}
