package app.guide;

import android.view.View;

/**
 * Runs 2 s after LiveTvFragment found no channel for a typed number: hides the error and the
 * number panel so a new number can be typed.
 */
public class ChannelRetryRunnable implements Runnable {
    public final LiveTvFragment owner;

    public ChannelRetryRunnable(LiveTvFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // All three views are hidden together, which leaves the screen as it was before a number
        // was typed.
        owner.errorView.setVisibility(View.GONE);
        owner.errorText.setVisibility(View.GONE);
        LiveTvFragment.getChannelNumberPanel(owner).setVisibility(View.GONE);
    }
}
