/*
 * Gathers device and environment facts for the game layer and starts system intents for it.
 * getFreeAccount reads a stored id from the shared game property map. Only when that id is blank
 * does it build one from network, telephony or Bluetooth hardware through the private helpers, and
 * it then writes the result back to the property file. The other methods report Wi-Fi state, build
 * details, and running or installed package names as "|"-joined strings, and install a newer copy
 * of this app's own archive.
 */
package com.norlavex.manager.components;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norlavex.manager.bean.AGMInstalledAppInfo;
import com.norlavex.manager.bean.AGMPropUser;
import com.norlavex.manager.processes.AGMProcessManager;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.manager.utils.AGMStringUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class AGMBridge {

	/**
	 * Returns the id stored under "fa", decoded with AGMTools.deCode. With no agp version, a blank
	 * id falls through three sources in turn (interface MAC, then getAviableMacAddress, then
	 * AGMSystem.getUniqueNumber), and each later step runs only if the id is still blank. With an
	 * agp version, the id is the serial number directly followed by the unique number. Each newly
	 * made id is encoded, stored under "fa", and the whole map is saved to the game prop file.
	 */
	public static String getFreeAccount(Context context) {
		// prop receives each generated id as its MAC address but plays no part in the returned
		// value.
		AGMPropUser prop = AGMPropUser.Create();
		String account = AGMTools.deCode(AGMAdministrator
				.getGamePropData().get("fa"));
		
		if (TextUtils.isEmpty(AGMAdministrator.getAGPVersion(context))) {
			AGMDebugUtil.logPrint("getFreeAccount():no agp");
			if (AGMStringUtil.isStringBlank(account)) {
				account = getNewMacAddress(context);
				prop.setMacAddress(account);
				AGMAdministrator.getGamePropData().put("fa", AGMTools.enCode(account));
				AGMFileUtil.savePropertyData(AGMAdministrator.getGamePropFile(context).getAbsolutePath(),
						AGMAdministrator.getGamePropData());
			}
			if (AGMStringUtil.isStringBlank(account)) {
				account = getAviableMacAddress(context);
				prop.setMacAddress(account);
				AGMAdministrator.getGamePropData().put("fa", AGMTools.enCode(account));
				AGMFileUtil.savePropertyData(AGMAdministrator.getGamePropFile(context).getAbsolutePath(),
						AGMAdministrator.getGamePropData());
			}
			if (AGMStringUtil.isStringBlank(account)) {
				account = AGMSystem.getUniqueNumber(context);
				prop.setMacAddress(account);
				AGMAdministrator.getGamePropData().put("fa", AGMTools.enCode(account));
				AGMFileUtil.savePropertyData(AGMAdministrator.getGamePropFile(context).getAbsolutePath(),
						AGMAdministrator.getGamePropData());
			}
		} else {
			AGMDebugUtil.logPrint("getFreeAccount():is agp");
			if (AGMStringUtil.isStringBlank(account)) {
				account = AGMSystem.getSerialNumber()
						+ AGMSystem.getUniqueNumber(context);
				prop.setMacAddress(account);
				AGMAdministrator.getGamePropData().put("fa", AGMTools.enCode(account));
				AGMFileUtil.savePropertyData(AGMAdministrator.getGamePropFile(context).getAbsolutePath(),
						AGMAdministrator.getGamePropData());
			}
		}
		return account;
	}
	
	/**
	 * Looks up the interface that owns the first non-loopback local address and hex-encodes its
	 * hardware address. Any failure, such as no matching interface or no hardware address, is
	 * caught and yields an empty string, so getFreeAccount moves on to its next source.
	 */
	private static String getNewMacAddress(Context context) {
        String macAddrStr = "";
        NetworkInterface networkInterface = null;  
        try {
        	networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            byte[] macBytes = networkInterface.getHardwareAddress();  
            macAddrStr = byte2hex(macBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
        if(macAddrStr == null){macAddrStr = "";}
        return macAddrStr;
    }
	
	/**
	 * Writes each byte as two lowercase hex digits with no separator. The 0xFF mask stops negative
	 * bytes from being sign-extended. For example {0x0A, (byte) 0xFF} gives "0a" then "ff", so
	 * "0aff", and a six-byte MAC gives twelve characters.
	 */
	private static String byte2hex(byte[] b) {  
        StringBuffer hs = new StringBuffer(b.length);  
        String stmp = "";  
        int len = b.length;
        for (int n = 0; n < len; n++) {  
            stmp = Integer.toHexString(b[n] & 0xFF);  
            if (stmp.length() == 1) {hs = hs.append("0").append(stmp);}  
            else {hs = hs.append(stmp);}  
        }  
        return String.valueOf(hs);  
    }

	/**
	 * Returns the first non-loopback address found across all interfaces in the order the platform
	 * lists them, which may be IPv4 or IPv6. Returns null when there is none or the list cannot be
	 * read.
	 */
	private static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Tries the telephony device id, then the Bluetooth adapter address, and keeps the first one
	 * that is not blank. An all-zero value is dropped, colons are stripped, and an empty result
	 * falls back to AGMSystem.getUniqueNumber. Any exception, such as a missing service or
	 * permission, is caught and the value reached so far is returned.
	 */
	private static String getAviableMacAddress(Context context) {
		String macAddrStr = "";
		try {
			if (!AGMStringUtil.isStringBlank(macAddrStr) && !"00:00:00:00:00:00".equals(macAddrStr)) {
				macAddrStr = macAddrStr.replace(":", "");
			} else {
				macAddrStr = "";
			}
			if (AGMStringUtil.isStringBlank(macAddrStr)) {
				TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				macAddrStr = telManager.getDeviceId();
			}
			if (AGMStringUtil.isStringBlank(macAddrStr)) {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				macAddrStr = bluetoothAdapter.getAddress();
			}
			// Example: "AA:BB:CC:00:11:22" becomes "AABBCC001122", while "00:00:00:00:00:00"
			// becomes empty so the unique-number fallback runs.
			if (!AGMStringUtil.isStringBlank(macAddrStr) && !"00:00:00:00:00:00".equals(macAddrStr)) {
				macAddrStr = macAddrStr.replace(":", "");
			} else {
				macAddrStr = "";
			}
			if (AGMStringUtil.isStringBlank(macAddrStr)) {
				macAddrStr = AGMSystem.getUniqueNumber(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddrStr;
	}
	
	public static String getWifiStateStr(Context context) {
		String state = "false";
		if (isWifiConnected(context)) {
			state = "true";
		}
		return state;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo may return null when there is no Wi-Fi network, and that counts as not
		// connected.
		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}

	public static String getPlatform() {
		String result = android.os.Build.MODEL + "|" + android.os.Build.VERSION.RELEASE;
		return result;
	}

	public static String getPlatformDevice() {
		return android.os.Build.MODEL;
	}

	public static String getPlatformVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Installs only when the archive parses, carries this app's package name and has a strictly
	 * higher versionCode than the installed copy. For example, 12 over 11 installs while 11 over
	 * 11 does nothing. After the installer is started the game exits, and a missing installed
	 * package is caught and logged.
	 */
	public static void updateApk(String apkFullPath) {
		try {
			PackageManager pm = AGMAdministrator.getActivity().getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFullPath, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null && AGMAdministrator.getPackageName().equals(packageInfo.packageName)) {
				int newApkVersionCode = packageInfo.versionCode;
				int currApkVersionCode = pm.getPackageInfo(AGMAdministrator.getPackageName(), 0).versionCode;
				if (newApkVersionCode > currApkVersionCode) {
					installAPK(apkFullPath);
					AGMController.getInstance().exitGame();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void installAPK(String apkFullPath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkFullPath), "application/vnd.android.package-archive");
		AGMAdministrator.getActivity().startActivity(i);
	}

	public static void openURL(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		AGMAdministrator.getActivity().startActivity(browserIntent);
	}

	/**
	 * Builds one "|"-separated entry per running process, in the order AGMProcessManager returns
	 * them. An entry is the bare process name when getApkLabel returns it unchanged, as it does
	 * for unmatched processes, and "name@label" otherwise. For example, "a.b" labelled "Game" and
	 * unmatched "c.d" give "a.b@Game|c.d". A null or empty list gives an empty string.
	 */
	public static String getRunningApkName(Context context) {
		String result = "";
		List<ActivityManager.RunningAppProcessInfo> appList = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		appList = AGMProcessManager.getRunningAppProcessInfo(AGMAdministrator.getActivity());
		if (appList == null || appList.isEmpty()) {
			return result;
		}
		String tempLabel = "";
		boolean isSame = false;
		int num = 0;
		for (ActivityManager.RunningAppProcessInfo running : appList) {
			tempLabel = AGMBridge.getApkLabel(context, running.processName);
			isSame = new StringBuilder().append(tempLabel).toString().equals(running.processName);
			// Only the first entry is written without a leading "|".
			if (num == 0) {
				if (isSame) {
					result = running.processName;
				} else {
					result = running.processName + "@" + tempLabel;
				}
			} else {
				if (isSame) {
					result += "|" + running.processName;
				} else {
					result += "|" + running.processName + "@" + tempLabel;
				}
			}
			num++;
		}
		return result;
	}

	/**
	 * Joins installed package names with "|" in list order, passing isNeedFresh on to AGMSystem;
	 * an empty list gives an empty string.
	 */
	public static String getInstalledApkName(Context context, boolean isNeedFresh) {
		String result = "";
		List<AGMInstalledAppInfo> list = AGMSystem.getInstalledAppInfo(context, isNeedFresh);
		if (list.size() > 0) {
			int num = 0;
			for (AGMInstalledAppInfo info : list) {
				if (num == 0) {
					result = info.getPackageName();
				} else {
					result += "|" + info.getPackageName();
				}
				num++;
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Returns the label of the first installed app whose package name equals packagename, or
	 * packagename itself when none matches. packagename must be non-null because equals is called
	 * on it. getInstalledAppInfo, without refresh, is called again for every size check and
	 * lookup.
	 */
	public static String getApkLabel(Context context, String packagename) {
		String result = packagename;
		for (int i = 0; i < AGMSystem.getInstalledAppInfo(context, false).size(); i++) {
			if (packagename.equals(AGMSystem.getInstalledAppInfo(context, false).get(i).getPackageName())) {
				result = AGMSystem.getInstalledAppInfo(context, false).get(i).getLabelName();
				break;
			}
		}
		return result;
	}

}
