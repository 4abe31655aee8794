/*
 * Builds and drives the game's screen: a RelativeLayout that holds the GL surface view, plus a
 * text field and confirm button that stay hidden until the game asks for text input. A single
 * shared instance is bound to the activity returned by AGMAdministrator.getActivity on first use,
 * and is set up by calling init and then updateContentView. showInputView may be called from any
 * thread and posts its work to the UI thread, where it configures and reveals the field and opens
 * the soft keyboard. hideInputView is reached through the button, Enter or the keyboard's
 * Done/Next action; it hides the controls again and hands the typed text to
 * AGMNativeManager.nativeSetInputString.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.lib.DemoGLSurfaceViewUpFour;
import com.norlavex.manager.natives.AGMNativeManager;
import com.norlavex.platform.utils.ResourceUtil;

public class AGMViewContainer {
	private static AGMViewContainer instance = null;

	private DemoGLSurfaceView gameSurfaceView;
	private RelativeLayout gameLayout;
	private EditText gameTextInput;
	private Button textSubmitButton;
	private Activity gameActivity;

	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Fixed width in pixels, applied in init as the text field's min, max and preferred width.
	 */
	private static final int TEXT_INPUT_WIDTH = 620;
	/**
	 * True from a showInputView that took effect until the next hideInputView; both check it, so
	 * repeated show calls are ignored and repeated hides do nothing.
	 */
	private boolean isShowGameInput = false;

	private AGMViewContainer(Activity activity){
		gameActivity = activity;
	}

	/**
	 * The instance is created on the first call with the activity current at that moment; later
	 * calls return that same instance.
	 */
	public static synchronized AGMViewContainer getInstance(){
		if(instance == null) {
			instance = new AGMViewContainer(AGMAdministrator.getActivity());
		}
		return instance;
	}

	// life cycle
	public void init(){
		// create game view
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// API 14 (ICE_CREAM_SANDWICH) and later get DemoGLSurfaceViewUpFour; older releases
			// get DemoGLSurfaceView.
			gameSurfaceView = new DemoGLSurfaceViewUpFour(gameActivity);
		} else {
			gameSurfaceView = new DemoGLSurfaceView(gameActivity);
		}
		gameSurfaceView.setFocusable(true);
		gameSurfaceView.setFocusableInTouchMode(true);

		// create input button
		textSubmitButton = new Button(gameActivity,null,android.R.attr.buttonStyle);
		String sureText = null;
		// If the resource lookup throws, sureText stays null and the literal "Confirm" is used
		// instead.
		try {
			sureText = gameActivity.getResources().getString(
					ResourceUtil.getStringId(gameActivity, "egls_agm_text_sure"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(sureText == null){
			sureText = "Confirm";
		}
		textSubmitButton.setText(sureText);
		textSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideInputView();
			}
		});
		// showInputView makes the button visible.
		textSubmitButton.setVisibility(View.GONE);//不显示,自动调节后再显示

		// create input text
		gameTextInput = new EditText(gameActivity,null,android.R.attr.editTextStyle);// 有下划线背景框
		gameTextInput.setText("");
		gameTextInput.setMinWidth(TEXT_INPUT_WIDTH);
		gameTextInput.setMaxWidth(TEXT_INPUT_WIDTH);
		gameTextInput.setWidth(TEXT_INPUT_WIDTH);
		gameTextInput.setVisibility(View.GONE);// 先设置不显示
		gameTextInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter arrives as both a key down and a key up, so this runs twice per press; the
				// second hideInputView call does nothing because the flag is already false.
				// Returning false lets the field still handle the key itself.
				if (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// 直接关闭键盘
					AGMViewContainer.getInstance().hideInputView();
					return false;
				}
				return false;
			}
		});
		gameTextInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					// The int parameter named keyCode carries the editor action id. Every action
					// is consumed by returning true, but only Done and Next hide the input.
					public boolean onEditorAction(TextView tv, int keyCode,
												  KeyEvent event) {
						if (keyCode == EditorInfo.IME_ACTION_DONE	// 表单内的最后一个可视文本框
								|| keyCode == EditorInfo.IME_ACTION_NEXT) {// 表单内后续还有其他的可视文本框
							AGMViewContainer.getInstance().hideInputView();
							return true;
						}
						return true;
					}
				});

		DisplayMetrics dm = new DisplayMetrics();
		gameActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// create layout
		gameLayout = new RelativeLayout(gameActivity);
		// Children added later are drawn above earlier ones, so the field and button sit over the
		// surface view. All three start with default layout params until changeInputView positions
		// the two controls.
		gameLayout.addView(gameSurfaceView);
		gameLayout.addView(gameTextInput);
		gameLayout.addView(textSubmitButton);
	}

	public void updateContentView(){
		// Requires init first, since gameLayout is created there.
		gameActivity.setContentView(gameLayout);
	}

	public void showInputView(final String text, final int type, final int maxLen)
	{
		gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				if (isShowGameInput == false){
					isShowGameInput = true;

					gameTextInput.setVisibility(View.VISIBLE);
					// Type codes: 0 multi-line text, 1 single-line text, 2 digits, 3 URL, 4 email,
					// 5 password. Any other value keeps whatever input type the field already had.
					switch (type){
						case 0:
							gameTextInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
							break;
						case 1:// 字母输入键盘
							gameTextInput.setInputType(InputType.TYPE_CLASS_TEXT);
							break;
						case 2:
							gameTextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
							break;
						case 3:
							gameTextInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI);
							break;
						case 4:
							gameTextInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
							break;
						case 5:
							gameTextInput.setInputType(InputType.TYPE_CLASS_TEXT
									|InputType.TYPE_TEXT_VARIATION_PASSWORD);
							break;
					}

					// Stops the keyboard from replacing the screen with its full-screen extracted
					// editor, as it otherwise may in landscape.
					gameTextInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
					// 设置字符限制
					gameTextInput.setFilters(new InputFilter[]{new LengthFilter(maxLen)});
					gameTextInput.setText(text);

					// 光标移到末尾
					Editable etable = gameTextInput.getText();
					Selection.setSelection(etable, etable.length());
					gameTextInput.setFocusable(true);
					gameTextInput.requestFocus();

					String sureText = gameActivity.getResources().getString(
							ResourceUtil.getStringId(gameActivity, "egls_agm_text_sure"));
					textSubmitButton.setText(sureText);
					textSubmitButton.setVisibility(View.VISIBLE);

					// The keyboard is requested 500 ms later, and focus is requested again just
					// before showSoftInput so the field holds focus when the request is made.
					gameActivity.getWindow().getDecorView().postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) gameActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null) {
								gameTextInput.requestFocus();
								imm.showSoftInput(gameTextInput, 0);
							}
						}
					}, 500);
				}
			}
		});
	}

	public void hideInputView(){
		// Called on the UI thread by the listeners set up in init.
		if(isShowGameInput){
			isShowGameInput = false;
			// 关闭系统输入键盘
			InputMethodManager inputMManager = (InputMethodManager) gameActivity
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);

			inputMManager.hideSoftInputFromWindow(
					gameTextInput.getWindowToken(), 0);


			// 设置不可见
			gameTextInput.setVisibility(View.GONE);
			textSubmitButton.setVisibility(View.GONE);

			Editable inputStr = gameTextInput.getText();
			// The text is read after the controls are hidden; an empty field sends an empty
			// string.
			AGMNativeManager.nativeSetInputString(inputStr.toString());
		}
	}

	/**
	 * Stores the screen size for the getters and lays out the top row: the field spans from x 0 to
	 * screenWidth-240, and the button starts there and stretches to the right edge. Example:
	 * screenWidth 1280 gives a 1040-pixel field and a button at leftMargin 1040. Needs init first,
	 * because the casts rely on the params RelativeLayout gave its children.
	 */
	public void changeInputView(int screenWidth, int screenHeight){
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		final int BUTTON_WIDTH    = 240;
		RelativeLayout.LayoutParams textViewLayout = (RelativeLayout.LayoutParams) gameTextInput
				.getLayoutParams();
		textViewLayout.leftMargin = 0;
		textViewLayout.topMargin = 0;
		textViewLayout.width = screenWidth-BUTTON_WIDTH;
		gameTextInput.setLayoutParams(textViewLayout);

		RelativeLayout.LayoutParams btnLayout = (RelativeLayout.LayoutParams) textSubmitButton
				.getLayoutParams();
		btnLayout.leftMargin = screenWidth-BUTTON_WIDTH;
		btnLayout.topMargin = 0;
		btnLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
		textSubmitButton.setLayoutParams(btnLayout);
	}

	// instance property access method

	public boolean isShowGameInput(){
		return isShowGameInput;
	}
	/**
	 * Both stay 0 until changeInputView is called.
	 */
	public int getScreenWidth(){
		return screenWidth;
	}
	public int getScreenHeight(){
		return screenHeight;
	}
	public DemoGLSurfaceView getGameView(){
		return gameSurfaceView;
	}

	/**
	 * Caps the field at mMax chars, trimming over-long insertions and posting a warning toast
	 * whenever it trims or rejects one.
	 */
	private class LengthFilter implements InputFilter {

		private int mMax;

		public LengthFilter(int max) {
			mMax = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {

			// keep is the room left once the replaced range dest[dstart, dend) is removed.
			// Example: with mMax 10, 8 chars present and nothing selected, typing "abcd" gives
			// keep 2, so only "ab" is inserted.
			int keep = mMax - (dest.length() - (dend - dstart));
			// With no room the whole insertion is dropped; a maxLen of 0 or less rejects every
			// insertion into an empty field.
			if (keep <= 0) {

				AGMViewContainer.this.gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								AGMViewContainer.this.gameActivity,
								AGMViewContainer.this.gameActivity.getString(ResourceUtil
										.getStringId(
												AGMViewContainer.this.gameActivity,
												"egls_agm_input_warning_max")), Toast.LENGTH_SHORT)
								.show();
					}
				});
				return "";
			} else if (keep >= end - start) {
				return null; // keep original
			} else {
				// keep turns from a count into an end index within source.
				keep += start;
				AGMViewContainer.this.gameActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								AGMViewContainer.this.gameActivity,
								AGMViewContainer.this.gameActivity.getString(ResourceUtil
										.getStringId(
												AGMViewContainer.this.gameActivity,
												"egls_agm_input_warning_max")), Toast.LENGTH_SHORT)
								.show();
					}
				});
				// If the cut would end on the first half of a surrogate pair, that half is dropped
				// too so no broken character is inserted; if nothing remains, the insertion is
				// empty.
				if (Character.isHighSurrogate(source.charAt(keep - 1))) {
					--keep;
					if (keep == start) {
						return "";
					}
				}
				return source.subSequence(start, keep);
			}
		}
	}
}
