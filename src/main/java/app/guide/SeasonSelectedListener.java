/*
 * Maps the selected row position to the entry at that index of the seasons list given at
 * construction, and hands that season to VideoOptionsFragment.loadEpisodes.
 */
package app.guide;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Selecting a season row (D-pad) shows that season's episodes.
 */
public class SeasonSelectedListener extends OnChildViewHolderSelectedListener {
    public final VideoOptionsFragment fragment;
    public final List<ProgramRepository.Season> seasons;

    public SeasonSelectedListener(VideoOptionsFragment fragment, List<ProgramRepository.Season> seasons) {
        this.fragment = fragment;
        this.seasons = seasons;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // The bounds check skips positions that have no season, such as a negative position or one
        // past the end of the list.
        if (position >= 0 && position < seasons.size())
            fragment.loadEpisodes(seasons.get(position));
    }
}
