/*
 * Checks when MainActivity shows the update dialog and what happens after the user taps update.
 * Before app.start(), each test edits the "update" object in the server's seed (Version,
 * ForceUpdate, File), and updateDialog() then picks out the update dialog by its title view. The
 * download and install tests make AsyncTask run inline, so one tap followed by idle() completes
 * the whole download. The install test first expects an archive with no signer to be refused and
 * deleted. It then gives the installed app and the archive the same signer and expects a VIEW
 * intent for a content uri that the app's provider resolves.
 */
package com.norterix.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The launch reply names the newest version; MainActivity offers the update when it is newer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        // Stored synchronously before each test, so the value is in place when app.start() runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putString("city", "上海").commit();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Changes the seed in place, so only launches made after the call see the new values.
     */
    private void serverVersion(String version, String force) {
        app.server.seed().getAsJsonObject("update").addProperty("Version", version);
        app.server.seed().getAsJsonObject("update").addProperty("ForceUpdate", force);
    }

    /** The update dialog among those shown (the start may show others), or null. */
    private static Dialog updateDialog() {
        // Returns the first shown dialog that holds the title view.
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
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.update_txt_comfirm)).getText().toString());
        // Cancel closes an optional update's dialog.
        dialog.findViewById(R.id.update_txt_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndTheSameVersionIsNotOffered() throws Exception {
        serverVersion("1.1", "1");
        app.start();
        Dialog dialog = updateDialog();
        // A forced update hides cancel, so the test closes the dialog itself.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_txt_cancel).getVisibility());
        dialog.dismiss();

        serverVersion("1.0", "0");
        // Clears the list of shown dialogs, so updateDialog() sees only what the second start
        // shows.
        ShadowDialog.reset();
        app.start();
        assertNull(updateDialog());
    }

    @Test
    public void aVersionIsComparedPartByPartAsNumbers() throws Exception {
        // Installed 1.9 against server 1.10: compared as whole strings or as decimals, 1.9 would
        // rank higher, but compared part by part 9 < 10, so 1.10 is newer and the dialog must
        // appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
        serverVersion("1.10", "0");
        app.start();
        assertNotNull(updateDialog());
    }

    @Test
    public void aFailedDownloadIsTold() throws Exception {
        serverVersion("1.1", "0");
        // Names an archive the server does not have, so the download fails and a toast reports it.
        app.server.seed().getAsJsonObject("update").addProperty("File", "missing.apk");
        app.start();
        // Set after start, so only the download started by the tap runs inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        updateDialog().findViewById(R.id.update_txt_comfirm).performClick();
        AppRunner.idle();
        assertEquals("更新包下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUpdateIsInstalledOnlyWhenSignedLikeTheInstalledApp() throws Exception {
        serverVersion("1.1", "0");
        // The archive is written under external storage, which must therefore report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.start();
        PackageManager pm = app.main.getPackageManager();
        assertTrue(Arrays.asList(pm.getPackageInfo(app.main.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        // The download runs within the tap, so that its end can be seen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Where the download is expected to land.
        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        View update = updateDialog().findViewById(R.id.update_txt_comfirm);

        // The served archive carries no signer: it is refused and deleted.
        shadowOf(app.main).clearNextStartedActivities();
        // First tap: without signers the archive must not be offered for install and must be
        // deleted.
        update.performClick();
        AppRunner.idle();
        assertNull(shadowOf(app.main).getNextStartedActivity());
        assertFalse(apk.exists());

        // Robolectric reads no signer from an archive: its package manager is given the app's
        // signer, for the installed app and for the downloaded archive, as a real update has them.
        Signature signer = new Signature("308201a2a0030201020204c0ffee");
        // The same Signature is given to the installed package and to the archive at that path, so
        // the two compare equal.
        shadowOf(pm).getInternalMutablePackageInfo(app.main.getPackageName()).signatures = new Signature[]{signer};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.main.getPackageName();
        archive.signatures = new Signature[]{signer};
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // Second tap downloads again; this time an install intent must start.
        update.performClick();
        AppRunner.idle();
        Intent install = shadowOf(app.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.norterix.utils.startforresults", install.getData().getAuthority());
        // The installer may read the content uri only because this grant flag is set.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider resolves the uri to the downloaded archive.
        try (Cursor shared = app.main.getContentResolver().query(install.getData(), null, null, null, null)) {
            // The provider must report the file's name and its exact byte size, which equals the
            // served file in the seed's images folder.
            assertTrue(shared.moveToFirst());
            assertEquals("update.apk", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(Files.size(StandInServer.defaultSeed().resolveSibling("images").resolve("update.apk")),
                    shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
