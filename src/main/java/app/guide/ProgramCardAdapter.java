/*
 * Binds ProgramRepository.Episode items to card views showing title, duration, description and a
 * poster loaded with Glide. Click and long-click handlers cast the listener to EpisodeClickHandler
 * and pass its fragment to VideoOptionsFragment, either to start playback or to show options for
 * the episode. Both handlers do nothing when the listener is null. Focus handling uses the shared
 * focusedView field so that only one card is enlarged and marked selected at a time.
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

import java.util.ArrayList;

/**
 * Adapter for episode cards; the focused card is scaled up and marked selected.
 */
public class ProgramCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<ProgramRepository.Episode> programs;
    public LayoutInflater inflater;
    /**
     * The card currently enlarged. It is shared by every bound card, so any card's focus change
     * can reset the previous one.
     */
    public View focusedView;
    public OnCardClickListener listener;

    /**
     * Declares no methods. The click handlers cast it to EpisodeClickHandler, so a non-null
     * listener passed to the constructor must be of that type.
     */
    public interface OnCardClickListener {
    }

    public ProgramCardAdapter(Context context, ArrayList<ProgramRepository.Episode> programs, OnCardClickListener listener) {
        this.context = context;
        this.programs = programs;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public class ProgramCardViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView durationView;
        public final TextView descriptionView;
        public final ImageView imageView;

        public ProgramCardViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.id031e);
            durationView = view.findViewById(R.id.id0310);
            descriptionView = view.findViewById(R.id.id0309);
            LinearLayout container = view.findViewById(R.id.id01a6);
            imageView = view.findViewById(R.id.id0217);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout003b, parent, false);
        return new ProgramCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only ProgramCardViewHolder rows are bound, which is the only type onCreateViewHolder
        // creates.
        if (holder instanceof ProgramCardViewHolder) {
            final ProgramCardViewHolder cardHolder = (ProgramCardViewHolder) holder;
            final ProgramRepository.Episode program = programs.get(position);

            cardHolder.titleView.setText(program.title);
            // The episode duration is substituted into the str01a6 format string.
            cardHolder.durationView.setText(String.format(context.getString(R.string.str01a6), program.duration));
            cardHolder.descriptionView.setText(program.description);

            RequestOptions options = new RequestOptions();
            // The same drawable serves as placeholder and error image, so a poster that fails to
            // load looks the same as one still loading.
            options.placeholder(R.drawable.draw009f);
            options.error(R.drawable.draw009f);
            Glide.with(context).load(program.poster).apply(options).into(cardHolder.imageView);

            cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes null as the third argument to startPlayer, while the long-click
                        // path passes the card view and position to showOptions instead.
                        VideoOptionsFragment.startPlayer(((EpisodeClickHandler) listener).fragment, program, null);
                    }
                }
            });

            cardHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Any focus change first returns the previously enlarged card to normal size
                    // and unselects it. Only a gain of focus then scales this card up by 12
                    // percent (1.12) and marks it selected.
                    if (focusedView != null) {
                        ViewScaler.scaleX(focusedView, 1.0f);
                        ViewScaler.scaleY(focusedView, 1.0f);
                        focusedView.setSelected(false);
                    }
                    if (hasFocus) {
                        focusedView = cardHolder.itemView;
                        ViewScaler.scaleX(focusedView, 1.12f);
                        ViewScaler.scaleY(focusedView, 1.12f);
                        focusedView.setSelected(true);
                    }
                }
            });

            cardHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        VideoOptionsFragment.showOptions(((EpisodeClickHandler) listener).fragment, holder.itemView, program, position);
                    }
                    // Always returns true, so the long press is consumed even when no listener is
                    // set.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }
}
