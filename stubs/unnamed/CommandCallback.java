// Part of the ffmpeg wrapper stand-in (see FfmpegRunner): told how a command runs.
package unnamed;

public interface CommandCallback {
    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
