/*
 * Runs as a Robolectric test so the screen has an Android environment with native graphics to draw
 * with. It asserts nothing and fails only if setup, a cast or the file write throws.
 */
package com.dorvatec.videoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start example, outside the normal test run: launches the first screen as a phone
 * would, prints its buttons and saves a screenshot as target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        FirstStartActivity activity = Robolectric.setupActivity(FirstStartActivity.class);
        LinearLayout tools = activity.findViewById(R.id.tools);
        for (int i = 0; i < tools.getChildCount(); i++) {
            // Assumes every child of the tools layout is a Button; any other view throws
            // ClassCastException.
            System.out.println(((Button) tools.getChildAt(i)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // Takes the decor view's size after setup; a width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if target does
        // not exist.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
