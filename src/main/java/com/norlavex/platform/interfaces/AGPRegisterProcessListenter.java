/*
 * Reports the result of a registration as a code and message.
 */
package com.norlavex.platform.interfaces;

public interface AGPRegisterProcessListenter {
    void onRegisterProcess(int code, String msg);
}
