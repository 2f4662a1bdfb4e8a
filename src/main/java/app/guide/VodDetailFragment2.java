/*
 * Shows account details for the current connection inside either of two category host activities.
 * onCreate takes the host and its connection info, and onCreateView binds the text views, wires
 * the done and back buttons, and starts DetailLoadTask when connection info exists. bindDetails
 * fills the views from a user record and turns its epoch-second timestamps into readable dates.
 */
package app.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.CategoryActivity;
import com.evrevan.player.rebrands.connect.CategoryMenuActivity;

import java.util.Objects;

public class VodDetailFragment2 extends Fragment implements View.OnClickListener {
    /**
     * This is set only when the host is CategoryMenuActivity or CategoryActivity. bindDetails
     * reads a string through it, so under any other host it stays null.
     */
    public Activity hostActivity;
    public ConnectionInfo connectionInfo;
    public TextView startDateView;
    public TextView statusView;
    public TextView trialView;
    public TextView activeConnectionsView;
    public TextView maxConnectionsView;
    public TextView endDateView;
    public TextView backButton;
    public TextView doneButton;
    public TextView usernameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches copy connectionInfo from the host. Under any other activity it stays null,
        // and onCreateView then skips the detail load.
        if (getActivity() instanceof CategoryMenuActivity) {
            hostActivity = getActivity();
            connectionInfo = ((CategoryMenuActivity) hostActivity).connectionInfo;
        } else if (getActivity() instanceof CategoryActivity) {
            hostActivity = getActivity();
            connectionInfo = ((CategoryActivity) hostActivity).connectionInfo;
        }
        Bundle args = getArguments();
        if (args != null) {
            args.getString("req_tag");
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The done button finishes the whole host activity.
            case R.id.id0351:
                Objects.requireNonNull(getActivity()).finish();
                return;
            case R.id.id0354:
                // The back button acts as the host's back.
                Objects.requireNonNull(getActivity()).onBackPressed();
                return;
            default:
                break;
        }
    }

    /**
     * Stores the tag under "req_tag" in the arguments bundle, which onCreate looks up again.
     */
    public static VodDetailFragment2 newInstance(String param1) {
        VodDetailFragment2 fragment = new VodDetailFragment2();
        Bundle args = new Bundle();
        args.putString("req_tag", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public final void bindDetails(UserInfo userInfo) {
        String endDateDisplay;
        String startDateDisplay;
        // Timestamps arrive as epoch seconds held in strings, and multiplying by 1000 gives
        // milliseconds, so "1000" becomes 1000000. A null value or "N/A" in any letter case skips
        // parsing. Any other non-numeric text makes Long.parseLong throw NumberFormatException.
        if (userInfo.createdAt == null || userInfo.createdAt.equalsIgnoreCase("N/A")) {
            startDateDisplay = hostActivity.getString(R.string.str01bd);
        } else {
            startDateDisplay = DateUtils.formatDate(Long.parseLong(userInfo.createdAt) * 1000, "dd MMM yyyy");
        }
        // The end-date fallback is the literal "N/A", while the start-date fallback comes from a
        // string resource.
        if (userInfo.expDate == null || userInfo.expDate.equalsIgnoreCase("N/A")) {
            endDateDisplay = "N/A";
        } else {
            endDateDisplay = DateUtils.formatDate(Long.parseLong(userInfo.expDate) * 1000, "dd MMM yyyy");
        }
        // The remaining fields go into their views as they are, without any formatting.
        usernameView.setText(userInfo.username);
        statusView.setText(userInfo.status);
        startDateView.setText(startDateDisplay);
        trialView.setText(userInfo.isTrial);
        activeConnectionsView.setText(userInfo.activeConnections);
        maxConnectionsView.setText(userInfo.maxConnections);
        endDateView.setText(endDateDisplay);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout0077, container, false);
        usernameView = view.findViewById(R.id.id038d);
        statusView = view.findViewById(R.id.id0387);
        startDateView = view.findViewById(R.id.id038a);
        trialView = view.findViewById(R.id.id038b);
        endDateView = view.findViewById(R.id.id0389);
        activeConnectionsView = view.findViewById(R.id.id0388);
        maxConnectionsView = view.findViewById(R.id.id038c);
        backButton = view.findViewById(R.id.id0354);
        doneButton = view.findViewById(R.id.id0351);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The load starts only after every view field has been assigned. Without connection info
        // nothing loads, and the views keep what the layout gives them.
        if (connectionInfo != null) {
            new DetailLoadTask(this).execute();
        }
        return view;
    }
}
