package app.guide;

import android.text.TextUtils;
import android.view.View;

/**
 * Ends a channel-number entry in LiveChannelFragment 3 s after its first digit: the typed number is
 * cleared for the next entry and the channel with that number is looked up and tuned.
 */
public class HideDigitsRunnable implements Runnable {
    public final LiveChannelFragment owner;

    public HideDigitsRunnable(LiveChannelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The number is read and cleared before the lookup, so the next digit starts a fresh
        // number. If nothing was typed, the number panel is only hidden.
        String typed = owner.typedChannelNumber;
        owner.typedChannelNumber = "";
        if (TextUtils.isEmpty(typed)) {
            LiveChannelFragment.getNumberPanel(owner).setVisibility(View.GONE);
            return;
        }
        owner.loadChannelByNumber(Long.parseLong(typed));
    }
}
