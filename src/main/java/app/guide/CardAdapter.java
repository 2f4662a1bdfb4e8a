/*
 * Binds one horizontal row of cards in a sectioned list. A row mixes title entries
 * (ConnectionGroup.MenuItem) and connection entries (ConnectionInfo) and renders them with two
 * holder types. Clicks and focus changes on a card go back through the listener, which is cast to
 * SectionBinder to reach the outer SectionAdapter's listener and this row's section index. That
 * listener is in turn cast to ConnectionItemListener. Only one card is scaled up at a time,
 * tracked in focusedView.
 */
package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public ArrayList<ListItem> items;
	public LayoutInflater inflater;
	/**
	 * The card currently enlarged by focus; it is null when no card in this row holds focus.
	 */
	public View focusedView;
	public ItemClickListener listener;

	public class DetailViewHolder extends RecyclerView.ViewHolder {
		public final TextView badgeView;
		public final TextView subtitleText;
		public final TextView titleText;

		public DetailViewHolder(View view) {
			super(view);
			titleText = view.findViewById(R.id.id035b);
			subtitleText = view.findViewById(R.id.id035f);
			badgeView = view.findViewById(R.id.id0357);
		}
	}

	public class TitleViewHolder extends RecyclerView.ViewHolder {
		public final TextView titleText;

		public TitleViewHolder(View view) {
			super(view);
			titleText = view.findViewById(R.id.id035d);
		}
	}

	public CardAdapter(Context context, ArrayList<ListItem> items, ItemClickListener listener) {
		this.items = items;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof DetailViewHolder) {
			DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
			ConnectionInfo connectionInfo = (ConnectionInfo) items.get(position);
			detailViewHolder.titleText.setText(connectionInfo.name);
			detailViewHolder.subtitleText.setText(connectionInfo.domainUrl);
			// The badge shows only for a timestamp other than -1 that is less than 43200000 ms (12
			// hours) old. For example, a connection stamped 3 hours ago shows it and one stamped
			// 13 hours ago does not. The same test sets skipConnect, so binding also updates the
			// item's flag.
			if (connectionInfo.timestamp != -1 && System.currentTimeMillis() - connectionInfo.timestamp < 43200000) {
				detailViewHolder.badgeView.setVisibility(View.VISIBLE);
				connectionInfo.skipConnect = true;
			} else {
				detailViewHolder.badgeView.setVisibility(View.GONE);
				connectionInfo.skipConnect = false;
			}
		} else {
			TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
			titleViewHolder.titleText.setText(((ConnectionGroup.MenuItem) items.get(position)).title);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Uses the bound position captured at bind time, so it goes stale if items
					// move without a rebind.
					ListItem item = items.get(position);
					SectionBinder binder = (SectionBinder) listener;
					SectionAdapter.SectionListener sectionListener = binder.adapter.listener;
					if (sectionListener != null) {
						((ConnectionItemListener) sectionListener).onItemClick(holder, item, position, binder.section);
					}
				}
			}
		});
		holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Resets the previously focused card to normal size before handling the new state,
				// so a lost-focus event also undoes the 1.12 enlargement.
				if (focusedView != null) {
					ViewScaler.setScaleX(focusedView, 1.0f);
					ViewScaler.setScaleY(focusedView, 1.0f);
				}
				if (hasFocus) {
					focusedView = view;
					ViewScaler.setScaleX(focusedView, 1.12f);
					ViewScaler.setScaleY(focusedView, 1.12f);
					if (listener != null) {
						SectionBinder binder = (SectionBinder) listener;
						SectionAdapter.SectionListener sectionListener = binder.adapter.listener;
						if (sectionListener != null) {
							int section = binder.section;
							ConnectionItemListener handler = (ConnectionItemListener) sectionListener;
							// Brings this row's section into view: the first section aligns with
							// offset 0, and any later one is positioned with a -1000 pixel offset.
							if (section != 0) {
								handler.layoutManager.scrollToPositionWithOffset(section, -1000);
							} else {
								handler.layoutManager.scrollToPositionWithOffset(section, 0);
							}
						}
					}
				} else {
					focusedView = null;
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int i) {
		// View type 1 marks a title entry and 2 marks a connection entry. Any other item type
		// falls back to the default type, which onCreateViewHolder treats as a title.
		if (items.get(i) instanceof ConnectionGroup.MenuItem) {
			return 1;
		}
		return items.get(i) instanceof ConnectionInfo ? 2 : super.getItemViewType(i);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		if(viewType == 2) {
			DetailViewHolder detailViewHolder = new DetailViewHolder(inflater.inflate(R.layout.layout0038, viewGroup, false));
			return detailViewHolder;
		} else {
			return new TitleViewHolder(inflater.inflate(R.layout.layout0037, viewGroup, false));
		}
	}

	public interface ItemClickListener {
	}
}
