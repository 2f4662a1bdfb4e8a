/*
 * Drives a TV-style movie browser. onCreate reads the connection info, and onCreateView binds the
 * views and, when that info exists, starts LoadCategoriesTask, which reads categories and their
 * movies from AppDatabase off the main thread and then slides in the category panel. The panel's
 * listeners and FocusSearchListener2 call back into showCategoryPanel and hideCategoryPanel, and
 * populateVodGrid fills a six-column movie grid. A long press opens a menu of installed video
 * apps, and playVod sends a stream URL to the built-in player or to an external app.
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
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.MediaDetailActivity;
import com.evrevan.player.rebrands.connect.PlayerActivity;
import com.evrevan.player.rebrands.connect.VodBrowseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VodListFragment extends Fragment implements View.OnClickListener {
    public VodBrowseActivity activity;
    /**
     * Replaced with a new adapter each time populateVodGrid runs with a non-empty list.
     */
    public ChannelAdapter vodAdapter;
    public TextView titleView;
    public LinearLayout infoPanel;
    public ImageView homeButton;
    public LinearLayout categoryPanel;
    public ImageView searchButton;
    public TextView showListButton;
    public TextView sortButton;
    public TextView emptyText;
    public VerticalGridView categoryGrid;
    public VerticalGridView vodGrid;
    public ProgressBar loadingBar;
    public List<VodModel> vodList;
    public List<VodModel> categories;
    public BrowseFrameLayout focusFrame;
    /**
     * Holds a category name, not an id. It is the key into vodByCategory and is also used to find
     * the highlighted row in the panel; after loading it is set to the first category.
     */
    public String selectedCategory;
    public ConnectionInfo connectionInfo;
    /**
     * Panel slide duration in milliseconds, copied from AppConstants.pageDelayMs in onCreateView;
     * it stays 0 until then.
     */
    public int animDuration;
    /**
     * Maps a category name to its movies. Categories with a null id or with no movie list are left
     * out, so it can hold fewer entries than categories.
     */
    public HashMap<String, List<VodModel>> vodByCategory;
    /**
     * Shared by the sort popup and the long-press menu; each dismisses any open popup before
     * building its own.
     */
    public PopupWindow popupMenu;
    /**
     * -1 means nothing is selected yet. vodFocusIndex is updated by the movie grid's selection
     * listener, and onPanelKey reads both values.
     */
    public int categoryFocusIndex = -1;
    public int vodFocusIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast expects a VodBrowseActivity host; any other host throws ClassCastException
        // here.
        activity = (VodBrowseActivity) getActivity();

        Bundle args = getArguments();
        if (args != null) {
            connectionInfo = args.getParcelable("connectionInfoModel");
            args.getString("vod_type");
        }
    }

    public final void hideCategoryPanel() {
        categoryPanel.getWidth();

        // The movie grid slides back to x=0 while the panel slides left by its own width. The
        // panel is set GONE only when its animation ends, so it stays laid out for the whole
        // slide.
        vodGrid.animate().translationX(0).setDuration(animDuration);
        TranslateAnimation anim = new TranslateAnimation(0, -categoryPanel.getWidth(), 0, 0);

        anim.setDuration(animDuration);
        categoryPanel.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                categoryPanel.setVisibility(View.GONE);
                infoPanel.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public final void showCategoryPanel() {
        // Does nothing until categories has loaded. Each call builds a fresh adapter that
        // highlights selectedCategory.
        if (categories != null) {
            // The width is read before the visibility change below, so it reflects the panel's
            // last layout.
            float panelWidth = categoryPanel.getWidth();

            if (categories != null) {
                ChannelAdapter adapter = new ChannelAdapter(activity, categories, true, selectedCategory,
                        new CategorySelectListener(this));
                categoryGrid.setAdapter(adapter);

                // Linear scan by name: if selectedCategory matches the third entry, selectedIndex
                // becomes 2 and that row is selected. With no match it stays -1, and the grid
                // keeps the adapter's default selection.
                int selectedIndex = -1;

                if (categories != null && selectedCategory != null)
                    for (int j = 0; j < categories.size(); j++)
                        if (categories.get(j).category.equals(selectedCategory)) {
                            selectedIndex = j;
                            break;
                        }

                if (selectedIndex != -1)
                    categoryGrid.setSelectedPosition(selectedIndex);

                // DelayedSelectRunnable is posted to this thread's looper and runs 50 ms later
                // rather than at once.
                new Handler().postDelayed(new DelayedSelectRunnable(this), 50L);
                categoryGrid.setOnChildViewHolderSelectedListener(new GroupSelectionListener2(this, categories));
            }

            TranslateAnimation anim = new TranslateAnimation(-categoryPanel.getWidth(), 0, 0, 0);

            anim.setDuration(animDuration);
            // Only a hidden panel animates in. When it is already visible the grid offset is set
            // at once, so repeated calls don't replay the slide.
            if (categoryPanel.getVisibility() == View.GONE) {
                categoryPanel.startAnimation(anim);
                vodGrid.animate().translationX(panelWidth).setDuration(animDuration);
            } else {
                vodGrid.setTranslationX(panelWidth);
            }

            // Visibility changes right away, so the panel stays visible through the slide-in,
            // whereas hiding waits for the animation to end.
            categoryPanel.setVisibility(View.VISIBLE);
            infoPanel.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Home opens fragment 5 with an empty argument and search opens fragment 4 with
            // "movie", both through the host activity.
            case R.id.id015a:
                activity.showFragment(5, "");
                return;
            case R.id.id0378:
                activity.showFragment(4, "movie");
                return;
            case R.id.id0379:
                showCategoryPanel();
                return;
            case R.id.id037a:
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
                LayoutInflater layoutInflater;
                View pop;
                layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                pop = layoutInflater.inflate(R.layout.layout008a, null);
                RecyclerView recycler_popup = pop.findViewById(R.id.recycler_popup);
                recycler_popup.setLayoutManager(new LinearLayoutManager(activity));

                ArrayList<String> list = new ArrayList<>();
                list.add(activity.getString(R.string.str0184));
                list.add(activity.getString(R.string.str0183));
                list.add(activity.getString(R.string.str0185));
                // A full-screen, focusable popup lists three sort choices. The adapter and
                // SortChoiceListener share the same list object, so a row index refers to the same
                // label in both.
                popupMenu = new PopupWindow(pop, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                PopupListAdapter.ItemClickListener popupItemClickListener = new SortChoiceListener(this, list, true);
                PopupListAdapter adapter = new PopupListAdapter(activity, list, popupItemClickListener);
                recycler_popup.setAdapter(adapter);
                if (popupMenu != null) {
                    popupMenu.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout0081, container, false);
        categoryPanel = view.findViewById(R.id.id01ec);
        homeButton = view.findViewById(R.id.id015a);
        focusFrame = view.findViewById(R.id.id0063);
        LinearLayout btnGroup = view.findViewById(R.id.id037b);
        titleView = view.findViewById(R.id.id0313);
        infoPanel = view.findViewById(R.id.id037c);
        searchButton = view.findViewById(R.id.id0378);
        showListButton = view.findViewById(R.id.id0379);
        sortButton = view.findViewById(R.id.id037a);
        categoryGrid = view.findViewById(R.id.id0272);
        vodGrid = view.findViewById(R.id.id037e);
        loadingBar = view.findViewById(R.id.id0262);
        emptyText = view.findViewById(R.id.id031f);
        RelativeLayout content = view.findViewById(R.id.id0287);
        // Home starts hidden but still gets a click listener.
        homeButton.setVisibility(View.GONE);
        homeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        showListButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        // Focus searches inside the frame reach FocusSearchListener2, which calls
        // hideCategoryPanel or showCategoryPanel on this fragment.
        focusFrame.setOnFocusSearchListener(new FocusSearchListener2(this));
        animDuration = AppConstants.pageDelayMs;

        if (connectionInfo != null) {
            // The label is formatted with the first sort choice, which is also the first row in
            // the sort popup.
            sortButton.setText(String.format(activity.getString(R.string.str01bb), activity.getString(R.string.str0184)));
            new LoadCategoriesTask().execute();
        }
        // The toast appears on every view creation, whether or not connection info is present.
        Toast.makeText(activity, getString(R.string.str0084), Toast.LENGTH_LONG).show();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public boolean onPanelKey(int keyCode, KeyEvent event) {
        // Returning true consumes the key; any other key falls through to false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // D-pad up moves focus from the grids to the buttons above them
                case KeyEvent.KEYCODE_DPAD_UP:
                    // On the grid side, vodFocusIndex < 6 means the first row of the six-column
                    // grid. Position 5 moves up to search, position 6 does not, and -1 also passes
                    // the check.
                    if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getId() == R.id.id01a0 && categoryFocusIndex == 0) {
                        homeButton.requestFocus();
                        return true;
                    } else if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getId() == R.id.id011f && vodFocusIndex < 6) {
                        searchButton.requestFocus();
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * doInBackground writes categories, vodByCategory and selectedCategory straight into the
     * fragment, and onPostExecute then reads them on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            VodListFragment.this.loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // A fresh map is created before the query, so onPostExecute sees a non-null map even
            // when categories comes back null.
            vodByCategory = new HashMap<>();
            categories = AppDatabase.getInstance(activity).getCategories(connectionInfo.id, true);
            if (categories != null) {
                for (int i = 0; i < categories.size(); i++) {
                    VodModel category = categories.get(i);
                    String categoryId = category.categoryId;
                    if (categoryId != null) {
                        // Runs one database query per category that has a non-null id. Results are
                        // keyed by name, so two categories with the same name keep only the later
                        // list.
                        List<VodModel> vods = AppDatabase.getInstance(activity).getVodsByCategory(connectionInfo.id, categoryId);
                        if (vods != null) {
                            vodByCategory.put(category.category, vods);
                        }
                    }
                }
                // Both branches pick the first category, so any non-empty map selects
                // categories.get(0).
                if (vodByCategory.size() > 5) {
                    selectedCategory = categories.get(0).category;
                } else if (vodByCategory.size() > 0) {
                    selectedCategory = categories.get(0).category;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            VodListFragment.this.loadingBar.setVisibility(View.GONE);
            // The panel appears only if at least one category produced a movie list; otherwise the
            // empty text is shown.
            if (VodListFragment.this.vodByCategory.size() > 0) {
                VodListFragment.this.emptyText.setVisibility(View.GONE);
                showCategoryPanel();
            } else {
                VodListFragment.this.emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void populateVodGrid(List<VodModel> list) {
        // A null or empty list hides the grid and shows the empty text. Otherwise each call builds
        // a new adapter and resets the selection to position 0.
        if (list != null && list.size() > 0) {
            emptyText.setVisibility(View.GONE);
            vodGrid.setVisibility(View.VISIBLE);
            vodAdapter = new ChannelAdapter(activity, list, false, selectedCategory, new ChannelAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder, VodModel item, int i) {
                    // Opens MediaDetailActivity with the movie model and the connection info, then
                    // finishes the browse activity, so going back does not return here.
                    Intent intent = new Intent(activity, MediaDetailActivity.class);
                    intent.putExtra("vod_model", item);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder viewHolder, VodModel item, int i) {
                    showMoreMenu(viewHolder.itemView, item, i);
                }
            });
            // onPanelKey's first-row check assumes this same column count of six.
            vodGrid.setNumColumns(6);
            vodGrid.setHorizontalScrollBarEnabled(true);
            vodGrid.setAdapter(vodAdapter);

            vodGrid.setSelectedPosition(0);
            vodGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int i, int i1) {
                    // Records the adapter position of the focused card for onPanelKey.
                    vodFocusIndex = i;
                }
            });
        } else {
            emptyText.setVisibility(View.VISIBLE);
            vodGrid.setVisibility(View.GONE);

        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void showMoreMenu(View view, VodModel vodModel, int position) {
        new AsyncTask<Void, Void, Void>() {
            public List<AppInfo> videoApps;

            @Override
            public Void doInBackground(Void... voids) {
                videoApps = queryVideoApps();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View pop = inflater.inflate(R.layout.layout008a, null);
                RecyclerView recycler_popup = pop.findViewById(R.id.recycler_popup);
                recycler_popup.setLayoutManager(new LinearLayoutManager(activity));
                popupMenu = new PopupWindow(pop, (int) activity.getResources().getDimension(R.dimen.dimen094c), LinearLayout.LayoutParams.WRAP_CONTENT, true);
                ArrayList<String> list = new ArrayList<>();

                list.add(activity.getString(R.string.str00eb));
                if (videoApps != null) {
                    for (int i = 0; i < videoApps.size(); i++) {
                        list.add(videoApps.get(i).packageName);
                    }
                }
                list.add(activity.getString(R.string.str0156));

                // OptionSelectListener gets the same list and the movie, so a row index resolves
                // to the first label, an app package or the last label.
                PopupListAdapter.ItemClickListener popupItemClickListener = new OptionSelectListener(VodListFragment.this, list, vodModel);
                PopupListAdapter adapter = new PopupListAdapter(activity, list, popupItemClickListener);
                recycler_popup.setAdapter(adapter);

                if (popupMenu != null && view != null) {
                    // The menu is anchored to the long-pressed card and shifted right by half its
                    // width and up by half its height. A 200x300 card shifts it 100 px right and
                    // 150 px up.
                    popupMenu.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() / 2);
                }

            }
        }.execute();
    }

    public final ArrayList<AppInfo> queryVideoApps() {
        ArrayList<AppInfo> list = new ArrayList<>();

        PackageManager packageManager = activity.getPackageManager();

        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        videoIntent.setDataAndType(Uri.parse("file://"), "video/*");

        List<ResolveInfo> activityList = packageManager.queryIntentActivities(videoIntent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo app = activityList.get(i);
            AppInfo appInfo = new AppInfo();
            appInfo.label = app.loadLabel(packageManager).toString();
            appInfo.packageName = app.activityInfo.packageName;
            list.add(appInfo);
        }
        return list;
    }

    public final void playVod(VodModel item, String appPackage) {
        if (item != null) {
            // The stream URL is built from the connection info, the type "movie", the stream id
            // and the extension.
            String streamUrl = StreamResolver.buildStreamUrl(connectionInfo, "movie", item.streamId, item.extension);
            if (streamUrl != null) {
                // A null appPackage plays the stream in PlayerActivity through a PlayerModel
                // holding the title and URL; otherwise the URL goes to that external app. A null
                // URL only shows a toast, and a null item does nothing.
                if (appPackage == null) {
                    PlayerModel playerModel = new PlayerModel();
                    playerModel.title = item.title;
                    playerModel.url = streamUrl;
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("player_model", playerModel);
                    startActivity(intent);
                } else {
                    StreamResolver.launchExternalPlayer(activity, appPackage, streamUrl);
                }
            } else {
                Toast.makeText(activity, "Can't plat this movie.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
