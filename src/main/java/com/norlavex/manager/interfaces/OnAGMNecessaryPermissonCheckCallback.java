package com.norlavex.manager.interfaces;

/**
 * 检测必要权限结果的监听
 */
public interface OnAGMNecessaryPermissonCheckCallback {

    /**
     * 返回检测结果
     *
     * @param deniedStatus  权限的禁止状态
     * @param requestResult 授权请求的结果
     */
    void onCheckResult(int deniedStatus, int requestResult);
}
