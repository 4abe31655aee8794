/*
 * Lets the player change the account password. onClick checks the three fields and hands the pair
 * to NativeManager.changePassword. The answer arrives later as a "com.norlavex.platform.RECEIVER"
 * broadcast, which SecurityReceiver reads back through NativeManager. The progress dialog shown on
 * submit is dismissed only by that receiver, and on success relogin opens the login screen for the
 * last stored player. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.norlavex.platform.usercenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norlavex.platform.account.AGPAccountLoginActivity;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.ProgressDialog;
import com.norlavex.platform.components.RequestType;
import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.ResourceUtil;

/**
 * Password change from the user center. After the change the player logs in again on the account
 * login screen, which closes this one through me.
 */
public class AGPSecurityActivity extends Activity implements View.OnClickListener {

	public static Activity me = null;

	private ProgressDialog agpProgress = null;

	private SecurityReceiver securityReceiver;

	private int btnSecuritySubmitId, btnSecurityReturnId;

	private EditText etSecurityOldPassword;
	private EditText etSecurityNewPassword;
	private EditText etSecurityConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AGPLogger.logDebug("[AGPSecurityActivity][onCreate():START]");
		initData();
		setContentView(ResourceUtil.getLayoutId(this, "egls_agp_security_layout"));
		initViews();
		AGPLogger.logDebug("[AGPSecurityActivity][onCreate():END]");
	}

	private void initData() {
		me = this;
		securityReceiver = new SecurityReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.norlavex.platform.RECEIVER");
		// From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out, so only this app's own broadcasts arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(securityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(securityReceiver, intentFilter);
		}

		agpProgress = new ProgressDialog(this);
		// Not cancelable, so the dialog stays up until SecurityReceiver dismisses it on an answer
		// or a lost connection.
		agpProgress.setCancelable(false);
		agpProgress.markFinished();
		agpProgress.hideProgressText();
	}

	private void initViews() {
		etSecurityOldPassword = (EditText) findViewById(ResourceUtil.getViewId(this, "et_security_oldpassword"));
		etSecurityNewPassword = (EditText) findViewById(ResourceUtil.getViewId(this, "et_security_newpassword"));
		etSecurityConfirm = (EditText) findViewById(ResourceUtil.getViewId(this, "et_security_confirm"));

		btnSecuritySubmitId = ResourceUtil.getViewId(this, "btn_security_submit");
		((Button) findViewById(btnSecuritySubmitId)).setOnClickListener(this);
		btnSecurityReturnId = ResourceUtil.getViewId(this, "btn_security_return");
		((Button) findViewById(btnSecurityReturnId)).setOnClickListener(this);
	}

	private void showToast(String name) {
		Toast.makeText(this, getString(ResourceUtil.getStringId(this, name)), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == btnSecurityReturnId) {
			finish();
		} else if (id == btnSecuritySubmitId) {
			String oldPassword = etSecurityOldPassword.getText().toString();
			String newPassword = etSecurityNewPassword.getText().toString();
			// Only the old and new fields are checked for empty; an empty confirm field with a
			// non-empty new password falls to the mismatch branch below.
			if (oldPassword.equals("") || newPassword.equals("")) {
				showToast("egls_agp_please_input_password");
			} else if (!newPassword.equals(etSecurityConfirm.getText().toString())) {
				showToast("egls_agp_confirm_warning_password");
				// On a mismatch both new-password fields are cleared so they are typed again
				// together, while the old password is kept.
				etSecurityNewPassword.setText("");
				etSecurityConfirm.setText("");
			} else {
				agpProgress.show();
				// Nothing is returned here; the answer comes back as a broadcast to
				// SecurityReceiver.
				NativeManager.changePassword(oldPassword, newPassword);
			}
		}
	}

	/**
	 * Opens the account login screen for the last account, as the returning-player screen does
	 * when a stored password no longer works.
	 */
	private void relogin() {
		Intent intent = new Intent(this, AGPAccountLoginActivity.class);
		intent.putExtra("isOtherAccount", false);
		PlayerDatabase database = new PlayerDatabase(this);
		Cursor cursor = database.queryPlayerWithLast();
		// With no stored player the intent goes out without the accountType and userAccount
		// extras.
		if (cursor != null && cursor.moveToFirst()) {
			intent.putExtra("accountType", cursor.getString(cursor.getColumnIndex("account_type")));
			intent.putExtra("userAccount", cursor.getString(cursor.getColumnIndex("user_account")));
		}
		if (cursor != null) {
			cursor.close();
		}
		database.close();
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still names this instance, so a newer screen's reference is not
		// wiped when an older one is destroyed later.
		if (me == this) {
			me = null;
		}
		if (securityReceiver != null) {
			unregisterReceiver(securityReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Zero for both animations, so the screen changes without a transition.
		overridePendingTransition(0, 0);
	}

	class SecurityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra reads as 0, which, like 2, is handled as a lost
			// connection.
			int stateCode = intent.getIntExtra("stateCode", 0);
			AGPDebugUtil.printInfo("stateCode = " + stateCode);
			if (stateCode == 2 || stateCode == 0) {
				agpProgress.dismiss();
				showToast("egls_agp_lost_connection");
			} else if (NativeManager.getPassportRequestType() == RequestType.changePassword.ordinal()) {
				int resultCode = NativeManager.getPassportResponse();
				AGPDebugUtil.printInfo("resultCode = " + resultCode);
				agpProgress.dismiss();
				// resultCode 0 leads to the re-login path; any other code shows the message the
				// passport returned.
				if (resultCode == 0) {
					showToast("egls_agp_modify_password_relog_in");
					relogin();
				} else {
					Toast.makeText(AGPSecurityActivity.this, NativeManager.getPassportMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
