/*
 * Shows the video players saved in the database, with a long-press menu to remove one. It can also
 * scan installed apps that can view video and save the one the user taps. The database reads and
 * the app scan run in AsyncTasks, which hand their lists to showPlayersWithMenu or showPlayerList
 * on the main thread. The save and remove tasks write to the database and then reload the saved
 * list. Views are bound in onCreateView, so no task may start before it has run.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.CategoryActivity;
import com.evrevan.player.rebrands.connect.CategoryMenuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a video player app: it lists saved players from the database, or scans
 * installed apps that handle video and saves the chosen one. The host activity must be a
 * CategoryMenuActivity or CategoryActivity, otherwise activity and connectionInfo stay null.
 */
public class PlayerPickerFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public Activity activity;
    public ConnectionInfo connectionInfo;
    public VerticalGridView gridView;
    public AppListAdapter adapter;
    public ProgressBar progressBar;
    public LinearLayout playerButton;
    public TextView emptyText;
    public PopupWindow popupWindow;
    public boolean selectingNew = false;
    /**
     * Must be set before onCreateView. When true, the fragment opens straight into the scan, and
     * saving a pick finishes the host activity instead of returning to the saved list.
     */
    public boolean finishAfterSelect = false;

    public PlayerPickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these two host types supply connectionInfo; any other host leaves connectionInfo null,
        // and then onCreateView loads nothing.
        if (getActivity() instanceof CategoryMenuActivity) {
            activity = getActivity();
            connectionInfo = ((CategoryMenuActivity) activity).connectionInfo;
        } else if (getActivity() instanceof CategoryActivity) {
            activity = getActivity();
            connectionInfo = ((CategoryActivity) activity).connectionInfo;
        }

        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PlayerPickerFragment.
     */
    public static PlayerPickerFragment newInstance(String param1, String param2) {
        PlayerPickerFragment fragment = new PlayerPickerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.layout0075, container, false);
        gridView = rootView.findViewById(R.id.id0271);
        emptyText = rootView.findViewById(R.id.id0321);
        progressBar = rootView.findViewById(R.id.id0262);
        playerButton = rootView.findViewById(R.id.id0198);
        playerButton.setOnClickListener(this);
        // With a null connectionInfo no list is loaded and only the player button works.
        if(connectionInfo!=null) {
            if(finishAfterSelect) {
                scanPlayers();
            }else {
                loadSavedPlayers();
            }
        }
        return rootView;
    }

    public final void loadSavedPlayers(){
        selectingNew = false;
        (new LoadSavedTask()).execute();
    }

    public final void scanPlayers(){
        selectingNew = true;
        (new ScanPlayersTask()).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id0198:
                // Does the same as scanPlayers: the button starts a fresh scan whichever list is
                // showing.
                selectingNew = true;
                (new ScanPlayersTask()).execute();
                break;
        }
    }

    /**
     * Reads every saved player off the main thread. The list is kept in a field so onPostExecute,
     * on the main thread, can pass it to showPlayersWithMenu.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadSavedTask extends AsyncTask<Void, Void, Void> {

        public List<AppInfo> players;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The grid is hidden while loading and the player button takes focus, which leaves the
            // button focused if nothing is saved.
            progressBar.setVisibility(View.VISIBLE);
            playerButton.setVisibility(View.VISIBLE);
            playerButton.requestFocus();
            gridView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase db = AppDatabase.getInstance(activity);
            players = db.database.getPlayerDao().getAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            showPlayersWithMenu(players);
        }
    }

    /**
     * Collects apps that can open video in the background. The list then goes to showPlayerList,
     * where tapping an app saves it.
     */
    @SuppressLint("StaticFieldLeak")
    public class ScanPlayersTask extends AsyncTask<Void, Void, Void>{

        public List<AppInfo> players;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            playerButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();
            gridView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Any exception is dropped. Because scan assigns a new empty list before it touches
            // the PackageManager, players then holds whatever was collected, at worst nothing, and
            // showPlayerList shows its no-player toast.
            try {
                scan();
            }catch (Exception e){}

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            showPlayerList(players);
        }

        public final void scan(){
            players = new ArrayList<>();
            PackageManager pm = activity.getPackageManager();
            // A VIEW intent for a file URI with any video MIME type matches activities that
            // declare they play local video. MATCH_DEFAULT_ONLY keeps only activities that accept
            // the default category.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://"), "video/*");
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
            // An app with several matching activities appears once per activity, because only the
            // label and package name are kept.
            for(int x=0; x<activities.size(); x++){
                ResolveInfo info = activities.get(x);
                AppInfo temp = new AppInfo();
                temp.label = info.loadLabel(pm).toString();
                temp.packageName = info.activityInfo.packageName;
                players.add(temp);
            }
        }
    }

    /**
     * Lists scanned apps in a single column, and a tap saves that app. A null or empty list hides
     * the grid, moves focus to the player button and shows a toast.
     */
    public final void showPlayerList(List<AppInfo> players){
        if(players!=null&&players.size()>0){
            gridView.setVisibility(View.VISIBLE);
            // A local variable, so the adapter field still holds the saved-list adapter.
            AppListAdapter adapter = new AppListAdapter(activity, players, new AppListAdapter.OnItemActionListener() {
                @Override
                public void onItemClick(AppListAdapter.AppViewHolder holder, int position) {
                    savePlayer(players.get(position));
                }

                @Override
                public void onItemLongClick(AppListAdapter.AppViewHolder holder, int position) {

                }

                @Override
                public void onItemFocusChange(AppListAdapter.AppViewHolder holder, int position, boolean hasFocus) {

                }
            });

            gridView.setNumColumns(1);
            gridView.setAdapter(adapter);
        }else {
            gridView.setVisibility(View.GONE);
            playerButton.requestFocus();
            Toast.makeText(activity, "No Player Found.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lists saved players, where only a long press acts: it opens the remove menu for that row.
     * Unlike showPlayerList, an empty list only hides the grid, with no toast and no change to
     * emptyText.
     */
    public final void showPlayersWithMenu(List<AppInfo> players){
        if(players!=null&&players.size()>0){
            gridView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            adapter = new AppListAdapter(activity, players, new AppListAdapter.OnItemActionListener() {
                @Override
                public void onItemClick(AppListAdapter.AppViewHolder holder, int position) {

                }

                @Override
                public void onItemLongClick(AppListAdapter.AppViewHolder holder, int position) {
                    showPlayerMenu(holder.itemView, players, position);
                }

                @Override
                public void onItemFocusChange(AppListAdapter.AppViewHolder holder, int position, boolean hasFocus) {

                }
            });

            gridView.setNumColumns(1);
            gridView.setAdapter(adapter);
        }else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Any open menu is dismissed first, so at most one popup exists. The new popup is created
     * focusable, so D-pad keys go to its list.
     */
    private void showPlayerMenu(View v, List<AppInfo> players, int position){
        if (popupWindow != null)
            popupWindow.dismiss();
        LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout008a, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        int width = (int) activity.getResources().getDimension(R.dimen.dimen094c);
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The option order here is what PlayerChoiceListener compares by label. Only the first
        // option removes the player; the second just closes the menu.
        ArrayList<String> options = new ArrayList<>();
        options.add(activity.getString(R.string.str0083));
        options.add(activity.getString(R.string.str0156));
        PopupListAdapter popupListAdapter = new PopupListAdapter(activity, options, new PlayerChoiceListener(this, options, players, position));
        recyclerView.setAdapter(popupListAdapter);
        if (popupWindow != null && v != null){
            popupWindow.showAsDropDown(v, 0, 0);
        }
    }

    /**
     * Deletes the saved player at position off the main thread, then reloads the saved list so the
     * grid matches the database. position must still be valid in players when the task runs.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removePlayerAt(List<AppInfo> players, int position){
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(activity);
                db.database.getPlayerDao().delete(players.get(position));
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadSavedPlayers();
            }
        }.execute();
    }

    /**
     * Inserts the tapped app off the main thread. Afterwards, it finishes the host activity when
     * finishAfterSelect is set. Otherwise it reloads the saved list, which replaces the scan
     * results in the grid.
     */
    @SuppressLint("StaticFieldLeak")
    public final void savePlayer(AppInfo selected){
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(activity);
                db.database.getPlayerDao().insert(selected);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(finishAfterSelect){
                    activity.finish();
                }else {
                    loadSavedPlayers();
                }
            }
        }.execute();
    }

}
