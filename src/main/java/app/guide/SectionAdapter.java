/*
 * Vertical list of connection groups: each row shows the group name and gets a fresh horizontal
 * CardAdapter over the group's items. The adapter passes itself and the row position inside a
 * SectionBinder, which is how CardAdapter later reaches this adapter's listener and section index.
 */
package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;

import java.util.ArrayList;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	public ArrayList<ConnectionGroup> sections;
	public LayoutInflater inflater;
	public SectionListener listener;
	public Context context;

	public class SectionViewHolder extends RecyclerView.ViewHolder {
		public final RecyclerView itemList;
		public final TextView titleText;

		public SectionViewHolder(View view) {
			super(view);
			titleText = view.findViewById(R.id.id032c);
			itemList = view.findViewById(R.id.id0278);
		}
	}

	public SectionAdapter(Context context, ArrayList<ConnectionGroup> sections, SectionListener listener) {
		this.context = context;
		this.sections = sections;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
		ConnectionGroup connectionGroup = sections.get(position);
		// A null group, or a group with null items, leaves the row's inner list with whatever
		// layout manager and adapter it already had.
		if (connectionGroup != null) {
			sectionViewHolder.titleText.setText(connectionGroup.name);
			ArrayList<ListItem> items = connectionGroup.items;
			RecyclerView recyclerView = sectionViewHolder.itemList;
			if (items != null) {
				// Each bind with items builds a new CardAdapter and horizontal
				// LinearLayoutManager, so a recycled row starts from this group's cards.
				CardAdapter cardAdapter = new CardAdapter(context, items, new SectionBinder(this, position));
				recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
				recyclerView.setAdapter(cardAdapter);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View inflate = inflater.inflate(R.layout.layout0036, viewGroup, false);
		return new SectionViewHolder(inflate);
	}

	@Override
	public int getItemCount() {
		return sections.size();
	}

	public interface SectionListener {
	}
}
