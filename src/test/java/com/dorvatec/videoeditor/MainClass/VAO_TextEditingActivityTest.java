/*
 * Checks the text editor's done button. With text typed, it keeps the text and a bitmap of it in
 * static fields and finishes with RESULT_OK. With nothing typed, it shows a toast and stays open.
 * The helpers scan the bitmap pixel by pixel to show that it is cut to its ink and drawn in the
 * chosen colour.
 */
package com.dorvatec.videoeditor.MainClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;

import com.dorvatec.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VAO_TextEditingActivityTest {
    private final VAO_TextEditingActivity activity = Robolectric.setupActivity(VAO_TextEditingActivity.class);

    /**
     * True when any pixel in column x is not fully transparent. Checked on the first and last
     * columns, it shows no blank margin is left at either side.
     */
    private static boolean inkInColumn(Bitmap bitmap, int x) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact ARGB match, so only fully opaque pure red counts; blended edge pixels don't.
     */
    private static boolean contains(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void doneGivesTheColouredTextCutToItsPixels() {
        EditText editText = activity.findViewById(R.id.edittext);
        editText.setText("Hi");
        GridView colors = activity.findViewById(R.id.colorGV);
        // The third swatch; the check below expects pure red from it.
        colors.performItemClick(null, 2, 2);
        activity.findViewById(R.id.btn_share).performClick();

        Bitmap text = VAO_TextEditingActivity.textBitmap;
        assertEquals("Hi", VAO_TextEditingActivity.text);
        // Smaller than the EditText both ways, so the bitmap is not the whole field drawn.
        assertTrue(text.getWidth() < editText.getWidth() && text.getHeight() < editText.getHeight());
        assertTrue(inkInColumn(text, 0) && inkInColumn(text, text.getWidth() - 1));
        assertTrue(contains(text, Color.RED));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyTextIsRefused() {
        activity.findViewById(R.id.btn_share).performClick();
        // Compared letter for letter, spelling included.
        assertEquals("PLASE ENTER TEXT", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
