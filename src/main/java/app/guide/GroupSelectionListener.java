package app.guide;

import android.os.Handler;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;

import java.util.List;

/**
 * When a row of the series category panel is selected, shows that category's series and updates
 * the header and button labels (the series counterpart of GroupSelectionListener2).
 */
public class GroupSelectionListener extends OnChildViewHolderSelectedListener {
    public final SeriesFragment owner;
    public final List<SeriesModel> groups;

    public GroupSelectionListener(SeriesFragment owner, List<SeriesModel> groups) {
        this.owner = owner;
        this.groups = groups;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // Out-of-range positions return before anything changes, so selectedCategoryId and
        // selectedRow keep the last valid row.
        if (position < 0 || position >= groups.size())
            return;
        SeriesModel category = groups.get(position);
        // The category id and selectedRow are stored even when no series map is loaded yet or the
        // category has no id.
        owner.selectedCategoryId = category.categoryId;
        if (owner.seriesByCategory != null && category.categoryId != null) {
            // seriesByCategory is keyed by categoryId; the list kept in seriesList is the one the
            // sort popup sorts.
            owner.seriesList = owner.seriesByCategory.get(category.categoryId);
            // The list is captured now and shown on a later pass of the main loop, so a later
            // change to seriesList does not change what this post shows.
            final List<SeriesModel> list = owner.seriesList;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    owner.showSeriesList(list);
                }
            });
            owner.titleText.setText(category.categoryName);
            owner.showListButton.setText(String.format(owner.hostActivity.getString(R.string.str00d1), category.categoryName));
        }
        owner.selectedRow = position;
    }
}
