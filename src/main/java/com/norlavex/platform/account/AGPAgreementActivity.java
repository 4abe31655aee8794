package com.norlavex.platform.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.Region;
import com.norlavex.platform.utils.ResourceUtil;

/**
 * Shows the user agreement (register screen, kr float menu); kr shows the same text as its login
 * screen.
 */
public class AGPAgreementActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AGPLogger.logDebug("[AGPAgreementActivity][onCreate()]");
		setContentView(ResourceUtil.getLayoutId(this, "egls_agp_agreement_layout"));

		String content = AGPHelper.getInstance().getPolicyConfig().getPassportPolicy() == Region.kr.ordinal() ? "egls_agp_agreement_content_kr" : "egls_agp_agreement_content";
		TextView tvAgreementContent = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_agreement_content"));
		tvAgreementContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvAgreementContent.setText(getString(ResourceUtil.getStringId(this, content)));
		((Button) findViewById(ResourceUtil.getViewId(this, "btn_agreement_return"))).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
	}
}
