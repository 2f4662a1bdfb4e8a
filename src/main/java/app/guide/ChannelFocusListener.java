package app.guide;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.evrevan.player.rebrands.connect.LiveTvActivity;

/**
 * Focus on one pane of the multi-screen gives it the sound: the focused pane's player plays at
 * full volume and every other pane's player is muted.
 */
public class ChannelFocusListener implements View.OnFocusChangeListener {
    public final LiveTvActivity activity;
    public final int position;

    public ChannelFocusListener(LiveTvActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only a gain of focus acts. The next pane's gain resets every volume anyway.
        if (!hasFocus) {
            return;
        }
        LiveTvActivity.lastFocusedPosition = position;
        // Pane positions double as fragment container ids from 1 to layoutCounter. A pane with no
        // player, or one not playing, is skipped and its volume left as it was.
        for (int id = 1; id <= activity.layoutCounter; id++) {
            Fragment fragment = activity.fragmentManager.findFragmentById(id);
            if (fragment instanceof VideoPlayerFragment && ((VideoPlayerFragment) fragment).mediaPlayer != null
                    && ((VideoPlayerFragment) fragment).mediaPlayer.isPlaying()) {
                float volume = id == position ? 1.0f : 0.0f;
                ((VideoPlayerFragment) fragment).mediaPlayer.setVolume(volume, volume);
            }
        }
    }
}
