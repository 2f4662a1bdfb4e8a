/*
 * Lists a series' seasons as rows whose text is the season number placed into a formatted string
 * resource. Tapping a row calls onSelect with the holder, the Season and its position, treating
 * the stored listener as an EpisodeSelectListener. VideoOptionsFragment supplies one, which drives
 * what the fragment shows for that season.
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

public class SeasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public LayoutInflater inflater;
    public Context context;
    /**
     * A null listener makes rows ignore taps.
     */
    public SeasonClickListener listener;
    public ArrayList<ProgramRepository.Season> seasons;

    public SeasonAdapter(Context context, ArrayList<ProgramRepository.Season> seasons, SeasonClickListener listener)
    {
        this.context = context;
        this.seasons = seasons;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount()
    {
        return seasons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof SeasonViewHolder)
        {
            final SeasonViewHolder viewHolder = (SeasonViewHolder)holder;
            final ProgramRepository.Season season = seasons.get(position);
            // The resource string is the format pattern and season.number is its only argument, so
            // the pattern's specifier must suit that value. Formatting uses the default locale.
            String seasonName = String.format(context.getString(R.string.str01ba), season.number);
            viewHolder.label.setText(seasonName);
            // The season and position are captured per bind, so recycled rows report the season
            // they currently show.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if (listener != null)
                        ((EpisodeSelectListener) listener).onSelect(viewHolder, season, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.layout0044, parent, false);
        return new SeasonViewHolder(view);
    }

    public class SeasonViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public SeasonViewHolder(View view)
        {
            super(view);

            this.label = view.findViewById(R.id.id0313);
        }
    }

    /**
     * Declares no methods, so the click handler reaches onSelect only through the cast to
     * EpisodeSelectListener.
     */
    public interface SeasonClickListener {
    }
}
