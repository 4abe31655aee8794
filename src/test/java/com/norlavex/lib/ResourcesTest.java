/*
 * Checks that each id of the library's R matches the id the app resolves by name, and that the
 * dialog layout inflates with its expected views and the English confirm text.
 */
package com.norlavex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /** Every entry of the library's R resolves by name in the app package at the id R gives it. */
    @Test
    public void libraryIdsResolveByNameInTheAppPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        // Each nested class of R is one resource type, such as layout or id, and its simple name
        // is the type name getIdentifier expects.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // getIdentifier gives 0 when no resource has that name, which then fails the
                // equality.
                int byName = app.getResources().getIdentifier(field.getName(), type.getSimpleName(), app.getPackageName());
                // The type/name message identifies the first entry that differs.
                assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), byName);
                count++;
            }
        }
        // Guards against an R with almost no entries, where the loop would pass with nothing
        // checked.
        assertTrue(count > 200);
    }

    @Test
    public void dialogLayoutInflatesWithItsViews() {
        Application app = RuntimeEnvironment.getApplication();
        View layout = LayoutInflater.from(app).inflate(R.layout.egls_agm_dialog_layout, null);
        assertTrue(layout.findViewById(R.id.title) instanceof TextView);
        assertTrue(layout.findViewById(R.id.message) instanceof TextView);
        assertTrue(layout.findViewById(R.id.content) instanceof LinearLayout);
        assertTrue(layout.findViewById(R.id.positiveButton) instanceof Button);
        assertTrue(layout.findViewById(R.id.negativeButton) instanceof Button);
        // Expects the default English string set.
        assertEquals("Confirm", app.getString(R.string.egls_agm_text_sure));
    }
}
