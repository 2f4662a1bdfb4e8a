package app.guide;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click on a row of the movie category panel: shows that category's movies (when the selection
 * listener has not already), closes the panel and moves the focus to the movie grid.
 */
public class CategorySelectListener implements ChannelAdapter.ItemClickListener {
    public final VodListFragment owner;

    public CategorySelectListener(VodListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, VodModel item, int position) {
        // Nothing is rebuilt when the category is already shown or the map is not loaded yet. The
        // panel still closes and the grid still takes the focus.
        if (item.category != null && !item.category.equals(owner.selectedCategory) && owner.vodByCategory != null) {
            owner.selectedCategory = item.category;
            owner.vodList = owner.vodByCategory.get(item.category);
            owner.populateVodGrid(owner.vodList);
        }
        owner.hideCategoryPanel();
        owner.vodGrid.requestFocus();
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder, VodModel item, int position) {
        // A long press on a category acts the same as a normal click.
        onItemClick(viewHolder, item, position);
    }
}
