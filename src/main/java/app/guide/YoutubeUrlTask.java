package app.guide;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evrevan.player.rebrands.connect.YoutubePlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's own resolver of a trailer's direct media URL: fetches the YouTube watch page given to
 * execute(), reads the player response the page embeds (ytInitialPlayerResponse) and takes the
 * first progressive format that carries a plain "url" (then an adaptive video one). The owner then
 * plays it; when nothing playable is found the owner shows a toast and closes.
 */
public class YoutubeUrlTask extends AsyncTask<String, Void, String> {
    /**
     * Marker searched for in the page text; the player response is the JSON object that follows
     * it.
     */
    public static final String PLAYER_RESPONSE = "ytInitialPlayerResponse";

    public final Context context;
    public final YoutubePlayerActivity owner;

    public YoutubeUrlTask(Context context, YoutubePlayerActivity owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public String doInBackground(String... urls) {
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder().url(urls[0]).get().build();
            Response response = client.newCall(request).execute();
            try {
                // A failed status or missing body counts as nothing playable: null makes
                // onPostExecute show the toast and close the owner.
                if (!response.isSuccessful() || response.body() == null)
                    return null;
                return extractMediaUrl(response.body().string());
            } finally {
                // Runs on every path, including when reading the body or extracting throws.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(String mediaUrl) {
        // The owner may have closed while the page loaded; its views are then left alone.
        if (owner.isFinishing())
            return;
        if (mediaUrl != null) {
            owner.videoUrl = mediaUrl;
            owner.prepareVideo();
        } else {
            owner.loadingIndicator.setVisibility(android.view.View.GONE);
            Toast.makeText(context, "Can't play this trailer.", Toast.LENGTH_LONG).show();
            owner.finish();
        }
    }

    /** The direct media URL in a watch page, or null. */
    public static String extractMediaUrl(String page) throws Exception {
        int start = page.indexOf(PLAYER_RESPONSE);
        if (start < 0)
            return null;
        // Parsing starts at the first brace after the marker, so the tokener sees the object
        // itself and not the text before it.
        start = page.indexOf('{', start);
        if (start < 0)
            return null;
        // nextValue stops after the first complete value, so the rest of the page is never parsed;
        // malformed JSON throws and doInBackground returns null.
        Object value = new JSONTokener(page.substring(start)).nextValue();
        if (!(value instanceof JSONObject))
            return null;
        JSONObject streamingData = ((JSONObject) value).optJSONObject("streamingData");
        if (streamingData == null)
            return null;
        String url = firstUrl(streamingData.optJSONArray("formats"), false);
        // Adaptive formats are tried only when no progressive format has a url.
        return url != null ? url : firstUrl(streamingData.optJSONArray("adaptiveFormats"), true);
    }

    public static String firstUrl(JSONArray formats, boolean videoOnly) {
        if (formats == null)
            return null;
        for (int i = 0; i < formats.length(); i++) {
            JSONObject format = formats.optJSONObject(i);
            // Non-object entries and formats without a plain url are skipped.
            if (format == null || !format.has("url"))
                continue;
            // optString gives "" for a missing mimeType, so such a format is skipped when
            // videoOnly.
            if (videoOnly && !format.optString("mimeType").startsWith("video/"))
                continue;
            return format.optString("url");
        }
        return null;
    }
}
