/*
 * Previews the video named by the "filepath" extra and re-encodes it faster through an FFmpeg
 * filter graph. onCreate loads the FFmpeg binary, wires the views, starts playback, and keeps
 * videoFilter and audioFilter in step with the radio group. The done button builds the command
 * from those two strings and a fresh output file. executeCommand reports progress in a dialog, and
 * on success the watermark dialog hands outputFile to the sticker or share screen, whose RESULT_OK
 * is passed back up through onActivityResult. A runnable posted on a main-thread Handler polls the
 * VideoView every 100 ms to move the seek bar and time labels, and ads load alongside when a
 * network is connected.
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
import unnamed.FfmpegRunner;
import unnamed.LoadCallback;
import unnamed.UnsupportedDeviceException;
import unnamed.VideoUtils;

/**
 * Screen that previews a video and re-encodes it with FFmpeg at a chosen speed-up (the two_mul,
 * four_mul, six_mul and eight_mul options). The result is passed to the sticker or share screen,
 * and RESULT_OK is passed back to the caller.
 */
public class VAO_FastMotionVideoActivity extends BaseActivity {
    /**
     * Log tag; the banner and native ad logs append their slot label to it.
     */
    public static final String TAG = VAO_FastMotionVideoActivity.class
            .getSimpleName();
    public LinearLayout ad_choices_container;
    public AdChoicesView adChoicesView;
    /**
     * Audio half of the filter graph: one atempo stage or several joined by commas. onCreate sets
     * it to the 2x value, and the radio listener replaces it together with videoFilter.
     */
    public String audioFilter;
    public AdView bannerAdView;
    public ImageView cancelButton;
    public TextView currentTimeView;
    public LinearLayout doneButton;
    public TextView endTimeView;
    public FfmpegRunner ffmpegRunner;
    /**
     * Byte length of the source, read by loadVideo only while the field is still 0, so a later
     * loadVideo call keeps the first value.
     */
    public long fileSize;
    /**
     * Created with the activity on the main thread, so progressUpdater runs there and may touch
     * views.
     */
    public final Handler handler = new Handler();
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdContainer;
    public LinearLayout nativeAdLayout;
    /**
     * Folder under external storage named from app_name and MyApplication.fastMotionVideoTitle;
     * every encoded file goes here.
     */
    public File outputDir;
    public String outputFileName;
    /**
     * Set afresh on each done tap. The watermark dialog buttons pass its path string onward, so it
     * must be set before encoding succeeds.
     */
    public File outputFile;
    public ImageView playPauseButton;
    public ProgressDialog progressDialog;
    /**
     * Polls playback every 100 ms. Max is reset to the duration on each tick because the duration
     * is only known once the VideoView is prepared. Example: at 12.3 s of a 60 s clip, progress is
     * 12300 and max 60000, both in ms, and both labels are formatted from those numbers.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            VAO_FastMotionVideoActivity.this.seekBar.setProgress(VAO_FastMotionVideoActivity.this.videoView.getCurrentPosition());
            VAO_FastMotionVideoActivity.this.seekBar.setMax(VAO_FastMotionVideoActivity.this.videoView.getDuration());
            VAO_FastMotionVideoActivity.this.currentTimeView.setText(VideoUtils.formatTime("" + VAO_FastMotionVideoActivity.this.seekBar.getProgress()));
            VAO_FastMotionVideoActivity.this.endTimeView.setText(VideoUtils.formatTime("" + VAO_FastMotionVideoActivity.this.videoView.getDuration()));
            // startProgressUpdates removes any pending copy before posting, so one chain runs.
            VAO_FastMotionVideoActivity.this.handler.postDelayed(this, 100);
        }
    };
    public RadioGroup radiogroup;
    public SeekBar seekBar;
    public String sourcePath;
    /**
     * Holds only the setpts factor; the done button appends *PTS and the stream labels around it.
     */
    public String videoFilter;
    public String videoPath;
    public Uri videoUri;
    public VideoView videoView;
    public Dialog watermark_dialog;
    /**
     * Playback position in ms saved by onPause; it is read only while firstPlay is true.
     */
    public int seekPosition = 0;
    /**
     * Set by onPause and cleared by the next play in togglePlayPause, so the saved position is
     * applied once.
     */
    public boolean firstPlay = false;

    /**
     * Starts playback, restarts the polling chain and shows the pause icon. loadVideo calls it, so
     * the video plays as soon as the screen opens.
     */
    public final void playVideo() {
        this.videoView.start();
        startProgressUpdates();
        this.playPauseButton.setImageResource(R.drawable.pause);
    }

    /**
     * Non-cancelable, so OK is the only way out, and it finishes the screen. Used for both FFmpeg
     * load failures.
     */
    public final void showUnsupportedDeviceDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.device_not_supported)).setMessage(getString(R.string.device_not_supported_message)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                VAO_FastMotionVideoActivity.this.finish();
            }
        }).create().show();
    }

    /**
     * Shown once encoding succeeds. Both choices start the next screen with request code 123, so
     * onActivityResult can pass a success result up the chain.
     */
    public final void showWatermarkDialog() {
        this.watermark_dialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView, or the call throws.
        this.watermark_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.watermark_dialog.setContentView(R.layout.watermark_dialog);
        this.watermark_dialog.setCancelable(false);
        this.watermark_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.watermark_dialog.getWindow().setGravity(Gravity.CENTER);
        this.watermark_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.watermark_dialog.show();
        // loadNativeAd looks up its container inside this dialog, so setContentView has to have
        // run first.
        loadNativeAd(this.watermark_dialog);
        ((TextView) this.watermark_dialog.findViewById(R.id.tvYes)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent stickerVideo = new Intent(VAO_FastMotionVideoActivity.this, VAO_StickerTextVideoActivity.class);
                // String.valueOf on the File yields its path string. cancel() then closes the
                // dialog while this activity stays below, waiting for request code 123.
                stickerVideo.putExtra("filepath", String.valueOf(VAO_FastMotionVideoActivity.this.outputFile));
                VAO_FastMotionVideoActivity.this.startActivityForResult(stickerVideo, 123);
                VAO_FastMotionVideoActivity.this.watermark_dialog.cancel();
            }
        });
        ((TextView) this.watermark_dialog.findViewById(R.id.tvNo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareVideo = new Intent(VAO_FastMotionVideoActivity.this, VAO_ShareVideoActivity.class);
                // Same hand-off as the sticker branch, but to the share screen.
                shareVideo.putExtra("filepath", String.valueOf(VAO_FastMotionVideoActivity.this.outputFile));
                VAO_FastMotionVideoActivity.this.startActivityForResult(shareVideo, 123);
                VAO_FastMotionVideoActivity.this.watermark_dialog.cancel();
            }
        });
    }

    /**
     * Removing before posting keeps at most one updater pending. Repeated calls from playVideo and
     * the seek bar therefore never stack chains that would tick at a multiple of the rate.
     */
    public final void startProgressUpdates() {
        this.handler.removeCallbacks(this.progressUpdater);
        this.handler.postDelayed(this.progressUpdater, 100);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the sticker or share screen closes this screen. A cancel from
        // either one returns here.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Reports RESULT_OK on every back or cancel, whether or not a video was encoded, so the caller
     * gets the same code as after a finished edit.
     */
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_motion);
        // Runs before the views are wired. A load failure shows the unsupported-device dialog,
        // which finishes the screen.
        loadFfmpeg();
        TextView fullScreenAd = (TextView) findViewById(R.id.full_ad);
        if (isNetworkAvailable()) {
            // Indeterminate dialog that a background thread closes after about 2 s. An interrupt
            // skips the dismiss and only prints the trace.
            final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "Loading Data", "Please Wait a second....", true);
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
            // Ads are requested only with a connected network. Offline, neither the banner nor the
            // first interstitial is tried.
            loadBannerAd();
            showInterstitialAd();
        }
        // Tapping full_ad shows the shared interstitialAd5. When it is not reported loaded, a load
        // is requested and show is still called at once. Any exception is printed and ignored.
        fullScreenAd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (FirstStartActivity.interstitialAd5 == null || !FirstStartActivity.interstitialAd5.isAdLoaded()) {
                        if (!FirstStartActivity.interstitialAd5.isAdLoaded()) {
                            FirstStartActivity.interstitialAd5.loadAd();
                        }
                        FirstStartActivity.interstitialAd5.show();
                        return;
                    }
                    FirstStartActivity.interstitialAd5.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        VideoUtils.currentText = "";
        RelativeLayout surfaceLayout = (RelativeLayout) findViewById(R.id.fst_mo_act_layout_surface_view);
        this.videoView = (VideoView) findViewById(R.id.fst_mo_act_video_loader);
        this.playPauseButton = (ImageView) findViewById(R.id.fst_mo_act_play_pause);
        this.cancelButton = (ImageView) findViewById(R.id.fst_mo_act_video_cancel);
        this.doneButton = (LinearLayout) findViewById(R.id.fst_mo_act_video_done);
        this.currentTimeView = (TextView) findViewById(R.id.fst_mo_act_current_time);
        this.endTimeView = (TextView) findViewById(R.id.fst_mo_act_end_time);
        this.radiogroup = (RadioGroup) findViewById(R.id.first_button_layout);
        // Nothing starts checked, and the listener fires only on a change, so the 2x defaults set
        // below apply until the user picks an option.
        this.radiogroup.clearCheck();
        this.sourcePath = getIntent().getStringExtra("filepath");
        VideoUtils.videoPath = this.sourcePath;
        // loadVideo reads this Uri's getPath() for the size and also hands the Uri to the
        // VideoView.
        Uri uri = Uri.parse(this.sourcePath);
        // Playback starts here, before seekBar is assigned. That works because
        // startProgressUpdates posts with a 100 ms delay, and onCreate finishes on the main thread
        // before the posted runnable can run.
        loadVideo(uri);
        new MyApplication();
        this.videoView.getDuration();
        this.seekBar = (SeekBar) findViewById(R.id.fst_mo_act_preview_seekbar);
        // Defaults give 2x: setpts=0.50 halves each timestamp, and atempo=2.0 doubles the audio
        // tempo, so both streams keep the same length.
        this.videoFilter = "setpts=0.50";
        this.audioFilter = "atempo=2.0";
        RadioButton two = (RadioButton) findViewById(R.id.two_mul);
        RadioButton four = (RadioButton) findViewById(R.id.four_mul);
        RadioButton six = (RadioButton) findViewById(R.id.six_mul);
        RadioButton eight = (RadioButton) findViewById(R.id.eight_mul);
        this.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint({"ResourceType"})
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each atempo stage is kept within 0.5–2.0, the classic FFmpeg atempo range, so
                // higher tempos are chained. Overall tempo is the product of the stages: 2.0*2.0 =
                // 4.0, 2.0*2.0*1.5 = 6.0, 2.0*2.0*2.0 = 8.0. Video speed is 1/setpts: 0.5 gives
                // 2x, 0.25 gives 4x, 0.1667 gives 6x, and 0.125 gives 8x.
                if (checkedId == R.id.two_mul) {
                    VAO_FastMotionVideoActivity.this.videoFilter = "setpts=0.5";
                    VAO_FastMotionVideoActivity.this.audioFilter = "atempo=2.0";
                } else if (checkedId == R.id.four_mul) {
                    VAO_FastMotionVideoActivity.this.videoFilter = "setpts=0.25";
                    VAO_FastMotionVideoActivity.this.audioFilter = "atempo=2.0,atempo=2.0";
                } else if (checkedId == R.id.six_mul) {
                    VAO_FastMotionVideoActivity.this.videoFilter = "setpts=0.1667";
                    VAO_FastMotionVideoActivity.this.audioFilter = "atempo=2.0,atempo=2.0,atempo=1.5";
                } else if (checkedId == R.id.eight_mul) {
                    VAO_FastMotionVideoActivity.this.videoFilter = "setpts=0.125";
                    VAO_FastMotionVideoActivity.this.audioFilter = "atempo=2.0,atempo=2.0,atempo=2.0";
                }
            }
        });
        // Example layout: <external storage>/<app_name>/<fastMotionVideoTitle>/, with each output
        // named by a millisecond timestamp.
        this.outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.fastMotionVideoTitle + "/");
        // mkdirs creates every missing parent folder; its boolean result is ignored.
        if (!this.outputDir.exists()) {
            this.outputDir.mkdirs();
        }
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Stops the chain so a tick cannot overwrite the dragged value, seeks to the thumb
            // position in ms, then restarts polling.
            public void onStopTrackingTouch(SeekBar seekBar) {
                VAO_FastMotionVideoActivity.this.handler.removeCallbacks(VAO_FastMotionVideoActivity.this.progressUpdater);
                VAO_FastMotionVideoActivity.this.videoView.seekTo(VAO_FastMotionVideoActivity.this.seekBar.getProgress());
                VAO_FastMotionVideoActivity.this.startProgressUpdates();
            }

            // Stopping updates during the drag keeps the ticks from moving the thumb under the
            // user's finger.
            public void onStartTrackingTouch(SeekBar seekBar) {
                VAO_FastMotionVideoActivity.this.handler.removeCallbacks(VAO_FastMotionVideoActivity.this.progressUpdater);
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
            }
        });
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VAO_FastMotionVideoActivity.this.togglePlayPause();
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A millisecond timestamp gives each tap its own file name.
                VAO_FastMotionVideoActivity.this.outputFileName = System.currentTimeMillis() + ".mp4";
                VAO_FastMotionVideoActivity.this.outputFile = new File(VAO_FastMotionVideoActivity.this.outputDir, VAO_FastMotionVideoActivity.this.outputFileName);
                // Example with 4x chosen: the graph becomes
                // [0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a], both labels are mapped
                // into the output, -y overwrites an existing file, and video is written as mpeg4
                // at 2097k and 60 fps.
                VAO_FastMotionVideoActivity.this.videoView.pause();
                // Speed up video and audio with the selected filters
                VAO_FastMotionVideoActivity.this.executeCommand(new String[]{"-y", "-i", VAO_FastMotionVideoActivity.this.sourcePath, "-filter_complex", "[0:v]" + VAO_FastMotionVideoActivity.this.videoFilter + "*PTS[v];[0:a]" + VAO_FastMotionVideoActivity.this.audioFilter + "[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", VAO_FastMotionVideoActivity.this.outputFile.getAbsolutePath()});
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through onBackPressed, so cancel also reports RESULT_OK.
                VAO_FastMotionVideoActivity.this.onBackPressed();
            }
        });
    }

    public void onPause() {
        super.onPause();
        // The position is stored, and the first play after this pause seeks back to it.
        this.seekPosition = this.videoView.getCurrentPosition();
        this.firstPlay = true;
        this.videoView.pause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Stops the 100 ms chain. Without this, the handler keeps reposting and the runnable keeps
        // touching this activity's views after destroy.
        this.handler.removeCallbacks(this.progressUpdater);
        // Each ad stays null if it was never created, as when offline or when the watermark dialog
        // never opened.
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the interstitialAd4 held statically by FirstStartActivity. If it is not reported
     * loaded, a load is requested and show is called straight after. Any exception is printed, and
     * the screen carries on.
     */
    public void showInterstitialAd() {
        try {
            if (FirstStartActivity.interstitialAd4 == null || !FirstStartActivity.interstitialAd4.isAdLoaded()) {
                if (!FirstStartActivity.interstitialAd4.isAdLoaded()) {
                    FirstStartActivity.interstitialAd4.loadAd();
                }
                FirstStartActivity.interstitialAd4.show();
                return;
            }
            FirstStartActivity.interstitialAd4.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case yields false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Creates the banner and adds it to bannerAdContainer before loading. A load error is only
     * logged, leaving the added view in place.
     */
    public final void loadBannerAd() {
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);
        this.bannerAdView = new AdView(this, getResources().getString(R.string.banner_id8), AdSize.BANNER_HEIGHT_50);
        Log.e(TAG + " Banner 8 ", " " + getResources().getString(R.string.banner_id8));
        adContainer.addView(this.bannerAdView);
        this.bannerAdView.setAdListener(new AdListener() {
            public void onError(Ad ad, AdError adError) {
                Log.e(VAO_FastMotionVideoActivity.TAG + " Banner 8 ", "Banner ad failed to load: " + adError.getErrorMessage());
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.bannerAdView.loadAd();
    }

    /**
     * Two failure paths lead to the same dialog: getInstance throwing UnsupportedDeviceException,
     * and loadBinary reporting onFailure. On success nothing visible happens, and ffmpegRunner is
     * kept for executeCommand.
     */
    public final void loadFfmpeg() {
        try {
            this.ffmpegRunner = FfmpegRunner.getInstance(this);
            this.ffmpegRunner.loadBinary(new LoadCallback() {
                @Override
                public void onFailure() {
                    VAO_FastMotionVideoActivity.this.showUnsupportedDeviceDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showUnsupportedDeviceDialog();
        }
    }

    /**
     * The two branches do the same thing. On the first play after onPause, playback seeks to the
     * seekPosition saved there before starting.
     */
    public final void togglePlayPause() {
        if (this.videoPath != null) {
            if (this.videoView.isPlaying()) {
                this.videoView.pause();
                this.playPauseButton.setImageResource(R.drawable.play);
                return;
            }
            if (this.firstPlay) {
                this.firstPlay = false;
                this.videoView.seekTo(this.seekPosition);
            }
            this.playPauseButton.setImageResource(R.drawable.pause);
            playVideo();
        } else if (this.videoView.isPlaying()) {
            this.videoView.pause();
            this.playPauseButton.setImageResource(R.drawable.play);
        } else {
            if (this.firstPlay) {
                this.firstPlay = false;
                this.videoView.seekTo(this.seekPosition);
            }
            this.playPauseButton.setImageResource(R.drawable.pause);
            playVideo();
        }
    }

    /**
     * Stores the Uri, measures the file once, and starts playback straight away. The size comes
     * from the Uri's path as a plain File, so a path that names no file gives length 0.
     */
    public void loadVideo(Uri uri) {
        this.videoUri = uri;
        if (this.fileSize == 0) {
            this.fileSize = new File(this.videoUri.getPath()).length();
            long fileSizeKb = this.fileSize / 1024;
        }
        this.videoView.setVideoURI(this.videoUri);
        this.videoView.requestFocus();
        playVideo();
    }

    /**
     * A new progress dialog is built on each call but shown only in onStart. If execute throws
     * CommandRunningException, the trace is printed and no dialog appears.
     */
    public final void executeCommand(String[] command) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setTitle("Fast Motion...");
        try {
            this.ffmpegRunner.execute(command, new CommandCallback() {
                @Override
                public void onStart() {
                    VAO_FastMotionVideoActivity.this.progressDialog.setMessage("Processing...");
                    VAO_FastMotionVideoActivity.this.progressDialog.show();
                }

                @Override
                public void onProgress(String message) {
                    // Each progress message from FFmpeg replaces the previous one under the
                    // Processing heading.
                    VAO_FastMotionVideoActivity.this.progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onSuccess(String message) {
                    // Deletes the input at sourcePath once encoding has succeeded, then offers the
                    // next step through the watermark dialog.
                    new File(VAO_FastMotionVideoActivity.this.sourcePath).delete();
                    VAO_FastMotionVideoActivity.this.showWatermarkDialog();
                }

                @Override
                public void onFailure(String message) {
                    // Only a toast; the screen stays, so the user can pick another speed and press
                    // done again.
                    Toast.makeText(VAO_FastMotionVideoActivity.this, R.string.processing_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Closes the dialog opened in onStart.
                    VAO_FastMotionVideoActivity.this.progressDialog.dismiss();
                }
            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the native slot in the given dialog. The layout is inflated with attachToRoot false
     * and added by hand, and the ad binds to it in onAdLoaded. nativeAd is a field so onDestroy
     * can release it; a later call replaces it, and the identity check in onAdLoaded then ignores
     * callbacks for the replaced ad.
     */
    public void loadNativeAd(Dialog dialog) {
        this.nativeAdContainer = (NativeAdLayout) dialog.findViewById(R.id.native_ad_container);
        this.nativeAdLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.native_ad_layout, this.nativeAdContainer, false);
        this.nativeAdContainer.addView(this.nativeAdLayout);
        this.nativeAdContainer.setVisibility(View.VISIBLE);
        this.nativeAd = new NativeAd(getApplicationContext(), getResources().getString(R.string.native_id5));
        Log.e("" + TAG + " Native 5 ", " " + getResources().getString(R.string.native_id5));
        this.nativeAd.setAdListener(new NativeAdListener() {
            public void onMediaDownloaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                Log.e(VAO_FastMotionVideoActivity.TAG + " Native 5 ", "Native ad failed to load: " + adError.getErrorMessage());
            }

            public void onAdLoaded(Ad ad) {
                // Acts only on the current ad, and only if its layout exists.
                if (VAO_FastMotionVideoActivity.this.nativeAd != null && VAO_FastMotionVideoActivity.this.nativeAd == ad) {
                    if (VAO_FastMotionVideoActivity.this.nativeAdLayout == null) {
                        return;
                    }
                    // Clears any earlier binding before inflateAd registers the views again.
                    VAO_FastMotionVideoActivity.this.nativeAd.unregisterView();
                    VAO_FastMotionVideoActivity.this.nativeAdContainer.setVisibility(View.VISIBLE);
                    try {
                        VAO_FastMotionVideoActivity.this.ad_choices_container = (LinearLayout) VAO_FastMotionVideoActivity.this.nativeAdLayout.findViewById(R.id.ad_choices_container);
                        VAO_FastMotionVideoActivity.this.adChoicesView = new AdChoicesView(VAO_FastMotionVideoActivity.this.getApplicationContext(), VAO_FastMotionVideoActivity.this.nativeAd, true);
                        // Index 0 puts the AdChoices icon first in its container. A failure here
                        // is printed, and the rest of the ad still binds.
                        VAO_FastMotionVideoActivity.this.ad_choices_container.addView(VAO_FastMotionVideoActivity.this.adChoicesView, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    VAO_FastMotionVideoActivity.inflateAd(VAO_FastMotionVideoActivity.this.nativeAd, VAO_FastMotionVideoActivity.this.nativeAdLayout, VAO_FastMotionVideoActivity.this.getApplicationContext());
                    VAO_FastMotionVideoActivity.this.nativeAd.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            // Logs only on ACTION_DOWN. Returning false leaves the touch to
                            // the ad SDK so the click still counts.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                int viewId = v.getId();
                                if (viewId == R.id.native_ad_call_to_action) {
                                    Log.d(VAO_FastMotionVideoActivity.TAG, "Call to action button clicked");
                                } else if (viewId == R.id.native_ad_media) {
                                    Log.d(VAO_FastMotionVideoActivity.TAG, "Main image clicked");
                                } else {
                                    Log.d(VAO_FastMotionVideoActivity.TAG, "Other ad component clicked");
                                }
                            }
                            return false;
                        }
                    });
                }
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.nativeAd.loadAd();
    }

    /**
     * Binds the loaded ad's texts to the layout's views, registers the icon, media and
     * call-to-action views for interaction, and tags each component with its role.
     */
    public static void inflateAd(NativeAd ad, View mNativeAdLayout, Context applicationContext) {
        AdIconView nativeAdIcon = (AdIconView) mNativeAdLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) mNativeAdLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) mNativeAdLayout.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) mNativeAdLayout.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = (TextView) mNativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
        // Every media event only logs, under the class's toString name.
        nativeAdMedia.setListener(new MediaViewListener() {
            public void onPause(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: Paused");
            }

            public void onPlay(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: Play");
            }

            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: Volume " + volume);
            }

            public void onComplete(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: Completed");
            }

            public void onEnterFullscreen(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: EnterFullscreen");
            }

            public void onExitFullscreen(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: ExitFullscreen");
            }

            public void onFullscreenBackground(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: FullscreenBackground");
            }

            public void onFullscreenForeground(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: FullscreenForeground");
            }
        });
        TextView nativeAdSocialContext = (TextView) mNativeAdLayout.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) mNativeAdLayout.findViewById(R.id.native_ad_call_to_action);
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE hides the button but keeps its space, so the layout does not shift.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        // Only these three views are registered as clickable; the title, body and social text are
        // shown but not registered.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(mNativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
        // Tags mark each view's role (icon, title, body, social context, call to action) for the
        // ads SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }


}
