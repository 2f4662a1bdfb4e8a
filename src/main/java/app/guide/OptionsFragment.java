/*
 * Hosts a stream-format picker. onCreateView builds a fixed list of three formats and hands it to
 * a StreamFormatAdapter whose selection goes through a FormatSelectionHandler bound to this
 * fragment. It also wires two buttons: the reset button writes the default format into the stored
 * stream_format preference and rebinds the list, and the close button finishes the hosting
 * activity.
 */
package app.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lets the user pick a stream format and has a button that resets the format to
 * AppConstants.defaultStreamFormat.
 */
public class OptionsFragment extends Fragment implements View.OnClickListener {
    /**
     * The reset button; its clicks reach onClick because this fragment is set as its listener.
     */
    public TextView streamButton;
    public TextView closeButton;
    public TextView titleView;
    public StreamFormatAdapter adapter;
    public ArrayList<String> formats;
    public RecyclerView optionList;
    public Context context;
    public LinearLayout panelLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The activity is captured here and later used for the adapter and layout manager, so
        // onCreate must run before onCreateView, as the fragment lifecycle ensures.
        this.context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("req_tag");
        }
    }

    /**
     * Stores the tag under req_tag in the arguments, where onCreate looks for it.
     */
    public static OptionsFragment newInstance(String tag) {
        OptionsFragment optionsFragment = new OptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("req_tag", tag);
        optionsFragment.setArguments(bundle);
        return optionsFragment;
    }

    @Override // View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id0351) {
            // requireNonNull throws if the fragment is no longer attached to an activity.
            Objects.requireNonNull(getActivity()).finish();
        } else if (id == R.id.id0355) {
            AppPreferences preferences = AppComponent.getInstance().getPreferences();
            String str = AppConstants.defaultStreamFormat;
            preferences.editor.putString("stream_format", str);
            preferences.editor.commit();
            // adapter is only set in onCreateView, so this step relies on the view having been
            // created, which must be true for the button to be clicked at all.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout007e, viewGroup, false);
        this.optionList = view.findViewById(R.id.id0276);
        this.streamButton = (TextView) view.findViewById(R.id.id0355);
        this.closeButton = (TextView) view.findViewById(R.id.id0351);
        this.panelLayout = (LinearLayout) view.findViewById(R.id.id01ef);
        this.titleView = (TextView) view.findViewById(R.id.id035e);
        this.streamButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.formats = new ArrayList<>();
        // The order here sets the row order, with the default format always first.
        this.formats.add(AppConstants.defaultStreamFormat);
        this.formats.add("m3u8");
        this.formats.add("ts");
        // The panel is shown and the title hidden each time the view is built.
        this.panelLayout.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.GONE);
        this.adapter = new StreamFormatAdapter(this.context, this.formats, new FormatSelectionHandler(this));
        this.optionList.setLayoutManager(new LinearLayoutManager(this.context));
        this.optionList.setAdapter(this.adapter);
        return view;
    }
}
