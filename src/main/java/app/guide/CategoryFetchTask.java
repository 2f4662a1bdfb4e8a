/*
 * Fetches a portal's movie and series category lists off the main thread, with one HTTP GET per
 * player API action on a single OkHttp client. Each category's id is appended to the shared
 * itemKeys list, and its name goes to the list for its kind, so the caller's lists fill in place.
 * A failed request or bad JSON only logs a warning, and the other kind is still fetched.
 */
package app.guide;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Run by ConnectingActivity before a portal's live reload: fetches the portal's movie and series
 * categories. Their ids go to itemKeys (a live entry filed under one of them is a movie or a
 * series, not a channel, and ConnectingActivity.saveItems removes it after the reload), their
 * names to movieNames and seriesNames.
 */
public class CategoryFetchTask extends AsyncTask<Void, Void, Void> {
    public static final String TAG = "CategoryFetchTask";

    public final Context context;
    public final ConnectionInfo connectionInfo;
    public final ArrayList<String> itemKeys;
    public final ArrayList<String> movieNames;
    public final ArrayList<String> seriesNames;

    public CategoryFetchTask(Context context, ConnectionInfo connectionInfo, ArrayList<String> itemKeys, ArrayList<String> movieNames, ArrayList<String> seriesNames) {
        this.context = context;
        this.connectionInfo = connectionInfo;
        this.itemKeys = itemKeys;
        this.movieNames = movieNames;
        this.seriesNames = seriesNames;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // A call can wait up to three minutes to connect and up to three minutes per read before
        // it fails into the catch in fetch.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(3L, TimeUnit.MINUTES)
                .readTimeout(3L, TimeUnit.MINUTES)
                .build();
        // Both calls append to the same itemKeys, so movie ids come before series ids there.
        fetch(client, "get_vod_categories", movieNames);
        fetch(client, "get_series_categories", seriesNames);
        return null;
    }

    public void fetch(OkHttpClient client, String action, ArrayList<String> names) {
        String url = StreamResolver.buildApiUrl(connectionInfo, action, null, null);
        try {
            Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
            try {
                // A non-200 code or a missing body adds nothing, and the finally still closes the
                // response.
                if (response.code() != 200 || response.body() == null) {
                    Log.w(TAG, action + ": HTTP " + response.code());
                    return;
                }
                JSONArray categories = new JSONArray(response.body().string());
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    // getString throws when category_id is absent, which ends the loop, but
                    // entries already added stay in both lists. A missing name does not stop the
                    // loop.
                    itemKeys.add(category.getString("category_id"));
                    names.add(category.optString("category_name"));
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Log.w(TAG, action + " not loaded", e);
        }
    }
}
