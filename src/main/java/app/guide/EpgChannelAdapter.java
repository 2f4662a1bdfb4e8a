package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;

import java.util.List;

public class EpgChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Channel> items;
    public LayoutInflater inflater;
    public ItemClickListener clickListener;
    public String selectedName;
    public View selectedView;

    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, Channel item, int position);
    }

    public EpgChannelAdapter(Context context, List<Channel> data, String selectedName, ItemClickListener itemClickListener) {
        this.items = data;
        this.clickListener = itemClickListener;
        this.selectedName = selectedName;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // items must not be null, or this call throws.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            Channel viewItem = items.get(position);
            // Null rows or rows without a name are not bound, so a recycled view keeps its old
            // label and click handler.
            if (viewItem != null && viewItem.name != null) {
                viewHolder.label.setText(viewItem.name);
                // The row whose name matches selectedName is marked selected and kept in
                // selectedView, so a later click can clear it.
                if (viewItem.name.equals(selectedName)) {
                    viewHolder.itemView.setSelected(true);
                    selectedView = viewHolder.itemView;
                } else {
                    viewHolder.itemView.setSelected(false);
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // When a row is clicked the previous row is deselected first, so only one
                        // row shows as selected.
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                        selectedView = viewHolder.itemView;
                        selectedView.setSelected(true);
                        if (clickListener != null) {
                            // The click passes the position captured when the row was bound, not
                            // the current adapter position.
                            clickListener.onItemClick(holder, viewItem, position);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.layout003d, parent, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public ItemViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.id0313);
        }
    }
}
