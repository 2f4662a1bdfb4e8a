/*
 * Handles a tap in the live player's popup options list by comparing the tapped label with string
 * resources. Two of the labels both call the activity's favourite toggle with the stored channel,
 * adapter and position.
 */
package app.guide;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;

import java.util.ArrayList;

public class PopupItemClickListener implements PopupListAdapter.ItemClickListener {
    public final ArrayList options;
    public final Channel sourceModel;
    public final int position;
    public final ItemAdapter catalog;
    public final LivePlayerActivity activity;

    public PopupItemClickListener(LivePlayerActivity activity, ArrayList options, Channel sourceModel, ItemAdapter catalog, int position) {
        this.activity = activity;
        this.options = options;
        this.sourceModel = sourceModel;
        this.catalog = catalog;
        this.position = position;
    }

    @Override
    public void onItemClick(PopupListAdapter.ItemViewHolder viewHolder, int i) {
        // The cast requires every entry in options to be a String, and i must be a valid index
        // into that list.
        String option = (String) options.get(i);
        if (option.equals(activity.context.getString(R.string.str01be))) {
            activity.toggleFavourite(option, sourceModel, catalog, position);
        } else if (option.equals(activity.context.getString(R.string.str01c2))) {
            activity.toggleFavourite(option, sourceModel, catalog, position);
        } else if (option.equals(activity.context.getString(R.string.str0156))) {
            activity.popupWindow.dismiss();
        }
        // This runs for every option, including labels that match none of the branches above, so
        // the popup always closes after a tap.
        activity.popupWindow.dismiss();
    }
}
