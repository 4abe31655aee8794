/*
 * Hosts the game's OpenGL surface and passes it input. The constructor reads the GL version from
 * application meta-data, picks an EGL config to match and attaches a DemoRenderer, which does the
 * drawing. Touch and key events are copied out of the Android event objects and forwarded to
 * native code through AGMNativeManager. Depending on the game type, they are sent either directly
 * on the UI thread or queued onto the GL thread. A static string map collects settings, and
 * uploadNativeString later pushes them to native code in one pass.
 */
package com.norlavex.lib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.components.AGMController;
import com.norlavex.manager.components.AGMGlobal;
import com.norlavex.manager.components.AGMInputKeyControl;
import com.norlavex.manager.natives.AGMNativeManager;
import com.norlavex.manager.utils.AGMDebugUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * GLSurfaceView response customer operation, eg：Surface setting, screen rotation and so on .
 */
public class DemoGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback {
	/**
	 * Drawing callbacks for this view, created once in the constructor; finishRender is passed
	 * straight through to it.
	 */
	private DemoRenderer mRenderer;
	/**
	 * Stays 0 unless the EGLS_GL_VERSION meta-data entry holds a non-zero value; 2 selects the
	 * 16-bit colour config below.
	 */
	private int mEGLContextVersion = 0;
	/**
	 * Static, so every instance and both static setters share one map; setNativeString replaces
	 * null with an empty string, so no null key or value gets in.
	 */
	private static HashMap<String, String> setings = new HashMap<String, String>();

	/**
	 * Constructor.
	 * 
	 * @param mainActivity Demo Activity
	 */
	public DemoGLSurfaceView(Activity mainActivity) {
		super(mainActivity);

		if(AGMAdministrator.getApplicationMetaInfo(mainActivity).metaData != null){
			// Bundle.getInt returns 0 for a missing key, so an absent entry leaves the version at
			// 0.
			int glVersion = AGMAdministrator.getApplicationMetaInfo(mainActivity).metaData.getInt("EGLS_GL_VERSION");
			if (glVersion != 0) {
				mEGLContextVersion = glVersion;
			}
		}
		AGMDebugUtil.logPrint("[DemoGLSurfaceView][glversion = " + mEGLContextVersion + "]");
		// GLSurfaceView needs the client version and config chooser set before setRenderer, which
		// starts the GL thread; calling them after it throws IllegalStateException.
		setEGLContextClientVersion(mEGLContextVersion);

		mRenderer = new DemoRenderer(this, mainActivity);
		if(mEGLContextVersion == 2) {
			// Version 2 asks for RGB 5/6/5 with no alpha, a 16-bit depth buffer and no stencil;
			// any other version asks for 8 bits per colour channel with the same depth and
			// stencil.
			setEGLConfigChooser(5, 6, 5, 0, 16, 0);
		} else {
			setEGLConfigChooser(8, 8, 8, 0, 16, 0);
		}
		setRenderer(mRenderer);
	}

	/**
	 * End the GLSurfaceView render.
	 */
	public void finishRender() { mRenderer.finishRender(); }

	/** 
	 * Surface Create.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The super calls let GLSurfaceView's GL thread create, resize and release the EGL
		// surface; these overrides only add logging around them.
		super.surfaceCreated(holder);
		AGMDebugUtil.logPrint("[DemoGLSurfaceView][surfaceCreated():EXECUTE]");
	}

	/** 
	 * Surface Change.
	 * 
	 * @param holder Through holder Handle the object
	 * @param format Surface interface color format
	 * @param w Surface View Width
	 * @param h Surface View Height
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
		AGMDebugUtil.logPrint("[DemoGLSurfaceView][surfaceChanged():EXECUTE]");
		AGMDebugUtil.logPrint("[DemoGLSurfaceView][surfaceChanged():w = " + w + "]");
		AGMDebugUtil.logPrint("[DemoGLSurfaceView][surfaceChanged():h = " + h + "]");
	}

	/** 
	 * Surface Destroy.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		AGMDebugUtil.logPrint("[DemoGLSurfaceView][surfaceDestroyed():EXECUTE]");
	}

	/**
	 * Whether full screen display ( 4.4 effective ).
	 */
	public void setFullScreen() {
		// On API 19 and later this requests immersive full screen, and the override below merges
		// in the same flags again; earlier versions are left as they are.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| SYSTEM_UI_FLAG_LAYOUT_STABLE
					| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * Set the system interface.
	 * 
	 * @param visibility System Interface Visibility
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setSystemUiVisibility(int visibility) {
		// From API 19 every caller's flags are merged with the immersive full-screen set, so
		// callers on those versions cannot clear them through this view; below 19 the value passes
		// through unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			super.setSystemUiVisibility(visibility
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			super.setSystemUiVisibility(visibility);
		}
	}

	/** 
	 * Touch Event.
	 * 
	 * @param event Incoming touch events
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The framework reuses MotionEvent objects after dispatch, so ids and coordinates are
		// copied into final arrays that the queued runnables can still read later.
		final int pointerNumber = event.getPointerCount();
		final int[] ids= new int[pointerNumber];
		final float[] x = new float[pointerNumber];
		final float[] y = new float[pointerNumber];
		for(int i = 0; i < pointerNumber; i++){
			ids[i] = event.getPointerId(i);
			x[i] = event.getX(i);
			y[i] = event.getY(i);
		}

		// For TYPE_ARMED_WARRIORS the native calls run at once on the UI thread; for any other
		// type they are queued with queueEvent and run on the GL thread.
		final int gameType = AGMController.getInstance().getAGMSetting().getGameType();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if(gameType == AGMGlobal.TYPE_ARMED_WARRIORS){
				for (int i = 0; i < pointerNumber; i++){
					AGMNativeManager.nativePointerDragged(ids[i], (int) x[i], (int) y[i]);
				}
			}else{
				queueEvent(new Runnable() {
					public void run() {
						for (int i = 0; i < pointerNumber; i++){
							AGMNativeManager.nativePointerDragged(ids[i], (int) x[i], (int) y[i]);
						}
					}
				});
			}
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			// The pointer index sits in bits 8 and up of the action: ACTION_POINTER_DOWN for the
			// second finger is 0x0105, and 0x0105 >> 8 gives index 1; plain ACTION_DOWN gives
			// index 0.
			final int indexPointerDown = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int idPointerDown = event.getPointerId(indexPointerDown); 
			final float xPointerDown = event.getX(indexPointerDown);
			final float yPointerDown = event.getY(indexPointerDown);
			if(gameType == AGMGlobal.TYPE_ARMED_WARRIORS){
				AGMNativeManager.nativePointerPressed(idPointerDown, (int) xPointerDown, (int) yPointerDown);
			}else{
				queueEvent(new Runnable() {
					public void run() {
						AGMNativeManager.nativePointerPressed(idPointerDown, (int) xPointerDown, (int) yPointerDown);
					}
				});
			}
		}
		break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			// Uses the same index extraction as a press, so only the lifted pointer is released
			// and the others stay pressed on the native side.
			final int indexPointUp = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT; 
			final int idPointerUp= event.getPointerId(indexPointUp);
			final float xPointerUp = event.getX(indexPointUp);
			final float yPointerUp = event.getY(indexPointUp);

			if(gameType == AGMGlobal.TYPE_ARMED_WARRIORS){
				AGMNativeManager.nativePointerReleased(idPointerUp, (int) xPointerUp, (int) yPointerUp);
			}else{
				queueEvent(new Runnable() {
					public void run() {
						AGMNativeManager.nativePointerReleased(idPointerUp, (int) xPointerUp, (int) yPointerUp);
					}
				});
			}
		}
		break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel releases every pointer still listed in the event, not just one.
			if(gameType == AGMGlobal.TYPE_ARMED_WARRIORS){
				for (int i = 0; i < pointerNumber; i++){
					AGMNativeManager.nativePointerReleased(ids[i], (int) x[i], (int) y[i]);
				}
			}else{
				queueEvent(new Runnable() {
					public void run() {
						for (int i = 0; i < pointerNumber; i++){
							AGMNativeManager.nativePointerReleased(ids[i], (int) x[i], (int) y[i]);
						}
					}
				});
			}
			break;
		}
		// Returning true for every action keeps this view receiving the rest of each gesture.
		return true;
	}

	/** 
	 * Press physical keys events.
	 * 
	 * @param key Keys coding
	 * @param event KeyEvent certain status information  (a key that is
	 *            pressed continuously multiple times, the status is
	 *            constantly changing from DOWN become MULTIPLE ,until it becomes UP.
	 */
	@Override
	public boolean onKeyDown(final int key, KeyEvent event) {
		AGMDebugUtil.logPrint("[DemoGLSurfaceView][onKeyDown():EXECUTE]");
		// The key is encoded first, and the encoded code, not the raw key, is what native code and
		// the superclass receive.
		int keyEcode = AGMInputKeyControl.ecodeKey(key, event);
		setFocusable(true);
		AGMNativeManager.nativeKeyDown(keyEcode);

		// Back is reported as handled so it is not passed on to default handling; native code has
		// already received it above.
		if(keyEcode == KeyEvent.KEYCODE_BACK) {
			return true;
		}else{
			return super.onKeyDown(keyEcode, event);
		}
	}

	/** 
	 * Release physical keys events.
	 * 
	 * @param key Keys coding
	 * @param event KeyEvent certain status information  (a key that is
	 *            pressed continuously multiple times, the status is
	 *            constantly changing from DOWN become MULTIPLE ,until it becomes UP.
	 */
	@Override
	public boolean onKeyUp(final int key, KeyEvent event) {
		AGMDebugUtil.logPrint("[DemoGLSurfaceView][onKeyUp():EXECUTE]");
		int keyEcode = AGMInputKeyControl.ecodeKey(key, event);
		setFocusable(true);
		AGMNativeManager.nativeKeyUp(keyEcode);

		if(keyEcode == KeyEvent.KEYCODE_BACK) {
			return true;
		}else{
			return super.onKeyUp(keyEcode, event);
		}
	}

	/**
	 * Store a configure value to be uploaded to native code.
	 */
	public static void setNativeString(String key,String value){
		// A null key or value becomes an empty string, and putting an existing key replaces its
		// earlier value.
		String k= "";
		String v= "";

		if(key != null){
			k = key;
		}

		if(value != null){
			v = value;
		}
		setings.put(k, v);
	}

	/**
	 * Upload the stored configure values to native code.
	 */
	public static void uploadNativeString(){
		// Sends every stored pair in HashMap order, which is unspecified; the map is not cleared,
		// so a second call sends all pairs again.
		Iterator<Map.Entry<String, String>> it = setings.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String,String> en = it.next();
			AGMNativeManager.nativeSetString(en.getKey(), en.getValue());
		}
	}

	/**
	 * JNI methods declared on this class; their bodies come from the loaded native library, and
	 * calling one before it is bound throws UnsatisfiedLinkError.
	 */
	public static native void nativePointerPressed(int id, int x, int y); 
	public static native void nativePointerReleased(int id, int x, int y); 
	public static native void nativePointerDragged(int id, int x, int y); 
	public static native void nativeKeyDown(int keyCode);
	public static native void nativeKeyUp(int keyCode);

	public static native void nativeKeyRock(int keyCode,int keyAction);

	public static native void nativeSetVirtualPointerEnable(int isEnable);
	public static native void nativeVirtualPointerPressed(int x, int y);
	public static native void nativeVirtualPointerMove(int x, int y);
	public static native void nativeVirtualPointerReleased(int x, int y);
	public static native void nativeVirtualPointerDragged(int x, int y);

	public static native void nativePause();
	public static native void nativeResume();

	public static native void nativeSetString(String key, String value);
}
