/*
 * Activity the WeChat SDK opens to deliver a share result. It reads the app id from the manifest
 * meta-data key wx_app_id, gets an IWXAPI from WeChatHelper and lets it parse the launching
 * intent, which calls back into onReq or onResp. onResp forwards each of the six listed error
 * codes unchanged to AGSHelper.onAGSShareCallback, together with the WeChat share type and the
 * SDK's error string. It then finishes, so the activity closes after one result.
 */
package com.norlavex.socialization.wechat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WeChatEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Set in onCreate; onNewIntent uses it to parse later intents.
	 */
	private IWXAPI iwxapi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Without GET_META_DATA, ApplicationInfo.metaData is not filled in and the key could
			// not be read.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String wxAppId = appInfo.metaData.getString("wx_app_id");
			iwxapi = WeChatHelper.getInstance().getIWXAPI(this, wxAppId);
			iwxapi.handleIntent(getIntent(), this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the launching
		// one.
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		AGMDebugUtil.logPrint("onReq():start");
	}

	// 分享结束执行处理
	@Override
	public void onResp(BaseResp resp) {
		AGMDebugUtil.logPrint("onResp():start");
		// A code outside these cases gives no callback, but the activity still finishes below.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (AGSHelper.onAGSShareCallback != null) {
				AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_WX, BaseResp.ErrCode.ERR_AUTH_DENIED, resp.errStr);
			}
			break;
		case BaseResp.ErrCode.ERR_COMM:
			if (AGSHelper.onAGSShareCallback != null) {
				AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_WX, BaseResp.ErrCode.ERR_COMM, resp.errStr);
			}
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (AGSHelper.onAGSShareCallback != null) {
				AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_WX, BaseResp.ErrCode.ERR_OK, resp.errStr);
			}
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			if (AGSHelper.onAGSShareCallback != null) {
				AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_WX, BaseResp.ErrCode.ERR_SENT_FAILED, resp.errStr);
			}
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			if (AGSHelper.onAGSShareCallback != null) {
				AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_WX, BaseResp.ErrCode.ERR_UNSUPPORT, resp.errStr);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (AGSHelper.onAGSShareCallback != null) {
				AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_WX, BaseResp.ErrCode.ERR_USER_CANCEL, resp.errStr);
			}
			break;
		}
		// Runs after every response, whichever branch was taken, returning control to the activity
		// underneath.
		finish();
	}
}
