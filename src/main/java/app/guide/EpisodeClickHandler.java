package app.guide;

/**
 * The episode cards' listener: ProgramCardAdapter casts to it and plays the clicked episode, or
 * opens its options on a long press, through this fragment.
 */
public class EpisodeClickHandler implements ProgramCardAdapter.OnCardClickListener {
    public final VideoOptionsFragment fragment;

    public EpisodeClickHandler(VideoOptionsFragment fragment) {
        // Only the fragment is kept; ProgramCardAdapter calls the fragment itself.
        this.fragment = fragment;
    }
}
