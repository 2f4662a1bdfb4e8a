package app.guide;

import android.text.TextUtils;
import android.view.View;

/**
 * Ends a channel-number entry in LiveTvFragment 3 s after its first digit: the typed number is
 * cleared for the next entry and the channel with that number is looked up and tuned.
 */
public class NumberInputResetRunnable implements Runnable {
    public final LiveTvFragment owner;

    public NumberInputResetRunnable(LiveTvFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The number is read and cleared before the lookup, so the next digit starts a fresh
        // number. If nothing was typed, the number panel is only hidden.
        String typed = owner.numberBuffer;
        owner.numberBuffer = "";
        if (TextUtils.isEmpty(typed)) {
            LiveTvFragment.getChannelNumberPanel(owner).setVisibility(View.GONE);
            return;
        }
        owner.showChannelByNumber(Long.parseLong(typed));
    }
}
