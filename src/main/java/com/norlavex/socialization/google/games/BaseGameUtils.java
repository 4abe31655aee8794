package com.norlavex.socialization.google.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Handles a failed Games connection: starts the resolution when there is one, else shows the error.
 */
public class BaseGameUtils {

	/**
	 * @return true if a resolution was started; its result comes back to the activity with requestCode
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, int fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// The resolution is gone; try the connection again.
				client.connect();
				// The caller gets false, and no dialog is shown on this path.
				return false;
			}
		}
		// getErrorDialog gives null for codes it has no dialog for. fallbackErrorMessage is a
		// string resource id that is shown instead.
		Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, result.getErrorCode(), requestCode);
		if (dialog == null) {
			dialog = new AlertDialog.Builder(activity).setMessage(activity.getString(fallbackErrorMessage)).setNeutralButton(android.R.string.ok, null).create();
		}
		dialog.show();
		return false;
	}
}
