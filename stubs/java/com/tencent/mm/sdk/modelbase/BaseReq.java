// Stand-in for the WeChat SDK's BaseReq (old com.tencent.mm.sdk packages).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
