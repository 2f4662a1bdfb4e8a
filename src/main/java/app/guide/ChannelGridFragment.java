/*
 * Shows, in a vertical grid, the channels already played on the host player activity's current
 * connection, and lets the remote's D-pad leave the grid. onCreate takes the connection from the
 * host activity. onCreateView inflates the layout, wires the back and reload buttons and, when a
 * connection exists, starts LoadChannelsTask. That task reads the played channels on a background
 * thread into the shared channels field and passes them to showChannels on the main thread.
 * showChannels builds the adapter and records the selected row in selectedRow, which handleDpadKey
 * reads to decide whether Up moves focus to the back button or closes the fragment.
 */
package app.guide;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.LivePlayerActivity;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;

import java.util.List;

/**
 * Channel grid shown inside LivePlayerActivity; it loads the channels of the current connection
 * that have been played (the history) from the database.
 */
public class ChannelGridFragment extends Fragment implements View.OnClickListener{
    /**
     * Argument keys that onCreate reads; the values it reads are not kept.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Connection taken from the host in onCreate; when it is null, onCreateView starts no load and
     * the grid stays empty.
     */
    public ConnectionInfo session;


    public ProgressBar progressBar;
    public TextView emptyText;
    public LivePlayerActivity hostActivity;
    public LiveVerticalGridView gridView;
    public ImageView backButton;
    public ImageView reloadButton;
    /**
     * Written by LoadChannelsTask on its background thread and read afterwards in onPostExecute on
     * the main thread.
     */
    public List<ChannelEntry> channels;
    public ItemAdapter gridAdapter;

    /**
     * Adapter position of the row the grid last reported as selected. It stays -1 until the first
     * selection, so the first-row check in handleDpadKey fails before then.
     */
    public int selectedRow = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast directly, so this fragment works only when attached to a
        // LivePlayerActivity; any other host fails the cast.
        hostActivity = ((LivePlayerActivity) getActivity());

        session = hostActivity.connectionInfo;


        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout006d, container, false);
        backButton = (ImageView) rootView.findViewById(R.id.id0168);
        reloadButton = (ImageView) rootView.findViewById(R.id.id0169);
        BrowseFrameLayout browseFrameLayout = (BrowseFrameLayout) rootView.findViewById(R.id.id0063);
        gridView = (LiveVerticalGridView) rootView.findViewById(R.id.id026c);
        progressBar = (ProgressBar) rootView.findViewById(R.id.id0262);
        emptyText = (TextView) rootView.findViewById(R.id.id0320);

        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);


        if (session != null) {
            new LoadChannelsTask().execute();
        }

        // Focus is requested at once so that D-pad input lands on the grid even before the
        // channels arrive.
        gridView.requestFocus();

        return rootView;
    }



    @SuppressLint("StaticFieldLeak")
    public class LoadChannelsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows and the empty message hides while a load runs.
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase database = AppDatabase.getInstance(hostActivity);
            // The connection id comes through the static accessor, and the database query is keyed
            // by that id.
            long sourceId = getSession(ChannelGridFragment.this).id;
            channels = database.database.channelDao().getPlayedChannels(sourceId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            getProgressBar(ChannelGridFragment.this).setVisibility(View.GONE);

            // A null or empty result leaves the grid as it is and shows the empty message instead.
            if (channels != null && channels.size() > 0) {
                emptyText.setVisibility(View.GONE);
                showChannels(channels);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id0168: {
                hostActivity.hideCurrentFragment();
                break;
            }
            case R.id.id0169: {
                // The reload button hands this fragment to ChannelRefreshTask; the back button
                // asks the host to hide the fragment.
                new ChannelRefreshTask(this).execute();
                break;
            }
        }
    }

    public final void showChannels(final List<ChannelEntry> list) {

        // A one-element array lets the anonymous selection listener below replace the previously
        // highlighted view, which a final local variable could not do.
        final View[] views = {null};

        // A null or empty list does nothing here; LoadChannelsTask shows the empty message in that
        // case.
        if (list != null && list.size() > 0) {

            gridAdapter = new ItemAdapter(hostActivity, list, hostActivity.selectedChannel, false, new ItemAdapter.ItemListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder, Channel entry, int position) {
                    // Plays the entry from the list that was passed in, at the same position, in
                    // the clicked entry's group.
                    hostActivity.playChannel(list.get(position), entry.groupName);
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder viewHolder, Channel entry, int position) {
                    // gridAdapter is passed so the menu can act on the adapter that backs the
                    // grid.
                    hostActivity.showChannelMenu(viewHolder.itemView, entry, position, gridAdapter);
                }

            });

            // With wrap-around turned off, D-pad movement stops at the first and last rows.
            gridView.setLoop(false);
            gridView.setAdapter(gridAdapter);

            // The host looks up where its selected channel sits in this list. A result of -1 means
            // the channel is absent, and the grid keeps its default position.
            int selectedPostion = hostActivity.indexOfSelectedChannel(list);
            if (selectedPostion != -1) {
                gridView.setSelectedPosition(selectedPostion);
            }

            gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    // Only one row carries the selected state. For example, moving from row 2 to
                    // row 3 first unselects row 2's root layout and then selects row 3's. A null
                    // child leaves both selectedRow and the highlight unchanged.
                    if (child != null) {
                        selectedRow = position;
                        if (views[0] != null) {
                            views[0].setSelected(false);
                        }
                        views[0] = ((ItemAdapter.ItemViewHolder) child).rootLayout;
                        views[0].setSelected(true);
                    }
                }
            });
        }
    }

    /**
     * Returns true when the key is consumed. Up on the first row, while the view with R.id.id019b
     * has focus, moves focus to the back button; any other Up, and every Right, hides the
     * fragment.
     */
    public boolean handleDpadKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (selectedRow == 0 && hostActivity.getCurrentFocus() != null && hostActivity.getCurrentFocus().getId() == R.id.id019b) {
                    backButton.requestFocus();
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                break;
            default:
                return false;
        }

        hostActivity.hideCurrentFragment();
        return true;

    }

    /**
     * Static accessors through which the inner task reaches the fragment's fields.
     */
    public static ProgressBar getProgressBar(ChannelGridFragment channelGridFragment) {
        return channelGridFragment.progressBar;
    }

    public static ConnectionInfo getSession(ChannelGridFragment channelGridFragment) {
        return channelGridFragment.session;
    }


}
