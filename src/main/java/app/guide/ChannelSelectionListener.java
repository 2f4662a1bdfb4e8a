package app.guide;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Click on a row of LiveTvDetailFragment's group list: loads that group's channels and opens the
 * detail pane.
 */
public class ChannelSelectionListener implements EpgChannelAdapter.ItemClickListener {
    public final LiveTvDetailFragment owner;
    public final List<Channel> groups;

    public ChannelSelectionListener(LiveTvDetailFragment owner, List<Channel> groups) {
        this.owner = owner;
        this.groups = groups;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, Channel item, int position) {
        // The group is taken from groups by position, not from item. groups must therefore match
        // the adapter's rows in the same order.
        owner.loadChannel(groups.get(position).groupName);
        owner.showDetailView();
    }
}
