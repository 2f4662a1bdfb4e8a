/*
 * Handles a pick from a video's popup menu by comparing the chosen label with two string
 * resources. The first resource plays the entry with no option, the cancel label only closes the
 * menu, and any other label is passed to playVod as the option.
 */
package app.guide;

import com.evrevan.customers2.rebrands.R;

import java.util.ArrayList;

public class OptionSelectListener implements PopupListAdapter.ItemClickListener{

    public final VodListFragment fragment;
    public final ArrayList labels;
    public final VodModel entry;

    public OptionSelectListener(VodListFragment fragment, ArrayList labels, VodModel entry){
        this.fragment = fragment;
        this.labels = labels;
        this.entry = entry;
    }

    @Override
    public void onItemClick(PopupListAdapter.ItemViewHolder holder, int position) {
        String label = ((String)labels.get(position));
        if(label.equals(fragment.activity.getString(R.string.str00eb))){
            fragment.playVod(entry, null);
        }else if(label.equals(fragment.activity.getString(R.string.str0156))){
            // CANCEL
            fragment.popupMenu.dismiss();
        }else {
            fragment.playVod(entry, label);
        }
        // Runs after every branch, so each pick closes the menu.
        fragment.popupMenu.dismiss();
    }
}
