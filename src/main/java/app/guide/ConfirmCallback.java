package app.guide;

/**
 * Told when the user confirms DialogHelper's confirmation dialog.
 */
public interface ConfirmCallback {
    /**
     * Takes no arguments, so the caller keeps whatever state the confirmed action needs.
     */
    void onConfirm();
}
