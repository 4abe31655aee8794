package com.norlavex.platform.components;

/**
 * 目標區
 *
 *
 */
public enum Region {
    /**
     * getCurrencyCode compares against these ordinals, so keep this order and add new regions only
     * at the end.
     */
    sandbox,
    cn, // 中國
    tw, // 台灣
    kr, // 韓國
    jp, // 日本
    us, // 美國
    ru  // 俄羅斯
}
