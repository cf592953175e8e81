/*
 * Previews the video named by the "filepath" extra and, when the done button is tapped, runs
 * ffmpeg to write its audio track as a new MP3 in an app folder on external storage. The VideoView
 * starts playing at once. A Handler-posted runnable copies its position into a seek bar and two
 * time labels every 100 ms until its callbacks are removed. onPause saves the position and sets
 * the flag that togglePlayback reads, so the next start resumes there. After ffmpeg succeeds the
 * result screen opens with request code 123, and RESULT_OK from it, or from the back button, is
 * passed to the caller so that screen closes too.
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
import unnamed.FfmpegRunner;
import unnamed.LoadCallback;
import unnamed.CommandRunningException;
import unnamed.UnsupportedDeviceException;
import unnamed.VideoUtils;

public class VAO_AudioFromVideoActivity extends BaseActivity {
    private static final String TAG = VAO_CompressVideoActivity.class.getSimpleName();
    /**
     * Built only in loadBannerAd, which runs only when a network is connected at start, so it can
     * be null; onDestroy checks for that.
     */
    AdView bannerAdView;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView endTimeText;
    private ImageView playPauseButton;
    private ImageView cancelButton;
    private VideoView videoView;
    private FfmpegRunner ffmpegHelper;
    private ProgressDialog progressDialog;
    private File outputDir;
    /**
     * Set on each done tap to a new file inside outputDir, then given to ffmpeg as the output
     * path.
     */
    private File outputFile;
    /**
     * Path from the "filepath" extra; it is the preview source and the ffmpeg input, and the file
     * is deleted after a successful run.
     */
    private String inputPath;
    String videoPath;
    LinearLayout doneButton;
    Uri videoUri;
    /**
     * Read once in loadVideo, and only while it is still zero.
     */
    long videoSize;
    /**
     * Saved in onPause; the first start afterwards seeks here and clears firstPlay.
     */
    private int seekPosition = 0;
    private boolean firstPlay = false;
    private String outputName;
    /**
     * Built with no looper argument while the activity is being created on the main thread, so
     * updateProgress runs there and may touch views.
     */
    private final Handler handler = new Handler();
    private Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            VAO_AudioFromVideoActivity.this.seekBar.setProgress(VAO_AudioFromVideoActivity.this.videoView.getCurrentPosition());
            // The max is read again on every tick because the duration is only known once the
            // video has been prepared.
            VAO_AudioFromVideoActivity.this.seekBar.setMax(VAO_AudioFromVideoActivity.this.videoView.getDuration());
            // formatTime receives milliseconds as a decimal string, so 65000 ms is passed as
            // "65000".
            VAO_AudioFromVideoActivity.this.currentTimeText.setText(VideoUtils.formatTime("" + VAO_AudioFromVideoActivity.this.seekBar.getProgress()));
            VAO_AudioFromVideoActivity.this.endTimeText.setText(VideoUtils.formatTime("" + VAO_AudioFromVideoActivity.this.videoView.getDuration()));
            // Reposting itself keeps the loop alive until removeCallbacks is called from the seek
            // listener, startProgressUpdates or onDestroy.
            VAO_AudioFromVideoActivity.this.handler.postDelayed(this, 100L);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 123 is the one executeCommand uses for the result screen; its RESULT_OK
        // closes this screen and is passed on.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK. The trimmer screen launched this one with code 123, so it
        // closes as well.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_audio_from_video);
        TextView textView = (TextView) findViewById(R.id.full_ad);
        if (isNetworkAvailable()) {
            // Shown only when a network is connected, and dismissed by a background thread after a
            // fixed 2-second sleep, whatever the banner ad is doing.
            final ProgressDialog loadingDialog = ProgressDialog.show(this, "Loading Data", "Please Wait a second....", true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000L);
                        loadingDialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            loadBannerAd();
        }
        // Tapping the label shows the shared interstitial. If it is not loaded yet, a load is
        // requested and show is called straight away; any exception is printed and ignored.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (FirstStartActivity.interstitialAd9 != null && FirstStartActivity.interstitialAd9.isAdLoaded()) {
                        FirstStartActivity.interstitialAd9.show();
                    } else {
                        if (!FirstStartActivity.interstitialAd9.isAdLoaded()) {
                            FirstStartActivity.interstitialAd9.loadAd();
                        }
                        FirstStartActivity.interstitialAd9.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts loading the ffmpeg binary; a failure shows a dialog that closes this screen.
        initFfmpegHelper();
        VideoUtils.currentText = "";
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.afv_act_layout_surface_view);
        this.videoView = (VideoView) findViewById(R.id.afv_act_video_loader);
        this.playPauseButton = (ImageView) findViewById(R.id.afv_act_play_pause);
        this.cancelButton = (ImageView) findViewById(R.id.afv_act_video_cancel);
        this.doneButton = (LinearLayout) findViewById(R.id.afv_act_video_done);
        this.currentTimeText = (TextView) findViewById(R.id.afv_act_current_time);
        this.endTimeText = (TextView) findViewById(R.id.afv_act_end_time);
        this.inputPath = getIntent().getStringExtra("filepath");
        VideoUtils.videoPath = this.inputPath;
        // Playback starts here, before seekBar is found. That is fine because the first progress
        // update is posted 100 ms later and cannot run until onCreate returns on the main thread.
        loadVideo(Uri.parse(this.inputPath));
        new MyApplication();
        this.videoView.getDuration();
        this.seekBar = (SeekBar) findViewById(R.id.afv_act_preview_seekbar);
        // Output folder is the external storage root, then the app name, then the audio title;
        // mkdirs also creates any missing parent folders.
        this.outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.audioFromVideoTitle + "/");
        if (!this.outputDir.exists()) {
            this.outputDir.mkdirs();
        }
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the update loop while dragging so the timer does not move the thumb away
                // from the user's finger.
                VAO_AudioFromVideoActivity.this.handler.removeCallbacks(VAO_AudioFromVideoActivity.this.updateProgress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VAO_AudioFromVideoActivity.this.handler.removeCallbacks(VAO_AudioFromVideoActivity.this.updateProgress);
                // The seek bar max is the duration in ms, so its progress is a position the video
                // can seek to directly; updates then restart.
                VAO_AudioFromVideoActivity.this.videoView.seekTo(VAO_AudioFromVideoActivity.this.seekBar.getProgress());
                VAO_AudioFromVideoActivity.this.startProgressUpdates();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_AudioFromVideoActivity.this.togglePlayback();
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Named after the current time in milliseconds, so each tap writes a new file
                // instead of reusing an earlier name.
                VAO_AudioFromVideoActivity.this.outputName = System.currentTimeMillis() + ".mp3";
                VAO_AudioFromVideoActivity.this.outputFile = new File(VAO_AudioFromVideoActivity.this.outputDir, VAO_AudioFromVideoActivity.this.outputName);
                // Pauses the preview before ffmpeg starts.
                VAO_AudioFromVideoActivity.this.videoView.pause();
                // Drops the video stream and encodes the audio as 44.1 kHz stereo MP3 at 256 kbit/s
                String[] command = {"-y", "-i", VAO_AudioFromVideoActivity.this.inputPath, "-vn", "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", VAO_AudioFromVideoActivity.this.outputFile.getAbsolutePath()};
                VAO_AudioFromVideoActivity.this.executeCommand(command);
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VAO_AudioFromVideoActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position and sets firstPlay so the next start in togglePlayback seeks back
        // here.
        this.seekPosition = this.videoView.getCurrentPosition();
        this.firstPlay = true;
        this.videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending update so the runnable stops reposting itself after the activity is
        // destroyed.
        this.handler.removeCallbacks(this.updateProgress);
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, and the network must also
        // be connected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBannerAd() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.bannerAdContainer);
        // Banner 50 dp high, with its placement id taken from the banner_id11 string resource.
        this.bannerAdView = new AdView(this, getResources().getString(R.string.banner_id11), AdSize.BANNER_HEIGHT_50);
        Log.e(TAG + " Banner 11 ", " " + getResources().getString(R.string.banner_id11));
        relativeLayout.addView(this.bannerAdView);
        // Only load failures are acted on, by logging them; the other callbacks do nothing.
        this.bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(VAO_AudioFromVideoActivity.TAG + " Banner 11 ", "Banner ad failed to load: " + adError.getErrorMessage());
            }
        });
        this.bannerAdView.loadAd();
    }

    private void initFfmpegHelper() {
        try {
            // getInstance throws UnsupportedDeviceException on unsupported devices. That case and
            // a failed binary load lead to the same dialog.
            this.ffmpegHelper = FfmpegRunner.getInstance(this);
            this.ffmpegHelper.loadBinary(new LoadCallback() {
                @Override
                public void onFailure() {
                    VAO_AudioFromVideoActivity.this.showUnsupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showUnsupportedDialog();
        }
    }

    private void showUnsupportedDialog() {
        // Not cancelable, so only OK dismisses it, and OK finishes the activity.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.device_not_supported)).setMessage(getString(R.string.device_not_supported_message)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VAO_AudioFromVideoActivity.this.finish();
            }
        }).create().show();
    }

    /**
     * Both branches behave the same. The first start after onPause seeks back to the position
     * saved there. Other starts resume from the current position.
     */
    void togglePlayback() {
        if (this.videoPath != null) {
            if (this.videoView.isPlaying()) {
                this.videoView.pause();
                this.playPauseButton.setImageResource(R.drawable.play);
            } else {
                if (this.firstPlay) {
                    this.firstPlay = false;
                    this.videoView.seekTo(this.seekPosition);
                }
                this.playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        } else if (this.videoView.isPlaying()) {
            this.videoView.pause();
            this.playPauseButton.setImageResource(R.drawable.play);
        } else {
            if (this.firstPlay) {
                this.firstPlay = false;
                this.videoView.seekTo(this.seekPosition);
            }
            this.playPauseButton.setImageResource(R.drawable.pause);
            startPlayback();
        }
    }

    private void startPlayback() {
        // Starts the video, then schedules the first progress update.
        this.videoView.start();
        startProgressUpdates();
        this.playPauseButton.setImageResource(R.drawable.pause);
    }

    public void loadVideo(Uri uri) {
        this.videoUri = uri;
        // File.length returns 0 for a missing file, so a missing file leaves videoSize at zero and
        // it is read again on the next call.
        if (this.videoSize == 0) {
            this.videoSize = new File(this.videoUri.getPath()).length();
            long sizeKb = this.videoSize / 1024;
        }
        this.videoView.setVideoURI(this.videoUri);
        this.videoView.requestFocus();
        // Every loaded video begins playing automatically.
        startPlayback();
    }

    private void startProgressUpdates() {
        // Removing first keeps one update chain running; without it each call would add another
        // loop and the updates would multiply.
        this.handler.removeCallbacks(this.updateProgress);
        this.handler.postDelayed(this.updateProgress, 100L);
    }

    void executeCommand(String[] command) {
        // A new dialog is built on each run. It is not cancelable, is shown in onStart and is
        // dismissed in onFinish.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setTitle("Audio from video...");
        try {
            this.ffmpegHelper.execute(command, new CommandCallback() {
                @Override
                public void onFailure(String message) {
                    // A failure only shows a toast; the input file is kept and this screen stays
                    // open.
                    Toast.makeText(VAO_AudioFromVideoActivity.this, R.string.processing_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    VAO_AudioFromVideoActivity.this.progressDialog.setMessage("Processing...");
                    VAO_AudioFromVideoActivity.this.progressDialog.show();
                }

                @Override
                public void onSuccess(String message) {
                    // The input file is deleted once ffmpeg succeeds. The result screen uses
                    // request code 123, so its RESULT_OK closes this activity too.
                    new File(VAO_AudioFromVideoActivity.this.inputPath).delete();
                    Intent intent = new Intent(VAO_AudioFromVideoActivity.this, VAO_ValteActivity.class);
                    VAO_AudioFromVideoActivity.this.startActivityForResult(intent, 123);
                }

                @Override
                public void onProgress(String message) {
                    // Shows the latest ffmpeg output under the word Processing.
                    VAO_AudioFromVideoActivity.this.progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onFinish() {
                    VAO_AudioFromVideoActivity.this.progressDialog.dismiss();
                }
            });
        } catch (CommandRunningException e) {
            // If execute throws CommandRunningException it is only printed; no dialog is shown and
            // no output file is written.
            e.printStackTrace();
        }
    }
}
