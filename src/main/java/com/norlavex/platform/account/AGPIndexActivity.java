/*
 * Runs a login entry screen: on create it reads the passport policy region, picks one of two
 * layouts from it, wires click handlers and shows or hides login channels by the enabled flags on
 * AGPHelper. Quick, Google and Facebook logins each end in a NativeManager call whose outcome
 * arrives as a broadcast handled by IndexReceiver, and a login success there starts queryAccount.
 * The queryAccount broadcast fills indexAGPPlayer, stores it in PlayerDatabase and reports to the
 * login listener. The static fields me, agpProgress, tvIndexLeft and tvIndexRight are shared with
 * the receiver and uiHandler, so initData has to run before initViews and before any login. After
 * a reported success an overlay permission request runs, and its active or closed callback
 * finishes the activity.
 */
package com.norlavex.platform.account;

import static com.norlavex.platform.utils.ResourceUtil.getDrawableId;
import static com.norlavex.platform.utils.ResourceUtil.getLayoutId;
import static com.norlavex.platform.utils.ResourceUtil.getStringId;
import static com.norlavex.platform.utils.ResourceUtil.getViewId;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPIgawHelper;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.AccountType;
import com.norlavex.platform.components.EventType;
import com.norlavex.platform.components.PermissionHelper;
import com.norlavex.platform.components.ProgressDialog;
import com.norlavex.platform.components.Region;
import com.norlavex.platform.components.RequestType;
import com.norlavex.platform.components.ResultCode;
import com.norlavex.platform.interfaces.OnAGPPermissionActiveCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionClosedCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionContinueCallback;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.StorageUtil;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.google.signin.GoogleSignInHelper;
import com.facebook.FacebookException;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;

import java.util.HashMap;
import java.util.Map;
import com.norlavex.platform.utils.AGPConstants;

public class AGPIndexActivity extends Activity implements View.OnClickListener {

	/**
	 * Set by IndexReceiver on a zero result from any of the three login requests; the queryAccount
	 * branch only stores and reports the account while this is true, so an account response that
	 * arrives before a login success here is not reported.
	 */
	boolean isLoginSuccess = false;
	/**
	 * Set together with isLoginSuccess; when true, the queryAccount branch clears the last-account
	 * record and rebuilds it from this player's account before saving the player.
	 */
	boolean isNeedRefreshLastData = false;

	private LinearLayout llIndexAccountChannel;
	private int llIndexAccountChannelId;
	private LinearLayout llIndexAccountLogin;
	private int llIndexAccountLoginId;
	private LinearLayout llIndexBottomSquare;
	private int llIndexBottomSquareId;
	private LinearLayout llIndexChannelFacebook;
	private int llIndexChannelFacebookId;
	private LinearLayout llIndexChannelGooglePlus;
	private int llIndexChannelGooglePlusId;
	private ImageButton ibIndexEGLS;
	private int ibIndexEGLSId;
	private ImageButton ibIndexGooglePlus;
	private int ibIndexGooglePlusId;
	private ImageButton ibIndexFacebook;
	private int ibIndexFacebookId;
	private ImageButton ibIndexAgreementCheck;
	private int ibIndexAgreementCheckId;
	private ImageButton ibIndexIntelligenceCheck;
	private int ibIndexIntelligenceCheckId;
	private ImageView ivIndexTitle;
	private int ivIndexTitleId;
	private ImageView ivIndexEGLS;
	private int ivIndexEGLSId;
	/**
	 * Static so the static uiHandler can reach it; it is only looked up under the kr policy, and
	 * uiHandler checks it for null before setting text.
	 */
	static TextView tvIndexLeft;
	private int tvIndexLeftId;
	static TextView tvIndexRight;
	private int tvIndexRightId;
	/**
	 * Static, so both check states outlive this activity instance; initViews reads them to decide
	 * whether the kr layout opens with the login controls already shown, and Close or Back reset
	 * both to false unless both were checked.
	 */
	private static boolean isCheckedAgreement = false;
	private static boolean isCheckedIntelligence = false;

	private Button btnIndexAccountLogin;
	private int btnIndexAccountLoginId;
	private Button btnIndexRegister;
	private int btnIndexRegisterId;
	private Button btnIndexQuickLogin;
	private int btnIndexQuickLoginId;
	private Button btnIndexClose;
	private int btnIndexCloseId;
	private IndexReceiver indexReceiver;
	/**
	 * Region ordinal read from the policy config in initData; until then it is -1, which equals no
	 * ordinal compared in this class.
	 */
	private int passportPolicy = -1;
	/**
	 * The current instance, set in initData; the receiver's toasts and string lookups and
	 * uiHandler use it as their Context.
	 */
	static Activity me;
	/**
	 * Gathers one login's data: channel token, uid and name from the sign-in callbacks, account
	 * type from the login result, then token, uid, account, mobile and mail from the account
	 * query, before it is saved and reported.
	 */
	AGPFreeAccountPlayer indexAGPPlayer = null;
	/**
	 * Created in initData as non-cancelable; the success, failure, relogin, cancel, error and
	 * lost-connection paths all dismiss it.
	 */
	static ProgressDialog agpProgress = null;

	/**
	 * Reports the failure to the login listener with null token and uid, then toasts msg and
	 * dismisses the dialog; the toast and dismiss happen even when no listener is registered.
	 */
	final void callbackFail(int resultCode, String msg) {

		if (AGPHelper.getInstance().getLoginListener() != null) {
			AGPHelper.getInstance().getLoginListener()
					.onLoginProcess(resultCode, null, null, msg);
		}
		Toast.makeText(me, msg, Toast.LENGTH_SHORT).show();
		agpProgress.dismiss();
	}

	/**
	 * Builds the toast from three string resources: a shared prefix, the account-type name and an
	 * ending. Quick and EGLS use the relog-in ending, GooglePlus and Facebook the log-out ending;
	 * a type matching none of the four leaves the text empty, and the toast, onTokenFailure and
	 * dismiss still happen.
	 */
	final void callbackReLogin(int type) {
		String reLoginMessage = "";
		if (type == AccountType.Quick.ordinal()) {
			reLoginMessage = getString(getStringId(this, "egls_agp_now_your"))
					+ getString(getStringId(this, "egls_agp_account_free"))
					+ getString(getStringId(this,
							"egls_agp_token_failure_relog_in"));
		} else if (type == AccountType.EGLS.ordinal()) {
			reLoginMessage = getString(getStringId(this, "egls_agp_now_your"))
					+ getString(getStringId(this, "egls_agp_account_egls"))
					+ getString(getStringId(this,
							"egls_agp_token_failure_relog_in"));
		} else if (type == AccountType.GooglePlus.ordinal()) {
			reLoginMessage = getString(getStringId(this, "egls_agp_now_your"))
					+ getString(getStringId(this, "egls_agp_account_google_plus"))
					+ getString(getStringId(this, "egls_agp_token_failure_log_out"));
		} else if (type == AccountType.Facebook.ordinal()) {
			reLoginMessage = getString(getStringId(this, "egls_agp_now_your"))
					+ getString(getStringId(this, "egls_agp_account_facebook"))
					+ getString(getStringId(this, "egls_agp_token_failure_log_out"));
		}
		Toast.makeText(this, reLoginMessage,
				Toast.LENGTH_SHORT).show();
		if (AGPHelper.getInstance().getLoginListener() != null) {
			AGPHelper.getInstance().getLoginListener().onTokenFailure();
		}
		agpProgress.dismiss();
	}

	/**
	 * Sends token and uid to the listener; the eglsAccount value goes only into the event
	 * parameter map. The Google helper login event and the social-login event are both inside the
	 * listener check, so with no listener registered only the dialog is dismissed.
	 */
	final void callbackSuccess(int resultCode, String eglsToken,
			String eglsUid, String eglsAccount, String msg) {
		if (AGPHelper.getInstance().getLoginListener() != null) {
			AGPHelper
					.getInstance()
					.getLoginListener()
					.onLoginProcess(resultCode, eglsToken, eglsUid, msg);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("resultCode", resultCode);
			params.put("eglsToken", eglsToken);
			params.put("eglsUid", eglsUid);
			params.put("eglsAccount", eglsAccount);
			params.put("msg", msg);
			if (AGPHelper.getInstance().isGoogleHelperEnabled()) {
				AGPHelper.getInstance().getGoogleHelper()
						.logEvent(this, "login", params);
			}
			AGPHelper.getInstance().eventIgawSocialLogin();
		}
		agpProgress.dismiss();
	}

	/**
	 * Starts a PermissionHelper request with this activity's three callbacks. It is called with
	 * the overlay request code after a reported login success, and onContinue calls it again with
	 * the same code, so each continue starts another request.
	 */
	final void checkRunTimePermission(int requestCode) {
		PermissionHelper.requestPermission(AGPIndexActivity.this, true,
				requestCode, activeCallback, continueCallback,
				closedCallback);
	}

	// For detecting permissions overlays
	private OnAGPPermissionActiveCallback activeCallback = new OnAGPPermissionActiveCallback() {
		@Override
		public void onActive(int requestCode) {
			// Stores the overlay flag as not refused and writes the whole player property set to
			// its file before the popup and finish, so the choice is on disk even though the
			// activity closes right after.
			if (requestCode == AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
				AGPHelper.getInstance().getPlayerProperties()
						.put("isRefusedDrawOverlays", "false");
				StorageUtil.writeProperties(AGPHelper.getInstance()
						.getPlayerPropFile(), AGPHelper.getInstance()
						.getPlayerProperties());
				if (AGPHelper.getInstance().isIgawEnabled()) {
					// The popup is shown on the activity held by AGPHelper rather than on this
					// one, which finishes on the next step; the deep-link listener only logs what
					// it receives.
					AGPHelper
							.getInstance()
							.getIgawHelper()
							.showIgawPopUp(
									AGPHelper.getInstance().getActivity(),
									AGPIgawHelper.SPACE_KEY_EGLS_LOGIN,
									new LiveOpsDeepLinkEventListener() {
										@Override
										public void onReceiveDeeplinkData(
												String msg) {
											AGPLogger
													.logDebug("onReceiveDeeplinkData():msg = "
															+ msg);

										}
									});
				}
				// Any other request code leaves the activity open.
				finish();
			}
		}
	};

	private OnAGPPermissionContinueCallback continueCallback = new OnAGPPermissionContinueCallback() {
		@Override
		public void onContinue(int requestCode) {
			// Only the overlay code is re-requested; other codes are ignored.
			if (requestCode == AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
				checkRunTimePermission(requestCode);
			}
		}
	};

	private OnAGPPermissionClosedCallback closedCallback = new OnAGPPermissionClosedCallback() {
		@Override
		public void onClosed(int requestCode, boolean closed) {
			if (requestCode == AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
				// Mirrors onActive but stores the refused flag as true, then shows the same popup
				// and finishes; the closed argument is not read.
				AGPHelper.getInstance().getPlayerProperties()
						.put("isRefusedDrawOverlays", "true");
				StorageUtil.writeProperties(AGPHelper.getInstance()
						.getPlayerPropFile(), AGPHelper.getInstance()
						.getPlayerProperties());
				if (AGPHelper.getInstance().isIgawEnabled()) {
					AGPHelper
							.getInstance()
							.getIgawHelper()
							.showIgawPopUp(
									AGPHelper.getInstance().getActivity(),
									AGPIgawHelper.SPACE_KEY_EGLS_LOGIN,
									new LiveOpsDeepLinkEventListener() {
										@Override
										public void onReceiveDeeplinkData(
												String msg) {
											AGPLogger
													.logDebug("onReceiveDeeplinkData():msg = "
															+ msg);

										}
									});
				}
				finish();
			}
		}
	};

	private void closeSelf() {
		this.finish();
	}

	/**
	 * Must run before setContentView, since onCreate picks the layout from the passportPolicy
	 * value set here.
	 */
	private void initData() {
		me = this;
		indexReceiver = new IndexReceiver(this);
		IntentFilter filter = new IntentFilter();
		// The receiver only listens for this action; from API 33 it is registered as not exported,
		// so other apps cannot deliver this broadcast to it.
		filter.addAction("com.norlavex.platform.RECEIVER");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(indexReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(indexReceiver, filter);
		}
		// A fresh player for each activity instance, so channel and account data from an earlier
		// screen do not carry over.
		indexAGPPlayer = new AGPFreeAccountPlayer();
		// Built here rather than at first use because the click, sign-in and receiver paths call
		// show and dismiss on it without a null check.
		agpProgress = new ProgressDialog(this);
		agpProgress.setCancelable(false);
		agpProgress.markFinished();
		agpProgress.hideProgressText();
		// Read once per instance; the account-login click reads the policy again from the config
		// instead of using this field.
		passportPolicy = AGPHelper.getInstance().getPolicyConfig().getPassportPolicy();
	}

	/**
	 * Looks views up by resource name through ResourceUtil and keeps each resolved id, because
	 * onClick dispatches by comparing the clicked view's id with these fields. It needs
	 * setContentView first; the kr-only views are never looked up under other policies and stay
	 * null.
	 */
	private void initViews() {
		/* 关闭 */
		btnIndexCloseId = getViewId(this, "btn_index_close");
		btnIndexClose = (Button) findViewById(btnIndexCloseId);
		btnIndexClose.setOnClickListener(this);
		/* 快速登录 */
		btnIndexQuickLoginId = getViewId(this, "btn_index_quick_login");
		btnIndexQuickLogin = (Button) findViewById(btnIndexQuickLoginId);
		btnIndexQuickLogin.setOnClickListener(this);
		/* 帐号登录 */
		btnIndexAccountLoginId = getViewId(this, "btn_index_account_login");
		btnIndexAccountLogin = (Button) findViewById(btnIndexAccountLoginId);
		btnIndexAccountLogin.setOnClickListener(this);
		/* 帐号注册 */
		btnIndexRegisterId = getViewId(this, "btn_index_register");
		btnIndexRegister = (Button) findViewById(btnIndexRegisterId);
		btnIndexRegister.setOnClickListener(this);

		if (passportPolicy == Region.kr.ordinal()) {
			/* 标题 */
			ivIndexTitleId = getViewId(this, "iv_index_title");
			ivIndexTitle = (ImageView) findViewById(ivIndexTitleId);
			/* 登录入口logo图 */
			ivIndexEGLSId = getViewId(this, "iv_index_egls");
			ivIndexEGLS = (ImageView) findViewById(ivIndexEGLSId);
			/* 同意文字 */
			tvIndexLeftId = getViewId(this, "tv_index_left");
			tvIndexLeft = (TextView) findViewById(tvIndexLeftId);
			/* 设置可滚动 */
			tvIndexLeft.setMovementMethod(ScrollingMovementMethod.getInstance());
			// The worker thread only sends message 0; the left text itself is set inside
			// uiHandler's handleMessage.
			AGPHelper.getInstance().getFixedExecutorService()
					.execute(new Runnable() {
						@Override
						public void run() {
							try {
								uiHandler.sendEmptyMessage(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			/* 智能说明文字 */
			tvIndexRightId = getViewId(this, "tv_index_right");
			tvIndexRight = (TextView) findViewById(tvIndexRightId);
			/* 设置可滚动 */
			tvIndexRight
					.setMovementMethod(ScrollingMovementMethod.getInstance());
			// Same pattern with message 1 for the right-hand text.
			AGPHelper.getInstance().getFixedExecutorService()
					.execute(new Runnable() {
						@Override
						public void run() {
							try {
								uiHandler.sendEmptyMessage(1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

		/* 帐号登录按钮列表 */
		llIndexAccountLoginId = getViewId(this, "ll_index_account_login");
		llIndexAccountLogin = (LinearLayout) findViewById(llIndexAccountLoginId);
		// Under kr, the account-login list, title and quick-login button show only when both boxes
		// were already checked on an earlier visit; otherwise the ivIndexEGLS image shows in their
		// place.
		if (passportPolicy == Region.kr.ordinal()) {
			if (isCheckedAgreement && isCheckedIntelligence) {
				llIndexAccountLogin.setVisibility(View.VISIBLE);
				ivIndexEGLS.setVisibility(View.GONE);
				ivIndexTitle.setVisibility(View.VISIBLE);
				btnIndexQuickLogin.setVisibility(View.VISIBLE);
			} else {
				llIndexAccountLogin.setVisibility(View.GONE);
				ivIndexEGLS.setVisibility(View.VISIBLE);
				ivIndexTitle.setVisibility(View.GONE);
				btnIndexQuickLogin.setVisibility(View.GONE);
			}
		}

		/* 帐号登录渠道列表控制 */
		llIndexAccountChannelId = getViewId(this, "ll_index_account_channel");
		llIndexAccountChannel = (LinearLayout) findViewById(llIndexAccountChannelId);
		// Example: under cn the list is INVISIBLE and still takes space; under kr it is first set
		// VISIBLE and then GONE by the check below; under any other region it stays VISIBLE.
		if (passportPolicy != Region.cn.ordinal()) {
			llIndexAccountChannel.setVisibility(View.VISIBLE);
		} else {
			llIndexAccountChannel.setVisibility(View.INVISIBLE);
		}
		if (passportPolicy == Region.kr.ordinal()) {
			llIndexAccountChannel.setVisibility(View.GONE);
		}

		/* Facebook渠道列表 */
		llIndexChannelFacebookId = getViewId(this,
				"ll_index_channel_facebook");
		llIndexChannelFacebook = (LinearLayout) findViewById(llIndexChannelFacebookId);
		llIndexChannelFacebook.setOnClickListener(this);
		// The Facebook entries depend on isFacebookEnabled, while the Google entries use
		// isGooglePlusEnabled.
		if (AGPHelper.getInstance().isFacebookEnabled()) {
			llIndexChannelFacebook.setVisibility(View.VISIBLE);
		} else {
			llIndexChannelFacebook.setVisibility(View.GONE);
		}

		/* GooglePlus渠道列表 */
		llIndexChannelGooglePlusId = getViewId(this,
				"ll_index_channel_googleplus");
		llIndexChannelGooglePlus = (LinearLayout) findViewById(llIndexChannelGooglePlusId);
		llIndexChannelGooglePlus.setOnClickListener(this);
		if (AGPHelper.getInstance().isGooglePlusEnabled()) {
			llIndexChannelGooglePlus.setVisibility(View.VISIBLE);
		} else {
			llIndexChannelGooglePlus.setVisibility(View.GONE);
		}

		/* 底部方块 */
		llIndexBottomSquareId = getViewId(this, "ll_index_bottom_square");
		llIndexBottomSquare = (LinearLayout) findViewById(llIndexBottomSquareId);
		// The bottom square is hidden only under kr.
		if (passportPolicy == Region.kr.ordinal()) {
			llIndexBottomSquare.setVisibility(View.GONE);
		} else {
			llIndexBottomSquare.setVisibility(View.VISIBLE);
		}

		/* 登录入口 */
		ibIndexEGLSId = getViewId(this, "ib_index_egls");
		ibIndexEGLS = (ImageButton) findViewById(ibIndexEGLSId);
		ibIndexEGLS.setOnClickListener(this);

		/* 谷歌登录入口 */
		ibIndexGooglePlusId = getViewId(this, "ib_index_googleplus");
		ibIndexGooglePlus = (ImageButton) findViewById(ibIndexGooglePlusId);
		// The click listener is attached only when the feature is enabled; a hidden button gets no
		// listener.
		if (AGPHelper.getInstance().isGooglePlusEnabled()) {
			ibIndexGooglePlus.setVisibility(View.VISIBLE);
			ibIndexGooglePlus.setOnClickListener(this);
		} else {
			ibIndexGooglePlus.setVisibility(View.GONE);
		}

		/* 脸书登录入口 */
		ibIndexFacebookId = getViewId(this, "ib_index_facebook");
		ibIndexFacebook = (ImageButton) findViewById(ibIndexFacebookId);
		if (AGPHelper.getInstance().isFacebookEnabled()) {
			ibIndexFacebook.setVisibility(View.VISIBLE);
			ibIndexFacebook.setOnClickListener(this);
		} else {
			ibIndexFacebook.setVisibility(View.GONE);
		}

		/* 规约勾选 */
		ibIndexAgreementCheckId = getViewId(this, "ib_index_agreement_check");
		ibIndexAgreementCheck = (ImageButton) findViewById(ibIndexAgreementCheckId);
		// Both check buttons get listeners in every layout, and their onClick branches toggle the
		// static check states.
		ibIndexAgreementCheck.setOnClickListener(this);

		/* 智能勾选 */
		ibIndexIntelligenceCheckId = getViewId(this,
				"ib_index_intelligence_check");
		ibIndexIntelligenceCheck = (ImageButton) findViewById(ibIndexIntelligenceCheckId);
		ibIndexIntelligenceCheck.setOnClickListener(this);
	}

	/**
	 * Does not show the dialog itself; onClick shows it before calling. On success it fills the
	 * player's channel fields, sets an empty password and sends loginThird with the Facebook
	 * request ordinal as a string, and the result comes back through IndexReceiver rather than
	 * through this callback.
	 */
	private void loginFacebook(boolean isNeedLogout) {
		AGSManager.getFacebookHelper().requestLogin(this,
				FacebookHelper.LOGIN_MODE_IMMEDIATENESS, isNeedLogout,
				new FacebookHelper.FacebookSignInCallback() {
					@Override
					public void onSuccess(String accessToken, String uid,
							String name) {
						indexAGPPlayer.setChannelToken(accessToken);
						indexAGPPlayer.setChannelUid(uid);
						indexAGPPlayer.setExtra3(name);
						indexAGPPlayer.setUserPassword("", false);
						NativeManager
								.loginThird(RequestType.loginThirdFacebook.ordinal()
										+ "", uid, accessToken);

						AGPLogger
								.logVerbose("[FacebookHelperCallback][onSuccess():uid = "
										+ uid + "]");
						AGPLogger
								.logVerbose("[FacebookHelperCallback][onSuccess():token = ***]");
					}

					@Override
					public void onCancel() {
						// Cancel and error only dismiss the dialog and log; the login listener is
						// not notified.
						agpProgress.dismiss();
						AGPLogger
								.logVerbose("[FacebookHelperCallback][onCancel():login cancel]");
					}

					@Override
					public void onError(FacebookException error) {
						agpProgress.dismiss();
						AGPLogger
								.logVerbose("[FacebookHelperCallback][onError():exception ="
										+ error.getMessage() + "]");
					}
				});
	}

	/**
	 * Shows the dialog, then starts a quick login whose outcome the receiver's loginQuick branch
	 * handles.
	 */
	private void loginFree() {
		agpProgress.show();
		NativeManager.loginQuick();
	}

	private void loginGooglePlus(boolean isNeedLogout) {
		agpProgress.show();
		// isNeedLogout comes from onClick as AGPHelper.isSdkInitialized, which the receiver sets
		// true after a LOGIN_FAIL result and false after a login success.
		AGSManager.getGoogleSignInHelper().requestLogin(this,
				1, isNeedLogout,
				new GoogleSignInHelper.GoogleSignInCallback() {
					@Override
					public void onSuccess(String token, String uid, String name) {
						// Same channel fields as the Facebook path, sent with the Google request
						// ordinal.
						indexAGPPlayer.setChannelToken(token);
						indexAGPPlayer.setChannelUid(uid);
						indexAGPPlayer.setExtra3(name);
						indexAGPPlayer.setUserPassword("", false);
						NativeManager
								.loginThird(RequestType.loginThirdGoogle.ordinal()
										+ "", uid, token);
						AGPLogger
								.logVerbose("[GoogleSignInCallback][onSuccess():uid = "
										+ uid + "]");
						AGPLogger
								.logVerbose("[GoogleSignInCallback][onSuccess():data = ***]");
					}

					@Override
					public void onCancel() {
						agpProgress.dismiss();
						AGPLogger
								.logVerbose("[GoogleSignInCallback][onCancel():login cancel]");
					}

					@Override
					public void onError() {
						agpProgress.dismiss();
						AGPLogger
								.logVerbose("[GoogleSignInCallback][onError():login error]");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		// Every activity result goes to the overlay check with its request code; resultCode and
		// the data intent are not used.
		PermissionHelper.checkOverlayPermission(this, requestCode);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Dispatches by comparing the clicked id with the ids stored in initViews; Google and
		// Facebook are each reached from both an image button and a channel row.
		if (viewId == btnIndexCloseId) {
			// 关闭
			if (passportPolicy == Region.kr.ordinal()) {
				if (AGPHelper.getInstance().getLoginListener() != null) {
					AGPHelper.getInstance().getLoginListener().onLoginCancel();
				}
				if (!isCheckedAgreement || !isCheckedIntelligence)
				{
					isCheckedAgreement = false;
					isCheckedIntelligence = false;
				}
				finish();
			} else {
				if (llIndexAccountLogin.getVisibility() == View.VISIBLE) {
					llIndexAccountLogin.setVisibility(View.GONE);
				} else {
					if (AGPHelper.getInstance().getLoginListener() != null) {
						AGPHelper.getInstance().getLoginListener()
								.onLoginCancel();
					}
					finish();
				}
			}
		} else if (viewId == ibIndexAgreementCheckId) {
			// 规约勾选
			if (isCheckedAgreement) {
				isCheckedAgreement = false;
				ibIndexAgreementCheck
						.setImageResource(getDrawableId(this, "kr_74"));
			} else {
				isCheckedAgreement = true;
				ibIndexAgreementCheck
						.setImageResource(getDrawableId(this, "kr_40"));
				if (isCheckedAgreement && isCheckedIntelligence) {
					llIndexAccountLogin.setVisibility(View.VISIBLE);
					ivIndexEGLS.setVisibility(View.GONE);
					ivIndexTitle.setVisibility(View.VISIBLE);
					btnIndexQuickLogin.setVisibility(View.VISIBLE);
					if (AGPHelper.getInstance().isIgawEnabled()) {
						AGPHelper.getInstance().eventIgawTermsAgree();
					}
				}
			}
		} else if (viewId == ibIndexIntelligenceCheckId) {
			// 智能勾选
			if (isCheckedIntelligence) {
				isCheckedIntelligence = false;
				ibIndexIntelligenceCheck
						.setImageResource(getDrawableId(this, "kr_74"));
			} else {
				isCheckedIntelligence = true;
				ibIndexIntelligenceCheck
						.setImageResource(getDrawableId(this, "kr_40"));
				if (isCheckedAgreement && isCheckedIntelligence) {
					llIndexAccountLogin.setVisibility(View.VISIBLE);
					ivIndexEGLS.setVisibility(View.GONE);
					ivIndexTitle.setVisibility(View.VISIBLE);
					btnIndexQuickLogin.setVisibility(View.VISIBLE);
					if (AGPHelper.getInstance().isIgawEnabled()) {
						AGPHelper.getInstance().eventIgawTermsAgree();
					}
				}
			}
		} else if (viewId == btnIndexAccountLoginId) {
			// 帐号登录
			if (AGPHelper.getInstance().getPolicyConfig().getPassportPolicy() == Region.cn
					.ordinal()
					&& AGPHelper.getInstance().hasAnyChannelLogin()) {
				llIndexAccountLogin.setVisibility(View.VISIBLE);
			} else {
				startActivity(new Intent(this, AGPAccountLoginActivity.class));
				closeSelf();
			}

		} else if (viewId == btnIndexRegisterId) {
			// 帐号注册
			Intent intent = new Intent(this, AGPRegisterActivity.class);
			// The register screen receives the Register event's ordinal in the operationCode
			// extra.
			intent.putExtra("operationCode",
					EventType.Register.ordinal());
			startActivity(intent);
			closeSelf();
		} else if (viewId == btnIndexQuickLoginId) {
			// 快速登录
			loginFree();
		} else if (viewId == ibIndexEGLSId) {
			// 登录入口
			Bundle data = new Bundle();
			// The bundle marks the login screen as opened from index for another account, with
			// accountType and userAccount left empty.
			data.putString("from", "index");
			data.putBoolean("isOtherAccount", true);
			data.putString("accountType", "");
			data.putString("userAccount", "");
			Intent intent = new Intent(this, AGPAccountLoginActivity.class);
			intent.putExtras(data);
			startActivity(intent);
			closeSelf();
		} else if (viewId == ibIndexGooglePlusId
				|| viewId == llIndexChannelGooglePlusId) {
			// Google+
			if (AGPHelper.getInstance().isGooglePlusEnabled()) {
				agpProgress.show();
				loginGooglePlus(AGPHelper.getInstance().isSdkInitialized());
			}
		} else if (viewId == ibIndexFacebookId
				|| viewId == llIndexChannelFacebookId) {
			// Facebook
			if (AGPHelper.getInstance().isFacebookEnabled()) {
				agpProgress.show();
				loginFacebook(AGPHelper.getInstance().isSdkInitialized());
			}
		}
	}

	/**
	 * The order matters: initData sets passportPolicy, that value picks the kr or default layout,
	 * and initViews then looks up views inside the chosen layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 开始
		AGPLogger.logDebug("[AGPIndexActivity][onCreate():START]");
		super.onCreate(savedInstanceState);
		// 获取相关数据
		initData();
		// 绘制登录界面
		if (passportPolicy == Region.kr.ordinal()) {
			setContentView(getLayoutId(this, "egls_agp_index_ko_layout"));
		} else {
			setContentView(getLayoutId(this, "egls_agp_index_layout"));
		}
		// 初始化控件
		initViews();

		// 结束
		AGPLogger.logDebug("[AGPIndexActivity][onCreate():END]");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy where initData never registered the receiver.
		if (indexReceiver != null) {
			unregisterReceiver(indexReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean needReturn = false;
		// A Back press without key repeat follows the same rules as the Close button and always
		// consumes the key; repeats and other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (passportPolicy == Region.kr.ordinal()) {
				if (AGPHelper.getInstance().getLoginListener() != null) {
					AGPHelper.getInstance().getLoginListener().onLoginCancel();
				}
				if (!isCheckedAgreement || !isCheckedIntelligence)
				{
					isCheckedAgreement = false;
					isCheckedIntelligence = false;
				}
				finish();
			} else {
				if (llIndexAccountLogin.getVisibility() == View.VISIBLE) {
					llIndexAccountLogin.setVisibility(View.GONE);
				} else {
					if (AGPHelper.getInstance().getLoginListener() != null) {
						AGPHelper.getInstance().getLoginListener()
								.onLoginCancel();
					}
					finish();
				}
			}
			needReturn = true;
		} else {
			needReturn = super.onKeyDown(keyCode, event);
		}
		return needReturn;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 启动activity在不显示指示动画情况下
		overridePendingTransition(0, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only requestCode and grantResults are forwarded; the permission names are not used.
		PermissionHelper.onRequestPermissionsResult(this, requestCode,
				grantResults);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Handles each passport broadcast: it reads the state code, then asks NativeManager which
	 * request the response belongs to and what its result code is. Player and flag updates go to
	 * the held activity, while toasts and string lookups use the static me.
	 */
	class IndexReceiver extends BroadcastReceiver {
		final AGPIndexActivity activity;

		IndexReceiver(AGPIndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			AGPLogger.logDebug("[IndexReceiver][onReceive():START]");
			// A missing stateCode extra defaults to 0 and is treated like state 2: dismiss the
			// dialog and toast the lost-connection string.
			int stateCode = intent.getIntExtra("stateCode", 0);
			AGPDebugUtil.printInfo("stateCode = " + stateCode);
			// 网络连接断开
			if (stateCode == 2
					|| stateCode == 0) {
				agpProgress.dismiss();
				Toast.makeText(
						me,
						me.getString(getStringId(me,
								"egls_agp_lost_connection")),
						Toast.LENGTH_SHORT).show();
			} else {
				// Any other state code reads the request type; each login branch treats result 0
				// as success, LOGIN_FAIL as an expired token and any other code as a failure
				// reported with the passport message.
				int requestCode = NativeManager.getPassportRequestType();
				AGPDebugUtil.printInfo("requestCode = " + requestCode);

				if (requestCode == RequestType.loginQuick.ordinal()) {
					int resultCode = NativeManager.getPassportResponse();
					AGPDebugUtil.printInfo("resultCode = " + resultCode);
					if (resultCode == 0) {
						AGPDebugUtil.printInfo(me.getString(getStringId(me,
								"egls_agp_login_success")));
						activity.isLoginSuccess = true;
						activity.isNeedRefreshLastData = true;
						// Success clears the initialized flag, so the next Google or Facebook
						// sign-in passes false for isNeedLogout, and then queries the account with
						// the new login token; the listener hears nothing until that query
						// returns.
						AGPHelper.getInstance().setSdkInitialized(false);
						// The account type is stored as its ordinal written as a string.
						activity.indexAGPPlayer
								.setAccountType(AccountType.Quick
										.ordinal() + "");
						NativeManager.queryAccount(NativeManager.getLoginToken());
					} else if (resultCode == ResultCode.LOGIN_FAIL
							.ordinal()) {
						// A LOGIN_FAIL result marks the SDK as initialized before the relogin
						// message, while success marks it false. The Google and Facebook buttons
						// pass this flag to their sign-in helpers as isNeedLogout.
						AGPHelper.getInstance().setSdkInitialized(true);
						AGPDebugUtil.printInfo(me.getString(getStringId(me,
								"egls_agp_token_failure")));
						activity.callbackReLogin(AccountType.Quick
								.ordinal());
					} else {
						activity.callbackFail(resultCode,
								NativeManager.getPassportMessage());
					}
				} else if (requestCode == RequestType.loginThirdGoogle.ordinal()) {
					// Same handling as the quick login, recording GooglePlus as the account type.
					int resultCode = NativeManager.getPassportResponse();
					AGPDebugUtil.printInfo("resultCode = " + resultCode);
					if (resultCode == 0) {
						AGPDebugUtil.printInfo(me.getString(getStringId(me,
								"egls_agp_login_success")));
						activity.isLoginSuccess = true;
						activity.isNeedRefreshLastData = true;
						AGPHelper.getInstance().setSdkInitialized(false);
						activity.indexAGPPlayer
								.setAccountType(AccountType.GooglePlus
										.ordinal() + "");
						NativeManager.queryAccount(NativeManager.getLoginToken());
					} else if (resultCode == ResultCode.LOGIN_FAIL
							.ordinal()) {
						AGPHelper.getInstance().setSdkInitialized(true);
						AGPDebugUtil.printInfo(me.getString(getStringId(me,
								"egls_agp_token_failure")));
						activity.callbackReLogin(AccountType.GooglePlus
								.ordinal());
					} else {
						activity.callbackFail(resultCode,
								NativeManager.getPassportMessage());
					}
				} else if (requestCode == RequestType.loginThirdFacebook.ordinal()) {
					// Same handling again, recording Facebook as the account type.
					int resultCode = NativeManager.getPassportResponse();
					AGPDebugUtil.printInfo("resultCode = " + resultCode);
					if (resultCode == 0) {
						AGPDebugUtil.printInfo(me.getString(getStringId(me,
								"egls_agp_login_success")));
						activity.isLoginSuccess = true;
						activity.isNeedRefreshLastData = true;
						AGPHelper.getInstance().setSdkInitialized(false);
						activity.indexAGPPlayer
								.setAccountType(AccountType.Facebook
										.ordinal() + "");
						NativeManager.queryAccount(NativeManager.getLoginToken());
					} else if (resultCode == ResultCode.LOGIN_FAIL
							.ordinal()) {
						AGPHelper.getInstance().setSdkInitialized(true);
						AGPDebugUtil.printInfo(me.getString(getStringId(me,
								"egls_agp_token_failure")));
						activity.callbackReLogin(AccountType.Facebook
								.ordinal());
					} else {
						activity.callbackFail(resultCode,
								NativeManager.getPassportMessage());
					}
				} else if (requestCode == RequestType.queryAccount.ordinal()) {
					// The account query completes a login only when a login succeeded earlier on
					// this screen; the fields read below come from the session left by that login.
					int resultCode = NativeManager.getPassportResponse();
					AGPDebugUtil.printInfo("resultCode = " + resultCode);
					if (resultCode == 0) {
						AGPDebugUtil.printInfo(me.getString(getStringId(me,
								"egls_agp_query_account_success")));
						if (activity.isLoginSuccess) {
							String eglsToken = NativeManager.getLoginToken();
							activity.indexAGPPlayer.setEglsToken(eglsToken);
							String eglsUid = NativeManager.getLoginPassportAccountId();
							activity.indexAGPPlayer.setEglsUid(eglsUid);
							String eglsAccount = NativeManager.getLoginPassportAccount();
							activity.indexAGPPlayer.setEglsAccount(eglsAccount, true);
							String eglsMobile = NativeManager.getAccountMobile();
							activity.indexAGPPlayer.setExtra1(eglsMobile);
							String eglsMail = NativeManager.getAccountMail();
							activity.indexAGPPlayer.setExtra2(eglsMail);
							PlayerDatabase db = new PlayerDatabase(me);
							// clearLast runs before replaceLast so the last-account record is
							// rebuilt from this account; replacePlayer then saves the full player,
							// and the database is closed before anything is reported.
							if (activity.isNeedRefreshLastData) {
								db.clearLast();
								db.replaceLast(activity.indexAGPPlayer
										.getEglsAccount());
							}
							db.replacePlayer(activity.indexAGPPlayer);
							db.close();
							// The reported values are read back from indexAGPPlayer after the
							// save, and the message comes from its getMessage.
							activity.callbackSuccess(resultCode,
									activity.indexAGPPlayer.getEglsToken(),
									activity.indexAGPPlayer.getEglsUid(),
									activity.indexAGPPlayer.getEglsAccount(),
									activity.indexAGPPlayer.getMessage());
							// Permission handling starts only after the success callback. The
							// overlay request code then comes back through the active,
							// continue or closed callbacks, and the active and closed ones finish
							// this activity.
							activity.checkRunTimePermission(AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW);
						}
					} else {
						// A non-zero query result goes to callbackFail whether or not a login
						// succeeded here.
						activity.callbackFail(resultCode,
								NativeManager.getPassportMessage());
					}
				}
			}
			AGPLogger.logDebug("[IndexReceiver][onReceive():END]");
		}
	}

	/**
	 * Static handler shared by every instance; message 0 fills the left text and message 1 the
	 * right text from kr string resources using me as the Context, and the null checks skip
	 * layouts where those views were never looked up.
	 */
	static Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (tvIndexLeft != null) {
					tvIndexLeft.setText(me
							.getString(getStringId(me,
									"egls_agp_agreement_content_kr")));
				}
				break;
			case 1:
				if (tvIndexRight != null) {
					tvIndexRight.setText(me
							.getString(getStringId(me,
									"egls_agp_intelligence_content_kr")));
				}
				break;
			// Any other message code is ignored.
			default:
				break;
			}
		}
	};
}
