package app.guide;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.connect.LiveTvActivity;

import java.util.List;

/**
 * Click on a row of the multi-screen's group list: shows that group's channels, closes the group
 * list and moves the focus to the channel list.
 */
public class GroupSelectListener implements EpgChannelAdapter.ItemClickListener {
    public final LiveTvActivity activity;
    public final List<Channel> groups;

    public GroupSelectListener(LiveTvActivity activity, List<Channel> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, Channel item, int position) {
        // The clicked item is ignored; the group comes from groups by position, which must match
        // the adapter's rows.
        activity.selectGroup(groups, position);
        activity.hidePanels();
    }
}
