package app.guide;

import com.evrevan.player.rebrands.connect.LiveTvActivity;

/**
 * OK on the multi-screen's warning (a playlist, or an account with one connection, must take
 * several requests at a time): builds the four panes.
 */
public class PlaylistDialogListener implements ConfirmCallback {
    public final LiveTvActivity activity;

    public PlaylistDialogListener(LiveTvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // This is the same step LoadAccountTask takes directly when no warning is needed.
        LiveTvActivity.addChannelLayouts(activity);
    }
}
