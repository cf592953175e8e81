/*
 * Inflates its own layout and wires two seek bars, a cancel button and a save button to two
 * listeners that the host must set before the user taps those buttons. TrimVideoListener receives
 * cancel, start, error and the finished file; VideoReadyListener shows the progress dialog. The
 * bars hold whole seconds, any change redraws the info text, and setMaxDuration fixes their range.
 * Save builds an ffmpeg cut from the two bar values and, on success, hands a file Uri of the
 * output to openNextEditor.
 */
package com.dorvatec.videoeditor.knowledge4.video_trimmer.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvatec.videoeditor.R;

import java.io.File;

import unnamed.CommandCallback;
import unnamed.CommandRunningException;
import unnamed.FfmpegRunner;
import unnamed.TrimVideoListener;
import unnamed.VideoReadyListener;
import unnamed.VideoUtils;

/**
 * Previews a video and lets the user pick its start and end in whole seconds. Save cuts that part
 * into a new file in external storage and hands it to the TrimVideoListener.
 */
public class K4LVideoTrimmer extends LinearLayout {
    private final VideoView videoView;
    private final TextView infoText;
    private final SeekBar startBar;
    private final SeekBar endBar;
    /**
     * trim() passes source.getPath() to ffmpeg as the input, so a file Uri is expected here.
     */
    private Uri source;
    private TrimVideoListener trimListener;
    private VideoReadyListener readyListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        videoView = (VideoView) findViewById(R.id.trim_video_view);
        infoText = (TextView) findViewById(R.id.trim_info);
        startBar = (SeekBar) findViewById(R.id.trim_start);
        endBar = (SeekBar) findViewById(R.id.trim_end);
        // One listener serves both bars, and every change, whether from the user or from code,
        // redraws the text.
        SeekBar.OnSeekBarChangeListener selectionListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showSelection();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(selectionListener);
        endBar.setOnSeekBarChangeListener(selectionListener);
        findViewById(R.id.trim_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                trimListener.onTrimCancelled();
            }
        });
        findViewById(R.id.trim_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                trim();
            }
        });
    }

    public void setOnTrimVideoListener(TrimVideoListener listener) {
        this.trimListener = listener;
    }

    public void setOnK4LVideoListener(VideoReadyListener listener) {
        this.readyListener = listener;
    }

    public void setVideoURI(Uri uri) {
        this.source = uri;
        videoView.setVideoURI(uri);
        // Playback starts at once with the new source.
        videoView.start();
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Bounds the selection to the given number of seconds and selects all of it. */
    public void setMaxDuration(int seconds) {
        // Example: setMaxDuration(30) gives both bars the range 0 to 30 and moves the end bar to
        // 30; the start bar keeps its value, 0 at first.
        startBar.setMax(seconds);
        endBar.setMax(seconds);
        endBar.setProgress(seconds);
        showSelection();
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void showSelection() {
        // The bars count seconds, while formatTime receives milliseconds as a string: start 5 and
        // end 20 give "5000", "20000" and a length of "15000".
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        infoText.setText(VideoUtils.formatTime(start * 1000 + "") + " - " + VideoUtils.formatTime(end * 1000 + "")
                + " (" + VideoUtils.formatTime((end - start) * 1000 + "") + ")");
    }

    private void trim() {
        trimListener.onTrimStarted();
        // Both listeners are used here, so both must be set before Save is tapped.
        readyListener.showProgressDialog();
        // The file goes to the root of external storage, not to a tool folder, under a millisecond
        // timestamp.
        final File output = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".mp4");
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        // -ss is placed after -i and -t is a length, not an end: start 5 and end 20 give -ss 5 -t
        // 15, a 15 s cut from 5 s.
        String[] command = {"-y", "-i", source.getPath(), "-ss", "" + start, "-t", "" + (end - start),
                output.getAbsolutePath()};
        try {
            FfmpegRunner.getInstance(getContext()).execute(command, new CommandCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onSuccess(String message) {
                    // Only a success moves on, and the cut file is passed along as a file Uri.
                    trimListener.openNextEditor(Uri.fromFile(output));
                }

                @Override
                public void onFailure(String message) {
                    trimListener.onTrimError(message);
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (CommandRunningException e) {
            // A command that cannot start is reported through the same error path as a failed run.
            trimListener.onTrimError(e.getMessage());
        }
    }
}
