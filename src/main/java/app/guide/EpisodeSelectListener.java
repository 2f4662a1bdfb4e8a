package app.guide;

/**
 * Click on a season row: shows that season's episodes. SeasonAdapter casts its listener to this
 * class.
 */
public class EpisodeSelectListener implements SeasonAdapter.SeasonClickListener {
    public final VideoOptionsFragment fragment;

    public EpisodeSelectListener(VideoOptionsFragment fragment) {
        this.fragment = fragment;
    }

    public void onSelect(SeasonAdapter.SeasonViewHolder holder, ProgramRepository.Season season, int position) {
        // The episodes are loaded before the focus moves, so the grid takes the focus with its new
        // rows.
        fragment.loadEpisodes(season);
        fragment.episodeGrid.requestFocus();
    }
}
