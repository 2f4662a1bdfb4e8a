package app.guide;

import com.evrevan.player.rebrands.connect.LivePlayerActivity;

/**
 * Posted by LivePlayerActivity 2 s after the channels loaded when it was asked to open the home
 * menu on start: opens the home menu (screen 6) once.
 */
public class DelayedStartTask implements Runnable {
    public final LivePlayerActivity activity;

    public DelayedStartTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showFragment(6);
        // Cleared after the menu opens, so a later run of the same start path doesn't open it
        // again.
        activity.openOnStart = false;
    }
}
