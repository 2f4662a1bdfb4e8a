/*
 * Lets the user choose a time shift value stored under the "time_shift" preference. onCreateView
 * shows the stored value and routes both views' clicks to onClick. Tapping the value opens a
 * drop-down popup that lists -12 to +12 plus one extra entry, and TimeShiftSelectionListener
 * handles the choice and saves it. The reset view writes "0" directly.
 */
package app.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import java.util.ArrayList;

/**
 * Fragment for choosing the time shift offset (-12 to +12).
 */
public class TimeShiftFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate; onClick relies on it for inflating the popup and reading strings.
     */
    public Context context;
    public TextView timeShiftText;
    public TextView resetButton;
    /**
     * The open popup, shared with TimeShiftSelectionListener, which dismisses it after a choice.
     * onClick dismisses an older one before building a new one.
     */
    public PopupWindow popup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout0079, container, false);

        timeShiftText = (TextView) view.findViewById(R.id.id00f6);
        resetButton = (TextView) view.findViewById(R.id.id0355);

        timeShiftText.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        String currentShift = AppComponent.getInstance().getPreferences().getTimeShift();
        timeShiftText.setText(currentShift);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The reset view is handled in the else branch, the value view opens the popup, and clicks
        // on any other view are ignored.
        if (id != R.id.id0355) {
            if (id == R.id.id00f6) {
                if (popup != null) {
                    popup.dismiss();
                }
                
                View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout008a, null);
                RecyclerView list = (RecyclerView) popupView.findViewById(R.id.recycler_popup);
                list.setLayoutManager(new LinearLayoutManager(context));
                // The popup matches the clicked view's width and is focusable.
                popup = new PopupWindow(popupView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                
                final ArrayList<String> options = new ArrayList<>();
                // Produces 25 numeric entries. Positive values get a leading plus, while zero and
                // negatives don't, for example "-3", "0" and "+5". The str0156 entry added after
                // them makes 26 in all.
                for (int i = -12; i <= 12; i++) {
                    String entry = String.valueOf(i);
                    if (i > 0) {
                        entry = StringUtils.concat("+", entry);
                    }
                    options.add(entry);
                }
                options.add(context.getString(R.string.str0156));
                
                list.setAdapter(new PopupListAdapter(context, options, new TimeShiftSelectionListener(this, options)));
                // Index 12 holds "0" because the list starts at -12 at index 0.
                list.smoothScrollToPosition(12); // Center on 0
                
                if (popup != null) {
                    popup.showAsDropDown(v, 0, 0);
                }
            }
        } else {
            // Reset time shift
            AppPreferences prefs = AppComponent.getInstance().getPreferences();
            String val = String.valueOf(0);
            // Writes the same key that TimeShiftSelectionListener writes, so both paths store the
            // shift the same way.
            prefs.editor.putString("time_shift", val);
            prefs.editor.commit();
            timeShiftText.setText(String.valueOf(0));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            String reqTag = getArguments().getString("req_tag");
        }
    }

    /**
     * Creates the fragment with its tag stored under "req_tag" in the arguments.
     */
    public static TimeShiftFragment newInstance(String tag) {
        TimeShiftFragment fragment = new TimeShiftFragment();
        Bundle args = new Bundle();
        args.putString("req_tag", tag);
        // Arguments are passed through the bundle so "req_tag" can be read back in onCreate.
        fragment.setArguments(args);
        return fragment;
    }
}
