/*
 * On each selection change in the episode grid, the header text becomes the series title, then " -
 * ", then the title of the selected card, read from the grid's adapter list.
 */
package app.guide;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Selecting an episode card shows its title after the series title in the header.
 */
public class EpisodeSelectedListener extends OnChildViewHolderSelectedListener {
    public final VideoOptionsFragment fragment;

    public EpisodeSelectedListener(VideoOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // This also skips a grid with no adapter, since instanceof is false for null.
        if (!(parent.getAdapter() instanceof ProgramCardAdapter))
            return;
        ProgramCardAdapter adapter = (ProgramCardAdapter) parent.getAdapter();
        // For example, series "Show" with card "Pilot" gives "Show - Pilot". An out-of-range
        // position or missing series info leaves the header unchanged.
        if (position >= 0 && position < adapter.programs.size() && fragment.seriesInfo != null)
            fragment.seriesTitle.setText(fragment.seriesInfo.title + " - " + adapter.programs.get(position).title);
    }
}
