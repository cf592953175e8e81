/*
 * Drives a preview player and a single ffmpeg run. onCreate loads the ffmpeg binary, starts the
 * video from the "filepath" extra and creates an output folder named by title(), while a Handler
 * loop refreshes the seek bar and time labels every 100 ms. Done builds a timestamped output file,
 * pauses playback and passes command(outputFile) to executeCommand, whose success callback opens
 * VAO_ShareVideoActivity with request code 123. title() and command() are the two package-private
 * hooks a subclass overrides; command() runs only on Done, after onCreate has set inputPath and
 * videoView, so an override may use both.
 */
package com.dorvatec.videoeditor.MainClass;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorvatec.videoeditor.R;
import com.dorvatec.videoeditor.VAO_ShareVideoActivity;
import com.dorvatec.videoeditor.application.MyApplication;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.CommandCallback;
import unnamed.CommandRunningException;
import unnamed.FfmpegRunner;
import unnamed.LoadCallback;
import unnamed.UnsupportedDeviceException;
import unnamed.VideoUtils;

/**
 * Previews the incoming video. On Done, ffmpeg re-encodes it at half the width and height, and the
 * share screen opens on the result. VAO_FadeInOutVideoActivity is this screen with another title
 * and command.
 */
public class VAO_CompressVideoActivity extends BaseActivity {
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView endTimeText;
    private ImageView playPauseButton;
    VideoView videoView;
    private FfmpegRunner ffmpegRunner;
    private ProgressDialog progressDialog;
    private File outputDir;
    private File outputFile;
    String inputPath;
    /**
     * Together with firstPlay, holds the place saved by onPause, so the next Play tap seeks back
     * there before starting.
     */
    private int seekPosition = 0;
    private boolean firstPlay = false;
    private final Handler handler = new Handler();
    /**
     * Reposts itself every 100 ms and so runs until it is removed; each start point removes it
     * first to keep one loop in the queue, and onDestroy removes it for good.
     */
    private Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            // getDuration is -1 until the video is prepared, so the max is refreshed on every tick
            // instead of being set once.
            seekBar.setMax(videoView.getDuration());
            // Position and duration are in milliseconds and reach formatTime as decimal strings,
            // for example "4500".
            currentTimeText.setText(VideoUtils.formatTime("" + seekBar.getProgress()));
            endTimeText.setText(VideoUtils.formatTime("" + videoView.getDuration()));
            handler.postDelayed(this, 100L);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 123 is the share screen; when it reports RESULT_OK, this editor closes as well and
        // passes RESULT_OK up to its own caller.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Back reports RESULT_OK just as a finished edit does, so the result code alone does not tell
     * the two apart.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_compress_video);
        // Starts the binary load first; any load failure shows the dialog that closes this screen.
        initFfmpeg();
        VideoUtils.currentText = "";
        videoView = (VideoView) findViewById(R.id.cmp_act_video_loader);
        playPauseButton = (ImageView) findViewById(R.id.cmp_act_play_pause);
        ImageView cancelButton = (ImageView) findViewById(R.id.cmp_act_video_cancel);
        LinearLayout doneButton = (LinearLayout) findViewById(R.id.cmp_act_video_done);
        currentTimeText = (TextView) findViewById(R.id.cmp_act_current_time);
        endTimeText = (TextView) findViewById(R.id.cmp_act_end_time);
        seekBar = (SeekBar) findViewById(R.id.cmp_act_preview_seekbar);
        inputPath = getIntent().getStringExtra("filepath");
        // Published in the static VideoUtils.videoPath, where other code in the process can read
        // it.
        VideoUtils.videoPath = inputPath;
        videoView.setVideoURI(Uri.parse(inputPath));
        videoView.requestFocus();
        startPlayback();
        // Output goes to external storage under <app name>/<title()>/; CreationListFragment builds
        // the same path to list a tool's results.
        outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + title() + "/");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The loop stops while the thumb is dragged, so ticks do not pull it back to the
                // playing position.
                handler.removeCallbacks(updateProgress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(updateProgress);
                // Seek bar units are milliseconds, because the loop sets both progress and max
                // from the player.
                videoView.seekTo(seekBar.getProgress());
                handler.postDelayed(updateProgress, 100L);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setImageResource(R.drawable.play);
                } else {
                    // firstPlay is set only by onPause, so this seek runs once per return from the
                    // background, restoring the position saved there.
                    if (firstPlay) {
                        firstPlay = false;
                        videoView.seekTo(seekPosition);
                    }
                    startPlayback();
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Named by the current time in milliseconds, so each run writes a new file in the
                // tool's folder and never replaces an earlier one.
                outputFile = new File(outputDir, System.currentTimeMillis() + ".mp4");
                videoView.pause();
                executeCommand(command(outputFile));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here for the play button's resume path above.
        seekPosition = videoView.getCurrentPosition();
        firstPlay = true;
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateProgress);
    }

    /** The tool's title, which names its output folder. */
    String title() {
        return MyApplication.compressVideoTitle;
    }

    /**
     * Overridden per tool; -y lets ffmpeg overwrite the output without asking. Example: a 1280x720
     * input gives trunc(320)*2 = 640 and trunc(180)*2 = 360, so 640x360; a width of 1283 gives
     * trunc(320.75) = 320, so still 640.
     */
    String[] command(File output) {
        // Half the width and height, rounded down to even sizes; the sound is kept as it is.
        return new String[]{"-y", "-i", inputPath, "-vf", "scale=trunc(iw/4)*2:trunc(ih/4)*2", "-vcodec", "mpeg4", "-c:a", "copy", output.getAbsolutePath()};
    }

    /**
     * Both the asynchronous load failure and the unsupported-device exception end in the same
     * dialog.
     */
    private void initFfmpeg() {
        try {
            ffmpegRunner = FfmpegRunner.getInstance(this);
            ffmpegRunner.loadBinary(new LoadCallback() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showUnsupportedDialog();
        }
    }

    private void showUnsupportedDialog() {
        // Not cancelable, so OK is the only way out, and OK finishes the screen.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.device_not_supported)).setMessage(getString(R.string.device_not_supported_message)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }

    /**
     * Removing the callback before posting keeps a single progress loop even when play is tapped
     * repeatedly.
     */
    private void startPlayback() {
        videoView.start();
        handler.removeCallbacks(updateProgress);
        handler.postDelayed(updateProgress, 100L);
        playPauseButton.setImageResource(R.drawable.pause);
    }

    void executeCommand(String[] command) {
        // A new dialog is built for each run; it is not cancelable, so it stays up until onFinish
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title() + "...");
        try {
            ffmpegRunner.execute(command, new CommandCallback() {
                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onProgress(String message) {
                    progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onSuccess(String message) {
                    // Once ffmpeg succeeds, the file at inputPath is deleted before the share
                    // screen opens, leaving only the new output.
                    new File(inputPath).delete();
                    Intent intent = new Intent(VAO_CompressVideoActivity.this, VAO_ShareVideoActivity.class);
                    // String.valueOf gives the output file's path, which the share screen parses
                    // back into a Uri.
                    intent.putExtra("filepath", String.valueOf(outputFile));
                    // Request code 123 is what onActivityResult watches for, so this screen closes
                    // after sharing.
                    startActivityForResult(intent, 123);
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(VAO_CompressVideoActivity.this, R.string.processing_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            });
        } catch (CommandRunningException e) {
            // The command is not run, and the only trace is the printed stack trace.
            e.printStackTrace();
        }
    }
}
