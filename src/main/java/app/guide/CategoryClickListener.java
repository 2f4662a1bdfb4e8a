package app.guide;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click on a row of the series category panel: shows that category's series (when the selection
 * listener has not already), closes the panel and moves the focus to the series grid.
 */
public class CategoryClickListener implements ContentAdapter.ItemClickListener {
    public final SeriesFragment owner;

    public CategoryClickListener(SeriesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, SeriesModel item, int position) {
        // The list is not rebuilt when the category is already shown or the map is not loaded yet.
        // The panel still closes and the focus still moves.
        if (item.categoryId != null && !item.categoryId.equals(owner.selectedCategoryId) && owner.seriesByCategory != null) {
            owner.selectedCategoryId = item.categoryId;
            owner.seriesList = owner.seriesByCategory.get(item.categoryId);
            owner.showSeriesList(owner.seriesList);
        }
        owner.hideCategories();
        owner.seriesGrid.requestFocus();
    }
}
