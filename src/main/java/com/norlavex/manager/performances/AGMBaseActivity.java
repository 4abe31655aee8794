package com.norlavex.manager.performances;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norlavex.manager.components.AGMController;
import com.norlavex.manager.components.AGMInputKeyControl;
import com.norlavex.manager.components.AGMNativeHandler;

/**
 * @ClassName: AGMBaseActivity
 * @Description: All Activity's BaseActivity
 */
public class AGMBaseActivity extends Activity {
    /**
     * Set by a subclass before onResume, onPause, onDestroy or a key event arrives; every
     * lifecycle and key method here dereferences it without a null check.
     */
    protected AGMController mLibController = null;
    protected AGMNativeHandler mNativeMsgHandlerPtr = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLibController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLibController.onPause();
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the framework's own destroy, the reverse of resume
        // and pause, which run super first.
        mLibController.onDestroy();
        super.onDestroy();
    }

    /**
     * Monitor the press of the keyboard
     *
     * @param keyCode determine which key handle
     * @param event specific key handle action
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int resultCode = mLibController.onKeyDown(keyCode, event);

        // The controller's result either decides the answer outright or is passed on as the key
        // code given to the framework, so it may differ from the key that was pressed.
        return resultCode == AGMInputKeyControl.KEY_RESULT_FALSE ? false
                : resultCode == AGMInputKeyControl.KEY_RESULT_TRUE ? true
                : super.onKeyDown(resultCode, event);
    }

    /**
     * Monitor the release of the keyboard
     *
     * @param keyCode determine which key handle
     * @param event specific key handle action
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int resultCode = mLibController.onKeyUp(keyCode, event);

        return resultCode == AGMInputKeyControl.KEY_RESULT_FALSE ? false
                : resultCode == AGMInputKeyControl.KEY_RESULT_TRUE ? true
                : super.onKeyUp(resultCode, event);
    }
}
