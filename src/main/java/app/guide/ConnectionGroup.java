package app.guide;

import java.util.ArrayList;

/**
 * One section of the connection list: its name ("Portal", "Playlist") and its rows, an "Add ..."
 * entry followed by the saved connections of that type.
 */
public class ConnectionGroup {
    public String name;
    /**
     * The rows are mixed, hence ListItem: a MenuItem first, then the ConnectionInfo rows.
     */
    public ArrayList<ListItem> items;

    /** The "Add Portal" / "Add Playlist" entry of a section; type is the connection type it adds. */
    public static class MenuItem implements ListItem {
        public String title;
        public String type;
    }
}
