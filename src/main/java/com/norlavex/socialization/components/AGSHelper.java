/*
 * Acts as one shared entry point for social sharing, game achievements and local settings files.
 * Two key-value property files under a fixed folder on external storage are loaded into in-memory
 * maps. A Google Play Games client is built for achievements. Share requests go to per-platform
 * helpers once the app ID is read from the manifest meta-data. initSystemProp stores the activity
 * that initAchievement, openAchievement and the connection-failure handler use later, so it must
 * run first. Each share method picks text, image or web page by which of its file path and URL
 * arguments are null.
 */
package com.norlavex.socialization.components;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.gash.GashService;
import com.norlavex.socialization.google.games.BaseGameUtils;
import com.norlavex.socialization.google.play.BillingService;
import com.norlavex.socialization.google.signin.GoogleSignInHelper;
import com.norlavex.socialization.interfaces.OnAGSDataSubmitCallback;
import com.norlavex.socialization.interfaces.OnAGSShareCallback;
import com.norlavex.socialization.line.AGSLineHelper;
import com.norlavex.socialization.mycard.MyCardService;
import com.norlavex.socialization.naver.AGSNaverHelper;
import com.norlavex.socialization.onestore.OneStoreService;
import com.norlavex.socialization.performance.AGSShareActivity;
import com.norlavex.socialization.sina.WeiboHelper;
import com.norlavex.socialization.tencent.TencentHelper;
import com.norlavex.socialization.twitter.TwitterHelper;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.platform.components.PermissionHelper;
import com.norlavex.socialization.wechat.WeChatHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.naver.glink.android.sdk.Glink;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds state shared across calls: the share flags, the achievement client and its activity, the
 * loaded property maps and a thread pool, all reached through the single instance.
 */
public class AGSHelper {
	/**
	 * The pool gets one thread per processor visible when the singleton is built; callers reach it
	 * through getFixedExecutorService.
	 */
	private final int fixedThreadCount = Runtime.getRuntime().availableProcessors();
	private ExecutorService fixedExecutorService = Executors.newFixedThreadPool(fixedThreadCount);
	
	/**
	 * These flags are only written and read through the chained setters and getters below; none of
	 * the share methods in this class checks them.
	 */
	private boolean isOpenWechatShare = false;
	private boolean isOpenQQShare = false;
	private boolean isOpenWeiboShare = false;
	private boolean isOpenFacebookShare = false;
	private boolean isOpenLineShare = false;
	private boolean isOpenTwitterShare = false;
	private boolean isOpenNaverCafeShare = false;
	
	/**
	 * Becomes true only when initAchievement builds the client, and every achievement call is
	 * skipped while it is false.
	 */
	private boolean isActiveAchievement = false;
	/**
	 * Set from outside through setGoogleSignedIn; signInAchievement will not connect unless it is
	 * true.
	 */
	private boolean isGoogleSignedIn = false;
	
	/**
	 * Static, so every caller of the instance setters below overwrites the same callback and the
	 * last one set wins.
	 */
	public static OnAGSShareCallback onAGSShareCallback = null;
	public static OnAGSDataSubmitCallback onAGSDataSubmitCallback = null;
	
	/**
	 * The maps are created lazily by their getters; the File fields stay null until the matching
	 * init method runs.
	 */
	private HashMap<String, String> sysPropData;
	private HashMap<String, String> gamePropData;
	private File sysPropFile;
	private File gamePropFile;
	private GoogleApiClient achievementApiClient;
	/**
	 * Assigned only in initSystemProp; initAchievement, openAchievement and the failure handler
	 * all rely on it being set.
	 */
	private Activity gameActivity = null;
	private static AGSHelper instance = null;

	private AGSHelper() {}
	
	/**
	 * Synchronized so that concurrent first calls cannot build two instances.
	 */
	public static synchronized AGSHelper getInstance() {
		if (instance == null) {
			instance = new AGSHelper();
		}
		return instance;
	}
	
	/**
	 * Disconnects only a client that was activated and is still connected, so calling this before
	 * initAchievement does nothing.
	 */
	public void onDestory() {
		if(isActiveAchievement && achievementApiClient!=null && achievementApiClient.isConnected()) {
			achievementApiClient.disconnect();
		}
	}

    /** Reconnects the achievement client after a successful sign-in resolution. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// 9001 is the request code that onConnectionFailed hands to BaseGameUtils, so only results
    	// of that resolution reconnect. initAchievement must already have built the client.
    	if (requestCode == 9001 && resultCode == Activity.RESULT_OK) {
			achievementApiClient.connect();
    	}
    }
	
	/**
	 * Builds the path external storage / fixed folder / package-derived folder / player.prop. It
	 * creates any missing folders and an empty file, then loads the file into the game map. It
	 * needs no earlier init call.
	 */
	public void initGameProp(Activity activity) {
		//sysproperty
		String sysPropFileDirString = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("EGLS").toString();
    	File sysPropFileDir = new File(sysPropFileDirString);
    	if(sysPropFileDir!=null && !sysPropFileDir.exists()) {
    		// mkdirs creates the whole chain, so the external-storage root folder and the per-game
    		// folder can both be made on a first run.
    		sysPropFileDir.mkdirs();
    	}
    	
		// The subfolder name comes from PermissionHelper.encrypt applied to the package name with
		// a fixed key, so the folder name depends on the package.
		String gamePropFileDirString = new StringBuilder(sysPropFileDir.getAbsolutePath()).append(File.separator).append(PermissionHelper.encrypt("e2g0l1s2", activity.getPackageName())).toString();
		File gamePropFileDir = new File(gamePropFileDirString);
		if(gamePropFileDir!=null && !gamePropFileDir.exists()) {
			gamePropFileDir.mkdirs();
    	}
		
		String gamePropFilePathString = new StringBuilder(gamePropFileDir.getAbsolutePath()).append(File.separator).append("player.prop").toString();
    	gamePropFile = new File(gamePropFilePathString);
    	// Creating an empty file on first run lets the load below proceed. If creation throws, the
    	// error is printed and the exists check below skips loading.
    	if(gamePropFile!=null && !gamePropFile.exists()) {
			try {
				gamePropFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
		
		if(gamePropFile.exists() && gamePropFile.isFile()) {
			// Passes the lazily created map itself, so anything loaded is seen later by every
			// getGamePropData caller.
			AGMFileUtil.loadPropertyFile(gamePropFile, getGamePropData());
		}
		
		if(getGamePropData()!=null && getGamePropData().size() > 0) {
		}
	}
	
	public void initSystemProp(Activity activity) {
		// Stored before any file work so that later achievement calls have an activity even if the
		// file steps fail.
		gameActivity = activity;
		
		//sysproperty
    	String sysPropFileDirString = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("EGLS").toString();
    	File sysPropFileDir = new File(sysPropFileDirString);
    	if(sysPropFileDir!=null && !sysPropFileDir.exists()) {
    		sysPropFileDir.mkdirs();
    	}
    	
    	String sysPropFilePathString = new StringBuilder(sysPropFileDir.getAbsolutePath()).append(File.separator).append("egls.prop").toString();
    	sysPropFile = new File(sysPropFilePathString);
    	if(sysPropFile!=null && !sysPropFile.exists()) {
			try {
				sysPropFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
		
		// Loads into the shared system map, which getSysPropData also hands to other code.
		if(sysPropFile.exists() && sysPropFile.isFile()) {
			AGMFileUtil.loadPropertyFile(sysPropFile, getSysPropData());
		}
		
		if(getSysPropData()!=null && getSysPropData().size() > 0) {
			try {
				// A missing key gives null, and parseBoolean(null) is false. Only a value equal to
				// "true" in any letter case turns logging on. This code never turns it off, so an
				// earlier setting stays.
				boolean isPrint = Boolean.parseBoolean(getSysPropData().get(AGSGlobal.SDK_PROP_NAME_LOG_PRINT));
				if(isPrint) {
					AGMDebugUtil.setPrintLog(isPrint);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	
	public void openAchievement() {
		if(isActiveAchievement && isAchievementSignedIn() && gameActivity!=null) {
			// Opens the achievements screen with request code 5001. It needs initAchievement and a
			// connected client, and does nothing when gameActivity is null.
			gameActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(achievementApiClient), 5001);
		}
	}
	
	public void unlockAchievement(String achievementId) {
		if(isActiveAchievement && isAchievementSignedIn()) {
			// Silently dropped when achievements are inactive or the client is not connected;
			// nothing queues the unlock for later.
			Games.Achievements.unlock(achievementApiClient, achievementId);
		}
	}
	
	public void incrementAchievement(String achievementId, int step) {
		if(isActiveAchievement && isAchievementSignedIn()) {
			// step is passed as given to Games.Achievements.increment; the same inactive or
			// disconnected guard drops the call.
			Games.Achievements.increment(achievementApiClient, achievementId, step);
		}
	}
	
	public boolean isActiveAchievement() {
		return isActiveAchievement;
	}
	
	public boolean isAchievementSignedIn() {
		// Checks only the connection, not isActiveAchievement, so it reports false before
		// initAchievement has built the client.
		return achievementApiClient!=null && achievementApiClient.isConnected();
	}
	
	public void signInAchievement() {
		// Connects only after initAchievement activated the client and outside code has reported a
		// Google sign-in through setGoogleSignedIn; an already connected client is left alone.
		if(isActiveAchievement && achievementApiClient!=null && !achievementApiClient.isConnected() && isGoogleSignedIn()) {
			achievementApiClient.connect();
		}
	}
	
	public void signOutAchievement() {
		if(isActiveAchievement && achievementApiClient!=null && achievementApiClient.isConnected()) {
			// Games.signOut runs before disconnect because it needs the client still connected.
			Games.signOut(achievementApiClient);
			achievementApiClient.disconnect();
		}
	}
	
	public void initAchievement() {
		// Reads the games app ID from the application meta-data through gameActivity, so
		// initSystemProp must have run first.
		String gamesAppId = AGMAdministrator.getApplicationMetaInfo(gameActivity).metaData.getString("com.google.android.gms.games.APP_ID", null);
		
		if(TextUtils.isEmpty(gamesAppId)) {
			// With no app ID the feature is marked inactive and no client is built.
			isActiveAchievement = false;
		}else {
			// The client is built at most once. Later calls with a valid ID change nothing, and
			// building it does not connect it; signInAchievement does that.
			if(achievementApiClient==null) {
				achievementApiClient = new GoogleApiClient.Builder(gameActivity)
						.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
						    @Override
						    public void onConnectionSuspended(int cause) {
						    	// After a suspension the client reconnects right away with no
						    	// retry limit.
						    	achievementApiClient.connect();
						    }

						    @Override
						    public void onConnected(Bundle connectionHint) {
						        Player p = Games.Players.getCurrentPlayer(achievementApiClient);
						        String displayName;
						        // The current player can be null, so the log prints the text
						        // "null" in that case instead of a name.
						        if (p == null) {
						            displayName = "null";
						        } else {
						            displayName = p.getDisplayName();
						        }
						        AGMDebugUtil.logPrint("ConnectionCallbacks():displayName = " + displayName);
						    }
						})
						.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
						    @Override
						    public void onConnectionFailed(ConnectionResult connectionResult) {
						    	AGMDebugUtil.logErrorPrint("getErrorCode = " + connectionResult.getErrorCode());
						    	AGMDebugUtil.logErrorPrint("getErrorMessage = " + connectionResult.getErrorMessage());
						        // Passes request code 9001, so a successful resolution comes back
						        // through onActivityResult, which then reconnects.
						        BaseGameUtils.resolveConnectionFailure(gameActivity, achievementApiClient, connectionResult, 9001, ResourceUtil.getStringId(gameActivity, "signin_other_error"));
						    }
						})
						.addApi(Games.API).addScope(Games.SCOPE_GAMES)
						.build();
				
				isActiveAchievement = true;
			}
		}
	}
	
	public HashMap<String, String> getSysPropData() {
    	// Never returns null. The map is created on first use, and initSystemProp and outside
    	// readers share that same map.
    	if(sysPropData == null) {
    		sysPropData = new HashMap<String, String>();
    	}
		return sysPropData;
	}
	
	public HashMap<String, String> getGamePropData() {
    	// Same lazy rule as the system map: initGameProp and later callers share one map.
    	if(gamePropData == null) {
    		gamePropData = new HashMap<String, String>();
    	}
		return gamePropData;
	}

	public File getSysPropFile() {
		// Null until initSystemProp runs.
		return sysPropFile;
	}
	
	public File getGamePropFile() {
		// Null until initGameProp runs.
		return gamePropFile;
	}
	
	public void setOnAGSShareCallback(OnAGSShareCallback onAGSShareCallback) {
		AGSHelper.onAGSShareCallback = onAGSShareCallback;
	}
	
	public void setOnAGSDataSubmitCallback(OnAGSDataSubmitCallback onAGSDataSubmitCallback) {
		AGSHelper.onAGSDataSubmitCallback = onAGSDataSubmitCallback;
	}
	
	public void openShare(Activity activity, String title, String content, String fileAddress, String contentUrl){
		// A path that is missing or names a folder becomes null, so the share falls back to text
		// or link only. An empty string is passed on unchanged because the length check skips it.
		if(fileAddress!=null && fileAddress.length() > 0) {
			File file = new File(fileAddress);
			if(!file.exists() || !file.isFile()) {
				fileAddress = null;
				AGMDebugUtil.logErrorPrint("AGSHelper - openShare():can not find file");
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putString("fileAddress", fileAddress);
		bundle.putString("contentUrl", contentUrl);
		
		// The four values travel to AGSShareActivity as bundle strings under the keys shown; null
		// values are stored as null.
		Intent intent = new Intent(activity, AGSShareActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	public void wxShare(Activity activity, String title, String content, String filePath, String contentUrl, boolean isFriendCircle) {
		AGMDebugUtil.logPrint("wxShare():title = " + title);
		AGMDebugUtil.logPrint("wxShare():content = " + content);
		AGMDebugUtil.logPrint("wxShare():filePath = " + filePath);
		AGMDebugUtil.logPrint("wxShare():url = " + contentUrl);
		AGMDebugUtil.logPrint("wxShare():isTimelineCb = " + isFriendCircle);
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// The WeChat app ID comes from manifest meta-data; an empty or absent ID shows the
			// init-fail toast instead of sharing.
			String appId = appInfo.metaData.getString("wx_app_id");
			if(appId!=null && appId.length() > 0) {
				// The WeChat API is initialised again on every share call, with the ID just read.
				WeChatHelper.getInstance().initIWXAPI(activity, appId);
				
				if(WeChatHelper.getInstance().isInstalled()) {
					// Order matters: text only when there is no file and no URL, image when there
					// is a file but no URL, web page whenever a URL exists. Content "hi" with URL
					// "u" goes to the web page branch. All three null shares nothing.
					if(content!=null && filePath==null && contentUrl==null) {
						WeChatHelper.getInstance().wxShareText(content, isFriendCircle);
					}else if(filePath!=null && contentUrl==null) {
						WeChatHelper.getInstance().wxShareImage(filePath, isFriendCircle, true);
					}else if(contentUrl!=null) {
						WeChatHelper.getInstance().wxShareWebPage(activity, title, content, filePath, contentUrl, isFriendCircle);
					}
				}else {
					Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "egls_share_wx_uninstalled")), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "egls_share_wx_init_fail")), Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void qqShare(Activity activity, String title, String content, String filePath, String contentUrl) {
		AGMDebugUtil.logPrint("qqShare():title = " + title);
		AGMDebugUtil.logPrint("qqShare():content = " + content);
		AGMDebugUtil.logPrint("qqShare():filePath = " + filePath);
		AGMDebugUtil.logPrint("qqShare():url = " + contentUrl);
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// TextUtils.isEmpty treats null and "" alike, so both show the QQ init-fail toast.
			String appId = appInfo.metaData.getString("qq_app_id");
			if(!TextUtils.isEmpty(appId)) {
				TencentHelper.getInstance().initTencent(activity, appId);
				
				// Only the file path decides the kind: with no file it shares words plus the URL,
				// otherwise an image with the same title, content and URL.
				if(filePath == null) {
					TencentHelper.getInstance().qqShareWords(activity, title, content, contentUrl);
				}else {
					TencentHelper.getInstance().qqShareImage(activity, title, content, filePath, contentUrl);
				}
			}else {
				Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "egls_share_qq_init_fail")), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void wbShare(Activity activity, String title, String content, String filePath, String contentUrl) {
		AGMDebugUtil.logPrint("wbShare():title = " + title);
		AGMDebugUtil.logPrint("wbShare():content = " + content);
		AGMDebugUtil.logPrint("wbShare():filePath = " + filePath);
		AGMDebugUtil.logPrint("wbShare():url = " + contentUrl);
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String appId = appInfo.metaData.getString("wb_app_key");
			if(appId!=null && appId.length() > 0) {
				WeiboHelper.getInstance().initWBAPI(activity, appId);
				
				if(WeiboHelper.getInstance().isInstalled()) {
					// Weibo has no separate web-page call here, so the URL is joined to the text.
					// Content "Play" with URL "u" gives "Play u", and null content gives just "u".
					// With both a file and a URL, that joined text goes with the image.
					if(content!=null && filePath==null && contentUrl==null) {
						WeiboHelper.getInstance().wbShareText(activity, content);
					}else if(filePath!=null && contentUrl==null) {
						WeiboHelper.getInstance().wbShareImage(activity, content, filePath);
					}else if(contentUrl!=null && filePath!=null) {
						WeiboHelper.getInstance().wbShareImage(activity, (content==null ? "" : content + " ") + contentUrl, filePath);
					}else if(contentUrl!=null) {
						WeiboHelper.getInstance().wbShareText(activity, (content==null ? "" : content + " ") + contentUrl);
					}
				}else {
					Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "egls_share_wb_uninstalled")), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "egls_share_wb_init_fail")), Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void fbShare(Activity activity, String title, String content, String address, String url) {
		AGMDebugUtil.logPrint("fbShare():title = " + title);
		AGMDebugUtil.logPrint("fbShare():content = " + content);
		AGMDebugUtil.logPrint("fbShare():address = " + address);
		AGMDebugUtil.logPrint("fbShare():url = " + url);
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// The Facebook SDK application ID in meta-data decides whether sharing is set up at
			// all.
			String appId = appInfo.metaData.getString("com.facebook.sdk.ApplicationId");
			if(appId!=null && appId.length() > 0) {
				FacebookHelper.getInstance().initShare(activity);
				
				if(FacebookHelper.getInstance().isInstalled(activity)) {
					// Same choice as WeChat: text with no file and no URL, image with a file and
					// no URL, web page whenever a URL is present, passing the file along too.
					if(content!=null && address==null && url==null) {
						FacebookHelper.getInstance().fbShareText(activity, content);
					}else if(address!=null && url==null) {
						FacebookHelper.getInstance().fbShareImage(activity, content, address);
					}else if(url!=null) {
						FacebookHelper.getInstance().fbShareWebPage(activity, title, content, address, url);
					}
				}else {
					Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "egls_share_fb_uninstalled")), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "egls_share_fb_init_fail")), Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void lnShare(Activity activity, String title, String content, String filePath, String contentUrl) {
		AGMDebugUtil.logPrint("lnShare():title = " + title);
		AGMDebugUtil.logPrint("lnShare():content = " + content);
		AGMDebugUtil.logPrint("lnShare():filePath = " + filePath);
		AGMDebugUtil.logPrint("lnShare():url = " + contentUrl);
		// LINE sharing reads no meta-data; it only checks that the app is installed.
		if(AGSLineHelper.getInstance().isInstalled(activity)) {
			// These ifs are not chained with else, but their conditions cannot hold together, so
			// at most one share runs. The URL case ignores the file and sends content plus URL as
			// text.
			if(content!=null && filePath==null && contentUrl==null) {
				AGSLineHelper.getInstance().lnShareText(activity, content);
			}
			if(filePath!=null && contentUrl==null) {
				AGSLineHelper.getInstance().lnShareImage(activity, filePath);
			}
			if(contentUrl!=null) {
				AGSLineHelper.getInstance().lnShareText(activity, (content==null ? "" : content + " ") + contentUrl);
			}
		}else {
			Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "egls_share_ln_uninstalled")), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void twShare(Activity activity, String title, String content, String filePath, String contentUrl) {
		AGMDebugUtil.logPrint("twShare():title = " + title);
		AGMDebugUtil.logPrint("twShare():content = " + content);
		AGMDebugUtil.logPrint("twShare():filePath = " + filePath);
		AGMDebugUtil.logPrint("twShare():contentUrl = " + contentUrl);
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String appKey = appInfo.metaData.getString("twitter_app_key");
			String appSecret = appInfo.metaData.getString("twitter_app_secret");
			String callbackUrl = appInfo.metaData.getString("twitter_callback_url");
			// Key and secret need only be non-null here, so empty strings pass, while
			// getStatusTwitter requires both non-empty. A missing callback URL becomes "".
			if(appKey!=null && appSecret!=null) {
				if(callbackUrl == null) {
					callbackUrl = "";
				}
				TwitterHelper.getInstance().initTWAPI(activity, appKey, appSecret, callbackUrl);
				
				// There is no install check for Twitter; the choice of text, image or web page
				// follows the same rules as WeChat.
				if(content!=null && filePath==null && contentUrl==null) {
					TwitterHelper.getInstance().twShareText(activity, title, content);
				}else if(filePath!=null && contentUrl==null) {
					TwitterHelper.getInstance().twShareImage(activity, title, content, filePath);
				}else if(contentUrl!=null) {
					TwitterHelper.getInstance().twShareWebPage(activity, title, content, filePath, contentUrl);
				}
			}else {
				Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "egls_share_tw_init_fail")), Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	//type (0:home, 1:notice, 2:event, 3:menu, 4:profile)
	public void openNaverCafe(Activity activity, int type, String gameUserId, boolean useVideoRecord, boolean useScreenshot) {
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String clientId = appInfo.metaData.getString("naver_login_client_id");
			String clientSecret = appInfo.metaData.getString("naver_login_client_secret");
			String cafeIdString = appInfo.metaData.getString("naver_cafe_id");
			// A missing or empty cafe ID leaves 0, which fails the positive check below and shows
			// the Naver init-fail toast.
			int cafeId = 0;
			if(cafeIdString!=null && cafeIdString.length() > 0) {
				cafeId = Integer.parseInt(cafeIdString);
			}
			if(clientId!=null && clientSecret!=null && cafeId > 0) {
				AGSNaverHelper.getInstance().initNVAPI(activity, clientId, clientSecret, cafeId);
				// The game user ID is synced only when it is non-empty; otherwise any ID already
				// synced is left as is.
				if(!TextUtils.isEmpty(gameUserId)) {
					Glink.syncGameUserId(activity, gameUserId);
				}
				// The video and screenshot settings are applied before any screen opens, so they
				// take effect for whichever screen starts.
				Glink.setUseVideoRecord(activity, useVideoRecord);
				Glink.setUseScreenshot(activity, useScreenshot);
				// A type that matches none of the AGSNaverHelper constants still runs init and
				// applies the settings, but opens nothing.
				switch (type) {
					case AGSNaverHelper.OPEN_FORUM_IN_HOME:
						Glink.startHome(activity);
						break;
					case AGSNaverHelper.OPEN_FORUM_IN_NOTICE:
						Glink.startNotice(activity);
						break;
					case AGSNaverHelper.OPEN_FORUM_IN_EVENT:
						Glink.startEvent(activity);
						break;
					case AGSNaverHelper.OPEN_FORUM_IN_MENU:
						Glink.startMenu(activity);
						break;
					case AGSNaverHelper.OPEN_FORUM_IN_PROFILE:
						Glink.startProfile(activity);
						break;
				}
			}else {
				Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "egls_share_nv_init_fail")), Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void nvShare(Activity activity, String title, String content, String filePath, String contentUrl) {
		AGMDebugUtil.logPrint("twShare():title = " + title);
		AGMDebugUtil.logPrint("twShare():content = " + content);
		AGMDebugUtil.logPrint("twShare():filePath = " + filePath);
		AGMDebugUtil.logPrint("twShare():contentUrl = " + contentUrl);
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String clientId = appInfo.metaData.getString("naver_login_client_id");
			String clientSecret = appInfo.metaData.getString("naver_login_client_secret");
			String cafeIdString = appInfo.metaData.getString("naver_cafe_id");
			int cafeId = 0;
			if(cafeIdString!=null && cafeIdString.length() > 0) {
				cafeId = Integer.parseInt(cafeIdString);
			}
			// Uses the same Naver config check as openNaverCafe before choosing text, image or web
			// page by the same rules as the other share methods.
			if(clientId!=null && clientSecret!=null && cafeId > 0) {
				AGSNaverHelper.getInstance().initNVAPI(activity, clientId, clientSecret, cafeId);
				
				if(content!=null && filePath==null && contentUrl==null) {
					AGSNaverHelper.getInstance().nvShareText(activity, title, content);
				}else if(filePath!=null && contentUrl==null) {
					AGSNaverHelper.getInstance().nvShareImage(activity, title, content, filePath);
				}else if(contentUrl!=null) {
					AGSNaverHelper.getInstance().nvShareWebPage(activity, title, content, filePath, contentUrl);
				}
			}else {
				Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "egls_share_nv_init_fail")), Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports only whether the manifest holds a non-empty WeChat app ID; it does not check that
	 * the app is installed.
	 */
	public boolean getStatusWeiXin(Activity activity) {
		boolean enabled = false;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String appId = appInfo.metaData.getString("wx_app_id");
			enabled = appId!=null && appId.length() > 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return enabled;
	}
	
	/**
	 * True for any non-empty QQ app ID in the manifest meta-data; the result is false when the
	 * package lookup fails.
	 */
	public boolean getStatusTencent(Activity activity) {
		boolean enabled = false;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String appId = appInfo.metaData.getString("qq_app_id");
			enabled = appId!=null && appId.length() > 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return enabled;
	}
	
	/**
	 * Checks the same wb_app_key that wbShare reads, so a true result means wbShare gets past its
	 * init check.
	 */
	public boolean getStatusWeiBo(Activity activity) {
		boolean enabled = false;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String appId = appInfo.metaData.getString("wb_app_key");
			enabled = appId!=null && appId.length() > 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return enabled;
	}
	
	/**
	 * True when the Facebook SDK application ID meta-data is non-empty; installation is checked
	 * only at share time.
	 */
	public boolean getStatusFacebook(Activity activity) {
		boolean enabled = false;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String appId = appInfo.metaData.getString("com.facebook.sdk.ApplicationId");
			enabled = appId!=null && appId.length() > 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return enabled;
	}
	
	public boolean getStatusTwitter(Activity activity) {
		boolean enabled = false;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String twAppKey = appInfo.metaData.getString("twitter_app_key");
			String twAppSecret = appInfo.metaData.getString("twitter_app_secret");
			// Both key and secret must be non-empty here, which is stricter than the non-null
			// check in twShare.
			enabled = twAppKey!=null && twAppKey.length() > 0 && twAppSecret!=null && twAppSecret.length() > 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return enabled;
	}
	
	public boolean getStatusNaverCafe(Activity activity) {
		boolean enabled = false;
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String clientId = appInfo.metaData.getString("naver_login_client_id");
			String clientSecret = appInfo.metaData.getString("naver_login_client_secret");
			String cafeIdString = appInfo.metaData.getString("naver_cafe_id");
			int cafeId = 0;
			if(cafeIdString!=null && cafeIdString.length() > 0) {
				cafeId = Integer.parseInt(cafeIdString);
			}
			// Matches the check in openNaverCafe and nvShare: client ID and secret non-null and a
			// cafe ID above zero.
			enabled = clientId!=null && clientSecret!=null && cafeId > 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return enabled;
	}
	
	/**
	 * These accessors only forward to each service's own getInstance, so callers can reach those
	 * services through this one entry point.
	 */
	public GoogleSignInHelper getGoogleSignInHelper(){
		return GoogleSignInHelper.getInstance();
	}
	
	public BillingService getBillingService(){
		return BillingService.getInstance();
	}
	
	public FacebookHelper getFacebookHelper() {
		return FacebookHelper.getInstance();
	}
	
	public MyCardService getMyCardService() {
		return MyCardService.getInstance();
	}
	
	public OneStoreService getOneStoreService() {
		return OneStoreService.getInstance();
	}

	public GashService getGashService() {
		return GashService.getInstance();
	}

	public TencentHelper getTencentHelper() {
		return TencentHelper.getInstance();
	}

	public WeiboHelper getWeiboHelper() {
		return WeiboHelper.getInstance();
	}

	public boolean isOpenWechatShare() {
		return isOpenWechatShare;
	}

	/**
	 * Returns the singleton so that setters can be chained, for example
	 * getInstance().setOpenQQShare(true).setOpenWeiboShare(false).
	 */
	public AGSHelper setOpenWechatShare(boolean isOpenWechatShare) {
		this.isOpenWechatShare = isOpenWechatShare;
		return instance;
	}
	
	public boolean isOpenQQShare() {
		return isOpenQQShare;
	}

	public AGSHelper setOpenQQShare(boolean isOpenQQShare) {
		this.isOpenQQShare = isOpenQQShare;
		return instance;
	}

	public boolean isOpenWeiboShare() {
		return isOpenWeiboShare;
	}

	public AGSHelper setOpenWeiboShare(boolean isOpenWeiboShare) {
		this.isOpenWeiboShare = isOpenWeiboShare;
		return instance;
	}

	public boolean isOpenFacebookShare() {
		return isOpenFacebookShare;
	}

	public AGSHelper setOpenFacebookShare(boolean isOpenFacebookShare) {
		this.isOpenFacebookShare = isOpenFacebookShare;
		return instance;
	}

	public boolean isOpenLineShare() {
		return isOpenLineShare;
	}

	public AGSHelper setOpenLineShare(boolean isOpenLineShare) {
		this.isOpenLineShare = isOpenLineShare;
		return instance;
	}

	public boolean isOpenTwitterShare() {
		return isOpenTwitterShare;
	}

	public AGSHelper setOpenTwitterShare(boolean isOpenTwitterShare) {
		this.isOpenTwitterShare = isOpenTwitterShare;
		return instance;
	}
	
	public boolean isOpenNaverCafeShare() {
		return isOpenNaverCafeShare;
	}

	public AGSHelper setOpenNaverCafeShare(boolean isOpenNaverCafeShare) {
		this.isOpenNaverCafeShare = isOpenNaverCafeShare;
		return instance;
	}

	public boolean isGoogleSignedIn() {
		return isGoogleSignedIn;
	}

	/**
	 * Outside sign-in code sets this flag; signInAchievement reads it before connecting the
	 * achievement client.
	 */
	public void setGoogleSignedIn(boolean isGoogleSignedIn) {
		this.isGoogleSignedIn = isGoogleSignedIn;
	}
	
	public ExecutorService getFixedExecutorService() {
		// Each call logs the calling thread's ID and the active thread count, then returns the
		// same shared pool.
		AGMDebugUtil.logPrint("[AGSHelper][getFixedExecutorService():currentThreadId = " + Thread.currentThread().getId() + "]");
		AGMDebugUtil.logPrint("[AGSHelper][getFixedExecutorService():activeCount = " + Thread.activeCount() + "]");
		return fixedExecutorService;
	}
	
}
