/*
 * Reports the result of SDK initialisation as a code and message.
 */
package com.norlavex.platform.interfaces;

public interface AGPInitProcessListener {
    void onInitSDK(int code, String msg);
}
