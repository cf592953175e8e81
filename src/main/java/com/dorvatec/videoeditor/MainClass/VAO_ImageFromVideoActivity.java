/*
 * Plays a video whose path arrives in the launching intent and extracts still JPEG frames from it
 * at a whole-second interval the user types, using an FFmpeg runner. onCreate loads the FFmpeg
 * binary, starts playback, creates the output folder and wires the controls, while a 100 ms
 * handler loop keeps the SeekBar and time labels in step with the VideoView. The done button
 * builds the FFmpeg command. On success the source video is deleted and a result screen opens with
 * request code 123, and its OK result closes this screen. A banner ad loads only when a network is
 * connected.
 */
package com.dorvatec.videoeditor.MainClass;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.dorvatec.videoeditor.FirstStartActivity;
import com.dorvatec.videoeditor.R;
import com.dorvatec.videoeditor.VAO_Creation.VAO_ValteActivity;
import com.dorvatec.videoeditor.application.MyApplication;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.CommandCallback;
import unnamed.CommandRunningException;
import unnamed.FfmpegRunner;
import unnamed.LoadCallback;
import unnamed.UnsupportedDeviceException;
import unnamed.VideoUtils;

public class VAO_ImageFromVideoActivity extends BaseActivity {

    private static final String TAG = VAO_CompressVideoActivity.class.getSimpleName();

    public VideoView videoView;
    private SeekBar seekBar;
    public long videoSize;
    public Uri videoUri;
    public ImageView playPauseButton;
    private TextView currentTimeView;
    public ImageView cancelView;
    private TextView endTimeView;
    public LinearLayout doneLayout;
    private EditText timeInput;
    private String videoPath;
    private File outputFile, outputDir;
    private String screenshotName;
    /**
     * Playback position in milliseconds saved by onPause, and applied by onPlayPauseClicked only
     * while firstPlay is true.
     */
    public int seekPosition = 0;
    private ProgressDialog progressDialog;
    public FfmpegRunner ffmpeg;
    public boolean firstPlay = false;
    /**
     * Non-cancellable alert whose OK button finishes the activity. initFfmpeg calls it for both
     * the unsupported-device exception and the binary load failure.
     */
    private void showNotSupportedDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }



    /**
     * Created in the activity's field initializer, so it posts to the thread that constructs the
     * activity, which lets progressUpdater touch views.
     */
    private final Handler handler = new Handler();

    /**
     * Removing pending callbacks first keeps repeated calls from stacking several 100 ms loops on
     * the handler.
     */
    private void postProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Progress updating code. Updates the SeekBar position and time labels every 100 ms.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Progress and max are both in milliseconds, so the thumb position maps directly to a
            // seekTo value.
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());

            currentTimeView.setText(VideoUtils.formatTime(seekBar.getProgress() + ""));
            endTimeView.setText(VideoUtils.formatTime(videoView.getDuration() + ""));
            // Reschedules itself, so the loop runs until removed by a SeekBar drag or onDestroy.
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123 is the request code used when onSuccess opens the result screen, so returning OK
        // from there closes this screen as well.
        if(requestCode == 123 && resultCode == RESULT_OK){
            setResult(RESULT_OK);

            finish();

        }
    }
    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, including when no frames were extracted.
        setResult(RESULT_OK);
        finish();
    }

    public AdView bannerAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_from_video);
        initFfmpeg();

        final TextView full_ad = (TextView) findViewById(R.id.full_ad);
        // Shows an indeterminate dialog that the worker thread dismisses after a fixed two
        // seconds. It does not wait for the banner, which loads on its own.
        if (isNetworkAvailable()){
            final ProgressDialog ringProgressDialog = ProgressDialog.show(VAO_ImageFromVideoActivity.this, "Loading Data", "Please Wait a second....", true);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                        ringProgressDialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            loadBannerAd();
        }

        full_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Shows the shared interstitial if it is loaded. Otherwise it requests a load
                    // and calls show at once. Any exception thrown here is only printed.
                    if (FirstStartActivity.interstitialAd != null && FirstStartActivity.interstitialAd.isAdLoaded()) {
                        FirstStartActivity.interstitialAd.show();
                    } else {
                        if (!FirstStartActivity.interstitialAd.isAdLoaded()) {
                            FirstStartActivity.interstitialAd.loadAd();
                        }
                        FirstStartActivity.interstitialAd.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Resets the shared static text in VideoUtils when this screen opens.
        VideoUtils.currentText="";

        RelativeLayout surfaceView = (RelativeLayout) findViewById(R.id.ifv_act_layout_surface_view);
        videoView = (VideoView) findViewById(R.id.ifv_act_video_loader);
        playPauseButton = (ImageView) findViewById(R.id.ifv_act_play_pause);
        cancelView = (ImageView) findViewById(R.id.ifv_act_video_cancel);
        doneLayout = (LinearLayout) findViewById(R.id.ifv_act_video_done);
        currentTimeView = (TextView)findViewById(R.id.ifv_act_current_time);
        endTimeView = (TextView) findViewById(R.id.ifv_act_end_time);
        timeInput = (EditText) findViewById(R.id.enter_sec);
        seekBar = (SeekBar)findViewById(R.id.ifv_act_preview_seekbar);
        // The intent's path is also stored in the static VideoUtils.videoPath.
        videoPath=getIntent().getStringExtra("filepath");
        VideoUtils.videoPath =videoPath;
        // This local shadows the videoUri field. loadVideo assigns the field.
        Uri videoUri= Uri.parse(videoPath);
        loadVideo(videoUri);
        videoView.getDuration();
        // Output goes to external storage under the app name folder and then the
        // MyApplication.imageFromVideoTitle folder. Each extraction writes into it.
        outputDir = new File(Environment.getExternalStorageDirectory().toString() +"/"+ getResources().getString(R.string.app_name) + "/" +MyApplication.imageFromVideoTitle + "/");
        if (!outputDir.exists()){
            outputDir.mkdirs();
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the update loop while dragging so it does not pull the thumb back to the
                // playing position.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
                // Seeks to where the thumb was released, in milliseconds, then restarts the update
                // loop.
                videoView.seekTo(VAO_ImageFromVideoActivity.this.seekBar.getProgress());
                postProgressUpdates();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }

        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayPauseClicked();
            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The %03d is FFmpeg's image-sequence pattern, so the output files are named with
                // the millisecond timestamp followed by 001.jpg, 002.jpg and so on.
                screenshotName = System.currentTimeMillis()+ "%03d.jpg";
                outputFile = new File(outputDir, screenshotName);
                int timeInteval;
                try {
                    // Non-numeric input, including an empty field, shows a toast and returns
                    // before the video is paused.
                    timeInteval = Integer.parseInt(timeInput.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Enter proper screenshort time", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Integer division truncates the duration; 9500 ms becomes 9 seconds.
                int secs = videoView.getDuration()/1000;
                videoView.pause();

                // The interval must be positive and no longer than the truncated duration. For
                // example, a 10 s video with interval 3 passes, and "-r 1/3" writes one frame per
                // 3 seconds over 10 seconds, which is about three or four images. An interval of
                // 11 on that video is rejected.
                if (timeInteval > 0 && secs >= timeInteval){
                    // -y overwrites existing files, -an drops audio, and "-ss 0 -t secs" covers
                    // the video from its start for the truncated length.
                    String[] commands = new String[]{"-y", "-i", videoPath, "-strict", "experimental", "-an", "-r", "1/"+timeInteval, "-ss", "0", "-t", secs+"", outputFile.getAbsolutePath()};
                    executeCommand(commands);
                }else {
                    Toast.makeText(getApplicationContext(), "Enter proper screenshort time", Toast.LENGTH_SHORT).show();
                }


            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    public void onPause() {
        // Playback is paused when the activity leaves the foreground and its position is kept
        // for the next play; the progress timer keeps posting until onDestroy.
        super.onPause();
        seekPosition = videoView.getCurrentPosition();
        firstPlay = true;
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 100 ms loop so it no longer posts against the destroyed activity's views.
        handler.removeCallbacks(progressUpdater);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The ad view is added to the container before loading. Load errors are only logged, so the
     * screen works without the banner.
     */
    private void loadBannerAd() {
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);
        bannerAd = new AdView(this, getResources().getString(R.string.banner_id12), AdSize.BANNER_HEIGHT_50);
        android.util.Log.e(TAG + " Banner 12 ", " " + getResources().getString(R.string.banner_id12));
        adContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                android.util.Log.e(TAG + " Banner 12 ", "Banner ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bannerAd.loadAd();
    }


    /**
     * Both failure paths, a thrown UnsupportedDeviceException and a LoadCallback failure, end in
     * the dialog that finishes the activity.
     */
    void initFfmpeg(){
        try {
            ffmpeg = FfmpegRunner.getInstance(this);
            ffmpeg.loadBinary(new LoadCallback() {
                @Override
                public void onFailure() {
                    showNotSupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showNotSupportedDialog();
        }
    }

    private void onPlayPauseClicked() {
        // Toggles playback and swaps the button icon to show the action that the next tap will
        // perform.
        if (videoView.isPlaying()) {
            videoView.pause();
            playPauseButton.setImageResource(R.drawable.play);
        } else {
            // The seek to seekPosition happens only on the first play after onPause; other plays
            // resume from wherever the video paused.
            if(firstPlay){
                firstPlay = false;
                videoView.seekTo(seekPosition);
            }
            playPauseButton.setImageResource(R.drawable.pause);
            startPlayback();
        }
    }

    /**
     * Starting playback also restarts the progress loop. loadVideo calls this, so the video plays
     * as soon as the screen opens.
     */
    private void startPlayback() {
        videoView.start();
        postProgressUpdates();
        playPauseButton.setImageResource(R.drawable.pause);
    }

    private void executeCommand(String[] commands){
        // A new dialog is built per command. onStart shows it, onProgress updates its text and
        // onFinish dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Image from video...");

        try {
            ffmpeg.execute(commands, new CommandCallback() {

                @Override
                public void onSuccess(String message) {
                    // The source file is removed once the command succeeds, so this activity
                    // cannot run a second extraction on it.
                    File videoFileToDelete = new File(videoPath);
                    videoFileToDelete.delete();
                    Intent finalVideoIntent = new Intent(VAO_ImageFromVideoActivity.this, VAO_ValteActivity.class);
                    // The matching request code is handled in onActivityResult, which finishes
                    // this screen on RESULT_OK.
                    startActivityForResult(finalVideoIntent, 123);
                }

                @Override
                public void onProgress(String message) {
                    // Each progress message from FFmpeg replaces the previous one under the
                    // "Processing" heading.
                    progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onFailure(String message) {
                    // Failure only shows a toast. onFinish still dismisses the dialog, and the
                    // source video is left in place so the user can try again.
                    Toast.makeText(VAO_ImageFromVideoActivity.this, R.string.processing_failed, Toast.LENGTH_SHORT).show();
                }

                // Dismisses the dialog. On success, onSuccess has already deleted the input video
                // and opened the result screen with request code 123.
                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Video Processing started : ");
                    progressDialog.show();
                }
            });
        } catch (CommandRunningException e) {
            // When the runner refuses the command with CommandRunningException, only the stack
            // trace is printed.
            e.printStackTrace();
        }
    }

    public void loadVideo(Uri uri) {
        this.videoUri = uri;
        // The size is read only while videoSize is still 0, using the Uri's path as a file path.
        // This suits a plain path such as the "filepath" extra.
        if(videoSize==0){
            final File file = new File(videoUri.getPath());
            videoSize = file.length();
            long fileSizeInKB = videoSize / 1024;
        }
        // The VideoView prepares the source asynchronously, and startPlayback right after this is
        // honoured once preparation finishes.
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        startPlayback();
    }

}
