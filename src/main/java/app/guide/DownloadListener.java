package app.guide;

/**
 * Told by VideoDownloader how a download ended without installing anything. A failed or cancelled
 * download ends the same way as a finished one unless the listener says otherwise.
 */
public interface DownloadListener {
    void onFinished();

    /**
     * Override this to tell a failed download apart from a finished one.
     */
    default void onDownloadFailed() {
        onFinished();
    }
}
