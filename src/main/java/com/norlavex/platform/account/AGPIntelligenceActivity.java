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
 * Shows the personal-information terms (kr float menu); kr shows the same text as its login
 * screen.
 */
public class AGPIntelligenceActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AGPLogger.logDebug("[AGPIntelligenceActivity][onCreate()]");
		setContentView(ResourceUtil.getLayoutId(this, "egls_agp_intelligence_layout"));

		String content = AGPHelper.getInstance().getPolicyConfig().getPassportPolicy() == Region.kr.ordinal() ? "egls_agp_intelligence_content_kr" : "egls_agp_intelligence_content";
		TextView tvIntelligenceContent = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_intelligence_content"));
		tvIntelligenceContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvIntelligenceContent.setText(getString(ResourceUtil.getStringId(this, content)));
		((Button) findViewById(ResourceUtil.getViewId(this, "btn_intelligence_return"))).setOnClickListener(this);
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
