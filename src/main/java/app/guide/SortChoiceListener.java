/*
 * Applies a choice from the VOD list's sort popup. When sorting is allowed and the pick differs
 * from the button text, it sets the button to a formatted label and sorts the fragment's list in
 * place with ChannelComparator. It then tells the adapter to redraw.
 */
package app.guide;

import com.evrevan.customers2.rebrands.R;

import java.util.ArrayList;
import java.util.Collections;

public class SortChoiceListener implements PopupListAdapter.ItemClickListener{

    public final VodListFragment fragment;
    public final ArrayList items;
    public final boolean sortable;

    public SortChoiceListener(VodListFragment fragment, ArrayList items, boolean sortable){
        this.fragment = fragment;
        this.items = items;
        this.sortable = sortable;
    }

    @Override
    public void onItemClick(PopupListAdapter.ItemViewHolder holder, int position) {
        String selected = (String)items.get(position);
        if(sortable) {
            // CHECK SELECTED
            if (fragment.sortButton.getText().toString().equals(selected)) {
                fragment.popupMenu.dismiss();
                return;
            }
            fragment.sortButton.setText(String.format(fragment.activity.getString(R.string.str01bb), selected));
            // Sorting needs both the list and its adapter. If either is null, only the button
            // label changes.
            if (fragment.vodList != null) {
                if (fragment.vodAdapter != null) {
                    Collections.sort(fragment.vodList, new ChannelComparator(fragment, selected));
                    fragment.vodAdapter.notifyDataSetChanged();
                }
            }
        }
        // When sortable is false, a pick only closes the menu.
        fragment.popupMenu.dismiss();
    }
}
