/*
 * Account kinds whose ordinals, 0 to 3, identify saved account types.
 */
package com.norlavex.platform.components;

/**
 * 帳號類型
 *
 *
 */
public enum AccountType {
    Quick,
    EGLS,
    GooglePlus,
    Facebook
}
