/*
 * Previews the video named by the "filepath" intent extra and re-encodes it 2x, 4x, 6x or 8x
 * slower with an FFmpeg command, with banner, native and interstitial ads from the
 * com.facebook.ads library placed around the flow. onCreate loads the FFmpeg binary, binds the
 * views, starts playback and wires the speed radio group, which rewrites the videoFilter and
 * audioFilter fields that the Done button later splices into the command. A Handler runnable keeps
 * the seek bar and time labels in step with the VideoView every 100 ms. On success the source file
 * is deleted and a watermark dialog sends the output path to either the sticker/text screen or the
 * share screen under request code 123. A RESULT_OK coming back from either screen finishes this
 * activity with RESULT_OK as well.
 */
package com.dorvatec.videoeditor.MainClass;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import unnamed.CommandRunningException;
import unnamed.CommandCallback;
import unnamed.VideoUtils;
import unnamed.LoadCallback;
import unnamed.UnsupportedDeviceException;
import unnamed.FfmpegRunner;

public class VAO_SlowMotionVideoActivity extends BaseActivity {
    private String inputPath;
    private String outputFileName;
    private ImageView cancelButton;
    TextView textFull;

    /**
     * Set by initProcessor during onCreate and used only by runFfmpegCommand.
     */
    private FfmpegRunner processor;
    /**
     * outputDir is created once in onCreate; outputFile is rebuilt on every Done tap and is the
     * path handed to the follow-up screens.
     */
    private File outputDir;
    private File outputFile;

    private ProgressDialog progressDialog;
    private VideoView videoView;
    public static final String TAG = VAO_CompressVideoActivity.class.getSimpleName();

    private Uri videoUri;
    private TextView currentTimeView;
    private TextView endTimeView;
    private SeekBar seekBar;
    /**
     * seekPosition and firstPlay are written together in onPause, and togglePlayPause consumes
     * them on the next play.
     */
    int seekPosition = 0;
    ImageView playPauseButton;
    LinearLayout doneButton;
    private boolean firstPlay = false;
    /**
     * FFmpeg filter fragments for the chosen speed; Done splices them into the filter_complex
     * graph, so they must always hold matching video and audio rates.
     */
    private String videoFilter;
    private String audioFilter;
    /**
     * Size of the input file in bytes; zero means not yet measured, so setVideoUri reads it only
     * on its first call.
     */
    private long fileSize;
    String mediaSource;
    private AdView mAdView;

    /**
     * Created while the activity is constructed on the main thread, so the runnables posted here
     * run on the UI thread and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Reposts itself every 100 ms until removed. The max is re-read on each tick because VideoView
     * reports no real duration until the video is prepared, so the bar's range catches up once
     * preparation finishes.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            // formatTime takes the position in milliseconds as a string; the label shows the bar's
            // value rather than a second read of the player.
            currentTimeView.setText(VideoUtils.formatTime("" + seekBar.getProgress()));
            endTimeView.setText(VideoUtils.formatTime("" + videoView.getDuration()));
            handler.postDelayed(this, 100);
        }
    };
    RadioGroup speedGroup;

    /**
     * The dialog is not cancelable and its only button finishes the activity, so the screen cannot
     * be used once FFmpeg fails to load.
     */
    private void showUnsupportedDialog() {
        new AlertDialog.Builder(VAO_SlowMotionVideoActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .create()
                .show();
    }

    private Dialog watermarkDialog;

    /**
     * Built on each successful encode and not cancelable, so the user must pick one of the two
     * buttons. Both choices forward the output path and wait for a result under code 123.
     */
    private void showWatermarkDialog() {
        watermarkDialog = new Dialog(this);
        watermarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        watermarkDialog.setContentView(R.layout.watermark_dialog);
        watermarkDialog.setCancelable(false);
        watermarkDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        watermarkDialog.getWindow().setGravity(Gravity.CENTER);
        watermarkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        watermarkDialog.show();
        // Fills this dialog's native_ad_container; the nativeAd and view fields are overwritten on
        // each call.
        loadNativeAd(watermarkDialog);
        TextView tvYes = watermarkDialog.findViewById(R.id.tvYes);
        TextView tvNo = watermarkDialog.findViewById(R.id.tvNo);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VAO_SlowMotionVideoActivity.this, VAO_StickerTextVideoActivity.class);
                intent.putExtra("filepath", String.valueOf(outputFile));
                // Both buttons use request code 123, so onActivityResult handles them alike.
                startActivityForResult(intent, 123);
                watermarkDialog.cancel();

            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VAO_SlowMotionVideoActivity.this, VAO_ShareVideoActivity.class);
                intent.putExtra("filepath", String.valueOf(outputFile));
                startActivityForResult(intent, 123);
                watermarkDialog.cancel();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other code or result, such as backing out of the next screen, leaves this activity
        // open so the user can encode again.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK even when nothing was encoded; the cancel button routes here too.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow);

        // Loading the binary before the views are set up lets an unsupported device be reported
        // before the user picks a speed.
        initProcessor();
        textFull = findViewById(R.id.full_ad);

        if (isNetworkAvailable()) {
            final ProgressDialog loadingDialog = ProgressDialog.show(VAO_SlowMotionVideoActivity.this, "Loading Data",
                    "Please Wait a second....", true);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                        // Dismissed from this worker thread after a fixed 2000 ms, whether or not
                        // the banner ad has finished loading.
                        loadingDialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            loadBannerAd();
        }


        textFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Shows the shared interstitial from FirstStartActivity when it is ready;
                    // otherwise requests a load and then calls show.
                    if (FirstStartActivity.interstitialAd6 != null && FirstStartActivity.interstitialAd6.isAdLoaded()) {
                        FirstStartActivity.interstitialAd6.show();
                    } else {
                        if (!FirstStartActivity.interstitialAd6.isAdLoaded()) {
                            FirstStartActivity.interstitialAd6.loadAd();
                        }
                        FirstStartActivity.interstitialAd6.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Clears the static VideoUtils.currentText, which other screens share.
        VideoUtils.currentText = "";

        RelativeLayout surfaceLayout = findViewById(R.id.slow_act_layout_surface_view);

        videoView = findViewById(R.id.slow_act_video_loader);
        playPauseButton = findViewById(R.id.slow_act_play_pause);
        cancelButton = findViewById(R.id.slow_act_video_cancel);
        doneButton = findViewById(R.id.slow_act_video_done);
        currentTimeView = findViewById(R.id.slow_act_current_time);
        endTimeView = findViewById(R.id.slow_act_end_time);
        inputPath = getIntent().getStringExtra("filepath");
        // Also published through the static VideoUtils.videoPath for other screens.
        VideoUtils.videoPath = inputPath;
        // For a plain file path, Uri.parse keeps the path as the Uri path, which setVideoUri turns
        // back into a File to measure the size.
        videoUri = Uri.parse(inputPath);

        // Runs before seekBar is assigned below. This works because startPlayback only posts the
        // updater with a 100 ms delay, and that runnable cannot run until onCreate has returned on
        // the main thread.
        setVideoUri(videoUri);

        MyApplication mapp = new MyApplication();

        int duration = videoView.getDuration();

        seekBar = findViewById(R.id.slow_act_preview_seekbar);
        final RadioButton two = findViewById(R.id.slow_two_mul);
        final RadioButton four = findViewById(R.id.slow_four_mul);
        final RadioButton six = findViewById(R.id.slow_six_mul);
        final RadioButton eight = findViewById(R.id.slow_eight_mul);

        // Defaults match the 2x button, so Done encodes at 2x if the user never touches the group.
        videoFilter = "setpts=2.0";
        audioFilter = "atempo=0.5";
        speedGroup = findViewById(R.id.first_button_layout);
        // clearCheck runs before the listener is attached, so no callback fires and the 2x
        // defaults stay in place.
        speedGroup.clearCheck();
        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.slow_two_mul) {
                    videoFilter = "setpts=2.0";
                    audioFilter = "atempo=0.5";
                } else if (checkedId == R.id.slow_four_mul) {
                    // setpts=4.0*PTS multiplies every timestamp by four, so a 10 s clip lasts 40
                    // s. atempo takes no factor below 0.5, so the 0.25 audio rate is built from
                    // two 0.5 stages.
                    videoFilter = "setpts=4.0";
                    audioFilter = "atempo=0.5,atempo=0.5";
                } else if (checkedId == R.id.slow_six_mul) {
                    // 0.5*0.5*0.6667 slows the audio 6x, as setpts=6.0 does the video.
                    videoFilter = "setpts=6.0";
                    audioFilter = "atempo=0.5,atempo=0.5,atempo=0.6667";
                } else if (checkedId == R.id.slow_eight_mul) {
                    videoFilter = "setpts=8.0";
                    // Three chained 0.5 stages give 0.125, one eighth of the speed, matching
                    // setpts=8.0.
                    audioFilter = "atempo=0.5,atempo=0.5,atempo=0.5";
                }
            }
        });

        // Outputs go under external storage in <app_name>/<MyApplication.slowMotionVideoTitle>/;
        // mkdirs also creates the missing parent folders.
        outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/"
                + getResources().getString(R.string.app_name) + "/" + MyApplication.slowMotionVideoTitle + "/");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the updater while the user drags, so the 100 ms ticks do not pull the
                // thumb back to the playing position.
                handler.removeCallbacks(progressUpdater);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
                // Progress is in milliseconds because the bar's max is the video duration, so it
                // passes straight to seekTo before updates resume.
                videoView.seekTo(VAO_SlowMotionVideoActivity.this.seekBar.getProgress());
                scheduleProgressUpdate();
            }

            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Naming by the current epoch milliseconds gives each tap a new file rather than
                // overwriting the previous result.
                outputFileName = System.currentTimeMillis() + ".mp4";
                outputFile = new File(outputDir, outputFileName);
                videoView.pause();

                // With the 2x defaults the graph reads
                // "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]". Both labelled outputs are mapped,
                // -y overwrites without prompting, and the video is encoded as mpeg4 at 2097k and
                // 60 fps.
                String[] command = {"-y", "-i", inputPath,
                        "-filter_complex",
                        "[0:v]" + videoFilter + "*PTS[v];[0:a]" + audioFilter + "[a]",
                        "-map", "[v]", "-map", "[a]",
                        "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4",
                        outputFile.getAbsolutePath()};
                runFfmpegCommand(command);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position and raises firstPlay so the next play seeks back here, since the
        // VideoView may lose its position while the activity is in the background.
        seekPosition = videoView.getCurrentPosition();
        firstPlay = true;
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the updater stops it from touching views after destruction; the ads are
        // released only if they were ever created.
        handler.removeCallbacks(progressUpdater);
        if (mAdView != null) {
            mAdView.destroy();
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
     * Removing any pending post first means repeated calls never start two update loops running
     * side by side.
     */
    private void scheduleProgressUpdate() {
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * True only when an active network exists and reports itself connected; when it is false
     * onCreate skips the loading dialog and the banner.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBannerAd() {
        RelativeLayout mAdViewLayout = findViewById(R.id.bannerAdContainer);
        // The AdView is added to bannerAdContainer before loadAd, so it takes its place in the
        // layout as soon as it loads.
        mAdView = new AdView(this, getResources().getString(R.string.banner_id9), AdSize.BANNER_HEIGHT_50);
        Log.e(TAG+" Banner 9 "," "+getResources().getString(R.string.banner_id9));
        mAdViewLayout.addView(mAdView);
        AdListener adListener = new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG+" Banner 9 ", "Banner ad failed to load: " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        mAdView.setAdListener(adListener);
        mAdView.loadAd();
    }

    private void initProcessor() {
        try {
            // getInstance throws UnsupportedDeviceException on devices it cannot serve; a later
            // binary load failure arrives through onFailure instead, and both paths end in the
            // same dialog.
            processor = FfmpegRunner.getInstance(VAO_SlowMotionVideoActivity.this);
            processor.loadBinary(new LoadCallback() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showUnsupportedDialog();
        }
    }

    private void togglePlayPause() {
        // Both branches run the same steps, so play and pause behave alike whether or not
        // mediaSource is set.
        if (mediaSource != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                // Only the first play after onPause seeks to the seekPosition saved there.
                // Otherwise, play resumes from wherever the video was paused.
                if (firstPlay) {
                    firstPlay = false;
                    videoView.seekTo(seekPosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        } else {
            if (videoView.isPlaying()) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                if (firstPlay) {
                    firstPlay = false;
                    videoView.seekTo(seekPosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        }

    }

    private void startPlayback() {
        // Every start also restarts the progress loop; pausing does not remove it, so the labels
        // keep polling while paused.
        videoView.start();
        scheduleProgressUpdate();
        playPauseButton.setImageResource(R.drawable.pause);
    }


    public void setVideoUri(Uri uri) {
        videoUri = uri;
        // Measured only while fileSize is still zero, so a later call with another Uri keeps the
        // first file's size.
        if (fileSize == 0) {
            File f = new File(videoUri.getPath());
            fileSize = f.length();
            @SuppressWarnings("unused")
            long fileSizeInKB = fileSize / 1024;
        }
        // Starts playback right away, so the preview runs as soon as the screen opens.
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        startPlayback();
    }

    /**
     * The dialog is configured here but shown only in onStart, so nothing appears if execute
     * throws.
     */
    private void runFfmpegCommand(String[] command) {

        progressDialog = new ProgressDialog(VAO_SlowMotionVideoActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Slowmotion Video...");

        try {

            processor.execute(command, new CommandCallback() {

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onSuccess(String message) {
                    File inputFile = new File(inputPath);
                    // The source video is deleted once the encode succeeds, so only the slowed
                    // copy in outputDir remains.
                    inputFile.delete();
                    showWatermarkDialog();
                }

                @Override
                public void onProgress(String message) {
                    progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onFailure(String message) {
                    // Only a toast is shown here; the progress dialog is closed by onFinish.
                    Toast.makeText(VAO_SlowMotionVideoActivity.this, R.string.processing_failed, Toast.LENGTH_SHORT).show();
                }

                // Dismisses the progress dialog. On success, onSuccess has already deleted the
                // source file at inputPath and offered the result through the watermark dialog.
                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            });
        } catch (CommandRunningException e) {
            // If execute throws CommandRunningException, only the stack trace is printed and the
            // user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * These hold the one native ad shown in the current watermark dialog; onDestroy releases
     * nativeAd.
     */
    private NativeAd nativeAd;
    private LinearLayout adChoicesContainer;
    private AdChoicesView adChoicesView;
    NativeAdLayout nativeAdLayout;
    LinearLayout nativeAdView;

    public void loadNativeAd(Dialog dialog) {

        nativeAdLayout = dialog.findViewById(R.id.native_ad_container);
        // The ad layout is inflated without being attached and then added by hand, so its root
        // layout params come from native_ad_container.
        nativeAdView = (LinearLayout) getLayoutInflater().inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        nativeAdLayout.setVisibility(View.VISIBLE);

        // Uses the application context so the ad request is not tied to this activity's window.
        nativeAd = new NativeAd(getApplicationContext(), getResources().getString(R.string.native_id6));
        Log.e(TAG+" Native 6 "," "+getResources().getString(R.string.native_id6));
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG+" Native 6 ", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only handle the ad this activity requested
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Guards against a dialog whose layout was never inflated before the load
                // completed.
                if (nativeAdView == null) {
                    return;
                }

                // Clears any earlier registration before bindNativeAdViews registers the views
                // again.
                nativeAd.unregisterView();
                nativeAdLayout.setVisibility(View.VISIBLE);
                try {
                    adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
                    // An AdChoices failure is only logged, so the rest of the ad still binds.
                    adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Create native UI using the ad metadata.
                // Wire up our created native ad with the components of our custom layout.
                bindNativeAdViews(nativeAd, nativeAdView, getApplicationContext());

                // Returning false only logs the touched component and leaves the click for the ad
                // views to handle.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int viewId = v.getId();
                            if (viewId == R.id.native_ad_call_to_action) {
                                Log.d(TAG, "Call to action button clicked");
                            } else if (viewId == R.id.native_ad_media) {
                                Log.d(TAG, "Main image clicked");
                            } else {
                                Log.d(TAG, "Other ad component clicked");
                            }
                        }
                        return false;
                    }
                });

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }

        };

        // Request an ad
        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }

    /**
     * Static and free of activity state, so it depends only on the ids in native_ad_layout: icon,
     * title, body, media, sponsored label, social context and call-to-action.
     */
    public static void bindNativeAdViews(NativeAd nativeAd, View nativeAdView, Context appContext) {
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);

        // The listener only logs media events and changes no state.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i(VAO_SlowMotionVideoActivity.class.toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i(VAO_SlowMotionVideoActivity.class.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i(VAO_SlowMotionVideoActivity.class.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.i(VAO_SlowMotionVideoActivity.class.toString(), "MediaViewEvent: Completed");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i(VAO_SlowMotionVideoActivity.class.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i(VAO_SlowMotionVideoActivity.class.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i(VAO_SlowMotionVideoActivity.class.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i(VAO_SlowMotionVideoActivity.class.toString(), "MediaViewEvent: FullscreenForeground");
            }

        });

        // Setting the Text.
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The title view shows the advertiser name rather than a headline.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the icon, media and call-to-action views receive clicks; the title and body are
        // left out.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Register the icon, media and call-to-action views for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        // Each tag marks the view's role in the ad for the library.
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

}
