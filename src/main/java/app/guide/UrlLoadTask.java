/*
 * Runs one HTTP GET or POST with OkHttp off the main thread and reports the outcome to a
 * TaskCallback. onPreExecute shows the progress view and calls onStart. doInBackground pulls
 * credentials and headers from the callback, performs the call, passes a non-empty body to onData,
 * and records success or failure in resultCode and errorMessage. onPostExecute then hides the
 * progress view and calls onSuccess or onError. The background step's return value is not read;
 * the outcome travels through these fields instead.
 */
package app.guide;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.evrevan.customers2.rebrands.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UrlLoadTask extends AsyncTask<Void, Void, Integer> {
    public final View progressView;
    public final int requestType;
    public final Context context;
    public String errorMessage;
    public final String url;
    public final TaskCallback callback;
    /**
     * Set to 1 after a non-empty body was delivered and to 0 on any failure; it stays at its
     * default of 0 if the request is skipped.
     */
    public int resultCode;
    public RequestBody credentials;
    public HashMap<String, String> headers;
    /**
     * Held weakly so that onPostExecute can skip the callbacks once the context has been
     * garbage-collected.
     */
    public WeakReference<Context> contextRef;

    public interface TaskCallback {
        HashMap<String, String> getHeaders();

        RequestBody getCredentials();

        void onCancel();

        void onData(String res);

        void onError(String msg);

        void onStart();

        void onSuccess();
    }

    @Override
    public Integer doInBackground(Void... voids) {
        // The request is skipped unless the URL is present and contains http, requestType is not
        // -1, and ActiveServer is not busy; a skipped task ends as a failure.
        if (this.url != null && this.requestType != -1 && this.url.contains("http") && !ActiveServer.isBusy) {
            if (this.callback != null) {
                // Credentials and headers are fetched on the background thread, so the callback's
                // getters must be safe to call off the main thread.
                this.credentials = this.callback.getCredentials();
            }
            if (this.callback != null) {
                this.headers = this.callback.getHeaders();
            }
            Request.Builder httpRequest = new Request.Builder();
            httpRequest.url(this.url);
            // 11111 marks a request that must carry the callback's credentials
            if (this.requestType == 11111) {
                httpRequest.post(this.credentials);
            } else {
                // Any requestType other than 11111 and -1, which is rejected above, sends a GET.
                httpRequest.get();
            }
            if (this.headers != null) {
                for (String key : this.headers.keySet()) {
                    String value = this.headers.get(key);
                    // Headers with a null value are left out.
                    if (value != null) {
                        httpRequest.header(key, value);
                    }
                }
            }
            try {
                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                // Connect, read and write each get three minutes, and a new client is built for
                // every task.
                httpClient.connectTimeout(3L, TimeUnit.MINUTES);
                httpClient.readTimeout(3L, TimeUnit.MINUTES);
                httpClient.writeTimeout(3L, TimeUnit.MINUTES);
                Response reply = httpClient.build().newCall(httpRequest.build()).execute();
                try {
                    if (reply.body() != null) {
                        int code = reply.code();
                        // A 401 is treated like a 200: its body still goes to onData and counts as
                        // success if it is non-empty.
                        if (code == 200 || code == 401) {
                            String text = reply.body().string();
                            // An empty body is a failure with its own message, and onData is not
                            // called.
                            if (text.equalsIgnoreCase("")) {
                                this.resultCode = 0;
                                this.errorMessage = this.context.getString(R.string.str01ac);
                            } else {
                                if (this.callback != null) {
                                    this.callback.onData(text);
                                }
                                this.resultCode = 1;
                            }
                        } else {
                            this.resultCode = 0;
                            this.errorMessage = this.context.getString(R.string.str01ae);
                        }
                    } else {
                        this.resultCode = 0;
                        this.errorMessage = this.context.getString(R.string.str01b1);
                    }
                } catch (Exception e) {
                    this.resultCode = 0;
                    e.printStackTrace();
                    this.errorMessage = this.context.getString(R.string.str01aa);
                }
            } catch (Exception e2) {
                this.resultCode = 0;
                e2.printStackTrace();
                this.errorMessage = this.context.getString(R.string.str01aa);
            }
        }
        return -1;
    }

    public UrlLoadTask(Context context, int requestType, String url, View progressView, TaskCallback callback) {
        this.errorMessage = "";
        this.requestType = requestType;
        this.context = context;
        this.url = url;
        this.progressView = progressView;
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Integer num) {
        super.onPostExecute(num);
        // Callbacks run only while ActiveServer is active and the context is still reachable;
        // otherwise the progress view also stays visible.
        if (ActiveServer.isActive && this.contextRef.get() != null) {
            if (this.progressView != null) {
                this.progressView.setVisibility(View.GONE);
            }
            if (this.callback != null) {
                int i = this.resultCode;
                if (i == 1) {
                    this.callback.onSuccess();
                } else if (i == 0) {
                    this.callback.onError(this.errorMessage);
                } else {
                    this.errorMessage = this.context.getString(R.string.str01b1);
                    this.callback.onError(this.errorMessage);
                }
            }
        }
    }

    @Override // android.os.AsyncTask
    public void onCancelled(Integer num) {
        super.onCancelled(num);
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
        if (this.progressView != null) {
            this.progressView.setVisibility(View.VISIBLE);
        }
        if (this.callback != null) {
            this.callback.onStart();
        }
    }
}
