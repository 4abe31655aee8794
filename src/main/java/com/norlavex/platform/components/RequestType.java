/*
 * Kinds of service requests, covering policy, registration, login, binding, passwords, queries and
 * payments, with none first. The constant order fixes each ordinal, so inserting one mid-list
 * shifts every later ordinal.
 */
package com.norlavex.platform.components;

/**
 * 服務接口類型
 *
 *
 */
public enum RequestType {
    none,
    requestPolicy,
    registerAccount,
    sendMobileRegisterAuthCode,
    registerMobile,
    sendMailRegisterAuthCode,
    registerMail,
    login,
    loginQuick,
    loginThirdGoogle,
    loginThirdFacebook,
    bindLoginQuick,
    bindThirdGoogle,
    bindThirdFacebook,
    sendMailAuthCode,
    bindMail,
    sendMobileAuthCode,
    bindMobile,
    sendPasswordResetAuthCode,
    resetPasswordMail,
    changePassword,
    queryAccount,
    queryPay,
    aliPay,
    aliPayWeb,
    cardPay,
    applePay,
    googlePay,
    myCardPay,
    oneStorePay,
    gashPay,
}
