/*
 * Payment channels a top-up can go through, with NONE first.
 */
package com.norlavex.platform.components;

/**
 * 儲值渠道
 *
 *
 */
public enum PayChannel {
    NONE,
    EGLS,
    GooglePlay,
    Mycard,
    OneStore,
    Gash
}
