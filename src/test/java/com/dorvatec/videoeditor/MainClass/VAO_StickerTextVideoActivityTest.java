/*
 * Tests the screen that lays stickers, pictures and text over a video and burns them in when done
 * is pressed. Each test opens it on a fresh one-second 640x480 clip. The helpers add a sticker
 * through the picker dialog's grid and send touches to the sticker frame. pixel reads one frame
 * pixel back through ffmpeg so the result can be compared with the input.
 */
package com.dorvatec.videoeditor.MainClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.dorvatec.videoeditor.R;
import com.dorvatec.videoeditor.TestMedia;
import com.dorvatec.videoeditor.VAO_ShareVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VAO_StickerTextVideoActivityTest {
    private final File input;
    private final VAO_StickerTextVideoActivity activity;
    private final FrameLayout stickers;

    /**
     * JUnit builds a new instance for every test, so each test gets a newly written clip (-y
     * overwrites fast.mp4) and its own empty activity.
     */
    public VAO_StickerTextVideoActivityTest() throws Exception {
        input = TestMedia.clip(new File(Environment.getExternalStorageDirectory(), "fast.mp4"), 1);
        activity = Robolectric.buildActivity(VAO_StickerTextVideoActivity.class,
                new Intent().putExtra("filepath", input.getPath())).setup().get();
        stickers = activity.findViewById(R.id.sticker_view);
    }

    /**
     * The last dialog shown is taken as the picker; idling the main looper lets posted work finish
     * before the caller counts the frame's children.
     */
    private void addStickerFromTheGrid(int position) {
        activity.findViewById(R.id.ll_sticker).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.s_grid)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Coordinates are in the sticker frame's own space, and dispatching through the frame lets it
     * route the event to a child as a real touch would.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The red, green and blue of one pixel of the video's first frame. */
    private static int[] pixel(File video, int x, int y) throws Exception {
        // Crops a 2x2 block whose top-left pixel is (x, y) from the first frame as raw rgb24,
        // three bytes per pixel, so bytes 0 to 2 are that pixel's red, green and blue; & 255
        // undoes Java's signed bytes.
        File raw = File.createTempFile("pixel", ".rgb");
        TestMedia.run("ffmpeg", "-y", "-i", video.getPath(), "-vf", "crop=2:2:" + x + ":" + y, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", raw.getPath());
        byte[] rgb = Files.readAllBytes(raw.toPath());
        return new int[]{rgb[0] & 255, rgb[1] & 255, rgb[2] & 255};
    }

    @Test
    public void stickersAndTextAreBurntIntoTheVideoOnDone() throws Exception {
        int centreX = stickers.getWidth() / 2;
        int centreY = stickers.getHeight() / 2;
        // Where the dragged sticker's centre falls in the 640x480 video, which the stickers cover.
        int videoX = (centreX - 100) * 640 / stickers.getWidth();
        int videoY = centreY * 480 / stickers.getHeight();
        int[] before = pixel(input, videoX, videoY);
        addStickerFromTheGrid(0);
        // Drag the sticker (96 px, centred) 100 px to the left.
        touch(MotionEvent.ACTION_DOWN, centreX, centreY);
        touch(MotionEvent.ACTION_MOVE, centreX - 100, centreY);
        touch(MotionEvent.ACTION_UP, centreX - 100, centreY);

        activity.findViewById(R.id.ll_text).performClick();
        Intent textRequest = shadowOf(activity).getNextStartedActivity();
        VAO_TextEditingActivity textEditor = Robolectric.buildActivity(VAO_TextEditingActivity.class, textRequest).setup().get();
        ((EditText) textEditor.findViewById(R.id.edittext)).setText("Hi");
        textEditor.findViewById(R.id.btn_share).performClick();
        // The result has null data, yet the count below rises, so this screen does not take the
        // text from the result intent.
        shadowOf(activity).receiveResult(textRequest, Activity.RESULT_OK, null);
        // The dragged sticker plus the text layer.
        assertEquals(2, stickers.getChildCount());

        addStickerFromTheGrid(1);
        assertEquals(3, stickers.getChildCount());
        // The new sticker is in edit: a tap on its delete corner removes it.
        touch(MotionEvent.ACTION_DOWN, centreX - 48, centreY - 48);
        assertEquals(2, stickers.getChildCount());

        // ffmpeg runs off the main thread; waitFor pumps the main looper so the callbacks posted
        // back run.
        activity.findViewById(R.id.afv_act_video_done).performClick();
        TestMedia.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(VAO_ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File result = new File(share.getStringExtra("filepath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Video Editor/Watermark Video"), result.getParentFile());
        int[] after = pixel(result, videoX, videoY);
        // The test picture is green where the blue square (the grid's first sticker) was dragged.
        assertTrue(before[1] > 150 && before[2] < 80);
        assertTrue(after[2] > 150 && after[0] < 80);
    }

    @Test
    public void theStickerPickersBackClosesOnlyThePicker() {
        activity.findViewById(R.id.ll_sticker).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_back).performClick();

        assertFalse(picker.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGalleryPictureBecomesASticker() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.ll_image).performClick();
        // The test answers the chooser itself; the wrapped EXTRA_INTENT is the actual pick
        // request.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(1, stickers.getChildCount());
    }
}
