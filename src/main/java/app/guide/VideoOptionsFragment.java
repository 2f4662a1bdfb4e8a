/*
 * Drives the series screen inside a SeriesActivity: a season grid, the episode grid for a chosen
 * season, and a popup of playback choices. onCreate takes the activity and its connection info,
 * and onCreateView reads activity.seriesInfo and fills the season grid. It also installs selection
 * listeners that call back into this fragment. loadEpisodes needs seriesInfo, so onCreateView must
 * have run before it. showOptionsPopup finds installed video apps off the main thread and offers
 * them alongside a built-in choice. openPlayer builds the stream URL and starts either
 * PlayerActivity or the chosen external package.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.PlayerActivity;
import com.evrevan.player.rebrands.connect.SeriesActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoOptionsFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the popup showOptionsPopup last opened, so the next call can dismiss it.
     */
    public PopupWindow optionsPopup;
    public SeriesActivity activity;
    public View rootView;
    public TextView seriesTitle;
    public ImageView closeButton;
    public TextView emptyText;
    public VerticalGridView seasonGrid;
    public VerticalGridView episodeGrid;

    /**
     * Read once in onCreate; openPlayer uses it to build stream URLs, so a later reassignment on
     * the activity is not seen.
     */
    public ConnectionInfo connectionInfo;
    /**
     * Set in onCreateView. loadEpisodes reads its episodes list without a null check.
     */
    public ProgramRepository seriesInfo;

    public VideoOptionsFragment() {
        // Required empty public constructor
    }

    // Static entry points used by the fragment's listeners
    public static void startPlayer(VideoOptionsFragment fragment, ProgramRepository.Episode episode, String packageName)
    {
        // A null packageName selects the in-app player.
        fragment.openPlayer(episode, packageName);
    }

    public static void showOptions(VideoOptionsFragment fragment, View anchor, ProgramRepository.Episode episode, int position)
    {
        fragment.showOptionsPopup(anchor, episode, position);
    }

    /**
     * Runs the package query on the caller's thread; showOptionsPopup calls it from doInBackground
     * so the query stays off the main thread.
     */
    public static ArrayList<AppInfo> loadVideoApps(VideoOptionsFragment fragment)
    {
        return fragment.findVideoApps();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a SeriesActivity and throws ClassCastException
        // otherwise.
        activity = (SeriesActivity)getActivity();
        connectionInfo = this.activity.connectionInfo;

        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the close button uses this listener, and it ends the whole activity, not just the
        // fragment.
        if (view.getId() == R.id.id0156)
            activity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout0074, container, false);
        LinearLayout menuPanel = view.findViewById(R.id.id01ec);
        closeButton = view.findViewById(R.id.id0156);
        BrowseFrameLayout frameLayout = view.findViewById(R.id.id0063);
        LinearLayout backDrop = view.findViewById(R.id.id037b);
        seriesTitle = view.findViewById(R.id.id0328);
        seasonGrid = view.findViewById(R.id.id0274);
        episodeGrid = view.findViewById(R.id.id00eb);
        ProgressBar progressBar = view.findViewById(R.id.id0262);
        emptyText = view.findViewById(R.id.id031f);

        closeButton.setOnClickListener(this);

        // If seriesInfo or its seasons are null, the season grid gets no adapter and no season can
        // be picked. The title is still set whenever seriesInfo exists.
        seriesInfo = this.activity.seriesInfo;

        if (seriesInfo != null)
        {
            ArrayList<ProgramRepository.Season> seasons = seriesInfo.seasons;

            if (seasons != null)
            {
                SeasonAdapter seasonAdapter = new SeasonAdapter(this.activity, seasons,
                        new EpisodeSelectListener(this));

                seasonGrid.setAdapter(seasonAdapter);

                // The selection listener gets the same seasons list as the adapter, so a grid
                // position maps to the same Season.
                OnChildViewHolderSelectedListener seasonListener = new SeasonSelectedListener(VideoOptionsFragment.this, seasons);
                seasonGrid.setOnChildViewHolderSelectedListener(seasonListener);
            }

            seriesTitle.setText(seriesInfo.title);
        }

        // Shown on every view creation, including recreation after a configuration change.
        Toast.makeText(this.activity, getString(R.string.str0084), Toast.LENGTH_LONG).show();

        return view;
    }

    public final void loadEpisodes(ProgramRepository.Season season)
    {
        if (season != null)
        {
            ArrayList<ProgramRepository.Episode> episodes = new ArrayList<>();

            // Matching uses equals on the season numbers. For example, episodes with season
            // numbers "1", "2", "1" and a chosen season "1" keep the first and third, in their
            // original order.
            for (int i = 0; i < seriesInfo.episodes.size(); i++)
            {
                ProgramRepository.Episode episode = seriesInfo.episodes.get(i);

                if (episode.seasonNumber.equals(season.number))
                    episodes.add(episode);
            }

            // With no matching episodes the grid is hidden and the empty text shown; a later
            // season with episodes shows the grid again.
            if (episodes.size() > 0)
            {
                emptyText.setVisibility(View.GONE);
                episodeGrid.setVisibility(View.VISIBLE);
                ProgramCardAdapter episodeAdapter = new ProgramCardAdapter(this.activity,
                        episodes, new EpisodeClickHandler(this));

                episodeGrid.setAdapter(episodeAdapter);
                episodeGrid.setSelectedPosition(0);

                OnChildViewHolderSelectedListener episodeListener = new EpisodeSelectedListener(VideoOptionsFragment.this);
                episodeGrid.setOnChildViewHolderSelectedListener(episodeListener);
            }
            else
            {
                emptyText.setVisibility(View.VISIBLE);
                episodeGrid.setVisibility(View.GONE);
            }
        }
    }

    public final void openPlayer(ProgramRepository.Episode episode, String packageName)
    {
        if (episode != null)
        {
            // A null URL means playback cannot start, and leads to the toast below. A null episode
            // does nothing at all.
            String streamUrl = StreamResolver.buildStreamUrl(connectionInfo, "series", episode.id, episode.extension);

            if (streamUrl != null)
            {
                if (packageName == null)
                {
                    // The built-in path passes title and URL to PlayerActivity in a PlayerModel
                    // under "player_model". Otherwise StreamResolver hands the URL to the named
                    // package.
                    PlayerModel model = new PlayerModel();
                    model.title = episode.title;
                    model.url = streamUrl;

                    Intent intent = new Intent(this.activity, PlayerActivity.class);
                    intent.putExtra("player_model", model);
                    startActivity(intent);
                }
                else
                    StreamResolver.launchExternalPlayer(this.activity, packageName, streamUrl);
            }
            else
                Toast.makeText(this.activity, "Can't plat this movie.", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void showOptionsPopup(final View anchor, final ProgramRepository.Episode episode, int position)
    {
        // The app query runs in doInBackground, and onPostExecute builds the popup on the main
        // thread.
        new AsyncTask<Void,Void,Void>() {
            List<AppInfo> apps;

            @Override
            public Void doInBackground(Void... voids)
            {
                apps = loadVideoApps(VideoOptionsFragment.this);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);

                if (optionsPopup != null)
                    optionsPopup.dismiss();

                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.layout008a, null);
                RecyclerView recyclerView = layout.findViewById(R.id.recycler_popup);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));

                int width = (int)activity.getResources().getDimension(R.dimen.dimen094c);
                // focusable true lets the popup take key input.
                optionsPopup = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                // Rows are one fixed entry, then each app's package name, then a closing entry.
                // Two apps give four rows, and no apps give two. OptionClickHandler gets this same
                // list and the episode to resolve a tapped row.
                ArrayList<String> optionItems = new ArrayList<>();
                optionItems.add(activity.getString(R.string.str00eb));

                if (apps != null)
                {
                    for (int i = 0; i < apps.size(); i++)
                        optionItems.add(apps.get(i).packageName);
                }

                optionItems.add(activity.getString(R.string.str0156));

                recyclerView.setAdapter(new PopupListAdapter(activity, optionItems, new OptionClickHandler(VideoOptionsFragment.this, optionItems, episode)));

                // Displaying the popup at the specified location, + offset.

                if (optionsPopup != null && anchor != null) {
                    // The popup starts halfway across the anchor and is raised by half its height.
                    // An anchor of 200×100 px gives offsets (100, -50).
                    optionsPopup.showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight() / 2);
                }
            }
        }.execute();
    }

    /**
     * Asks PackageManager for activities that handle ACTION_VIEW with a video MIME type and a file
     * URI, keeping only those that accept the default category. Each match becomes an AppInfo
     * holding its label and package. A package with several matching activities appears once per
     * activity, and no matches give an empty list.
     */
    public final ArrayList<AppInfo> findVideoApps()
    {
        ArrayList<AppInfo> appInfoList = new ArrayList<>();
        PackageManager manager = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://"),"video/*");
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

        for (int i = 0; i < infos.size(); i++)
        {
            ResolveInfo info = infos.get(i);
            AppInfo appInfo = new AppInfo();
            appInfo.label = info.loadLabel(manager).toString();
            appInfo.packageName = info.activityInfo.packageName;
            appInfoList.add(appInfo);
        }

        return appInfoList;
    }
}
