/*
 * A single callback that asks the host to show a progress dialog.
 */
package unnamed;

/**
 * Told by the trimmer view when its work starts, so the host can show its progress.
 */
public interface VideoReadyListener {
    void showProgressDialog();
}
