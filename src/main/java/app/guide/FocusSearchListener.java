/*
 * Watches D-pad focus searches inside a leanback BrowseFrameLayout to open or close the owning
 * SeriesFragment's category panel. It always returns null, so the layout's default focus search
 * still chooses the next view.
 */
package app.guide;

import android.view.View;

import androidx.leanback.widget.BrowseFrameLayout;

import com.evrevan.customers2.rebrands.R;

public class FocusSearchListener implements BrowseFrameLayout.OnFocusSearchListener {
    public final SeriesFragment owner;

    public FocusSearchListener(SeriesFragment seriesFragment) {
        this.owner = seriesFragment;
    }

    @Override
    // androidx.leanback.widget.BrowseFrameLayout.OnFocusSearchListener
    public View onFocusSearch(View focused, int direction) {
        if (focused != null) {
            if (direction == View.FOCUS_LEFT) {
                // Moving left from either of these two views opens the category list.
                if (focused.getId() == R.id.id011f || focused.getId() == R.id.id0378) {
                    this.owner.showCategories();
                }
            } else if (direction == View.FOCUS_RIGHT && ((this.owner.categoryPanel.getFocusedChild() != null && this.owner.categoryPanel.getFocusedChild().getId() == R.id.id0272) || focused.getId() == R.id.id015a)) {
                this.owner.hideCategories();
            }
        }
        return null;
    }
}
