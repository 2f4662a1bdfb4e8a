package app.guide;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Click on a row of LiveChannelFragment's group list: shows that group's channels and closes the
 * group list.
 */
public class ChannelGroupClickListener implements EpgChannelAdapter.ItemClickListener {
    public final LiveChannelFragment owner;
    public final List<Channel> groups;

    public ChannelGroupClickListener(LiveChannelFragment owner, List<Channel> groups) {
        this.owner = owner;
        this.groups = groups;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, Channel item, int position) {
        // The group is selected before the list is hidden. Focus then moves to the channel grid so
        // it does not stay on the hidden list.
        LiveChannelFragment.selectItem(owner, groups, position);
        owner.optionGrid.setVisibility(View.GONE);
        owner.channelGrid.requestFocus();
    }
}
