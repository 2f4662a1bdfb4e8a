/*
 * Binds a list of channels to rows that each show the channel's name and one of two icons, chosen
 * by the channel's locked flag. Row clicks are reported by position to an ItemClickListener. The
 * adapter reads the list it was given directly, so it shares the Channel objects with the caller;
 * when the caller changes a flag and calls notifyDataSetChanged, the matching icon switches.
 */
package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;

import java.util.List;

/**
 * Single-column list of channels, each row showing a name and one of two lock icons.
 */
public class ItemAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public LayoutInflater inflater;
    /**
     * The list passed in, held by reference; getItemCount and binding read it directly, so it must
     * not be null.
     */
    public List<Channel> items;
    public ItemClickListener listener;
    public boolean useTitle;

    public ItemAdapter2(Context context, List<Channel> items, boolean useTitle, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.useTitle = useTitle;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ItemViewHolder) {
            Channel entry = items.get(position);
            ItemViewHolder holder = (ItemViewHolder) viewHolder;

            if (useTitle) {
                holder.titleText.setText(entry.name);
            } else {
                holder.titleText.setText(entry.name);
            }

            // Exactly one icon is visible: the first when the channel is locked, the second
            // otherwise. Both visibilities are set on every bind because a recycled holder keeps
            // the state of the row it showed last.
            if (entry.locked) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.unselectedIcon.setVisibility(View.GONE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
                holder.unselectedIcon.setVisibility(View.VISIBLE);
            }

            // The listener captures the position at bind time. A new listener is set on each bind,
            // so a recycled view reports the row it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored when no listener was supplied.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }

                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout003f, parent, false);
        return new ItemViewHolder(v);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;
        public final ImageView selectedIcon;
        public final ImageView unselectedIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.id02fc);

            TextView timeText = (TextView) itemView.findViewById(R.id.id02fb);
            selectedIcon = (ImageView) itemView.findViewById(R.id.id016d);
            unselectedIcon = (ImageView) itemView.findViewById(R.id.id016e);
            final FrameLayout checkholder = (FrameLayout) itemView.findViewById(R.id.id0119);

        }
    }

}
