/*
 * Checks the share screen's two buttons on a path that is never created. share must send a chooser
 * wrapping an ACTION_SEND of video/mp4 with the file. home must finish with RESULT_OK.
 */
package com.dorvatec.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VAO_ShareVideoActivityTest {
    private final String path = "/sdcard/Video Editor/Cut Video/123.mp4";
    private final VAO_ShareVideoActivity activity = Robolectric.buildActivity(VAO_ShareVideoActivity.class,
            new Intent().putExtra("filepath", path)).setup().get();

    @Test
    public void shareSendsTheFileThroughAChooser() {
        activity.findViewById(R.id.share_send).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // Equality with Uri.fromFile shows the stream is a file: URI of that path, not a content
        // URI.
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeReturnsResultOk() {
        activity.findViewById(R.id.share_home).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
