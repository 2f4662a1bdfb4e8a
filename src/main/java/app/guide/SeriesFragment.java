/*
 * Shows a connection's series in two panes: a category list that slides in from the left, and a
 * six-column grid of series for the chosen category. onCreate reads the connection from the
 * arguments. onCreateView binds the views and starts LoadSeriesTask, which reads categories and
 * series from the database in the background and then calls showCategories. Category selection and
 * clicks are handled by GroupSelectionListener and CategoryClickListener, which both receive this
 * fragment. Clicking a series opens the detail screen and finishes the host. handleKeyDown, when
 * given key events, moves up-key focus from the lists to the top buttons.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.MediaDetailActivity;
import com.evrevan.player.rebrands.connect.VodBrowseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives the clicks of all four buttons bound in onCreateView through its own onClick.
 */
public class SeriesFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate by casting the activity, so the fragment works only inside a
     * VodBrowseActivity.
     */
    public VodBrowseActivity hostActivity;
    /**
     * Null when the arguments lack it, in which case onCreateView loads nothing.
     */
    public ConnectionInfo connectionInfo;
    public ImageView searchButton;
    public TextView showListButton;
    public TextView optionsButton;
    public VerticalGridView categoryGrid;
    public ImageView homeButton;
    public BrowseFrameLayout browseLayout;
    public LinearLayout categoryPanel;
    public TextView titleText;
    public LinearLayout detailPanel;
    public VerticalGridView seriesGrid;
    public ContentAdapter seriesAdapter;
    public ProgressBar loadingBar;
    public TextView emptyText;
    /**
     * Category whose series are shown and highlighted. LoadSeriesTask sets it to the first
     * category's id once any category has series.
     */
    public String selectedCategoryId;
    public List<SeriesModel> categories;
    /**
     * Filled by LoadSeriesTask, which replaces it with a new map on each run.
     */
    public HashMap<String, List<SeriesModel>> seriesByCategory;

    public int selectedRow = -1;
    /**
     * Adapter position last selected in seriesGrid; with six columns, any value below 6 means the
     * first row.
     */
    public int seriesFocusIndex = -1;
    /**
     * Kept so that opening the options again dismisses the earlier popup first.
     */
    public PopupWindow optionsPopup;
    public List<SeriesModel> seriesList;
    /**
     * Slide duration in milliseconds for both panels, copied from AppConstants.pageDelayMs in
     * onCreateView.
     */
    public int animDuration;

    /**
     * Being an inner class, it reads and writes the fragment's fields. doInBackground fills
     * categories, seriesByCategory and selectedCategoryId off the main thread, and onPostExecute
     * reads them on the main thread after that work finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadSeriesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A fresh map is created before anything else, so onPostExecute can read its size even
            // when the database returns no categories.
            seriesByCategory = new HashMap<>();
            categories = AppDatabase.getInstance(hostActivity).getSeriesCategories(connectionInfo.id, true);
            if (categories != null) {
                for (int i = 0; i < categories.size(); i++) {
                    SeriesModel category = categories.get(i);
                    String key = category.categoryId;
                    // Categories without a categoryId get no map entry but stay in categories, so
                    // the category adapter still shows them.
                    if (key != null) {
                        List<SeriesModel> channels = AppDatabase.getInstance(hostActivity).getSeriesByCategory(connectionInfo.id, key);
                        if (channels != null) {
                            // Keyed by categoryId; readers of this map must use categoryId.
                            seriesByCategory.put(category.categoryId, channels);
                        }
                    }
                }
                // Both branches pick categories.get(0), even when that category has no map entry.
                // For example, categories [A with null id, B] with series only under B give a map
                // of size 1 and leave selectedCategoryId null, because it comes from A.
                if (seriesByCategory.size() > 5) {
                    selectedCategoryId = categories.get(0).categoryId;
                } else if (seriesByCategory.size() > 0) {
                    selectedCategoryId = categories.get(0).categoryId;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingBar.setVisibility(View.GONE);
            // An empty map counts as "no content" even when categories is not empty, so the
            // empty text shows instead of the panel.
            if (seriesByCategory.size() > 0) {
                emptyText.setVisibility(View.GONE);
                showCategories();
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = (VodBrowseActivity) getActivity();

        Bundle args = getArguments();
        if (args != null) {
            connectionInfo = args.getParcelable("connectionInfoModel");
            args.getString("vod_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout0081, container, false);

        categoryPanel = view.findViewById(R.id.id01ec);
        homeButton = view.findViewById(R.id.id015a);
        browseLayout = view.findViewById(R.id.id0063);

        LinearLayout titlePanel = view.findViewById(R.id.id037b);
        titleText = view.findViewById(R.id.id0313);
        detailPanel = view.findViewById(R.id.id037c);
        searchButton = view.findViewById(R.id.id0378);
        showListButton = view.findViewById(R.id.id0379);
        optionsButton = view.findViewById(R.id.id037a);
        categoryGrid = view.findViewById(R.id.id0272);
        seriesGrid = view.findViewById(R.id.id037e);
        loadingBar = view.findViewById(R.id.id0262);
        emptyText = view.findViewById(R.id.id031f);

        RelativeLayout leftPanel = view.findViewById(R.id.id0287);

        homeButton.setVisibility(View.GONE);
        homeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        showListButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);

        // Focus searches inside the browse layout are routed through FocusSearchListener, which
        // holds this fragment.
        browseLayout.setOnFocusSearchListener(new FocusSearchListener(this));


        animDuration = AppConstants.pageDelayMs;


        // Loading starts only when a connection is present. The options label is formatted from
        // str01bb with str0184, which is also the first entry of the options menu.
        if (connectionInfo != null) {
            optionsButton.setText(String.format(hostActivity.getString(R.string.str01bb), hostActivity.getString(R.string.str0184)));
            new LoadSeriesTask().execute();
        }

        return view;
    }

    /**
     * Fills seriesGrid with one category's series; null or empty input hides the grid and shows
     * the empty text.
     */
    public final void showSeriesList(List<SeriesModel> seriesList) {

        if (seriesList != null && seriesList.size() > 0) {
            emptyText.setVisibility(View.GONE);
            seriesGrid.setVisibility(View.VISIBLE);

            // A new adapter is built on each call. A clicked series is passed, with the
            // connection, to MediaDetailActivity, and the host is finished, so back does not
            // return here.
            seriesAdapter = new ContentAdapter(hostActivity, seriesList, false,
                    selectedCategoryId, new ContentAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, SeriesModel item, int type) {
                    Intent intent = new Intent(hostActivity, MediaDetailActivity.class);
                    intent.putExtra("series_model", item);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    startActivity(intent);
                    hostActivity.finish();
                }
            });

            // Kept in step with the "seriesFocusIndex < 6" test in handleKeyDown; changing one needs
            // the other.
            seriesGrid.setNumColumns(6);
            seriesGrid.setHorizontalScrollBarEnabled(true);
            seriesGrid.setAdapter(seriesAdapter);
            // Selection starts at the first item whenever a new list is shown.
            seriesGrid.setSelectedPosition(0);

            // Remembers the selected position for the up-key focus handling
            seriesGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(@NonNull RecyclerView parent, @Nullable RecyclerView.ViewHolder child, int position, int subposition) {
                    seriesFocusIndex = position;
                }
            });

        } else {
            emptyText.setVisibility(View.VISIBLE);
            seriesGrid.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the category adapter and slides the category panel in, pushing seriesGrid right by
     * the panel width.
     */
    public final void showCategories() {
        if (categories != null) {
            // If the panel has not been laid out, its width is 0, and then nothing slides or
            // shifts.
            float width = categoryPanel.getWidth();
            if (categories != null) {
                ContentAdapter adapter = new ContentAdapter(hostActivity, categories,
                        true, selectedCategoryId, new CategoryClickListener(this));
                categoryGrid.setAdapter(adapter);

                // Finds the adapter position of selectedCategoryId by a linear scan; for example,
                // a matching id at index 2 selects position 2. When nothing matches, the selection
                // is left unchanged.
                int selectedCategoryIndex = -1;
                if (categories != null && selectedCategoryId != null) {
                    for (int i = 0; i < categories.size(); i++) {
                        SeriesModel category = categories.get(i);
                        if (category.categoryId.equals(selectedCategoryId)) {
                            selectedCategoryIndex = i;
                            break;
                        }
                    }
                }
                if (selectedCategoryIndex != -1) {
                    categoryGrid.setSelectedPosition(selectedCategoryIndex);
                }


                // Posts DelayedSelectRunnable 50 ms later on the calling thread's looper, after
                // the adapter has been set.
                new Handler().postDelayed(new DelayedSelectRunnable(this), 50);

                categoryGrid.setOnChildViewHolderSelectedListener(new GroupSelectionListener(this, categories));
            }
            // Slides in from one panel width to the left. It runs only when the panel was hidden;
            // otherwise the grid jumps straight to its shifted position.
            TranslateAnimation slideOut = new TranslateAnimation(-categoryPanel.getWidth(), 0, 0, 0);
            slideOut.setDuration(animDuration);

            if (categoryPanel.getVisibility() == View.GONE) {
                categoryPanel.startAnimation(slideOut);
                seriesGrid.animate().translationX(width).setDuration(animDuration);
            } else {
                seriesGrid.setTranslationX(width);
            }

            // hideCategories reverses both of these visibility changes when its slide ends.
            categoryPanel.setVisibility(View.VISIBLE);
            detailPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showCategories. The grid moves back to x 0 while the panel slides left by its
     * width, and only when that slide ends is the panel hidden and the detail panel shown.
     */
    public final void hideCategories() {
        float width = categoryPanel.getWidth();

        seriesGrid.animate().translationX(0).setDuration(animDuration);
        TranslateAnimation slide = new TranslateAnimation(0, -categoryPanel.getWidth(), 0, 0);
        slide.setDuration(animDuration);
        categoryPanel.startAnimation(slide);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                categoryPanel.setVisibility(View.GONE);
                detailPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }



    /**
     * Only ACTION_DOWN of DPAD_UP is handled. It returns true when it moves focus, which consumes
     * the key; false leaves the event to default handling. A seriesFocusIndex of -1, before
     * anything has been selected, also counts as the first row.
     */
    public boolean handleKeyDown(int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (hostActivity.getCurrentFocus() != null &&
                        hostActivity.getCurrentFocus().getId() == R.id.id01a0) {
                    if (selectedRow == 0) {
                        homeButton.requestFocus();
                        return true;
                    }
                } else if (hostActivity.getCurrentFocus() != null &&
                        hostActivity.getCurrentFocus().getId() == R.id.id011f) {

                    // Only an item in the first grid row sends up-key focus to searchButton; lower
                    // rows keep normal grid navigation.
                    if (seriesFocusIndex < 6) {
                        searchButton.requestFocus();
                        return true;
                    }
                }
            }
        }

        return false;
    }



    @Override
    public void onClick(View v) {
        // Switches on the ids of the four buttons registered in onCreateView.
        switch (v.getId()) {
            case R.id.id015a: {
                // Home and search both go to the host's showFragment; search passes "series" as
                // its argument.
                hostActivity.showFragment(5, "");
                break;
            }
            case R.id.id0378: {
                hostActivity.showFragment(4, "series");
                break;
            }
            case R.id.id0379: {
                // The show-list button reopens the category panel with the current data and
                // selection.
                showCategories();
                break;
            }
            case R.id.id037a: {

                // Dismissing the previous popup first keeps at most one options popup on screen.
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }

                LayoutInflater popupInflater = (LayoutInflater) hostActivity.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = popupInflater.inflate(R.layout.layout008a, null);
                RecyclerView popupRecyclerView = popupView.findViewById(R.id.recycler_popup);
                popupRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
                // Three options whose texts come from string resources. SortSelectionListener
                // receives this same list together with this fragment.
                ArrayList<String> menus = new ArrayList<>();
                menus.add(hostActivity.getString(R.string.str0184));
                menus.add(hostActivity.getString(R.string.str0183));
                menus.add(hostActivity.getString(R.string.str0185));

                //Specify the length and width through constants
                int width = LinearLayout.LayoutParams.MATCH_PARENT;
                int height = LinearLayout.LayoutParams.MATCH_PARENT;

                // A focusable popup takes key events away from the fragment while it is shown.
                boolean focusable = true;

                //Create a window with our parameters
                optionsPopup = new PopupWindow(popupView, width, height, focusable);

                PopupListAdapter adapter = new PopupListAdapter(hostActivity, menus, new SortSelectionListener(this, menus, true));

                popupRecyclerView.setAdapter(adapter);

                // The popup is never null after the constructor above, so it is always shown,
                // centred in the window of the clicked button.
                if (optionsPopup != null) {
                    optionsPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                }

                break;
            }
        }
    }

}
