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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import unnamed.FfmpegRunner;

/** Each editor from the "filepath" extra that the trimmer gives, on a clip that ffmpeg makes. */
@RunWith(RobolectricTestRunner.class)
public class EditorScreensTest {
    private File input;

    private <T extends Activity> T open(Class<T> editor, int seconds) throws Exception {
        input = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "trimmed.mp4"), seconds);
        return Robolectric.buildActivity(editor, new Intent().putExtra("filepath", input.getPath())).setup().get();
    }

    private static void setDuration(Activity activity, int videoViewId, int millis) {
        shadowOf((VideoView) activity.findViewById(videoViewId)).setDuration(millis);
    }

    private static Intent clickAndWaitForNextScreen(Activity activity, int buttonId) throws Exception {
        activity.findViewById(buttonId).performClick();
        TestMedia.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The one file that the tool wrote to its folder. */
    private static File output(String title) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Video Editor/" + title).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private static Dialog doneAndWaitForWatermarkDialog(Activity activity, int buttonId) throws Exception {
        activity.findViewById(buttonId).performClick();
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

        activity.findViewById(R.id.ifv_act_video_done).performClick();
        assertEquals("Enter proper screenshort time", ShadowToast.getTextOfLatestToast());
        seconds.setText("5");
        activity.findViewById(R.id.ifv_act_video_done).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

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
        activity.findViewById(R.id.two_mul).performClick();
        Dialog dialog = doneAndWaitForWatermarkDialog(activity, R.id.fst_mo_act_video_done);

        assertEquals(2.0, TestMedia.duration(output("Fast Motion Video")), 0.25);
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

        assertEquals(4.0, TestMedia.duration(output("Slow Motion Video")), 0.25);
        dialog.findViewById(R.id.tvNo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VAO_ShareVideoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void reverseKeepsTheLengthAndOffersTheWatermark() throws Exception {
        VAO_ReverseVideoActivity activity = open(VAO_ReverseVideoActivity.class, 3);
        double length = TestMedia.duration(input);
        doneAndWaitForWatermarkDialog(activity, R.id.revrse_act_video_done);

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
        assertEquals("320,240", TestMedia.probe(result, "stream=width,height", "-select_streams", "v"));
        assertEquals("aac", TestMedia.probe(result, "stream=codec_name", "-select_streams", "a"));
    }

    @Test
    public void fadeInOutStartsFromADarkFrameAndOpensTheShareScreen() throws Exception {
        VAO_FadeInOutVideoActivity activity = open(VAO_FadeInOutVideoActivity.class, 3);
        setDuration(activity, R.id.cmp_act_video_loader, 3000);
        Intent next = clickAndWaitForNextScreen(activity, R.id.cmp_act_video_done);

        assertEquals(VAO_ShareVideoActivity.class.getName(), next.getComponent().getClassName());
        String[] brightness = TestMedia.run("ffprobe", "-v", "error", "-f", "lavfi", "-i",
                "movie=" + output("Fade In Out Video").getPath().replace(" ", "\\ ") + ",signalstats",
                "-show_entries", "frame_tags=lavfi.signalstats.YAVG", "-of", "csv=p=0").split("\\s+");
        assertTrue(Double.parseDouble(brightness[0]) < 20);
        assertTrue(Double.parseDouble(brightness[brightness.length / 2]) > 60);
    }

    /** Add music, pick the song in the song screen, and wait for the mix. */
    private static void pickSongAndMix(VAO_AudioVideoMixerActivity mixer) throws Exception {
        mixer.findViewById(R.id.add_music).performClick();
        Intent pickSong = shadowOf(mixer).getNextStartedActivity();
        VAO_SongEditActivity songs = Robolectric.buildActivity(VAO_SongEditActivity.class, pickSong).setup().get();
        shadowOf((ListView) songs.findViewById(R.id.song_list)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        shadowOf(mixer).receiveResult(pickSong, Activity.RESULT_OK, null);
        TestMedia.waitFor(() -> mixer.outputFile.exists() && mixer.outputFile.toURI().getPath().equals(mixer.videoUri.getPath()));
    }

    @Test
    public void mixerMixesThePickedSongInRemovesItAndDoneCopiesTheMixToItsFolder() throws Exception {
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song.mp3");
        song.getParentFile().mkdirs();
        TestMedia.run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=1000", "-t", "5", song.getPath());
        VAO_AudioVideoMixerActivity mixer = open(VAO_AudioVideoMixerActivity.class, 2);

        mixer.findViewById(R.id.video_done).performClick();
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());

        pickSongAndMix(mixer);
        assertEquals("song.mp3", mixer.musicNameText.getText().toString());
        assertEquals(View.VISIBLE, mixer.musicInfoLayout.getVisibility());
        assertEquals("mp3", TestMedia.probe(mixer.outputFile, "stream=codec_name", "-select_streams", "a"));

        mixer.findViewById(R.id.delete_music).performClick();
        assertEquals(View.GONE, mixer.musicInfoLayout.getVisibility());
        assertEquals(false, mixer.outputFile.exists());
        assertEquals(input.getPath(), mixer.videoUri.getPath());
        mixer.findViewById(R.id.video_done).performClick();
        assertEquals(2, ShadowToast.shownToastCount());

        pickSongAndMix(mixer);
        Intent share = clickAndWaitForNextScreen(mixer, R.id.video_done);
        assertEquals(VAO_ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(output("Audio Video Mixer").getPath(), share.getStringExtra("filepath"));
    }

    @Test
    public void withoutFfmpegEveryEditorShowsDeviceNotSupportedAndOkCloses() throws Exception {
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
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    if (shown instanceof AlertDialog && "Device not supported".equals(shadowOf((AlertDialog) shown).getTitle())) {
                        dialog = (AlertDialog) shown;
                    }
                }
                assertNotNull(editor.getSimpleName(), dialog);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(editor.getSimpleName(), activity.isFinishing());
            }
        } finally {
            FfmpegRunner.searchPath = path;
        }
    }
}
