package app.guide;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Reads the result of a runtime permission request for the live screens and runs the callback
 * when every asked permission was granted.
 */
public class PermissionHelper {
    public static PermissionHelper instance;

    public final Activity activity;

    public interface PermissionCallback {
        void onGranted();
    }

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void request(int requestCode, int[] grantResults, PermissionCallback callback) {
        // An empty result, as from a cancelled request, runs nothing.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        // Every entry must be granted, so a single refusal skips the callback.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callback.onGranted();
    }
}
