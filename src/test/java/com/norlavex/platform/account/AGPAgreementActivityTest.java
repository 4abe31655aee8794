/*
 * Robolectric checks of two text screens. The register screen's agreement button starts an intent,
 * which is replayed into AGPAgreementActivity; the intelligence screen is built directly. Each
 * check compares a TextView's text with the string resource looked up by name.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norlavex.platform.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AGPAgreementActivityTest {

	/**
	 * Finds the view by resource name through ResourceUtil and casts it to TextView, so an id that
	 * is missing or not a TextView throws instead of failing an assertion.
	 */
	static String shown(Activity activity, String view) {
		return ((TextView) activity.findViewById(ResourceUtil.getViewId(activity, view))).getText().toString();
	}

	@Test
	public void registerScreenShowsTheAgreement() {
		Activity register = Robolectric.buildActivity(AGPRegisterActivity.class).setup().get();
		register.findViewById(ResourceUtil.getViewId(register, "btn_register_agreement")).performClick();
		// The intent is taken from the register screen's shadow and passed on, so the agreement
		// screen gets the extras the click put on it.
		Intent intent = shadowOf(register).getNextStartedActivity();
		Activity agreement = Robolectric.buildActivity(AGPAgreementActivity.class, intent).setup().get();
		assertEquals(agreement.getString(ResourceUtil.getStringId(agreement, "egls_agp_agreement_content")), shown(agreement, "tv_agreement_content"));
	}

	@Test
	public void intelligenceScreenShowsThePersonalInformationText() {
		Activity intelligence = Robolectric.buildActivity(AGPIntelligenceActivity.class).setup().get();
		assertEquals(intelligence.getString(ResourceUtil.getStringId(intelligence, "egls_agp_intelligence_content")), shown(intelligence, "tv_intelligence_content"));
		intelligence.findViewById(ResourceUtil.getViewId(intelligence, "btn_intelligence_return")).performClick();
		// The return button is expected to finish the screen rather than start another.
		assertEquals(true, intelligence.isFinishing());
	}
}
