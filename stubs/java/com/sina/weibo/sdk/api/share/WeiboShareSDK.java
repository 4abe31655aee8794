// Stand-in for the Sina Weibo SDK's WeiboShareSDK. Weibo counts as installed when the device has
// its package. A share request always completes: as the Weibo app does, the answer comes back to
// the sending activity as a new intent (single top), here with errCode 0 and an id computed from
// what was shared, which handleWeiboResponse hands to the Response.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            // Does nothing here; the Weibo SDK registers the app key with Weibo.
            @Override
            public void registerApp() {
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                activity.startActivity(new Intent(activity, activity.getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("stub.weibo.errCode", 0)
                        .putExtra("stub.weibo.errMsg", Integer.toHexString(request.multiMessage.hashCode())));
            }

            @Override
            public void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra("stub.weibo.errCode")) {
                    return;
                }
                BaseResponse baseResponse = new BaseResponse();
                baseResponse.errCode = intent.getIntExtra("stub.weibo.errCode", -1);
                baseResponse.errMsg = intent.getStringExtra("stub.weibo.errMsg");
                response.onResponse(baseResponse);
            }
        };
    }
}
