/*
 * Java bridge to the eglssdk native library. The static block loads the library when the class is
 * first initialized, so every method here depends on it. Setter methods push session context into
 * native code, such as package, uid, channel, device and version details. Request methods for
 * passport login, account binding, third-party login and payments return void, and separate
 * no-argument getters such as getPassportResponse, getPayResult and getQueryPayResult read values
 * back from the native side. setPrint is the only method with a Java body.
 */
package com.norlavex.platform.natives;

public class NativeManager {

    static {
        // System.loadLibrary maps the name to libeglssdk.so on Android. If it is missing, class
        // initialization fails with UnsatisfiedLinkError, and any later use of the class throws
        // NoClassDefFoundError.
        System.loadLibrary("eglssdk");
    }

    /**
     * Private; callers reach it through setPrint, which turns its boolean and int into the two
     * strings taken here.
     */
    private static native void setShowLog(String isShow, String level);

    public native static void setPackageName(String packageName);

    public native static void setUid(String uid);

    public native static void setChannel(String channel);

    public native static void setRoleId(String roleId);

    public native static void setAppId(String appId);

    public native static void setLevel(String level);

    public native static void setSubgame(String subgame);

    public native static void setGame(String gameId);

    public native static void setUdid(String udid);

    public native static void setAdid(String adid);

    public native static void setMacAddress(String macAddress);

    public native static void setVipLevel(String vipLevel);

    public native static void setPayAppId(String payAppId);

    public native static void setPayExtra(String payExtra);

    public native static void setWifi(String wifi);

    public native static void setVersion(String version);

    public native static void setLocale(String locale);

    public native static void setPlatformDevice(String device);

    public native static void setPlatformVersion(String version);

    public native static void setPlatformIsRoot(String isRoot);

    public native static void setSdkVersion(String version);

    public native static void init();

    public native static void destroy();

    public native static int run();

    public native static void setPassportUrl(String passportUrl);
    
    public native static void requestPolicy(String locale);

    public native static boolean isLogin();

    public native static void login(String account,String pwd);

    public native static void bindMobile(String bindMobile,String code, String pwd);

    public native static void bindMail(String bindEmail, String code, String pwd);

    public native static void bindLoginQuick(String token, String code);

    public native static void sendPasswordResetAuthCode(String mobile,String name);

    public native static void resetPasswordMail(String code, String password);

    public native static void queryAccount(String token);

    public native static void registerAccount(String account, String pwd);

    public native static void loginQuick();

    public native static void changePassword(String oldPassword,String newPassword);

    public native static void sendMobileAuthCode(String name);

    public native static void sendMailAuthCode(String email);

    public native static void sendMobileRegisterAuthCode(String mobile);

    public native static void sendMailRegisterAuthCode(String email);

    public native static void loginThird(String snsName, String openID, String accessToken);

    public native static void bindThird(String snsName, String accessToken);

    /**
     * Payment calls take every value as a String, price included, so any number formatting has to
     * happen before the call.
     */
    public native static void oneStorePay(String productId,String orderId,String productName,String price);

    public native static void gashPay(String productId,String orderId,String productName,String price,String gameName,String userId);

    public native static void myCardPay(String productId,String orderId,String productName,String price,String mycardId, String pvc, String extra);
    
    public native static void googlePay(String productId,String orderId,String productName,String price);
    
    public native static void queryPay();

    public native static void cardPay(String productId,String orderId,String productName,String price,String cardAddress,String cardPassword, String extra);

    public native static void aliPay(String productId,String orderId,String productName,String price);

    public native static void aliPayWeb(String productId,String orderId,String productName,String price);

    public native static void registerMobile(String mobile, String code, String pwd);

    public native static void registerMail(String email, String code, String pwd);

    /**
     * These getters take no arguments and return whatever the native side currently holds, so read
     * them after the request they belong to.
     */
    public native static String getPayResult();

    public native static String getPassportUrl();

    public native static int getPassportResponse();

    public native static int getPassportLoginType();

    public native static int getPassportRequestType();

    public native static String getPassportMessage();

    public native static String getLoginGameName();

    public native static String getLoginPassportAccount();

    public native static String getLoginToken();

    public native static String getLoginPassportAccountId();

    public native static String getAccountMobile();

    public native static String getAccountMail();

    public native static String getAccountRegisterTime();

    public native static String getAccountDeviceId();

    public native static String getQueryPayResult();

    /**
     * Example: setPrint(true, 3) calls setShowLog("true", "3"); String.valueOf on a boolean always
     * gives "true" or "false".
     */
    public static void setPrint(boolean isPrint, int level) {
        setShowLog(String.valueOf(isPrint), String.valueOf(level));
    }

}
