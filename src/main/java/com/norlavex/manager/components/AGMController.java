/*
 * Connects an Android game activity to a native script engine. The activity forwards its
 * lifecycle, key, permission and activity-result callbacks to this singleton, which passes them on
 * to the view, video, float and native managers. Script commands arrive as strings or '@'-split
 * arrays and are parsed here, and every answer goes back to the native layer through runScripts.
 * initAGMSetting fills the shared static setting from manifest meta-data, and onCreate,
 * setLibStatusByScript and getRunningAppInfo read it. onCreate registers a broadcast receiver and
 * a media content observer, and onDestroy unregisters both before ending the process.
 */
package com.norlavex.manager.components;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.manager.background.AGMRestartService;
import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.bean.AGMMedia;
import com.norlavex.manager.bean.AGMSetting;
import com.norlavex.manager.https.AGMHttpsUtil;
import com.norlavex.manager.interfaces.AGMInteractionListener;
import com.norlavex.manager.interfaces.OnAGMPermissionActiveCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionClosedCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionContinueCallback;
import com.norlavex.manager.natives.AGMNativeManager;
import com.norlavex.manager.performances.AGMVideoPlayActivity;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMDrawUtil;
import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.manager.utils.AGMServiceUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 *
 * SDK与游戏主要交互类
 *
 */
public class AGMController {

    /**
     * Created lazily by getInstance. It stays null while the current activity does not implement
     * AGMInteractionListener, so each getInstance call retries the check.
     */
    private static AGMController instance = null;

    /**
     * Static, so the values loaded by initAGMSetting live in one object that the constructor and
     * getAGMSetting both use. getAGMSetting creates it on first use.
     */
    private static AGMSetting agmSetting = null;

    /**
     * Set by onCreate. While it is null, onCreate skips all of its setup and handleMessage only
     * logs.
     */
    private AGMNativeHandler agmNativeHandler = null;

    /**
     * The hosting activity, cast to the listener in the constructor. exitGame relies on it to end
     * the game.
     */
    private AGMInteractionListener agmInteractionListener = null;

    /**
     * Created and registered once, in onCreate, for battery and connectivity broadcasts. onDestroy
     * unregisters it.
     */
    private AGMControllerReceiver agmControllerReceiver = null;

    /**
     * Watches the external image store and posts message code 1029 to the handler below when it
     * reports a screenshot.
     */
    private AGMScreenshotContentObserver agmScreenshotContentObserver = null;

    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class,
     * so handleMessage runs on that thread.
     */
    private static Handler agmScreenshotContentObserverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 1029 is handled, which is the same code onCreate passes to the screenshot
            // observer.
            if (msg.what == 1029) {
                // When the message carries no media, the literal text "null" is sent in place of a
                // path.
                String data = "null";
                if (msg.obj != null) {
                    AGMMedia agmMedia = (AGMMedia) msg.obj;
                    data = agmMedia.getData();
                }

                // The script receives the Screenshot code's string form, a '|' and the media data,
                // for example "<code>|/sdcard/Pictures/a.png".
                String parameter = AGMGlobal.AGMOperationCode.Screenshot.toString() + "|" + data;
                AGMController.getInstance().runScripts("Device_operation_callback", parameter);
            }

        }
    };

    /**
     * Called when a requested permission is granted. Every branch logs, and only the overlay
     * permission also starts video display, using the settings that playVideo stored in the helper
     * before it made the request.
     */
    private static OnAGMPermissionActiveCallback onAGMPermissionActiveCallback = new OnAGMPermissionActiveCallback() {

        @Override
        public void onActive(Activity activity, int requestCode) {
            if (requestCode == AGMGlobal.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE) {
                AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onActive():WRITE_EXTERNAL_STORAGE permission actived]");
            } else if (requestCode == AGMGlobal.RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE) {
                AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onActive():READ_EXTERNAL_STORAGE permission actived]");
            } else if (requestCode == AGMGlobal.RUNTIME_PERMISSION_GET_ACCOUNTS) {
                AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onActive():GET_ACCOUNTS permission actived]");
            } else if (requestCode == AGMGlobal.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
                AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onActive():SYSTEM_ALERT_WINDOW permission actived]");
                // The video helper already holds the path, type and view rectangle that playVideo
                // mode 1 set before asking for this permission.
                AGMVideoHelper.getInstance().videoShow();
            }
        }
    };

    /**
     * Called when the user can be asked again. It repeats the same request with the same three
     * callbacks, so the prompt recurs until the permission is granted or closed.
     */
    private static OnAGMPermissionContinueCallback onAGMPermissionContinueCallback = new OnAGMPermissionContinueCallback() {

        @Override
        public void onContinue(Activity activity, int requestCode) {
            AGMTools.requestRuntimePermission(activity, requestCode, onAGMPermissionActiveCallback,
                    onAGMPermissionContinueCallback, onAGMPermissionClosedCallback);
        }
    };

    /**
     * Called when a permission is refused. Refusing either storage permission exits the game.
     * Refusing accounts or the overlay only logs, so after an overlay refusal the video is never
     * shown.
     */
    private static OnAGMPermissionClosedCallback onAGMPermissionClosedCallback = new OnAGMPermissionClosedCallback() {

        @Override
        public void onClosed(Activity activity, int requestCode) {
            if (requestCode == AGMGlobal.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE) {
                AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():WRITE_EXTERNAL_STORAGE permission closed]");
                AGMController.getInstance().exitGame();
            } else if (requestCode == AGMGlobal.RUNTIME_PERMISSION_READ_EXTERNAL_STORAGE) {
                AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():READ_EXTERNAL_STORAGE permission closed]");
                AGMController.getInstance().exitGame();
            } else if (requestCode == AGMGlobal.RUNTIME_PERMISSION_GET_ACCOUNTS) {
                AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():GET_ACCOUNTS permission closed]");
            } else if (requestCode == AGMGlobal.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
                AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():SYSTEM_ALERT_WINDOW permission closed]");
            }
        }
    };

    /**
     * Created on the first onResume that finds a game view, and reused after that.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Synchronized so that concurrent first calls create only one instance. If the activity does
     * not implement AGMInteractionListener, it shows an error toast and returns null.
     */
    public static synchronized AGMController getInstance() {
        if (null == instance) {
            if (!(AGMAdministrator.getActivity() instanceof AGMInteractionListener)) {
                AGMDebugUtil.toast(AGMAdministrator.getActivity(), "AGMERR:001");
                instance = null;
            } else {
                instance = new AGMController();
            }
        }
        return instance;
    }

    /**
     * getInstance has already checked that the activity implements the listener, so the cast
     * cannot fail on that path.
     */
    private AGMController() {
        agmInteractionListener = (AGMInteractionListener) AGMAdministrator.getActivity();
        agmSetting = getAGMSetting();
    }

    /**
     * All setup depends on a non-null handler. With null, only the field is stored and nothing is
     * registered.
     */
    public void onCreate(AGMNativeHandler agmNativeHandler) {
        AGMDebugUtil.logPrint("[AGMController][onCreate():EXECUTE]");
        this.agmNativeHandler = agmNativeHandler;
        if (null != this.agmNativeHandler) {

            // Stops the restart service that restartApp starts, so the service does not keep
            // running after the game has come back up.
            if (AGMServiceUtil.isServiceRunning(AGMAdministrator.getActivity(), AGMRestartService.class
                    .getName(), AGMAdministrator.getPackageName())) {
                AGMServiceUtil.stopPollingService(AGMAdministrator.getActivity(), AGMRestartService.class,
                        "com.norlavex.manager.background.AGMRestartService");
            }

            // The listener sends raw sensor degrees to setOrientation, which switches only between
            // the two landscape orientations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                OrientationEventListener tempOrientationListener = new OrientationEventListener(
                        AGMAdministrator.getActivity()) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        setOrientation(orientation);
                    }
                };
                // The listener is enabled only when the device can report orientation, and
                // otherwise it is simply dropped.
                if (tempOrientationListener.canDetectOrientation()) {
                    tempOrientationListener.enable();
                }
            }

            // Looks up the drawable named "load_bg" by name, stores its id and uses it as the
            // window background during loading.
            agmSetting.setBgImageId(ResourceUtil.getDrawableId(AGMAdministrator.getActivity(), "load_bg"));
            AGMAdministrator.getActivity().getWindow().setBackgroundDrawableResource(agmSetting.getBgImageId());
            // A shortcut is considered only on first start, only when the meta-data flag allows
            // it, and only when the launcher does not already have one.
            if (AGMResManager.getInstance().isFirstStart()) {
                // 标准配置文件配置快捷方式的生成与否
                if (agmSetting.isCreateShortCut()) {
                    if (!AGMSystem.isShortcutInstalled()) {
                        addShortcutToDesktop();
                    }
                }
            }

            AGMViewContainer.getInstance().init();
            // Pushes device and platform strings into the native layer through DemoGLSurfaceView.
            nativeCacheDataInit();
            AGMResManager.getInstance().init();

            // Keeps the screen on while this window is visible, and makes the volume keys control
            // the music stream.
            AGMAdministrator.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AGMAdministrator.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // The null check prevents a second registration if onCreate runs again on the same
            // instance.
            if (null == agmControllerReceiver) {
                agmControllerReceiver = new AGMControllerReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                AGMAdministrator.getActivity().registerReceiver(agmControllerReceiver, filter);
            }

            // Registered with notifyForDescendants false on the external images URI. The code 1029
            // given here must match the code the static handler checks.
            agmScreenshotContentObserver = new AGMScreenshotContentObserver(AGMAdministrator.getActivity(),
                    agmScreenshotContentObserverHandler, 1029);
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            AGMAdministrator.getActivity().getContentResolver().registerContentObserver(imageUri, false,
                    agmScreenshotContentObserver);

            // The video view is created up front so that playVideo mode 1 and the overlay
            // permission callback can show it later.
            AGMVideoHelper.getInstance().createView(AGMAdministrator.getActivity());

            // 开启傻瓜浮标功能
            if (AGMGlobal.isGodModeForRedeemer) {
                AGMFloatManager.getInstance().init(AGMAdministrator.getActivity());
            }

        }
    }

    /**
     * The wake lock is acquired only when a game view exists. FULL_WAKE_LOCK with ON_AFTER_RELEASE
     * keeps the screen lit, and for a short time after release.
     */
    public void onResume() {
        AGMDebugUtil.logPrint("[EglsLibController][onResume():EXECUTE]");
        if (null != AGMViewContainer.getInstance().getGameView()) {
            AGMViewContainer.getInstance().getGameView().onResume();
            AGMViewContainer.getInstance().getGameView().setFullScreen();
            PowerManager pm = (PowerManager) AGMAdministrator.getActivity().getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null) {
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyActivity");
            }
            // Turning off reference counting means that repeated acquires across several resumes
            // are undone by the single release in onPause.
            wakeLock.setReferenceCounted(false);
            // Acquired without a timeout, so it stays held until onPause releases it.
            wakeLock.acquire();
        }
        AGMNativeManager.nativeResume();
        if (null != agmScreenshotContentObserver) {
            agmScreenshotContentObserver.onResume();
        }

        // 傻瓜浮标的onResume处理
        if (AGMGlobal.isGodModeForRedeemer) {
            AGMFloatManager.getInstance().onResume();
        }

        AGMVideoHelper.getInstance().onResume();
    }

    public void onPause() {
        AGMDebugUtil.logPrint("[EglsLibController][onPause():EXECUTE]");
        // The isHeld check makes a pause that comes before any successful acquire a no-op.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }
        AGMNativeManager.nativePause();
        if (null != AGMViewContainer.getInstance().getGameView()) {
            AGMViewContainer.getInstance().getGameView().onPause();
        }

        // 傻瓜浮标的onPause处理
        if (AGMGlobal.isGodModeForRedeemer) {
            AGMFloatManager.getInstance().onPause();
        }

        AGMVideoHelper.getInstance().onPause();
    }

    /**
     * Only the screenshot observer is told about the stop. The receiver and the observer
     * registration stay active until onDestroy.
     */
    public void onStop() {
        AGMDebugUtil.logPrint("[EglsLibController][onStop():EXECUTE]");
        if (null != agmScreenshotContentObserver) {
            agmScreenshotContentObserver.onStop();
        }
    }

    /**
     * Unregisters the receiver and observer and stops rendering, then ends the whole process
     * instead of only finishing the activity.
     */
    public void onDestroy() {
        AGMDebugUtil.logPrint("[EglsLibController][onDestroy():EXECUTE]");
        // 注销receiver
        if (null != agmControllerReceiver) {
            AGMAdministrator.getActivity().unregisterReceiver(agmControllerReceiver);
        }
        if (agmScreenshotContentObserver != null) {
            AGMAdministrator.getActivity().getContentResolver().unregisterContentObserver(agmScreenshotContentObserver);
        }

        if (AGMGlobal.isGodModeForRedeemer) {
            // 傻瓜浮标的onDestory处理
            AGMFloatManager.getInstance().onDestory();
        }

        if (AGMViewContainer.getInstance().getGameView() != null) {
            AGMViewContainer.getInstance().getGameView().finishRender();
        }
        // System.exit terminates the VM, so all static state in this class and the managers is
        // gone on the next launch.
        System.exit(0);
        android.os.Process.killProcess(0);
    }

    public void onNewIntent() {
        AGMDebugUtil.logPrint("[EglsLibController][onNewIntent():EXECUTE]");
        Intent intent = AGMAdministrator.getActivity().getIntent();
        Uri uri = intent.getData();
        if (null != uri) {
            // The URI is stored before the script runs, so later code can read what the game was
            // resumed with.
            AGMAdministrator.setResumeData(uri);
            String scriptName = uri.getQuery();
            String scriptArg = uri.getFragment();
            runScripts(scriptName, scriptArg);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // AGMTools handles results, including the one for request code 111 that playVideo mode 0
        // starts.
        AGMTools.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // AGMTools turns the grant results into calls on the active, continue or closed callbacks
        // passed to requestRuntimePermission.
        AGMTools.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Returns the int result codes that AGMInputKeyControl defines. A first Back press (repeat
     * count 0) while a helper video is shown closes the video and counts as handled, so holding
     * Back does not close it over and over.
     */
    public int onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && AGMVideoHelper.getInstance().isShow()) {
            // 如果是Back键，并且是视频播放器模式
            AGMVideoHelper.getInstance().videoClose();
            return AGMInputKeyControl.KEY_RESULT_TRUE;
        }
        return AGMInputKeyControl.getInstance().onKeyDown(keyCode, event);
    }

    public int onKeyUp(int keyCode, KeyEvent event) {
        return AGMInputKeyControl.getInstance().onKeyUp(keyCode, event);
    }

    public void runScripts(String scriptsName, String parameter) {
        // Both arguments go straight to the native layer without any check.
        AGMNativeManager.nativeRunScript(scriptsName, parameter);
    }

    public void runScripts(String scriptsName, byte[] dataArray) {
        // With a null array the script is not run at all, so it gets no callback, only an error
        // log.
        if (null != dataArray) {
            AGMNativeManager.nativeRunScript(scriptsName, dataArray);
        } else {
            AGMDebugUtil.logErrorPrint("EglsLibController:runScripts():dataArray is null");
        }
    }

    /**
     * Sets the static script status flag and sends "version@loginMode@payMode". For example,
     * version 5, login mode 1 and pay mode 2 give "5@1@2".
     */
    public void setLibStatusByScript() {
        AGMGlobal.STATUS_SCRIPT = true;
        String str = "" + agmSetting.getLibVersion() + "@" + agmSetting.getLoginMode() + "@" + agmSetting.getPayMode();
        runScripts("integration_lib_set", str);

    }

    /**
     * Uses the same query-as-script, fragment-as-argument rule as onNewIntent, applied to the
     * stored launch data. Nothing happens when there is none.
     */
    public void sendInitData() {
        Uri myURI = AGMAdministrator.getInitData();
        if (myURI != null) {
            String scriptName = myURI.getQuery();
            String scriptArg = myURI.getFragment();
            runScripts(scriptName, scriptArg);
        }

    }

    /**
     * val is laid out as [1] "get" or "post", [2] timeout, [3] callback script and [4] index, and
     * the address starts at val[index+1]. The work runs on a new thread, so runScripts is called
     * from that thread. A non-numeric timeout or index throws inside the thread, and no callback
     * is sent.
     */
    public void httpsGetData(final String[] val) {
        new Thread() {
            @Override
            public void run() {
                String content;
                int length = val.length;
                String type = val[1];
                int timeOut = Integer.parseInt(val[2]);
                String scriptName = val[3];
                int index = Integer.parseInt(val[4]);
                content = val[index + 1];

                // 地址中含有分隔符'@'时重新拼接
                if (length > (index + 2)) {
                    for (int i = index + 1; i < length - 1; i++) {
                        content += "@" + val[i + 1];
                    }

                }
                if (type.equals("get")) {
                    runScripts(scriptName, AGMHttpsUtil.httpsGetByteArray(timeOut, content));
                } else if (type.equals("post")) {
                    // For POST, the query is removed from the URL and sent as form pairs. The URL
                    // is rebuilt from scheme, raw authority and path, which drops the fragment. A
                    // malformed address makes URI.create throw.
                    URI uri;
                    uri = URI.create(content);
                    content = uri.getScheme() + "://" + uri.getRawAuthority() + uri.getPath();
                    String[] urlPaires = uri.getQuery() == null ? new String[0] : uri.getQuery().split("&");
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    for (int i = 0; i < urlPaires.length; i++) {
                        // Pairs split on '='. "a=1" becomes (a,1); "flag" and "a=" both become
                        // (name,"") because split drops a trailing empty part; "a=1=2" keeps only
                        // (a,1).
                        String[] group = urlPaires[i].split("=");
                        String name = "";
                        String value = "";
                        if (group.length != 1) {
                            name = group[0];
                            value = group[1];
                        } else {
                            name = group[0];
                        }
                        params.add(new BasicNameValuePair(name, value));
                    }
                    runScripts(scriptName, AGMHttpsUtil.httpsPostByteArray(timeOut, content, params));
                }
            }
        }.start();
    }

    /**
     * val[1..7] hold type, source path, destination path, x offset, y offset, intention type and a
     * parameter string. A bad number throws to the caller. A JSONException from the parameter
     * string is only printed.
     */
    public void doImageWithPath(String[] val) {
        int doImageType = Integer.parseInt(val[1]);
        String srcPath = val[2];
        String dstPath = val[3];
        int offX = Integer.parseInt(val[4]);
        int offY = Integer.parseInt(val[5]);
        int intentionType = Integer.parseInt(val[6]);
        String paramStr = val[7];
        try {
            AGMDrawUtil.doImage(AGMAdministrator.getActivity(), doImageType, srcPath, dstPath, offX, offY, intentionType,
                    paramStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doSysShare(AGMCommander.SystemShareCmd cmd) {
        int shareMode = cmd.getShareContentMode();
        String activityTitle = cmd.getSystemDialogTitle();
        String msgTitle = cmd.getShareContentTitle();
        String msgText = cmd.getShareContentText();
        String imgPath = cmd.getShareContentImage();
        // The image path from the command is appended directly to the resource root, with no
        // separator added, unlike the local path in playVideo.
        imgPath = AGMFileUtil.getResRootDir() + imgPath;
        AGMSystem.share(shareMode, activityTitle, msgTitle, msgText, imgPath);
    }

    /**
     * Starts the restart service and then exits. On the next launch, onCreate stops that service
     * if it is still running.
     */
    public void restartApp() {
        // 启动重启服务
        AGMServiceUtil.startRestartService(AGMAdministrator.getActivity(), 1, AGMRestartService.class,
                "com.norlavex.manager.background.AGMRestartService");
        // 结束游戏
        exitGame();
    }

    /**
     * msgArr is laid out as [1] path, [2] type, [3] optional isLocalFile (default true), [4]
     * optional actionType (default 0), [5..9] rectangle and mode, and [10] an end callback script.
     * With fewer than 3 entries nothing happens. For example, {"play","intro.mp4","1"} plays the
     * root-relative file full screen in a separate activity.
     */
    public void playVideo(String[] msgArr) {
        if (msgArr.length >= 3) {
            final int videoType = Integer.parseInt(msgArr[2]);
            boolean isLocalFile = true;
            if (msgArr.length > 3) {
                isLocalFile = Boolean.parseBoolean(msgArr[3]);
            }
            String videoPath;
            if (isLocalFile) {
                // A local name is resolved under the resource root, while a remote path such as a
                // URL is used unchanged.
                videoPath = AGMFileUtil.getResRootDir() + File.separator + msgArr[1];
            } else {
                videoPath = msgArr[1];
            }

            int actionType = 0;
            if (msgArr.length > 4) {
                actionType = Integer.parseInt(msgArr[4]);
            }

            // 初始化视频播放器的ViewRect
            float scaleX = 0.0f;
            float scaleY = 0.0f;
            float scaleW = 1.0f;
            float scaleH = 1.0f;
            // 视频模式：0另起Activity播放，1通过AGMVideoHelper播放
            int videoMode = 0;
            // The rectangle fractions and the mode are read only when all five are present. A
            // message with 6 to 9 entries keeps the full-screen rectangle and mode 0.
            if (msgArr.length > 9) {
                scaleX = Float.parseFloat(msgArr[5]);
                scaleY = Float.parseFloat(msgArr[6]);
                scaleW = Float.parseFloat(msgArr[7]);
                scaleH = Float.parseFloat(msgArr[8]);
                videoMode = Integer.parseInt(msgArr[9]);
            }

            // 获取视频播放完成时的回调脚本
            String videoEndCallbackScriptName = "";
            if (msgArr.length > 10) {
                videoEndCallbackScriptName = msgArr[10];
            }

            switch (videoMode) {
                case 0:
                    // Mode 0 passes everything to the player activity except the end callback
                    // name. Its result comes back through onActivityResult with request code 111.
                    Intent playIntent = new Intent(AGMAdministrator.getActivity(), AGMVideoPlayActivity.class);
                    playIntent.putExtra("videoPath", videoPath);
                    playIntent.putExtra("videoType", videoType);
                    playIntent.putExtra("isLocalFile", isLocalFile);
                    playIntent.putExtra("actionType", actionType);
                    playIntent.putExtra("scaleX", scaleX);
                    playIntent.putExtra("scaleY", scaleY);
                    playIntent.putExtra("scaleW", scaleW);
                    playIntent.putExtra("scaleH", scaleH);
                    AGMAdministrator.getActivity().startActivityForResult(playIntent, 111);
                    break;

                case 1:
                    // In mode 1, actionType -1 or 0 configures the helper and asks for the overlay
                    // permission, and playback starts only from the granted callback. actionType 1
                    // closes the video, and any other value does nothing.
                    if (actionType == -1 || actionType == 0) {
                        AGMVideoHelper.getInstance().setVideoPath(videoPath).setVideoType(videoType).setActionType(
                                actionType).setScaleX(scaleX).setScaleY(scaleY).setScaleW(scaleW).setScaleH(scaleH)
                                .setVideoEndCallbackScriptName(videoEndCallbackScriptName);
                        AGMTools.requestRuntimePermission(AGMAdministrator.getActivity(),
                                AGMGlobal.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW, onAGMPermissionActiveCallback, onAGMPermissionContinueCallback,
                                onAGMPermissionClosedCallback);
                    } else if (actionType == 1) {
                        AGMVideoHelper.getInstance().videoClose();
                    }

                    break;

                default:
                    break;
            }
        }
    }

    public void exitGame() {
        // The activity decides how to exit. This is also the path that refusing a storage
        // permission takes.
        getLibInterface().exit();
    }

    public void handleMessage(String msg) {
        // The same error text is logged whether the message or the handler is null.
        if (msg != null && agmNativeHandler != null) {
            agmNativeHandler.handleMessage(AGMCommander.create(msg));
        } else {
            AGMDebugUtil.logErrorPrint("agmNativeHandler = null");
        }
    }

    /**
     * Sends the running app names with all whitespace removed, to the script named in val[1] when
     * one is given. Otherwise a default script is chosen by game type. That default name is the
     * only difference between the two branches.
     */
    public void getRunningAppInfo(String[] val) {
        String runningAppInfoStr = AGMBridge.getRunningApkName(AGMAdministrator.getActivity());

        if (agmSetting.getGameType() == AGMGlobal.TYPE_ARMED_WARRIORS) {
            if (null != val && val.length > 1) {
                runScripts(val[1], "" + runningAppInfoStr.replaceAll("\\s*", ""));
            } else {
                runScripts("game_getRunningApkName", "" + runningAppInfoStr.replaceAll("\\s*", ""));
            }
        } else {
            if (null != val && val.length > 1) {
                runScripts(val[1], "" + runningAppInfoStr.replaceAll("\\s*", ""));
            } else {
                runScripts("Platform_getRunningAppCallBack", runningAppInfoStr.replaceAll("\\s*", ""));
            }
        }
    }

    /**
     * The installed app names are sent, with whitespace removed, only when val[1] names a callback
     * script. Otherwise nothing is sent.
     */
    public void getInstalledAppInfo(String[] val) {
        String installedAppInfoStr = AGMBridge.getInstalledApkName(AGMAdministrator.getActivity(), true);
        if (null != val && val.length > 1) {
            runScripts(val[1], "" + installedAppInfoStr.replaceAll("\\s*", ""));
        }
    }

    /**
     * val[1] is the callback and val[2] is a package name. The reply is "package@label" with
     * whitespace removed, for example "com.example.app@My Game" becomes "com.example.app@MyGame".
     */
    public void getAPKLabelName(String val[]) {
        if (null != val && val.length > 2) {
            String apkLabelName = AGMBridge.getApkLabel(AGMAdministrator.getActivity(), val[2]);
            String paramStr = val[2] + "@" + apkLabelName;
            runScripts(val[1], paramStr.replaceAll("\\s*", ""));
        }
    }

    public AGMInteractionListener getLibInterface() {
        return agmInteractionListener;
    }

    /**
     * Creates the setting on first use. Because the field is static, the constructor and
     * initAGMSetting share this one object.
     */
    public AGMSetting getAGMSetting() {
        if (null == agmSetting) {
            agmSetting = new AGMSetting();
        }
        return agmSetting;
    }

    /**
     * Each value is read from the application meta-data, and any exception, such as a null
     * meta-data bundle, falls back to a default. Bundle.getInt and getBoolean return 0 and false
     * for a key that is missing from an existing bundle, so the catch defaults apply only when the
     * read itself fails.
     */
    public void initAGMSetting() {
        // 初始化lib版本
        int libVersion;
        try {
            libVersion = AGMAdministrator.getApplicationMetaInfo(AGMAdministrator.getActivity()).metaData.getInt("lib_version");
            if (libVersion != AGMGlobal.LIB_VERSION) {
                getAGMSetting().setLibVersion(libVersion);
            } else {
                getAGMSetting().setLibVersion(AGMGlobal.LIB_VERSION);
            }
        } catch (Exception e) {
            libVersion = AGMGlobal.LIB_VERSION;
            getAGMSetting().setLibVersion(AGMGlobal.LIB_VERSION);
        }
        AGMDebugUtil.logPrint("[AGMController][initAGMSetting():libVersion = " + libVersion + "]");
        // 初始化登录类型
        int loginMode = AGMGlobal.LOGIN_MODE_OFFICAL;
        try {
            loginMode = AGMAdministrator.getApplicationMetaInfo(AGMAdministrator.getActivity()).metaData.getInt("login_mode");
            if (loginMode == AGMGlobal.LOGIN_MODE_OFFICAL) {
                getAGMSetting().setLoginMode(AGMGlobal.LOGIN_MODE_OFFICAL);
            } else if (loginMode == AGMGlobal.LOGIN_MODE_SDK) {
                getAGMSetting().setLoginMode(AGMGlobal.LOGIN_MODE_SDK);
            }
        } catch (Exception e) {
            getAGMSetting().setLoginMode(AGMGlobal.LOGIN_MODE_OFFICAL);
        }
        AGMDebugUtil.logPrint("[AGMController][initAGMSetting():loginMode = " + loginMode + "]");
        // 初始化支付类型
        int payMode = AGMGlobal.PAY_MODE_SDK;
        try {
            payMode = AGMAdministrator.getApplicationMetaInfo(AGMAdministrator.getActivity()).metaData.getInt("pay_mode");
            if (payMode == AGMGlobal.PAY_MODE_OFFICAL) {
                getAGMSetting().setPayMode(AGMGlobal.PAY_MODE_OFFICAL);
            } else if (payMode == AGMGlobal.PAY_MODE_SDK) {
                getAGMSetting().setPayMode(AGMGlobal.PAY_MODE_SDK);
            }
        } catch (Exception e) {
            getAGMSetting().setPayMode(AGMGlobal.PAY_MODE_SDK);
        }
        AGMDebugUtil.logPrint("[AGMController][initAGMSetting():payMode = " + payMode + "]");
        // 初始化支持创建快捷方式
        boolean isEnable;
        try {
            isEnable = AGMAdministrator.getApplicationMetaInfo(AGMAdministrator.getActivity()).metaData.getBoolean(
                    "enable_shortcut");
            getAGMSetting().setCreateShortCut(isEnable);
        } catch (Exception e) {
            isEnable = false;
            getAGMSetting().setCreateShortCut(false);
        }
        AGMDebugUtil.logPrint("[AGMController][initAGMSetting():enableShortcut = " + isEnable + "]");
        // 初始化游戏类型
        int gameType = AGMGlobal.TYPE_NORMAL;
        try {
            gameType = AGMAdministrator.getApplicationMetaInfo(AGMAdministrator.getActivity()).metaData.getInt("game_type");
            if (gameType == AGMGlobal.TYPE_ARMED_WARRIORS)
                getAGMSetting().setGameType(AGMGlobal.TYPE_ARMED_WARRIORS);
            else
                getAGMSetting().setGameType(AGMGlobal.TYPE_NORMAL);
        } catch (Exception e) {
            getAGMSetting().setGameType(AGMGlobal.TYPE_NORMAL);
        }
        AGMDebugUtil.logPrint("[AGMController][initAGMSetting():gameType = " + gameType + "]");

        // Reset to true so that a failed read logs the same value the catch stores. These two
        // flags go into AGMResManager statics, not into the setting.
        isEnable = true;
        try {
            isEnable = AGMAdministrator.getApplicationMetaInfo(AGMAdministrator.getActivity()).metaData.getBoolean(
                    "enable_pro_title");
            AGMResManager.IS_SHOW_PRO_TITLE = isEnable;
        } catch (Exception e) {
            AGMResManager.IS_SHOW_PRO_TITLE = true;
        }
        AGMDebugUtil.logPrint("[AGMController][initAGMSetting():enableProTitle = " + isEnable + "]");

        isEnable = true;
        try {
            isEnable = AGMAdministrator.getApplicationMetaInfo(AGMAdministrator.getActivity()).metaData.getBoolean(
                    "enable_pro_msg");
            AGMResManager.IS_SHOW_PRO_MSG = isEnable;
        } catch (Exception e) {
            AGMResManager.IS_SHOW_PRO_MSG = true;
        }
        AGMDebugUtil.logPrint("[AGMController][initAGMSetting():enableProMsg = " + isEnable + "]");

        // A failed read stores false, and the log reflects the same value.
        try {
            isEnable = AGMAdministrator.getApplicationMetaInfo(AGMAdministrator.getActivity()).metaData.getBoolean(
                    "use_sdk_exit_method");
            getAGMSetting().setUseSDKExitMethod(isEnable);
        } catch (Exception e) {
            isEnable = false;
            getAGMSetting().setUseSDKExitMethod(false);
        }
        AGMDebugUtil.logPrint("[AGMController][initAGMSetting():useSDKExitMethod = " + isEnable + "]");
    }

    public AGMNativeHandler getAGMNativeHandler() {
        return agmNativeHandler;
    }

    /**
     * Each value is pushed to the native layer as a key/value string. An exception stops the
     * remaining keys and shows an error toast, but keys already set are kept.
     */
    private void nativeCacheDataInit() {
        AGMDebugUtil.logPrint("[AGMController][nativeCacheDataInit():EXECUTE]");
        try {
            // Turns on native logging in either flag mode.
            if (AGMGlobal.isGodModeForGoodGuy || AGMGlobal.isGodModeForRedeemer) {
                DemoGLSurfaceView.setNativeString("log", "true");
            }

            DemoGLSurfaceView.setNativeString("macAddress", AGMBridge.getFreeAccount(AGMAdministrator.getActivity()));
            DemoGLSurfaceView.setNativeString("platform", AGMBridge.getPlatform());
            DemoGLSurfaceView.setNativeString("platformDevice", AGMBridge.getPlatformDevice());
            DemoGLSurfaceView.setNativeString("platformVersion", AGMBridge.getPlatformVersion());
            DemoGLSurfaceView.setNativeString("uid", AGMSystem.getUniqueNumber(AGMAdministrator.getActivity()));
            DemoGLSurfaceView.setNativeString("wifi", AGMBridge.getWifiStateStr(AGMAdministrator.getActivity()));
            DemoGLSurfaceView.setNativeString("path", AGMFileUtil.getResRootDir());

            DemoGLSurfaceView.setNativeString("serial", String.valueOf(Build.SERIAL));
            DemoGLSurfaceView.setNativeString("sdkVersion", AGMAdministrator.getChannelSDKVersion());
            DemoGLSurfaceView.setNativeString("eglsAppId", AGMAdministrator.getChannelEglsAppId());
            DemoGLSurfaceView.setNativeString("platformTotalMemory", String.valueOf(AGMSystem
                    .getPlatformTotalMemory(AGMAdministrator.getActivity())));
            DemoGLSurfaceView.setNativeString("platformAvailableMemory", String.valueOf(AGMSystem
                    .getPlatformAvailableMemory(AGMAdministrator.getActivity())));
            DemoGLSurfaceView.setNativeString("platformCPU", AGMSystem.getPlatformCPU());
            DemoGLSurfaceView.setNativeString("platformCPUMaxFreq", AGMSystem.getPlatformCPUMaxFreq());
            DemoGLSurfaceView.setNativeString("platformCoreNum", String.valueOf(AGMSystem
                    .getPlatformCoreNum()));
            DemoGLSurfaceView.setNativeString("platformGPUMaxFreq", String.valueOf(AGMSystem
                    .getPlatformGPUMaxFreq()));
            DemoGLSurfaceView.setNativeString("platformIsRoot", String.valueOf(AGMSystem.isRootSystem()));

            // The device locale string, such as "en_US", is compared with each AGMGameLocale
            // constant's string form. The position of the first match is sent, so a match with the
            // third constant gives "2". With no match, defaultLanguageIndex is never set.
            String platformLocale = Locale.getDefault().toString();
            DemoGLSurfaceView.setNativeString("platformLocale", platformLocale);
            for (int i = 0; i < AGMGlobal.AGMGameLocale.values().length; i++) {
                if (platformLocale.equals(AGMGlobal.AGMGameLocale.values()[i].toString())) {
                    DemoGLSurfaceView.setNativeString("defaultLanguageIndex", String.valueOf(i));
                    AGMDebugUtil.logPrint("defaultLanguageIndex = " + i);
                    break;
                }
            }

            DemoGLSurfaceView.setNativeString("platformIsEmulator", String.valueOf(AGMSystem
                    .isEmulator()));

        } catch (Exception e) {
            AGMDebugUtil.toast(AGMAdministrator.getActivity(), "AGMERR:003");
            e.printStackTrace();
        }
    }

    /**
     * 设置屏幕方向
     *
     * @param rotation
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void setOrientation(int rotation) {
        // 判断是否为'横向显示'
        if (AGMAdministrator.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 向左转 ->ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            if (rotation >= 70 && rotation <= 110) {
                AGMAdministrator.getActivity()
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }

        } else if (AGMAdministrator.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // 向右转 ->ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            if (rotation >= 250 && rotation <= 290) {
                AGMAdministrator.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Listens for the battery and connectivity actions registered in onCreate.
     */
    private class AGMControllerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int percent = -1;
                // The percentage is computed only when both extras are valid. For example, level
                // 45 with scale 50 gives 90. Missing extras send -1.
                if (level >= 0 && scale > 0)
                    percent = (level * 100) / scale;
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                // While charging, "charging" replaces the percentage.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    DemoGLSurfaceView.setNativeString("batteryState", "charging");
                } else {
                    DemoGLSurfaceView.setNativeString("batteryState", String.valueOf(percent));
                }
                // Pushes the updated strings to the native layer after each battery change.
                DemoGLSurfaceView.uploadNativeString();
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A network change goes through the same command path that script messages use.
                handleMessage("3969");
            }
        }
    }

    /**
     * Sends the launcher's install-shortcut broadcast, named after the app and using the drawable
     * named "icon".
     */
    private void addShortcutToDesktop() {
        // 创建快捷方式的广播
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建快捷方式
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, AGMAdministrator.getAppName());
        Parcelable icon = Intent.ShortcutIconResource.fromContext(AGMAdministrator.getActivity(), ResourceUtil
                .getDrawableId(AGMAdministrator.getActivity(), "icon"));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // The MAIN action and LAUNCHER category make the shortcut open the current activity class
        // the same way the app icon does.
        Intent launchIntent = new Intent(AGMAdministrator.getActivity(), AGMAdministrator.getActivity().getClass());
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        AGMAdministrator.getActivity().sendBroadcast(shortcut);
    }
}
