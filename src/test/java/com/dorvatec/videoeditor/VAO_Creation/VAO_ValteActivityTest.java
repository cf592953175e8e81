/*
 * Checks the saved-files screen: one tab per tool, each listing the files in its folder under
 * Video Editor with the newest first, and a tap opening a file with a view intent. file makes
 * empty dated files before the activity starts. list switches the pager and takes the tab's
 * fragment straight from the adapter.
 */
package com.dorvatec.videoeditor.VAO_Creation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VAO_ValteActivityTest {
    /**
     * The modification time is in milliseconds; only the order of the values used matters.
     */
    private static File file(String folder, String name, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Video Editor/" + folder + "/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    private static ListView list(VAO_ValteActivity activity, int tab) {
        // Idling the looper after switching lets that tab's fragment build its view. The cast
        // assumes the fragment's root view is the list itself.
        activity.viewPager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) ((VAO_ValteActivity.TabFragmentAdapter) activity.viewPager.getAdapter()).fragments.get(tab).getView();
    }

    /**
     * The items are compared with plain names, so they are file names, not paths.
     */
    private static List<Object> shownFiles(VAO_ValteActivity activity, int tab) {
        ListView list = list(activity, tab);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(list.getItemAtPosition(i));
        }
        return names;
    }

    @Test
    public void eachTabListsItsToolsFilesNewestFirstAndATapOpensOne() throws Exception {
        file("Cut Video", "older.mp4", 1_000_000L);
        file("Cut Video", "newer.mp4", 2_000_000L);
        File song = file("Audio From Video", "song.mp3", 1_000_000L);
        VAO_ValteActivity activity = Robolectric.setupActivity(VAO_ValteActivity.class);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            titles.add(activity.tabLayout.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Cut Video", "Compress Video", "Audio Video Mixer", "Fast Motion Video",
                "Slow Video Mixer", "Reverse Video", "Extract audio from video", "Extract image from video",
                "Fade in out video", "Video Watermark"), titles);
        // The 2,000,000 ms file comes before the 1,000,000 ms one.
        assertEquals(Arrays.asList("newer.mp4", "older.mp4"), shownFiles(activity, 0));
        // Reverse Video has no files, so its list is empty.
        assertEquals(Arrays.asList(), shownFiles(activity, 5));
        // The Extract audio from video tab reads the Audio From Video folder; tab titles and
        // folder names differ.
        assertEquals(Arrays.asList("song.mp3"), shownFiles(activity, 6));

        shadowOf(list(activity, 6)).performItemClick(0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(song), view.getData());
        assertEquals("audio/mpeg", view.getType());
    }
}
