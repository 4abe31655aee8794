/*
 * Shows the account, mobile number and mail that NativeManager holds for the logged-in passport,
 * each under its label, and routes the three buttons: switch account opens the account login
 * screen with isOtherAccount true, security opens AGPSecurityActivity, and close finishes.
 */
package com.norlavex.platform.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlavex.platform.account.AGPAccountLoginActivity;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.ResourceUtil;

/**
 * The logged-in player's account as the passport holds it, with switch account and password
 * change. me is set while the screen is open; AGPAccountLoginActivity closes it after a login.
 */
public class AGPUserCenterActivity extends Activity implements View.OnClickListener {

	public static Activity me = null;

	private int btnUserCenterSwitchId, btnUserCenterSecurityId, btnUserCenterCloseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AGPLogger.logDebug("[AGPUserCenterActivity][onCreate():START]");
		me = this;
		setContentView(ResourceUtil.getLayoutId(this, "egls_agp_usercenter_layout"));
		initViews();
		AGPLogger.logDebug("[AGPUserCenterActivity][onCreate():END]");
	}

	private void setLine(String viewName, String labelName, String value) {
		TextView textView = (TextView) findViewById(ResourceUtil.getViewId(this, viewName));
		// A null value leaves the label alone, e.g. no mail gives just the mail label instead of
		// the text "null".
		textView.setText(getString(ResourceUtil.getStringId(this, labelName)) + (value == null ? "" : value));
	}

	private void initViews() {
		// The values are read once in onCreate, so a change made elsewhere shows only when the
		// screen is opened again.
		setLine("tv_usercenter_account", "egls_agp_usercenter_account", NativeManager.getLoginPassportAccount());
		setLine("tv_usercenter_mobile", "egls_agp_usercenter_mobile", NativeManager.getAccountMobile());
		setLine("tv_usercenter_mail", "egls_agp_usercenter_mail", NativeManager.getAccountMail());

		btnUserCenterSwitchId = ResourceUtil.getViewId(this, "btn_usercenter_switch");
		((Button) findViewById(btnUserCenterSwitchId)).setOnClickListener(this);
		btnUserCenterSecurityId = ResourceUtil.getViewId(this, "btn_usercenter_security");
		((Button) findViewById(btnUserCenterSecurityId)).setOnClickListener(this);
		btnUserCenterCloseId = ResourceUtil.getViewId(this, "btn_usercenter_close");
		((Button) findViewById(btnUserCenterCloseId)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == btnUserCenterSwitchId) {
			// Another account logs in on the account login screen, which closes this one once the
			// login went through.
			Intent intent = new Intent(this, AGPAccountLoginActivity.class);
			intent.putExtra("isOtherAccount", true);
			startActivity(intent);
		} else if (id == btnUserCenterSecurityId) {
			// The password screen opens on top of this one, which is not finished and stays in the
			// back stack.
			startActivity(new Intent(this, AGPSecurityActivity.class));
		} else if (id == btnUserCenterCloseId) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still names this instance, so a later-created screen keeps its
		// reference when an older one is destroyed.
		if (me == this) {
			me = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Zero for both animations, so the screen changes without a transition.
		overridePendingTransition(0, 0);
	}
}
