/*
 * Orders VodModel items by matching the sort key against three labels read from the owner's
 * activity resources. One label sorts titles ascending and one descending, both ignoring case, and
 * the third sorts by rating. Any other key treats every pair as equal.
 */
package app.guide;

import com.evrevan.customers2.rebrands.R;

import java.util.Comparator;

/**
 * Comparator for sorting VOD items by the chosen sort order.
 */
public class ChannelComparator implements Comparator {
    public final VodListFragment owner;
    public final String sortOrder;

    public ChannelComparator(VodListFragment owner, String sortOrder) {
        this.owner = owner;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Object left, Object right) {
        VodModel item1 = (VodModel) left;
        VodModel item2 = (VodModel) right;

        // Labels are looked up through owner.activity on every comparison, so the owning
        // fragment's activity must be set whenever a sort runs.
        if (sortOrder.equals(owner.activity.getString(R.string.str0183))) {
            return item1.title.compareToIgnoreCase(item2.title);
        }

        if (sortOrder.equals(owner.activity.getString(R.string.str0185))) {
            return item2.title.compareToIgnoreCase(item1.title);
        }

        if (sortOrder.equals(owner.activity.getString(R.string.str0184))) {
            // Ratings are whole numbers, so the difference is exact.
            return (int) (item1.rating - item2.rating);
        }

        return 0;
    }
}
