package app.guide;

/**
 * A row of the connection list (ConnectionListActivity, CardAdapter, SectionAdapter): a saved
 * connection (ConnectionInfo), an "Add ..." entry (ConnectionGroup.MenuItem), or a channel
 * (Channel, ItemListFragment).
 */
public interface ListItem {
}
