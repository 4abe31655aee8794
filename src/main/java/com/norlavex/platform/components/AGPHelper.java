/*
 * Keeps SDK-wide state in one lazily created singleton: the init, login, register and client-pay
 * listeners, feature flags set during setup, a shared fixed thread pool, and lazily built policy,
 * prefs and property maps. Static methods hand channel setup to AGSManager, three of them with a
 * notify URL built from stored config, and send IgawAdbrix events only while Igaw is enabled and
 * AGPLogger's info security mode is off. loadEglsProperties and loadPlayerProperties read property
 * files from an EGLS folder in external storage. The player file path is built from
 * getPolicyConfig().getKey() and the game activity's package name, so both must be set before that
 * load. The Google and Igaw helpers are handed out only while their flags are on.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.norlavex.platform.model.PolicyConfig;
import com.norlavex.platform.model.PrefsStore;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.interfaces.AGPInitProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.interfaces.AGPRegisterProcessListenter;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.StorageUtil;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.igaworks.adbrix.IgawAdbrix;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Final with a private constructor, so getInstance is the only way to get the shared object.
 */
public final class AGPHelper {

    /**
     * Set on the first getInstance call and kept for the rest of the process; nothing in this
     * class clears it.
     */
    private static AGPHelper instance                    = null;

    private        Activity                    activity            = null;
    private        AGPInitProcessListener      initListener        = null;
    private        AGPLoginProcessListener     loginListener       = null;
    private        AGPRegisterProcessListenter registerListener    = null;
    private        AGPClientPayProcessListener clientPayListener   = null;
    private        AGPGoogleHelper             googleHelper        = null;
    private        AGPIgawHelper               igawHelper          = null;

    /**
     * Must stay declared above executor: instance fields initialize top to bottom, so below it
     * this would still be 0 and newFixedThreadPool would throw IllegalArgumentException. With 8
     * cores the pool gets 8 threads.
     */
    private final  int                         cpuCount            = Runtime.getRuntime().availableProcessors();
    private        boolean                     sdkInitialized      = false;
    private        boolean                     eglsAutoLogin       = false;
    private        boolean                     googlePlusEnabled   = false;
    private        boolean                     debugEnabled        = false;


    /**
     * Each flag here is false until its setter runs and is read back through its matching
     * is-method.
     */
    private        boolean                     facebookEnabled           = false;
    private        boolean                     cafeEnabled               = false;
    private        boolean                     storeEnabled              = false;
    private        boolean                     passportEnabled           = false;
    private        boolean                     purchaseEnabled           = false;
    private        boolean                     googleHelperEnabled       = false;
    private        boolean                     igawEnabled               = false;


    private        PolicyConfig                policyConfig        = null;
    private        PrefsStore                  prefsStore          = null;

    /**
     * Raw HashMaps, so values come back as Object and readers must cast, as loadEglsProperties
     * does with String.
     */
    private        HashMap                     playerProperties    = null;
    private        HashMap                     eglsProperties      = null;
    private        File                        eglsPropFile        = null;

    /**
     * Created together with the singleton and returned by getFixedExecutorService; nothing in this
     * class shuts it down.
     */
    private        ExecutorService             executor            = Executors.newFixedThreadPool((cpuCount));

    private        File                        playerPropFile      = null;

    /**
     * Creates the map on first use so loadEglsProperties always has a non-null target to read
     * into.
     */
    private HashMap getEglsProperties() {
        if (this.eglsProperties == null) {
            eglsProperties = new HashMap();
        }
        return this.eglsProperties;
    }

    private AGPHelper() {
    }

    /**
     * Synchronized so two threads racing on the first call still end up with one instance; the
     * static event methods also come through here to read igawEnabled.
     */
    public static synchronized AGPHelper getInstance() {
        if (instance == null) {
            instance = new AGPHelper();
        }
        return instance;
    }

	public static void initGooglePlay(Activity activity) {
		// The notify URL is the value stored under the policy config key plus a fixed path for
		// this channel; initMycard and initOneStore build theirs the same way with their own
		// paths.
		String notifyUrl = "http://" + StorageUtil.getConfig(activity, "egls_agp_policy", "") + "/paycenter/google/notify";

		AGPLogger.logVerbose("[AGPHelper][initGooglePlay():notifyUrl = " + notifyUrl + "]");

		AGSManager.initGooglePlay(activity, notifyUrl);
	}

	public static void openNaverCafe(Activity activity, String cafeUrl) {
    	AGSManager.openNaverCafe(activity, 0, cafeUrl, false, false);
	}
    
    public static void eventIgawPurchase(Context context, String orderId, String productId, String productName, double purchaseVal, IgawAdbrix.Currency currencyUnit) {

        // Returns without reporting while info security mode is on or Igaw is off; being static,
        // it reads the flag through the singleton.
        if (AGPLogger.isInfoSecurityMode() || !AGPHelper.getInstance().igawEnabled) return;

        AGPDebugUtil.printInfo("eventIgawPurchase():executed");
        IgawAdbrix.purchase(context, orderId, productId, productName, purchaseVal, 1, currencyUnit, null);
    }

    public static void finishGameActivity() {
        // Throws NullPointerException if AGPManager has no game activity at the time of the call.
        AGPManager.getGameActivity().finish();
    }
    
	public static void initMycard(Activity activity) {
		String notifyUrl = "http://" + StorageUtil.getConfig(activity, "egls_agp_policy", "") + "/paycenter/mycard/notify";

		AGPLogger.logVerbose("[AGPChannelManager][initMycard():notifyUrl = " + notifyUrl + "]");

		AGSManager.initMycard(notifyUrl);
	}

	public static void initOneStore(Activity activity) {
		String notifyUrl = "http://" + StorageUtil.getConfig(activity, "egls_agp_policy", "") + "/paycenter/tstore/notify";

		AGPLogger.logVerbose("[AGPChannelManager][initOneStore():notifyUrl = " + notifyUrl + "]");

		AGSManager.initOneStore(activity, notifyUrl);
	}
	
	public static void initGash() {
		AGSManager.initGash();
	}
	
    public static void eventIgawTermsAgree() {

        // Same guard as eventIgawPurchase.
        if (AGPLogger.isInfoSecurityMode() || !AGPHelper.getInstance().igawEnabled) return;

        AGPDebugUtil.printInfo("eventIgawTermsAgree():executed");
        // One event name goes to both firstTimeExperience and retention, so a single call records
        // the step under both kinds of event.
        IgawAdbrix.firstTimeExperience(AGPIgawHelper.EVENT_NAME_TERMS_AGREE) ;
        IgawAdbrix.retention(AGPIgawHelper.EVENT_NAME_TERMS_AGREE);
    }

    public static void eventIgawSocialLogin() {

        if (AGPLogger.isInfoSecurityMode() || !AGPHelper.getInstance().igawEnabled) return;

        AGPDebugUtil.printInfo("eventIgawSocialLogin():executed");
        IgawAdbrix.firstTimeExperience(AGPIgawHelper.EVENT_NAME_SOCIAL_LOGIN);
        IgawAdbrix.retention(AGPIgawHelper.EVENT_NAME_SOCIAL_LOGIN);
    }

    public final AGPInitProcessListener getInitListener() {
        return initListener;
    }

    public final AGPLoginProcessListener getLoginListener() {
        return loginListener;
    }

    public final AGPRegisterProcessListenter getRegisterListener() {
        return registerListener;
    }
    public final AGPClientPayProcessListener getClientPayListener() {
    	return clientPayListener;
    }

    /**
     * Logs the calling thread id and the live thread count, then returns the same pool on every
     * call, so tasks from all callers share its cpuCount threads.
     */
    public final ExecutorService getFixedExecutorService() {
        AGMDebugUtil.logPrint("[AGPHelper][getFixedExecutorService():currentThreadId = " + Thread.currentThread().getId() + "]");
        AGMDebugUtil.logPrint("[AGPHelper][getFixedExecutorService():activeCount = " + Thread.activeCount() + "]");
        return executor;
    }

    public final void setClientPayListener(AGPClientPayProcessListener listener) {
    	clientPayListener = listener;
    }
    public final void setInitListener(AGPInitProcessListener listener) {
        initListener = listener;
    }
    public final void setLoginListener(AGPLoginProcessListener listener) {
        loginListener = listener;
    }

    public final void setRegisterListener(AGPRegisterProcessListenter listener) {
        registerListener = listener;
    }

    public final void setGooglePlusEnabled(boolean enabled) {
        googlePlusEnabled = enabled;
    }

    public final void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
    
    /**
     * Needs the policy key and AGPManager's game activity in place, because both go into the
     * folder name. Creates missing folders and an empty player.prop, then reads its entries into
     * the shared player map.
     */
    public final void loadPlayerProperties() {

        // Same root folder as loadEglsProperties; player files sit one level deeper, in a folder
        // per game.
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "EGLS");
        if (!path.exists()) {
            path.mkdirs();
        }
        // per-game folder named from the policy key and the package name
        File subPath = new File(path.getAbsolutePath() + File.separator + PermissionHelper.encrypt(getInstance().getPolicyConfig().getKey(),AGPManager.getGameActivity().getPackageName()));
        if (!subPath.exists()) {
            subPath.mkdirs();
        }

        this.playerPropFile = new File(subPath.getAbsolutePath() + File.separator + "player.prop");

        if (this.playerPropFile != null) {

            if (!this.playerPropFile.exists()) {

                try {
                    // On IOException the trace is printed and the file stays missing, so the
                    // exists check below skips the read and the map keeps its current entries.
                    this.playerPropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // isFile keeps a directory that has the same name from being handed to readProperties.
        if (this.playerPropFile.exists() && this.playerPropFile.isFile()) {
            StorageUtil.readProperties(this.playerPropFile, getPlayerProperties());
        }

		if (getPlayerProperties() != null) {

			getPlayerProperties().size();
		}
    }
    
    public final void setCafeEnabled(boolean enabled) {
        cafeEnabled = enabled;
    }

    /**
     * Reads egls.prop directly under the EGLS folder. Unlike player.prop, its path uses no policy
     * key or package name. Creates the folder and an empty file when they are missing.
     */
    public final void loadEglsProperties() {

        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "EGLS");
        if(!path.exists()) {
            path.mkdirs();
        }

        eglsPropFile = new File(path.getAbsolutePath() + File.separator + "egls.prop");

        if (eglsPropFile != null) {

            if (!eglsPropFile.exists()) {
                try {
                    eglsPropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (eglsPropFile.exists() && eglsPropFile.isFile()) {
            StorageUtil.readProperties(eglsPropFile, getEglsProperties());
        }

		// An empty or just-created file yields no entries, so the debug switch is looked up only
		// when something was read.
		if (getEglsProperties() != null && getEglsProperties().size() > 0) {

			// The String cast fails with ClassCastException if the map holds some other type; the
			// catch prints it and logging stays as it was.
			try {

				// a switch in egls.prop turns on all debug logging
				boolean isOpenGodMode = Boolean.parseBoolean((String) getEglsProperties().get("OpenGodModeForGoodGuy"));

				// parseBoolean gives true only for "true" in any letter case, and a missing key
				// gives null and so false. Logging is only switched on here, never off, so false
				// leaves earlier settings in place.
				if (isOpenGodMode) {

					AGPLogger.setLogEnabled(isOpenGodMode);
					AGPDebugUtil.setPrint(isOpenGodMode);
					AGMDebugUtil.setPrintLog(isOpenGodMode);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
    }
    
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void setStoreEnabled(boolean enabled) {
        this.storeEnabled = enabled;
    }
    
    public final void setPassportEnabled(boolean enabled) {
        this.passportEnabled = enabled;
    }

    public final void setFacebookEnabled(boolean enabled) {
        facebookEnabled = enabled;
    }
    
    public final boolean isGooglePlusEnabled() {
        return googlePlusEnabled;
    }

    public final void setPurchaseEnabled(boolean enabled) {
        this.purchaseEnabled = enabled;
    }
    
    public final boolean isDebugEnabled() {
        return debugEnabled;
    }
    
    /**
     * Enabling fetches the AGPGoogleHelper singleton once and keeps it. Disabling only clears the
     * flag, but getGoogleHelper still returns null while the flag is off.
     */
    public final void setGoogleHelperEnabled(boolean enabled) {

        if (enabled) {

            if (googleHelper == null) {
                googleHelper = AGPGoogleHelper.getInstance();
            }
            googleHelperEnabled = true;

        } else {
            googleHelperEnabled = false;
        }
    }

    public final boolean isCafeEnabled() {
        return cafeEnabled;
    }
    
    /**
     * Works like setGoogleHelperEnabled; igawEnabled also gates every static Igaw event method
     * above.
     */
    public final void setIgawEnabled(boolean enabled) {

        if (enabled) {

            if (igawHelper == null) {
                igawHelper = AGPIgawHelper.getInstance();
            }
            igawEnabled = true;

        } else {
            igawEnabled = false;
        }
    }

    public final boolean isStoreEnabled() {
        return storeEnabled;
    }

    public final void setSdkInitialized(boolean initialized) {
        sdkInitialized = initialized;
    }

    public final boolean isPassportEnabled() {
        return passportEnabled;
    }

    public final void setEglsAutoLogin(boolean autoLogin) {
        eglsAutoLogin = autoLogin;
    }

    public final boolean isFacebookEnabled() {
        return facebookEnabled;
    }

    /**
     * True when Google Plus or Facebook login is on; the cafe, store and passport flags don't
     * count.
     */
    public final boolean hasAnyChannelLogin() {
        return googlePlusEnabled || facebookEnabled;
    }

    public final boolean isPurchaseEnabled() {
        return purchaseEnabled;
    }

    public final boolean isGoogleHelperEnabled() {
        return googleHelperEnabled;
    }

    /**
     * Returns null whenever the flag is off, even if a helper was fetched earlier, so callers must
     * null-check.
     */
    public final AGPGoogleHelper getGoogleHelper() {

        AGPGoogleHelper returnHelper = null;

        if (AGPHelper.getInstance().googleHelperEnabled) {

            if (googleHelper == null) {
                googleHelper = AGPGoogleHelper.getInstance();
            }
            returnHelper = googleHelper;

        } else {
            returnHelper = null;
        }

        return returnHelper;
    }

    public final boolean isIgawEnabled() {
        return this.igawEnabled;
    }

    /**
     * Same pattern as getGoogleHelper: null while igawEnabled is false.
     */
    public final AGPIgawHelper getIgawHelper() {

        AGPIgawHelper returnIgawHelper = null;

        if (AGPHelper.getInstance().igawEnabled) {

            if (igawHelper == null) {
                igawHelper = AGPIgawHelper.getInstance();
            }
            returnIgawHelper = igawHelper;

        } else {
             returnIgawHelper = null;
        }

        return returnIgawHelper;
    }

    /**
     * Created empty on first use; loadPlayerProperties reads its key, so the key has to be set
     * before that call.
     */
    public final PolicyConfig getPolicyConfig() {
        if (policyConfig == null) {
            policyConfig = new PolicyConfig();
        }
        return policyConfig;
    }


    public final PrefsStore getPrefsStore() {
        if (prefsStore == null) {
            prefsStore = new PrefsStore();
        }
        return prefsStore;
    }

    /**
     * Created on first use and returned by reference, so callers and loadPlayerProperties all
     * change the same map.
     */
    public final HashMap getPlayerProperties() {

        if (playerProperties == null) {
            playerProperties = new HashMap();
        }
        return playerProperties;
    }

    /**
     * Null until loadPlayerProperties has run.
     */
    public final File getPlayerPropFile() {
        return this.playerPropFile;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public final boolean isEglsAutoLogin() {
        return eglsAutoLogin;
    }
}
