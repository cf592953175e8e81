// Stand-in for the ffmpeg wrapper: runs the machine's ffmpeg, found on the PATH, with the given
// arguments on a background thread and reports to its callbacks on the main thread.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single shared instance serves the process. loadBinary checks ffmpeg by running it with
 * -version, while execute refuses a new command while the running flag is set and clears that flag
 * before posting the result. Each line ffmpeg prints, including its error stream, goes to
 * onProgress and into the text passed to onSuccess or onFailure.
 */
public class FfmpegRunner {
    /** The folders searched for ffmpeg, as in the PATH variable. */
    public static String searchPath = System.getenv("PATH");
    private static FfmpegRunner instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    public static synchronized FfmpegRunner getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegRunner();
        }
        return instance;
    }

    private static File findBinary() {
        for (String dir : String.valueOf(searchPath).split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (!dir.isEmpty() && file.canExecute()) {
                return file;
            }
        }
        return null;
    }

    public void loadBinary(final LoadCallback callback) throws UnsupportedDeviceException {
        final File binary = findBinary();
        if (binary == null) {
            throw new UnsupportedDeviceException("ffmpeg is not on the PATH");
        }
        callback.onStart();
        new Thread(() -> {
            final boolean loaded = run(binary, new String[]{"-version"}, new StringBuilder(), null) == 0;
            mainHandler.post(() -> {
                if (loaded) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            });
        }).start();
    }

    public void execute(final String[] command, final CommandCallback callback) throws CommandRunningException {
        if (running) {
            throw new CommandRunningException("An ffmpeg command is still running");
        }
        running = true;
        mainHandler.post(callback::onStart);
        new Thread(() -> {
            final StringBuilder output = new StringBuilder();
            File binary = findBinary();
            final int status = run(binary == null ? new File("ffmpeg") : binary, command, output, callback);
            running = false;
            mainHandler.post(() -> {
                if (status == 0) {
                    callback.onSuccess(output.toString());
                } else {
                    callback.onFailure(output.toString());
                }
                callback.onFinish();
            });
        }).start();
    }

    /** Runs ffmpeg, collecting what it prints; returns its exit status, or -1 if it can't run. */
    private int run(File binary, String[] args, StringBuilder output, CommandCallback callback) {
        List<String> command = new ArrayList<>();
        command.add(binary.getPath());
        command.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                if (callback != null) {
                    final String progress = line;
                    mainHandler.post(() -> callback.onProgress(progress));
                }
            }
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e.getMessage());
            return -1;
        }
    }
}
