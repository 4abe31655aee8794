/*
 * Reads the share content from the launching intent, shows one button per enabled channel, and on
 * a click hands the content to the matching AGSHelper share method. For QQ, Facebook and Weibo the
 * screen stays open as the host of the SDK's answer, passes that answer on in onActivityResult or
 * onNewIntent, then closes. onResponse reports a Weibo result under TYPE_SHARE_WB.
 */
package com.norlavex.socialization.performance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * Share picker started by AGSHelper.openShare: one button per channel made visible through
 * AGSManager.setVisibleShareChannel. QQ, Facebook and Weibo answer to this screen, so it stays
 * until their result has been passed on; the other channels answer elsewhere and it closes at once.
 */
public class AGSShareActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {

	/**
	 * Each name is both the suffix of a layout view id "egls_ags_share_<name>" and the key onClick
	 * recovers from that id; the order must match the visible array in onCreate.
	 */
	private static final String[] CHANNELS = {"wechat", "moments", "qq", "weibo", "facebook", "line", "twitter", "naver", "cancel"};

	private String title;
	private String content;
	private String fileAddress;
	private String contentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "egls_ags_share_layout"));
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		fileAddress = getIntent().getStringExtra("fileAddress");
		contentUrl = getIntent().getStringExtra("contentUrl");

		AGSHelper helper = AGSHelper.getInstance();
		// Index-aligned with CHANNELS: wechat and moments both follow the WeChat switch, and
		// cancel, last, is always shown.
		boolean[] visible = {helper.isOpenWechatShare(), helper.isOpenWechatShare(), helper.isOpenQQShare(), helper.isOpenWeiboShare(),
				helper.isOpenFacebookShare(), helper.isOpenLineShare(), helper.isOpenTwitterShare(), helper.isOpenNaverCafeShare(), true};
		for (int i = 0; i < CHANNELS.length; i++) {
			// The layout must hold all nine ids, since a missing one leaves button null and throws
			// on the next line.
			View button = findViewById(ResourceUtil.getViewId(this, "egls_ags_share_" + CHANNELS[i]));
			button.setVisibility(visible[i] ? View.VISIBLE : View.GONE);
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		AGSHelper helper = AGSHelper.getInstance();
		// Strips the prefix from the clicked view's entry name, so egls_ags_share_moments gives
		// "moments".
		String channel = getResources().getResourceEntryName(v.getId()).substring("egls_ags_share_".length());
		if (channel.equals("qq")) {
			helper.qqShare(this, title, content, fileAddress, contentUrl);
		} else if (channel.equals("weibo")) {
			helper.wbShare(this, title, content, fileAddress, contentUrl);
		} else if (channel.equals("facebook")) {
			helper.fbShare(this, title, content, fileAddress, contentUrl);
		} else {
			if (channel.equals("wechat") || channel.equals("moments")) {
				// The last argument picks Moments (timeline) over a chat.
				helper.wxShare(this, title, content, fileAddress, contentUrl, channel.equals("moments"));
			} else if (channel.equals("line")) {
				helper.lnShare(this, title, content, fileAddress, contentUrl);
			} else if (channel.equals("twitter")) {
				helper.twShare(this, title, content, fileAddress, contentUrl);
			} else if (channel.equals("naver")) {
				helper.nvShare(this, title, content, fileAddress, contentUrl);
			}
			// These channels answer elsewhere, so the picker closes right after the call; cancel
			// matches none of the branches above and only closes.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both the Tencent and the Facebook helper, and the screen closes
		// afterwards whichever one it belonged to.
		AGSHelper.getInstance().getTencentHelper().onActivityResult(requestCode, resultCode, data);
		AGSHelper.getInstance().getFacebookHelper().onActivityResult(requestCode, resultCode, data);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo's reply arrives as a new intent with this activity passed as its handler; the
		// screen closes once it is handed over.
		AGSHelper.getInstance().getWeiboHelper().onNewIntent(intent, this);
		finish();
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (AGSHelper.onAGSShareCallback != null) {
			// errCode and errMsg are passed through unchanged as resultCode and msg.
			AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_WB, response.errCode, response.errMsg);
		}
	}
}
