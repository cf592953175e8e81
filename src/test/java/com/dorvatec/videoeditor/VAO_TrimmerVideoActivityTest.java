/*
 * Drives the trimmer the way the start screen opens it: the mode goes in MyApplication's static
 * modeKey, the clip path goes in the intent, and the seek bars select 1 s to 3 s. Saving runs
 * ffmpeg on another thread, so tests pump the main looper until a next screen starts or a toast
 * appears. Cut mode saves into Cut Video and opens the share screen; other modes hand the trimmed
 * clip to their own editor.
 */
package com.dorvatec.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.SeekBar;

import com.dorvatec.videoeditor.MainClass.VAO_CompressVideoActivity;
import com.dorvatec.videoeditor.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class VAO_TrimmerVideoActivityTest {
    private VAO_TrimmerVideoActivity trimmer;

    /** Opens the trimmer on a 4 s clip, as the start screen does, and selects 1 s to 3 s. */
    private void openTrimmer(String mode) throws Exception {
        // A static field, so every test sets it instead of relying on what an earlier test left.
        MyApplication.modeKey = mode;
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "picked/clip.mp4"), 4);
        // Robolectric's MediaPlayer knows nothing of the file; registering it with a 4000 ms
        // duration and no preparation delay makes it report the clip's 4 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        trimmer = Robolectric.buildActivity(VAO_TrimmerVideoActivity.class,
                new Intent().putExtra("Get_First_Video", clip.getPath())).setup().get();
        ((SeekBar) trimmer.findViewById(R.id.trim_start)).setProgress(1);
        ((SeekBar) trimmer.findViewById(R.id.trim_end)).setProgress(3);
    }

    private Intent saveAndWaitForTheNextScreen() throws Exception {
        trimmer.findViewById(R.id.trim_save).performClick();
        // waitFor only peeks, so the intent stays queued for getNextStartedActivity.
        TestMedia.waitFor(() -> shadowOf(trimmer).peekNextStartedActivity() != null);
        return shadowOf(trimmer).getNextStartedActivity();
    }

    @Test
    public void cutModeLeavesTheSelectionInCutVideoAndSharesIt() throws Exception {
        openTrimmer(MyApplication.cutVideoKey);
        Intent share = saveAndWaitForTheNextScreen();

        assertEquals(VAO_ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File result = new File(share.getStringExtra("filepath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Video Editor/Cut Video"), result.getParentFile());
        assertTrue(result.exists());
        // 3 s minus 1 s gives 2 s; the 0.2 s of slack allows for cuts that miss the marks
        // slightly.
        assertEquals(2.0, TestMedia.duration(result), 0.2);
        // No copy with the same name is left at the top of external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), result.getName()).exists());
    }

    @Test
    public void anotherModeStartsItsEditorWithTheTrimmedClip() throws Exception {
        openTrimmer(MyApplication.compressVideoKey);
        Intent editor = saveAndWaitForTheNextScreen();

        // Compress mode skips the share screen and passes the 2 s clip to the compress editor in
        // filepath.
        assertEquals(VAO_CompressVideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2.0, TestMedia.duration(new File(editor.getStringExtra("filepath"))), 0.2);
    }

    @Test
    public void cancelClosesTheTrimmer() throws Exception {
        openTrimmer(MyApplication.cutVideoKey);
        trimmer.findViewById(R.id.trim_cancel).performClick();
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void aFailedTrimShowsFfmpegsMessageAndStays() throws Exception {
        openTrimmer(MyApplication.cutVideoKey);
        // Overwritten after the trimmer opened, so only ffmpeg's run fails. The test waits for a
        // toast because no next screen starts.
        Files.write(Paths.get(trimmer.getIntent().getStringExtra("Get_First_Video")), "not a video".getBytes());
        trimmer.findViewById(R.id.trim_save).performClick();
        TestMedia.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid data found when processing input"));
        assertNull(shadowOf(trimmer).peekNextStartedActivity());
        assertFalse(trimmer.isFinishing());
    }
}
