package app.guide;

import android.view.View;

import com.evrevan.player.rebrands.connect.YoutubePlayerActivity;

/**
 * A click on the trailer's video shows the controls (focus on play/pause, hidden again after five
 * seconds) or hides them when they are up.
 */
public class ControlsClickListener implements View.OnClickListener {
    public final YoutubePlayerActivity activity;

    public ControlsClickListener(YoutubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A second click while the controls are up hides them and doesn't restart the hide timer.
        if (activity.controlsLayout.getVisibility() == View.VISIBLE) {
            activity.controlsLayout.setVisibility(View.GONE);
        } else {
            activity.controlsLayout.setVisibility(View.VISIBLE);
            // The focus goes onto play/pause so the remote's first press works the player.
            activity.playPauseButton.requestFocus();
            // The hide timer is only started when the controls are shown.
            activity.scheduleHideControls();
        }
    }
}
