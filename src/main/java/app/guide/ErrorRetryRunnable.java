package app.guide;

import android.view.View;

/**
 * Runs 2 s after LiveChannelFragment found no channel for a typed number: hides the error and the
 * number panel so a new number can be typed.
 */
public class ErrorRetryRunnable implements Runnable {
    public final LiveChannelFragment owner;

    public ErrorRetryRunnable(LiveChannelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.errorView.setVisibility(View.GONE);
        owner.errorText.setVisibility(View.GONE);
        // All three are hidden, so the next digit starts a new number.
        LiveChannelFragment.getNumberPanel(owner).setVisibility(View.GONE);
    }
}
