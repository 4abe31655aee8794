/*
 * Forwards this activity's lifecycle, activity-result and permission-result events to the
 * AGMController singleton, and implements AGMInteractionListener with empty bodies for every SDK
 * command. Startup happens in two stages: onCreate only starts AGMAdministrator.init, and
 * continueInit runs from its permission-check callback. That stage gets a handler from
 * TestLibManager, sets up the controller and calls sdkInit. If the callback arrives after onCreate
 * returns, onResume and the other forwards can reach the controller before continueInit has run.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.components.AGMController;
import com.norlavex.manager.components.AGMNativeHandler;
import com.norlavex.manager.interfaces.AGMInteractionListener;
import com.norlavex.manager.interfaces.OnAGMNecessaryPermissonCheckCallback;

public class TestActivity extends Activity implements AGMInteractionListener{

    private Activity me = null;
    /**
     * Built by TestLibManager in continueInit and passed to the controller's onCreate, so it stays
     * null until the permission-check callback has fired.
     */
    private AGMNativeHandler agmNativeHandler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        me = this;

        // The rest of setup waits for this callback, and requestCode and resultCode are not
        // inspected, so continueInit runs whatever result the check reports.
        AGMAdministrator.init(this, new OnAGMNecessaryPermissonCheckCallback() {
            @Override
            public void onCheckResult(int requestCode, int resultCode) {
                // savedInstanceState is captured from onCreate, which is why that parameter is
                // final, and is handed through unchanged to sdkInit.
                continueInit(savedInstanceState);
            }
        });
    }


    /**
     * Order used: create the handler, apply the controller settings with initAGMSetting, register
     * the handler through the controller's onCreate, then call sdkInit with the saved state.
     */
    private void continueInit(Bundle savedInstanceState) {
        agmNativeHandler = TestLibManager.getAGMNativeHandler();
        AGMController.getInstance().initAGMSetting();
        AGMController.getInstance().onCreate(agmNativeHandler);
        sdkInit(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AGMController.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AGMController.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AGMController.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        AGMController.getInstance().onActivityResult(this, reqCode, resCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        // Activity only declares onRequestPermissionsResult from API 23 (M), so the super call is
        // guarded, while the controller is notified on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        }
        AGMController.getInstance().onRequestPermissionsResult(this, reqCode, permissions, grantResults);
    }

    /**
     * Empty here, but it is the last step of continueInit, so setup placed in it runs after the
     * controller already holds its handler.
     */
    @Override
    public void sdkInit(Bundle savedInstanceState) {

    }

    @Override
    public void callbackInitOK() {

    }

    @Override
    public void exit() {

    }

    /**
     * This and the remaining listener callbacks have empty bodies, so the commands and data arrays
     * they receive are dropped without any action.
     */
    @Override
    public void sdkLogin(AGMCommander.LoginCmd cmd) {

    }

    @Override
    public void sdkLogout(AGMCommander.LogoutCmd cmd) {

    }

    @Override
    public void sdkUserCenter(AGMCommander.UserCenterCmd cmd) {

    }


    @Override
    public void sdkChangeAccount(AGMCommander.SwitchAccountCmd cmd) {

    }

    @Override
    public void sdkSetToolBox(AGMCommander.SetFloatViewCmd cmd) {

    }

    @Override
    public void sdkPayment(AGMCommander.PurchaseCmd cmd) {

    }

    @Override
    public void sdkEnterGameData(AGMCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkCreateRoleData(AGMCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkLogoutData(AGMCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkExitGameData(AGMCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkRoleLevelUpData(AGMCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkBeginnerMissionStatus(AGMCommander.BeginnerMissionStatusCmd cmd) {

    }

    @Override
    public void sdkStartApp(String[] data) {

    }

    @Override
    public void sdkAuthSuccess(String[] data) {

    }

    @Override
    public void sdkAuthFailed(String[] data) {

    }

    @Override
    public void sdkExitApp(String[] data) {

    }

    @Override
    public void netConnChange(String[] data) {

    }

    @Override
    public void sdkBackLogin(String[] data) {

    }

    @Override
    public void sdkShare(AGMCommander.SDKShareCmd cmd) {

    }

    @Override
    public void sdkStatisticData(String[] data) {

    }
}
