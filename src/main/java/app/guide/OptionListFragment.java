package app.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;

import java.util.ArrayList;

public class OptionListFragment extends Fragment implements View.OnClickListener {

    public String tag;
    public RecyclerView recyclerView;
    public OptionAdapter adapter;
    public Context context;

    /**
     * The tag is stored in the fragment's arguments and read back in onCreate.
     */
    public static OptionListFragment newInstance(String str) {
        OptionListFragment fragment = new OptionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("req_tag", str);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = bundle.getString("req_tag");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout007d, container, false);
        recyclerView = view.findViewById(R.id.id02b9);
        // Each known tag fills its own option list; for an unknown tag no adapter is set.
        if (tag != null) {
            ArrayList<String> options = new ArrayList<>();
            if (tag.equals(context.getString(R.string.str0179))) {
                options.add("Normal");
                options.add("Classic");
            } else if (tag.equals(context.getString(R.string.str0039))) {
                options.add("Default");
                options.add("A - Z");
                options.add("Z - A");
            } else if (tag.equals(context.getString(R.string.str0180))) {
                options.add("12 Hour");
                options.add("24 Hour");
            } else if (tag.equals(context.getString(R.string.str017b))) {
                // The time-offset tag lists the values -12 to 11 inclusive, 24 entries. The upper
                // bound is exclusive, so 12 is not listed.
                for (int i = -12; i < 12; i++) {
                    options.add(String.valueOf(i));
                }
            }
            if (options.size() > 0) {
                adapter = new OptionAdapter(context, options, new OptionSelector(OptionListFragment.this, options));
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(adapter);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
