/*
 * A 1.5-second countdown that throttles operations through AGPManager.isCanOperate. The flag is
 * cleared on each tick, starting right after start(), and set again on finish.
 */
package com.norlavex.platform.components;

import android.os.CountDownTimer;

final class OperationIntervalTimer extends CountDownTimer {

	public OperationIntervalTimer() {
		super(1500, 1000);
	}

	@Override
	public final void onFinish() {
		AGPManager.isCanOperate = true;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		AGPManager.isCanOperate = false;
	}
}
