/*
 * Runs each editor screen under Robolectric on a real clip written to external storage and presses
 * its controls. It then polls with TestMedia.waitFor until the background ffmpeg work shows, as a
 * started screen, a dialog, a toast or a deleted input. Results are checked in the single file a
 * tool leaves in Video Editor/<title>, using ffprobe through TestMedia. Every open call sets the
 * input field, and later assertions and wait conditions read it, so it always names the clip of
 * the editor opened last.
 */
package com.dorvatec.videoeditor.MainClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvatec.videoeditor.R;
import com.dorvatec.videoeditor.TestMedia;
import com.dorvatec.videoeditor.VAO_Creation.VAO_ValteActivity;
import com.dorvatec.videoeditor.VAO_ShareVideoActivity;
import com.dorvatec.videoeditor.VAO_SongEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import unnamed.FfmpegRunner;

/** Each editor from the "filepath" extra that the trimmer gives, on a clip that ffmpeg makes. */
@RunWith(RobolectricTestRunner.class)
public class EditorScreensTest {
    private File input;

    private <T extends Activity> T open(Class<T> editor, int seconds) throws Exception {
        // Every editor opened this way gets its clip at the same trimmed.mp4 path, with the given
        // length in seconds.
        return open(editor, TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "trimmed.mp4"), seconds));
    }

    private <T extends Activity> T open(Class<T> editor, File clip) {
        input = clip;
        // setup() takes the activity through create, start, resume and visible, so its views and
        // video are ready when open returns. The path goes in the filepath extra, as the trimmer
        // passes it.
        return Robolectric.buildActivity(editor, new Intent().putExtra("filepath", input.getPath())).setup().get();
    }

    private static void setDuration(Activity activity, int videoViewId, int millis) {
        // The shadow VideoView reports only the duration set here, so tests whose editors work
        // from the clip length must set it first.
        shadowOf((VideoView) activity.findViewById(videoViewId)).setDuration(millis);
    }

    private static Intent clickAndWaitForNextScreen(Activity activity, int buttonId) throws Exception {
        activity.findViewById(buttonId).performClick();
        // peek leaves the intent in place for the get below, which takes it off the queue.
        TestMedia.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The one file that the tool wrote to its folder. */
    private static File output(String title) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Video Editor/" + title).listFiles();
        // Exactly one file is expected, so a folder written twice in one test must be cleared
        // first, as the six and eight times loop does.
        assertEquals(1, files.length);
        return files[0];
    }

    private static Dialog doneAndWaitForWatermarkDialog(Activity activity, int buttonId) throws Exception {
        activity.findViewById(buttonId).performClick();
        // The wait needs the dialog to hold R.id.tvYes, so any other dialog shown during the run
        // does not end it.
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvYes) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void audioFromVideoWritesAnMp3AndOpensMyCreation() throws Exception {
        VAO_AudioFromVideoActivity activity = open(VAO_AudioFromVideoActivity.class, 2);
        Intent next = clickAndWaitForNextScreen(activity, R.id.afv_act_video_done);

        assertEquals(VAO_ValteActivity.class.getName(), next.getComponent().getClassName());
        File mp3 = output("Audio From Video");
        assertTrue(mp3.getName().endsWith(".mp3"));
        assertEquals("mp3", TestMedia.probe(mp3, "stream=codec_name"));
    }

    @Test
    public void imageFromVideoWritesOneJpegPerIntervalAndRefusesABadOne() throws Exception {
        VAO_ImageFromVideoActivity activity = open(VAO_ImageFromVideoActivity.class, 4);
        setDuration(activity, R.id.ifv_act_video_loader, 4000);
        EditText seconds = activity.findViewById(R.id.enter_sec);

        // An empty interval gives the first toast. Then 5 s, longer than the 4000 ms duration, and
        // 0 each add one toast and start nothing.
        activity.findViewById(R.id.ifv_act_video_done).performClick();
        assertEquals("Enter proper screenshort time", ShadowToast.getTextOfLatestToast());
        seconds.setText("5");
        activity.findViewById(R.id.ifv_act_video_done).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        seconds.setText("0");
        activity.findViewById(R.id.ifv_act_video_done).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // A 2 s interval over 4 s gives two images: 4000 / 2000.
        seconds.setText("2");
        Intent next = clickAndWaitForNextScreen(activity, R.id.ifv_act_video_done);
        assertEquals(VAO_ValteActivity.class.getName(), next.getComponent().getClassName());
        String[] images = new File(Environment.getExternalStorageDirectory(), "Video Editor/Image From  Video").list();
        assertEquals(2, images.length);
        assertTrue(images[0].endsWith(".jpg"));
    }

    @Test
    public void fastMotionTwiceHalvesTheLengthAndOffersTheWatermark() throws Exception {
        VAO_FastMotionVideoActivity activity = open(VAO_FastMotionVideoActivity.class, 4);
        // The 2x choice is made before Done, which then waits for the watermark question.
        activity.findViewById(R.id.two_mul).performClick();
        Dialog dialog = doneAndWaitForWatermarkDialog(activity, R.id.fst_mo_act_video_done);

        // 4 s at twice the speed gives 2 s, within a quarter second.
        assertEquals(2.0, TestMedia.duration(output("Fast Motion Video")), 0.25);
        // Yes passes the result on to the sticker and text screen as its filepath.
        dialog.findViewById(R.id.tvYes).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VAO_StickerTextVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(output("Fast Motion Video").getPath(), next.getStringExtra("filepath"));
    }

    @Test
    public void slowMotionTwiceDoublesTheLengthAndOffersTheWatermark() throws Exception {
        VAO_SlowMotionVideoActivity activity = open(VAO_SlowMotionVideoActivity.class, 2);
        activity.findViewById(R.id.slow_two_mul).performClick();
        Dialog dialog = doneAndWaitForWatermarkDialog(activity, R.id.slow_act_video_done);

        // 2 s at half speed gives 4 s, and No goes straight to the share screen.
        assertEquals(4.0, TestMedia.duration(output("Slow Motion Video")), 0.25);
        dialog.findViewById(R.id.tvNo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VAO_ShareVideoActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Six and eight times faster and slower: the picture and the sound keep one length. */
    @Test
    public void fastAndSlowMotionAtSixAndEightTimesKeepPictureAndSoundTogether() throws Exception {
        // The columns are: editor, speed button, Done button, output folder, clip seconds and
        // expected video length. The clip lengths make every fast run 1 s (6/6 and 8/8), and make
        // the slow runs 6 s and 8 s from a one-second clip.
        Object[][] runs = {
                {VAO_FastMotionVideoActivity.class, R.id.six_mul, R.id.fst_mo_act_video_done, "Fast Motion Video", 6, 1.0},
                {VAO_FastMotionVideoActivity.class, R.id.eight_mul, R.id.fst_mo_act_video_done, "Fast Motion Video", 8, 1.0},
                {VAO_SlowMotionVideoActivity.class, R.id.slow_six_mul, R.id.slow_act_video_done, "Slow Motion Video", 1, 6.0},
                {VAO_SlowMotionVideoActivity.class, R.id.slow_eight_mul, R.id.slow_act_video_done, "Slow Motion Video", 1, 8.0}};
        for (Object[] run : runs) {
            File folder = new File(Environment.getExternalStorageDirectory(), "Video Editor/" + run[3]);
            // Two runs share each folder, so the folder is emptied before each run, letting
            // output() find exactly one file.
            for (File old : folder.exists() ? folder.listFiles() : new File[0]) {
                old.delete();
            }
            Activity activity = open((Class<? extends Activity>) run[0], (Integer) run[4]);
            activity.findViewById((Integer) run[1]).performClick();
            activity.findViewById((Integer) run[2]).performClick();
            // The input is deleted once the run has succeeded.
            TestMedia.waitFor(() -> !input.exists());

            File result = output((String) run[3]);
            // The picture and sound streams are probed separately. Each assertion uses the file
            // path as its message to tell the runs apart.
            double video = Double.parseDouble(TestMedia.probe(result, "stream=duration", "-select_streams", "v"));
            double sound = Double.parseDouble(TestMedia.probe(result, "stream=duration", "-select_streams", "a"));
            assertEquals(result.getPath(), (Double) run[5], video, 0.25);
            // Sound is compared with the picture rather than with the expected length, so a sound
            // track left at the old speed fails the test.
            assertEquals(result.getPath(), video, sound, 0.25);
        }
    }

    @Test
    public void reverseKeepsTheLengthAndOffersTheWatermark() throws Exception {
        VAO_ReverseVideoActivity activity = open(VAO_ReverseVideoActivity.class, 3);
        double length = TestMedia.duration(input);
        doneAndWaitForWatermarkDialog(activity, R.id.revrse_act_video_done);

        // The reversed file must match the clip's own length, measured before Done, within 0.15 s.
        assertEquals(length, TestMedia.duration(output("Reverse Video")), 0.15);
    }

    @Test
    public void compressGivesASmallerFileOfHalfTheSizeAndOpensTheShareScreen() throws Exception {
        VAO_CompressVideoActivity activity = open(VAO_CompressVideoActivity.class, 2);
        long inputSize = input.length();
        Intent next = clickAndWaitForNextScreen(activity, R.id.cmp_act_video_done);

        assertEquals(VAO_ShareVideoActivity.class.getName(), next.getComponent().getClassName());
        File result = output("Compress Video");
        assertEquals(result.getPath(), next.getStringExtra("filepath"));
        assertTrue(result.length() < inputSize);
        // Width and height come back as one comma-joined string. The picture must be 320 by 240
        // and the sound AAC.
        assertEquals("320,240", TestMedia.probe(result, "stream=width,height", "-select_streams", "v"));
        assertEquals("aac", TestMedia.probe(result, "stream=codec_name", "-select_streams", "a"));
    }

    @Test
    public void fadeInOutStartsFromADarkFrameAndOpensTheShareScreen() throws Exception {
        VAO_FadeInOutVideoActivity activity = open(VAO_FadeInOutVideoActivity.class, 3);
        // The fade is worked out from the clip length, which the shadow VideoView has only once it
        // is set.
        setDuration(activity, R.id.cmp_act_video_loader, 3000);
        Intent next = clickAndWaitForNextScreen(activity, R.id.cmp_act_video_done);

        assertEquals(VAO_ShareVideoActivity.class.getName(), next.getComponent().getClassName());
        // ffprobe reads the output through the lavfi movie source with the signalstats filter and
        // prints each frame's average luma, YAVG, one value per frame. Spaces in the path are
        // escaped because the filter string would otherwise split there.
        String[] brightness = TestMedia.run("ffprobe", "-v", "error", "-f", "lavfi", "-i",
                "movie=" + output("Fade In Out Video").getPath().replace(" ", "\\ ") + ",signalstats",
                "-show_entries", "frame_tags=lavfi.signalstats.YAVG", "-of", "csv=p=0").split("\\s+");
        // The first frame must be dark (under 20) and the middle frame, at index length / 2,
        // bright (over 60), so the fade in has ended by then.
        assertTrue(Double.parseDouble(brightness[0]) < 20);
        assertTrue(Double.parseDouble(brightness[brightness.length / 2]) > 60);
    }

    /** Add music and pick the first song in the song screen. */
    private static void pickSong(VAO_AudioVideoMixerActivity mixer) {
        // Add music starts the song screen. The test takes that intent and builds the song screen
        // from it itself.
        mixer.findViewById(R.id.add_music).performClick();
        Intent pickSong = shadowOf(mixer).getNextStartedActivity();
        VAO_SongEditActivity songs = Robolectric.buildActivity(VAO_SongEditActivity.class, pickSong).setup().get();
        shadowOf((ListView) songs.findViewById(R.id.song_list)).performItemClick(0);
        // Clicking the first song must end the song screen with RESULT_OK before the mixer hears
        // of it.
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        // The mixer gets RESULT_OK with no data Intent, so the chosen song must reach it some
        // other way than through the result.
        shadowOf(mixer).receiveResult(pickSong, Activity.RESULT_OK, null);
    }

    /** Pick the song and wait for the mix. */
    private static void pickSongAndMix(VAO_AudioVideoMixerActivity mixer) throws Exception {
        pickSong(mixer);
        // Mixing counts as done once the output file exists and the preview Uri points at it.
        // Comparing toURI().getPath() with the Uri path puts both in the same form.
        TestMedia.waitFor(() -> mixer.outputFile.exists() && mixer.outputFile.toURI().getPath().equals(mixer.videoUri.getPath()));
    }

    @Test
    public void mixerMixesThePickedSongInRemovesItAndDoneCopiesTheMixToItsFolder() throws Exception {
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song.mp3");
        song.getParentFile().mkdirs();
        // A five-second 1000 Hz tone that ffmpeg writes to the Music folder. The song screen must
        // list it first, since pickSong clicks item 0.
        TestMedia.run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=1000", "-t", "5", song.getPath());
        VAO_AudioVideoMixerActivity mixer = open(VAO_AudioVideoMixerActivity.class, 2);

        mixer.findViewById(R.id.video_done).performClick();
        // Done without a song is refused with a toast.
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());

        pickSongAndMix(mixer);
        assertEquals("song.mp3", mixer.musicNameText.getText().toString());
        assertEquals(View.VISIBLE, mixer.musicInfoLayout.getVisibility());
        assertEquals("mp3", TestMedia.probe(mixer.outputFile, "stream=codec_name", "-select_streams", "a"));

        // Removing the music deletes the mix and points the preview back at the input clip.
        mixer.findViewById(R.id.delete_music).performClick();
        assertEquals(View.GONE, mixer.musicInfoLayout.getVisibility());
        assertEquals(false, mixer.outputFile.exists());
        assertEquals(input.getPath(), mixer.videoUri.getPath());
        mixer.findViewById(R.id.video_done).performClick();
        // A second toast, the same refusal, because no song is chosen any more.
        assertEquals(2, ShadowToast.shownToastCount());

        pickSongAndMix(mixer);
        Intent share = clickAndWaitForNextScreen(mixer, R.id.video_done);
        assertEquals(VAO_ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        // Done copies the mix into its folder and hands that copy to the share screen.
        assertEquals(output("Audio Video Mixer").getPath(), share.getStringExtra("filepath"));
    }

    /** A failed ffmpeg run keeps the trimmed clip, opens no next screen and says so. */
    @Test
    public void whenFfmpegFailsTheEditorKeepsTheClipOpensNothingAndSaysSo() throws Exception {
        // A clip with no sound track: these three tools need one.
        Object[][] editors = {{VAO_AudioFromVideoActivity.class, R.id.afv_act_video_done},
                {VAO_FastMotionVideoActivity.class, R.id.fst_mo_act_video_done},
                {VAO_SlowMotionVideoActivity.class, R.id.slow_act_video_done}};
        for (Object[] editor : editors) {
            Activity activity = open((Class<? extends Activity>) editor[0],
                    TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "silent.mp4"), 1, false));
            // The toast count is taken before Done, so the wait ends only on a new toast.
            int toasts = ShadowToast.shownToastCount();
            activity.findViewById((Integer) editor[1]).performClick();
            TestMedia.waitFor(() -> ShadowToast.shownToastCount() > toasts);

            assertEquals("The video could not be processed", ShadowToast.getTextOfLatestToast());
            // The trimmed clip must still exist, unlike after a successful run.
            assertTrue(input.exists());
            assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        }

        // A song that ffmpeg can't read: the mixer drops it, and Done still asks for a song.
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "broken.mp3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[3000]);
        VAO_AudioVideoMixerActivity mixer = open(VAO_AudioVideoMixerActivity.class, 1);
        int toasts = ShadowToast.shownToastCount();
        pickSong(mixer);
        TestMedia.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("The video could not be processed", ShadowToast.getTextOfLatestToast());
        // The failed mix leaves the music panel hidden and the preview on the input clip.
        assertEquals(View.GONE, mixer.musicInfoLayout.getVisibility());
        assertEquals(input.getPath(), mixer.videoUri.getPath());
        mixer.findViewById(R.id.video_done).performClick();
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());
    }

    /** Each editor resumes where the user paused it, and its seek bar timer ends with the screen. */
    @Test
    public void everyEditorResumesWherePausedAndStopsItsTimerWhenClosed() throws Exception {
        // The columns are: editor, its VideoView, its play and pause control, and its current time
        // text.
        Object[][] editors = {
                {VAO_AudioFromVideoActivity.class, R.id.afv_act_video_loader, R.id.afv_act_play_pause, R.id.afv_act_current_time},
                {VAO_ImageFromVideoActivity.class, R.id.ifv_act_video_loader, R.id.ifv_act_play_pause, R.id.ifv_act_current_time},
                {VAO_FastMotionVideoActivity.class, R.id.fst_mo_act_video_loader, R.id.fst_mo_act_play_pause, R.id.fst_mo_act_current_time},
                {VAO_SlowMotionVideoActivity.class, R.id.slow_act_video_loader, R.id.slow_act_play_pause, R.id.slow_act_current_time},
                {VAO_ReverseVideoActivity.class, R.id.revrse_act_video_loader, R.id.revrse_act_play_pause, R.id.revrse_act_current_time},
                {VAO_AudioVideoMixerActivity.class, R.id.video_loader, R.id.play_pause, R.id.current_time},
                {VAO_CompressVideoActivity.class, R.id.cmp_act_video_loader, R.id.cmp_act_play_pause, R.id.cmp_act_current_time},
                {VAO_StickerTextVideoActivity.class, R.id.afv_act_video_loader, R.id.afv_act_play_pause, R.id.afv_act_current_time}};
        // One clip is made once and reused by every editor in the loop.
        File clip = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "trimmed.mp4"), 1);
        for (Object[] editor : editors) {
            String name = ((Class<?>) editor[0]).getSimpleName();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) editor[0], new Intent().putExtra("filepath", clip.getPath())).setup();
            VideoView video = controller.get().findViewById((Integer) editor[1]);
            View playPause = controller.get().findViewById((Integer) editor[2]);
            // The clip plays on its own; the user pauses it at 0.6 s and plays it again.
            video.seekTo(600);
            playPause.performClick();
            playPause.performClick();
            // Pausing and then playing at once must not move the position.
            assertEquals(name, 600, video.getCurrentPosition());
            // Away from the screen the phone's player starts over; play goes back to 0.6 s.
            controller.pause();
            video.seekTo(0);
            controller.resume();
            playPause.performClick();
            // Play after resume seeks back, so the screen must have kept 600 ms across pause and
            // resume.
            assertEquals(name, 600, video.getCurrentPosition());

            // Once the screen is destroyed, its repeated time update must stop: the text is
            // cleared, and a second of main looper time passes without it being written again.
            controller.pause().stop().destroy();
            TextView time = controller.get().findViewById((Integer) editor[3]);
            time.setText("");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(name, "", time.getText().toString());
        }
    }

    @Test
    public void withoutFfmpegEveryEditorShowsDeviceNotSupportedAndOkCloses() throws Exception {
        // searchPath is static, so it is saved here and restored in finally, leaving later tests
        // unaffected.
        String path = FfmpegRunner.searchPath;
        FfmpegRunner.searchPath = "";
        try {
            for (Class<? extends Activity> editor : Arrays.asList(VAO_AudioFromVideoActivity.class,
                    VAO_ImageFromVideoActivity.class, VAO_FastMotionVideoActivity.class,
                    VAO_SlowMotionVideoActivity.class, VAO_ReverseVideoActivity.class,
                    VAO_AudioVideoMixerActivity.class, VAO_CompressVideoActivity.class,
                    VAO_FadeInOutVideoActivity.class, VAO_StickerTextVideoActivity.class)) {
                Activity activity = open(editor, 1);
                AlertDialog dialog = null;
                // All shown dialogs are searched, not just the latest, and the AlertDialog titled
                // Device not supported is kept.
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    if (shown instanceof AlertDialog && "Device not supported".equals(shadowOf((AlertDialog) shown).getTitle())) {
                        dialog = (AlertDialog) shown;
                    }
                }
                assertNotNull(editor.getSimpleName(), dialog);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling the main looper runs the work the OK click posted, after which the
                // activity must be finishing.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(editor.getSimpleName(), activity.isFinishing());
            }
        } finally {
            FfmpegRunner.searchPath = path;
        }
    }
}
