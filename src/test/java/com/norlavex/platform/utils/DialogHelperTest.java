/*
 * Checks the two DialogHelper dialogs. It finds their views by resource name, clicks a button, and
 * has the listener write the button code it receives into answer.
 */
package com.norlavex.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-element array, so the lambdas can write to it. It starts at 0, which is neither
     * BUTTON_POSITIVE (-1) nor BUTTON_NEGATIVE (-2), so a listener that never ran fails the check.
     */
    private final int[] answer = {0};

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtil.getViewId(activity, name));
    }

    @Test
    public void oneButtonDialogAnswersOk() {
        // With null as the fourth argument, the dialog still ends with a single button labelled OK
        // and the negative button hidden.
        DialogHelper.showDialog(activity, "Notice", "Saved", null, (dialog, which) -> answer[0] = which);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", ((TextView) view(dialog, "message")).getText().toString());
        assertEquals(View.GONE, view(dialog, "negativeButton").getVisibility());
        Button ok = (Button) view(dialog, "positiveButton");
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, answer[0]);
    }

    @Test
    public void twoButtonDialogAnswersCancel() {
        // The sixth argument, the one between the two listeners, is null, and the negative button
        // then reads Cancel. The positive listener is set too, but only the negative one is
        // clicked.
        DialogHelper.showDialogWithCancel(activity, "Notice", "Leave?", "Yes", (dialog, which) -> answer[0] = which, null,
                (dialog, which) -> answer[0] = which);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button cancel = (Button) view(dialog, "negativeButton");
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, answer[0]);
    }
}
