/*
 * Drives one preview screen. onCreate loads the command runner, plays the video passed as the
 * "filepath" extra and wires the buttons. A song picked under request code 1212 comes back through
 * onActivityResult, which builds ffmpeg options for runMixCommand; its success callback reloads
 * the preview from outputFile, and its failure callback clicks the delete button. Done runs
 * ExportVideoTask, which copies outputDir/outputName into an app folder off the UI thread and then
 * opens the share screen under request code 123, whose return closes this screen. outputDir,
 * outputName and static VideoUtils fields are shared across these steps, and both delete and back
 * remove the mixed file.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.dorvatec.videoeditor.R;
import com.dorvatec.videoeditor.VAO_ShareVideoActivity;
import com.dorvatec.videoeditor.VAO_SongEditActivity;
import com.dorvatec.videoeditor.application.MyApplication;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.CommandCallback;
import unnamed.CommandRunningException;
import unnamed.FfmpegRunner;
import unnamed.LoadCallback;
import unnamed.VideoUtils;
import unnamed.UnsupportedDeviceException;

/**
 * Preview screen that plays a picked video, lets the user attach a song through
 * VAO_SongEditActivity, mixes the two into a new file and hands the result to the share screen.
 * Static VideoUtils fields carry the video path and the chosen song between these screens.
 */
public class VAO_AudioVideoMixerActivity extends BaseActivity {
    /**
     * Used as the log tag prefix in loadBannerAd.
     */
    public static final String TAG = VAO_AudioVideoMixerActivity.class.getSimpleName();

    public ImageView cancelImage;
    public ImageView doneImage;
    public LinearLayout addMusicLayout;

    public VideoView videoView;
    public ImageView playPauseButton;
    public RelativeLayout musicInfoLayout;
    public TextView musicNameText;
    public Button changeMusicButton;
    public Button deleteMusicButton;
    public TextView currentTimeText;
    public TextView endTimeText;
    /**
     * Byte length of the first video loaded. loadVideo measures it only while it is still 0, so
     * later loads of a mixed file keep the first value.
     */
    public long fileSize;
    public SeekBar seekBar;
    /**
     * Created with the activity on the main thread, so progressUpdater runs on the UI thread and
     * can touch the views directly.
     */
    public final Handler progressHandler = new Handler();
    /**
     * Playback position in milliseconds captured by onPause.
     */
    public int savedPosition = 0;

    /**
     * True means the next play from togglePlayback should first seek to savedPosition. Its initial
     * true is cleared by the loadVideo call in onCreate.
     */
    public boolean pendingSeek = true;
    public AdView bannerAdView;

    public File outputDir;
    public File outputFile;
    public File appDir;
    public String outputName;
    public FfmpegRunner ffmpegRunner;
    public ProgressDialog progressDialog;

    public Uri videoUri;
    public String songPath;
    /**
     * Reposts itself every 100 ms, so once started it runs until removed. onStartTrackingTouch,
     * onStopTrackingTouch, postProgressUpdate and onDestroy remove it. The max is set on every
     * tick because the duration may not be known until the player has prepared.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            // The progress int is turned into a String with + "" because formatTime takes a
            // String.
            currentTimeText.setText(VideoUtils.formatTime(seekBar.getProgress() + ""));
            endTimeText.setText(VideoUtils.formatTime(videoView.getDuration() + ""));
            progressHandler.postDelayed(this, 100);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Offline, neither the two-second loading dialog nor the banner request happens; the rest
        // of the screen is set up either way.
        if (isNetworkAvailable()) {
            final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "Loading Data", "Please Wait a second....", true);
            new Thread(new Runnable() {

                @Override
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

        // audio mixer
        initAudioMixer();
        // The field is static, so a path left by an earlier visit would survive. Clearing it makes
        // Done refuse until a song is picked in this visit.
        VideoUtils.selectedSongPath = "";
        addMusicLayout = findViewById(R.id.add_music);
        RelativeLayout surfaceLayout = findViewById(R.id.layout_surface_view);
        videoView = findViewById(R.id.video_loader);

        playPauseButton = findViewById(R.id.play_pause);

        musicInfoLayout = findViewById(R.id.music_name_change_delete);

        musicNameText = findViewById(R.id.music_name);

        changeMusicButton = findViewById(R.id.change_music);
        deleteMusicButton = findViewById(R.id.delete_music);
        cancelImage = findViewById(R.id.video_cancel);

        doneImage = findViewById(R.id.video_done);

        currentTimeText = findViewById(R.id.current_time);
        endTimeText = findViewById(R.id.end_time);

        Intent intent = getIntent();
        String filePath = intent.getStringExtra("filepath");
        // Kept in VideoUtils so the delete button and the mix command can reuse the original video
        // later.
        VideoUtils.videoPath = filePath;

        // Runs before seekBar is assigned. startPlayback only posts progressUpdater with a 100 ms
        // delay, and onCreate finishes on the same thread before that post can run, so seekBar is
        // set by the first tick.
        loadVideo(Uri.parse(filePath));
        MyApplication application = new MyApplication();
        final int video_end_time = videoView.getDuration();

        seekBar = findViewById(R.id.preview_seekbar);

        // Only the drag callbacks act. While the thumb is held the updater is stopped so it does
        // not move the thumb under the finger; on release the video seeks to the thumb and updates
        // resume.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressHandler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressHandler.removeCallbacks(progressUpdater);
                videoView.seekTo(seekBar.getProgress());
                postProgressUpdate();


            }
        });

        addMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.gc();
                Intent intent = new Intent(VAO_AudioVideoMixerActivity.this, VAO_SongEditActivity.class);

                // Request code 1212 triggers the mix in onActivityResult. The picked song is read
                // from VideoUtils, not from the result Intent.
                startActivityForResult(intent, 1212);

            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                togglePlayback();
            }
        });

        // Removes the mixed file and reloads the original from VideoUtils.videoPath, which
        // restarts it from the beginning. Before any mix, outputDir and outputName are null, so
        // the path is the string "null/null" and delete just returns false.
        deleteMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                VideoUtils.selectedSongName = "";
                // Done reads the path, so clearing it makes Done refuse until a song is picked again.
                VideoUtils.selectedSongPath = "";

                File file = new File(outputDir + "/" + outputName);
                file.delete();

                musicInfoLayout.setVisibility(View.GONE);
                addMusicLayout.setVisibility(View.VISIBLE);
                loadVideo(Uri.parse(VideoUtils.videoPath));

            }
        });
        changeMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.gc();
                Intent intent = new Intent(VAO_AudioVideoMixerActivity.this, VAO_SongEditActivity.class);

                startActivityForResult(intent, 1212);


            }
        });

        // ExportVideoTask copies the file named by outputDir and outputName, so Done depends on a
        // mix having set them.
        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!VideoUtils.selectedSongPath.equalsIgnoreCase("")) {
                    new ExportVideoTask().execute();
                } else {
                    Toast.makeText(VAO_AudioVideoMixerActivity.this, "Please select mp3 Song...", Toast.LENGTH_SHORT).show();
                }


            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
    }

    /**
     * Saving the position and setting pendingSeek lets the next play through togglePlayback resume
     * here rather than from wherever the player ended up.
     */
    @Override
    public void onPause() {
        super.onPause();
        savedPosition = videoView.getCurrentPosition();
        pendingSeek = true;
        videoView.pause();
    }

    /**
     * Stops the self-reposting updater so it does not keep running after the views are gone.
     * bannerAdView is non-null only when loadBannerAd ran, which needs a network at creation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressHandler.removeCallbacks(progressUpdater);
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Removes the mixed file, as delete does, and then reports RESULT_OK to the caller in every
     * case.
     */
    @Override
    public void onBackPressed() {
        File file = new File(outputDir + "/" + outputName);
        file.delete();

        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1212 is the song screen from add or change music; 123 is the share screen started by
        // ExportVideoTask.
        if (requestCode == 1212) {
            if (resultCode == RESULT_OK) {


                songPath = VideoUtils.selectedSongPath;

                if (songPath != null) {


                    outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/Test Directory/");
                    if (!outputDir.exists()) {
                        outputDir.mkdirs();
                    }

                    // The name is the current time in milliseconds plus ".mp4", so each pick
                    // writes a new file, and outputName moves to it.
                    long timeInMilliseconds = System.currentTimeMillis();
                    outputName = timeInMilliseconds + ".mp4";

                    // -y overwrites an existing file, -c copy copies both streams without
                    // re-encoding, and -shortest ends the output when the shorter of the video and
                    // the song ends.
                    outputFile = new File(outputDir, outputName);
                    // Take the video stream from the clip and the audio stream from the song
                    runMixCommand(new String[]{"-y", "-i", VideoUtils.videoPath,
                            "-i", VideoUtils.selectedSongPath,
                            "-map", "0:v",
                            "-map", "1:a",
                            "-c", "copy",
                            "-shortest",
                            outputFile.getPath()});


                    // The UI switches to the song view as soon as the command starts. onSuccess
                    // later reloads the preview with the mixed file; onFailure switches back.
                    musicInfoLayout.setVisibility(View.VISIBLE);
                    addMusicLayout.setVisibility(View.GONE);

                    musicNameText.setText(VideoUtils.selectedSongName);

                }


            }


        } else if (requestCode == 123) {
            // After sharing, this screen passes RESULT_OK up and closes, whatever result the share
            // screen gave.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Moves the copy of the mixed file off the UI thread and then opens the share screen.
     * doInBackground writes the outer appDir field, which onPostExecute reads to build the path it
     * passes on.
     */
    public class ExportVideoTask extends AsyncTask<String, Void, String> {

        /**
         * A separate dialog from the activity's progressDialog, which runMixCommand owns. It is
         * not cancelable, so it stays up until onPostExecute dismisses it.
         */
        public ProgressDialog progressDialog;

        public void onPreExecute() {
            super.onPreExecute();
            videoView.pause();
            progressDialog = new ProgressDialog(VAO_AudioVideoMixerActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait ...");
            progressDialog.show();
        }

        public String doInBackground(String... urls) {
            // Target is external storage, then the app_name string, then
            // MyApplication.audioVideoMixerTitle, created with any missing parent folders.
            appDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.audioVideoMixerTitle + "/");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            // The arguments are the source folder, the file name and the destination folder.
            VideoUtils.copyFile(String.valueOf(outputDir), String.valueOf(outputName),
                    String.valueOf(appDir));
            return null;
        }

        public void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.dismiss();

            Intent intent = new Intent(VAO_AudioVideoMixerActivity.this, VAO_ShareVideoActivity.class);
            // The share screen gets appDir/outputName, the same name that was passed to copyFile.
            intent.putExtra("filepath", appDir + "/" + outputName);

            startActivityForResult(intent, 123);


        }
    }

    /**
     * False when there is no active network or it is not connected; onCreate uses it to decide
     * whether to load the banner.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Not cancelable, so the only way out is OK, which finishes the screen. Mixing cannot run
     * without the runner.
     */
    public final void showNotSupportedDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.device_not_supported))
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
     * Load errors are only logged, so the screen works the same whether or not the banner fills.
     */
    public final void loadBannerAd() {
        RelativeLayout bannerAdContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);
        bannerAdView = new AdView(VAO_AudioVideoMixerActivity.this, getResources().getString(R.string.banner_id7), AdSize.BANNER_HEIGHT_50);
        Log.e(TAG + " Banner 7 ", " " + getResources().getString(R.string.banner_id7));
        bannerAdContainer.addView(bannerAdView);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                String message = adError.getErrorMessage();
                Log.e(TAG + " Banner 7 ", "Banner ad failed to load: " + message);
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
        bannerAdView.loadAd();
    }


    /**
     * A device the runner rejects and a failed binary load both end in the same dialog.
     */
    public final void initAudioMixer() {
        try {
            ffmpegRunner = FfmpegRunner.getInstance(this);
            ffmpegRunner.loadBinary(new LoadCallback() {
                @Override
                public void onFailure() {
                    showNotSupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException exception) {
            showNotSupportedDialog();
        }

    }


    /**
     * Removing first keeps at most one copy of progressUpdater queued, even when called again
     * while updates are already running.
     */
    public final void postProgressUpdate() {
        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.postDelayed(progressUpdater, 100);
    }

    public final void togglePlayback() {
        if (songPath != null) {
            // isPlaying decides the direction: a playing video pauses and shows the play icon; a
            // stopped one starts and shows the pause icon.
            if (videoView.isPlaying()) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                // onPause saves the position and sets pendingSeek, so the first play after it
                // restores savedPosition. Other plays continue from wherever the player stopped.
                if (pendingSeek) {
                    pendingSeek = false;
                    videoView.seekTo(savedPosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        } else {
            if (videoView.isPlaying()) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                if (pendingSeek) {
                    pendingSeek = false;
                    videoView.seekTo(savedPosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        }
    }

    /**
     * Shared by loadVideo and togglePlayback. It also restarts the progress updates, so the seek
     * bar tracks every playback start.
     */
    public final void startPlayback() {
        videoView.start();
        postProgressUpdate();
        playPauseButton.setImageResource(R.drawable.pause);
    }

    public void loadVideo(Uri uri) {
        videoUri = uri;
        if (fileSize == 0) {
            // Uri.parse on a plain path and Uri.fromFile both give a Uri whose getPath is the file
            // path. A missing file gives length 0, which is measured again on the next load.
            File file = new File(videoUri.getPath());

            fileSize = file.length();  //file length in bytes
            // Integer division truncates, so 1,500 bytes gives 1 KB.
            long fileSizeInKB = fileSize / 1024; //file length in KB.

        }
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        // Every load starts playing right away, from the start, so no saved position applies.
        pendingSeek = false;
        startPlayback();

    }

    /**
     * The dialog appears in onStart, shows each progress line in onProgress and is dismissed in
     * onFinish. If execute throws CommandRunningException, only the stack trace is printed, and
     * the caller still switches to the song layout.
     */
    public final void runMixCommand(String[] commands) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        try {
            ffmpegRunner.execute(commands, new CommandCallback() {

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }

                @Override
                public void onProgress(String message) {
                    progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onSuccess(String message) {
                    // Once the mix succeeds, the preview switches to outputFile.
                    loadVideo(Uri.fromFile(outputFile));
                }

                @Override
                public void onFailure(String message) {
                    // Reuses the delete button's handler so the layout, the VideoUtils song fields
                    // and the preview all return to the no-song state in one place.
                    Toast.makeText(VAO_AudioVideoMixerActivity.this, R.string.processing_failed, Toast.LENGTH_SHORT).show();
                    // Drops the song as Remove does, so Done refuses until a song is mixed.
                    deleteMusicButton.performClick();
                }
            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
        }
    }


}
