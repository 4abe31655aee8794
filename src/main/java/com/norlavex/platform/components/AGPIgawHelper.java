/*
 * Wraps the IgawCommon, IgawLiveOps and IgawAdbrix SDK calls behind one lazily created singleton,
 * and every SDK call except registering the popup event listener runs only when
 * AGPHelper.getInstance().isIgawEnabled() is true. The open methods set one of the four feature
 * flags to true, set the SDK user id from SystemInfo.getUniqueNumber, then initialize LiveOps or
 * request popup resources. Popups are then shown with showIgawPopUp and torn down with the destroy
 * methods. Each event method reports one named step to Adbrix, both as a first-time experience and
 * as a retention event.
 */
package com.norlavex.platform.components;

import android.app.Activity;

import com.norlavex.platform.utils.AGPDebugUtil;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

public class AGPIgawHelper {
	private static String EVENT_NAME_SPLASH_IMAGE = "splash_image";
	public static String EVENT_NAME_TERMS_AGREE = "terms_agree";
	public static String EVENT_NAME_SOCIAL_LOGIN = "social_login";
	private static String EVENT_NAME_CHARATER_SELECT = "character_select";
	private static String EVENT_NAME_CHARATER_NAME = "character_name";
	private static String EVENT_NAME_TUTORIAL_START = "tutorial_start";
	private static String EVENT_NAME_TUTORIAL_COMPLETE = "tutorial_complete";
	/**
	 * The trailing space separates the word from the number appended in eventIgawRoleLevelUp,
	 * giving names such as "level 12".
	 */
	private static String EVENT_NAME_ROLE_LEVEL_UP = "level ";
	/**
	 * Same pattern as the level name: a VIP level of 3 becomes "vip 3".
	 */
	private static String EVENT_NAME_VIP_LEVEL_UP = "vip ";
	private static String EVENT_NAME_VISIT_SHOP = "visit_shop";
	private static String EVENT_NAME_VISIT_FANSITE = "visit_fansite";
	public static String SPACE_KEY_EGLS_LOGIN = "egls_login";

	/**
	 * These flags start false, and the open methods only ever set them to true; apart from the
	 * public setters nothing else changes them.
	 */
	private boolean isEnableClientPush = false;
	private boolean isEnableDeepLink = false;
	private boolean isEnablePopup = false;
	private boolean isEnableServicePush = false;

	private static AGPIgawHelper instance = null;

	private AGPIgawHelper() {
	}

	/**
	 * Synchronized so that two threads making the first call at the same time still end up sharing
	 * a single instance.
	 */
	public static synchronized AGPIgawHelper getInstance() {
		if (instance == null) {
			instance = new AGPIgawHelper();
		}
		return instance;
	}

	public boolean isEnableClientPush() {
		return this.isEnableClientPush;
	}

	public boolean isEnableDeepLink() {
		return this.isEnableDeepLink;
	}

	public boolean isEnablePopup() {
		return this.isEnablePopup;
	}

	public boolean isEnableServicePush() {
		return this.isEnableServicePush;
	}

	public void setEnableClientPush(boolean isEnableClientPush) {
		this.isEnableClientPush = isEnableClientPush;
	}

	public void setEnableDeepLink(boolean isEnableDeepLink) {
		this.isEnableDeepLink = isEnableDeepLink;
	}

	public void setEnablePopup(boolean isEnablePopup) {
		this.isEnablePopup = isEnablePopup;
	}

	public void setEnableServicePush(boolean isEnableServicePush) {
		this.isEnableServicePush = isEnableServicePush;
	}

	/**
	 * Called from openIgawPopup, which has already checked the enabled flag and set the user id;
	 * both steps are repeated here before LiveOps is asked to fetch popup resources for the
	 * listener.
	 */
	private void requestIgawPopupResource(Activity activity,
			LiveOpsPopupResourceEventListener listener) {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("requestIgawPopupResource():executed");
			IgawCommon.setUserId(
					activity.getApplicationContext(),
					SystemInfo
							.getUniqueNumber(activity));
			IgawLiveOps.requestPopupResource(activity.getApplicationContext(), listener);
		}
	}

	/**
	 * Unlike the other SDK calls, this one does not check isIgawEnabled. A null listener is
	 * ignored, so any listener already registered stays in place.
	 */
	public void setIgawLiveOpsPopupEventListener(
			LiveOpsPopupEventListener listener) {
		if (listener != null) {
			AGPDebugUtil.printInfo("setIgawLiveOpsPopupEventListener():executed");
			IgawLiveOps.setLiveOpsPopupEventListener(listener);
		}
	}

	/**
	 * Both destroy methods are no-ops when Igaw is disabled, so they can be called unconditionally
	 * during teardown.
	 */
	public void destroyIgawPopup() {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("destroyIgawPopup():executed");
			IgawLiveOps.destroyPopup();
		}
	}

	public void destroyIgawAllPopups() {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("destroyIgawAllPopups():executed");
			IgawLiveOps.destroyAllPopups();
		}
	}

	/**
	 * The user id is set again before every show, so the popup for the given space is requested
	 * under the id from SystemInfo.getUniqueNumber. The listener receives deep link events from
	 * that popup.
	 */
	public void showIgawPopUp(Activity activity, String space,
			LiveOpsDeepLinkEventListener listener) {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("showIgawPopUp():executed(spaceKey = " + space
					+ ")");
			IgawCommon.setUserId(activity.getApplicationContext(),
					SystemInfo.getUniqueNumber(activity));
			IgawLiveOps.showPopUp(activity, space, listener);
		}
	}

	public void openIgawServicePush(Activity activity) {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("openIgawServicePush():executed");
			// The flag is only set inside the enabled check, so isEnableServicePush stays false
			// when Igaw is disabled.
			setEnableServicePush(true);
			IgawCommon.setUserId(activity.getApplicationContext(),
					SystemInfo.getUniqueNumber(activity));
			// The user id is set before initialize. openIgawDeepLink also calls initialize, so
			// opening both features initializes LiveOps twice.
			IgawLiveOps.initialize(activity);
			// last argument is the ARGB notification icon colour
			IgawLiveOps.setNotificationIconStyle(activity.getApplicationContext(),
					"egls_igaw_push_icon", "", -1503473);
		}
	}

	public void openIgawDeepLink(Activity activity) {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("openIgawDeepLink():executed");
			setEnableDeepLink(true);
			IgawCommon.setUserId(activity.getApplicationContext(),
					SystemInfo
							.getUniqueNumber(activity));
			IgawLiveOps.initialize(activity);
			// Registers a new DeferredLinkListener built from this helper and the activity each
			// time the method is called.
			IgawCommon.setDeferredLinkListener(activity,
					new DeferredLinkListener(this, activity));
		}
	}

	public void openIgawPopup(Activity activity,
			LiveOpsPopupResourceEventListener listener) {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("openIgawPopup():executed");
			// The flag is set before the resource request, so it reads true even while that
			// request is still pending.
			setEnablePopup(true);
			IgawCommon.setUserId(activity.getApplicationContext(),
					SystemInfo.getUniqueNumber(activity));
			requestIgawPopupResource(activity, listener);
		}
	}

	public void eventIgawSplashImage() {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("eventIgawSplashImage():executed");
			// Every event method sends the same name to firstTimeExperience and then to retention.
			IgawAdbrix.firstTimeExperience(EVENT_NAME_SPLASH_IMAGE);
			IgawAdbrix.retention(EVENT_NAME_SPLASH_IMAGE);
		}
	}

	public void eventIgawCharacterSelect() {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("eventIgawCharacterSelect():executed");
			IgawAdbrix.firstTimeExperience(EVENT_NAME_CHARATER_SELECT);
			IgawAdbrix.retention(EVENT_NAME_CHARATER_SELECT);
		}
	}

	public void eventIgawCharacterName() {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("eventIgawCharacterName():executed");
			IgawAdbrix.firstTimeExperience(EVENT_NAME_CHARATER_NAME);
			IgawAdbrix.retention(EVENT_NAME_CHARATER_NAME);
		}
	}

	public void eventIgawTutorialStart() {
		if (AGPHelper.getInstance().isIgawEnabled()) {

			AGPDebugUtil.printInfo("eventIgawTutorialStart():executed");
			IgawAdbrix.firstTimeExperience(EVENT_NAME_TUTORIAL_START);
			IgawAdbrix.retention(EVENT_NAME_TUTORIAL_START);
		}
	}

	public void eventIgawtutorialComplete() {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("eventIgawtutorialComplete():executed");
			IgawAdbrix.firstTimeExperience(EVENT_NAME_TUTORIAL_COMPLETE);
			IgawAdbrix.retention(EVENT_NAME_TUTORIAL_COMPLETE);
		}
	}

	public void eventIgawRoleLevelUp(int level) {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("eventIgawRoleLevelUp():executed(level = "
					+ level + ")");
			// The level is concatenated as is, so 5 gives "level 5", 0 gives "level 0" and -1
			// gives "level -1".
			IgawAdbrix.firstTimeExperience(EVENT_NAME_ROLE_LEVEL_UP + level);
			IgawAdbrix.retention(EVENT_NAME_ROLE_LEVEL_UP + level);
		}
	}

	public void eventIgawVIPLevelUp(int vip) {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("eventIgawVIPLevelUp():executed(level = "
					+ vip + ")");
			IgawAdbrix.firstTimeExperience(EVENT_NAME_VIP_LEVEL_UP + vip);
			IgawAdbrix.retention(EVENT_NAME_VIP_LEVEL_UP + vip);
		}
	}

	public void eventIgawFansite() {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("eventIgawFansite():executed");
			IgawAdbrix.firstTimeExperience(EVENT_NAME_VISIT_FANSITE);
			IgawAdbrix.retention(EVENT_NAME_VISIT_FANSITE);
		}
	}

	public void eventIgawVisitShop() {
		if (AGPHelper.getInstance().isIgawEnabled()) {
			AGPDebugUtil.printInfo("eventIgawVisitShop():executed");
			IgawAdbrix.firstTimeExperience(EVENT_NAME_VISIT_SHOP);
			IgawAdbrix.retention(EVENT_NAME_VISIT_SHOP);
		}
	}
}
