package com.norterix.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 49: the launch reply names the newest version; MainActivity offers the update when it is newer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putString("city", "上海").commit();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void serverVersion(String version, String force) {
        app.server.seed().getAsJsonObject("update").addProperty("Version", version);
        app.server.seed().getAsJsonObject("update").addProperty("ForceUpdate", force);
    }

    /** The update dialog among those shown (the start may show others), or null. */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.update_txt_title) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionIsOfferedAtStart() throws Exception {
        serverVersion("1.1", "0");
        app.start();
        Dialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        assertEquals("80%发现新版本", ((TextView) dialog.findViewById(R.id.update_txt_title)).getText().toString());
        assertEquals("修复已知问题\n提升下单速度", ((TextView) dialog.findViewById(R.id.update_txt_content)).getText().toString());
        dialog.findViewById(R.id.update_txt_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndTheSameVersionIsNotOffered() throws Exception {
        serverVersion("1.1", "1");
        app.start();
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_txt_cancel).getVisibility());
        dialog.dismiss();

        serverVersion("1.0", "0");
        ShadowDialog.reset();
        app.start();
        assertNull(updateDialog());
    }
}
