/*
 * Static facade that forwards each call to the AGSHelper singleton, covering lifecycle, sharing,
 * achievements, Google sign-in and Play billing, OneStore, Facebook, MyCard and Gash. The class
 * itself keeps no state; everything lives in AGSHelper and the service objects it returns. A few
 * methods add guards before forwarding: initSDK skips a null activity, the unlock and increment
 * calls skip an empty id, initMycard skips an empty URL and initGooglePlay skips a missing public
 * key. Billing and OneStore setup read their keys from the app's manifest meta-data through
 * AGMAdministrator.
 */
package com.norlavex.socialization.components;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.facebook.FacebookUser;
import com.norlavex.socialization.gash.GashService;
import com.norlavex.socialization.google.play.BillingService;
import com.norlavex.socialization.google.signin.GoogleSignInHelper;
import com.norlavex.socialization.interfaces.OnAGSResponseCallback;
import com.norlavex.socialization.interfaces.OnAGSShareCallback;
import com.norlavex.socialization.mycard.MyCardService;
import com.norlavex.socialization.onestore.OneStoreService;
import com.norlavex.manager.components.AGMAdministrator;

public class AGSManager
{
    public static void onDestory()
    {
        AGSHelper.getInstance().onDestory();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Meant to be called from the host Activity's onActivityResult with its arguments passed
        // through unchanged.
        AGSHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void initSDK(Activity activity)
    {
        // A null activity makes the call a silent no-op; otherwise system properties, game
        // properties and achievements are initialised in that order.
        if(activity != null)
        {
            AGSHelper.getInstance().initSystemProp(activity);
            AGSHelper.getInstance().initGameProp(activity);
            AGSHelper.getInstance().initAchievement();
        }
    }
    //share
    public static void setOnAGSShareCallback(OnAGSShareCallback callback)
    {
        // The share callback is stored on the singleton, so a later call replaces the earlier
        // callback.
        AGSHelper.getInstance().setOnAGSShareCallback(callback);
    }
    public static void setVisibleShareChannel(boolean isOpenWechat, boolean isOpenQQ, boolean isOpenWeibo, boolean isOpenFacebook, boolean isOpenLine, boolean isOpenTwitter, boolean isOpenNaverCafe)
    {
        // Each setter returns the helper, so all seven flags are applied to the one instance in a
        // single chain, in the same order as the parameters.
        AGSHelper.getInstance().setOpenWechatShare(isOpenWechat).setOpenQQShare(isOpenQQ).setOpenWeiboShare(isOpenWeibo).setOpenFacebookShare(isOpenFacebook).setOpenLineShare(isOpenLine).setOpenTwitterShare(isOpenTwitter).setOpenNaverCafeShare(isOpenNaverCafe);
    }
    public static void openShare(Activity activity, String contentTitle, String contentText, String contentAddress, String contentUrl)
    {
        // All share content is passed through unchanged, with no checks for null or empty values.
        AGSHelper.getInstance().openShare(activity, contentTitle, contentText, contentAddress, contentUrl);
    }
    public static void openNaverCafe(Activity activity, int openType, String gameUserId, boolean isUseVideoRecord, boolean isUseScreenshot)
    {
        // The open type and both capture flags are forwarded as given, with no checks here.
        AGSHelper.getInstance().openNaverCafe(activity, openType, gameUserId, isUseVideoRecord, isUseScreenshot);
    }
    // achievement
    public static boolean isActiveAchievement()
    {
        return AGSHelper.getInstance().isActiveAchievement();
    }
    public static boolean isAchievementSignedIn()
    {
        return AGSHelper.getInstance().isAchievementSignedIn();
    }
    public static void signInAchievement()
    {
        AGSHelper.getInstance().signInAchievement();
    }
    public static void signOutAchievement()
    {
        AGSHelper.getInstance().signOutAchievement();
    }
    public static void openAchievement()
    {
        AGSHelper.getInstance().openAchievement();
    }
    public static void unlockAchievement(String achievementId)
    {
        // TextUtils.isEmpty is true for both null and "", so either is dropped without an error.
        if(!TextUtils.isEmpty(achievementId)) AGSHelper.getInstance().unlockAchievement(achievementId);
    }
    public static void incrementAchievement(String achievementId, int numSteps)
    {
        // Only the id is checked; numSteps is forwarded as given, including zero or negative
        // values.
        if(!TextUtils.isEmpty(achievementId)) AGSHelper.getInstance().incrementAchievement(achievementId, numSteps);
    }


    // google sign-in and play pay
    public static void initGoogleSignInHelper()
    {
    }
    public static GoogleSignInHelper getGoogleSignInHelper()
    {
        return AGSHelper.getInstance().getGoogleSignInHelper();
    }
    public static void initGooglePlay(Activity activity, String notifyUrl)
    {
        // Bundle.getString returns null when the key is absent, which the next check treats like
        // an empty key.
        String publicKey = AGMAdministrator.getApplicationMetaInfo(activity).metaData.getString(AGSGlobal.META_CHANNEL_GOOGLE_PUBLIC_KEY);
        // With no public key, billing is never initialised and no error is raised.
        if(publicKey != null && publicKey.length() > 0)
        {
            // The same activity used to read the meta-data is handed to billing init together with
            // the key and the notify URL.
            AGSHelper.getInstance().getBillingService().init(activity, publicKey, notifyUrl);
        }
    }
    public static BillingService getBillingService()
    {
        return AGSHelper.getInstance().getBillingService();
    }
    // OneStore
    public static void initOneStore(Activity activity, String notifyUrl)
    {
        // Unlike initGooglePlay, the id is passed on without a check, so a missing entry reaches
        // init as null.
        final String onestoreAppId = AGMAdministrator.getApplicationMetaInfo(activity).metaData.getString(AGSGlobal.META_CHANNEL_ONESTORE_APP_ID);
        AGSHelper.getInstance().getOneStoreService().init(onestoreAppId, notifyUrl);
    }
    public static OneStoreService getOneStoreService()
    {
        return AGSHelper.getInstance().getOneStoreService();
    }
    // facebook
    public static void initFacebookHelper()
    {
    }
    public static FacebookHelper getFacebookHelper()
    {
        return AGSHelper.getInstance().getFacebookHelper();
    }
    public static FacebookUser getFacebookUser()
    {
        // Looks up the Facebook helper on each call, so it returns whatever user the helper
        // currently holds.
        return AGSHelper.getInstance().getFacebookHelper().getFacebookUser();
    }
    public static void getFacebookUserFriends(Activity activity, OnAGSResponseCallback callback)
    {
        // Results arrive through the callback rather than a return value.
        AGSHelper.getInstance().getFacebookHelper().getUserFriends(activity, callback);
    }


    // mycard
    public static void initMycard(String notifyUrl)
    {
        // A null or empty notify URL skips MyCard init entirely.
        if(notifyUrl != null && notifyUrl.length() > 0) AGSHelper.getInstance().getMyCardService().init(notifyUrl);
    }
    public static MyCardService getMyCardService()
    {
        return AGSHelper.getInstance().getMyCardService();
    }
    // gash
    public static void initGash()
    {
        // Gash init takes no URL or activity, unlike the other payment services.
        AGSHelper.getInstance().getGashService().init();
    }
    public static GashService getGashService()
    {
        return AGSHelper.getInstance().getGashService();
    }
}
