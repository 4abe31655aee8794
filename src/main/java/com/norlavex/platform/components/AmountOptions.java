/*
 * Holds fixed lists of top-up amounts offered as choices in amount menus.
 */
package com.norlavex.platform.components;

/**
 * 儲值金額選單
 *
 */
public final class AmountOptions {
    /**
     * 主要的金額選單(20,30,50,100,300,500)
     */
    public static final int[] amountsPrimary = {20, 30, 50, 100, 300, 500};
    /**
     * 金額選單(10,20,30,50,100,300)
     */
    public static final int[] amountsSecondary = {10, 20, 30, 50, 100, 300};
    /**
     * 短短一排的金額選擇(20,30,50,100)
     */
    public static final int[] amountsShort = {20, 30, 50, 100};

    /**
     * Extended menu of seven amounts, the only one that starts at 1.
     */
    public static final int[] amountsExtended = {1, 10, 30, 50, 100, 300, 500};
}
