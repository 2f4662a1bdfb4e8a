package app.guide;

import android.view.View;

import com.evrevan.player.rebrands.connect.YoutubePlayerActivity;

/**
 * The trailer's play/pause button: pauses a playing trailer or resumes a prepared one, updates the
 * icon and keeps the controls up for another five seconds.
 */
public class PlayPauseClickListener implements View.OnClickListener {
    public final YoutubePlayerActivity activity;

    public PlayPauseClickListener(YoutubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only a prepared player is toggled. Otherwise the click still reschedules hiding the
        // controls.
        if (activity.mediaPlayer != null && activity.isPrepared) {
            if (activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.pause();
            } else {
                activity.mediaPlayer.start();
            }
            activity.updatePlayPauseIcon();
        }
        // Runs on every click, so using the button keeps the controls up.
        activity.scheduleHideControls();
    }
}
