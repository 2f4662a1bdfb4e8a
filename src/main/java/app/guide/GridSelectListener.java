/*
 * Registered on LiveChannelFragment's leanback group grid, this listener passes each new selected
 * position, with its groups list, to LiveChannelFragment.selectItem.
 */
package app.guide;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Moving through LiveChannelFragment's group list shows the channels of the group under the
 * selection.
 */
public class GridSelectListener extends OnChildViewHolderSelectedListener {
    public final LiveChannelFragment owner;
    public final List<Channel> groups;

    public GridSelectListener(LiveChannelFragment owner, List<Channel> groups) {
        this.owner = owner;
        this.groups = groups;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
        // A missing view holder or a position outside groups, such as -1, is ignored, so
        // selectItem only gets valid indices.
        if (child != null && position >= 0 && position < groups.size()) {
            LiveChannelFragment.selectItem(owner, groups, position);
        }
    }
}
