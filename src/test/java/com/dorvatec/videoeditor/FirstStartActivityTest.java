package com.dorvatec.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
        assertEquals(Arrays.asList(MyApplication.cutVideoTitle, MyApplication.compressVideoTitle,
                MyApplication.imageFromVideoTitle, MyApplication.audioFromVideoTitle,
                MyApplication.fastMotionVideoTitle, MyApplication.slowMotionVideoTitle,
                MyApplication.reverseVideoTitle, MyApplication.fadeInOutVideoTitle,
                MyApplication.audioVideoMixerTitle, MyApplication.watermarkVideoTitle, "My Creation"), labels);
    }

    @Test
    public void aToolButtonSetsTheModeAndHandsThePickedVideoToTheTrimmer() {
        button(MyApplication.reverseVideoTitle).performClick();
        assertEquals(MyApplication.reverseVideoKey, MyApplication.modeKey);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/clip.mp4")));
        Intent trimmer = shadowOf(activity).getNextStartedActivity();
        assertEquals(VAO_TrimmerVideoActivity.class.getName(), trimmer.getComponent().getClassName());
        assertEquals("/sdcard/clip.mp4", trimmer.getStringExtra("Get_First_Video"));
    }

    @Test
    public void myCreationOpensTheCreationScreen() {
        button("My Creation").performClick();
        assertEquals(VAO_ValteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
