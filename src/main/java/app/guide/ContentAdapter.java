/*
 * Binds a list of SeriesModel entries to a RecyclerView in one of two layouts, chosen once by the
 * compact flag. One is a text-only row showing the category name. The other is a sized poster card
 * with the name, the category and a cover loaded through Glide. onCreateViewHolder picks the
 * holder type from compact, and onBindViewHolder fills whichever holder it gets and wires clicks
 * to the optional ItemClickListener. Poster cards share focusedView, so whenever focus changes,
 * the previously focused card is shrunk back.
 */
package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrevan.customers2.rebrands.R;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The card last enlarged by the focus listener. It is shared by every DetailHolder so the next
     * focus change can shrink it back, and it is null until a card first gains focus.
     */
    public View focusedView;
    /**
     * Fixed at construction and read by onCreateViewHolder: true makes every row a TitleHolder and
     * false makes every row a DetailHolder.
     */
    public boolean compact;
    public List<SeriesModel> items;
    public LayoutInflater inflater;
    /**
     * May be null; each click handler checks it before calling.
     */
    public ItemClickListener listener;
    public Context context;

    public interface ItemClickListener {
        /**
         * Receives the holder, the bound model and the position that was captured when the row was
         * bound.
         */
        void onItemClick(RecyclerView.ViewHolder superholder, SeriesModel model, int position);
    }

    public class DetailHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;
        public final ImageView posterView;

        public DetailHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.id031e);
            this.subtitleView = view.findViewById(R.id.id0309);
            LinearLayout layout = view.findViewById(R.id.id0199);
            this.posterView = view.findViewById(R.id.id0217);
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public TitleHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.id0313);
        }
    }

    /**
     * The list is held by reference, so getItemCount and binding see later changes to it; the
     * inflater is created once here for onCreateViewHolder.
     */
    public ContentAdapter(Context context, List<SeriesModel> items, boolean compact, String selectedCategoryId, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.compact = compact;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder superholder, final int position) {
        if (superholder instanceof TitleHolder) {
            final TitleHolder holder = (TitleHolder) superholder;
            final SeriesModel item = this.items.get(position);
            holder.titleView.setText(item.categoryName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ContentAdapter.this.listener != null) {
                        // position is the value from bind time, so if rows move without being
                        // rebound, the listener gets that older index.
                        ContentAdapter.this.listener.onItemClick(superholder, item, position);
                    }
                }
            });
        } else if (superholder instanceof DetailHolder) {
            final DetailHolder detailHolder = (DetailHolder) superholder;
            final SeriesModel item2 = this.items.get(position);
            // The card's titleView shows the series name and its subtitleView the category name.
            detailHolder.titleView.setText(item2.name);
            detailHolder.subtitleView.setText(item2.categoryName);
            // The same drawable serves as the placeholder while loading and as the fallback when
            // loading item2.cover fails.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.draw00a0);
            options.error(R.drawable.draw00a0);
            Glide.with(context).load(item2.cover).apply(options).into(detailHolder.posterView);
            detailHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ContentAdapter.this.listener != null) {
                        ContentAdapter.this.listener.onItemClick(superholder, item2, position);
                    }
                }
            });
            // Enlarge the focused card and restore the previously focused one
            detailHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Runs on both focus gain and focus loss, and first resets whichever card was
                    // last enlarged, possibly this one, to normal size and unselected.
                    if (ContentAdapter.this.focusedView != null) {
                        ViewScaler.scaleX(ContentAdapter.this.focusedView, 1.0f);
                        ViewScaler.scaleY(ContentAdapter.this.focusedView, 1.0f);
                        ContentAdapter.this.focusedView.setSelected(false);
                    }
                    // Only a card that gains focus becomes the new focusedView, scaled by 1.14 in
                    // both axes; on focus loss, focusedView keeps pointing at the card that was
                    // just reset.
                    if (hasFocus) {
                        ContentAdapter.this.focusedView = detailHolder.itemView;
                        ViewScaler.scaleX(ContentAdapter.this.focusedView, 1.14f);
                        ViewScaler.scaleY(ContentAdapter.this.focusedView, 1.14f);
                        ContentAdapter.this.focusedView.setSelected(true);
                    }
                }
            });
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so all rows share one holder type.
        if (this.compact) {
            View view = this.inflater.inflate(R.layout.layout004b, parent, false);
            return new TitleHolder(view);
        }
        View view2 = this.inflater.inflate(R.layout.layout004c, parent, false);
        // Six cards per row with a 154:231 poster ratio
        int cardWidth = (DateUtils.getScreenWidth(context) - DateUtils.dpToPx(50)) / 6;
        // For example, on a 1920 px wide screen where dpToPx(50) returns 100, the width is (1920 -
        // 100) / 6 = 303 by integer division, and the height set below is 303 * 231 / 154 = 454.
        view2.getLayoutParams().width = cardWidth;
        view2.getLayoutParams().height = (cardWidth * 231) / 154;
        return new DetailHolder(view2);
    }
}
