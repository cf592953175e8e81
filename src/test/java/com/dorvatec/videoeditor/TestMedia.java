/*
 * Runs the machine's ffmpeg and ffprobe as processes. run starts them all and turns a nonzero exit
 * into a failed assertion carrying everything they printed; clip and probe only build argument
 * lists for it. waitFor lets main-thread callbacks run while ffmpeg works elsewhere.
 */
package com.dorvatec.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Test clips made by the machine's ffmpeg, what ffprobe reads from them, and waiting for ffmpeg. */
public final class TestMedia {
    private TestMedia() {
    }

    public static String run(String... command) throws Exception {
        // Stderr is merged so failures carry ffmpeg's message. Reading all output before waitFor
        // keeps a full pipe from stalling the process. \A makes next return the whole stream;
        // empty output makes it throw NoSuchElementException.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        if (process.waitFor() != 0) {
            throw new AssertionError(String.join(" ", command) + "\n" + output);
        }
        return output.trim();
    }

    /** A 640x480 moving test picture with a 440 Hz tone, of the given length in seconds. */
    public static File clip(File file, int seconds) throws Exception {
        return clip(file, seconds, true);
    }

    /** The same picture, with the tone or with no sound track at all. */
    public static File clip(File file, int seconds, boolean sound) throws Exception {
        file.getParentFile().mkdirs();
        // testsrc2 never ends by itself; the -t added below bounds the length.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc2=size=640x480:rate=25"));
        if (sound) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440"));
        }
        command.addAll(Arrays.asList("-t", "" + seconds, "-pix_fmt", "yuv420p", file.getPath()));
        run(command.toArray(new String[0]));
        return file;
    }

    /** One ffprobe value, such as "format=duration" or "stream=codec_name" with "-select_streams a". */
    public static String probe(File file, String entry, String... options) throws Exception {
        // -v error silences the banner and csv=p=0 drops the section name, so only a bare value
        // such as 4.000000 is printed.
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        command.addAll(Arrays.asList(options));
        command.addAll(Arrays.asList("-show_entries", entry, "-of", "csv=p=0", file.getPath()));
        return run(command.toArray(new String[0]));
    }

    public static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** Runs the main looper until the condition holds, as the phone would while ffmpeg works. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1200 rounds of 50 ms, about a minute. The condition is tested again after the
        // loop, so success on the last round still passes.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
