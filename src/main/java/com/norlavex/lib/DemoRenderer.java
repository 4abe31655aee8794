/*
 * Drives each frame of the GL view and links the Android side to the native game. On the first
 * surface change it measures the display, sets the viewport, starts a thread that polls native
 * messages, and initialises the native side once. Each frame is throttled to a fixed interval and
 * rendered natively. The native input state then decides whether to show or hide the text input
 * view or handle an exit request. Static rocker fields set from outside become native rocker calls
 * each frame.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.components.AGMController;
import com.norlavex.manager.components.AGMGlobal;
import com.norlavex.manager.components.AGMInputKeyControl;
import com.norlavex.manager.components.AGMViewContainer;
import com.norlavex.manager.natives.AGMNativeManager;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMDialogUtil;
import com.norlavex.platform.utils.ResourceUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView.Renderer, it can execute the GLSurfaceView.Render method.
 */
public class DemoRenderer implements GLSurfaceView.Renderer, Runnable {

	/**
	 * Read on the GL thread in onDrawFrame; rocker input is forwarded only while this is true and
	 * the game type is TYPE_ARMED_WARRIORS.
	 */
	public static boolean IS_OPEN_ROCKER = false;
	public static int rockerCurrentX = 0;
	public static int rockerCurrentY = 0;

	private Thread mThread;
	/**
	 * Static, so the most recently constructed renderer's view and activity are the ones every
	 * instance uses.
	 */
	private static SurfaceView mSurfaceView = null;
	private static Activity mActivity = null;
	
	private int mWinWidth = 0;
	private int mWinHeight = 0;
	private boolean isInitNativeDone = false;
	private boolean isExitGame = false;
	/**
	 * Time the previous frame began, in milliseconds; it starts at 0, so the first frame never
	 * sleeps.
	 */
	private long mTime = 0;
	private WindowManager mWindowManager = null;
	/**
	 * Milliseconds between frame starts; it is 20 unless EGLS_FPS_LIMIT sets it.
	 */
	private int mFpsInterval = 20;

	private int testFlag = 0;
	/**
	 * Short and long side of the display once onSurfaceChanged has run, -1 before that.
	 */
	private int limitX = -1;
	private int limitY = -1;	
	
	/**
	 * Constructor.
	 * 
	 * @param surfaceView SurfaceView
	 * @param mainActivity Demo Activity
	 */
	public DemoRenderer(SurfaceView surfaceView, Activity mainActivity){

		if(AGMAdministrator.getApplicationMetaInfo(mainActivity).metaData != null){
			int fpsLimit = AGMAdministrator.getApplicationMetaInfo(mainActivity).metaData.getInt("EGLS_FPS_LIMIT");		
			// Only limits from 1 to 99 are used, and integer division gives 1000/30 = 33 ms or
			// 1000/60 = 16 ms; a missing entry reads as 0 and keeps 20 ms.
			if(fpsLimit > 0 && fpsLimit < 100){
				mFpsInterval = 1000/fpsLimit;
			}
		}
		mActivity = mainActivity;
		mSurfaceView = surfaceView;
		AGMDebugUtil.logPrint("[DemoRenderer][fps = "+mFpsInterval+"]");
	}


	/**
	 * Finish the GLSurfaceView render.
	 */
	public void finishRender(){
		AGMDebugUtil.logPrint("[DemoRenderer][finishRender():EXECUTE]");
		// Setting the flag first makes any later onDrawFrame skip its work; the process is then
		// killed, so nothing after killProcess runs.
		isExitGame =true;
		AGMNativeManager.nativeDone();
		AGMDebugUtil.logPrint("[DemoRenderer][finishRender():kill process]");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 
	 * GLSurface Create.
	 * 
	 *  @param gl Determines the interface to the drawing being  rendered to.
	 *  @param config Use this configuration to set a Surface
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceCreated():EXECUTE]");
		AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceCreated():isInitNativeDone = "+isInitNativeDone+"]");
		// On the first creation native init has not run yet, so nothing happens; on a later
		// recreated context, earlier GL objects are gone and the native side reloads at the last
		// known size.
		if(isInitNativeDone ){
			AGMNativeManager.nativeReload(mWinWidth, mWinHeight);
		} 
	}

	/** 
	 * GLSurface Change.
	 * 
	 *  @param gl Determines the interface to the drawing being  rendered to.
	 *  @param w Viewport of GLSurfaceView
	 *  @param h Viewport of GLSurfaceView
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():EXECUTE]");
		AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():w = "+w+"]");
		AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():h = "+h+"]");

		boolean isReset = true;
		// Below API 17 the size comes from DisplayMetrics; from 17 on it comes from
		// Display.getSize.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics dm = new DisplayMetrics();
			mWindowManager = mActivity.getWindowManager();
			mWindowManager.getDefaultDisplay().getMetrics(dm);
			int pixelsX = dm.widthPixels;
			int pixelsY = dm.heightPixels;

			// Swaps with arithmetic so the shorter side ends up in pixelsX.
			if (pixelsX > pixelsY) {
				pixelsX = pixelsX + pixelsY;
				pixelsY = pixelsX - pixelsY;
				pixelsX = pixelsX - pixelsY;
			}

			limitX = pixelsX;
			limitY = pixelsY;
		} else {
			Point point = new Point();
			mWindowManager = mActivity.getWindowManager();
			mWindowManager.getDefaultDisplay().getSize(point);
			
			limitX = point.x;
			limitY = point.y;
		}

		// Arithmetic swap so limitX holds the shorter side: 1920 and 1080 give limitX 3000, then
		// limitY 1920, then limitX 1080.
		if (limitX > limitY) {
			limitX = limitX + limitY;
			limitY = limitX - limitY;
			limitX = limitX - limitY;
		}

		mWinWidth = mSurfaceView.getWidth();
		mWinHeight = mSurfaceView.getHeight();
		// A surface taller than the display's short side skips the viewport and native resize:
		// with a 1080x1920 display, a 1920x1080 surface keeps isReset true, and a 1080x1920 one
		// sets it false.
		if (mWinHeight > limitX) { // Landscape
			AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():PORTRAIT -> LANDSCAPE]");
			isReset = false;
		}

		if (isReset) {
			// The longer side is passed first, so a 1080x1920 surface gets a 1920x1080 viewport.
			if (mWinWidth < mWinHeight) { // Portrait
				gl.glViewport(0, 0, mWinHeight, mWinWidth);
			} else { // Landscape
				gl.glViewport(0, 0, mWinWidth, mWinHeight);
			}
		}
		
		// The input view is a UI widget, so it is resized on the UI thread rather than the GL
		// thread.
		AGMAdministrator.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AGMViewContainer.getInstance().changeInputView(mWinWidth, mWinHeight);
			}
		});
		
		// The null check starts the message thread only on the first surface change.
		if(mThread == null){
			mThread = new Thread(this);
			mThread.start();			
		}		

		if(!isInitNativeDone){
			AGMInputKeyControl.getInstance().init(mWinWidth, mWinHeight);
			if(AGMNativeManager.getLibLoadState()){
				// Spins on the GL thread until native init reports done for this size; no frame is
				// drawn meanwhile.
				while (!AGMNativeManager.isInitNativeDone(mWinWidth, mWinHeight)) {
					AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():native initializing]");
				}
				// The asset manager goes to native code only when the library version is above 1
				// and the native side reports a JNI interface version above 0.
				if(AGMController.getInstance() != null && AGMController.getInstance().getAGMSetting().getLibVersion() > 1){
					int jniInterfaceVer = nativeGetJniInterfaceVersion();
					AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():jniInterfaceVer = "+jniInterfaceVer+"]");
					if(jniInterfaceVer > 0){
						nativeSetAssetMgr(AGMAdministrator.getActivity().getAssets());
					}
				}
				if(isReset){
					AGMDebugUtil.logPrint("[DemoRenderer][onSurfaceChanged():native will be reset]");
					if (mWinWidth < mWinHeight) { // Portrait
						AGMNativeManager.nativeResize(mWinHeight, mWinWidth);
					} else { // Landscape
						AGMNativeManager.nativeResize(mWinWidth, mWinHeight);
					}
				}
			}
			// Set even when the native library is not loaded, so init is not tried again on later
			// surface changes.
			isInitNativeDone = true;
		}
		// A zero width clears the flag so the next surface change runs init again.
		if (mWinWidth == 0){
			isInitNativeDone = false;
		}
	}

	/** 
	 * GLSurface Drawing.
	 * 
	 *  @param gl Determines the interface to the drawing being  rendered to.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {

		if(!isExitGame){
			long passTime = System.currentTimeMillis()-mTime;
			// Sleeps for the rest of the interval: with 33 ms and 10 ms since the last frame
			// began, it sleeps 23 ms. mTime is read after the sleep, so the next interval counts
			// from this frame's start.
			if(mFpsInterval > 0 && passTime <= mFpsInterval){
				try {
					Thread.sleep(mFpsInterval-passTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mTime = System.currentTimeMillis();
			AGMInputKeyControl.getInstance().calculateMousePos();

			AGMNativeManager.nativeRender();
			// State 1 shows the input view with the native text, 2 hides it, and 3 is an exit
			// request; UI changes go through runOnUiThread.
			int inputState = AGMNativeManager.nativeGetInputState();
			if(inputState == 1){
				AGMAdministrator.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						AGMViewContainer.getInstance().showInputView(AGMNativeManager.nativeGetInputString(), 0, 1024);
					}
				});
			}else if(inputState == 2){
				AGMAdministrator.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						AGMViewContainer.getInstance().hideInputView();
					}
				});
			}else if(inputState == 3){
				int type = AGMController.getInstance().getAGMSetting().getGameType();
				boolean isUseSDKExitMethod = AGMController.getInstance().getAGMSetting().isUseSDKExitMethod();

				switch (type) {
				case AGMGlobal.TYPE_ARMED_WARRIORS:
					// With isUseSDKExitMethod set, the exit goes to the controller as message
					// "1024"; otherwise this game type shows a confirm dialog and every other type
					// runs the System_showExitDialog script.
					if(isUseSDKExitMethod){
						AGMController.getInstance().handleMessage("1024");
					}else{
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Title and message are looked up in resources by name; a failed
								// lookup falls back to the English default.
								String titleStr = null;
								try {
									titleStr = AGMAdministrator.getActivity().getResources()
											.getString(ResourceUtil.getStringId(AGMAdministrator.getActivity(), "egls_agm_text_tip"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (titleStr == null) {
									titleStr = "Tip";
								}

								String warnStr = null;
								try {
									warnStr = AGMAdministrator.getActivity().getResources()
											.getString(ResourceUtil.getStringId(AGMAdministrator.getActivity(), "egls_agm_talk_exitgame"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (warnStr == null) {
									warnStr = "Will you exit game?";
								}

								AGMDialogUtil.showDialog(AGMAdministrator.getActivity(), titleStr, warnStr, null,
										new AGMDialogUtil.AGMDialogCallBack() {
									@Override
									public void dialogCallBack(DialogInterface dialog, int which) {
										AGMController.getInstance().exitGame();
									}
								}, null, new AGMDialogUtil.AGMDialogCallBack() {
									@Override
									public void dialogCallBack(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
							}
						});
					}
					break;

				default:
					if(isUseSDKExitMethod){
						AGMController.getInstance().handleMessage("1024");
					}else{
						AGMController.getInstance().runScripts("System_showExitDialog", 0+"");
					}
					break;
				}
			}
			if(IS_OPEN_ROCKER && AGMController.getInstance().getAGMSetting().getGameType() == AGMGlobal.TYPE_ARMED_WARRIORS ){
				// Sends only when either axis is beyond 4000 in magnitude: (5000, 0) is sent,
				// (3000, 3000) is not.
				if(Math.abs(rockerCurrentX) > 4000||Math.abs(rockerCurrentY) > 4000)
				DemoGLSurfaceView.nativeKeyRock(rockerCurrentX,rockerCurrentY);
			}
		}
	}

	@Override
	public void run() {
		String msg;
		while(true){
			try {
				msg = AGMNativeManager.nativeGetMessage();
				if(!TextUtils.isEmpty(msg)){
					AGMController.getInstance().handleMessage(msg);
				}
				Thread.sleep(20);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * JNI methods bound from the native library; nativeGetJniInterfaceVersion and
	 * nativeSetAssetMgr are called directly from onSurfaceChanged.
	 */
	public static native boolean nativeInit(int width, int height);
	public static native void nativeRender();
	public static native void nativeResize(int width, int height);
	public static native void nativeReload(int width, int height);
	public static native void nativeDone();

	public static native String nativeGetWord(int id);
	public static native String nativeGetWords(String key);
	public static native int nativeGetInputState();
	public static native String nativeGetInputString();
	public static native String nativeGetMessage();
	public static native void nativeSendResult(String result);
	public static native int nativeGetJniInterfaceVersion();
	public static native void nativeSendRecordData(byte[] data);

	public static native void nativeRunScript(String funcName, String value);
	public static native void nativeRunScriptByteArray(String funcName, byte[] value);
	public static native void nativeSetAssetMgr(AssetManager mgr);
}
