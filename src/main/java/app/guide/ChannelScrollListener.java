/*
 * Loads the channels of the group under the leanback selection, looked up by that group row's
 * groupName.
 */
package app.guide;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Moving through LiveTvDetailFragment's group list loads the channels of the group under the
 * selection.
 */
public class ChannelScrollListener extends OnChildViewHolderSelectedListener {
    public final LiveTvDetailFragment owner;
    public final List<Channel> groups;

    public ChannelScrollListener(LiveTvDetailFragment owner, List<Channel> groups) {
        this.owner = owner;
        this.groups = groups;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
        // A null child or a position outside groups, such as -1 when nothing is selected, loads
        // nothing.
        if (child != null && position >= 0 && position < groups.size()) {
            owner.loadChannel(groups.get(position).groupName);
        }
    }
}
