/*
 * Lists the five currencies a payment can be priced in.
 */
package com.norlavex.platform.components;
/**
 * 支付幣種
 *
 *
 */
public enum Currency {
    CNY,
    TWD,
    KRW,
    JPY,
    USD
}
