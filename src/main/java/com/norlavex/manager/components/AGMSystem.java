/*
 * Gathers device facts for the engine and starts the system share chooser. The facts cover
 * identifiers, supported ABIs, memory, core count, CPU and GPU clocks, signs of root or an
 * emulator, installed apps and launcher shortcuts. Most probes read a system file through readLine
 * or /proc/cpuinfo. When that file is missing or unreadable, they return a fallback (null, "0", 0
 * or Build.HARDWARE) instead of throwing. The installed-app list is the only state kept between
 * calls.
 */
package com.norlavex.manager.components;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norlavex.manager.bean.AGMInstalledAppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Device information and system services for the engine.
 */
public class AGMSystem {

	/**
	 * Cache filled by getInstalledAppInfo; it stays null until the first call.
	 */
	private static List<AGMInstalledAppInfo> installedAppInfo = null;

	public static String getProcessName(int pid) {
		// cmdline separates arguments with NUL characters, which readLine turns into spaces. trim
		// drops only those at the ends, so a process with arguments keeps them, space-separated.
		// The result is null when the file cannot be read.
		String name = readLine("/proc/" + pid + "/cmdline");
		return name == null ? null : name.trim();
	}

	public static String getUniqueNumber(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Returns an empty string instead of null, so callers can send or append the value without
		// a check.
		return id == null ? "" : id;
	}

	@SuppressWarnings("deprecation")
	public static String getSerialNumber() {
		return Build.SERIAL;
	}

	public static String[] getSupportedABIS() {
		return Build.SUPPORTED_ABIS;
	}

	/**
	 * The list is read once and kept; isNeedFresh reads it again.
	 */
	public static List<AGMInstalledAppInfo> getInstalledAppInfo(Context context, boolean isNeedFresh) {
		if (installedAppInfo == null || isNeedFresh) {
			List<AGMInstalledAppInfo> list = new ArrayList<AGMInstalledAppInfo>();
			PackageManager pm = context.getPackageManager();
			for (PackageInfo info : pm.getInstalledPackages(0)) {
				// A package without application info is labelled by its package name.
				String label = info.applicationInfo == null ? info.packageName
						: pm.getApplicationLabel(info.applicationInfo).toString();
				list.add(new AGMInstalledAppInfo(info.packageName, label));
			}
			// The cache is replaced only once the new list is complete.
			installedAppInfo = list;
		}
		return installedAppInfo;
	}

	/**
	 * Asks the launcher whether it already holds a shortcut named after the game.
	 */
	public static boolean isShortcutInstalled() {
		boolean isInstalled = false;
		try {
			Cursor c = AGMAdministrator.getActivity().getContentResolver().query(
					Uri.parse("content://com.android.launcher.settings/favorites?notify=true"), null, "title=?",
					new String[] { AGMAdministrator.getAppName() }, null);
			if (c != null) {
				// Any matching row counts as installed. If the provider is absent or refuses the
				// query, the exception is printed and false is returned.
				isInstalled = c.getCount() > 0;
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInstalled;
	}

	/**
	 * Opens the system share chooser: mode 0 shares the text, mode 1 the image with the text.
	 */
	public static void share(int mode, String dialogTitle, String title, String text, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The image is attached only in mode 1 and only if the file exists. Otherwise the share
		// falls back to plain text, so a missing image does not stop the chooser.
		if (mode == 1 && new File(imgPath).exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		AGMAdministrator.getActivity().startActivity(Intent.createChooser(intent, dialogTitle));
	}

	/** Total memory in MB. */
	public static long getPlatformTotalMemory(Context context) {
		// Integer division truncates: 3,900,000,000 bytes gives 3719 MB.
		return getMemoryInfo(context).totalMem / (1024 * 1024);
	}

	/** Available memory in MB. */
	public static long getPlatformAvailableMemory(Context context) {
		return getMemoryInfo(context).availMem / (1024 * 1024);
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	public static int getPlatformCoreNum() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** GPU maximum clock in MHz, 0 when the device does not tell. */
	public static long getPlatformGPUMaxFreq() {
		String freq = readLine("/sys/class/kgsl/kgsl-3d0/max_gpuclk");
		try {
			// The file holds Hz, so dividing by 1,000,000 gives MHz: 710000000 becomes 710. If the
			// file is missing, freq is null, and the resulting exception is caught like a bad
			// number, so the result is 0.
			return Long.parseLong(freq.trim()) / 1000000;
		} catch (Exception e) {
			return 0;
		}
	}

	/** The CPU name from /proc/cpuinfo, else the hardware name. */
	public static String getPlatformCPU() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Hardware") || line.startsWith("model name")) {
					reader.close();
					// The first line starting with either key wins, and the value is the text
					// after its first colon. A file that lists "model name" before "Hardware"
					// therefore yields the model name.
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Build.HARDWARE;
	}

	/** CPU maximum clock in kHz, "0" when the device does not tell. */
	public static String getPlatformCPUMaxFreq() {
		String freq = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		// The value is not parsed; it is returned as the file's text, trimmed.
		return freq == null ? "0" : freq.trim();
	}

	public static boolean isRootSystem() {
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || "goldfish".equals(Build.HARDWARE)
				|| "ranchu".equals(Build.HARDWARE);
	}

	private static String readLine(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line = reader.readLine();
			reader.close();
			// Only the first line is read. NUL bytes become spaces so the result can be trimmed
			// and printed.
			return line == null ? null : line.replace('\0', ' ');
		} catch (Exception e) {
			return null;
		}
	}
}
