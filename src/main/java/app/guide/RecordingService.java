/*
 * Each start command launches its own thread, which copies the stream at the URL into a file under
 * the configured storage path until the deadline passes or the stream ends, then stops the service
 * for that start id.
 */
package app.guide;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.evrevan.player.rebrands.AppComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Records a stream: copies the bytes of "downloadUrl" into "recoding_file_name" in the recording
 * folder for "minute" minutes, or until the stream ends.
 */
public class RecordingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String fileName = intent.getStringExtra("recoding_file_name");
        final String downloadUrl = intent.getStringExtra("downloadUrl");
        // The deadline is now plus the minutes times 60000 ms, so a minute of 2 gives 120000 ms; a
        // missing extra gives 0, and the file is created but nothing is written.
        final long endTime = System.currentTimeMillis() + intent.getIntExtra("minute", 0) * 60000L;
        final File file = new File(AppComponent.getInstance().getPreferences().getStoragePath(), fileName);
        Toast.makeText(this, "Recording " + fileName, Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(downloadUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // The clock is checked only before each read, so a read that blocks can run
                    // past the deadline.
                    while (System.currentTimeMillis() < endTime && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after both success and failure; passing startId means a newer start
                // request keeps an older one from stopping the service.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
