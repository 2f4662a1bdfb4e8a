/*
 * Shows a static about screen: it inflates a layout, fills two text views with a localized label
 * followed by a fixed value, and hides a hint area when ActiveServer.hintsEnabled is false. The
 * context is captured in onCreate, which the fragment lifecycle runs before onCreateView reads it.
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

import com.evrevan.customers2.rebrands.R;

public class AboutFragment extends Fragment implements View.OnClickListener {
	public TextView versionText;
	public TextView buildText;
	public Context context;
	public LinearLayout hintLayout;

	/**
	 * Stores the given string under the "req_tag" argument key, so it is kept along with the
	 * fragment's other arguments when the fragment is recreated.
	 */
	public static AboutFragment newInstance(String str) {
		AboutFragment aboutFragment = new AboutFragment();
		Bundle bundle = new Bundle();
		bundle.putString("req_tag", str);
		aboutFragment.setArguments(bundle);
		return aboutFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout0068, container, false);
		versionText = view.findViewById(R.id.id0330);
		buildText = view.findViewById(R.id.id0332);
		hintLayout = view.findViewById(R.id.id01f7);
		// The label string is joined to a literal, so the value shown is fixed text and is not
		// read from package metadata.
		versionText.setText(context.getString(R.string.str01c8) + "18");
		buildText.setText(context.getString(R.string.str01c9) + "3.8");
		if (!ActiveServer.hintsEnabled) {
			hintLayout.setVisibility(View.GONE);
		}
		return view;
	}
}
