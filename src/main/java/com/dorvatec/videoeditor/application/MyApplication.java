/*
 * An application class that prepares process-wide services before any activity runs.
 * attachBaseContext installs MultiDex. onCreate then publishes the static instance, starts loading
 * the ffmpeg binary with callbacks that ignore the outcome, and initialises OneSignal
 * notifications. The class also holds key and title strings for each editing tool, and one mutable
 * savedState string with a setter and a getter.
 */
package com.dorvatec.videoeditor.application;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.onesignal.OneSignal;

import unnamed.AppEvent;
import unnamed.FfmpegRunner;
import unnamed.LoadCallback;
import unnamed.UnsupportedDeviceException;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    public static MyApplication instance;
    /**
     * Null until setSavedState is called.
     */
    public String savedState;
    /**
     * Key strings for the editing tools. Each tool key from compressVideoKey on has a matching
     * title string below.
     */
    public static String modeKey = "Mode";
    public static String compressVideoKey = "Compress_Video";
    public static String watermarkVideoKey = "Watermark_Video";
    public static String cutVideoKey = "Cut_Video";
    public static String imageFromVideoKey = "Image_From_Video";
    public static String audioFromVideoKey = "Audio_From_Video";
    public static String fastMotionVideoKey = "Fast_Motion_Video";
    public static String slowMotionVideoKey = "Slow_Motion_Video";
    public static String reverseVideoKey = "Reverse_Video";
    public static String fadeInOutVideoKey = "Fade_In_out_Video";

    public static String audioVideoMixerKey = "Audio_Video_Mixer";


    public static String audioFromVideoTitle = "Audio From Video";
    public static String compressVideoTitle = "Compress Video";
    public static String fastMotionVideoTitle = "Fast Motion Video";
    public static String imageFromVideoTitle = "Image From  Video";
    public static String reverseVideoTitle = "Reverse Video";
    public static String slowMotionVideoTitle = "Slow Motion Video";
    public static String cutVideoTitle = "Cut Video";
    public static String watermarkVideoTitle = "Watermark Video";
    public static String fadeInOutVideoTitle = "Fade In Out Video";
    public static String audioVideoMixerTitle = "Audio Video Mixer";
    public static MyApplication getInstance() {
        return instance;
    }

    public void setSavedState(String state) {
        this.savedState = state;

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files are reachable by the time
        // onCreate calls into ffmpeg and OneSignal.
        MultiDex.install(this);
    }

    /**
     * An UnsupportedDeviceException thrown while loading ffmpeg is printed and swallowed, so
     * onCreate continues.
     */
    public final void loadFfmpegSafely() {
        try {
            loadFfmpeg();
        } catch (UnsupportedDeviceException e) {
            e.printStackTrace();
        }
    }

    /**
     * UnsupportedDeviceException propagates to the caller. Only loadFfmpegSafely catches it.
     */
    public final void loadFfmpeg() throws UnsupportedDeviceException {
        // All three callbacks are empty, so the result of the load is ignored.
        FfmpegRunner.getInstance(this).loadBinary(new LoadCallback() {
            @Override
            public void onStart() {}
            @Override
            public void onSuccess() {}
            @Override
            public void onFailure() {}
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the ffmpeg load and the OneSignal setup, so getInstance returns this
        // application from here on.
        instance = this;
        loadFfmpegSafely();
        // The builder is configured in three calls, and the last call, init(), comes after both
        // settings.
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();
    }

    @Override
    public void onTerminate() {
        // Adds nothing beyond the superclass behaviour.
        super.onTerminate();
    }



    public String getSavedState() {
        return this.savedState;
    }

    /**
     * Empty body, so any event passed in is ignored.
     */
    public void onEventReceived(AppEvent finishEvent) {
    }
}
