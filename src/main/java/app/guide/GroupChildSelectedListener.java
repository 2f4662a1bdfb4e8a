/*
 * Each time the activity's group grid moves its selection, LiveTvActivity.selectGroup gets this
 * listener's groups list and the new position.
 */
package app.guide;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.connect.LiveTvActivity;

import java.util.List;

/**
 * Moving through the multi-screen's group list shows the channels of the group under the
 * selection.
 */
public class GroupChildSelectedListener extends OnChildViewHolderSelectedListener {
    public final LiveTvActivity activity;
    public final List<Channel> groups;

    public GroupChildSelectedListener(LiveTvActivity activity, List<Channel> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // A selection with no view holder, or with a position before the start or past the end of
        // groups, is dropped, so selectGroup only gets valid indices.
        if (child != null && position >= 0 && position < groups.size()) {
            activity.selectGroup(groups, position);
        }
    }
}
