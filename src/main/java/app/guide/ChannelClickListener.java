package app.guide;

import android.view.View;

import com.evrevan.player.rebrands.connect.LiveTvActivity;

/**
 * Click on one pane of the multi-screen: a pane that plays a channel goes full screen; an empty
 * pane opens the channel list to choose what it plays.
 */
public class ChannelClickListener implements View.OnClickListener {
    public final LiveTvActivity activity;
    public final int position;

    public ChannelClickListener(LiveTvActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Membership in positionHistory is what marks a pane as playing. Any other pane counts as
        // empty.
        if (activity.positionHistory.contains(position)) {
            activity.showFullscreen(position);
        } else {
            activity.setFocusedPosition(position);
        }
    }
}
