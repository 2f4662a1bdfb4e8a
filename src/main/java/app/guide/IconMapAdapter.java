/*
 * Shows one labelled icon for each entry of a name-to-drawable map. On click, it puts the chosen
 * name in the host activity's title and asks CategoryMenuActivity to show that category. The
 * constructor snapshots the map's keys into a list that fixes the row order, while the row count
 * is read from the map itself, so the two stay aligned only while the map is unchanged.
 */
package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.CategoryMenuActivity;

import java.util.HashMap;
import java.util.List;

public class IconMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must actually be an IconSelector for clicks to work, because the click handler casts it to
     * reach the activity.
     */
    public IconClickListener listener;
    public HashMap<String, Integer> iconMap;
    public LayoutInflater inflater;
    public List<String> keys;

    public interface IconClickListener {

    }

    public class IconHolder extends RecyclerView.ViewHolder {

        public final TextView labelView;
        public final ImageView iconView;

        public IconHolder(View view) {
            super(view);
            this.labelView = view.findViewById(R.id.id0361);
            this.iconView = view.findViewById(R.id.id0170);
        }
    }

    public IconMapAdapter(Context context, HashMap<String, Integer> iconMap, IconClickListener listener) {
        this.iconMap = iconMap;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        // Row order is whatever order toList gives for the key set, and HashMap defines no
        // iteration order.
        this.keys = CollectionUtils.toList(iconMap.keySet());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.iconMap.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof IconHolder) {
            IconHolder holder = (IconHolder) viewHolder;

            final String key = this.keys.get(position);
            // Unboxing to int relies on the key still being present in the map.
            final int iconRes = this.iconMap.get(key);

            holder.labelView.setText(key);
            holder.iconView.setImageResource(iconRes);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IconMapAdapter.this.listener != null) {
                        IconSelector selector = (IconSelector) IconMapAdapter.this.listener;
                        // The key serves both as the visible title and as the category passed to
                        // showCategory.
                        selector.activity.titleText.setText(key);
                        CategoryMenuActivity.showCategory(selector.activity, key);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new IconHolder(this.inflater.inflate(R.layout.layout0047, viewGroup, false));
    }
}
