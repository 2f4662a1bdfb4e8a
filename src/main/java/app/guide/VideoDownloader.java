/*
 * Downloads a remote file, either whole or, for an HLS playlist, as segments appended one by one
 * into a single .mp4 file. The constructor checks its input and calls checkPermissions, which
 * either requests storage write permission, answered through onPermissionResult, or calls
 * beginDownload directly. A whole-file download runs one FileDownloadTask behind a progress dialog
 * and passes the finished file to installApk. A playlist download runs HlsPlaylistTask, which
 * follows a master playlist to its highest-bandwidth variant and then starts one FileDownloadTask
 * per segment. The fields url, fileName, playlistLines, downloadTask and segmentFailed carry state
 * between these steps, and outcomes reach the caller through the DownloadListener.
 */
package app.guide;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.fof.android.vlcplayer.R;
import com.evrevan.player.rebrands.AppComponent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoDownloader {
    /**
     * The permissions checked and requested before any download; the array holds one entry, so
     * onPermissionResult sees at most one result.
     */
    public static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public Dialog progressDialog;
    public String url;
    public String fileName;
    public boolean isHls;
    public DownloadListener callback;
    public FileDownloadTask downloadTask;
    public Context context;
    public List<String> playlistLines;
    /**
     * Set once any HLS segment task ends without result 1 and never cleared, so one failed segment
     * makes the whole download fail.
     */
    public boolean segmentFailed;

    public VideoDownloader(Context context, String url, boolean isHls, String fileName, int position, DownloadListener callback) {
        this.context = context;
        this.url = url;
        this.isHls = isHls;
        this.fileName = fileName;
        this.callback = callback;
        if (this.context != null && this.url != null && !this.url.equalsIgnoreCase("") && (this.url.contains("http://") || this.url.contains("https://"))) {
            checkPermissions();
        }
    }

    public final void checkPermissions() {
        boolean denied = false;
        // Before Android 6.0 (API 23) permissions are granted at install time, so denied stays
        // false and the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p: storagePermissions) {
                int r = ContextCompat.checkSelfPermission(context, p);
                if (r != PackageManager.PERMISSION_GRANTED) {
                    denied = true;
                    break;
                }
            }
        }
        if (denied) {
            List<String> needed = new ArrayList<>();
            for (String p: storagePermissions) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
                    if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                        needed.add(p);
                    }
                }
            }
            // The context must be an Activity here, because the request is made through it; code
            // 1001 is the value onPermissionResult matches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
                ((Activity)context).requestPermissions(needed.toArray(new String[needed.size()]), 1001);
            }
        } else {
            beginDownload();
        }
    }

    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 1001) {
            // Each granted result starts the download; the first refusal instead shows a
            // non-cancelable dialog whose yes and no buttons go to PermissionDialogCallback, and
            // the loop stops there.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    beginDownload();
                } else {
                    final PermissionDialogCallback permissionCallback = new PermissionDialogCallback(this);
                    final Dialog dialog = new Dialog(context, com.evrevan.customers2.rebrands.R.style.ThemeDialog);
                    dialog.setCancelable(false);
                    dialog.setContentView(com.evrevan.customers2.rebrands.R.layout.layout005e);
                    TextView headerTextView = (TextView) dialog.findViewById(com.evrevan.customers2.rebrands.R.id.id031d);
                    TextView yesButton = (TextView) dialog.findViewById(com.evrevan.customers2.rebrands.R.id.id0070);
                    TextView noButton = (TextView) dialog.findViewById(com.evrevan.customers2.rebrands.R.id.id007b);
                    yesButton.setOnClickListener(new PermissionYesClickListener(permissionCallback, dialog));
                    noButton.setOnClickListener(new PermissionNoClickListener(permissionCallback, dialog));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    break;
                }
            }
        }
    }

    public void beginDownload() {
        if (isHls) {
            // Only a URL naming an m3u8 playlist is read as one; other HLS URLs are downloaded
            // directly as a single file with no progress views.
            if (this.url != null && this.url.contains("m3u8")) { // m3u8 is m3u UTF-8
                File f = new File(AppComponent.getInstance().getPreferences().getStoragePath());
                // Keeps an earlier recording: "movie" becomes "movie.mp4" when no such file exists
                // in the storage path, and "movie_<current millis>.mp4" when it does, since
                // segments are later appended to this file.
                if (new File(f + "/" + this.fileName + ".mp4").exists()) {
                    this.fileName = this.fileName + "_" + System.currentTimeMillis() + ".mp4";
                } else {
                    this.fileName = this.fileName + ".mp4";
                }
                // A fresh line list for the playlist task, which fills it off the main thread and
                // reads it in onPostExecute.
                this.playlistLines = new ArrayList<>();
                HlsPlaylistTask playlistTask = new HlsPlaylistTask();
                playlistTask.execute();
            } else {
                startDownload(null, null);
            }
        } else {
            // Cancel dismisses the dialog and cancels the running task, which leads to onCancelled
            // and the listener's onDownloadFailed.
            final ProgressDialogListener downloadDialogCallback = new ProgressDialogListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    downloadTask.cancel(true);
                }
            };
            this.progressDialog = new Dialog(this.context, com.evrevan.customers2.rebrands.R.style.ThemeDialog);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(com.evrevan.customers2.rebrands.R.layout.layout0060);
            ProgressBar mProgressBar = (ProgressBar) progressDialog.findViewById(com.evrevan.customers2.rebrands.R.id.id0257);
            TextView progressTextView = (TextView) progressDialog.findViewById(com.evrevan.customers2.rebrands.R.id.id0325);
            TextView noButton = (TextView) progressDialog.findViewById(R.id.btn_cancel);
            // The task is created before the dialog is shown; it receives the dialog so
            // onPostExecute can dismiss it, plus the views for percentage updates.
            startDownload(mProgressBar, progressTextView);
            noButton.setOnClickListener(new ProgressCancelClickListener(downloadDialogCallback, progressDialog));
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            progressDialog.show();
        }
    }

    public final void startDownload(ProgressBar mProgressBar, TextView progressTextView) {
        // Each call replaces downloadTask, so after several calls it refers to the newest task,
        // which FileDownloadTask.onPostExecute uses to find the last HLS segment; the HLS paths
        // never create progressDialog.
        downloadTask = new FileDownloadTask(context, progressDialog, mProgressBar, progressTextView);
        downloadTask.execute(url);
    }

    @SuppressLint("StaticFieldLeak")
    public class FileDownloadTask extends AsyncTask<String, String, String> {
        public ProgressBar progressBar;
        public TextView progressText;
        public Context context;
        public File outputFile;
        public Dialog dialog;
        public OutputStream outputStream;
        public int bytesRead;
        public String storageDir;
        public String outputName;
        public int result = 0;

        public FileDownloadTask(Context ctx, Dialog dialog, ProgressBar progressBar, TextView progressText) {
            this.progressBar = progressBar;
            this.progressText = progressText;
            this.context = ctx;
            this.dialog = dialog;
            // Yields "/" followed by the app name, later appended to the external storage root for
            // whole-file downloads.
            this.storageDir = StringUtils.newBuilder("/")
                    .append(context.getString(R.string.app_name)).toString();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (this.progressBar != null) {
                this.progressBar.setProgress(0);
            }
            if (this.progressText != null) {
                this.progressText.setText(" 0%");
            }
        }

        @Override
        public String doInBackground(String... params) {
            if (!isCancelled()) {
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(params[0]);
                    requestBuilder.get();
                    Request request = requestBuilder.build();
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    // Three-minute timeouts for connect, read and write; a timeout ends in a catch
                    // below with result 0.
                    clientBuilder.connectTimeout(3L, TimeUnit.MINUTES);
                    clientBuilder.readTimeout(3L, TimeUnit.MINUTES);
                    clientBuilder.writeTimeout(3L, TimeUnit.MINUTES);
                    // try-with-resources closes the response; only a 200 reply with a body is
                    // written, and any other status leaves result at 0.
                    try (Response reply = clientBuilder.build().newCall(request).execute()) {
                            if (reply.body() != null) {
                                if (reply.code() == 200) {
                                    // contentLength is -1 when the server sends no size; the
                                    // progress code below depends on that value.
                                    long totalSize = reply.body().contentLength();
                                    InputStream is = new BufferedInputStream(reply.body().byteStream(), 8192);
                                    byte buffer[] = new byte[1024];
                                    long total = 0;
                                    String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + storageDir;
                                    try {
                                        // HLS segments go to the storage path from the preferences
                                        // instead of the external directory; mkdir below creates
                                        // only the last missing directory level.
                                        if (isHls) {
                                            downloadDir = AppComponent.getInstance().getPreferences().getStoragePath();
                                        }
                                        File f = new File(downloadDir);
                                        if (!f.exists()) {
                                            f.mkdir();
                                        }
                                        if (isHls) {
                                            outputName = fileName;
                                        } else {
                                            // A whole-file download is named after the last URL
                                            // path segment, e.g. ".../files/app.apk?x=1" gives
                                            // "app.apk"; a URL with no path segment makes
                                            // requireNonNull throw, giving result 0.
                                            outputName = Objects.requireNonNull(Uri.parse(params[0].toString()).getLastPathSegment()).trim();
                                        }
                                        // Directories under the emulated shared storage are
                                        // written as plain files; any other location goes through
                                        // the Storage Access Framework tree saved in the
                                        // preferences.
                                        if (f.getAbsolutePath().contains("emulated")) {
                                            outputFile = new File(f + "/" + outputName);
                                            String basePath = f.getCanonicalPath() + File.separator;
                                            // Rejects names that resolve outside the directory,
                                            // e.g. "../x.mp4"; the IOException lands in the catch
                                            // below and sets result 0.
                                            if (!outputFile.getCanonicalPath().startsWith(basePath)) {
                                                throw new IOException("Invalid file name: " + outputName);
                                            }
                                            // HLS segments are appended to one file; only a
                                            // whole-file download replaces an older copy.
                                            if (!isHls && outputFile.exists()) {
                                                outputFile.delete();
                                            }
                                            // The append flag equals whether the file exists, so
                                            // later HLS segments extend the file the first one
                                            // created.
                                            outputStream = new FileOutputStream(outputFile.getAbsolutePath(), outputFile.exists());
                                        } else {
                                            String downloadTreeUri = AppComponent.getInstance().getPreferences().getStorageUri();
                                            DocumentFile safDocument = DocumentFile.fromTreeUri(this.context, Uri.parse(downloadTreeUri));
                                            try {
                                                // A new document of type video/MP2T is created per
                                                // task; any failure here leaves outputStream null,
                                                // which yields result 0.
                                                DocumentFile document = safDocument.createFile("video/MP2T", outputName);
                                                if (document != null) {
                                                    ContentResolver resolver = this.context.getContentResolver();
                                                    outputStream = resolver.openOutputStream(document.getUri());
                                                }
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        if (outputStream != null) {
                                            while ((bytesRead = is.read(buffer)) != -1) {
                                                total += bytesRead;
                                                if (totalSize != -1) {
                                                    // Percent is computed in long arithmetic before the
                                                    // cast, e.g. 512000 of 2048000 bytes gives "25"; an
                                                    // unknown size publishes an empty string instead.
                                                    publishProgress("" + (int) ((total * 100) / totalSize));
                                                } else {
                                                    publishProgress("");
                                                }
                                                outputStream.write(buffer, 0, bytesRead);
                                            }
                                            outputStream.flush();
                                            outputStream.close();
                                            is.close();
                                            // result carries the task's outcome, because
                                            // doInBackground returns null on every path and
                                            // onPostExecute reads this field.
                                            result = 1;
                                        } else {
                                            result = 0;
                                        }
                                    } catch (Exception ex) {
                                        // Any read or write error gives result 0, and the finally
                                        // block still closes the output.
                                        result = 0;
                                    } finally {
                                        if (outputStream != null) {
                                            outputStream.close();
                                        }
                                    }
                                } else {
                                    result = 0;
                                }
                            }
                    } catch (Exception ex) {
                        result = 0;
                    }

                } catch (Exception e) {
                    result = 0;
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String[] message) {
            if (this.context != null) {
                // An empty message means the size is unknown: the bar turns indeterminate and the
                // percentage text is hidden, which happens only when both views exist.
                if (!message[0].equalsIgnoreCase("")) {
                    if (this.progressBar != null) {
                        this.progressBar.setProgress(Integer.parseInt(message[0]));
                    }
                    if (this.progressText != null) {
                        try {
                            this.progressText.setText(Integer.parseInt(message[0]) + "%");
                        } catch (Exception ex) {

                        }
                    }
                } else {
                    if (this.progressBar != null && this.progressText != null) {
                        this.progressBar.setIndeterminate(true);
                        this.progressText.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onCancelled(String s) {
            // A cancelled task reports failure to the listener without a toast; onPostExecute does
            // not run for it.
            if (this.context != null && callback != null) {
                callback.onDownloadFailed();
            }
        }

        @Override
        public void onPostExecute(String r) {
            if (this.context != null) {
                if (!isHls) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // On success the downloaded file goes to installApk; any failure shows the
                    // toast and notifies the listener.
                    if (result == 1) {
                        installApk(outputFile);
                    } else {
                        reportFailure();
                    }
                } else {
                    // The segments download one after another into one file; the last one tells
                    // how the whole download went.
                    segmentFailed |= result != 1;
                    // Only the newest task reports, after segmentFailed has absorbed its own
                    // result.
                    if (downloadTask == this) {
                        if (segmentFailed) {
                            reportFailure();
                        } else if (callback != null) {
                            callback.onFinished();
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class HlsPlaylistTask extends AsyncTask<String, String, Boolean> {
        public URL playlistUrl;
        /**
         * resolutions becomes true once a line mentions BANDWIDTH, marking a master playlist;
         * maxBandwidth and bestUrlPosition track the highest variant found so far.
         */
        public boolean resolutions = false;
        public long maxBandwidth = 0;
        public int bestUrlPosition = 0;

        public final String basePath(String u) {
            // Keeps the URL up to and including the last slash, e.g. "a/b/master.m3u8" gives
            // "a/b/".
            return u.substring(0, u.lastIndexOf('/') + 1);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... params) {
            // Opens the current url, which onPostExecute may have replaced with a variant
            // playlist; every line, tags included, is kept in playlistLines.
            try (BufferedReader in = new BufferedReader(new InputStreamReader((this.playlistUrl = new URL(url)).openStream()))) {
                String inputLine;
                int position = 0;
                while ((inputLine = in.readLine()) != null) {
                    playlistLines.add(inputLine);
                    if (inputLine.contains("BANDWIDTH")) {
                        resolutions = true;
                    }
                    if (resolutions) {
                        if (inputLine.contains("BANDWIDTH")) {
                            try {
                                // The value starts right after the last "BANDWIDTH=" and runs to
                                // the next comma or the line end, e.g.
                                // "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360" gives
                                // 800000.
                                int start = inputLine.lastIndexOf("BANDWIDTH=") + 10;
                                int end = inputLine.indexOf(",", start);
                                if (end < 0 || end < start) {
                                    end = inputLine.length();
                                }
                                long bw = Long.parseLong(inputLine.substring(start, end));
                                maxBandwidth = Math.max(bw, maxBandwidth);
                                // A tie also equals the new maximum, so among equal bandwidths the
                                // later variant wins; e.g. 800000 at index 1 then 1500000 at index
                                // 3 leaves bestUrlPosition at 4.
                                if (bw == maxBandwidth) {
                                    // the variant's URI is on the line after its tag
                                    bestUrlPosition = position + 1;
                                }
                            } catch (NumberFormatException ignored) {

                            }
                        }
                    }
                    position++;
                }
            } catch (IOException e) {
                // A read error is only logged; the lines read so far are kept, and the returned
                // flag decides the next step.
                e.printStackTrace();
            }
            return resolutions;
        }

        @Override
        public void onPostExecute(Boolean resolutions) {
            // A master playlist leads to its best variant: a relative URI is joined to the current
            // URL's directory, e.g. "hi/index.m3u8" under "a/b/master.m3u8" becomes
            // "a/b/hi/index.m3u8", then the list is cleared and a new task reads that playlist.
            if (resolutions) {
                String directoryUrl = url;
                String best = playlistLines.get(bestUrlPosition);
                if (!best.startsWith("http")) {
                    best = basePath(directoryUrl) + best;
                }
                if (best != null) {
                    url = best;
                    playlistLines.clear();
                    HlsPlaylistTask playlistTask = new HlsPlaylistTask();
                    playlistTask.execute();
                } else {
                    useFallbackUrls();
                }
            } else {
                useFallbackUrls();
            }
        }

        public final void useFallbackUrls() {
            // Every non-empty line not starting with # is taken as a segment URL and gets its own
            // task; AsyncTask.execute runs tasks one at a time on its serial executor, so segments
            // are appended in playlist order.
            for (int i = 0; i < playlistLines.size(); i++) {
                String line = playlistLines.get(i).trim();
                if (line.length() > 0) {
                    if (!line.startsWith("#")) {
                        if (!line.startsWith("http")) {
                            // The base comes from url as it stands, and url is overwritten with
                            // each segment, so from the second segment on the base is the previous
                            // segment's directory.
                            String baseUrl = url.substring(0, url.lastIndexOf('/') + 1);
                            String newUrl = StringUtils.concat(baseUrl, line);
                            url = newUrl;
                        } else {
                            url = line;
                        }
                        startDownload(null, null);
                    }
                }
            }
            if (downloadTask == null) {
                // The playlist could not be read or lists no segment.
                reportFailure();
            }
        }
    }

    /** Tells the user and the listener that the download failed. */
    public final void reportFailure() {
        Toast.makeText(context, context.getString(com.evrevan.customers2.rebrands.R.string.str01b1), Toast.LENGTH_LONG).show();
        if (callback != null) {
            callback.onDownloadFailed();
        }
    }

    public final void installApk(File file) {
        try {
            // From Android 7.0 (API 24) a file URI cannot be handed to another app, so the file is
            // shared through a FileProvider content URI with a read grant; this branch casts
            // context to Activity for startActivityForResult with code 1102.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri download_uri = FileProvider.getUriForFile(context, "com.evrevan.player.rebrands.provider", file);
                Intent intent_update = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent_update.setData(download_uri);
                intent_update.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
                ((Activity)context).startActivityForResult(intent_update, 1102);
            } else {
                // Older versions open the file directly with the APK MIME type in a new task.
                Uri apk_uri = Uri.fromFile(file);
                Intent intent_install = new Intent(Intent.ACTION_VIEW);
                intent_install.setDataAndType(apk_uri, "application/vnd.android.package-archive");
                intent_install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_install);
            }
        } catch (Exception e) {
            // Any failure, such as a context that is not an Activity, shows a short message
            // instead of crashing.
            Toast.makeText(context, "Can't Install.", Toast.LENGTH_LONG).show();
        }
    }
}
