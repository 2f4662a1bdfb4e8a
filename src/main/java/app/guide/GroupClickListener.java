package app.guide;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Click on a row of LiveTvFragment's group list: shows that group's channels, closes the group
 * list and moves the focus to the channel list.
 */
public class GroupClickListener implements EpgChannelAdapter.ItemClickListener {
    public final LiveTvFragment owner;
    public final List<Channel> groups;

    public GroupClickListener(LiveTvFragment owner, List<Channel> groups) {
        this.owner = owner;
        this.groups = groups;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, Channel item, int position) {
        // The group list is hidden first, so the focus request below lands on a visible grid.
        owner.categoryGrid.setVisibility(View.GONE);
        // The group is taken by position from groups, so that list must match the adapter's rows.
        LiveTvFragment.showGroupAt(owner, groups, position);
        owner.channelGrid.requestFocus();
    }
}
