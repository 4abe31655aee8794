/*
 * Tells the game how a client payment ended: finished, failed or cancelled.
 */
package com.norlavex.platform.interfaces;

public interface AGPClientPayProcessListener {
    void onClientPayFinish();

    void onClientPayError();

    void onClientPayCancel();
}
