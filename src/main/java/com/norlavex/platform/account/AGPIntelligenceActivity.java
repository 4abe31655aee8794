package com.norlavex.platform.account;

/**
 * Shows the personal-information terms (kr float menu) as the agreement screen shows its text; kr
 * shows the same text as its login screen.
 */
public class AGPIntelligenceActivity extends AGPAgreementActivity {

	@Override
	protected String getTextName() {
		// Resolves egls_agp_intelligence_layout, tv_intelligence_content and the matching strings.
		return "intelligence";
	}
}
