/*
 * Shows the detail screen for one movie or one series inside MediaDetailActivity. onCreate reads a
 * VodModel or SeriesModel from the arguments. onCreateView builds the views, hides the content and
 * poster, and, when connection info exists, starts one UrlLoadTask for the matching info action.
 * The task's callback parses the JSON response into a MovieInfo, and for a series also into
 * seriesInfoModel. bindMovieInfo then fills the header, rating, duration, favorite and trailer
 * state. Button clicks open the player, the series screen or the trailer player, or run a
 * FavoriteTask to add or remove the item.
 */
package app.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fof.android.vlcplayer.R;
import com.evrevan.player.rebrands.connect.MediaDetailActivity;
import com.evrevan.player.rebrands.connect.PlayerActivity;
import com.evrevan.player.rebrands.connect.SeriesActivity;
import com.evrevan.player.rebrands.connect.YoutubePlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * Registered as the click listener of all four buttons; onClick tells them apart by view id.
 */
public class VodDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate from the host activity; the connection info is read from it.
     */
    public MediaDetailActivity activity;

    public VodModel vodModel;
    /**
     * Built by seriesInfoCallback and passed to SeriesActivity by the play button, which shows an
     * error toast while this is null.
     */
    public ProgramRepository seriesInfoModel;
    public SeriesModel seriesModel = null;

    public ConnectionInfo connectionInfo;

    /**
     * Copied from the model's favorite flag before the load starts. bindMovieInfo uses it to
     * choose between the add and remove buttons.
     */
    public boolean inFavorites;

    public ImageView backdropView;
    public ImageView posterView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView durationView;
    public TextView playButton;
    public TextView addButton;
    public TextView removeButton;
    public TextView trailerButton;
    public RatingBar ratingBar;
    public ProgressBar progressBar;

    public ImageView favoriteIcon;

    /**
     * Parses a get_vod_info response. onData reads only the keys that are present, so absent keys
     * keep MovieInfo's defaults. onSuccess and onError both reveal the content and bind whatever
     * movieInfo holds.
     */
    public UrlLoadTask.TaskCallback movieInfoCallback = new UrlLoadTask.TaskCallback() {
        public MovieInfo movieInfo;

        @Override
        public void onStart() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess() {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            posterView.setVisibility(View.VISIBLE);
            bindMovieInfo(VodDetailFragment.this, movieInfo);
        }

        @Override
        public void onError(String errorMsg) {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            posterView.setVisibility(View.VISIBLE);
            bindMovieInfo(VodDetailFragment.this, movieInfo);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onData(String data) {
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(data);

                // Without an "info" key movieInfo stays null, and only the title and play text are
                // bound.
                if (jsonObject.has("info")) {

                    movieInfo = new MovieInfo();

                    JSONObject infoJson = jsonObject.getJSONObject("info");

                    // The movie cover is read from movie_image, while the series response uses
                    // cover.
                    if (infoJson.has("movie_image")) {
                        movieInfo.coverUrl = infoJson.getString("movie_image");
                    }

                    if (infoJson.has("backdrop_path")) {
                        // backdrop_path is used only when it is a JSON array, and only its first
                        // element is taken. A plain string or an empty array leaves backdropUrl
                        // unset.
                        if (infoJson.get("backdrop_path") instanceof JSONArray) {
                            JSONArray path = infoJson.getJSONArray("backdrop_path");
                            if (path.length() > 0) {
                                movieInfo.backdropUrl = (String) path.get(0);
                            }
                        }
                    }
                    if (infoJson.has("youtube_trailer")) {
                        movieInfo.trailerKey = infoJson.getString("youtube_trailer");
                    }
                    if (infoJson.has("genre")) {
                        movieInfo.genre = infoJson.getString("genre");
                    }
                    if (infoJson.has("plot")) {
                        movieInfo.plot = infoJson.getString("plot");
                    }
                    if (infoJson.has("cast")) {
                        movieInfo.cast = infoJson.getString("cast");
                    }
                    if (infoJson.has("rating")) {
                        // A value that cannot be read as a double throws JSONException, which
                        // stops parsing and keeps the fields read so far.
                        movieInfo.rating = infoJson.getDouble("rating");
                    }
                    if (infoJson.has("director")) {
                        movieInfo.director = infoJson.getString("director");
                    }
                    if (infoJson.has("releasedate")) {
                        movieInfo.releaseDate = infoJson.getString("releasedate");
                    }
                    if (infoJson.has("tmdb_id")) {
                        movieInfo.tmdbId = infoJson.getString("tmdb_id");
                    }

                    // duration_secs is kept twice, as the raw string in durationSecs and as a long
                    // in duration. A value that cannot be read as a long throws here and ends
                    // parsing.
                    if (infoJson.has("duration_secs")) {
                        movieInfo.durationSecs = infoJson.getString("duration_secs");
                    }

                    if (infoJson.has("duration_secs")) {
                        movieInfo.duration = infoJson.getLong("duration_secs");
                    }

                }

            } catch (JSONException e) {
                // Only logged; movieInfo keeps whatever was parsed before the failure.
                e.printStackTrace();
                activity.getString(R.string.unknown);
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getCredentials() {
            return null;
        }
    };

    /**
     * Parses get_series_info into movieInfo for the header and into seriesInfoModel (seasons and
     * episodes) for SeriesActivity. The play button checks seriesInfoModel, so it is null again
     * whenever parsing fails.
     */
    public UrlLoadTask.TaskCallback seriesInfoCallback = new UrlLoadTask.TaskCallback() {

        // Built before the episodes are read, so the title of seriesInfoModel can be taken from
        // it.
        public MovieInfo movieInfo;

        @Override
        public void onStart() {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Success and error take the same path, so a failed or partial parse shows only as missing
        // fields or a null movieInfo.
        @Override
        public void onSuccess() {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            posterView.setVisibility(View.VISIBLE);
            bindMovieInfo(VodDetailFragment.this, movieInfo);
        }

        @Override
        public void onError(String errorMsj) {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            posterView.setVisibility(View.VISIBLE);
            bindMovieInfo(VodDetailFragment.this, movieInfo);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onData(String data) {
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(data);

                // Extract Information object json
                if (jsonObject.has("info")) {

                    // If "info" is missing or not an object, movieInfo stays null, and the
                    // episodes step below takes the series model's name as the title.
                    if (jsonObject.get("info") instanceof JSONObject) {

                        movieInfo = new MovieInfo();

                        JSONObject infoJson = jsonObject.getJSONObject("info");

                        if (infoJson.has("name")) {
                            movieInfo.title = infoJson.getString("name");
                        }

                        if (infoJson.has("cover")) {
                            movieInfo.coverUrl = infoJson.getString("cover");
                        }

                        if (infoJson.has("plot")) {
                            movieInfo.plot = infoJson.getString("plot");
                        }

                        if (infoJson.has("cast")) {
                            movieInfo.cast = infoJson.getString("cast");
                        }

                        if (infoJson.has("director")) {
                            movieInfo.director = infoJson.getString("director");
                        }

                        if (infoJson.has("genre")) {
                            movieInfo.genre = infoJson.getString("genre");
                        }

                        // The series header reads releaseDate, while movie and episode info use
                        // releasedate.
                        if (infoJson.has("releaseDate")) {
                            movieInfo.releaseDate = infoJson.getString("releaseDate");
                        }

                        if (infoJson.has("rating")) {
                            movieInfo.rating = infoJson.getDouble("rating");
                        }

                        if (infoJson.has("youtube_trailer")) {
                            movieInfo.trailerKey = infoJson.getString("youtube_trailer");
                        }

                        if (infoJson.has("backdrop_path")) {
                            if (infoJson.get("backdrop_path") instanceof JSONArray) {
                                JSONArray path = infoJson.getJSONArray("backdrop_path");
                                if (path.length() > 0) {
                                    // String.valueOf turns any first element into text, so a
                                    // non-string entry still yields a value.
                                    movieInfo.backdropUrl = String.valueOf(path.get(0));
                                }
                            }
                        }

                    }

                }

                //Extract season and episode
                if (jsonObject.has("episodes")) {
                    // episodes must be an object keyed by season. Any other shape skips this whole
                    // step, and seriesInfoModel keeps its earlier value.
                    if (jsonObject.get("episodes") instanceof JSONObject) {

                        JSONObject episodesJson = jsonObject.getJSONObject("episodes");

                        // Keys are collected once so that both loops below walk the seasons in the
                        // same order, the order returned by keys().
                        ArrayList<String> seasonsKeys = new ArrayList<>();

                        Iterator<String> x = episodesJson.keys();
                        while (x.hasNext()) {
                            String key = x.next();
                            seasonsKeys.add(key);
                        }

                        seriesInfoModel = new ProgramRepository();
                        // seriesModel is non-null here because onCreateView starts this callback
                        // only in its series branch.
                        seriesInfoModel.title = movieInfo != null ? movieInfo.title : seriesModel.name;

                        ArrayList<ProgramRepository.Season> seasonList = new ArrayList<>();

                        // Throws when the response has no "seasons" array
                        jsonObject.getJSONArray("seasons");
                        for (int i = 0; i < seasonsKeys.size(); i++) {

                            // Each key is read as a season number. The array is then fetched with
                            // that number turned back into text, which equals the key for plain
                            // decimal keys.
                            int number = Integer.parseInt(seasonsKeys.get(i));

                            ProgramRepository.Season season = new ProgramRepository.Season();

                            season.name = String.format("Season %d", number);

                            String index = String.valueOf(number);

                            // A season value that is not an array throws here, and the catch below
                            // clears seriesInfoModel.
                            JSONArray jsonArray = episodesJson.getJSONArray(index);

                            // Example: a key "2" holding 10 episodes gives the name "Season 2",
                            // number "2" and episodeCount "10".
                            season.episodeCount = String.valueOf(jsonArray.length());
                            season.number = index;

                            seasonList.add(season);
                        }

                        seriesInfoModel.seasons = seasonList;

                        ArrayList<ProgramRepository.Episode> episodes = new ArrayList<>();

                        // All episodes of all seasons go into one flat list, season by season in
                        // key order, and in array order within a season. Each episode keeps its
                        // season only through the optional "season" field.
                        for (int i = 0; i < seasonsKeys.size(); i++) {

                            JSONArray jsonArray = episodesJson.getJSONArray(seasonsKeys.get(i));

                            for (int j = 0; j < jsonArray.length(); j++) {

                                // An array element that is not an object throws, and the catch
                                // below discards the whole series model.
                                JSONObject episodeJson = jsonArray.getJSONObject(j);

                                ProgramRepository.Episode episodeModel = new ProgramRepository.Episode();

                                // Series fields copied onto each episode
                                episodeModel.seriesId = seriesModel.seriesId;
                                episodeModel.seriesName = seriesModel.name;
                                episodeModel.categoryId = seriesModel.categoryId;

                                if (episodeJson.has("id")) {
                                    episodeModel.id = episodeJson.getString("id");
                                }

                                if (episodeJson.has("episode_num")) {
                                    episodeModel.episodeNum = episodeJson.getString("episode_num");
                                }

                                if (episodeJson.has("title")) {
                                    episodeModel.title = episodeJson.getString("title");
                                }

                                if (episodeJson.has("container_extension")) {
                                    episodeModel.extension = episodeJson.getString("container_extension");
                                }

                                if (episodeJson.has("custom_sid")) {
                                    episodeModel.customSid = episodeJson.getString("custom_sid");
                                }

                                if (episodeJson.has("added")) {
                                    episodeModel.added = episodeJson.getString("added");
                                }

                                if (episodeJson.has("season")) {
                                    episodeModel.seasonNumber = episodeJson.getString("season");
                                }

                                if (episodeJson.has("direct_source")) {
                                    episodeModel.directSource = episodeJson.getString("direct_source");
                                }

                                // Episode details come from a nested info object. Any other shape
                                // leaves those fields unset.
                                if (episodeJson.has("info")) {
                                    if (episodeJson.get("info") instanceof JSONObject) {
                                        JSONObject infoObj = episodeJson.getJSONObject("info");

                                        if (infoObj.has("movie_image")) {
                                            episodeModel.poster = infoObj.getString("movie_image");
                                        }

                                        if (infoObj.has("plot")) {
                                            episodeModel.description = infoObj.getString("plot");
                                        }

                                        if (infoObj.has("releasedate")) {
                                            episodeModel.releaseDate = infoObj.getString("releasedate");
                                        }

                                        if (infoObj.has("rating")) {
                                            // The episode rating is kept as a string, unlike the
                                            // double used for the header rating.
                                            episodeModel.rating = infoObj.getString("rating");
                                        }

                                        if (infoObj.has("name")) {
                                            episodeModel.name = infoObj.getString("name");
                                        }

                                        if (infoObj.has("duration_secs")) {
                                            episodeModel.durationSecs = infoObj.getString("duration_secs");
                                        }

                                        if (infoObj.has("duration")) {
                                            episodeModel.duration = infoObj.getString("duration");
                                        }

                                        if (infoObj.has("bitrate")) {
                                            episodeModel.bitrate = infoObj.getString("bitrate");
                                        }
                                    }
                                }

                                episodes.add(episodeModel);
                            }

                        }

                        // The assignment happens only after every season and episode parsed. Any
                        // earlier JSONException clears seriesInfoModel in the handler below.
                        if (seriesInfoModel != null) {
                            seriesInfoModel.episodes = episodes;
                        }

                    }
                }

            } catch (JSONException e) {
                // Only logged. movieInfo keeps whatever header fields were read before the
                // failure.
                e.printStackTrace();
                seriesInfoModel = null;
                activity.getString(R.string.unknown);
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getCredentials() {
            return null;
        }
    };

    /**
     * Set by bindMovieInfo only when the trailer button is shown; the trailer click sends it as
     * youtube_id.
     */
    public String trailerKey;
    public FrameLayout contentLayout;

    /**
     * The field is assigned in onCreateView, so this returns null before that runs.
     */
    public static ImageView getFavoriteIcon(VodDetailFragment fragment) {
        return fragment.favoriteIcon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment must be hosted by a MediaDetailActivity.
        activity = (MediaDetailActivity) getActivity();
        connectionInfo = activity.connectionInfo;

        // A missing key leaves that model null. With no arguments both stay null, and onCreateView
        // starts no load.
        Bundle arguments = getArguments();
        if (arguments != null) {
            vodModel = arguments.getParcelable("vodModel");
            seriesModel = arguments.getParcelable("seriesModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.evrevan.customers2.rebrands.R.layout.fragment_media_detail, container, false);

        backdropView = (ImageView) view.findViewById(com.evrevan.customers2.rebrands.R.id.iv_backdrop);
        posterView = (ImageView) view.findViewById(com.evrevan.customers2.rebrands.R.id.iv_poster);

        playButton = (TextView) view.findViewById(com.evrevan.customers2.rebrands.R.id.btnPlay);
        titleView = (TextView) view.findViewById(com.evrevan.customers2.rebrands.R.id.text_media_name);
        durationView = (TextView) view.findViewById(com.evrevan.customers2.rebrands.R.id.text_media_duration);
        descriptionView = (TextView) view.findViewById(com.evrevan.customers2.rebrands.R.id.text_media_description);
        ratingBar = (RatingBar) view.findViewById(com.evrevan.customers2.rebrands.R.id.rating_bar);
        progressBar = (ProgressBar) view.findViewById(com.evrevan.customers2.rebrands.R.id.progress_bar);
        contentLayout = (FrameLayout) view.findViewById(com.evrevan.customers2.rebrands.R.id.content_layout);

        trailerButton = (TextView) view.findViewById(com.evrevan.customers2.rebrands.R.id.btnTrailer);
        addButton = (TextView) view.findViewById(com.evrevan.customers2.rebrands.R.id.btnAdd);
        removeButton = (TextView) view.findViewById(com.evrevan.customers2.rebrands.R.id.btnRemove);

        favoriteIcon = (ImageView) view.findViewById(com.evrevan.customers2.rebrands.R.id.iv_favorite);

        // Content and poster stay hidden until a load callback binds. If no load starts, for lack
        // of connection info or a model, they stay hidden.
        contentLayout.setVisibility(View.GONE);
        posterView.setVisibility(View.GONE);

        playButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);

        // Focus goes to play at once; bindMovieInfo requests it again after changing button
        // visibility.
        playButton.requestFocus();

        if (connectionInfo != null) {
            // The movie branch wins when both models are set, and each branch copies the item's
            // favorite flag before the request starts.
            if (vodModel != null) {
                // Make a API call
                String url = StreamResolver.buildApiUrl(connectionInfo, "get_vod_info", vodModel.streamId, "vod_id");
                inFavorites = vodModel.favorite;
                new UrlLoadTask(activity, 11011, url, null, movieInfoCallback).execute();
            } else if (seriesModel != null) {
                String url = StreamResolver.buildApiUrl(connectionInfo, "get_series_info", seriesModel.seriesId, "series_id");
                inFavorites = seriesModel.favorite;
                new UrlLoadTask(activity, 11011, url, null, seriesInfoCallback).execute();
            }
        }

        return view;
    }

    /**
     * Static and taking the fragment explicitly, so the callbacks call it with
     * VodDetailFragment.this. The title and play text come from the model, so they are set even
     * when info is null. All other views change only with non-null info, and focus returns to play
     * either way.
     */
    public static void bindMovieInfo(VodDetailFragment fragment, MovieInfo info) {
        if (fragment.vodModel != null) {
            fragment.titleView.setText(fragment.vodModel.title);
            fragment.playButton.setText("Ver Pelicula");
        } else if (fragment.seriesModel != null) {
            fragment.titleView.setText(fragment.seriesModel.name);
            fragment.playButton.setText("Ver Episodios");
        }

        if (info != null) {

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(com.evrevan.customers2.rebrands.R.drawable.poster_placeholder);
            requestOptions.error(com.evrevan.customers2.rebrands.R.drawable.poster_placeholder);

            // The backdrop has no placeholder options, while the poster falls back to
            // poster_placeholder during loading and on error.
            Glide.with(fragment.activity)
                    .load(info.backdropUrl)
                    .into(fragment.backdropView);

            Glide.with(fragment.activity)
                    .load(info.coverUrl)
                    .apply(requestOptions)
                    .into(fragment.posterView);

            // Description, duration and trailer text come from MovieInfo getters. Each matching
            // view is hidden when its text is null or empty.
            if (!TextUtils.isEmpty(info.getDescription())) {
                fragment.descriptionView.setVisibility(View.VISIBLE);
                fragment.descriptionView.setText(info.getDescription());
            } else {
                fragment.descriptionView.setVisibility(View.GONE);
            }

            try {

                double movieRating = info.getRating();

                // A rating of -1 means no rating. The value goes through a String to become a
                // float, and any failure hides the bar.
                if (movieRating != -1) {
                    // Example: a rating of 3.5 becomes the string "3.5" and then the float 3.5f.
                    float rating = Float.valueOf(String.valueOf(info.getRating()));
                    fragment.ratingBar.setRating(rating);
                    fragment.ratingBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                fragment.ratingBar.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.getDurationText())) {
                fragment.durationView.setVisibility(View.VISIBLE);
                fragment.durationView.setText(info.getDurationText());
            } else {
                fragment.durationView.setVisibility(View.GONE);
            }

            // Switch Favorite
            if (fragment.inFavorites) {
                fragment.favoriteIcon.setVisibility(View.VISIBLE);
                fragment.addButton.setVisibility(View.GONE);
                fragment.removeButton.setVisibility(View.VISIBLE);
            } else {
                fragment.favoriteIcon.setVisibility(View.GONE);
                fragment.addButton.setVisibility(View.VISIBLE);
                fragment.removeButton.setVisibility(View.GONE);
            }

            // The trailer button needs a non-empty key and at least one of the two ActiveServer
            // flags. Otherwise it is hidden, and trailerKey keeps its earlier value.
            if (!TextUtils.isEmpty(info.getTrailerKey())) {
                if (ActiveServer.trailersEnabled || ActiveServer.youtubeEnabled) {
                    fragment.trailerButton.setVisibility(View.VISIBLE);
                    fragment.trailerKey = info.getTrailerKey();
                } else {
                    fragment.trailerButton.setVisibility(View.GONE);
                }
            } else {
                fragment.trailerButton.setVisibility(View.GONE);
            }

        }

        fragment.playButton.requestFocus();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case com.evrevan.customers2.rebrands.R.id.btnPlay: {
                // For a movie, the stream URL is built from the connection, the stream id and the
                // extension, then passed to PlayerActivity inside a PlayerModel. A null URL shows
                // a toast instead.
                if (vodModel != null) {
                    final String ext = vodModel.extension;
                    final String streamId = vodModel.streamId;

                    final String urlMovie = StreamResolver.buildStreamUrl(connectionInfo,
                            "movie",
                            streamId, ext);

                    if (urlMovie != null) {

                        PlayerModel model = new PlayerModel();
                        model.title = vodModel.title;
                        model.url = urlMovie;

                        Intent intent = new Intent(activity, PlayerActivity.class);
                        intent.putExtra("player_model", model);
                        startActivity(intent);

                    } else {
                        Toast.makeText(activity, "Can't plat this movie.", Toast.LENGTH_LONG).show();
                    }
                } else if (seriesModel != null) {

                    // A series can be played only after seriesInfoModel has been parsed; it is
                    // sent together with the connection info.
                    if (seriesInfoModel != null) {
                        Intent intent = new Intent(activity, SeriesActivity.class);
                        intent.putExtra("seriesInfoModel", seriesInfoModel);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        startActivity(intent);
                    } else {
                        Toast.makeText(activity, com.evrevan.customers2.rebrands.R.string.series_info_unavailable, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }

            case com.evrevan.customers2.rebrands.R.id.btnAdd: {
                // Both models are passed as they stand, with the action "add" or "remove".
                new FavoriteTask(this, vodModel, "add", seriesModel).execute();
                break;
            }

            case com.evrevan.customers2.rebrands.R.id.btnRemove: {
                new FavoriteTask(this, vodModel, "remove", seriesModel).execute();
                break;
            }

            case com.evrevan.customers2.rebrands.R.id.btnTrailer: {
                // Sends the key stored by bindMovieInfo, which is null if no trailer was bound.
                Intent intent = new Intent(activity, YoutubePlayerActivity.class);
                intent.putExtra("youtube_id", trailerKey);
                startActivity(intent);
                break;
            }

            default:
                break;
        }

    }

}
