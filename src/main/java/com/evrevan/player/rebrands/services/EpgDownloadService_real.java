/*
 * Runs on IntentService's single worker thread, one intent at a time. onHandleIntent picks the
 * address and downloads it, parse reads the stream into Program objects, and store swaps them into
 * the database. Only after the store succeeds does the completion broadcast go out. parse pulls
 * the XML event by event, keeping one programme open at a time, and parseTime turns its start and
 * stop attributes into epoch milliseconds. Any exception or non-200 reply is logged and ends the
 * intent without a broadcast.
 */
package com.evrevan.player.rebrands.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.guide.AppDatabase;
import app.guide.ConnectionInfo;
import app.guide.Program;
import app.guide.ProgramDaoImpl;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the XMLTV guide of the connection it is given ("connectionInfoModel") and stores its
 * programmes in the programmes table in place of the connection's older ones. The guide is the
 * playlist's own EPG address when it has one, else the portal's
 * {domainUrl}/xmltv.php?username=&password=. Once they are stored it broadcasts ACTION_COMPLETED,
 * which LivePlayerActivity's epgReceiver listens for.
 */
public class EpgDownloadService_real extends IntentService {
    public static final String TAG = "EpgDownloadService";
    /**
     * Receivers match on this exact string, so changing it disconnects them.
     */
    public static final String ACTION_COMPLETED = "com.evrevan.iptv.player.utils.epg_download_completed";

    public EpgDownloadService_real() {
        // IntentService uses this name for its worker thread.
        super("EpgDownloadService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A missing intent or extra ends the job without logging anything.
        ConnectionInfo connectionInfo = intent != null ? intent.getParcelableExtra("connectionInfoModel") : null;
        if (connectionInfo == null) {
            return;
        }
        String url;
        // The playlist's own guide address wins; the portal address is built only when it is null
        // or empty.
        if (!TextUtils.isEmpty(connectionInfo.epgUrl)) {
            url = connectionInfo.epgUrl;
        } else {
            url = connectionInfo.domainUrl + "/xmltv.php?username=" + connectionInfo.username + "&password=" + connectionInfo.password;
        }
        try {
            // The read timeout applies to each read, so a long download doesn't fail as long as
            // data keeps arriving.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(3L, TimeUnit.MINUTES)
                    .readTimeout(3L, TimeUnit.MINUTES)
                    .build();
            Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
            try {
                // Only 200 counts; other success codes, such as 204, are logged and nothing is
                // stored.
                if (response.code() != 200 || response.body() == null) {
                    Log.w(TAG, "guide not loaded: HTTP " + response.code());
                    return;
                }
                // The body is parsed as it streams and is never held as a single string. A
                // ParseException from a bad time aborts the whole guide, and the older programmes
                // stay.
                List<Program> programs = parse(response.body().byteStream(), connectionInfo.id);
                store(connectionInfo.id, programs);
                sendBroadcast(new Intent(ACTION_COMPLETED));
            } finally {
                // Closing in finally releases the connection on every path, including the early
                // return.
                response.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "guide not loaded from " + url, e);
        }
    }

    /** The programme elements of an XMLTV document. */
    public static List<Program> parse(InputStream in, long connectionId) throws Exception {
        List<Program> programs = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        Program program = null;
        String text = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                // Text is cleared at each start tag and after each end tag, so an element receives
                // only the text run just before its closing tag.
                text = null;
                if ("programme".equals(parser.getName())) {
                    program = new Program();
                    program.connectionId = connectionId;
                    program.channelId = parser.getAttributeValue(null, "channel");
                    program.startTime = parseTime(parser.getAttributeValue(null, "start"));
                    program.endTime = parseTime(parser.getAttributeValue(null, "stop"));
                }
            } else if (event == XmlPullParser.TEXT) {
                text = parser.getText();
            } else if (event == XmlPullParser.END_TAG && program != null) {
                String name = parser.getName();
                // Only the first title and first description are kept; an element with no text
                // gives an empty string.
                if ("title".equals(name) && program.title == null) {
                    program.title = text != null ? text.trim() : "";
                } else if ("desc".equals(name) && program.description == null) {
                    program.description = text != null ? text.trim() : "";
                } else if ("programme".equals(name)) {
                    programs.add(program);
                    program = null;
                }
                text = null;
            }
        }
        return programs;
    }

    /** An XMLTV time ("20240101120000 +0100", the offset optional and then UTC) in epoch ms. */
    public static long parseTime(String value) throws ParseException {
        // A missing start or stop attribute gives 0 instead of failing.
        if (value == null) {
            return 0L;
        }
        value = value.trim();
        SimpleDateFormat format;
        // A value longer than 14 characters is read with a numeric offset after a space; exactly
        // 14 digits are read as UTC; anything else throws.
        if (value.length() > 14) {
            format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        } else {
            format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.parse(value).getTime();
    }

    /** Replaces the connection's programmes with the given ones. */
    public void store(long connectionId, List<Program> programs) {
        // Uses the DAO's database and prepared delete statement directly, so the delete and the
        // inserts share one transaction.
        ProgramDaoImpl programDao = (ProgramDaoImpl) AppDatabase.getInstance(this).database.getProgramDao();
        programDao.database.beginTransaction();
        // Acquired once and released in finally, whether or not the work succeeded.
        SQLiteStatement statement = programDao.deleteByConnectionStatement.acquire();
        try {
            statement.bindLong(1, connectionId);
            statement.executeUpdateDelete();
            programDao.insertAll(programs);
            // Without this call, endTransaction rolls back, so a failing insert leaves the older
            // programmes in place.
            programDao.database.setTransactionSuccessful();
        } finally {
            programDao.database.endTransaction();
            programDao.deleteByConnectionStatement.release(statement);
        }
        Log.i(TAG, programs.size() + " programmes stored for connection " + connectionId);
    }
}
