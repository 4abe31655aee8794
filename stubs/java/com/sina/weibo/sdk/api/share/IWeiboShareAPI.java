// Stand-in for the Sina Weibo SDK's IWeiboShareAPI; see WeiboShareSDK.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    void registerApp();

    boolean isWeiboAppInstalled();

    void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    void handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
