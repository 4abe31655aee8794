/*
 * Resets a forgotten password in two steps driven by the buttons. Send asks the native passport
 * layer for a reset code for the typed account, and submit sends that code with the new password.
 * Both calls return at once. The outcome arrives later as a broadcast on the shared SDK action,
 * which ForgetReceiver filters by the passport's last request type. The progress dialog is shown
 * before each call and dismissed by the receiver, and only a successful reset closes the screen.
 */
package com.norlavex.platform.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.ProgressDialog;
import com.norlavex.platform.components.RequestType;
import com.norlavex.platform.components.ResultCode;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.ResourceUtil;

/**
 * Password reset, opened over AGPAccountLoginActivity: a code is sent to the account's e-mail,
 * then the code and a new password reset it and the screen returns to the account login.
 */
public class AGPForgetActivity extends Activity implements View.OnClickListener {

	/**
	 * Shown before each passport request and dismissed only by ForgetReceiver, when a reply or a
	 * lost connection arrives.
	 */
	private ProgressDialog agpProgress = null;

	private ForgetReceiver forgetReceiver;

	/**
	 * Resource ids are looked up by name in initViews. onClick compares the clicked view's id
	 * against the three button ids, so they must be set before any click.
	 */
	private int etForgetAccountId, etForgetCodeId, etForgetPasswordId, btnForgetSendId, btnForgetSubmitId, btnForgetReturnId;

	private EditText etForgetAccount;
	private EditText etForgetCode;
	private EditText etForgetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AGPLogger.logDebug("[AGPForgetActivity][onCreate():START]");
		initData();
		// initData runs before the layout is set, so the receiver is registered before any button
		// can send a request.
		setContentView(ResourceUtil.getLayoutId(this, "egls_agp_forget_layout"));
		initViews();
		AGPLogger.logDebug("[AGPForgetActivity][onCreate():END]");
	}

	private void initData() {
		forgetReceiver = new ForgetReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// This one action carries replies to every passport request, not only this screen's, hence
		// the request-type check in ForgetReceiver.
		intentFilter.addAction("com.norlavex.platform.RECEIVER");
		// Android 13 added the exported flag for runtime receivers. RECEIVER_NOT_EXPORTED limits
		// this one to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(forgetReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(forgetReceiver, intentFilter);
		}

		agpProgress = new ProgressDialog(this);
		agpProgress.setCancelable(false);
		agpProgress.markFinished();
		agpProgress.hideProgressText();
	}

	private void initViews() {
		etForgetAccountId = ResourceUtil.getViewId(this, "et_forget_account");
		etForgetAccount = (EditText) findViewById(etForgetAccountId);
		etForgetCodeId = ResourceUtil.getViewId(this, "et_forget_code");
		etForgetCode = (EditText) findViewById(etForgetCodeId);
		etForgetPasswordId = ResourceUtil.getViewId(this, "et_forget_password");
		etForgetPassword = (EditText) findViewById(etForgetPasswordId);

		btnForgetSendId = ResourceUtil.getViewId(this, "btn_forget_send");
		((Button) findViewById(btnForgetSendId)).setOnClickListener(this);
		btnForgetSubmitId = ResourceUtil.getViewId(this, "btn_forget_submit");
		((Button) findViewById(btnForgetSubmitId)).setOnClickListener(this);
		btnForgetReturnId = ResourceUtil.getViewId(this, "btn_forget_return");
		((Button) findViewById(btnForgetReturnId)).setOnClickListener(this);
	}

	private void showToast(String name) {
		Toast.makeText(this, getString(ResourceUtil.getStringId(this, name)), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == btnForgetReturnId) {
			// The account login screen stays open under this one.
			finish();
		} else if (id == btnForgetSendId) {
			String account = etForgetAccount.getText().toString();
			// An empty field is refused here with a toast and no request is sent. Text that is
			// only spaces is not trimmed, so it passes.
			if (account.equals("")) {
				showToast("egls_agp_please_input_account");
			} else {
				// An e-mail account: no mobile number, the code goes to the account's mail.
				agpProgress.show();
				NativeManager.sendPasswordResetAuthCode("", account);
			}
		} else if (id == btnForgetSubmitId) {
			String code = etForgetCode.getText().toString();
			String password = etForgetPassword.getText().toString();
			if (code.equals("")) {
				showToast("egls_agp_forget_please_input_code");
			} else if (password.equals("")) {
				showToast("egls_agp_please_input_password");
			} else {
				agpProgress.show();
				NativeManager.resetPasswordMail(code, password);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (forgetReceiver != null) {
			// Pairs with the registration in initData.
			unregisterReceiver(forgetReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing 0 for both animations removes the transition when this screen is left.
		overridePendingTransition(0, 0);
	}

	class ForgetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0 and is handled like 2. The dialog is dropped and a
			// lost-connection toast is shown, without looking at the request type.
			int stateCode = intent.getIntExtra("stateCode", 0);
			AGPDebugUtil.printInfo("stateCode = " + stateCode);
			if (stateCode == 2 || stateCode == 0) {
				agpProgress.dismiss();
				showToast("egls_agp_lost_connection");
				return;
			}
			// Replies to other requests on the shared action are ignored here, and the dialog
			// stays as it is.
			int requestCode = NativeManager.getPassportRequestType();
			if (requestCode != RequestType.sendPasswordResetAuthCode.ordinal()
					&& requestCode != RequestType.resetPasswordMail.ordinal()) {
				return;
			}
			int resultCode = NativeManager.getPassportResponse();
			AGPDebugUtil.printInfo("resultCode = " + resultCode);
			agpProgress.dismiss();
			if (resultCode == ResultCode.AUTH_CODE_WRONG.ordinal()) {
				showToast("egls_agp_forget_code_wrong");
			} else {
				// The server's text tells a sent code, a reset password or why either failed.
				Toast.makeText(AGPForgetActivity.this, NativeManager.getPassportMessage(), Toast.LENGTH_SHORT).show();
				// Only a successful reset (result 0) closes the screen. For example,
				// sendPasswordResetAuthCode with result 0 shows the server text and leaves the
				// screen open for the code and password.
				if (resultCode == 0 && requestCode == RequestType.resetPasswordMail.ordinal()) {
					finish();
				}
			}
		}
	}
}
