/*
 * Callbacks a trimmer view uses to report that a trim started, succeeded with a Uri, was cancelled
 * or failed.
 */
package unnamed;

import android.net.Uri;

/**
 * Told by the trimmer view how a trim goes.
 */
public interface TrimVideoListener {
    void onTrimStarted();

    void openNextEditor(Uri uri);

    void onTrimCancelled();

    void onTrimError(String message);
}
