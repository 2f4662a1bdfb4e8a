package app.guide;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.connect.ConnectionListActivity;

/**
 * Handles the cards of the connection list: a saved connection is opened, an "Add …" card opens
 * the screen that adds one. layoutManager is the vertical list's, which CardAdapter scrolls to the
 * focused card's section.
 */
public class ConnectionItemListener implements SectionAdapter.SectionListener {
    /**
     * Only ConnectionInfo items count as saved connections; every other item, such as the "Add …"
     * card, goes to openItem.
     */
    public final ConnectionListActivity activity;
    public final LinearLayoutManager layoutManager;

    public ConnectionItemListener(ConnectionListActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    public void onItemClick(RecyclerView.ViewHolder holder, ListItem item, int position, int section) {
        if (item instanceof ConnectionInfo) {
            // Passed as the ListItem it came in as, not cast.
            activity.onConnectionSelected(item);
        } else {
            activity.openItem(item);
        }
    }
}
