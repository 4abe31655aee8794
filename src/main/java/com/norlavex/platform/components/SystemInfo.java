/*
 * Static device-information helpers. The serial and unique numbers are cached encrypted in the
 * player properties file. Each call reloads that file and decrypts the stored value with the
 * policy cipher key. If that yields nothing, it derives a fresh value, stores it encrypted and
 * writes the file back. The other helpers read the locale, the encoded model, the OS release and a
 * non-loopback IP address. The root check runs once, and its answer is kept in a static field for
 * the life of the process.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.norlavex.platform.utils.StorageUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;

public final class SystemInfo {

	// -1 = not checked yet, 0 = not rooted, 1 = rooted
	private static int rootState = -1;

	/**
	 * Returns the decrypted cached serial when it is non-empty; otherwise it derives, caches and
	 * returns an upper-cased Build.SERIAL.
	 */
	public static String getSerialNumber() {
		// Reloading first means a value written by getUniqueNumber or another caller is seen here.
		StorageUtil.readProperties(
				AGPHelper.getInstance().getPlayerPropFile(),
				AGPHelper.getInstance().getPlayerProperties());

		String encodedSerialNumber = "";
		// A null or empty properties set skips the lookup and decrypts the empty string instead.
		if (AGPHelper.getInstance().getPlayerProperties() != null
				&& AGPHelper.getInstance().getPlayerProperties().size() > 0) {
			encodedSerialNumber = (String) AGPHelper.getInstance()
					.getPlayerProperties().get("serialNumber");
		}

		String keyValue = AGPHelper.getInstance().getPolicyConfig().getCipherKey();
		String serialNumber = PermissionHelper.decrypt(keyValue,
				encodedSerialNumber);
		// An empty or null decrypt result causes the serial to be regenerated and the stored value
		// to be overwritten.
		if (TextUtils.isEmpty(serialNumber)) {
			serialNumber = Build.SERIAL;

			StringBuilder buffer = new StringBuilder();
			// Upper-cases one char at a time with Character.toUpperCase, so locale rules do not
			// apply, e.g. "ab12c" becomes "AB12C".
			for (int i = 0; i < serialNumber.length(); i++) {
				char c = serialNumber.charAt(i);
				if (Character.isLowerCase(c)) {
					buffer.append(Character.toUpperCase(c));
				} else {
					buffer.append(c);
				}
			}
			serialNumber = buffer.toString();

			// The whole properties set is written back so the next call finds the encrypted
			// serial.
			AGPHelper
					.getInstance()
					.getPlayerProperties()
					.put("serialNumber",
							PermissionHelper.encrypt(AGPHelper.getInstance()
									.getPolicyConfig().getCipherKey(), serialNumber));

			StorageUtil.writeProperties(AGPHelper.getInstance()
					.getPlayerPropFile(), AGPHelper.getInstance()
					.getPlayerProperties());
			AGPLogger.logDebug("[AGPSystem][getSerialNumber() = "
					+ serialNumber + "]");
			return serialNumber;
		}
		AGPLogger.logDebug("[AGPSystem][getSerialNumber() = " + serialNumber
				+ "]");
		return serialNumber;
	}

	/**
	 * Builds language_COUNTRY from the activity's current configuration, e.g. "en_US". An empty
	 * country leaves a trailing underscore, as in "en_".
	 */
	public static String getLocaleName(Activity activity) {
		Locale locale = activity.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		String language = locale.getLanguage();
		country = country.toUpperCase(Locale.getDefault());
		language = language.toLowerCase(Locale.getDefault());
		return new StringBuilder().append(language).append("_").append(country)
				.toString();
	}

	/**
	 * Follows the same cache-or-derive flow as getSerialNumber, under the uniqueNumber key.
	 */
	public static String getUniqueNumber(Context context) {
		StorageUtil.readProperties(
				AGPHelper.getInstance().getPlayerPropFile(),
				AGPHelper.getInstance().getPlayerProperties());

		String encodedUniqueNumber = "";
		if (AGPHelper.getInstance().getPlayerProperties() != null
				&& AGPHelper.getInstance().getPlayerProperties().size() > 0) {
			encodedUniqueNumber = (String) AGPHelper.getInstance().getPlayerProperties()
					.get("uniqueNumber");
		}

		String keyValue = AGPHelper.getInstance().getPolicyConfig().getCipherKey();
		String uid = PermissionHelper.decrypt(keyValue, encodedUniqueNumber);

		if (TextUtils.isEmpty(uid)) {
			String serial = "";
			// The prefix is "35" followed by 13 digits, each being the length of one Build field
			// modulo 10. For example, a 6-letter BRAND such as "google" contributes 6, and a
			// 12-letter one contributes 2.
			serial = new StringBuilder("35").append(Build.BOARD.length() % 10)
					.append(Build.BRAND.length() % 10)
					.append(Build.CPU_ABI.length() % 10)
					.append(Build.DEVICE.length() % 10)
					.append(Build.DISPLAY.length() % 10)
					.append(Build.HOST.length() % 10)
					.append(Build.ID.length() % 10)
					.append(Build.MANUFACTURER.length() % 10)
					.append(Build.MODEL.length() % 10)
					.append(Build.PRODUCT.length() % 10)
					.append(Build.TAGS.length() % 10)
					.append(Build.TYPE.length() % 10)
					.append(Build.USER.length() % 10).toString();

			// ANDROID_ID is appended as text; a null value would be appended as "null".
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			serial = new StringBuilder(String.valueOf(serial)).append(androidId)
					.toString();

			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			md.update(serial.getBytes(), 0, serial.length());
			// The MD5 digest has 16 bytes, so the hex string below is 32 characters long.
			byte[] digest = md.digest();
			String uniqueNumber = "";
			// Each byte becomes two lowercase hex digits, with a 0 in front for values up to 15.
			// For example, 0x0A gives "0a" and 0xF3 gives "f3".
			for (int i = 0; i < digest.length; i++) {
				int b = digest[i] & 255;
				if (b <= 15) {
					uniqueNumber = new StringBuilder(String
							.valueOf(uniqueNumber)).append("0").toString();
				}
				uniqueNumber = new StringBuilder(String.valueOf(uniqueNumber))
						.append(Integer.toHexString(b)).toString();
			}
			// Hex digits and letters a to f are unaffected by locale rules, so the default locale
			// is harmless here.
			uniqueNumber = uniqueNumber.toUpperCase(Locale.getDefault());

			// Cached encrypted under the policy cipher key, in the same way as the serial.
			AGPHelper
					.getInstance()
					.getPlayerProperties()
					.put("uniqueNumber",
							PermissionHelper.encrypt(AGPHelper.getInstance()
									.getPolicyConfig().getCipherKey(), uniqueNumber));
			StorageUtil.writeProperties(AGPHelper.getInstance()
					.getPlayerPropFile(), AGPHelper.getInstance()
					.getPlayerProperties());
			AGPLogger.logDebug("[AGPSystem][getUID() = " + uniqueNumber + "]");
			return uniqueNumber;
		} else {
			AGPLogger.logDebug("[AGPSystem][getUniqueNumber() = " + uid + "]");
			return uid;
		}
	}

	/**
	 * URL-encodes the model as UTF-8, e.g. "Pixel 7" gives "Pixel+7"; returns an empty string if
	 * encoding fails.
	 */
	public static String getEncodedModel() {
		String model = "";
		try {
			model = URLEncoder.encode(Build.MODEL, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return model;
	}

	public static String getOsRelease() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns the first address, in interface order, that is neither loopback nor link-local, IPv4
	 * or IPv6 alike. Returns null when none is found or a SocketException occurs.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	/**
	 * Looks for an su file in five system directories on the first call only; later calls answer
	 * from rootState.
	 */
	public static boolean isRooted() {
		if (rootState == 1) {
			return true;
		} else if (rootState == 0) {
			return false;
		} else {
			String[] paths = { "/system/bin/", "/system/xbin/",
					"/system/sbin/", "/sbin/", "/vendor/bin/" };
			try {
				for (int i = 0; i < paths.length; i++) {
					String path = paths[i];
					File file = new File(new StringBuilder(String.valueOf(path))
							.append("su").toString());
					// Only existence is tested, so a directory named su also counts.
					if (file.exists()) {
						rootState = 1;
						return true;
					}
				}
			} catch (Exception e) {
			}
			// Reached when no su file is found or an exception ends the scan; either way the
			// answer is cached as not rooted.
			rootState = 0;
			return false;
		}
	}
}
