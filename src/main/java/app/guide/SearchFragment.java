/*
 * Title search screen inside VodBrowseActivity for either movies or series of the host's current
 * connection. onCreate takes the host and its connection and reads the media type from the
 * arguments. onCreateView wires the back and clear buttons and, when a connection exists, attaches
 * a SearchListener to the input. SearchTask queries the local database off the main thread and
 * passes the result list to showMovies or showSeries. Those methods fill a six-column grid whose
 * items open MediaDetailActivity. handleKey uses the tracked grid position to send an up press
 * from the first row back to the input.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.MediaDetailActivity;
import com.evrevan.player.rebrands.connect.VodBrowseActivity;
import com.evrevan.player.rebrands.special_views.SearchEditTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements View.OnClickListener {


    /**
     * Expected to be "movie" or "series". For any other value SearchTask runs no query and shows
     * nothing, leaving the progress bar hidden afterwards.
     */
    public String mediaType;
    public VodBrowseActivity host;
    public SearchEditTextView searchInput;
    public ConnectionInfo connectionInfo;
    public ImageView backButton;
    public ImageView clearButton;
    public VerticalGridView resultsGrid;
    /**
     * Updated by the grid's selection listener; handleKey reads it to tell whether the selection
     * is in the first row.
     */
    public int selectedPosition;
    public TextView emptyView;
    public ProgressBar progressBar;


    public SearchFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be hosted by VodBrowseActivity or this cast throws ClassCastException;
        // the connection comes from the host, not from the arguments.
        this.host = (VodBrowseActivity) getActivity();
        this.connectionInfo = this.host.connectionInfo;
        if (getArguments() != null) {
            this.mediaType = getArguments().getString("media_type");
            getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View v) {
        // The clear button only empties the input; the back button asks the host to pop this
        // fragment.
        switch (v.getId()) {
            case R.id.id0077: {
                this.searchInput.setText("");
                break;
            }
            case R.id.id0076: {
                this.host.popFragment();
                break;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout0083, container, false);
        this.backButton = view.findViewById(R.id.id0076);
        this.searchInput = view.findViewById(R.id.id00f4);
        this.clearButton = view.findViewById(R.id.id0077);
        this.resultsGrid = view.findViewById(R.id.id027a);
        this.progressBar = view.findViewById(R.id.id0262);
        this.emptyView = view.findViewById(R.id.id031f);
        BrowseFrameLayout browseFrameLayout = view.findViewById(R.id.id0063);
        this.backButton.setOnClickListener(SearchFragment.this);
        this.clearButton.setOnClickListener(SearchFragment.this);
        this.searchInput.requestFocus();
        DateUtils.setupSearchInput(this.host, this.searchInput);
        // Without a connection no search listener is attached, so typing never triggers a search.
        if (this.connectionInfo != null) {
            this.searchInput.setSearchListener(new SearchListener(this));
        }
        return view;
    }


    /**
     * A non-static inner task, so it reads this fragment's mediaType, host, connectionInfo and
     * views directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class SearchTask extends AsyncTask<Void, Void, Void> {
        public String query;
        public List<VodModel> movieResults;
        public List<SeriesModel> seriesResults;

        public SearchTask(String query) {
            this.query = query;


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // movieResults starts as an empty list on each run, so a series search still leaves it
            // non-null.
            movieResults = new ArrayList<>();
        }

        @Override
        public Void doInBackground(Void... voids) {

            // The query gets a trailing "%" and is limited to the current connection's id. For
            // example, "bat" is passed as "bat%".
            if (mediaType.equals("movie")) {
                movieResults = AppDatabase.getInstance(host).database.vodStreamDao().searchByTitle(connectionInfo.id, this.query + "%");
            } else if (mediaType.equals("series")) {
                seriesResults = AppDatabase.getInstance(host).database.seriesDao().searchByTitle(connectionInfo.id, this.query + "%");
            }

            return null;
        }

        @Override
        public void onPostExecute(Void gridItems) {
            super.onPostExecute(gridItems);
            // Hides the spinner shown in onPreExecute before the result is shown, whether the list
            // is empty or not.
            getProgressBar(SearchFragment.this).setVisibility(View.GONE);
            if (mediaType.equals("movie")) {
                showMovies(movieResults);
            } else if (mediaType.equals("series")) {
                showSeries(seriesResults);
            }
        }
    }

    public static ProgressBar getProgressBar(SearchFragment searchFragment) {
        return searchFragment.progressBar;
    }

    /**
     * A null or empty list shows the empty view and hides the grid. Otherwise a new adapter
     * replaces the old one and the selection resets to position 0.
     */
    public final void showMovies(List<VodModel> results) {

        if (results != null && results.size() > 0) {
            emptyView.setVisibility(View.GONE);
            resultsGrid.setVisibility(View.VISIBLE);
            ChannelAdapter movieAdapter = new ChannelAdapter(host, results, false, "", new ChannelAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder, VodModel item, int position) {
                    // Opens the detail screen with the chosen movie and the connection under the
                    // keys the detail activity reads.
                    Intent intent = new Intent(host, MediaDetailActivity.class);
                    intent.putExtra("vod_model", item);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder viewHolder, VodModel item, int position) {

                }
            });
            // Six columns, which is why handleKey treats positions below 6 as the top row.
            resultsGrid.setNumColumns(6);
            resultsGrid.setAdapter(movieAdapter);
            resultsGrid.setSelectedPosition(0);
            resultsGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    // Positions 0 to 5 make up the first row.
                    selectedPosition = position;
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            resultsGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as showMovies, but for series: it uses ContentAdapter, passes the item as
     * "series_model" and has no long-click handler.
     */
    public final void showSeries(List<SeriesModel> results) {
        if (results != null && results.size() > 0) {
            emptyView.setVisibility(View.GONE);
            resultsGrid.setVisibility(View.VISIBLE);
            ContentAdapter seriesAdapter = new ContentAdapter(host, results, false, "", new ContentAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder, SeriesModel item, int position) {
                    Intent intent = new Intent(host, MediaDetailActivity.class);
                    intent.putExtra("series_model", item);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    startActivity(intent);
                }
            });
            resultsGrid.setNumColumns(6);
            resultsGrid.setAdapter(seriesAdapter);
            resultsGrid.setSelectedPosition(0);
            resultsGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    selectedPosition = position;
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            resultsGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only for an up key-down while the focused view has id id011f and the selection
     * is in the first row. For example, at position 4 focus moves to the search input. At position
     * 8 it returns false, so the grid moves up a row itself.
     */
    public boolean handleKey(int currentKey, KeyEvent event) {
        boolean hanlded = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN: {
                if (currentKey == KeyEvent.KEYCODE_DPAD_UP) {
                    if (host.getCurrentFocus() != null) {
                        if (host.getCurrentFocus().getId() == R.id.id011f) {
                            if (selectedPosition < 6) {
                                searchInput.requestFocus();
                                hanlded = true;
                            }
                        }
                    }
                }
                break;
            }
        }
        return hanlded;
    }
}
