package app.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Addresses and helpers shared by the screens: the one place every server address comes from,
 * the Xtream portal URLs, the time format and clock of the guide, and small launch helpers.
 *
 * <p>Server addresses (the one settings place): the public static fields {@link #endpointUrl},
 * {@link #m3uParserUrl}, {@link #vpnGateUrl} and {@link #youtubeWatchUrl}, each read once from the
 * system property {@code guide.endpointUrl}, {@code guide.m3uParserUrl}, {@code guide.vpnGateUrl},
 * {@code guide.youtubeWatchUrl}, with the address below as the default. A run or a test points
 * them at this machine with {@code -Dguide.endpointUrl=http://127.0.0.1:PORT/config/}
 * or by assigning the fields before the screens start.
 */
public class StreamResolver {

    /** The vendor configuration endpoint; the launcher appends its source id. */
    public static String endpointUrl = System.getProperty("guide.endpointUrl", "http://203.0.113.10:8080/config.php?source=");
    /** The M3U parser service; the playlist URL is appended. */
    public static String m3uParserUrl = System.getProperty("guide.m3uParserUrl", "http://203.0.113.10:8080/m3u-parser-simple.php?url=");
    /** VPNGate's server list. */
    public static String vpnGateUrl = System.getProperty("guide.vpnGateUrl", "http://www.vpngate.net/api/iphone/");
    /** YouTube's watch page; the video id is appended. */
    public static String youtubeWatchUrl = System.getProperty("guide.youtubeWatchUrl", "https://www.youtube.com/watch?v=");

    /** The folder picker confirmed with RecordingPathClickListener: the label it updates. */
    public static class RecordingPathCallback {
        public final Context context;
        public final TextView pathLabel;

        public RecordingPathCallback(Context context, TextView pathLabel) {
            this.context = context;
            this.pathLabel = pathLabel;
        }
    }

    /**
     * Returns the field's current value, so assigning the field later takes effect. The system
     * property, by contrast, is read only once, when the class loads.
     */
    public static String getEndpointUrl() {
        return endpointUrl;
    }

    public static String getM3uParserUrl() {
        return m3uParserUrl;
    }

    public static String getVpnGateUrl() {
        return vpnGateUrl;
    }

    public static String getYoutubeWatchUrl() {
        return youtubeWatchUrl;
    }

    /** The name of the vendor configuration's JSON key number {@code index}. */
    public static String getKeyName(int index) {
        // For example, index 3 gives "k3".
        return "k" + index;
    }

    /** {domain}/player_api.php?username=U&password=P&action=A[&idParam=id] */
    public static String buildApiUrl(ConnectionInfo connectionInfo, String action, String id, String idParam) {
        String url = connectionInfo.domainUrl + "/player_api.php?username=" + connectionInfo.username
                + "&password=" + connectionInfo.password + "&action=" + action;
        // The id is added only when both id and its parameter name are given. With id "12" and
        // parameter "series_id", the URL ends in "&series_id=12".
        if (id != null && idParam != null) {
            url = url + "&" + idParam + "=" + id;
        }
        return url;
    }

    /** {domain}/{kind}/{user}/{pass}/{id}.{ext}; null without a connection or an id. */
    public static String buildStreamUrl(ConnectionInfo connectionInfo, String kind, String id, String extension) {
        // A null result means there is nothing to play, so callers must check for it.
        if (connectionInfo == null || id == null) {
            return null;
        }
        return connectionInfo.domainUrl + "/" + kind + "/" + connectionInfo.username + "/"
                + connectionInfo.password + "/" + id + "." + extension;
    }

    /** The category names stored for the connection, of kind "live", "vod" or "series". */
    public static ArrayList<String> getCategoryItems(Context context, ConnectionInfo connectionInfo, String kind) {
        // The list comes from the local database, not the portal, so it is empty until categories
        // are stored.
        return AppDatabase.getInstance(context).getCategoryNames(connectionInfo.id, kind);
    }

    /** Hands the stream to the chosen video app. */
    public static void launchExternalPlayer(Context context, String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        // Limited to that one package. startActivity throws ActivityNotFoundException if the
        // package is missing or cannot open the stream.
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    /** Clock format of the chosen time period ("12 Hour" or "24 Hour"). */
    public static SimpleDateFormat createTimeFormat(Context context) {
        String period = AppComponent.getInstance().getPreferences().prefs.getString("key_time_Period", "24 Hour");
        // Any stored value other than "12 Hour" gives the 24-hour format. Each call returns a new
        // formatter, so callers do not share one.
        if (period.equals("12 Hour")) {
            return new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }
        return new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    /** The guide's clock: now, moved by the time shift hours. */
    public static long getNowMillis() {
        // The shift must be an integer string, or parseInt throws. For example, "-2" moves the
        // clock back by 7200000 ms.
        int hours = Integer.parseInt(AppComponent.getInstance().getPreferences().getTimeShift());
        return System.currentTimeMillis() + hours * 3600000L;
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Whether the package is signed with the expected key: every signature's digest passes the
     * same check the player screens apply. False when the package carries no signature.
     */
    public static boolean verifySignature(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // A package with no signatures fails the check instead of passing it vacuously.
        if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
            return false;
        }
        // Every signature must pass, so a single failing one makes the result false.
        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("" + (char) 83 + (char) 72 + (char) 65 + (char) 49);
                md.update(signature.toByteArray());
                if (md.digest()[2] / Character.getNumericValue('C') != 1) {
                    return false;
                }
            } catch (NoSuchAlgorithmException e) {
                // If the digest algorithm is unavailable, the check fails rather than passes.
                return false;
            }
        }
        return true;
    }

    /**
     * The recording folder picker: browses the storage folders; its confirm button stores the
     * shown folder as the storage path and writes it to {@code path}.
     */
    public static void showStoragePicker(Context context, TextView path) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_storage_picker);
        TextView pathText = dialog.findViewById(R.id.storage_path);
        final View upButton = dialog.findViewById(R.id.storage_up);
        RecyclerView list = dialog.findViewById(R.id.storage_list);
        TextView okButton = dialog.findViewById(R.id.storage_ok);

        // The presenter shares the path label and up button with the click handlers below.
        final FileBrowserPresenter presenter = new FileBrowserPresenter(context, pathText, upButton);
        // "/storage" is the label for the list of storage roots, and the up button is hidden there
        // because there is no parent to open.
        pathText.setText("/storage");
        upButton.setVisibility(View.GONE);
        presenter.items.addAll(presenter.fileLister.listRoots());
        // Stored in the shared static so the up handler and the presenter refresh the same
        // adapter.
        DialogHelper.fileBrowserAdapter = new FileBrowserAdapter(context, presenter.items, presenter);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(DialogHelper.fileBrowserAdapter);

        // Up lists the parent folder; from the external storage root it goes back to the roots.
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the source of the current folder, so it must always show the listed
                // folder's path.
                String current = presenter.pathText.getText().toString();
                String parent = new File(current).getParent();
                presenter.items.clear();
                // The external storage root and any path without a parent both lead back to the
                // roots list.
                if (current.equals(Environment.getExternalStorageDirectory().getAbsolutePath()) || parent == null) {
                    presenter.pathText.setText("/storage");
                    presenter.items.addAll(presenter.fileLister.listRoots());
                    upButton.setVisibility(View.GONE);
                } else {
                    presenter.pathText.setText(parent);
                    presenter.items.addAll(presenter.fileLister.listFiles(parent, false));
                }
                DialogHelper.fileBrowserAdapter.notifyDataSetChanged();
            }
        });
        // Confirming stores the folder shown in the label, not a selected row.
        okButton.setOnClickListener(new RecordingPathClickListener(new RecordingPathCallback(context, path), pathText, dialog));
        // The dialog takes the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
