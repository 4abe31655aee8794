package com.norlavex.manager.interfaces;

import android.app.Activity;

/**
 * 接收到权限请求被关闭的回调
 */
public interface OnAGMPermissionClosedCallback {

    /**
     * 关闭的回调
     *
     * @param owner Activity 方便需要的时候去做后续弹框操作
     * @param type  触发回调的模式
     */
    void onClosed(Activity owner, int type);
}
