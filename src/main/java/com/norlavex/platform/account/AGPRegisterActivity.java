/*
 * Runs the e-mail registration screen: it checks the agreement box and the account and password
 * fields, then asks NativeManager to register a new mail account or, when started with the Bind
 * operation code, to bind one. Results come back as broadcasts to RegisterReceiver, which reads
 * the static me and agpProgress and the fields registerAGPPlayer, isRegisterSuccess and
 * isLoginSuccess. A successful register or bind leads to a login and then an account query. After
 * that the player is saved and the overlay permission is requested, and the permission callbacks
 * below close the screen.
 */
package com.norlavex.platform.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.EventType;
import com.norlavex.platform.components.ProgressDialog;
import com.norlavex.platform.components.PermissionHelper;
import com.norlavex.platform.components.Region;
import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.interfaces.OnAGPPermissionActiveCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionClosedCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionContinueCallback;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.EmailUtils;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.utils.StorageUtil;
import com.norlavex.platform.utils.AGPConstants;

public class AGPRegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * Both are set in initData and read statically by RegisterReceiver for toasts and for
	 * dismissing the dialog, so they only point at a live screen after onCreate has run.
	 */
	static Activity me = null;
	static ProgressDialog agpProgress = null;

	private int cbRegisterAgreementId, btnRegisterReturnId, btnRegisterAgreementId, btnRegisterSubmitId, etRegisterAccountId, etRegisterPasswordId, etRegisterConfirmId;

	private CheckBox cbRegisterAgreement;
	private Button btnRegisterReturn;
	private Button btnRegisterAgreement;
	private Button btnRegisterSubmit;
	private EditText etRegisterAccount;
	private EditText etRegisterPassword;
	private EditText etRegisterConfirm;

	/**
	 * Registered in initData and unregistered in onDestroy, so results are only handled while this
	 * screen exists.
	 */
	private RegisterReceiver registerReceiver;

	/**
	 * Holds the submitted account and password; RegisterReceiver later adds token, uid, passport
	 * account and account type before saving it to PlayerDatabase.
	 */
	AGPFreeAccountPlayer registerAGPPlayer = null;

	/**
	 * Set by RegisterReceiver once register or bind succeeds; after that the Return button and the
	 * back key no longer leave the screen.
	 */
	boolean isRegisterSuccess = false;
	/**
	 * Set by RegisterReceiver when login succeeds; the account-query result is only stored if this
	 * is true.
	 */
	boolean isLoginSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AGPLogger.logDebug("[AGPRegisterActivity][onCreate():START]");
		// Registers the receiver and builds the dialog before the layout is set; neither step uses
		// a view.
		initData();
		setContentView(ResourceUtil.getLayoutId(this, "egls_agp_register_layout"));
		initViews();

		AGPLogger.logDebug("[AGPRegisterActivity][onCreate():END]");
	}

	private void initData() {
		me = this;

		registerReceiver = new RegisterReceiver(this);
		IntentFilter registerIntentFilter = new IntentFilter();
		registerIntentFilter.addAction("com.norlavex.platform.RECEIVER");
		// From API 33 the receiver is registered with the not-exported flag, so only broadcasts
		// from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(registerReceiver, registerIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(registerReceiver, registerIntentFilter);
		}

		registerAGPPlayer = new AGPFreeAccountPlayer();

		agpProgress = new ProgressDialog(this);
		// The dialog cannot be cancelled by the user; RegisterReceiver dismisses it on each
		// finished or failed response.
		agpProgress.setCancelable(false);
		agpProgress.markFinished();
		agpProgress.hideProgressText();
	}

	private void initViews() {

		etRegisterAccountId = ResourceUtil.getViewId(this, "et_register_account");
		etRegisterAccount = (EditText) findViewById(etRegisterAccountId);

		etRegisterPasswordId = ResourceUtil.getViewId(this, "et_register_password");
		etRegisterPassword = (EditText) findViewById(etRegisterPasswordId);

		etRegisterConfirmId = ResourceUtil.getViewId(this, "et_register_confirm");
		etRegisterConfirm = (EditText) findViewById(etRegisterConfirmId);

		btnRegisterReturnId = ResourceUtil.getViewId(this, "btn_register_return");
		btnRegisterReturn = (Button) findViewById(btnRegisterReturnId);
		btnRegisterReturn.setOnClickListener(this);

		btnRegisterAgreementId = ResourceUtil.getViewId(this, "btn_register_agreement");
		btnRegisterAgreement = (Button) findViewById(btnRegisterAgreementId);
		btnRegisterAgreement.setOnClickListener(this);

		btnRegisterSubmitId = ResourceUtil.getViewId(this, "btn_register_submit");
		btnRegisterSubmit = (Button) findViewById(btnRegisterSubmitId);
		btnRegisterSubmit.setOnClickListener(this);

		cbRegisterAgreementId = ResourceUtil.getViewId(this, "cb_register_agreement");
		cbRegisterAgreement = (CheckBox) findViewById(cbRegisterAgreementId);
		cbRegisterAgreement.setChecked(true);// 預設為打勾

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result's request code is handed to the overlay-permission check; the result code
		// and data are not used here.
		PermissionHelper.checkOverlayPermission(this, requestCode);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The next screen depends on stored data: AGPAlreadyLoginActivity when PlayerDatabase has
		// last-player data, AGPIndexActivity otherwise.
		if (id == btnRegisterReturnId) {
			if (!isRegisterSuccess) {
				PlayerDatabase dbConn = new PlayerDatabase(this);
				Intent intent = null;
				if (dbConn.hasLastData()) {
					intent = new Intent(this, AGPAlreadyLoginActivity.class);
				} else {
					intent = new Intent(this, AGPIndexActivity.class);
				}
				// The database is closed before the next screen starts, and this screen finishes
				// right after.
				dbConn.close();
				startActivity(intent);
				closeSelf();
			}

		} else if (id == btnRegisterAgreementId) {

			startActivity(new Intent(this, AGPAgreementActivity.class));

		} else if (id == btnRegisterSubmitId) {
			// Checks run in this order: agreement, non-empty account, e-mail format, non-empty
			// password, matching confirmation. Each failure shows a toast and sends nothing.
			if (cbRegisterAgreement.isChecked()) {// 是否有勾選

				String registerAccount = etRegisterAccount.getText().toString();
				String registerPassword = etRegisterPassword.getText().toString();
				String confirmPassword = etRegisterConfirm.getText().toString();

				if (registerAccount != null && !registerAccount.equals("")) {
					if (!EmailUtils.isValidEmail(registerAccount)) {
						Toast.makeText(this, getString(ResourceUtil.getStringId(this, "egls_agp_email_warning_wrong_format")), Toast.LENGTH_SHORT).show();
					} else {
						String[] splitAccount = EmailUtils.splitEmail(registerAccount);

						// When the split gives more than one piece, the pieces are joined with no
						// separator and written back to the field. For example, pieces "ab" and
						// "c" become "abc", and that string is what gets registered.
						if (splitAccount.length > 1) {
							String joinedAccount = "";
							for (int i = 0; i < splitAccount.length; i++) {
								joinedAccount += splitAccount[i];
							}
							registerAccount = joinedAccount;
							etRegisterAccount.setText(registerAccount);

						}
						if (registerPassword != null && !registerPassword.equals("")) {

							// On a mismatch both password fields are cleared, so the user must
							// type the password twice again.
							if (registerPassword.equals(confirmPassword)) {

								// RegisterReceiver later passes these stored values through
								// PermissionHelper.decrypt with the policy cipher key before
								// logging in.
								registerAGPPlayer.setEglsAccount(registerAccount, true);
								registerAGPPlayer.setUserPassword(registerPassword, true);

								// The dialog stays up until a broadcast answer arrives. A missing
								// operationCode extra defaults to Register, so only an explicit
								// Bind code calls bindMail.
								agpProgress.show();
								// Bind (from the bind screen) gives the guest account this e-mail and password.
								if (getIntent().getIntExtra("operationCode", EventType.Register.ordinal()) == EventType.Bind.ordinal()) {
									NativeManager.bindMail(registerAccount, "", registerPassword);
								} else {
									NativeManager.registerMail(registerAccount, "", registerPassword);
								}
							} else {
								Toast.makeText(this, getString(ResourceUtil.getStringId(this, "egls_agp_confirm_warning_password")), Toast.LENGTH_SHORT).show();

								etRegisterPassword.setText("");
								etRegisterConfirm.setText("");
							}
						}
						else {
							Toast.makeText(this, getString(ResourceUtil.getStringId(this, "egls_agp_please_input_password")), Toast.LENGTH_SHORT).show();
						}
					}
				}
				else {
					Toast.makeText(this, getString(ResourceUtil.getStringId(me, "egls_agp_please_input_account_which_register")), Toast.LENGTH_SHORT).show();
				}
			}
			else {
				// The warning text depends on the passport policy: the tw region gets its own
				// string, and any other policy gets the general one.
				Toast.makeText(this, AGPHelper.getInstance().getPolicyConfig().getPassportPolicy() == Region.tw.ordinal() ? getString(ResourceUtil.getStringId(this, "egls_agp_agreement_warning_tw")) : getString(ResourceUtil.getStringId(this, "egls_agp_agreement_warning")), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (registerReceiver != null) {
			unregisterReceiver(registerReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 reacts only to the first key-down, so holding back does not fire
		// twice.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (!isRegisterSuccess) {
				PlayerDatabase dbConn = new PlayerDatabase(me);
				Intent intent = null;
				if (dbConn.hasLastData()) {
					intent = new Intent(this, AGPAlreadyLoginActivity.class);
				} else {
					intent = new Intent(this, AGPIndexActivity.class);
				}
				dbConn.close();
				startActivity(intent);
				closeSelf();
			}

			// The key is consumed even when registration already succeeded, so back does nothing
			// then.
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	private void closeSelf() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Turns off the transition animation when leaving this screen.
		this.overridePendingTransition(0, 0);
	}

	// ================ run time permission ================
	private OnAGPPermissionActiveCallback activeCallback = new OnAGPPermissionActiveCallback() 
	{
		@Override
		public void onActive(final int requestCode) 
		{
			switch (requestCode) 
			{
				case AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW:
				{
					// Records that overlay drawing was not refused, persists the player properties
					// to their file, and then closes the screen.
					AGPHelper.getInstance().getPlayerProperties().put("isRefusedDrawOverlays", "false");
					StorageUtil.writeProperties(AGPHelper.getInstance().getPlayerPropFile(), AGPHelper.getInstance().getPlayerProperties());
					closeSelf();
					break;
				}
			}
		}
	};

	private OnAGPPermissionContinueCallback continueCallback = new OnAGPPermissionContinueCallback() 
	{
		@Override
		public void onContinue(final int requestCode) 
		{
			switch (requestCode) 
			{
				case AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW:
				{
					// Continue asks again with the same request code.
					checkRunTimePermission(requestCode);
					break;
				}
			}
		}
	};

	private OnAGPPermissionClosedCallback closedCallback = new OnAGPPermissionClosedCallback() 
	{
		@Override
		public void onClosed(final int requestCode, boolean isSuccess) {
			switch (requestCode) 
			{
			case AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW:
				// Whatever isSuccess is, the overlay flag is written as "false" and saved before
				// the screen closes.
				AGPHelper.getInstance().getPlayerProperties().put("isRefusedDrawOverlays", "false");
				StorageUtil.writeProperties(AGPHelper.getInstance().getPlayerPropFile(), AGPHelper.getInstance().getPlayerProperties());
				closeSelf();
				break;
			}
		}
	};

	/**
	 * Called by RegisterReceiver after a successful account query; the three callbacks above
	 * decide when this screen closes.
	 */
	final void checkRunTimePermission(int requestCode) 
	{
		PermissionHelper.requestPermission(this, true, requestCode, activeCallback, continueCallback, closedCallback);
	}
	// ================ run time permission ================
}
