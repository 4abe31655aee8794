// Stand-in for the WeChat SDK's IWXAPI (old com.tencent.mm.sdk packages); see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    void registerApp(String appId);

    boolean isWXAppInstalled();

    void sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
