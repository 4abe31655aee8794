/*
 * Drives a purchase in two stages. Submit asks the native passport layer to create an order for
 * the bundle's pay channel, and PaymentReceiver picks up the reply on the shared SDK broadcast
 * action. On success, runStore hands the returned order id to that channel's store service. The
 * store answers through submitCallback, which report maps to one of the listener's three calls
 * before closing the screen. report is the single exit: it dismisses the dialog, drops the
 * data-submit callback and notifies the listener at most once. Cancel comes from the return button
 * or the back key.
 */
package com.norlavex.platform.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.PayChannel;
import com.norlavex.platform.components.ProgressDialog;
import com.norlavex.platform.components.RequestType;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.interfaces.OnAGSDataSubmitCallback;

/**
 * Pay screen opened by AGPManager.eglsPay with its pay bundle. Paying creates the order through
 * the passport's pay call of the bundle's pay channel, runs that store's purchase for the order and
 * tells the game through the stored AGPClientPayProcessListener: finish, error or cancel.
 */
public class AGPPaymentActivity extends Activity implements View.OnClickListener {

	private ProgressDialog agpProgress = null;

	private PaymentReceiver paymentReceiver;

	/**
	 * Looked up by name in initViews and compared with the clicked view's id in onClick.
	 */
	private int btnPaymentSubmitId, btnPaymentReturnId;

	/**
	 * Read once from the intent extras. Bundle.getString returns the given default for a missing
	 * or null entry, so these strings are never null.
	 */
	private String amount, productId, productName, cpOrderInfo, payUnit, otherParam;
	private int payChannel;
	private boolean isSandboxMode;

	/**
	 * True once the listener was told; the screen reports once.
	 */
	private boolean isReported = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AGPLogger.logDebug("[AGPPaymentActivity][onCreate():START]");
		initData();
		setContentView(ResourceUtil.getLayoutId(this, "egls_agp_payment_layout"));
		initViews();
		AGPLogger.logDebug("[AGPPaymentActivity][onCreate():END]");
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Opened without extras, every field takes its default, and payChannel 0 selects the
		// PayChannel whose ordinal is 0.
		if (bundle == null) {
			bundle = new Bundle();
		}
		amount = bundle.getString("amount", "");
		productId = bundle.getString("productId", "");
		productName = bundle.getString("productName", "");
		cpOrderInfo = bundle.getString("cpOrderInfo", "");
		payChannel = bundle.getInt("payChannel", 0);
		payUnit = bundle.getString("payUnit", "");
		isSandboxMode = bundle.getBoolean("isSandboxMode", false);
		otherParam = bundle.getString("otherParam", "");
		// The role fields are in the bundle only when an AGP version is configured.
		if (bundle.containsKey("roleId")) {
			// Handed to the native layer here, before any pay call can be made. roleLevel falls
			// back to 1 and vipLevel to 0 when absent, and both are sent as strings.
			NativeManager.setSubgame(bundle.getString("serverId", ""));
			NativeManager.setRoleId(bundle.getString("roleId", ""));
			NativeManager.setLevel(String.valueOf(bundle.getInt("roleLevel", 1)));
			NativeManager.setVipLevel(String.valueOf(bundle.getInt("vipLevel", 0)));
		}

		paymentReceiver = new PaymentReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.norlavex.platform.RECEIVER");
		// Replies to every passport request come on this one action. PaymentReceiver acts only on
		// the four pay request types.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(paymentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(paymentReceiver, intentFilter);
		}

		agpProgress = new ProgressDialog(this);
		agpProgress.setCancelable(false);
		agpProgress.markFinished();
		agpProgress.hideProgressText();
	}

	private void initViews() {
		TextView tvPaymentProduct = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_payment_product"));
		// For example, productName Gems, amount 100 and payUnit TWD show "Gems  100 TWD", with two
		// spaces after the name.
		tvPaymentProduct.setText(productName + "  " + amount + " " + payUnit);
		btnPaymentSubmitId = ResourceUtil.getViewId(this, "btn_payment_submit");
		((Button) findViewById(btnPaymentSubmitId)).setOnClickListener(this);
		btnPaymentReturnId = ResourceUtil.getViewId(this, "btn_payment_return");
		((Button) findViewById(btnPaymentReturnId)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == btnPaymentReturnId) {
			// Cancelling goes through report, which also closes the screen.
			report(PAY_CANCEL);
		} else if (id == btnPaymentSubmitId) {
			createOrder();
		}
	}

	/**
	 * The passport's pay call of the channel creates the order; its reply comes to PaymentReceiver.
	 */
	private void createOrder() {
		// The channel is matched against PayChannel ordinals. An unknown channel shows a warning,
		// reports an error and closes without ever showing the dialog.
		if (payChannel == PayChannel.GooglePlay.ordinal()) {
			NativeManager.googlePay(productId, cpOrderInfo, productName, amount);
		} else if (payChannel == PayChannel.Mycard.ordinal()) {
			NativeManager.myCardPay(productId, cpOrderInfo, productName, amount, "", "", otherParam);
		} else if (payChannel == PayChannel.OneStore.ordinal()) {
			NativeManager.oneStorePay(productId, cpOrderInfo, productName, amount);
		} else if (payChannel == PayChannel.Gash.ordinal()) {
			// Gash alone also sends the logged-in game name and passport account id.
			NativeManager.gashPay(productId, cpOrderInfo, productName, amount, NativeManager.getLoginGameName(), NativeManager.getLoginPassportAccountId());
		} else {
			Toast.makeText(this, getString(ResourceUtil.getStringId(this, "egls_agp_payment_warning_data")), Toast.LENGTH_SHORT).show();
			report(PAY_ERROR);
			return;
		}
		// Shown only after a request went out. It stays up until report dismisses it, or until a
		// lost-connection broadcast arrives.
		agpProgress.show();
	}

	/**
	 * Runs the store's purchase of the created order; each store answers through the data-submit
	 * callback.
	 */
	private void runStore(String orderId) {
		// Installed before the purchase starts so the store's answer reaches this screen. report
		// clears it again.
		AGSHelper.getInstance().setOnAGSDataSubmitCallback(submitCallback);
		if (payChannel == PayChannel.GooglePlay.ordinal()) {
			// Google Play gets the product and order ids, MyCard and Gash only the order id, and
			// OneStore also gets the sandbox flag.
			AGSManager.getBillingService().purchase(this, productId, orderId);
		} else if (payChannel == PayChannel.Mycard.ordinal()) {
			AGSManager.getMyCardService().purchase(this, orderId);
		} else if (payChannel == PayChannel.OneStore.ordinal()) {
			AGSManager.getOneStoreService().requestPurchase(this, orderId, productId, isSandboxMode);
		} else if (payChannel == PayChannel.Gash.ordinal()) {
			AGSManager.getGashService().purchase(this, orderId);
		}
	}

	/**
	 * Local codes for report. Any value other than 0 or 1 is handled as a cancel.
	 */
	private static final int PAY_FINISH = 0, PAY_ERROR = 1, PAY_CANCEL = 2;

	/**
	 * isReported keeps a later call, such as a store answer arriving after the back key, from
	 * notifying the listener a second time. The dialog is still dismissed and finish is called
	 * again.
	 */
	private void report(int result) {
		agpProgress.dismiss();
		AGSHelper.getInstance().setOnAGSDataSubmitCallback(null);
		// With no listener registered, nothing is told, but the screen still marks itself reported
		// and closes.
		AGPClientPayProcessListener listener = AGPHelper.getInstance().getClientPayListener();
		if (!isReported && listener != null) {
			if (result == PAY_FINISH) {
				listener.onClientPayFinish();
			} else if (result == PAY_ERROR) {
				listener.onClientPayError();
			} else {
				listener.onClientPayCancel();
			}
		}
		isReported = true;
		finish();
	}

	private OnAGSDataSubmitCallback submitCallback = new OnAGSDataSubmitCallback() {
		@Override
		public void onDataSubmit(final int code, ContentValues values) {
			// Stores answer from their own threads.
			runOnUiThread(new Runnable() {
				// Codes other than the four handled below change nothing, so the screen waits for
				// a further answer.
				@Override
				public void run() {
					// SubmitAgain: paid, and the store sends the receipt again until the server
					// takes it.
					if (code == AGSGlobal.AGSOperationCode.SubmitSuccess.ordinal() || code == AGSGlobal.AGSOperationCode.SubmitAgain.ordinal()) {
						report(PAY_FINISH);
					} else if (code == AGSGlobal.AGSOperationCode.SubmitCancel.ordinal()) {
						report(PAY_CANCEL);
					} else if (code == AGSGlobal.AGSOperationCode.SubmitFailed.ordinal()) {
						report(PAY_ERROR);
					}
				}
			});
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event counts; held-key repeats fall through. Returning true skips
		// the default back handling, so report closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			report(PAY_CANCEL);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The store's own screens answer here.
		AGSManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData.
		if (paymentReceiver != null) {
			unregisterReceiver(paymentReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
	}

	class PaymentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int stateCode = intent.getIntExtra("stateCode", 0);
			AGPDebugUtil.printInfo("stateCode = " + stateCode);
			// A stateCode of 0 (also the default when the extra is missing) or 2 drops the dialog
			// and shows a lost-connection toast. It does not report, so the screen stays open for
			// another try.
			if (stateCode == 2 || stateCode == 0) {
				agpProgress.dismiss();
				Toast.makeText(AGPPaymentActivity.this, getString(ResourceUtil.getStringId(AGPPaymentActivity.this, "egls_agp_lost_connection")), Toast.LENGTH_SHORT).show();
				return;
			}
			int requestCode = NativeManager.getPassportRequestType();
			// Replies to non-pay requests on the shared action are ignored.
			if (requestCode == RequestType.googlePay.ordinal() || requestCode == RequestType.myCardPay.ordinal()
					|| requestCode == RequestType.oneStorePay.ordinal() || requestCode == RequestType.gashPay.ordinal()) {
				int resultCode = NativeManager.getPassportResponse();
				AGPDebugUtil.printInfo("resultCode = " + resultCode);
				// Result 0 means the order was created, and getPayResult supplies the order id
				// passed to runStore. The dialog stays up through the store purchase. Any other
				// result shows the server's message and reports an error.
				if (resultCode == 0) {
					runStore(NativeManager.getPayResult());
				} else {
					Toast.makeText(AGPPaymentActivity.this, NativeManager.getPassportMessage(), Toast.LENGTH_SHORT).show();
					report(PAY_ERROR);
				}
			}
		}
	}
}
