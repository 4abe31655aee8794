/*
 * Runs Android permission checks and requests, shows explanation dialogs when access is refused,
 * and reports the outcome through three callbacks kept in static fields. requestPermission either
 * finishes at once with onActive or starts a system request or overlay dialog and returns. The
 * activity must then pass the system result to onRequestPermissionsResult, or call
 * checkOverlayPermission for overlay access. Because all state is static, only one request can be
 * tracked at a time. The class also holds a Google Play services check, a region-to-currency
 * lookup and DES helpers with hex encoding.
 */
package com.norlavex.platform.components;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.norlavex.platform.interfaces.OnAGPPermissionActiveCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionClosedCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionContinueCallback;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.platform.utils.DialogHelper;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.platform.utils.StorageUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import com.norlavex.platform.utils.AGPConstants;

public final class PermissionHelper {
    /**
     * Package-private, so the dialog action classes can invoke them after a button press.
     */
    static OnAGPPermissionContinueCallback continueCallback = null;
    static OnAGPPermissionClosedCallback closedCallback = null;
    private static OnAGPPermissionActiveCallback activeCallback = null;

    /**
     * Set only by initPermission and read in non-runtime mode: the permission to check, the
     * warning text and the text for the final notice after a refusal.
     */
    private static String permission = null;
    private static String message = null;
    private static String rationaleMessage = null;
    /**
     * Chooses the branch in requestPermission and onRequestPermissionsResult; initPermission sets
     * it to false, and it keeps its last value until the next requestPermission call.
     */
    private static boolean runtimePermissionMode = true;

    public PermissionHelper() {
    }

    /**
     * Entry point for an arbitrary permission string: it stores the permission and both texts
     * first, since later result handling reads them, then runs requestPermission in non-runtime
     * mode.
     */
    public static void initPermission(final Activity activity, final int requestCode, final String permission, final String message, final String rationaleMessage, final OnAGPPermissionActiveCallback activeCallback, final OnAGPPermissionContinueCallback continueCallback, final OnAGPPermissionClosedCallback closedCallback) {
        PermissionHelper.permission = permission;
        PermissionHelper.message = message;
        PermissionHelper.rationaleMessage = rationaleMessage;
        requestPermission(activity, false, requestCode, activeCallback, continueCallback, closedCallback);
    }

    /**
     * Callbacks and mode are stored before any check, so the dialog actions and
     * onRequestPermissionsResult see this request's callbacks even after an early return.
     */
    public static void requestPermission(final Activity activity, final boolean runtimePermissionMode, final int requestCode, final OnAGPPermissionActiveCallback activeCallback, final OnAGPPermissionContinueCallback continueCallback, final OnAGPPermissionClosedCallback closedCallback) {
        PermissionHelper.activeCallback = activeCallback;
        PermissionHelper.continueCallback = continueCallback;
        PermissionHelper.closedCallback = closedCallback;
        PermissionHelper.runtimePermissionMode = runtimePermissionMode;

        if (PermissionHelper.runtimePermissionMode) {
            // Only codes from 32001 to 32033 or 32201 to 32227 are examined; any other code falls
            // through to onActive with no check.
            if ((32001 <= requestCode && requestCode <= 32033) || (32201 <= requestCode && requestCode <= 32227)) {
                final int tarApiVer = activity.getApplicationInfo().targetSdkVersion;
                final int devApiVer = Build.VERSION.SDK_INT;
                AGPDebugUtil.printInfo("tarApiVer = " + tarApiVer);
                AGPDebugUtil.printInfo("devApiVer = " + devApiVer);
                boolean needCheckRuntimePermissionAdaptation = false;
                // the overlay permission only depends on the device version
                if (requestCode == AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW && devApiVer >= Build.VERSION_CODES.M) {
                    needCheckRuntimePermissionAdaptation = true;
                } else {
                    // Other permissions are checked only when the device runs API 23 (M) or later
                    // and the app targets it, since earlier setups grant them at install and
                    // checkSelfPermission exists only from API 23.
                    if (devApiVer >= Build.VERSION_CODES.M) {
                        if (tarApiVer >= Build.VERSION_CODES.M) {
                            needCheckRuntimePermissionAdaptation = true;
                        }
                    }
                }
                if (needCheckRuntimePermissionAdaptation) {
                    // Starts at -1, PERMISSION_DENIED, so an in-range code that is none of the
                    // three handled constants counts as not granted, yet no inner branch matches
                    // and control still reaches onActive.
                    int permissionState = -1;
                    if (requestCode == AGPConstants.RUNTIME_PERMISSION_GET_ACCOUNTS) {
                        AGPDebugUtil.printInfo("app will check the \"GET ACCOUNTS\" permission");
                        permissionState = activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
                    } else if (requestCode == AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
                        AGPDebugUtil.printInfo("app will check the \"CAN DRAW OVERLAYS\" permission");
                        // Overlay access has no checkSelfPermission state; it comes from
                        // Settings.canDrawOverlays and stays -1 when that is false.
                        if (Settings.canDrawOverlays(activity)) {
                            permissionState = PackageManager.PERMISSION_GRANTED;
                        }
                    } else if (requestCode == AGPConstants.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE) {
                        AGPDebugUtil.printInfo("app will check the \"WRITE EXTERNAL STORAGE\" permission");
                        permissionState = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        if (requestCode == AGPConstants.RUNTIME_PERMISSION_GET_ACCOUNTS) {
                            // The system request is asynchronous, so the method returns here and
                            // the outcome arrives through onRequestPermissionsResult.
                            activity.requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, requestCode);
                            return;
                        } else if (requestCode == AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
                            boolean isRefusedDrawOverlays = false;
                            // Reloads the player properties from file before reading them, so a
                            // refusal saved earlier is seen; Boolean.parseBoolean treats anything
                            // but "true", in any case, as false.
                            StorageUtil.readProperties(AGPHelper.getInstance().getPlayerPropFile(), AGPHelper.getInstance().getPlayerProperties());
                            if (AGPHelper.getInstance().getPlayerProperties() != null && AGPHelper.getInstance().getPlayerProperties().size() > 0) {
                                String value;
                                value = (String) AGPHelper.getInstance().getPlayerProperties().get("isRefusedDrawOverlays");
                                if (!TextUtils.isEmpty(value)) {
                                    isRefusedDrawOverlays = Boolean.parseBoolean(value);
                                }
                            }

                            // With a saved refusal and a closed callback, the request ends at once
                            // as closed with true; with no closed callback, the dialog is shown
                            // anyway.
                            if (isRefusedDrawOverlays) {
                                if (PermissionHelper.closedCallback != null) {
                                    PermissionHelper.closedCallback.onClosed(requestCode, true);
                                    return;
                                }
                            }

                            final String title = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_tip"));
                            final String message = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_permission_request_systemalertwindow"));
                            final String positiveText = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_confirm"));
                            final String negativeText = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_cancel"));
                            // Confirm goes to PermissionSettingsCallBack and cancel to
                            // PermissionRetryCallBack, which opens the warning dialog; no system
                            // request is made, so the grant is rechecked by
                            // checkOverlayPermission.
                            DialogHelper.showDialogWithCancel(activity, title, message, positiveText, new PermissionSettingsCallBack(activity, requestCode), negativeText, new PermissionRetryCallBack(activity, requestCode));
                            return;
                        } else if (requestCode == AGPConstants.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE) {
                            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                            return;
                        }
                    }
                }
            }
        } else {
            // Non-runtime mode checks only the stored permission string, and only when both device
            // and target are API 23 or later; a null permission skips the check.
            boolean needCheckRuntimePermissionAdaptation = false;
            final int tarApiVer = activity.getApplicationInfo().targetSdkVersion;
            final int devApiVer = Build.VERSION.SDK_INT;
            AGPDebugUtil.printInfo("tarApiVer = " + tarApiVer);
            AGPDebugUtil.printInfo("devApiVer = " + devApiVer);
            if (devApiVer >= Build.VERSION_CODES.M) {
                if (tarApiVer >= Build.VERSION_CODES.M) {
                    needCheckRuntimePermissionAdaptation = true;
                }
            }
            if (needCheckRuntimePermissionAdaptation) {
                if (permission != null) {
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        activity.requestPermissions(new String[]{permission}, requestCode);
                        return;
                    }
                }
            }
        }
        // Reached when no request was started: the check was skipped, the code was out of range,
        // or access is already granted. For example, an API 22 device gets onActive at once.
        if (PermissionHelper.activeCallback != null) {
            PermissionHelper.activeCallback.onActive(requestCode);
        }
    }

    /**
     * Only the first entry of grantResults is read, since each request here asks for one
     * permission; an empty array, as for a cancelled request, counts as a refusal.
     */
    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final int[] grantResults) {

        if (!runtimePermissionMode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (activeCallback != null) {
                    activeCallback.onActive(requestCode);
                }
            } else {
                // Rationale is true after a plain refusal, so the warning offers to close or
                // continue; when false, as after the user chose not to be asked again, a
                // one-button notice with the rationale text reports closed with true.
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    showPermissionWarning(activity, requestCode);
                } else {
                    final String title = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_tip"));
                    DialogHelper.showDialog(activity, title, rationaleMessage, null, new PermissionCloseConfirmCallBack(requestCode));
                }
            }
        } else if ((32001 <= requestCode && requestCode <= 32033) || (32201 <= requestCode && requestCode <= 32227)) {
            // Runtime-mode results are handled only for the same code ranges that
            // requestPermission checks; any other code is ignored with no callback.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (activeCallback != null) {
                    activeCallback.onActive(requestCode);
                }
            } else {
                // Hides the static field; only the two codes sent as system requests map to a
                // permission, and others keep the empty string.
                String permission = "";
                if (requestCode == AGPConstants.RUNTIME_PERMISSION_GET_ACCOUNTS) {
                    permission = Manifest.permission.GET_ACCOUNTS;
                } else if (requestCode == AGPConstants.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE) {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    showPermissionWarning(activity, requestCode);
                } else {
                    // Write storage gets its own text for the final notice; every other code uses
                    // the general text.
                    String message = "";
                    if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        message = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_permission_nolonger_exit"));
                    } else {
                        message = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_permission_nolonger"));
                    }
                    final String title = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_tip"));
                    DialogHelper.showDialog(activity, title, message, null, new PermissionCloseConfirmCallBack(requestCode));
                }
            }
        }
    }

    /**
     * Picks the warning text by request code in runtime mode, with a general fallback, or uses the
     * stored message otherwise. Confirm reports closed with false, and cancel hands over to the
     * continue callback.
     */
    static void showPermissionWarning(final Activity activity, final int requestCode) {
        final String title = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_tip"));
        String message = "";
        if (runtimePermissionMode) {
            if (requestCode == AGPConstants.RUNTIME_PERMISSION_GET_ACCOUNTS) {
                message = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_permission_warning_getaccounts"));
            } else if (requestCode == AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
                message = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_permission_warning_systemalertwindow"));
            } else if (requestCode == AGPConstants.RUNTIME_PERMISSION_WRITE_EXTERNAL_STORAGE) {
                message = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_permission_warning_writeexternalstorage"));
            } else {
                message = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_permission_warning"));
            }
        } else {
            message = PermissionHelper.message;
        }
        final String positiveText = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_confirm"));
        final String negativeText = activity.getString(ResourceUtil.getStringId(activity, "egls_agp_cancel"));
        DialogHelper.showDialogWithCancel(activity, title, message, positiveText, new PermissionCloseCancelCallBack(requestCode), negativeText, new PermissionContinueCallBack(requestCode));
    }

    /**
     * Rechecks overlay access for the overlay code: granted gives onActive, still missing shows
     * the warning, and any other code does nothing.
     */
    public static void checkOverlayPermission(Activity activity, int requestCode) {
        if (requestCode == AGPConstants.SPECIAL_PERMISSION_SYSTEM_ALERT_WINDOW) {
            if (Settings.canDrawOverlays(activity)) {
                if (activeCallback != null) {
                    activeCallback.onActive(requestCode);
                }
            } else {
                showPermissionWarning(activity, requestCode);
            }
        }
    }


    /**
     * Check Google Play Service availability
     */
    public static boolean checkGoogleService(Activity activity) {
        // Returns true only for ConnectionResult.SUCCESS; for an error the user can resolve, it
        // also shows the library's error dialog with 9000 as its request code, but still returns
        // false at once.
        final GoogleApiAvailability _googleApiAvailability = GoogleApiAvailability.getInstance();
        final int _status = _googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (_status != ConnectionResult.SUCCESS) {
            if (_googleApiAvailability.isUserResolvableError(_status)) {
                _googleApiAvailability.getErrorDialog(activity, _status, 9000).show();
            }
            AGPLogger.logDebug("checkGoogleService():false");
            return false;
        }
        AGPLogger.logDebug("checkGoogleService():true");
        return true;
    }

    /**
     * Obtain the currency from the region
     */
    public static String getCurrencyCode(final int region) {
        // region is an ordinal of Region: for example 2 (tw) yields Currency.TWD's string, while
        // sandbox (0), ru (6) or an unknown value give the empty string.
        if (region == Region.cn.ordinal()) {
            return Currency.CNY.toString();
        } else if (region == Region.tw.ordinal()) {
            return Currency.TWD.toString();
        } else if (region == Region.kr.ordinal()) {
            return Currency.KRW.toString();
        } else if (region == Region.jp.ordinal()) {
            return Currency.JPY.toString();
        } else if (region == Region.us.ordinal()) {
            return Currency.USD.toString();
        }
        return "";
    }

    /**
     * Encrypts with DES in CBC mode with PKCS5 padding and returns uppercase hex. Null and the
     * text "null" give null, and empty text stays empty. Any failure, such as a key under eight
     * bytes, returns the input unchanged, so the result is not always ciphertext.
     */
    public static String encrypt(String keys, String data) {
        String x;
        if (data != null) {
            if ("".equals(data)) {
                x = "";
            } else if ("null".equals(data)) {
                x = null;
            } else {
                try {
                    // DESKeySpec takes only the first eight key bytes, encoded in the platform
                    // default charset.
                    DESKeySpec desKey = new DESKeySpec(keys.getBytes());
                    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                    SecretKey securekey = keyFactory.generateSecret(desKey);
                    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    // The IV is fixed, so the same key and text always give the same hex. Padding
                    // rounds up to whole 8-byte blocks: 5 bytes become one block, or 16 hex
                    // digits, and 8 bytes become two blocks, or 32.
                    IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
                    cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
                    x = bytesToHex(cipher.doFinal(data.getBytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                    x = data;
                }
            }
        } else {
            x = null;
        }
        return x;
    }

    /**
     * Turns each pair of hex digits into one byte: "0AFF" gives 10 and -1, since 255 wraps when
     * cast to byte. An odd length throws IllegalArgumentException, and a non-hex pair throws
     * NumberFormatException.
     */
    private static byte[] hexToBytes(byte[] data) {
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        byte[] out = new byte[data.length / 2];
        for (int i = 0; i < data.length; i += 2) {
            String hexStr = new String(data, i, 2);
            out[i / 2] = (byte) Integer.parseInt(hexStr, 16);
        }
        return out;
    }

    /**
     * Reverses encrypt with the same mode, key and IV; null gives null, but "" and "null" get no
     * special case. Bad hex, a wrong key or bad padding is caught, and the input is returned as
     * is.
     */
    public static String decrypt(String keys, String data) {
        String x;
        if (data != null) {
            try {
                DESKeySpec desKey = new DESKeySpec(keys.getBytes());
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey securekey = keyFactory.generateSecret(desKey);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
                cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
                byte[] plain = cipher.doFinal(hexToBytes(data.getBytes()));
                x = new String(plain);
            } catch (Exception e) {
                e.printStackTrace();
                x = data;
            }
        } else {
            x = null;
        }
        return x;
    }

    /**
     * Masks each byte with 0xFF so a negative byte prints as two unsigned digits, pads a single
     * digit with a leading zero, then uppercases: bytes 10 and -1 give "0AFF", and a null array
     * gives "".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            String s = Integer.toHexString(bytes[i] & 0xFF);
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString().toUpperCase(Locale.getDefault());
    }
}
