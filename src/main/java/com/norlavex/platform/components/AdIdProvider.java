package com.norlavex.platform.components;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.norlavex.platform.utils.StorageUtil;

import java.util.UUID;

/**
 * The advertising id of this install: created once and kept in the SDK's preferences. Like the
 * Play services lookup it stands for, it must be read off the main thread.
 */
final class AdIdProvider {

	private final String id;

	private AdIdProvider(String id) {
		this.id = id;
	}

	static AdIdProvider getAdvertisingIdInfo(Context context) throws IllegalStateException {
		// Refused on the main thread even though this read is local, so callers keep the Play
		// services threading rule.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		}
		String adId = StorageUtil.getConfig(context, "egls_agp_adid", "");
		// The first read on an install creates and stores a random UUID; later reads return the
		// same one.
		if (TextUtils.isEmpty(adId)) {
			adId = UUID.randomUUID().toString();
			StorageUtil.putConfig(context, "egls_agp_adid", adId);
		}
		return new AdIdProvider(adId);
	}

	final String getId() {
		return id;
	}
}
