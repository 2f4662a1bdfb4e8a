/*
 * Shows a home screen of menu tiles plus an expiry date for the connection passed in its
 * arguments, and can reload that connection. onCreate reads the connection and a flag from the
 * arguments. onCreateView builds an ordered label-to-icon map and hands it to a MenuAdapter on the
 * grid. Tile callbacks go through MenuCallbackHost and TileSelectedListener, which both hold this
 * fragment. reloadConnection saves the connection, starts ConnectingActivity with it and finishes
 * the host activity.
 */
package app.guide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.ConnectingActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.evrevan.player.rebrands.special_views.InfoLayout;
import com.evrevan.player.rebrands.special_views.LiveVerticalGridView;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class InfoGridFragment extends Fragment {
    private static final String ARG_PARAM2 = "param2";
    public ConnectionInfo connectionInfo;
    public boolean showHeader;
    public FirebaseRemoteConfig remoteConfig;
    public ProgressDialog progressDialog;
    public Context context;


    public ImageView logoView;
    public LiveVerticalGridView tileGrid;
    public TextView dateView;
    public InfoLayout infoLayout;
    public HashMap<String, Integer> tileIcons;

    public InfoGridFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is kept as the context, which is why reloadConnection can cast it
        // back to Activity to finish it.
        this.context = getActivity();
        if (getArguments() != null) {
            // The same "connectionInfoModel" key is used for the extra that reloadConnection sends
            // to ConnectingActivity.
            this.connectionInfo = getArguments().getParcelable("connectionInfoModel");
            this.showHeader = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout0071, container, false);
        logoView = view.findViewById(R.id.id0208);
        tileGrid = view.findViewById(R.id.id0219);
        dateView = view.findViewById(R.id.id035a);
        infoLayout = view.findViewById(R.id.id0207);
        // Flavour checks ignore case, so "neutroflavour" also hides the logo and shows the info
        // layout.
        if ("NeutroFlavour".equalsIgnoreCase(AppConstants.logoFlavor)) {
            logoView.setVisibility(View.GONE);
        }
        if ("NeutroFlavour".equalsIgnoreCase(AppConstants.infoFlavor)) {
            infoLayout.setVisibility(View.VISIBLE);
        }
        // With no connection the grid gets no adapter and the date text is never set, but the grid
        // still takes focus below.
        if (connectionInfo != null) {
            // A LinkedHashMap keeps insertion order, so the tiles appear as the optional content
            // tiles first, then the four fixed ones.
            tileIcons = new LinkedHashMap<>();
            String contentMode = context.getResources().getString(R.string.str0171);
            // These are substring checks on one resource string. For example, "live,vod" adds the
            // live and vod tiles and skips series.
            if (contentMode.contains("live")) {
                tileIcons.put(context.getString(R.string.str00f1), R.drawable.draw00d8);
            }
            if (contentMode.contains("vod")) {
                tileIcons.put(context.getString(R.string.str00fa), R.drawable.draw0107);
            }
            if (contentMode.contains("series")) {
                tileIcons.put(context.getString(R.string.str00f8), R.drawable.draw0105);
            }


            // These four tiles are added whatever the content mode is. If a label repeats an
            // earlier key, put replaces the icon but keeps the first key's position.
            tileIcons.put(context.getString(R.string.str00f7), R.drawable.draw00f5);
            tileIcons.put(context.getString(R.string.str00f6), R.drawable.draw00e4);
            tileIcons.put(context.getString(R.string.str00f2), R.drawable.draw00db);
            tileIcons.put(context.getString(R.string.str00f0), R.drawable.draw00cc);

            MenuAdapter tileAdapter = new MenuAdapter(context, tileIcons, new MenuCallbackHost(this));
            tileGrid.setOnChildViewHolderSelectedListener(new TileSelectedListener(this));
            tileGrid.setAdapter(tileAdapter);

            String date = null;
            if (SessionStore.expiryDate != null && !SessionStore.expiryDate.equalsIgnoreCase("N/A")) {
                // The stored expiry is treated as seconds and scaled to milliseconds, so "100"
                // becomes 100000. A value that is not a number, and is not "N/A", throws
                // NumberFormatException here.
                long timeStampInMilis = Long.parseLong(SessionStore.expiryDate) * 1000;
                date = DateUtils.formatDate(timeStampInMilis, "dd MMM yyyy");
            } else {
                date = context.getString(R.string.str01bd);
            }
            dateView.setText(date);
        }

        tileGrid.requestFocus();
        return view;
    }



    /** Saves the connection and reloads it through ConnectingActivity, closing this screen. */
    public void reloadConnection() {
        // The connection is written to the database before ConnectingActivity is started with the
        // same object as an extra.
        AppDatabase.getInstance(context).updateConnection(connectionInfo);
        Intent intent = new Intent(context, ConnectingActivity.class);
        intent.putExtra("connectionInfoModel", connectionInfo);
        context.startActivity(intent);
        // The dialog is dismissed only if one was assigned, because the field may still be null.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ((Activity) context).finish();
    }
}
