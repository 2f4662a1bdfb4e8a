/*
 * Reacts to a category row being selected in VodListFragment's category list. It records the
 * category and focus index and, when the per-category map is loaded, swaps in that category's
 * videos and updates the title and list button. The scroll is posted to a Handler so it runs after
 * this selection callback returns.
 */
package app.guide;

import android.os.Handler;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;

import java.util.List;

public class GroupSelectionListener2 extends OnChildViewHolderSelectedListener {
	public final VodListFragment owner;
	public final List groups;

	public GroupSelectionListener2(VodListFragment owner, List groups) {
		this.owner = owner;
		this.groups = groups;
	}

	@Override
	public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
		owner.selectedCategory = ((VodModel) groups.get(position)).category;
		String category = owner.selectedCategory;
		if (owner.vodByCategory != null && category != null) {
			owner.vodList = owner.vodByCategory.get(category);
			new Handler().post(new ScrollRunnable(owner, owner.vodList));
			owner.titleView.setText(category);
			owner.showListButton.setText(String.format(owner.activity.getString(R.string.str00d1), category));
		}
		owner.categoryFocusIndex = position;
	}
}
