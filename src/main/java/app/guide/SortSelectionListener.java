/*
 * Handles a tap in the owning SeriesFragment's popup list. In sort mode it labels the options
 * button with the chosen mode, re-sorts the fragment's series list with ChannelComparator2 and
 * refreshes the adapter; in every mode the popup is then dismissed.
 */
package app.guide;

import com.evrevan.customers2.rebrands.R;

import java.util.ArrayList;
import java.util.Collections;

public class SortSelectionListener implements PopupListAdapter.ItemClickListener {
    public final SeriesFragment owner;
    public final ArrayList options;
    public final boolean isSortPopup;

    public SortSelectionListener(SeriesFragment owner, ArrayList options, boolean isSortPopup) {
        this.owner = owner;
        this.options = options;
        this.isSortPopup = isSortPopup;
    }

    @Override
    public void onItemClick(PopupListAdapter.ItemViewHolder holder, int position) {
        String sortMode = (String) options.get(position);
        if (isSortPopup) {
            // Picking the mode the button already shows just closes the popup, without re-sorting.
            if (owner.optionsButton.getText().toString().equals(sortMode)) {
                owner.optionsPopup.dismiss();
                return;
            }
            owner.optionsButton.setText(String.format(owner.hostActivity.getString(R.string.str01bb), sortMode));

            // Sorting is skipped while the list or adapter is not yet set, but the label still
            // changes.
            if (owner.seriesList != null && owner.seriesAdapter != null) {
                Collections.sort(owner.seriesList, new ChannelComparator2(owner, sortMode));
                owner.seriesAdapter.notifyDataSetChanged();
            }
        }
        owner.optionsPopup.dismiss();
    }
}
