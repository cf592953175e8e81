// Part of the ffmpeg wrapper stand-in (see FfmpegRunner): a command is still running.
package unnamed;

public class CommandRunningException extends Exception {
    public CommandRunningException(String message) {
        super(message);
    }
}
