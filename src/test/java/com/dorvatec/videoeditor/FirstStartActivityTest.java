/*
 * Drives the start screen under Robolectric. It reads the button labels in the tools layout,
 * clicks a tool and follows its pick request through to a trimmer launch, and clicks My Creation.
 * Each test gets a fresh activity, because JUnit makes a new instance per test method and the
 * field is initialised there. The picked video's path comes from MediaStoreProvider, which the
 * second test registers under MediaStore's authority before clicking.
 */
package com.dorvatec.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvatec.videoeditor.VAO_Creation.VAO_ValteActivity;
import com.dorvatec.videoeditor.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstStartActivityTest {
    private final FirstStartActivity activity = Robolectric.setupActivity(FirstStartActivity.class);

    /** The phone's MediaStore: every video Uri resolves to one row with its DATA path. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores projection and selection and answers any Uri with one DATA row built from its
         * last segment: .../media/7 gives /storage/emulated/0/DCIM/clip7.mp4.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/clip" + uri.getLastPathSegment() + ".mp4"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        /**
         * The write methods do nothing, since the tests only query.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Finds a tool by its text. Every child of the tools layout is cast to Button, and a missing
     * label fails the test with an AssertionError that names it.
     */
    private Button button(String label) {
        LinearLayout tools = activity.findViewById(R.id.tools);
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (((Button) tools.getChildAt(i)).getText().toString().equals(label)) {
                return (Button) tools.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void showsTheTenToolsAndMyCreation() {
        LinearLayout tools = activity.findViewById(R.id.tools);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tools.getChildCount(); i++) {
            labels.add(((Button) tools.getChildAt(i)).getText().toString());
        }
        // The labels are compared as a list, so order matters: the ten tool titles, then My
        // Creation.
        assertEquals(Arrays.asList(MyApplication.cutVideoTitle, MyApplication.compressVideoTitle,
                MyApplication.imageFromVideoTitle, MyApplication.audioFromVideoTitle,
                MyApplication.fastMotionVideoTitle, MyApplication.slowMotionVideoTitle,
                MyApplication.reverseVideoTitle, MyApplication.fadeInOutVideoTitle,
                MyApplication.audioVideoMixerTitle, MyApplication.watermarkVideoTitle, "My Creation"), labels);
    }

    @Test
    public void aToolButtonSetsTheModeAndHandsThePickedVideoToTheTrimmer() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering the provider before the click lets the activity's ContentResolver query it
        // when the pick result comes back.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);

        button(MyApplication.reverseVideoTitle).performClick();
        // modeKey is a static field, so the mode chosen by the click is read straight from
        // MyApplication.
        assertEquals(MyApplication.reverseVideoKey, MyApplication.modeKey);
        // Robolectric records the pick request instead of opening a gallery, so the test takes the
        // intent and answers it itself.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());

        Uri picked = Uri.parse("content://media/external/video/media/7");
        // Returning RESULT_OK with the content Uri makes the activity look up the file path and
        // start the trimmer with it as Get_First_Video.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent trimmer = shadowOf(activity).getNextStartedActivity();
        assertEquals(VAO_TrimmerVideoActivity.class.getName(), trimmer.getComponent().getClassName());
        assertEquals("/storage/emulated/0/DCIM/clip7.mp4", trimmer.getStringExtra("Get_First_Video"));
    }

    @Test
    public void myCreationOpensTheCreationScreen() {
        button("My Creation").performClick();
        assertEquals(VAO_ValteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
