/*
 * Previews the video passed in the "filepath" extra, reverses both its video and its audio with an
 * FFmpeg command when the user taps done, and then offers to keep editing the result or share it.
 * Playback runs through the VideoView, and a Handler reposts progressRunnable every 100 ms to keep
 * the seek bar and the time labels in step; dragging the seek bar stops that loop and restarts it.
 * The FFmpeg runner is loaded in onCreate, and runFfmpeg reports through a callback that drives a
 * progress dialog, deletes the input on success and opens the watermark dialog. Both dialog
 * choices start another screen with request code 123, and a RESULT_OK from it closes this screen
 * with RESULT_OK as well. Banner, interstitial and native ads from the Facebook ads SDK are loaded
 * alongside; the banner and native ads are destroyed in onDestroy.
 */
package com.dorvatec.videoeditor.MainClass;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.dorvatec.videoeditor.FirstStartActivity;
import com.dorvatec.videoeditor.R;
import com.dorvatec.videoeditor.VAO_ShareVideoActivity;
import com.dorvatec.videoeditor.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CommandCallback;
import unnamed.CommandRunningException;
import unnamed.LoadCallback;
import unnamed.UnsupportedDeviceException;
import unnamed.FfmpegRunner;
import unnamed.VideoUtils;

/**
 * Screen state lives in public fields so that the static helpers further down and the anonymous
 * callbacks can reach it. The done button writes outputName and outputFile, and the watermark
 * dialog reads outputFile.
 */
public class VAO_ReverseVideoActivity extends BaseActivity {


    public ImageView cancelButton, playPauseButton;
    public VideoView videoView;
    public ProgressDialog progressDialog;
    public LinearLayout doneButton;
    public FfmpegRunner ffmpeg;
    public Uri videoUri;

    /**
     * Path from the "filepath" extra; it is used for the preview, as the FFmpeg -i argument, and
     * it is deleted after a successful reverse.
     */
    public String inputPath;
    /**
     * Folder under external storage named after the app name and MyApplication.reverseVideoTitle;
     * onCreate creates it if it is missing, before any output path is built in it.
     */
    public File outputDir;
    public String outputName;
    /**
     * Set anew on each done tap; the watermark dialog passes this file, not the input, to the next
     * screen.
     */
    public File outputFile;
    /**
     * Log tag; it holds the simple name of VAO_CompressVideoActivity, so log lines from this
     * screen appear under that name.
     */
    public static final String tag = VAO_CompressVideoActivity.class.getSimpleName();
    public SeekBar seekBar;
    public TextView currentTimeView;
    public TextView endTimeView;
    /**
     * Byte length of the input, read by loadVideo only while the field is still 0.
     */
    public long fileSize; //video file size
    public String pendingPath;
    /**
     * Playback position in milliseconds, captured by onPause.
     */
    public int savedPosition = 0;
    /**
     * Set by onPause so that the next play through togglePlayback seeks back to savedPosition; it
     * is cleared after that one seek.
     */
    public boolean firstPlayback = false;

    /**
     * Created with the no-argument constructor on the UI thread, so progressRunnable runs there
     * and may touch views.
     */
    public final Handler progressHandler = new Handler();

    /**
     * Each tick copies the VideoView position and duration, both in milliseconds, into the seek
     * bar and the two labels. For example, a position of 65000 is passed to VideoUtils.formatTime
     * as the string "65000".
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            long millis = seekBar.getProgress();
            String timeCurrent = VideoUtils.formatTime("" + millis);
            currentTimeView.setText(timeCurrent);
            String timeStop = VideoUtils.formatTime("" + videoView.getDuration());
            endTimeView.setText(timeStop);
            // scheduleProgressUpdate removes the pending tick before posting, so one chain runs.
            progressHandler.postDelayed(this, 100);
        }
    };


    /**
     * Ad objects and their views; bannerAd and nativeAd are released in onDestroy, and dialog
     * holds the watermark dialog.
     */
    public LinearLayout adChoicesContainer;
    public AdView bannerAd;
    public com.facebook.ads.NativeAd nativeAd;
    public LinearLayout nativeAdView;
    public com.facebook.ads.AdChoicesView adChoicesView;
    public com.facebook.ads.NativeAdLayout nativeAdLayout;
    public Dialog dialog;

    /**
     * Order matters here: the FFmpeg runner is loaded first, views are bound before loadVideo
     * starts playback, and the output folder exists before the done button can build a path in it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_video);

        initFfmpeg();
        TextView fullAd = (TextView) findViewById(R.id.full_ad);
        // The banner, the interstitial and the timed loading dialog are set up only when a
        // connected network is reported.
        if (isNetworkAvailable()) {
            // This local dialog shadows the progressDialog field; the worker thread dismisses it
            // after about two seconds.
            final ProgressDialog progressDialog = ProgressDialog.show(VAO_ReverseVideoActivity.this, "Loading Data", "Please Wait a second....", true);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        progressDialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
            thread.start();
            loadBannerAd();
            showInterstitialAd();
        }
        // Shows interstitialAd8 if it is loaded; otherwise it requests a load and calls show
        // straight away. If the field is null, the call in the else branch throws and the catch
        // only logs it.
        fullAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(FirstStartActivity.interstitialAd8 != null && FirstStartActivity.interstitialAd8.isAdLoaded()){
                        FirstStartActivity.interstitialAd8.show();
                    }else {
                        if(!FirstStartActivity.interstitialAd8.isAdLoaded()){
                            FirstStartActivity.interstitialAd8.loadAd();
                        }
                        FirstStartActivity.interstitialAd8.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The shared static VideoUtils text is cleared on entry to this screen.
        VideoUtils.currentText = "";

        RelativeLayout RLayoutSurfaceView = findViewById(R.id.revrse_act_layout_surface_view);
        videoView = findViewById(R.id.revrse_act_video_loader);
        playPauseButton = findViewById(R.id.revrse_act_play_pause);
        cancelButton = findViewById(R.id.revrse_act_video_cancel);
        doneButton = findViewById(R.id.revrse_act_video_done);
        currentTimeView = findViewById(R.id.revrse_act_current_time);
        endTimeView = findViewById(R.id.revrse_act_end_time);

        inputPath = getIntent().getStringExtra("filepath");
        // The input path is also published as the static VideoUtils.videoPath.
        VideoUtils.videoPath = inputPath;

        // Uri.parse of a plain path such as /sdcard/a.mp4 keeps that path as the Uri path, which
        // loadVideo reads back to get the file size.
        loadVideo(Uri.parse(inputPath));

        MyApplication my = new MyApplication();
        videoView.getDuration();

        seekBar = findViewById(R.id.revrse_act_preview_seekbar);

        outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/"
                + getResources().getString(R.string.app_name) + "/" + MyApplication.reverseVideoTitle + "/");
        if (!outputDir.exists())
            outputDir.mkdirs();


        // Dragging removes the pending tick so the loop does not pull the thumb back. On release,
        // the video seeks to the chosen millisecond and the loop restarts.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressHandler.removeCallbacks(progressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                progressHandler.removeCallbacks(progressRunnable);
                // seekTo takes milliseconds, which matches the seek bar range that
                // progressRunnable sets from getDuration.
                videoView.seekTo(seekBar.getProgress());
                scheduleProgressUpdate();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });

        // Each tap builds a new output name from the current millisecond count, so two taps in the
        // same millisecond would share a name. Playback is paused before FFmpeg starts.
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                outputName = System.currentTimeMillis() + ".mp4";
                outputFile = new File(outputDir, outputName);
                videoView.pause();

                // reverse flips the frame order and areverse flips the audio samples; both filters
                // buffer the whole input before writing. -preset ultrafast picks the fastest
                // encoder setting, and the output path goes last.
                String[] cmd = new String[]{"-i", getInputPath(VAO_ReverseVideoActivity.this), "-vf", "reverse", "-af", "areverse", "-preset",
                        "ultrafast", outputFile.getAbsolutePath()};
                executeFfmpeg(VAO_ReverseVideoActivity.this, cmd);

            }

        });

        // Goes through onBackPressed, so cancelling also returns RESULT_OK.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VAO_ReverseVideoActivity.this.onBackPressed();
            }
        });

    }


    /**
     * Remembers the position and pauses. onResume does not restart playback, so the user resumes
     * through togglePlayback, which seeks back to savedPosition.
     */
    @Override
    public void onPause() {
        super.onPause();
        savedPosition = videoView.getCurrentPosition();
        firstPlayback = true;
        videoView.pause();

    }

    /**
     * Stops the 100 ms loop so that no tick reaches the views of a destroyed screen, then releases
     * any ads that were created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressHandler.removeCallbacks(progressRunnable);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the same show-or-load logic as the full_ad button, but with interstitialAd7; onCreate
     * calls it only when online.
     */
    public void showInterstitialAd() {
        try {
            if(FirstStartActivity.interstitialAd7 != null && FirstStartActivity.interstitialAd7.isAdLoaded()){
                FirstStartActivity.interstitialAd7.show();
            }else {
                if(!FirstStartActivity.interstitialAd7.isAdLoaded()){
                    FirstStartActivity.interstitialAd7.loadAd();
                }
                FirstStartActivity.interstitialAd7.show();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Returns true only when an active network exists and reports itself connected;
     * getActiveNetworkInfo returns null when there is no active network.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Adds a banner 50 dp high to bannerAdContainer and requests it; the listener only logs load
     * errors.
     */
    public final void loadBannerAd() {
        RelativeLayout adContainer = findViewById(R.id.bannerAdContainer);
        bannerAd = new AdView(VAO_ReverseVideoActivity.this, getResources().getString(R.string.banner_id10), AdSize.BANNER_HEIGHT_50);
        Log.e(tag+" Banner 10 "," "+getResources().getString(R.string.banner_id10));
        adContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(getTag()+" Banner 10 ","Banner ad failed to load: " + adError.getErrorMessage());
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
     * Sets the ffmpeg field that runFfmpeg uses. If getInstance throws, the field stays null and
     * the not-supported dialog appears; a failed binary load shows the same dialog through the
     * callback.
     */
    public final void initFfmpeg() {
        try {
            ffmpeg = FfmpegRunner.getInstance(this);
            ffmpeg.loadBinary(new LoadCallback() {
                @Override
                public void onFailure() {
                    showNotSupported(VAO_ReverseVideoActivity.this);
                }
            });
        } catch (UnsupportedDeviceException e) {
            showDeviceNotSupportedDialog();
        }
    }

    /**
     * The dialog is not cancelable, so OK is the only way out, and OK finishes this screen.
     */
    public final void showDeviceNotSupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VAO_ReverseVideoActivity.this);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
        builder.create().show();
    }

    /**
     * Static bridge that the load callback uses to reach the instance method.
     */
    public static void showNotSupported(VAO_ReverseVideoActivity activity) {
        activity.showDeviceNotSupportedDialog();
    }

    /**
     * fileSize / 1024 truncates, so a 5000-byte file gives 4. Playback starts right away through
     * startPlayback, without waiting for the prepared callback.
     */
    public void loadVideo(Uri path) {
        this.videoUri = path;
        if (fileSize == 0) {
            File file = new File(videoUri.getPath());
            fileSize = file.length();
            long sizeKb = fileSize / 1024;
        }

        videoView.setVideoURI(videoUri);
        videoView.requestFocus();

        startPlayback();
    }

    /**
     * Starts or resumes the VideoView, restarts the progress loop and shows the pause icon.
     */
    public final void startPlayback() {
        videoView.start();
        scheduleProgressUpdate();
        playPauseButton.setImageResource(R.drawable.pause);
    }

    /**
     * Both branches behave the same way; pendingPath only decides which one runs. On the first
     * play after onPause the video seeks to the savedPosition stored there, once.
     */
    public final void togglePlayback() {


        if (pendingPath != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);

            } else {
                if (firstPlayback) {
                    firstPlayback = false;
                    videoView.seekTo(savedPosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        } else if (videoView.isPlaying()) {
            videoView.pause();
            playPauseButton.setImageResource(R.drawable.play);

        } else {
            if (firstPlayback) {
                firstPlayback = false;
                videoView.seekTo(savedPosition);
            }
            playPauseButton.setImageResource(R.drawable.pause);
            startPlayback();
        }
    }

    /**
     * The first tick lands 100 ms after the call; progressRunnable then keeps reposting itself
     * until a seek or onDestroy removes it.
     */
    public final void scheduleProgressUpdate() {
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.postDelayed(progressRunnable, 100);
    }

    /**
     * Both watermark dialog choices use request code 123. When that screen returns RESULT_OK, this
     * one closes with RESULT_OK too, so success travels back up; any other result leaves this
     * screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Always reports RESULT_OK, whether or not a reversed video was made.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The dialog is not cancelable, so the user must pick Yes or No. Both choices start a screen
     * for result 123 with the reversed file's path; String.valueOf on a File gives its path, or
     * "null" if outputFile was never set.
     */
    public final void showWatermarkDialog(){
        dialog = new Dialog(VAO_ReverseVideoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.watermark_dialog);
        dialog.setCancelable(false);

        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The native ad fills the dialog's container while the choice is pending.
        loadNativeAd(dialog);

        TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes opens VAO_StickerTextVideoActivity with the output file.
                Intent intent = new Intent(VAO_ReverseVideoActivity.this, VAO_StickerTextVideoActivity.class);
                intent.putExtra("filepath", String.valueOf(getOutputFile(VAO_ReverseVideoActivity.this)));
                startActivityForResult(intent, 123);
                dialog.cancel();
            }
        });

        TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No opens VAO_ShareVideoActivity with the output file.
                Intent intent = new Intent(VAO_ReverseVideoActivity.this, VAO_ShareVideoActivity.class);
                intent.putExtra("filepath", String.valueOf(getOutputFile(VAO_ReverseVideoActivity.this)));
                startActivityForResult(intent, 123);
                dialog.cancel();
            }
        });
    }

    /**
     * These static wrappers give the anonymous callbacks access to the fields and methods of a
     * given instance; the two setters return the value they stored.
     */
    public static void showWatermarkPrompt(VAO_ReverseVideoActivity activity){activity.showWatermarkDialog(); }

    public static String getTag(){return tag;}
    public static TextView getCurrentTimeView(VAO_ReverseVideoActivity activity){return activity.currentTimeView;}
    public static TextView getEndTimeView(VAO_ReverseVideoActivity activity){return activity.endTimeView;}
    public static SeekBar getSeekBar(VAO_ReverseVideoActivity activity){return activity.seekBar;}
    public static Handler getProgressHandler(VAO_ReverseVideoActivity activity){return activity.progressHandler;}
    public static Runnable getProgressRunnable(VAO_ReverseVideoActivity activity){return activity.progressRunnable;}
    public static ProgressDialog getProgressDialog(VAO_ReverseVideoActivity activity){return activity.progressDialog;}
    public static void togglePlaybackOf(VAO_ReverseVideoActivity activity){activity.togglePlayback();}
    public static void scheduleProgress(VAO_ReverseVideoActivity activity){activity.scheduleProgressUpdate();}
    public static String setOutputName(VAO_ReverseVideoActivity activity, String outputName){
        activity.outputName = outputName;
        return outputName;
    }
    public static String getOutputName(VAO_ReverseVideoActivity activity){ return activity.outputName;}
    public static File setOutputFile(VAO_ReverseVideoActivity activity, File outputFile){
        activity.outputFile = outputFile;
        return outputFile;
    }
    public static File getOutputFile(VAO_ReverseVideoActivity activity){ return activity.outputFile;}
    public static File getOutputDir(VAO_ReverseVideoActivity activity){return activity.outputDir;}
    public static String getInputPath(VAO_ReverseVideoActivity activity){return activity.inputPath;}
    public static void executeFfmpeg(VAO_ReverseVideoActivity activity, String[] cmd){activity.runFfmpeg(cmd);}

    /**
     * A fresh ProgressDialog is created for each run and kept in the field, which the callbacks
     * reach through getProgressDialog; it is shown only once onStart fires. If execute throws
     * CommandRunningException, the stack trace is printed and no dialog appears.
     */
    public final void runFfmpeg(String[] cmd) {

        progressDialog = new ProgressDialog(VAO_ReverseVideoActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Reverse Video...");
        try {
            ffmpeg.execute(cmd, new CommandCallback() {

                @Override
                public void onFailure(String message) {
                    Toast.makeText(VAO_ReverseVideoActivity.this, R.string.processing_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    VAO_ReverseVideoActivity.getProgressDialog(VAO_ReverseVideoActivity.this).setMessage("Processing...");
                    VAO_ReverseVideoActivity.getProgressDialog(VAO_ReverseVideoActivity.this).show();

                }
                @Override
                public void onSuccess(String message) {
                    // After this point the preview source is gone, and only outputFile is handed
                    // on by the watermark prompt.
                    new File(getInputPath(VAO_ReverseVideoActivity.this)).delete();
                    VAO_ReverseVideoActivity.showWatermarkPrompt(VAO_ReverseVideoActivity.this);
                }
                @Override
                public void onProgress(String message) {
                    // The message is shown as received from the runner, under a fixed "Processing"
                    // line.
                    VAO_ReverseVideoActivity.getProgressDialog(VAO_ReverseVideoActivity.this).setMessage("Processing\n"+message);
                }
                @Override
                public void onFinish() {
                    VAO_ReverseVideoActivity.getProgressDialog(VAO_ReverseVideoActivity.this).dismiss();
                }

            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
        }

    }

    /**
     * The row layout is inflated without being attached and then added by hand, and the container
     * is made visible before the ad arrives. The ad uses the application context and the
     * native_id7 id.
     */
    public void loadNativeAd(Dialog dialog) {
        nativeAdLayout = (NativeAdLayout) dialog.findViewById(R.id.native_ad_container);
        nativeAdView = (LinearLayout) getLayoutInflater().inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        nativeAdLayout.setVisibility(View.VISIBLE);

        nativeAd = new com.facebook.ads.NativeAd(getApplicationContext(), getResources().getString(R.string.native_id7));
        Log.e(tag+" Native 7 "," "+getResources().getString(R.string.native_id7));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(getTag()+" Native 7 ","Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores the callback if nativeAd was cleared or replaced by a later load, or if
                // the row view is missing.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (nativeAdView == null) {
                    return;
                }
                // Clears any earlier view registration before this ad is bound again.
                nativeAd.unregisterView();
                nativeAdLayout.setVisibility(View.VISIBLE);
                // AdChoices goes in at index 0 of its container. A missing container throws, the
                // error is only logged, and binding continues.
                try {
                    adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                    adChoicesView = new com.facebook.ads.AdChoicesView(getApplicationContext(), nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bindNativeAdView(nativeAd, nativeAdView, getApplicationContext());
                // Only logs which part of the ad was pressed; returning false leaves the touch
                // event unconsumed.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int id = v.getId();
                            if (id == R.id.native_ad_call_to_action) {
                                Log.d(getTag(), "Call to action button clicked");
                            } else if (id == R.id.native_ad_media) {
                                Log.d(getTag(), "Main image clicked");
                            } else {
                                Log.d(getTag(), "Other ad component clicked");
                            }
                        }
                        return false;
                    }
                });
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Fills the inflated row from nativeAd and registers it with the SDK; it expects every listed
     * view id to exist in the row.
     */
    public static void bindNativeAdView(com.facebook.ads.NativeAd nativeAd, View nativeAdView, Context context) {
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);

        // Media events are only logged.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i(VAO_ReverseVideoActivity.class.toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i(VAO_ReverseVideoActivity.class.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i(VAO_ReverseVideoActivity.class.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.i(VAO_ReverseVideoActivity.class.toString(), "MediaViewEvent: Completed");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i(VAO_ReverseVideoActivity.class.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i(VAO_ReverseVideoActivity.class.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i(VAO_ReverseVideoActivity.class.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i(VAO_ReverseVideoActivity.class.toString(), "MediaViewEvent: FullscreenForeground");
            }
        });
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the icon, media and call-to-action views are registered as click targets; the title
        // and body are not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
        // Each tag marks a view's role for the SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }
}
