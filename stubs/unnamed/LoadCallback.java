// Part of the ffmpeg wrapper stand-in (see FfmpegRunner): told how loading the binary went.
package unnamed;

/**
 * Hooks for the start, success or failure of loading ffmpeg; each does nothing unless overridden.
 */
public abstract class LoadCallback {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
