/*
 * Reports a login with token and uid, a token failure, or cancellation.
 */
package com.norlavex.platform.interfaces;

public interface AGPLoginProcessListener {
    void onLoginProcess(int code, String token, String uid, String msg);

    void onTokenFailure();

    void onLoginCancel();
}
