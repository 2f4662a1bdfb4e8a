/*
 * Slides the VodListFragment category panel in or out as the user moves with the D-pad, based on
 * direction and which view has focus. It never picks a focus target itself, because it always
 * returns null and leaves the default focus search to run.
 */
package app.guide;

import android.view.View;

import androidx.leanback.widget.BrowseFrameLayout;

import com.evrevan.customers2.rebrands.R;

public class FocusSearchListener2 implements BrowseFrameLayout.OnFocusSearchListener {
    public final VodListFragment owner;

    public FocusSearchListener2(VodListFragment owner) {
        this.owner = owner;
    }

    public View onFocusSearch(View focused, int direction) {
        if (focused != null) {
            if (direction != View.FOCUS_LEFT) {
                if (direction == View.FOCUS_RIGHT) {
                    // Moving right hides the panel when focus is inside the category grid or on
                    // the home button.
                    if ((owner.categoryPanel.getFocusedChild() != null && owner.categoryPanel.getFocusedChild().getId() == R.id.id0272)
                            || focused.getId() == R.id.id015a) {
                        owner.hideCategoryPanel();
                    }
                }
            } else if (focused.getId() == R.id.id011f || focused.getId() == R.id.id0378) {
                // Moving left from id011f or from the search button slides the panel back in.
                owner.showCategoryPanel();
            }
        }
        return null;
    }
}
