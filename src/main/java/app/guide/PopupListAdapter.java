/*
 * Adapts a list of strings to single-label rows for the popup menus built by
 * EpisodeLongClickListener and VideoOptionsFragment. Each bind sets the row text and attaches a
 * tap handler that passes the holder and row position to ItemClickListener. Strings containing a
 * dot are treated as names to resolve through DateUtils.getAppLabel, so package names in a list
 * show a friendlier label where one resolves.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;

import java.util.ArrayList;

public class PopupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<String> items;
    /**
     * May be null, and taps are then ignored.
     */
    public ItemClickListener listener;

    public PopupListAdapter(Context context, ArrayList<String> items, ItemClickListener listener)
    {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // onCreateViewHolder only creates ItemViewHolder, so this check passes for every holder
        // made by this adapter.
        if (holder instanceof ItemViewHolder)
        {
            final ItemViewHolder viewHolder = (ItemViewHolder)holder;
            String label = items.get(position);

            // Only labels containing a dot go through DateUtils.getAppLabel; an empty result falls
            // back to the raw item so the row is never blank. A null label skips formatting and is
            // set as is.
            if (label != null && label.contains("."))
            {
                label = DateUtils.getAppLabel(context, label);

                if (label.equalsIgnoreCase(""))
                    label = items.get(position);
            }

            viewHolder.label.setText(label);
            // A fresh handler is set on every bind because holders are recycled and must not keep
            // an earlier row's position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if (listener != null)
                        listener.onItemClick(viewHolder, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.layout0041, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public ItemViewHolder(View view)
        {
            super(view);
            this.label = view.findViewById(R.id.text_popup_item);
        }
    }

    /**
     * Receivers get the holder and the bind-time position, not the label text.
     */
    public interface ItemClickListener {
        void onItemClick(ItemViewHolder viewHolder, int position);
    }
}
