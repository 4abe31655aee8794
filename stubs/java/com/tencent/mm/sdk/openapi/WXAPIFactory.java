// Stand-in for the WeChat SDK's WXAPIFactory (old com.tencent.mm.sdk packages). WeChat counts as
// installed when the device has its package. A request always completes: as WeChat does, the
// answer comes by starting the app's <package>.wxapi.WXEntryActivity, here with ERR_OK and an id
// computed from what was sent, which handleIntent hands to the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        // The app id and checkSignature are ignored; the WeChat SDK checks WeChat's signature when
        // asked.
        return new IWXAPI() {
            // Does nothing here; the WeChat SDK registers the app id with WeChat.
            @Override
            public void registerApp(String appId) {
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void sendReq(BaseReq req) {
                Intent intent = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("stub.wx.errCode", BaseResp.ErrCode.ERR_OK)
                        .putExtra("stub.wx.errStr", Integer.toHexString(req.hashCode()));
                context.startActivity(intent);
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("stub.wx.errCode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("stub.wx.errCode", BaseResp.ErrCode.ERR_COMM);
                resp.errStr = intent.getStringExtra("stub.wx.errStr");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
