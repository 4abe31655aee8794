/*
 * Forwards calls to the static native methods of AInputConnection, DemoGLSurfaceView and
 * DemoRenderer behind one shared loaded flag. No native method is reached unless
 * setLibLoadState(true) has been called. While the flag is false, the void wrappers do nothing and
 * the value wrappers return a fallback: false from isInitNativeDone, -1 from nativeGetInputState,
 * and an empty string from the string getters. The wrappers cover input events, render lifecycle,
 * script calls and message exchange, and pass their arguments through unchanged.
 */
package com.norlavex.manager.natives;

import com.norlavex.lib.AInputConnection;
import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.lib.DemoRenderer;

/**
 * JNI的直接调用入口
 *
 */
public class AGMNativeManager {

    /**
     * Library是否已经加载
     */
    private static boolean mIsLibLoaded = false;

    /**
     * Reports only the flag; it does not check the native library itself.
     */
    public static boolean getLibLoadState() {
        return mIsLibLoaded;
    }

    /**
     * The library-loading code must set this to true before any wrapper below forwards a call;
     * setting it back to false turns every wrapper into a no-op again.
     */
    public static void setLibLoadState(boolean loadState) {
        mIsLibLoaded = loadState;
    }

    public static void nativeSetInputString(String data) {
        if (mIsLibLoaded) {
            AInputConnection.nativeSetInputString(data);
        }
    }

    public static void nativePause() {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativePause();
        }
    }

    public static void nativeResume() {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativeResume();
        }
    }

    public static void nativeKeyDown(int keyCode) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativeKeyDown(keyCode);
        }
    }

    public static void nativeKeyRock(int x, int y) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativeKeyRock(x, y);
        }
    }

    public static void nativeKeyUp(int keyCode) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativeKeyUp(keyCode);
        }
    }

    /**
     * The pressed, dragged and released wrappers each pass the pointer number and coordinates to
     * the native side as given.
     */
    public static void nativePointerReleased(int no, int x, int y) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativePointerReleased(no, x, y);
        }
    }

    public static void nativePointerDragged(int no, int x, int y) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativePointerDragged(no, x, y);
        }
    }

    public static void nativePointerPressed(int no, int x, int y) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativePointerPressed(no, x, y);
        }
    }

    public static void nativeSetString(String key,String name) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativeSetString(key,name);
        }
    }

    /**
     * enable is an int rather than a boolean and is forwarded unchanged.
     */
    public static void nativeSetVirtualPointerEnable(int enable) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativeSetVirtualPointerEnable(enable);
        }
    }

    public static void nativeVirtualPointerMove(int x, int y) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativeVirtualPointerMove(x, y);
        }
    }

    public static void nativeVirtualPointerPressed(int x, int y) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativeVirtualPointerPressed(x, y);
        }
    }

    public static void nativeVirtualPointerReleased(int x, int y) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativeVirtualPointerReleased(x, y);
        }
    }

    public static void nativeVirtualPointerDragged(int x, int y) {
        if (mIsLibLoaded) {
            DemoGLSurfaceView.nativeVirtualPointerDragged(x, y);
        }
    }

    /**
     * Returns false both when native init reports failure and when the flag is unset, so a caller
     * cannot tell the two cases apart from this value.
     */
    public static boolean isInitNativeDone(int w, int h) {
        boolean ret = false;
        if (mIsLibLoaded) {
            ret = DemoRenderer.nativeInit(w, h);
        }
        return ret;
    }

    public static void nativeReload(int w, int h) {
        if (mIsLibLoaded) {
            DemoRenderer.nativeReload(w, h);
        }
    }

    public static void nativeResize(int w, int h) {
        if (mIsLibLoaded) {
            DemoRenderer.nativeResize(w, h);
        }
    }

    public static void nativeRender() {
        if (mIsLibLoaded) {
            DemoRenderer.nativeRender();
        }
    }

    public static void nativeDone() {
        if (mIsLibLoaded) {
            DemoRenderer.nativeDone();
        }
    }

    public static int nativeGetInputState() {
        // -1 is returned when the library is not marked loaded; any native result is passed
        // through as is.
        int ret = -1;
        if (mIsLibLoaded) {
            ret = DemoRenderer.nativeGetInputState();
        }
        return ret;
    }

    /**
     * The String overload calls nativeRunScript and the byte-array overload calls
     * nativeRunScriptByteArray, chosen at compile time by the argument's static type; a bare null
     * second argument would not compile without a cast.
     */
    public static void nativeRunScript(String msg, String string) {
        if (mIsLibLoaded) {
            DemoRenderer.nativeRunScript(msg, string);
        }
    }

    public static void nativeRunScript(String msg, byte[] buf) {
        if (mIsLibLoaded) {
            DemoRenderer.nativeRunScriptByteArray(msg, buf);
        }
    }

    public static String nativeGetInputString() {
        // Empty string is the fallback when the flag is unset; the native result is returned
        // unchanged, including null.
        String ret = "";
        if (mIsLibLoaded) {
            ret = DemoRenderer.nativeGetInputString();
        }
        return ret;
    }

    public static String nativeGetWord(int cmd) {
        String ret = "";
        if (mIsLibLoaded) {
            ret = DemoRenderer.nativeGetWord(cmd);
        }
        return ret;
    }

    public static String nativeGetWords(String id) {
        String ret = "";
        if (mIsLibLoaded) {
            ret = DemoRenderer.nativeGetWords(id);
        }
        return ret;
    }

    /**
     * The byte array is handed to the native side as given; nothing is copied or checked here.
     */
    public static void nativeSendRecordData(byte[] data) {
        if (mIsLibLoaded) {
            DemoRenderer.nativeSendRecordData(data);
        }
    }

    public static String nativeGetMessage() {
        String ret = "";
        if (mIsLibLoaded) {
            ret = DemoRenderer.nativeGetMessage();
        }
        return ret;
    }

    public static void nativeSendResult(String result) {
        if (mIsLibLoaded) {
            DemoRenderer.nativeSendResult(result);
        }
    }
}
