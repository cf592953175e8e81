/*
 * Holds static fields that the editor screens write and read in turn, so the value one screen sets
 * is what the next one sees. It also provides plain helpers for time text and for moving and
 * copying files.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * State shared between the editor screens, and the file and time helpers they use.
 */
public class VideoUtils {
    /** The video the current screen works on. */
    public static String videoPath = "";
    /** Text carried between screens; every editor clears it on entry. */
    public static String currentText = "";
    public static String selectedSongPath = "";
    public static String selectedSongName = "";
    /** Where the watermark screen writes its overlay picture. */
    public static File imageDir = new File(Environment.getExternalStorageDirectory(), "Test Directory");

    /**
     * Turns a millisecond count into mm:ss, or hh:mm:ss from one hour on: "65000" gives "01:05".
     */
    public static String formatTime(String millis) {
        // Only whole seconds count, since the division drops the rest: 3725000 gives 3725 s, which
        // becomes "01:02:05". A non-numeric string throws NumberFormatException.
        long seconds = Long.parseLong(millis) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Moves dir/name into destDir, keeping its name. */
    public static void moveFile(String dir, String name, String destDir) {
        File source = new File(dir, name);
        new File(destDir).mkdirs();
        // renameTo returns false when it cannot move the file, for instance across file systems.
        // The copy and delete then do the move instead.
        if (!source.renameTo(new File(destDir, name))) {
            copyFile(dir, name, destDir);
            source.delete();
        }
    }

    /** Copies dir/name into destDir, keeping its name. */
    public static void copyFile(String dir, String name, String destDir) {
        new File(destDir).mkdirs();
        // The destination directory is made first so FileOutputStream can create the file.
        // Try-with-resources closes both streams, and an IOException is printed, not thrown.
        try (InputStream in = new FileInputStream(new File(dir, name));
             OutputStream out = new FileOutputStream(new File(destDir, name))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
