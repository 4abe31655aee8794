/*
 * Declares the calls exchanged between the game and the SDK layer: a callback reporting that
 * initialization finished, and calls the implementer receives for lifecycle events, login, account
 * switching, authentication results, logout, payment, sharing, the floating tool box, the user
 * center and player data submissions. Most take either a raw String array or a typed command from
 * AGMCommander.
 */
package com.norlavex.manager.interfaces;

import android.os.Bundle;

import com.norlavex.manager.bean.AGMCommander;

/**
 * 与SDK的交互接口
 *
 */
public interface AGMInteractionListener {

    /**
     * SDK回调初始化结果
     */
    void callbackInitOK();

    /**
     * Game调用SDK进行初始化
     *
     * @param bundle 配置文件内容
     */
    void sdkInit(Bundle bundle);

    /**
     * 通知SDK应用启动
     */
    void sdkStartApp(String[] data);

    /**
     * 通知SDK网络连接类型发生变化
     */
    void netConnChange(String[] data);

    /**
     * 通知SDK返回登录
     */
    void sdkBackLogin(String[] data);

    /**
     * Game调用SDK登录游戏
     */
    void sdkLogin(AGMCommander.LoginCmd cmd);

    void sdkChangeAccount(AGMCommander.SwitchAccountCmd cmd);

    void sdkAuthFailed(String[] data);

    void sdkAuthSuccess(String[] data);

    void sdkLogout(AGMCommander.LogoutCmd cmd);

    void sdkExitApp(String[] data);

    void sdkPayment(AGMCommander.PurchaseCmd cmd);

    void sdkSetToolBox(AGMCommander.SetFloatViewCmd cmd);

    void sdkStatisticData(String[] data);

    void exit();

    void sdkShare(AGMCommander.SDKShareCmd cmd);

    void sdkBeginnerMissionStatus(AGMCommander.BeginnerMissionStatusCmd cmd);

    /**
     * Five methods share UserInfoSubmitCmd, so the method called, not the command type, tells
     * which player event the data belongs to.
     */
    void sdkLogoutData(AGMCommander.UserInfoSubmitCmd cmd);

    void sdkEnterGameData(AGMCommander.UserInfoSubmitCmd cmd);

    void sdkRoleLevelUpData(AGMCommander.UserInfoSubmitCmd cmd);

    void sdkExitGameData(AGMCommander.UserInfoSubmitCmd cmd);

    void sdkCreateRoleData(AGMCommander.UserInfoSubmitCmd cmd);

    void sdkUserCenter(AGMCommander.UserCenterCmd cmd);
}
