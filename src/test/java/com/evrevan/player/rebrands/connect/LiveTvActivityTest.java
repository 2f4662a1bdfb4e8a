/*
 * Tests LiveTvActivity, the four-pane multi-screen view, under Robolectric. The first test stores
 * two channels, locks the Sports channel behind a PIN, adds a three-programme guide and registers
 * the Sports stream with the shadow media player. It then opens the screen from
 * LivePlayerActivity's multi-screen icon and takes one pane through adding the locked channel,
 * sound following focus, full screen with guide info, removal and the back presses that leave the
 * screen. The second test checks that a playlist connection holds the panes back behind a
 * confirmation dialog. Pane options are picked through choose, which long-presses a pane and
 * clicks the popup row with the given label.
 */
package com.evrevan.player.rebrands.connect;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.guide.AppDatabase;
import app.guide.Channel;
import app.guide.ConnectionInfo;
import app.guide.LiveTvFragment;
import app.guide.ItemAdapter;
import app.guide.Program;
import app.guide.StandInTestBase;
import app.guide.VideoPlayerFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LiveTvActivityTest extends StandInTestBase {

    @Test
    public void multiScreenControlPanesPlayALockedChannelGoFullScreenRemoveAndBackStepsOut() throws Exception {
        ConnectionInfo connection = savePortalConnection("demo", "demo123");
        AppDatabase db = AppDatabase.getInstance(context);
        // Only channels 1 and 3 are stored: World News 24 in News and Football One in Sports, on
        // streams 1001 and 1003.
        db.saveChannels(Arrays.asList(channel(connection, 1, "World News 24", "1001", "News"),
                channel(connection, 3, "Football One", "1003", "Sports")));
        // Football One, the only Sports channel, is locked and the PIN 1234 is stored, so choosing
        // it later asks for that PIN.
        db.setChannelLocked(connection.id, db.getChannelsForGroup(connection.id, "Sports").get(0).channel.id, true);
        AppComponent.getInstance().getPreferences().prefs.edit().putString("key_parental_control_password", "1234").commit();
        List<Program> guide = new ArrayList<>();
        long start = System.currentTimeMillis() - 1800000;
        for (String title : new String[]{"Match", "Highlights", "Studio"}) {
            Program p = new Program();
            // The guide id sports.st matches what channel() derives for the Sports group.
            p.connectionId = connection.id; p.channelId = "sports.st"; p.title = title;
            // Each programme starts where the last one ended and advances start: Match runs from
            // now minus 30 minutes to now plus 30, Highlights to now plus 90, Studio to now plus
            // 150, and start is left at that last value.
            p.startTime = start; p.endTime = start += 3600000;
            guide.add(p);
        }
        db.database.getProgramDao().insertAll(guide);
        // Registers channel 3's stream with the shadow media player, with an hour's duration and
        // no preparation delay, so the pane's player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(standIns.portal.url() + "/live/demo/demo123/1003.ts"),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));

        // Robolectric's package has no signatures: an empty list leaves LivePlayerActivity's check nothing to verify.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        info.signatures = new Signature[0];
        shadowOf(context.getPackageManager()).installPackage(info);
        LivePlayerActivity live = Robolectric.buildActivity(LivePlayerActivity.class,
                new Intent(context, LivePlayerActivity.class).putExtra("connectionInfoModel", connection)).setup().get();
        // Waits until the live fragment is current and has a view before its icons are clicked.
        waitFor(() -> live.currentFragment instanceof LiveTvFragment && live.currentFragment.getView() != null);
        live.findViewById(R.id.lyt_functions_panel_info).performClick();
        ((LiveTvFragment) live.currentFragment).multiScreenIcon.performClick();
        // The intent LivePlayerActivity started is reused, so LiveTvActivity gets the same extras
        // it gets in the app.
        Intent intent = shadowOf(live).getNextStartedActivity();
        AppComponent.getInstance().getPreferences().saveLastChannel(9); // a last channel this connection lacks
        LiveTvActivity activity = Robolectric.buildActivity(LiveTvActivity.class, intent).setup().get();
        // Four empty panes and a hidden spinner mean the load has finished.
        waitFor(() -> activity.channelFlowLayout.getChildCount() == 4 && activity.loadingProgress.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.categoryPanel.getVisibility());

        // Add Channel on pane 2 opens the channel list on News, whose only channel is World News
        // 24.
        choose(activity, 2, "Add Channel");
        waitFor(() -> activity.channelGrid.getChildCount() == 1);
        assertEquals("Group: News", activity.groupTitleText.getText().toString());
        shadowOf(activity).setCurrentFocus(activity.channelGrid); // Robolectric keeps no current focus of its own
        // LEFT from the channel list opens the group list, whose fourth row, row 3, is Sports.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        waitFor(() -> activity.groupGrid.getChildCount() == 4);
        activity.groupGrid.getChildAt(3).performClick();
        // All three checks together keep the wait from passing on the old News list.
        waitFor(() -> activity.groupTitleText.getText().toString().equals("Group: Sports")
                && ((ItemAdapter) activity.channelGrid.getAdapter()).items.get(0).channel.name.equals("Football One")
                && activity.channelGrid.getChildCount() == 1);
        activity.channelGrid.getChildAt(0).performClick();
        // Football One is locked, so the click opens the PIN dialog, and 1234 matches the stored
        // password.
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.id00d0)).setText("1234");
        pin.findViewById(R.id.id00ce).performClick();
        // Once the PIN is accepted the pane's fragment gets the channel and the group panel
        // closes.
        waitFor(() -> pane(activity, 2).channel != null);
        assertEquals(View.GONE, activity.categoryPanel.getVisibility());
        VideoPlayerFragment player = pane(activity, 2);
        // The platform hands the TextureView its surface once it is drawn; Robolectric draws none.
        player.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        waitFor(() -> player.mediaPlayer.isPlaying());

        // Only the focused pane is heard: focusing pane 2 gives its player a left volume of 1, and
        // moving focus to pane 1 drops it to 0.
        activity.findViewById(2).requestFocus();
        assertEquals(1f, shadowOf(player.mediaPlayer).getLeftVolume(), 0);
        activity.findViewById(1).requestFocus();
        assertEquals(0f, shadowOf(player.mediaPlayer).getLeftVolume(), 0);

        // Full screen moves pane 2's own player view into fullscreenContainer and restores its
        // volume.
        choose(activity, 2, "Full Screen");
        assertEquals(View.VISIBLE, activity.fullscreenFrame.getVisibility());
        assertSame(player.getView(), activity.fullscreenContainer.getChildAt(0));
        assertEquals(1f, shadowOf(player.mediaPlayer).getLeftVolume(), 0);
        assertEquals("Football One", activity.channelNameText.getText().toString());
        assertEquals("Match Highlights Studio", activity.programTitleText.getText() + " "
                + activity.secondProgramTitleText.getText() + " " + activity.thirdProgramTitleText.getText());
        // After the loop, start is Studio's end, so start minus an hour up to start is the third
        // programme's time range.
        assertEquals(activity.timeFormat.format(start - 3600000) + " - " + activity.timeFormat.format(start),
                activity.thirdProgramTimeText.getText().toString());
        // Match is 30 of its 60 minutes in, so the bar stands at 0.5 of its maximum, within 0.01.
        assertEquals(0.5, activity.epgProgress.getProgress() / (double) activity.epgProgress.getMax(), 0.01);

        // The first back hides the programme info but stays full screen; the second leaves full
        // screen and puts the same view back in pane 2.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.programInfoLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.fullscreenFrame.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.fullscreenFrame.getVisibility());
        assertSame(player.getView(), ((android.view.ViewGroup) activity.findViewById(2)).getChildAt(0));

        // Remove Channel puts a new fragment with no channel into pane 2, and its container shows
        // again.
        choose(activity, 2, "Remove Channel");
        waitFor(() -> pane(activity, 2) != player);
        assertNull(pane(activity, 2).channel);
        assertEquals(View.VISIBLE, pane(activity, 2).container.getVisibility());

        // With the channel list open, back closes it first; the next back starts
        // LivePlayerActivity and finishes this activity.
        choose(activity, 2, "Add Channel");
        activity.onBackPressed();
        assertEquals(View.GONE, activity.categoryPanel.getVisibility());
        activity.onBackPressed();
        assertEquals(LivePlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlaylistAsksItsConfirmationBeforeThePanes() throws Exception {
        // The password is left empty and the type set to playlist on the object that goes into the
        // intent.
        ConnectionInfo connection = savePortalConnection("list", "");
        connection.type = "playlist";
        LiveTvActivity activity = Robolectric.buildActivity(LiveTvActivity.class,
                new Intent(context, LiveTvActivity.class).putExtra("connectionInfoModel", connection)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please make sure your playlist supports multiple request at a time.",
                ((TextView) dialog.findViewById(R.id.id0318)).getText().toString());
        // No pane exists until the dialog's OK is clicked; after that all four are built.
        assertEquals(0, activity.channelFlowLayout.getChildCount());
        dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok).performClick();
        assertEquals(4, activity.channelFlowLayout.getChildCount());
    }

    /**
     * The guide id is the group in lower case plus .st, so a Sports channel gets sports.st.
     */
    private static Channel channel(ConnectionInfo connection, long num, String name, String stream, String group) {
        Channel c = new Channel();
        c.connectionId = connection.id; c.num = num; c.name = name; c.streamPath = stream;
        c.groupName = group; c.epgChannelId = group.toLowerCase() + ".st"; c.streamType = "live";
        return c;
    }

    private static VideoPlayerFragment pane(LiveTvActivity activity, int id) {
        // Panes are looked up by their container id, the same id findViewById(2) uses for pane 2.
        return (VideoPlayerFragment) activity.fragmentManager.findFragmentById(id);
    }

    /** Long-press on a pane, then the popup's option with this label. */
    private void choose(LiveTvActivity activity, int pane, String label) throws InterruptedException {
        // The popup comes from the long click on the pane's container view.
        activity.findViewById(pane).performLongClick();
        RecyclerView list = activity.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches an option by the label in its view holder; only rows that are laid out are
            // searched.
            if (((app.guide.PopupListAdapter.ItemViewHolder) list.getChildViewHolder(row)).label.getText().toString().equals(label)) {
                row.performClick();
                waitFor(() -> true);
                return;
            }
        }
        // Fails the test when no row has the label, for example an option the popup does not offer
        // in the pane's current state.
        fail("no option " + label);
    }
}
