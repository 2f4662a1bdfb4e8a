package app.guide;

import java.util.List;

/**
 * Posted by GroupSelectionListener2 after a category row is selected: fills the movie grid with
 * that category's movies (a null list shows the empty text).
 */
public class ScrollRunnable implements Runnable {
    public final VodListFragment owner;
    public final List<VodModel> vodList;

    public ScrollRunnable(VodListFragment owner, List<VodModel> vodList) {
        this.owner = owner;
        this.vodList = vodList;
    }

    @Override
    public void run() {
        // A null list shows the empty text instead of the grid.
        owner.populateVodGrid(vodList);
    }
}
