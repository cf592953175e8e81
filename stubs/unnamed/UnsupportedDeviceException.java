// Part of the ffmpeg wrapper stand-in (see FfmpegRunner): there is no ffmpeg to run.
package unnamed;

/**
 * Checked exception that only carries a message, so callers must catch or declare it.
 */
public class UnsupportedDeviceException extends Exception {
    public UnsupportedDeviceException(String message) {
        super(message);
    }
}
