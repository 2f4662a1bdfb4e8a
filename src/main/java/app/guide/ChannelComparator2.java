package app.guide;

import com.evrevan.customers2.rebrands.R;

import java.util.Comparator;

/**
 * Comparator for sorting series by the chosen sort label (the series counterpart of
 * ChannelComparator): name ascending, name descending, or rating.
 */
public class ChannelComparator2 implements Comparator<SeriesModel> {
    public final SeriesFragment owner;
    public final String sortOrder;

    public ChannelComparator2(SeriesFragment owner, String sortOrder) {
        this.owner = owner;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(SeriesModel item1, SeriesModel item2) {
        // The labels are compared with the host activity's strings on every call, so hostActivity
        // must be available while sorting. An unknown label makes every pair equal, and a stable
        // sort then keeps the input order.
        if (sortOrder.equals(owner.hostActivity.getString(R.string.str0183))) {
            return item1.name.compareToIgnoreCase(item2.name);
        }
        if (sortOrder.equals(owner.hostActivity.getString(R.string.str0185))) {
            // The arguments are swapped for descending order.
            return item2.name.compareToIgnoreCase(item1.name);
        }
        if (sortOrder.equals(owner.hostActivity.getString(R.string.str0184))) {
            return (int) (item1.rating - item2.rating);
        }
        return 0;
    }
}
