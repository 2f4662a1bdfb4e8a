package app.guide;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moving through the home menu's tiles marks the label of the tile under the selection as
 * selected (its selected-state styling), and only that one.
 */
public class TileSelectedListener extends OnChildViewHolderSelectedListener {
    public final InfoGridFragment menu;
    public View selectedView;

    public TileSelectedListener(InfoGridFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // The previous label is cleared first, so at most one label is selected at a time.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        // If the new child is missing or of another type, the old label is still cleared and none
        // is selected.
        if (child instanceof MenuAdapter.MenuViewHolder) {
            selectedView = ((MenuAdapter.MenuViewHolder) child).label;
            selectedView.setSelected(true);
        }
    }
}
