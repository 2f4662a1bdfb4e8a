/*
 * Drives the live player through Robolectric and checks that the recording icon saves the current
 * channel's stream to disk. The test stores a portal connection and one Sports channel, points the
 * recording folder preference at a temporary folder, and plays that channel. A click on the
 * recording icon must first ask for storage write permission. Granting it opens the record dialog,
 * prefilled from the channel name and the folder. After a new name and a value of 1 are entered,
 * OK starts RecordingService, which the test runs itself. That service must fetch the channel's
 * stream path from the portal and write one file named after the entered name.
 */
package app.guide;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LiveTvFragmentRecordTest extends StandInTestBase {
    /**
     * Gives each run an empty folder, so the later check for exactly one file sees only what
     * RecordingService wrote.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordingIconSavesTheChannelsLiveStreamIntoTheRecordingFolder() throws Exception {
        ConnectionInfo connection = savePortalConnection("demo", "demo123");
        Channel channel = new Channel();
        // The stream path 1003, with user demo and password demo123, must turn into the request
        // path /live/demo/demo123/1003.ts that is checked at the end.
        channel.connectionId = connection.id; channel.num = 3; channel.name = "Football One";
        channel.streamPath = "1003"; channel.groupName = "Sports"; channel.streamType = "live";
        AppDatabase.getInstance(context).saveChannels(Collections.singletonList(channel));
        AppComponent.getInstance().getPreferences().prefs.edit()
                .putString("key_recording_storage_path", folder.getRoot().getPath()).commit();
        // Robolectric's package has no signatures: an empty list leaves the signature check nothing to verify.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        info.signatures = new Signature[0];
        shadowOf(context.getPackageManager()).installPackage(info);

        Intent intent = new Intent(context, LivePlayerActivity.class).putExtra("connectionInfoModel", connection);
        LivePlayerActivity activity = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup().get();
        // Right after setup the current fragment may not yet be a LiveTvFragment with a view, so
        // the cast below waits for both.
        waitFor(() -> activity.currentFragment instanceof LiveTvFragment && activity.currentFragment.getView() != null);
        LiveTvFragment fragment = (LiveTvFragment) activity.currentFragment;
        // Plays the first Sports channel as read back from the database, which is the one saved
        // above.
        play(activity, AppDatabase.getInstance(context).getChannelsForGroup(connection.id, "Sports").get(0), "Sports");

        // The info panel click is what makes the recording icon visible, so the icon can only be
        // clicked after it.
        activity.findViewById(R.id.lyt_functions_panel_info).performClick();
        assertEquals(View.VISIBLE, fragment.recordingIcon.getVisibility());
        fragment.recordingIcon.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked.requestedPermissions[0]);
        // Robolectric only records the permission request, so the grant is delivered by hand;
        // without it the record dialog never appears.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Football One.mp4", ((EditText) dialog.findViewById(R.id.id00f1)).getText().toString());
        assertEquals(folder.getRoot().getPath(), ((TextView) dialog.findViewById(R.id.id0326)).getText().toString());
        ((EditText) dialog.findViewById(R.id.id00f1)).setText("Final.mp4");
        ((EditText) dialog.findViewById(R.id.id00ee)).setText("1");
        dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(RecordingService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the recorded intent is turned into a real
        // RecordingService and given one start command.
        Robolectric.buildService(RecordingService.class, service).create().startCommand(0, 1);
        // The recording is written in the background; the wait ends only when the single file has
        // reached exactly 7520 bytes.
        waitFor(() -> folder.getRoot().listFiles().length == 1 && folder.getRoot().listFiles()[0].length() == 7520);
        File saved = folder.getRoot().listFiles()[0];
        // The entered base name is kept, with an underscore and digits added before .mp4, so
        // Final.mp4 becomes a name such as Final_ followed by digits.
        assertTrue(saved.getName(), saved.getName().matches("Final_\\d+\\.mp4"));
        assertTrue(standIns.portal.requests().stream().anyMatch(r -> r.path.equals("/live/demo/demo123/1003.ts")));
    }
}
