package app.guide;

import androidx.leanback.widget.VerticalGridView;

/**
 * Posted about 50 ms after a category panel gets its new adapter: moves the focus into the panel's
 * category grid, onto its selected row, once the rows are laid out. Shared by the movie and series
 * browse screens.
 */
public class DelayedSelectRunnable implements Runnable {
    public final VerticalGridView categoryGrid;

    public DelayedSelectRunnable(VodListFragment owner) {
        // Only the grid is kept, not the fragment.
        this.categoryGrid = owner.categoryGrid;
    }

    public DelayedSelectRunnable(SeriesFragment owner) {
        this.categoryGrid = owner.categoryGrid;
    }

    @Override
    public void run() {
        // The grid decides which of its rows takes the focus.
        categoryGrid.requestFocus();
    }
}
