package com.evrevan.player.rebrands.connect;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.guide.AppConstants;
import app.guide.Settings;
import app.guide.StandInTestBase;
import app.guide.StreamResolver;
import app.guide.VideoDownloader;
import standin.VendorConfigServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's error panel, update gate, update download (and its downloader's HLS download), code entry and Remote Config. */
public class LauncherJobsTest extends StandInTestBase {
    /**
     * Several tests wait for this toast as the sign that start-up got past the configuration and
     * the update gate.
     */
    static final String REFUSAL = "This device has no licence for this player. Please contact your provider.";
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * These fields are static, so without this reset a mandatory update or a flavour override from
     * one test would carry into the next.
     */
    @After
    public void resetLauncherState() {
        Settings.ageLimit = 0;
        Settings.mandatory = false;
        AppConstants.flavorAutoTest = AppConstants.flavorFirebase = AppConstants.FLAVOR;
    }

    private void useVendor(String configFile) throws Exception {
        standIns.vendor.stop();
        standIns.vendor = new VendorConfigServer(configFile, StreamResolver::getKeyName, standIns.portal.url());
        standIns.vendor.start();
        standIns.pointApp();
    }

    private LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /**
     * A view missing from the current layout counts as not shown, so checks on absent panels read
     * false instead of throwing.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id) != null && activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Requiring the given view inside the latest showing dialog tells apart the gate, the denial
     * dialog and the progress dialog, which follow one another.
     */
    private Dialog waitForDialog(int id) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void errorPanelRetriesUntilAConfigurationIsParsedAndOpensWifiSettings() throws Exception {
        // With the vendor stopped, the configuration request fails, the panel id01a2 shows and
        // id0262 stays hidden.
        standIns.vendor.stop();
        LauncherActivity activity = launch();
        waitFor(() -> shown(activity, R.id.id01a2));
        assertFalse(shown(activity, R.id.id0262));

        activity.findViewById(R.id.id02fd).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // A working vendor is put in place before retry, so the retry's single request parses; the
        // vendor then has exactly one request.
        useVendor("config.txt");
        activity.findViewById(R.id.id0327).performClick();
        assertFalse(shown(activity, R.id.id01a2));
        assertTrue(shown(activity, R.id.id0262));
        waitFor(() -> REFUSAL.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, standIns.vendor.requests().size());

        // once a configuration is parsed, retry goes on to the gate without asking again
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.id0327).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(1, standIns.vendor.requests().size());
    }

    @Test
    public void configurationWithoutServerAddressesWarnsAndGoesOn() throws Exception {
        // A configuration without server addresses leaves serverUrls as three nulls and shows the
        // str01c1 warning, but start-up still reaches the refusal without the error panel.
        useVendor("config-noportal.txt");
        LauncherActivity activity = launch();
        waitFor(() -> REFUSAL.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.str01c1)));
        assertFalse(shown(activity, R.id.id01a2));
        assertArrayEquals(new String[3], LauncherActivity.serverUrls);
    }

    @Test
    public void updateGateShowsTheTitleAndContinueGoesOnToTheRefusal() throws Exception {
        useVendor("config-update.txt");
        launch();
        Dialog gate = waitForDialog(R.id.id007a);
        assertEquals("Version 2.0 is ready", ((TextView) gate.findViewById(R.id.id031d)).getText().toString());
        // The gate cannot be cancelled, so it only closes through its buttons; id0074 closes it
        // and start-up goes on.
        assertFalse(shadowOf(gate).isCancelable());

        gate.findViewById(R.id.id0074).performClick();
        assertFalse(gate.isShowing());
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDownloadAsksTheStoragePermissionAndHandsTheApkToTheInstaller() throws Exception {
        // A temporary directory ending in "emulated/0" is set as external storage, so the
        // downloaded APK lands where the test can read it.
        File storage = Files.createTempDirectory("storage").resolve("emulated/0").toFile();
        assertTrue(storage.mkdirs());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        useVendor("config-update-mandatory.txt");
        LauncherActivity activity = launch();
        Dialog gate = waitForDialog(R.id.id007a);
        // In the mandatory configuration id0074 is hidden, leaving id007a as the only way on.
        assertEquals(View.GONE, gate.findViewById(R.id.id0074).getVisibility());

        gate.findViewById(R.id.id007a).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // Denying request 1001 brings a dialog whose id0070 asks for the same permission again,
        // under the same code.
        activity.onRequestPermissionsResult(1001, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog denied = waitForDialog(R.id.id0070);
        denied.findViewById(R.id.id0070).performClick();
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1001, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Once access is granted the download starts with a progress dialog. The wait skips
        // earlier started-for-result entries until code 1102 appears, which is the installer
        // intent.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && started[0].requestCode == 1102); // the permission requests come first
        ShadowActivity.IntentForResult install = started[0];
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
        // The APK goes to the installer as a content URI under the app's provider authority, and
        // the progress bar ends at 100 with its dialog closed.
        assertEquals("com.evrevan.player.rebrands.provider", install.intent.getData().getAuthority());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.id0257)).getProgress());
        assertFalse(progress.isShowing());
        File apk = new File(storage, activity.getString(R.string.app_name) + "/player-update.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/servers/data/vendor/update/player-update.apk")),
                Files.readAllBytes(apk.toPath()));
        assertEquals("GET /update/player-update.apk", standIns.vendor.requests().get(1).toString());

        // RESULT_OK from the installer starts the launcher again and finishes this instance.
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_OK, null);
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledDownloadShowsTheGateAgainWhenMandatoryElseGoesOn() throws Exception {
        // Granting storage up front skips the permission steps, so the gate's button starts the
        // download at once.
        shadowOf((Application) context).grantPermissions(STORAGE);
        useVendor("config-update-mandatory.txt");
        launch();
        Dialog gate = waitForDialog(R.id.id007a);
        gate.findViewById(R.id.id007a).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.findViewById(R.id.btn_cancel).performClick();
        Dialog again = waitForDialog(R.id.id007a);
        // With the mandatory flag, cancelling shows a new gate dialog. It is dismissed so it
        // cannot be mistaken for the next launch's dialog.
        assertTrue(again != gate && again.isShowing());
        again.dismiss();

        // serverUrls is cleared so the second launch fetches the new configuration instead of
        // reusing the parsed one.
        LauncherActivity.serverUrls = null;
        useVendor("config-update.txt");
        launch();
        gate = waitForDialog(R.id.id007a);
        gate.findViewById(R.id.id007a).performClick();
        // Without the mandatory flag, cancelling the download goes straight on to the refusal.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> REFUSAL.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void hlsDownloadJoinsTheSegmentsBesideAnOlderCopyAndSaysWhenDone() throws Exception {
        shadowOf((Application) context).grantPermissions(STORAGE);
        File folder = Files.createTempDirectory("storage").resolve("emulated/0/Recordings").toFile();
        assertTrue(folder.mkdirs());
        AppComponent.getInstance().getPreferences().prefs.edit().putString("key_recording_storage_path", folder.getPath()).commit();
        File older = new File(folder, "News.mp4");
        // A three-byte "News.mp4" already exists; the download must leave it alone and write a new
        // file named "News_" followed by digits.
        Files.write(older.toPath(), new byte[]{1, 2, 3});
        boolean[] done = {false};
        // Constructing the downloader starts the job, and the last argument is the callback that
        // sets done.
        new VideoDownloader(context, standIns.portal.url() + "/live/demo/demo123/1001.m3u8", true, "News", 0, () -> done[0] = true);
        waitFor(() -> done[0]);
        // No toast is shown, so the callback is the only sign of success.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, older.length());
        File[] saved = folder.listFiles((dir, name) -> name.matches("News_\\d+\\.mp4"));
        assertEquals(1, saved.length);
        // Three segments of 7520 bytes each give 22560 bytes, so every segment was joined in full.
        assertEquals(3 * 7520, saved[0].length()); // the playlist's three segments of data/media/sample.ts
    }

    @Test
    public void codeEntryOfTheAutoTestFlavourLoadsTheConfigurationWithTheCode() throws Exception {
        // With the auto-test flavour, a code entry panel shows and no vendor request is made until
        // the code is submitted.
        AppConstants.flavorAutoTest = "ExampleFlavour";
        LauncherActivity activity = launch();
        waitFor(() -> shown(activity, R.id.id01f9));
        assertFalse(shown(activity, R.id.id0262));
        TextView submit = activity.findViewById(R.id.id030a);
        EditText code = activity.findViewById(R.id.id00f5);
        assertFalse(submit.isEnabled());
        code.setText("   ");
        // Whitespace alone does not enable submit; any non-blank text does.
        assertFalse(submit.isEnabled());
        code.setText(standIns.portal.url());
        assertTrue(submit.isEnabled());
        assertTrue(standIns.vendor.requests().isEmpty());

        submit.performClick();
        waitFor(() -> REFUSAL.equals(ShadowToast.getTextOfLatestToast()));
        // Submitting makes exactly one vendor request, and the resulting first server address
        // equals the portal URL.
        assertEquals(1, standIns.vendor.requests().size());
        assertEquals(standIns.portal.url(), LauncherActivity.serverUrls[0]);
    }

    @Test
    public void remoteConfigFlavourFailsToTheErrorPanelAndRetryTriesAgain() throws Exception {
        AppConstants.flavorFirebase = "ExampleFlavour";
        LauncherActivity activity = launch();
        waitFor(() -> shown(activity, R.id.id01a2));

        activity.findViewById(R.id.id0327).performClick();
        assertFalse(shown(activity, R.id.id01a2));
        assertTrue(shown(activity, R.id.id0262));
        waitFor(() -> shown(activity, R.id.id01a2));
        assertTrue(standIns.vendor.requests().isEmpty());
        assertNull(LauncherActivity.serverUrls);
    }
}
