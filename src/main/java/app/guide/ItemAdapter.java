/*
 * RecyclerView adapter for a list of channel entries. It picks a compact or a full row layout and
 * binds the name, number, icon, catch-up badge, favourite and lock icons. It marks one row as
 * selected, matching rows by channel number. Each bind also starts a PosterLoadTask with the
 * adapter, the entry and the holder. Clicks move the selection and are forwarded, with long
 * clicks, to the optional ItemListener.
 */
package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrevan.customers2.rebrands.R;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ChannelEntry> items;
    public ItemListener listener;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Taken from the constructor's modeTv argument; it picks the row layout for every holder.
     */
    public boolean compact;
    /**
     * The row view currently shown as selected. A click clears it before marking the clicked row,
     * and binding the matching entry sets it again.
     */
    public View selectedView;
    /**
     * The entry to show as selected. It is compared by channel number at bind time, so the
     * highlight survives view recycling.
     */
    public ChannelEntry selectedItem;

    /**
     * Both callbacks receive the bound holder, the Channel inside the entry and the position
     * captured when that row was bound.
     */
    public interface ItemListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, Channel item, int position);
        void onItemLongClick(RecyclerView.ViewHolder viewHolder, Channel item, int position);
    }


    /**
     * The list is kept by reference, so later changes to it show only after the usual RecyclerView
     * notify calls.
     */
    public ItemAdapter(Context context, List<ChannelEntry> items, ChannelEntry selectedItem, boolean modeTv, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.compact = modeTv;
        this.selectedItem = selectedItem;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is not used; every row is an ItemViewHolder of the chosen layout.
        if (compact) {
            view = inflater.inflate(R.layout.layout0035, parent, false);
        } else {
            view = inflater.inflate(R.layout.layout0034, parent, false);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns ItemViewHolder, so this check passes for every
        // holder this adapter creates.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            ChannelEntry model = items.get(position);
            final Channel item = model.channel;
            viewHolder.titleView.setText(item.name);
            viewHolder.numberView.setText(String.valueOf(item.num));
            // Only icons containing "http" are loaded through Glide, with the same drawable used
            // as placeholder and as error image.
            if (item.icon != null && item.icon.contains("http")) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.draw013c);
                options.error(R.drawable.draw013c);
                Glide.with(context)
                        .load(item.icon)
                        .apply(options)
                        .into(viewHolder.posterView);
            }
            // Any value other than "1" (a channel with catch-up) hides the badge.
            if (!"1".equals(item.tvArchive)) {
                viewHolder.badgeView.setVisibility(View.GONE);
            } else {
                viewHolder.badgeView.setVisibility(View.VISIBLE);
            }
            // Each flag sets both visible and gone, because a recycled holder may still carry the
            // previous row's state.
            if (item.favourite) {
                viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.favoriteIcon.setVisibility(View.GONE);
            }
            if (item.locked) {
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockIcon.setVisibility(View.GONE);
            }
            // A new task is started on every bind, including rebinding the same row.
            new PosterLoadTask(this, model, viewHolder).execute();
            // Matching is by channel number only, so entries sharing a number would all be marked
            // selected, and selectedView ends up as the last one bound.
            if (selectedItem != null && selectedItem.channel.num == model.channel.num) {
                viewHolder.itemView.setSelected(true);
                selectedView = viewHolder.itemView;
            } else {
                viewHolder.itemView.setSelected(false);
            }
            // The click handler captures the holder, entry, channel and position from this bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = viewHolder.itemView;
                    selectedItem = model;
                    selectedView.setSelected(true);
                    if (listener != null) {
                        listener.onItemClick(holder, item, position);
                    }
                }
            });
            // Returns true, consuming the long press, only when a listener exists; otherwise false
            // lets the system treat it normally.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(holder, item, position);
                        return true;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Looks up all row views once per holder, so binding never calls findViewById.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView posterView;

        public final ImageView badgeView;
        public final ImageView favoriteIcon;
        public final ImageView lockIcon;
        public final RelativeLayout rootLayout;
        public final TextView programTitleView;
        public final ProgressBar progressBar;
        public final TextView numberView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.id0301);
            programTitleView = itemView.findViewById(R.id.id0306);
            progressBar = itemView.findViewById(R.id.id0264);
            numberView = itemView.findViewById(R.id.id0322);
            rootLayout = itemView.findViewById(R.id.id027c);
            posterView = itemView.findViewById(R.id.id0087);
            badgeView = itemView.findViewById(R.id.id0157);
            favoriteIcon = itemView.findViewById(R.id.id0158);
            lockIcon = itemView.findViewById(R.id.id0159);
        }

        /**
         * Static accessor for the holder's progress bar; getRootLayout below does the same for the
         * root layout.
         */
        public static ProgressBar getProgressBar(ItemViewHolder viewHolder) {
            return viewHolder.progressBar;
        }

        public static RelativeLayout getRootLayout(ItemViewHolder viewHolder) {
            return viewHolder.rootLayout;
        }
    }

}
