/*
 * Reuses the whole compress screen and swaps only the two hooks, so its output lands in the
 * fadeInOutVideoTitle folder and Done runs the fade command.
 */
package com.dorvatec.videoeditor.MainClass;

import com.dorvatec.videoeditor.application.MyApplication;

import java.io.File;

/**
 * Previews the incoming video. On Done, ffmpeg fades its picture and sound in over the first second
 * and out over the last one, and the share screen opens on the result.
 */
public class VAO_FadeInOutVideoActivity extends VAO_CompressVideoActivity {
    @Override
    String title() {
        return MyApplication.fadeInOutVideoTitle;
    }

    @Override
    String[] command(File output) {
        // The fade out starts one second before the end of the clip, whose length the VideoView
        // reports in milliseconds.
        float fadeOutStart = videoView.getDuration() / 1000f - 1;
        return new String[]{"-y", "-i", inputPath, "-vf", "fade=t=in:st=0:d=1,fade=t=out:st=" + fadeOutStart + ":d=1", "-af", "afade=t=in:st=0:d=1,afade=t=out:st=" + fadeOutStart + ":d=1", "-vcodec", "mpeg4", output.getAbsolutePath()};
    }
}
