package app.guide;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click on a row of EpgFragment's group panel: shows that group in the guide (when it is not shown
 * yet), closes the panel and gives the focus back to the guide.
 */
public class EpgChannelClickListener implements EpgChannelAdapter.ItemClickListener {
    public final EpgFragment fragment;

    public EpgChannelClickListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, Channel item, int position) {
        // A row with no group name, or the group already shown, doesn't reload the guide.
        if (item.groupName != null && !item.groupName.equals(fragment.groupName)) {
            EpgFragment.loadGroupOf(fragment, item.groupName);
        }
        // The panel is hidden before the focus moves, so the focus doesn't stay in a gone view.
        fragment.groupPanel.setVisibility(View.GONE);
        fragment.epgView.requestFocus();
    }
}
