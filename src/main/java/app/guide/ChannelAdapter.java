/*
 * Turns a list of VodModel items into either one-line category rows or poster cards. The
 * categories flag makes that choice once for every holder this adapter creates. onCreateViewHolder
 * picks the layout and sizes each card from the screen width. onBindViewHolder fills the holder,
 * marks the selected category, loads the poster with Glide, and wires click, long-click and, for
 * cards, focus handlers. All cards share focusedView, so any focus change first shrinks whichever
 * card was enlarged last. Clicks are passed on with the item and the position seen at bind time.
 */
package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrevan.customers2.rebrands.R;

import java.util.List;

/**
 * Binds a list of VodModel items either as category title rows (categories set), the row of the
 * selected category marked activated, or as movie poster cards sized to fit six per row. Clicks
 * and long clicks go to the ItemClickListener.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The card last enlarged on focus, shared by every card of this adapter; it still points at
     * that card after focus leaves, so the next focus change resets that card first.
     */
    public View focusedView;
    /**
     * Read only in onCreateViewHolder, so it alone decides the holder type; viewType is never
     * consulted.
     */
    public boolean categories;
    /**
     * Compared with equals against each item's category; a null item category never matches.
     */
    public String selectedCategory;
    public List<VodModel> items;
    public LayoutInflater inflater;
    /**
     * May be null; both click handlers check it before calling.
     */
    public ItemClickListener listener;
    public Context context;

    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, VodModel item, int position);

        void onItemLongClick(RecyclerView.ViewHolder viewHolder, VodModel item, int position);
    }

    public class CardHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;
        public final ImageView posterView;

        public CardHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.id031e);
            this.subtitleView = view.findViewById(R.id.id0309);
            this.posterView = view.findViewById(R.id.id0217);
        }
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public CategoryHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.id0313);
        }
    }

    public ChannelAdapter(Context context, List<VodModel> items, boolean categories, String selectedCategory, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.categories = categories;
        this.selectedCategory = selectedCategory;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (categories) {
            return new CategoryHolder(inflater.inflate(R.layout.layout004b, parent, false));
        }
        View view = inflater.inflate(R.layout.layout004c, parent, false);
        // Six cards per row with a 154:231 poster ratio, as for series.
        int cardWidth = (DateUtils.getScreenWidth(context) - DateUtils.dpToPx(50)) / 6;
        view.getLayoutParams().width = cardWidth;
        // Integer division keeps the 154:231 ratio: if the screen width were 1920 and dpToPx(50)
        // gave 100, cardWidth = (1920 - 100) / 6 = 303 and height = 303 * 231 / 154 = 454.
        view.getLayoutParams().height = (cardWidth * 231) / 154;
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final VodModel item = items.get(position);
        if (holder instanceof CategoryHolder) {
            ((CategoryHolder) holder).titleView.setText(item.category);
            holder.itemView.setActivated(item.category != null && item.category.equals(selectedCategory));
        } else if (holder instanceof CardHolder) {
            final CardHolder card = (CardHolder) holder;
            card.titleView.setText(item.title);
            card.subtitleView.setText(item.category);
            // The same drawable is shown while the icon loads and when the load fails.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.draw00a0).error(R.drawable.draw00a0);
            Glide.with(context).load(item.streamIcon).apply(options).into(card.posterView);
            // Only one card stays enlarged: the focused one.
            card.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Runs on both gain and loss of focus; resetting the previous card first also
                    // shrinks this card when it is the one losing focus.
                    if (focusedView != null) {
                        ViewScaler.scaleX(focusedView, 1.0f);
                        ViewScaler.scaleY(focusedView, 1.0f);
                        focusedView.setSelected(false);
                    }
                    if (hasFocus) {
                        focusedView = card.itemView;
                        ViewScaler.scaleX(focusedView, 1.14f);
                        ViewScaler.scaleY(focusedView, 1.14f);
                        focusedView.setSelected(true);
                    }
                }
            });
        }
        // item and position are captured when the holder is bound, so a list changed without
        // rebinding still reports the old values.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(holder, item, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null)
                    listener.onItemLongClick(holder, item, position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }
}
