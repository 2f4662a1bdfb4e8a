/*
 * Drives the movie and series screens end to end under Robolectric against the portal and YouTube
 * servers held in standIns, checking both the database and the views. The open helper saves a
 * portal connection into the shared connection field, builds VodBrowseActivity and triggers the
 * load by hand. movies() and series() then wait until the list fragment's grid has children, and
 * most tests start from those. From there the tests follow the intents each screen starts to
 * detail, season, trailer and player activities, building each next activity from the intent the
 * previous one queued. Popups are driven through choose, and asynchronous work is awaited with
 * waitFor polling.
 */
package com.evrevan.player.rebrands.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;
import com.fof.android.vlcplayer.VLCPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.guide.AppDatabase;
import app.guide.ChannelAdapter;
import app.guide.ConnectionInfo;
import app.guide.ContentAdapter;
import app.guide.InfoGridFragment;
import app.guide.PlayerModel;
import app.guide.PopupListAdapter;
import app.guide.SearchFragment;
import app.guide.SeriesModel;
import app.guide.SeriesFragment;
import app.guide.StandInTestBase;
import app.guide.VideoOptionsFragment;
import app.guide.VodDetailFragment;
import app.guide.VodListFragment;
import app.guide.VodModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoviesAndSeriesTest extends StandInTestBase {
    /**
     * Set by every open call, so a second movies() or series() call in one test replaces it; the
     * tests read its id to query stored movies, series and favourites.
     */
    ConnectionInfo connection;

    /** A home tile opens the browse screen with fresh counts; the test goes on behind the CodeT gate. */
    VodBrowseActivity open(String type) {
        // Saved before the activity is built, because the activity reads this connection from the
        // intent extra "connectionInfoModel".
        connection = savePortalConnection("demo", "demo123");
        // Counted before setup so the next assertion can prove that building the activity alone
        // sent no player_api.php request.
        long requests = apiCalls();
        Intent intent = new Intent(context, VodBrowseActivity.class)
                .putExtra("connectionInfoModel", connection).putExtra("media_type", type);
        // setup() runs create, start and resume, so the progress bar state checked below is the
        // one after the first resume.
        VodBrowseActivity activity = Robolectric.buildActivity(VodBrowseActivity.class, intent).setup().get();
        // fresh counts: open count 1, limit 0 (the launcher draws it), so CodeT's "tampered" holds the load
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(requests, apiCalls());
        // The load is started by hand; any type other than "movie" takes the series path.
        if (type.equals("movie")) activity.loadMovies(); else activity.loadSeries();
        return activity;
    }

    VodListFragment movies() throws Exception {
        VodBrowseActivity activity = open("movie");
        // Both conditions are needed: the fragment is swapped in before its grid lays out, and
        // row() on an unbound position would get a null view holder.
        waitFor(() -> activity.currentFragment instanceof VodListFragment
                && ((VodListFragment) activity.currentFragment).vodGrid.getChildCount() > 0);
        return (VodListFragment) activity.currentFragment;
    }

    SeriesFragment series() throws Exception {
        VodBrowseActivity activity = open("series");
        waitFor(() -> activity.currentFragment instanceof SeriesFragment
                && ((SeriesFragment) activity.currentFragment).seriesGrid.getChildCount() > 0);
        return (SeriesFragment) activity.currentFragment;
    }

    VodDetailFragment details(Intent intent) throws Exception {
        // The intent normally comes from started(), so a list click must have queued one first or
        // setup fails on a null intent.
        MediaDetailActivity activity = Robolectric.buildActivity(MediaDetailActivity.class, intent).setup().get();
        VodDetailFragment screen = (VodDetailFragment) activity.detailFragment;
        // contentLayout becomes visible only once the details have loaded, so fields read after
        // this are filled.
        waitFor(() -> screen.contentLayout.getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started activity is seen once
     * and a second call gives the next one or null.
     */
    Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static View row(RecyclerView list, int position) {
        // Throws a NullPointerException if the position has no bound view holder, which is why
        // callers wait for children first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads titles from the adapter's items rather than from views, so rows not laid out yet still
     * count; an adapter that is neither ChannelAdapter nor ContentAdapter fails the cast.
     */
    static String titles(RecyclerView grid) {
        List<String> list = new ArrayList<>();
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++)
            list.add(adapter instanceof ChannelAdapter ? ((ChannelAdapter) adapter).items.get(i).title
                    : ((ContentAdapter) adapter).items.get(i).name);
        return list.toString();
    }

    long apiCalls() {
        // Only the player API path counts, so image and other requests made during loading do not
        // change the number.
        return standIns.portal.requests().stream().filter(r -> r.path.equals("/player_api.php")).count();
    }

    boolean requested(String path) {
        return standIns.portal.requests().stream().anyMatch(r -> r.path.equals(path));
    }

    /** Opens a popup and clicks one of its rows; gives the popup's labels. */
    List<String> choose(Runnable opener, Supplier<PopupWindow> popup, int choice) throws Exception {
        opener.run();
        // Waits for the popup field to be set and showing, since the opener may create the window
        // asynchronously.
        waitFor(() -> popup.get() != null && popup.get().isShowing());
        RecyclerView rows = popup.get().getContentView().findViewById(R.id.recycler_popup);
        // Waits until the chosen row is bound so the click below hits a real view.
        waitFor(() -> rows.findViewHolderForAdapterPosition(choice) != null);
        // Copied before the click, because the click acts on the choice and may dismiss or change
        // the popup.
        List<String> labels = new ArrayList<>(((PopupListAdapter) rows.getAdapter()).items);
        row(rows, choice).performClick();
        return labels;
    }

    void installVideoPlayer() {
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.videolan.vlc";
        player.activityInfo.name = "org.videolan.vlc.StartActivity";
        player.nonLocalizedLabel = "VLC";
        // The package manager then resolves one activity for ACTION_VIEW on video content, so the
        // player choice popup gains a row labelled with this package name (see the expected labels
        // below).
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://"), "video/*"), player);
    }

    void assertExternalPlayer(Intent intent, String url) {
        assertEquals("org.videolan.vlc", intent.getPackage());
        assertEquals(Uri.parse(url), intent.getData());
        assertEquals("video/*", intent.getType());
    }

    @Test
    public void moviesDownloadShowCategoriesPanelGridAndSort() throws Exception {
        VodListFragment screen = movies();
        assertTrue(requested("/player_api.php"));
        // Four movies stored under "All" shows the download was written to the database, not only
        // shown.
        assertEquals(4, AppDatabase.getInstance(context).getVodsByCategory(connection.id, "All").size());
        List<String> categories = new ArrayList<>();
        for (VodModel c : screen.categories) categories.add(c.category);
        // "All" and "Favourites" lead the list, followed by the portal's own categories.
        assertEquals("[All, Favourites, Action, Comedy]", categories.toString());
        assertEquals(View.VISIBLE, screen.categoryPanel.getVisibility());
        assertEquals("[The Long Chase, Harbour Heist, Wedding Mix-Up, Office Party]", titles(screen.vodGrid));
        assertEquals("The Long Chase", text(row(screen.vodGrid, 0), R.id.id031e));
        waitFor(() -> requested("/images/movie.png"));
        waitFor(() -> screen.categoryGrid.hasFocus());
        // Position 3 of [All, Favourites, Action, Comedy] is Comedy, so the grid narrows to its
        // two movies.
        screen.categoryGrid.setSelectedPosition(3);
        waitFor(() -> "Group: Comedy".equals(screen.showListButton.getText().toString()));
        assertEquals("[Wedding Mix-Up, Office Party]", titles(screen.vodGrid));
        // right closes the panel, left opens it again
        View focus = screen.getView().findFocus();
        // Moving focus right from the category list hides the panel and leaves the info panel
        // visible.
        focus.focusSearch(View.FOCUS_RIGHT);
        waitFor(() -> screen.categoryPanel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.infoPanel.getVisibility());
        screen.vodGrid.requestFocus();
        screen.getView().findFocus().focusSearch(View.FOCUS_LEFT);
        assertEquals(View.VISIBLE, screen.categoryPanel.getVisibility());
        assertEquals("Sort: Rating", screen.sortButton.getText().toString());
        // Row 1 of [Rating, A - Z, Z - A] is "A - Z", so Office Party comes before Wedding Mix-Up.
        List<String> labels = choose(screen.sortButton::performClick, () -> screen.popupMenu, 1);
        assertEquals("[Rating, A - Z, Z - A]", labels.toString());
        assertEquals("Sort: A - Z", screen.sortButton.getText().toString());
        assertEquals("[Office Party, Wedding Mix-Up]", titles(screen.vodGrid));
        choose(screen.sortButton::performClick, () -> screen.popupMenu, 2);
        assertEquals("[Wedding Mix-Up, Office Party]", titles(screen.vodGrid));
        // Rating order puts Office Party first, unlike the order first shown for Comedy, so
        // choosing it re-sorts rather than restoring the earlier list.
        choose(screen.sortButton::performClick, () -> screen.popupMenu, 0);
        assertEquals("Sort: Rating", screen.sortButton.getText().toString());
        assertEquals("[Office Party, Wedding Mix-Up]", titles(screen.vodGrid));
        assertFalse(screen.popupMenu.isShowing());
        // a refresh whose reply breaks off keeps the stored movies
        screen.activity.movieStreamsCallback.onData("[{\"num\": 1, \"name\": \"The Lo");
        assertEquals(4, AppDatabase.getInstance(context).getVodsByCategory(connection.id, "All").size());
    }

    @Test
    public void storedMoviesShowWithinTwelveHoursOrWithoutAutoRefreshAndAreFetchedAgainWithIt() throws Exception {
        VodListFragment screen = movies();
        VodBrowseActivity activity = screen.activity;
        long requests = apiCalls();
        // Data just downloaded is fresh, so this call sends no request.
        activity.loadMovies();
        // Moves the last update 13 hours back, past the twelve-hour limit, so only the automation
        // setting decides whether to fetch.
        activity.connectionInfo.vodUpdatedAt -= 13 * 3600 * 1000L;
        AppComponent.getInstance().getPreferences().setAutomationEnabled(false);
        activity.loadMovies();
        // With automation off, a new list fragment is built from stored movies, and the request
        // count stays the same.
        waitFor(() -> activity.currentFragment != screen && ((VodListFragment) activity.currentFragment).vodGrid.getChildCount() > 0);
        assertEquals(requests, apiCalls());
        AppComponent.getInstance().getPreferences().setAutomationEnabled(true);
        // With automation on, the stale data is fetched again; the count rises by two
        // player_api.php calls.
        activity.loadMovies();
        waitFor(() -> apiCalls() == requests + 2);
    }

    @Test
    public void movieDetailsFavouritesPlayExternalPlayersAndBack() throws Exception {
        installVideoPlayer();
        VodListFragment list = movies();
        // The stream URL is the portal URL, the "movie" path, username, password and stream id
        // 2001 with ".mp4".
        String url = standIns.portal.url() + "/movie/demo/demo123/2001.mp4";
        // A long click opens the player choice popup; row 1 is the installed external player, so
        // picking it starts that package.
        List<String> labels = choose(() -> row(list.vodGrid, 0).performLongClick(), () -> list.popupMenu, 1);
        assertEquals("[Default Player, org.videolan.vlc, Cancel]", labels.toString());
        assertExternalPlayer(started(list.activity), url);
        row(list.vodGrid, 0).performClick();
        VodDetailFragment screen = details(started(list.activity));
        assertEquals("The Long Chase", screen.titleView.getText().toString());
        assertEquals("A courier races across the city with a package everyone wants.\nGenre: Action, Thriller\n"
                + "Cast: Ann Rivers, Tom Hale\nDirector: Mia Stone\nRelease date: 2021-05-14",
                screen.descriptionView.getText().toString());
        assertEquals(View.VISIBLE, screen.ratingBar.getVisibility());
        // The rating bar shows the movie's rating as 7 of its stars, within 0.01.
        assertEquals(7.0f, screen.ratingBar.getRating(), 0.01);
        assertEquals("1h 42m", screen.durationView.getText().toString());
        waitFor(() -> requested("/images/backdrop.png"));
        // Adding shows the remove button in place of add and writes the movie to "Favourites";
        // removing reverses both.
        screen.addButton.performClick();
        waitFor(() -> screen.removeButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.addButton.getVisibility());
        assertEquals("The Long Chase", AppDatabase.getInstance(context).getVodsByCategory(connection.id, "Favourites").get(0).title);
        screen.removeButton.performClick();
        waitFor(() -> screen.addButton.getVisibility() == View.VISIBLE);
        assertTrue(AppDatabase.getInstance(context).getVodsByCategory(connection.id, "Favourites").isEmpty());
        screen.playButton.performClick();
        Intent play = started(screen.activity);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets URL and title in a PlayerModel under "player_model", the same URL the
        // external player got.
        PlayerModel model = play.getParcelableExtra("player_model");
        assertEquals(url, model.url);
        assertEquals("The Long Chase", model.title);
        // Back from details reopens the movie browse screen with media_type "movie" and finishes
        // the detail activity.
        screen.activity.onBackPressed();
        Intent back = started(screen.activity);
        assertEquals(VodBrowseActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("movie", back.getStringExtra("media_type"));
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void trailerPlaysTheResolvedMediaWithControlsAndNoIdCloses() throws Exception {
        VodListFragment list = movies();
        row(list.vodGrid, 0).performClick();
        VodDetailFragment screen = details(started(list.activity));
        assertEquals(View.VISIBLE, screen.trailerButton.getVisibility());
        screen.trailerButton.performClick();
        Intent intent = started(screen.activity);
        // The trailer intent carries the YouTube id under "youtube_id", checked here before the
        // player is built.
        assertEquals("trailer2001", intent.getStringExtra("youtube_id"));
        // Every media source reports 95000 ms duration and takes 1000 ms to prepare, so the
        // lifecycle calls below land mid-preparation.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 1000));
        ActivityController<YoutubePlayerActivity> controller = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup();
        YoutubePlayerActivity player = controller.get();
        // leaving while the trailer prepares, then coming back, plays it (a call in a wrong state errors the player, as on a device)
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        waitFor(() -> player.videoUrl != null);
        // Pausing, stopping and resuming during preparation must not break playback: after it the
        // player must still reach prepared and playing.
        controller.pause().stop().start().resume();
        waitFor(() -> player.isPrepared);
        assertFalse(player.isFinishing());
        // The player resolves the id through the YouTube server first, then plays the resolved
        // videoplayback URL.
        assertEquals("v=trailer2001", standIns.youtube.requests().get(0).query);
        assertEquals(standIns.youtube.url() + "/videoplayback?id=trailer2001&itag=18", player.videoUrl);
        assertTrue(player.mediaPlayer.isPlaying());
        player.playPauseButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.playPauseButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        // A user seek to 60000 ms is passed to the media player, so its position reaches that
        // value.
        player.onProgressChanged(player.seekBar, 60000, true);
        waitFor(() -> player.mediaPlayer.getCurrentPosition() >= 60000);

        // Built with no intent and so no id, the player shows the invalid id toast and finishes.
        YoutubePlayerActivity none = Robolectric.buildActivity(YoutubePlayerActivity.class).setup().get();
        assertEquals("Invalid youtube Id.", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void seriesDownloadShowCategoriesGridAndSort() throws Exception {
        SeriesFragment screen = series();
        assertTrue(requested("/player_api.php"));
        // Series categories carry categoryName rather than category, hence the separate helper.
        assertEquals("[All, Favourites, Drama, Documentary]", categoryNames(screen));
        assertEquals(View.VISIBLE, screen.categoryPanel.getVisibility());
        assertEquals("[Northern Lights, Deep Oceans]", titles(screen.seriesGrid));
        waitFor(() -> requested("/images/series.png"));
        // Position 3 of [All, Favourites, Drama, Documentary] is Documentary, leaving one series.
        screen.categoryGrid.setSelectedPosition(3);
        waitFor(() -> "Group: Documentary".equals(screen.showListButton.getText().toString()));
        assertEquals("[Deep Oceans]", titles(screen.seriesGrid));
        // Returning to All first means the sort below covers both series.
        screen.categoryGrid.setSelectedPosition(0);
        waitFor(() -> "Group: All".equals(screen.showListButton.getText().toString()));
        // Row 1 is "A - Z", moving Deep Oceans ahead of Northern Lights; row 2 then reverses it.
        choose(screen.optionsButton::performClick, () -> screen.optionsPopup, 1);
        assertEquals("Sort: A - Z", screen.optionsButton.getText().toString());
        assertEquals("[Deep Oceans, Northern Lights]", titles(screen.seriesGrid));
        choose(screen.optionsButton::performClick, () -> screen.optionsPopup, 2);
        assertEquals("[Northern Lights, Deep Oceans]", titles(screen.seriesGrid));
        // a refresh: a rating that is no number leaves the series unrated; a reply that breaks off keeps the stored series
        screen.hostActivity.seriesCallback.onData("[{\"num\": 1, \"name\": \"Quiet Town\", \"series_id\": \"3003\", \"rating\": \"\"}]");
        // The refresh replaces the stored series: "Quiet Town" is now first under All even though
        // its rating is an empty string.
        assertEquals("Quiet Town", AppDatabase.getInstance(context).getSeriesByCategory(connection.id, "All").get(0).name);
        screen.hostActivity.seriesCallback.onData("[{\"num\": 1, \"name\": \"Qui");
        // One row still stored shows the broken reply neither cleared nor added to what the
        // earlier refresh wrote.
        assertEquals(1, AppDatabase.getInstance(context).getSeriesByCategory(connection.id, "All").size());
    }

    static String categoryNames(SeriesFragment screen) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < screen.categories.size(); i++) names.add(screen.categories.get(i).categoryName);
        return names.toString();
    }

    @Test
    public void seriesDetailsSeasonsEpisodesPlayAndExternalPlayers() throws Exception {
        installVideoPlayer();
        SeriesFragment list = series();
        row(list.seriesGrid, 0).performClick();
        VodDetailFragment details = details(started(list.hostActivity));
        assertEquals("Northern Lights", details.titleView.getText().toString());
        assertTrue(details.descriptionView.getText().toString().startsWith("A family runs a small hotel"));
        details.playButton.performClick();
        // The play button on series details queues a SeriesActivity intent, and the season screen
        // is built from it.
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class, started(details.activity)).setup().get();
        VideoOptionsFragment screen = (VideoOptionsFragment) activity.fragment;
        waitFor(() -> screen.episodeGrid.getChildCount() > 0);
        // Season rows are labelled "Season N"; row 1 is the second season.
        assertEquals("Season 2", text(row(screen.seasonGrid, 1), R.id.id0313));
        row(screen.seasonGrid, 1).performClick();
        // The second season has one episode and the first has two, so switching seasons reloads
        // the episode grid.
        waitFor(() -> screen.episodeGrid.getAdapter().getItemCount() == 1);
        row(screen.seasonGrid, 0).performClick();
        // Item count and child count are both awaited so that row 1 is bound for the long click
        // below.
        waitFor(() -> screen.episodeGrid.getAdapter().getItemCount() == 2 && screen.episodeGrid.getChildCount() == 2);
        View card = row(screen.episodeGrid, 0);
        // Episode titles join series name, SxxExx and episode title with " - ".
        assertEquals("Northern Lights - S01E01 - Arrival", text(card, R.id.id031e));
        assertEquals("Duration: 00:45:00", text(card, R.id.id0310));
        assertEquals("The family takes over the hotel.", text(card, R.id.id0309));
        waitFor(() -> requested("/images/episode.png"));
        card.performClick();
        PlayerModel model = started(activity).getParcelableExtra("player_model");
        // Episode URLs use the "series" path and the episode id 4001 with ".mp4".
        assertEquals(standIns.portal.url() + "/series/demo/demo123/4001.mp4", model.url);
        assertEquals("Northern Lights - S01E01 - Arrival", model.title);
        // Long-clicking the second episode offers the same player choice; row 1 sends episode 4002
        // to the external player.
        List<String> labels = choose(() -> row(screen.episodeGrid, 1).performLongClick(), () -> screen.optionsPopup, 1);
        assertEquals("[Default Player, org.videolan.vlc, Cancel]", labels.toString());
        assertExternalPlayer(started(activity), standIns.portal.url() + "/series/demo/demo123/4002.mp4");

        // a series the portal gives no info for, whose first season is empty: the other season's episode shows
        SeriesModel harbour = new SeriesModel();
        harbour.seriesId = "3003";
        harbour.name = "Quiet Harbour";
        Intent open = new Intent(context, MediaDetailActivity.class).putExtra("connectionInfoModel", connection);
        VodDetailFragment noInfo = details(new Intent(open).putExtra("series_model", harbour));
        noInfo.playButton.performClick();
        SeriesActivity seasons = Robolectric.buildActivity(SeriesActivity.class, started(noInfo.activity)).setup().get();
        VideoOptionsFragment episodes = (VideoOptionsFragment) seasons.fragment;
        // The first season comes up empty, so the empty text shows until another season is picked.
        waitFor(() -> episodes.seasonGrid.getChildCount() == 2 && episodes.emptyText.getVisibility() == View.VISIBLE);
        assertEquals("Quiet Harbour", episodes.seriesTitle.getText().toString());
        row(episodes.seasonGrid, 1).performClick();
        waitFor(() -> episodes.episodeGrid.getChildCount() == 1);
        assertEquals(View.GONE, episodes.emptyText.getVisibility());
        assertEquals("Quiet Harbour - S02E01 - Return", text(row(episodes.episodeGrid, 0), R.id.id031e));
        // a series without a seasons list is unavailable
        harbour.seriesId = "3004";
        VodDetailFragment noSeasons = details(new Intent(open).putExtra("series_model", harbour));
        noSeasons.playButton.performClick();
        // Nothing is started; instead a toast says the series info is unavailable.
        assertNull(started(noSeasons.activity));
        assertEquals(context.getString(R.string.series_info_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsMatchingMoviesAndSeriesAndOpensDetails() throws Exception {
        VodListFragment movies = movies();
        movies.searchButton.performClick();
        waitFor(() -> movies.activity.currentFragment instanceof SearchFragment
                && ((SearchFragment) movies.activity.currentFragment).searchInput != null);
        SearchFragment search = (SearchFragment) movies.activity.currentFragment;
        // "Wed" matches only Wedding Mix-Up among the stored movies.
        search.searchInput.setText("Wed");
        waitFor(() -> search.resultsGrid.getChildCount() > 0);
        assertEquals("[Wedding Mix-Up]", titles(search.resultsGrid));
        row(search.resultsGrid, 0).performClick();
        // A search result click queues a details intent holding the movie under "vod_model".
        assertEquals("Wedding Mix-Up", ((VodModel) started(movies.activity).getParcelableExtra("vod_model")).title);
        // the menu key opens the grid over the search; back closes one, then the other
        movies.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        waitFor(() -> movies.activity.currentFragment instanceof InfoGridFragment && movies.activity.currentFragment.isAdded());
        // The first back removes only the grid, leaving the same search fragment instance current;
        // the second returns to the movie list.
        movies.activity.onBackPressed();
        assertSame(search, movies.activity.currentFragment);
        movies.activity.onBackPressed();
        assertTrue(movies.activity.currentFragment instanceof VodListFragment);

        SeriesFragment series = series();
        series.searchButton.performClick();
        waitFor(() -> series.hostActivity.currentFragment instanceof SearchFragment
                && ((SearchFragment) series.hostActivity.currentFragment).searchInput != null);
        SearchFragment seriesSearch = (SearchFragment) series.hostActivity.currentFragment;
        // Lower-case "deep" still finds "Deep Oceans", so series search ignores case.
        seriesSearch.searchInput.setText("deep");
        waitFor(() -> seriesSearch.resultsGrid.getChildCount() > 0);
        assertEquals("[Deep Oceans]", titles(seriesSearch.resultsGrid));
        row(seriesSearch.resultsGrid, 0).performClick();
        assertEquals("3002", ((app.guide.SeriesModel) started(series.hostActivity).getParcelableExtra("series_model")).seriesId);
    }

    @Test
    public void playerTakesUrlAndTitleBackHidesControlsFirstAndFollowsTheLifecycle() {
        // Called before the activity is built, because VLCPlayer.setSource leaves the player IDLE
        // unless it is initialised and UtilMethodsVLC.runIfNotTempered holds.
        passNameCheck();
        PlayerModel model = new PlayerModel();
        model.title = "The Long Chase";
        model.url = standIns.portal.url() + "/movie/demo/demo123/2001.mp4";
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(context, PlayerActivity.class).putExtra("player_model", model)).setup();
        PlayerActivity activity = controller.get();
        VLCPlayer player = activity.player;
        assertEquals(model.url, player.getSource().toString());
        assertEquals("The Long Chase", player.getMediaNameTextView().getText().toString());
        assertEquals(VLCPlayer.State.PLAYING, player.getState());
        player.showControl();
        // With the controller shown, back only hides it and the activity stays open.
        activity.onBackPressed();
        assertFalse(player.isControllerShown());
        assertFalse(activity.isFinishing());
        // Pause and resume move the player between PAUSED and PLAYING.
        controller.pause();
        assertEquals(VLCPlayer.State.PAUSED, player.getState());
        controller.resume();
        assertEquals(VLCPlayer.State.PLAYING, player.getState());
        // With the controller hidden, back finishes the activity, and destroy then leaves the
        // player RELEASED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(VLCPlayer.State.RELEASED, player.getState());
    }
}
