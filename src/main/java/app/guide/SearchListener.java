package app.guide;

/**
 * Runs the owning screen's own search for the text typed into its SearchEditTextView: the movie or
 * series search of SearchFragment, or the channel search of SearchFragment2.
 */
public class SearchListener {
    /**
     * Exactly one of the two fields is set, depending on which constructor built the listener.
     */
    public final SearchFragment vodSearch;
    public final SearchFragment2 channelSearch;

    public SearchListener(SearchFragment fragment) {
        this.vodSearch = fragment;
        this.channelSearch = null;
    }

    public SearchListener(SearchFragment2 fragment) {
        this.vodSearch = null;
        this.channelSearch = fragment;
    }

    public void onSearch(String query) {
        if (vodSearch != null) {
            // A new task for every query, since an AsyncTask instance can execute only once.
            vodSearch.new SearchTask(query).execute();
        } else if (channelSearch != null) {
            channelSearch.new SearchTask(query).execute();
        }
    }
}
