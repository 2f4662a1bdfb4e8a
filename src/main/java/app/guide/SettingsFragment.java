/*
 * Settings screen with two toggles, subtitles and auto-play, stored in the preferences reached
 * through AppComponent. onCreateView reads both preferences to set the check boxes. Clicking a row
 * flips its preference and then updates the box to match. Each check box also has its own change
 * listener, created with this fragment.
 */
package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public LinearLayout subtitlesRow;
    public LinearLayout autoPlayRow;

    public CheckBox subtitlesBox;
    public CheckBox autoPlayBox;


    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings under "param1" and "param2" in a new fragment's arguments.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout007a, container, false);
        subtitlesRow = view.findViewById(R.id.id01e2);
        autoPlayRow = view.findViewById(R.id.id01f8);
        subtitlesBox = view.findViewById(R.id.id008c);
        autoPlayBox = view.findViewById(R.id.id008d);
        subtitlesRow.setOnClickListener(SettingsFragment.this);
        autoPlayRow.setOnClickListener(SettingsFragment.this);
        // The listeners are attached before the boxes are set from the preferences, so these
        // setChecked calls fire them whenever the stored state differs from the box's current
        // state.
        subtitlesBox.setOnCheckedChangeListener(new SubtitlesCheckListener(this));
        autoPlayBox.setOnCheckedChangeListener(new AutoPlayCheckListener(this));
        if (AppComponent.getInstance().getPreferences().isSubtitlesEnabled()) {
            subtitlesBox.setChecked(true);
        } else {
            subtitlesBox.setChecked(false);
        }

        if (AppComponent.getInstance().getPreferences().isAutoPlayEnabled()) {
            autoPlayBox.setChecked(true);
        } else {
            autoPlayBox.setChecked(false);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id01e2: {
                // Reads the preference, not the box, to choose the new state; setChecked then also
                // fires the box's own change listener.
                if (AppComponent.getInstance().getPreferences().isSubtitlesEnabled()) {
                    AppComponent.getInstance().getPreferences().setSubtitlesEnabled(false);
                    subtitlesBox.setChecked(false);
                } else {
                    AppComponent.getInstance().getPreferences().setSubtitlesEnabled(true);
                    subtitlesBox.setChecked(true);
                }
                break;
            }
            case R.id.id01f8: {
                // Same toggle as the subtitles row, applied to the auto-play preference and box.
                if (AppComponent.getInstance().getPreferences().isAutoPlayEnabled()) {
                    AppComponent.getInstance().getPreferences().setAutoPlayEnabled(false);
                    autoPlayBox.setChecked(false);
                } else {
                    AppComponent.getInstance().getPreferences().setAutoPlayEnabled(true);
                    autoPlayBox.setChecked(true);
                }
                break;
            }
        }
    }
}
