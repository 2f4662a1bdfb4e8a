/*
 * Channel search screen inside LivePlayerActivity. A SearchListener is attached to the search
 * field, and SearchTask queries channels for the current connection on a background thread. It
 * hands the list to showResults, which either fills the result grid or shows an empty message. The
 * fragment reads the activity and its connectionInfo in onCreate, before the view exists. It also
 * keeps the selected grid column so handleUpKey can move focus back to the search field.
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
import com.evrevan.player.rebrands.special_views.SearchEditTextView;

import java.util.List;

public class SearchFragment2 extends Fragment implements View.OnClickListener {
	public ImageView backButton;
	public ImageView clearButton;
	public SearchEditTextView searchEdit;
	public ProgressBar progressBar;
	public LiveVerticalGridView resultsGrid;
	public ItemAdapter resultsAdapter;
	public TextView emptyText;
	public List<ChannelEntry> results;
	/**
	 * Position of the currently selected result in the grid; handleUpKey acts only while it is 0.
	 */
	public int selectedColumn;
	public ConnectionInfo connectionInfo;
	public LivePlayerActivity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the host is a LivePlayerActivity; the cast throws if it is not.
		mainActivity = (LivePlayerActivity) getActivity();
		connectionInfo = mainActivity.connectionInfo;
		if (getArguments() != null) {
			getArguments().getString("param1");
			getArguments().getString("param2");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id0077:
				searchEdit.setText("");
				break;
			// The back button closes this fragment.
			case R.id.id0168:
				mainActivity.hideCurrentFragment();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout006e, container, false);
		backButton = view.findViewById(R.id.id0168);
		searchEdit = view.findViewById(R.id.id00f4);
		clearButton = view.findViewById(R.id.id0077);
		BrowseFrameLayout group = view.findViewById(R.id.id0063);
		resultsGrid = view.findViewById(R.id.id026c);
		progressBar = view.findViewById(R.id.id0262);
		emptyText = view.findViewById(R.id.id0320);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// Without a connection the search field gets neither focus nor a listener, so no search
		// can start.
		if (connectionInfo != null) {
			searchEdit.requestFocus();
			searchEdit.setSearchListener(new SearchListener(this));
		}
		return view;
	}

	/**
	 * Returns true and consumes the key only for D-pad up while the first column is selected and
	 * the focused view has the id checked here. Every other case returns false so the caller
	 * handles the key.
	 */
	public boolean handleUpKey(int keyCode) {
		if (keyCode != KeyEvent.KEYCODE_DPAD_UP || selectedColumn != 0 || mainActivity.getCurrentFocus() == null || mainActivity.getCurrentFocus().getId() != R.id.id019b) {
			return false;
		}
		searchEdit.requestFocus();
		return true;
	}

	public final void showResults(final List<ChannelEntry> channels) {
		// A one-element array lets the anonymous selection listener replace the highlighted title
		// view from inside its callback.
		final View[] views = {null};
		if(channels == null || channels.size() <= 0) {
			resultsGrid.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			return;
		}
		emptyText.setVisibility(View.GONE);
		resultsGrid.setVisibility(View.VISIBLE);
		resultsAdapter = new ItemAdapter(mainActivity, channels, mainActivity.selectedChannel, false, new ItemAdapter.ItemListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder holder, Channel item, int pos) {
				mainActivity.playChannel(channels.get(pos), item.groupName);
			}

			@Override
			public void onItemLongClick(RecyclerView.ViewHolder holder, Channel item, int pos) {
				mainActivity.showChannelMenu(holder.itemView, item, pos, resultsAdapter);
			}
		});
		resultsGrid.setLoop(false);
		resultsGrid.setAdapter(resultsAdapter);
		// Preselects the activity's currently playing channel when it appears in the results. A
		// value of -1 means it is absent, and the grid keeps its default position.
		int ix = mainActivity.indexOfSelectedChannel(channels);
		if(ix != -1) {
			resultsGrid.setSelectedPosition(ix);
		}
		resultsGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
			@Override
			public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
				if (child != null) {
					selectedColumn = position;
					if (views[0] != null) {
						views[0].setSelected(false);
					}
					views[0] = ((ItemAdapter.ItemViewHolder) child).titleView;
					views[0].setSelected(true);
				}
			}
		});
	}

	@SuppressLint("StaticFieldLeak")
	public class SearchTask extends AsyncTask<Void, Void, Void> {
		public String query;

		public SearchTask(String query) {
			this.query = query;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}

		@Override
		public Void doInBackground(Void... params) {
			// Runs on the background thread and stores the list in the results field, which
			// onPostExecute reads on the UI thread. A % is appended to the query text before it is
			// passed to searchChannels.
			results = AppDatabase.getInstance(mainActivity).database.channelDao().searchChannels(connectionInfo.id, query + "%");
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			showResults(results);
		}
	}
}
