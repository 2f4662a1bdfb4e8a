package app.guide;

import android.app.Dialog;

/**
 * VideoDownloader's "storage permission was refused" dialog: yes asks for the permission again,
 * no gives the download up and tells the downloader's listener.
 */
public class PermissionDialogCallback {
    public final VideoDownloader downloader;

    public PermissionDialogCallback(VideoDownloader downloader) {
        this.downloader = downloader;
    }

    public void onYes(Dialog dialog) {
        // Both answers dismiss the dialog first. Yes runs the permission check again.
        dialog.dismiss();
        downloader.checkPermissions();
    }

    public void onNo(Dialog dialog) {
        dialog.dismiss();
        // With no callback set, a refusal ends without telling anyone.
        if (downloader.callback != null) {
            downloader.callback.onDownloadFailed();
        }
    }
}
