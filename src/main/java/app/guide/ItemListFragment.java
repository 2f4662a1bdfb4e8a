/*
 * Loads the current connection's channels on a background thread and shows them in a single-column
 * grid through ItemAdapter2; clicking a row flips that channel's locked flag. onCreate takes the
 * connection from the host when the host is a CategoryMenuActivity or a CategoryActivity, and
 * onCreateView starts LoadItemsTask only if a connection was found. LoadItemsTask passes its
 * result to showItems, whose click listener calls toggleItem through toggleItemFor. toggleItem
 * changes the Channel object held in the adapter's list, stores the new value, and then refreshes
 * the adapter kept in the adapter field.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.CategoryActivity;
import com.evrevan.player.rebrands.connect.CategoryMenuActivity;

import java.util.List;

/**
 * Lists the current connection's channels as a single column where each click toggles the
 * parental lock flag.
 */
public class ItemListFragment extends Fragment {


    public ConnectionInfo session;

    public VerticalGridView gridView;
    public ProgressBar progressBar;
    public TextView emptyText;
    public Activity hostActivity;
    public ItemAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With any other host, hostActivity and session both stay null, so onCreateView starts no
        // load and nothing is shown.
        if (getActivity() instanceof CategoryMenuActivity) {
            hostActivity = getActivity();
            session = ((CategoryMenuActivity) hostActivity).connectionInfo;
        } else if (getActivity() instanceof CategoryActivity) {
            hostActivity = getActivity();
            session = ((CategoryActivity) hostActivity).connectionInfo;
        }

        if (getArguments() != null) {
            // The req_tag argument is read but not kept.
            getArguments().getString("req_tag");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout007b, container, false);

        gridView = (VerticalGridView) rootView.findViewById(R.id.id026b);
        progressBar = (ProgressBar) rootView.findViewById(R.id.id0262);
        emptyText = (TextView) rootView.findViewById(R.id.id031f);

        if (session != null) {
            new LoadItemsTask().execute();
        }

        return rootView;
    }



    public final void showItems(final List<Channel> list) {
        if (list != null && list.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            // The same list goes to the adapter and to the click listener, so the Channel that is
            // toggled is the very object the adapter redraws.
            adapter = new ItemAdapter2(hostActivity, list, true, new ItemAdapter2.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    toggleItemFor(ItemListFragment.this, list.get(position));
                }
            });
            // A single column makes the grid behave as a vertical list.
            gridView.setNumColumns(1);
            gridView.setAdapter(adapter);

        } else {
            gridView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            // Focus moves to the empty message so the screen still has a focused view while the
            // grid is hidden.
            emptyText.requestFocus();
        }
    }

    public static ItemAdapter2 getAdapter(ItemListFragment itemsFragment) {
        return itemsFragment.adapter;
    }

    /**
     * Toggles the lock flag in memory and in the database off the main thread, then redraws
     * the list.
     */
    @SuppressLint("StaticFieldLeak")
    public final void toggleItem(final ListItem item) {
        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... params) {
                // Items that are not a Channel are left unchanged, although the adapter is still
                // refreshed afterwards.
                if (item instanceof Channel) {
                    Channel channel = ((Channel) item);
                    // The flag is flipped in memory before the redraw in onPostExecute, so the new
                    // icon shows. For example, a locked channel becomes unlocked, and false is
                    // stored under this connection's id and the channel's id.
                    if (channel.locked) {
                        channel.locked = false;
                        AppDatabase.getInstance(hostActivity).setChannelLocked(session.id, channel.id, false);
                    } else {
                        channel.locked = true;
                        AppDatabase.getInstance(hostActivity).setChannelLocked(session.id, channel.id, true);
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The null check covers a toggle that finishes before any adapter has been
                // created.
                if (getAdapter(ItemListFragment.this) != null) {
                    getAdapter(ItemListFragment.this).notifyDataSetChanged();
                }

            }
        }.execute();
    }


    @SuppressLint("StaticFieldLeak")
    public class LoadItemsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Result of the load, written in the background and read in onPostExecute.
         */
        public List<Channel> items;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase database = AppDatabase.getInstance(hostActivity);

            // Channels for this connection come from getGroups with false as the second argument.
            // session must be non-null here, which onCreateView ensures before it starts the task.
            items = database.getGroups(session.id, false);


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            getProgressBar(ItemListFragment.this).setVisibility(View.GONE);


            // A null or empty result still reaches showItems, which then hides the grid and shows
            // the empty message.
            showItems(items);
        }
    }

    public static ProgressBar getProgressBar(ItemListFragment fragment) {
        return fragment.progressBar;
    }

    public static void toggleItemFor(ItemListFragment itemsFragment, ListItem item) {
        itemsFragment.toggleItem(item);
    }

}
