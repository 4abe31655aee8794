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

	/** The text this screen shows; its layout, views and strings are named after it. */
	protected String getTextName() {
		// Subclasses override this to show another text on the same screen, as
		// AGPIntelligenceActivity does.
		return "agreement";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getTextName();
		AGPLogger.logDebug("[" + getClass().getSimpleName() + "][onCreate()]");
		// With "agreement" this is egls_agp_agreement_layout; every view and string below follows
		// the same pattern.
		setContentView(ResourceUtil.getLayoutId(this, "egls_agp_" + name + "_layout"));

		// The kr passport policy picks the _kr string, e.g. egls_agp_agreement_content_kr; other
		// regions use the plain name.
		String content = "egls_agp_" + name + "_content" + (AGPHelper.getInstance().getPolicyConfig().getPassportPolicy() == Region.kr.ordinal() ? "_kr" : "");
		TextView tvContent = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_" + name + "_content"));
		// Lets a long text scroll inside its view.
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvContent.setText(getString(ResourceUtil.getStringId(this, content)));
		((Button) findViewById(ResourceUtil.getViewId(this, "btn_" + name + "_return"))).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// No exit animation when the screen leaves.
		overridePendingTransition(0, 0);
	}
}
