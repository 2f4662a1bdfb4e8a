/*
 * Shows a movie or series browser for one server connection and refreshes the locally stored
 * catalogue from the server API when the stored copy is missing or older than twelve hours.
 * onCreate reads the connection and media type from the intent, raises an open counter and calls
 * loadMovies or loadSeries. These either show the list fragment at once or start a categories
 * request. That request's callback fills categoryNames and chains a second request for streams or
 * series, whose callback rewrites the database rows for the connection and then shows the list.
 * showFragment and popFragment manage one fragment container, and currentFragment tells onKeyDown
 * and onBackPressed which fragment to route keys and back presses to.
 */
package com.evrevan.player.rebrands.connect;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fof.android.vlcplayer.R;
import com.evrevan.player.rebrands.AppComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.guide.AppConstants;
import app.guide.AppDatabase;
import app.guide.BaseActivity;
import app.guide.ConnectionInfo;
import app.guide.InfoGridFragment;
import app.guide.SearchFragment;
import app.guide.SeriesFragment;
import app.guide.SeriesModel;
import app.guide.Settings;
import app.guide.StreamResolver;
import app.guide.UrlLoadTask;
import app.guide.VodListFragment;
import app.guide.VodModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * Expects the launching intent to carry a parcelable ConnectionInfo and a "media_type" string of
 * "movie" or "series"; any other media type leaves the screen without a load.
 */
public class VodBrowseActivity extends BaseActivity {

    /**
     * Set to this in onCreate before any load starts, because every callback uses it for toasts,
     * string resources and the database.
     */
    public VodBrowseActivity activityContext;
    public ProgressBar progressBar;
    public TextView emptyView;
    public FragmentManager fragmentManager;
    /**
     * Maps each category id to its name plus "_" and its index in the categories reply, for
     * example id "12" at index 3 named "Action" becomes "Action_3". Each categories reply rebuilds
     * it, and the following streams or series reply reads it to set names and order.
     */
    public HashMap<String, String> categoryNames;
    /**
     * Slot 0 holds the categories request and slot 1 the streams or series request that it chains;
     * onDestroy and onBackPressed cancel whatever is still there.
     */
    public AsyncTask[] tasks = new AsyncTask[2];
    /**
     * Filled by loadMovies and loadSeries before any request starts, and written to the database
     * only after the content reply has been stored.
     */
    public ArrayList<String> movieCategories, seriesCategories;

    /**
     * Fired when we have an answer from the server
     */
    public UrlLoadTask.TaskCallback movieCategoriesCallback = new UrlLoadTask.TaskCallback() {

        // Set by onData when the reply fails to parse and read by onSuccess to choose between
        // chaining the next request and showing the empty view.
        public String errorMessage = null;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {

            // Categories parsed, so the movie streams request follows in slot 1; categoryNames
            // must already be filled at this point for stream entries to get their names.
            if (errorMessage == null) {
                String url = StreamResolver.buildApiUrl(VodBrowseActivity.this.connectionInfo, "get_vod_streams", null, null);
                tasks[1] = new UrlLoadTask(activityContext, 11011, url, null, movieStreamsCallback).execute();
            } else {
                // A parse failure ends the chain here: the stored streams are left untouched and
                // the empty view replaces the progress bar.
                Toast.makeText(activityContext, errorMessage, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(String error) {
            // A failed request stops the chain the same way a parse failure does, with the
            // server's error text shown instead.
            Toast.makeText(activityContext, error, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getCredentials() {
            return null;
        }

        @Override
        public void onData(String data) {
            // A fresh map per reply, so ids that an earlier reply listed but this one drops no
            // longer resolve.
            categoryNames = new HashMap<>();

            try {
                JSONArray json = new JSONArray(data);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);

                    // getString throws when an entry lacks category_id or category_name, which
                    // stops the loop and marks the reply failed; entries read before it remain in
                    // the map.
                    String categoryId = jsonObject.getString("category_id");
                    String categoryName = jsonObject.getString("category_name") + "_" + i; // Index suffix is parsed back later as the category order

                    // When two entries share an id, the later one wins and keeps its own index as
                    // its order.
                    categoryNames.put(categoryId, categoryName);
                }
            } catch (JSONException je) {
                je.printStackTrace();
                errorMessage = activityContext.getString(R.string.unknown);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    public UrlLoadTask.TaskCallback movieStreamsCallback = new UrlLoadTask.TaskCallback() {

        public String errorMessage = null;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {

            // Streams were parsed and stored by onData, so the category list is recorded and the
            // movie list is shown.
            if (errorMessage == null) {
                // Add categories
                for (int i = 0; i < movieCategories.size(); i++) {
                    // Each category from loadMovies is added for this connection on every
                    // successful refresh.
                    AppDatabase.getInstance(activityContext).addVodCategory(connectionInfo.id, movieCategories.get(i));
                }

                progressBar.setVisibility(View.GONE);
                // Replaces whatever the container holds with a fresh movie list that reads the
                // newly stored streams.
                showFragment(1, "");
            } else {
                Toast.makeText(activityContext, errorMessage, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(String error) {
            Toast.makeText(activityContext, error, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getCredentials() {
            return null;
        }

        @Override
        public void onData(String data) {
            // Existing streams for this connection are deleted only once the reply has parsed, so
            // a reply that fails to parse leaves the stored streams in place.
            List<VodModel> movies = new ArrayList<>();

            try {
                JSONArray json = new JSONArray(data);

                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);

                    // One VodModel per array entry; fields the entry does not carry keep
                    // VodModel's defaults.
                    VodModel movie = new VodModel();
                    movie.connectionId = connectionInfo.id;

                    if (jsonObject.has("num")) {
                        movie.num = jsonObject.getLong("num");
                    }

                    if (jsonObject.has("name")) {
                        movie.title = jsonObject.getString("name");
                    }

                    if (jsonObject.has("stream_type")) {
                        movie.streamType = jsonObject.getString("stream_type");
                    }

                    if (jsonObject.has("stream_id")) {
                        movie.streamId = jsonObject.getString("stream_id");
                    }

                    if (jsonObject.has("stream_icon")) {
                        movie.streamIcon = jsonObject.getString("stream_icon");
                    }

                    // The rating is taken only when the JSON value is an Integer, so a value such
                    // as "7" or 7.5 leaves the default in place.
                    if (jsonObject.has("rating") && jsonObject.get("rating") instanceof Integer) {
                        movie.rating = jsonObject.getInt("rating");
                    }

                    if (jsonObject.has("rating_5based") && jsonObject.get("rating_5based") instanceof Integer) {
                        movie.rating5Based = jsonObject.getInt("rating_5based");
                    }

                    if (jsonObject.has("added")) {
                        movie.added = jsonObject.getString("added");
                    }

                    // An entry with no category_id gets no category fields at all.
                    if (jsonObject.has("category_id")) {
                        if (jsonObject.get("category_id") instanceof String) {
                            movie.categoryId = jsonObject.getString("category_id");

                            // When categoryNames is null, the raw id is kept with no category name
                            // or order.
                            if (categoryNames != null) {
                                String categoryValue = categoryNames.get(movie.categoryId);
                                if (categoryValue != null) {
                                    // The split uses the last underscore, so names containing
                                    // underscores survive: "Sci_Fi_2" gives category "Sci_Fi" and
                                    // order 2.
                                    if (categoryValue.contains("_")) {
                                        String category = categoryValue.substring(0, categoryValue.lastIndexOf("_"));
                                        // The suffix always comes from the loop index in the
                                        // categories callback, so it parses as a plain
                                        // non-negative integer.
                                        int order = Integer.parseInt(categoryValue.substring(categoryValue.lastIndexOf("_") + 1));
                                        movie.category = category;
                                        movie.categoryOrder = order;
                                    }
                                } else {
                                    // An id the categories reply did not list is rewritten to the
                                    // shared "Uncategorised" bucket with order 1000.
                                    movie.categoryId = "Uncategorised";
                                    movie.category = "Uncategorised";
                                    movie.categoryOrder = 1000;
                                }
                            }
                        } else {
                            // Non-string category ids count as uncategorised
                            movie.categoryId = "Uncategorised";
                            movie.category = "Uncategorised";
                            movie.categoryOrder = 1000;
                        }
                    }

                    if (jsonObject.has("custom_sid")) {
                        movie.customSid = jsonObject.getString("custom_sid");
                    }

                    if (jsonObject.has("container_extension")) {
                        movie.extension = jsonObject.getString("container_extension");
                    }

                    if (jsonObject.has("direct_source")) {
                        movie.directSource = jsonObject.getString("direct_source");
                    }

                    movies.add(movie);
                }

                // Delete and then insert, so the table holds exactly this reply's streams for the
                // connection and none from earlier refreshes.
                AppDatabase.getInstance(activityContext).database.vodStreamDao().deleteVodStreams(connectionInfo.id);
                AppDatabase.getInstance(activityContext).database.vodStreamDao().insertVodStreams(movies, connectionInfo.id);

                // The in-memory timestamp is updated as well, so a later loadMovies on this same
                // object sees a fresh catalogue without rereading the database.
                connectionInfo.vodUpdatedAt = System.currentTimeMillis();

                // Persisted so the next opening of this screen can skip the download within the
                // twelve-hour window.
                AppDatabase.getInstance(activityContext).setVodUpdatedAt(System.currentTimeMillis(), connectionInfo.id);


            } catch (JSONException je) {
                je.printStackTrace();
                errorMessage = activityContext.getString(R.string.unknown);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Fired when we have an answer from the server
     */
    public UrlLoadTask.TaskCallback seriesCategoriesCallback = new UrlLoadTask.TaskCallback() {

        public String errorMessage = null;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {

            if (errorMessage == null) {
                // Categories parsed, so the series list request follows in slot 1, reading the
                // categoryNames just built.
                String url = StreamResolver.buildApiUrl(VodBrowseActivity.this.connectionInfo, "get_series", null, null);
                tasks[1] = new UrlLoadTask(activityContext, 11011, url, null, seriesCallback).execute();
            } else {
                // The chain ends here and the stored series stay as they were.
                Toast.makeText(activityContext, errorMessage, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(String error) {
            // A failed categories request shows the server's error and the empty view; the series
            // request is never made.
            Toast.makeText(activityContext, error, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getCredentials() {
            return null;
        }

        @Override
        public void onData(String data) {
            // Rebuilt for each reply, in the same "name_index" form as the movie categories.
            categoryNames = new HashMap<>();

            try {
                JSONArray json = new JSONArray(data);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);

                    // A missing field throws, stops the loop and marks the reply failed, keeping
                    // only the ids read so far.
                    String categoryId = jsonObject.getString("category_id");
                    String categoryName = jsonObject.getString("category_name") + "_" + i; // Index suffix is parsed back later as the category order

                    categoryNames.put(categoryId, categoryName);
                }
            } catch (JSONException je) {
                je.printStackTrace();
                errorMessage = activityContext.getString(R.string.unknown);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    public UrlLoadTask.TaskCallback seriesCallback = new UrlLoadTask.TaskCallback() {

        public String errorMessage = null;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {

            // The series were stored by onData; the categories are recorded next and then the
            // series screen is shown.
            if (errorMessage == null) {
                // Add categories
                for (int i = 0; i < seriesCategories.size(); i++) {
                    // Adds each category from loadSeries for this connection on every successful
                    // refresh.
                    AppDatabase.getInstance(activityContext).addSeriesCategory(connectionInfo.id, seriesCategories.get(i));
                }

                progressBar.setVisibility(View.GONE);
                // Replaces the container contents with a new SeriesFragment built from the rows
                // just stored.
                showFragment(2, "");
            } else {
                Toast.makeText(activityContext, errorMessage, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(String error) {
            // A failed series request leaves the stored series in place and shows the empty view.
            Toast.makeText(activityContext, error, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getCredentials() {
            return null;
        }

        @Override
        public void onData(String data) {
            // Existing series for this connection are deleted only once the reply has parsed, so
            // a parse failure leaves the stored series in place.
            try {
                JSONArray json = new JSONArray(data);
                // Collected in full before any database change, so the delete below runs only for
                // a reply that parsed entirely.
                List<SeriesModel> seriesList = new ArrayList<>();

                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);

                    // Fields absent from an entry keep SeriesModel's defaults.
                    SeriesModel series = new SeriesModel();
                    series.connectionId = connectionInfo.id;

                    if (jsonObject.has("num")) {
                        series.num = jsonObject.getLong("num");
                    }

                    if (jsonObject.has("name")) {
                        series.name = jsonObject.getString("name");
                    }

                    // Category resolution follows the same rules as for movies: a known id gets
                    // its name and index order, and an unknown or non-string id goes to
                    // "Uncategorised" with order 1000.
                    if (jsonObject.has("category_id")) {
                        if (jsonObject.get("category_id") instanceof String) {
                            series.categoryId = jsonObject.getString("category_id");

                            if (categoryNames != null) {
                                String categoryValue = categoryNames.get(series.categoryId);
                                if (categoryValue != null) {
                                    // For example "Drama_5" gives the name "Drama" and the order
                                    // 5.
                                    if (categoryValue.contains("_")) {
                                        String category = categoryValue.substring(0, categoryValue.lastIndexOf("_"));
                                        int order = Integer.parseInt(categoryValue.substring(categoryValue.lastIndexOf("_") + 1));
                                        series.categoryName = category;
                                        series.categoryOrder = order;
                                    }
                                } else {
                                    series.categoryId = "Uncategorised";
                                    series.categoryName = "Uncategorised";
                                    series.categoryOrder = 1000;
                                }
                            }
                        } else {
                            // Non-string category ids count as uncategorised
                            series.categoryId = "Uncategorised";
                            series.categoryName = "Uncategorised";
                            series.categoryOrder = 1000;
                        }
                    }

                    if (jsonObject.has("series_id")) {
                        series.seriesId = jsonObject.getString("series_id");
                    }

                    if (jsonObject.has("cover")) {
                        series.cover = jsonObject.getString("cover");
                    }

                    if (jsonObject.has("plot")) {
                        series.plot = jsonObject.getString("plot");
                    }

                    if (jsonObject.has("cast")) {
                        series.cast = jsonObject.getString("cast");
                    }

                    if (jsonObject.has("director")) {
                        series.director = jsonObject.getString("director");
                    }

                    if (jsonObject.has("genre")) {
                        series.genre = jsonObject.getString("genre");
                    }

                    // A rating that is no number leaves the series unrated (0) rather than failing the
                    // whole series list.
                    if (jsonObject.has("rating")) {
                        series.rating = jsonObject.optInt("rating");
                    }

                    if (jsonObject.has("rating_5based")) {
                        series.rating5Based = jsonObject.optInt("rating_5based");
                    }

                    if (jsonObject.has("releaseDate")) {
                        series.releaseDate = jsonObject.getString("releaseDate");
                    }

                    if (jsonObject.has("last_modified")) {
                        series.lastModified = jsonObject.getString("last_modified");
                    }

                    // A backdrop given as a plain string instead of an array is ignored.
                    if (jsonObject.has("backdrop_path") && jsonObject.get("backdrop_path") instanceof JSONArray) {
                        // Only the first backdrop is kept
                        JSONArray array = jsonObject.getJSONArray("backdrop_path");
                        // For ["a", "b"] only "a" is stored; an empty array leaves the default.
                        if (array.length() > 0)
                            series.backdropPath = String.valueOf(array.get(0));
                    }

                    if (jsonObject.has("youtube_trailer")) {
                        series.youtubeTrailer = jsonObject.getString("youtube_trailer");
                    }

                    if (jsonObject.has("episode_run_time")) {
                        series.episodeRunTime = jsonObject.getString("episode_run_time");
                    }

                    seriesList.add(series);
                }

                // Delete and then insert, so only this reply's series remain for the connection.
                AppDatabase.getInstance(activityContext).database.seriesDao().deleteSeries(connectionInfo.id);
                AppDatabase.getInstance(activityContext).database.seriesDao().insertSeries(seriesList, connectionInfo.id);

                // Kept in step with the database so the twelve-hour check in loadSeries sees the
                // refresh at once.
                connectionInfo.seriesUpdatedAt = System.currentTimeMillis();

                AppDatabase.getInstance(activityContext).setSeriesUpdatedAt(System.currentTimeMillis(), connectionInfo.id);

            } catch (JSONException je) {
                je.printStackTrace();
                errorMessage = activityContext.getString(R.string.unknown);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Read from the intent in onCreate; when it is null, onCreate starts no load.
     */
    public ConnectionInfo connectionInfo;
    /**
     * The fragment on top of the container. It decides where keys and back presses go and stays
     * null until the first showFragment.
     */
    public Fragment currentFragment;
    /**
     * Set to the screen beneath when search or the grid opens over it.
     */
    public Fragment previousFragment;
    /**
     * Either "movie" or "series" selects which catalogue loads.
     */
    public String mediaType = null;

    public native String s(String key);

    public native String S(String key);

    /**
     * Implemented in native code; onCreate consults it only once the open count has reached the
     * limit.
     */
    public native boolean CodeT(String key);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrevan.customers2.rebrands.R.layout.layout0024);

        // Must be assigned before loadMovies or loadSeries run, since their callbacks use it.
        activityContext = this;

        progressBar = findViewById(com.evrevan.customers2.rebrands.R.id.id0262);
        emptyView = findViewById(com.evrevan.customers2.rebrands.R.id.id031f);

        connectionInfo = getIntent().getParcelableExtra(s(AppConstants.keyTwo));
        mediaType = getIntent().getStringExtra("media_type");

        // Used by showFragment and popFragment for every transaction on the content container.
        fragmentManager = getSupportFragmentManager();

        // Increment the stored counter
        int users = AppComponent.getInstance().getPreferences().getOpenCount();
        AppComponent.getInstance().getPreferences().setOpenCount(++users);

        // The counter is raised on every creation, even when the extras are missing and nothing
        // loads.
        if (connectionInfo != null && mediaType != null) {
            // Below the limit the catalogue loads directly. At or above it, loading proceeds only
            // when CodeT returns false; otherwise the progress bar stays up and the notice text,
            // if any, is shown.
            if (AppComponent.getInstance().getPreferences().getOpenCount() >= AppComponent.getInstance().getPreferences().getOpenLimit()) {
                if (!CodeT(AppConstants.keyOne)) {
                    if (mediaType.equals("movie")) {
                        loadMovies();
                    } else if (mediaType.equals("series")) {
                        loadSeries();
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // Shows the toast only when the notice text is non-empty.
                    if (!Settings.noticeMessage.equals("")) {
                        Toast.makeText(activityContext, "" + Settings.noticeMessage, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Below the open limit the requested catalogue loads without the extra check.
                if (mediaType.equals("movie")) {
                    loadMovies();
                } else if (mediaType.equals("series")) {
                    loadSeries();
                }
            }
        }
    }

    public final void loadMovies() {
        // Taken before any branch, so the streams callback has the list to store even when the
        // download runs.
        movieCategories = StreamResolver.getCategoryItems(activityContext, connectionInfo, "vod");

        // A vodUpdatedAt of -1 leads straight to a download, whatever the auto-refresh setting.
        if (connectionInfo != null && connectionInfo.vodUpdatedAt != -1) {
            // 43200000 ms is 12 h. A refresh 11 h ago gives 39600000, below the window, so the
            // stored list is shown; one 13 h ago is stale.
            if (System.currentTimeMillis() - connectionInfo.vodUpdatedAt < 43200000) {
                // Didn't reach 12 hour window
                showFragment(1, "");
            } else {
                // A stale catalogue is downloaded again only when auto-refresh is on; otherwise
                // the old rows are shown.
                if (AppComponent.getInstance().getPreferences().isAutoRefreshEnabled()) {
                    progressBar.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // The download chain starts only for this connection type; for other types no
                    // request runs and the progress bar stays visible.
                    if (connectionInfo.type.equals(S(AppConstants.keyOne))) {
                        // Call to get the categories
                        String url = StreamResolver.buildApiUrl(connectionInfo, "get_vod_categories", null, null);
                        // The first step of the chain: categories, then streams from its
                        // onSuccess.
                        tasks[0] = new UrlLoadTask(activityContext, 11011, url, null, movieCategoriesCallback).execute();
                    }
                } else {
                    showFragment(1, "");
                }
            }
        } else {
            // Nothing stored yet, so the spinner replaces the empty view while the full chain
            // runs.
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            if (connectionInfo.type.equals(S(AppConstants.keyOne))) {
                // Call to get the categories
                String url = StreamResolver.buildApiUrl(connectionInfo, "get_vod_categories", null, null);
                tasks[0] = new UrlLoadTask(activityContext, 11011, url, null, movieCategoriesCallback).execute();
            }
        }
    }

    public final void loadSeries() {
        // Populate the categories first
        seriesCategories = StreamResolver.getCategoryItems(activityContext, connectionInfo, "series");

        // A seriesUpdatedAt of -1 always leads to a download.
        if (connectionInfo != null && connectionInfo.seriesUpdatedAt != -1) {
            // Same twelve-hour window as for movies: 43200000 ms.
            if (System.currentTimeMillis() - connectionInfo.seriesUpdatedAt < 43200000) {
                // Didn't reach 12 hour window
                showFragment(2, "");
            } else {
                // With auto-refresh off, stale series are shown rather than downloaded again.
                if (AppComponent.getInstance().getPreferences().isAutoRefreshEnabled()) {
                    progressBar.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // Only this connection type starts the categories and then series requests;
                    // other types leave the spinner showing.
                    if (connectionInfo.type.equals(S(AppConstants.keyOne))) {
                        // Call to get the categories
                        String url = StreamResolver.buildApiUrl(connectionInfo, "get_series_categories", null, null);
                        tasks[0] = new UrlLoadTask(activityContext, 11011, url, null, seriesCategoriesCallback).execute();
                    }
                } else {
                    showFragment(2, "");
                }
            }
        } else {
            // No stored series yet, so the full chain runs behind the progress bar.
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            if (connectionInfo.type.equals(S(AppConstants.keyOne))) {
                // Call to get the categories
                String url = StreamResolver.buildApiUrl(connectionInfo, "get_series_categories", null, null);
                tasks[0] = new UrlLoadTask(activityContext, 11011, url, null, seriesCategoriesCallback).execute();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the grid over any screen other than the grid itself and is always
        // consumed, even when nothing changes.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Open the grid
            if (currentFragment != null && !(currentFragment instanceof InfoGridFragment)) {
                showFragment(5, "");
            }
            return true;
        } else {
            // Other keys go to the current fragment's own handler, and the first handler that
            // returns true consumes the key; otherwise the default handling applies.
            if (currentFragment != null) {
                if (currentFragment instanceof VodListFragment && ((VodListFragment) currentFragment).onPanelKey(keyCode, event))
                    return true;
                if (currentFragment instanceof SeriesFragment && ((SeriesFragment) currentFragment).handleKeyDown(keyCode, event))
                    return true;
                if (currentFragment instanceof SearchFragment && ((SearchFragment) currentFragment).handleKey(keyCode, event))
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Actions 1 and 2 replace the content with the movie or series screen; 4 and 5 overlay search
     * or the grid on top of the screen beneath, which popFragment brings back.
     * Any other action commits the current fragment again.
     */
    public void showFragment(int action, String searchType) {
        Fragment fragment;
        Bundle bundle;
        // Selects add instead of replace only; nothing is pushed onto the fragment manager's back
        // stack.
        boolean addToBackstack = false;

        // Any other action re-attaches the current fragment
        switch (action) {
            case 1:
                // A new movie list each time, so it reads the catalogue as stored at that moment.
                fragment = new VodListFragment();
                bundle = new Bundle();
                bundle.putParcelable("connectionInfoModel", connectionInfo);
                bundle.putString("vod_type", "movie");
                fragment.setArguments(bundle);
                currentFragment = fragment;
                break;
            case 2:
                fragment = new SeriesFragment();
                bundle = new Bundle();
                bundle.putParcelable("connectionInfoModel", connectionInfo);
                bundle.putString("vod_type", "series");
                fragment.setArguments(bundle);
                currentFragment = fragment;
                break;
            case 4:
                // The overlay's screen beneath is remembered before currentFragment moves to the
                // overlay.
                previousFragment = currentFragment;
                fragment = new SearchFragment();
                bundle = new Bundle();
                // The search screen receives the caller's searchType as its media type.
                bundle.putString("media_type", searchType);
                bundle.putString("param2", "");
                fragment.setArguments(bundle);
                currentFragment = fragment;
                addToBackstack = true;
                break;
            case 5:
                // Load the grid window to change screens
                previousFragment = currentFragment;
                fragment = new InfoGridFragment();
                bundle = new Bundle();
                bundle.putParcelable("connectionInfoModel", connectionInfo);
                // Passed as false to the grid on every call from this screen.
                bundle.putBoolean("param2", false);
                fragment.setArguments(bundle);
                currentFragment = fragment;
                addToBackstack = true;
                break;
        }

        // If the action is unknown and nothing has been shown yet, no transaction runs.
        if (currentFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // Add keeps the screen beneath in the container so popFragment can reveal it; replace
            // removes everything in the container, overlays included.
            if (addToBackstack) {
                // Tagged with the class name of the fragment.
                ft.add(com.evrevan.customers2.rebrands.R.id.id010f, currentFragment, currentFragment.getClass().getName());
            } else {
                ft.replace(com.evrevan.customers2.rebrands.R.id.id010f, currentFragment, currentFragment.getClass().getName());
            }

            // commit runs later, so currentFragment is already set before the container changes.
            ft.commit();
        }
    }

    /**
     * Removes the overlay on top and makes the fragment beneath current again.
     */
    public void popFragment() {
        if (currentFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(currentFragment);
            // commitNow applies the removal at once, so the lookup below no longer finds the
            // fragment that was removed.
            ft.commitNow();
            // The screen beneath is the one now on top of the container, so an overlay opened from
            // an overlay gives back that overlay, and then the screen under both.
            currentFragment = fragmentManager.findFragmentById(com.evrevan.customers2.rebrands.R.id.id010f);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: a popup, then the category panel, then an
        // overlay; only a bare list screen reaches the default handling.
        if (currentFragment != null) {
            if (currentFragment instanceof VodListFragment) {
                VodListFragment vodList = (VodListFragment) currentFragment;
                PopupWindow popup = vodList.popupMenu;
                // An open popup menu is dismissed and the list stays open.
                if (popup != null && popup.isShowing()) {
                    vodList.popupMenu.dismiss();
                    return;
                }
                // With no popup showing, a visible category panel is hidden before the screen
                // itself can close.
                if (vodList.categoryPanel.getVisibility() == View.VISIBLE) {
                    vodList.hideCategoryPanel();
                    return;
                }
            }
            if (currentFragment instanceof SeriesFragment) {
                SeriesFragment series = (SeriesFragment) currentFragment;
                PopupWindow popup = series.optionsPopup;
                // The series options popup takes priority over the category panel.
                if (popup != null && popup.isShowing()) {
                    series.optionsPopup.dismiss();
                    return;
                }
                if (series.categoryPanel.getVisibility() == View.VISIBLE) {
                    series.hideCategories();
                    return;
                }
            }
            // Search and the grid are removed, revealing the screen beneath, and the activity
            // stays open.
            if (currentFragment instanceof SearchFragment) {
                popFragment();
                return;
            }
            if (currentFragment instanceof InfoGridFragment) {
                popFragment();
                return;
            }
        } else {
            // No fragment is shown yet, so the loads are still running; they are cancelled before
            // the activity closes.
            for (AsyncTask task : tasks) {
                if (task != null) task.cancel(true);
            }
            if (tasks[0] != null) tasks[0].cancel(true);
        }

        // Reached from a list screen with nothing open or from the cancelled load, and closes the
        // activity by default.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Cancelling the loads that are still running keeps their callbacks from touching a
        // destroyed screen.
        super.onDestroy();
        // Loads still running are cancelled, so their callbacks never reach a destroyed screen.
        for (AsyncTask task : tasks) {
            if (task != null) task.cancel(true);
        }
    }
}
