/*
 * Leanback calls this listener each time the group panel's selection moves. It maps the selected
 * position into its own groups list and asks EpgFragment to load the group of that row.
 */
package app.guide;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Moving through EpgFragment's group panel shows the guide of the group under the selection.
 */
public class EpgChannelSelectionListener extends OnChildViewHolderSelectedListener {
    public final EpgFragment fragment;
    public final List<Channel> groups;

    public EpgChannelSelectionListener(EpgFragment fragment, List<Channel> groups) {
        this.fragment = fragment;
        this.groups = groups;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // A missing view holder or a position outside groups, such as -1, is ignored, so get never
        // throws.
        if (child != null && position >= 0 && position < groups.size()) {
            EpgFragment.loadGroupOf(fragment, groups.get(position).groupName);
        }
    }
}
