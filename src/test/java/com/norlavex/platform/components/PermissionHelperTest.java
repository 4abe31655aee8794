/*
 * Tests three paths of PermissionHelper: a runtime permission asked of the system, a request
 * reported active with no prompt, and the overlay permission that goes through the settings
 * screen. The three callbacks append to one StringBuilder, so each assertion reads the exact order
 * of active, continue and closed calls with their request codes. The request code picks the path;
 * 32225 asks for WRITE_EXTERNAL_STORAGE. Dialog buttons are found by resource name on the latest
 * dialog.
 */
package com.norlavex.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.norlavex.platform.interfaces.OnAGPPermissionActiveCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionClosedCallback;
import com.norlavex.platform.interfaces.OnAGPPermissionContinueCallback;
import com.norlavex.platform.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder events = new StringBuilder();
    private final OnAGPPermissionActiveCallback active = code -> events.append("active ").append(code);
    private final OnAGPPermissionContinueCallback cont = code -> events.append("continue ").append(code);
    /**
     * Code and flag are appended with no space between them, giving e.g. "closed 32225true".
     */
    private final OnAGPPermissionClosedCallback closed = (code, check) -> events.append("closed ").append(code).append(check);

    private void clickOk() {
        // Only the most recently shown dialog is clicked, so this must follow the step that opened
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtil.getViewId(activity, "positiveButton")).performClick();
    }

    @Test
    public void runtimePermissionIsAskedThenGrantedOrRefusedForGood() {
        PermissionHelper.requestPermission(activity, true, 32225, active, cont, closed);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(32225, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A grant goes straight to active with no dialog.
        PermissionHelper.onRequestPermissionsResult(activity, 32225, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("active 32225", events.toString());

        // A later refusal opens a dialog whose message mentions closing; OK then reports closed
        // with check true, after the earlier active in the log.
        PermissionHelper.onRequestPermissionsResult(activity, 32225, new int[] {PackageManager.PERMISSION_DENIED});
        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId(activity, "message"));
        assertTrue(message.getText().toString().contains("close"));
        clickOk();
        assertEquals("active 32225closed 32225true", events.toString());
    }

    @Test
    public void aNormalPermissionIsActiveAtOnce() {
        PermissionHelper.requestPermission(activity, true, 32002, active, cont, closed);
        assertEquals("active 32002", events.toString());
    }

    @Test
    public void overlayPermissionOpensTheSettingsAndIsCheckedOnReturn() {
        ShadowSettings.setCanDrawOverlays(false);
        PermissionHelper.requestPermission(activity, true, 32226, active, cont, closed);
        clickOk();
        // OK starts the overlay settings for a result under the same request code, so the return
        // can be matched to this request.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(32226, settings.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        // Called as the activity result would; once drawing over other apps is allowed it reports
        // active.
        PermissionHelper.checkOverlayPermission(activity, 32226);
        assertEquals("active 32226", events.toString());
    }
}
