/*
 * Lets the user place picture stickers, gallery images and rendered text on a playing video, then
 * burns them into a new MP4 with ffmpeg. onCreate plays the video named by the "filepath" extra
 * and wires the buttons. Each added bitmap becomes a StickerView that lives both in
 * stickerContainer and in the stickerViews list, and one sticker at a time is in edit mode. On
 * Done, the container is drawn into a transparent PNG and passed with the source video to an
 * ffmpeg overlay command, and progress is the "time=" value in ffmpeg's output divided by
 * estimatedDuration, which getVideoDurationString sets just before. After success the source file
 * is deleted and the share screen opens under request 123, whose OK result closes this screen too;
 * banner and interstitial ads are shown only when a network is connected.
 */
package com.dorvatec.videoeditor.MainClass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.dorvatec.videoeditor.VAO_ShareVideoActivity;
import com.dorvatec.videoeditor.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import unnamed.BaseActivity;
import unnamed.CommandCallback;
import unnamed.UnsupportedDeviceException;
import unnamed.VideoUtils;
import unnamed.CommandRunningException;
import unnamed.FfmpegRunner;
import unnamed.LoadCallback;
import unnamed.StickerGridAdapter;
import unnamed.StickerView;

public class VAO_StickerTextVideoActivity extends BaseActivity {
    /**
     * Last sticker bitmap decoded from the asset grid; being public and static, it outlives this
     * activity instance.
     */
    public static Bitmap stickerBitmap = null;

    private static final String tag = VAO_CompressVideoActivity.class.getSimpleName();

    /**
     * Source length in whole seconds plus a margin of two or three, written by
     * getVideoDurationString and used as the divisor in onProgress; while it is zero no percentage
     * is shown.
     */
    private static long estimatedDuration=0;

    /**
     * Playback position in milliseconds captured in onPause and sought to by togglePlayback.
     */
    private int savedPosition = 0;

    /**
     * Set in onPause and cleared by the next play, so only the first play after a pause seeks to
     * savedPosition.
     */
    private boolean firstPlay = false;

    private VideoView videoView;
    private String videoPath;
    private RelativeLayout surfaceLayout;
    private FrameLayout stickerContainer;
    private ImageView playPauseButton;
    private ImageView cancelButton;
    private LinearLayout doneButton;
    private TextView currentTimeView;
    private TextView endTimeView;
    private Uri videoUri;
    private long videoSize;
    private SeekBar seekBar;

    /**
     * Created with the activity on the main thread, so progressUpdater runs there and may update
     * views.
     */
    private final Handler handler = new Handler();
    private LinearLayout  stickerButton, textButton;

    private String sourcePath;
    private String outputFileName;
    private File outputFile;

    private ProgressDialog progressDialog;
    private File outputDir;
    private FfmpegRunner ffmpegRunner;


    /**
     * Sticker currently showing edit controls; null until the first sticker is added.
     */
    private StickerView selectedSticker;
    /**
     * Stickers in stacking order, where the last element counts as the front-most one.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * File names in the "sticker" assets folder, filled in onCreate; it stays null if listing
     * throws.
     */
    private String[] stickerAssets;
    /**
     * Absolute path of the overlay PNG written by saveAndWatermark.
     */
    private String stickerImagePath;
    private LinearLayout imageButton;
    MyApplication application;

    /**
     * Gallery picker request code; the text editor uses 124 and the share screen 123, and all
     * three are handled in onActivityResult.
     */
    private int pickImageRequest = 104;


    private AdView bannerAd;

    /**
     * Used by setVideoUri as soon as the URI is set and by togglePlayback; it also restarts the
     * 100 ms seekbar refresh and shows the pause icon.
     */
    private void startPlayback() {
        videoView.start();
        startProgressUpdates();
        playPauseButton.setImageResource(R.drawable.pause);
    }

    /**
     * Turns off the edit frame so it is left out of the rendered overlay; does nothing when no
     * sticker exists yet.
     */
    private void clearStickerEdit() {
        if (null != selectedSticker)
            selectedSticker.setInEdit(false);
    }

    /**
     * Shown when ffmpeg cannot be used on this device; it cannot be cancelled, and OK finishes the
     * activity because the export could never run.
     */
    private void showDeviceNotSupported() {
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
     * Removing pending posts before posting again means repeated calls never stack parallel update
     * loops.
     */
    private void startProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Background runnable to update seekbar as video plays
     */
    private Runnable progressUpdater = new Runnable() {

        // Each tick copies the position into the seekbar, sets the bar's maximum to the duration,
        // refreshes both time labels, then posts itself again.
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());

            seekBar.setMax(videoView.getDuration());

            currentTimeView.setText(VideoUtils.formatTime(""+seekBar.getProgress()));
            endTimeView.setText(VideoUtils.formatTime(""+videoView.getDuration()));

            // The loop only ends through removeCallbacks, called when a seekbar drag starts and in
            // onDestroy.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * A picked gallery image is decoded and added as a sticker; an OK from the text editor adds
     * the bitmap it left in VAO_TextEditingActivity.textBitmap; an OK from the share screen is
     * passed up and closes this screen.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (RESULT_OK == resCode && reqCode == pickImageRequest) {
            Uri uri = data.getData();
            try {
                // A decoding IOException is only logged, so no sticker is added for that image.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                addSticker(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (RESULT_OK == resCode && reqCode == 124) {
            addSticker(VAO_TextEditingActivity.textBitmap);
        }

        // Request 123 comes from runFfmpeg's onSuccess; any result other than OK leaves this
        // screen open for more editing.
        if (reqCode == 123){
            if (resCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Back and the cancel button both report RESULT_OK to the caller before closing.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * ffmpeg is loaded first so an unsupported device is reported at once; then ads, views,
     * sticker assets, the output folder and listeners are set up, and playback starts inside
     * setVideoUri.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_text_video);

        initFfmpeg();

        TextView fullAdView = (TextView) findViewById(R.id.full_ad);

        if (isNetworkAvailable()) {

            // Spinner shown only when online; the thread below dismisses it after about two
            // seconds.
            final ProgressDialog loadingDialog=ProgressDialog.show(VAO_StickerTextVideoActivity.this, "Loading Data", "Please Wait a second....", true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        loadingDialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();


            loadBannerAd();

            // Interstitial Ad
            showInterstitialAd();
        }

        // Shows interstitial 13 when it is loaded, otherwise asks it to load and calls show
        // straight away; any exception is caught and logged.
        fullAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (FirstStartActivity.interstitialAd13 != null && FirstStartActivity.interstitialAd13.isAdLoaded()) {
                        FirstStartActivity.interstitialAd13.show();
                    } else {
                        if (!FirstStartActivity.interstitialAd13.isAdLoaded()) {
                            FirstStartActivity.interstitialAd13.loadAd();
                        }
                        FirstStartActivity.interstitialAd13.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Resets the shared text value in VideoUtils before any text sticker is made.
        VideoUtils.currentText = "";

        surfaceLayout = (RelativeLayout) findViewById(R.id.afv_act_layout_surface_view);
        // A tap on the video area outside any sticker leaves edit mode.
        surfaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerEdit();
            }
        });
        videoView = (VideoView) findViewById(R.id.afv_act_video_loader);
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view);
        playPauseButton = (ImageView) findViewById(R.id.afv_act_play_pause);
        cancelButton = (ImageView) findViewById(R.id.afv_act_video_cancel);
        doneButton = (LinearLayout) findViewById(R.id.afv_act_video_done);
        currentTimeView = (TextView) findViewById(R.id.afv_act_current_time);
        endTimeView = (TextView) findViewById(R.id.afv_act_end_time);
        stickerButton = (LinearLayout) findViewById(R.id.ll_sticker);
        textButton = (LinearLayout) findViewById(R.id.ll_text);
        // Video to edit; it is also the first ffmpeg input and is deleted after a successful
        // export.
        sourcePath = getIntent().getStringExtra("filepath");
        // This also stores sourcePath in VideoUtils.videoPath for other screens.
        setVideoUri(Uri.parse(VideoUtils.videoPath = sourcePath));
        // Own MyApplication instance, used here only to hold the PNG path through setSavedState
        // and getSavedState.
        application = new MyApplication();
        int totalMs = videoView.getDuration();
        seekBar = (SeekBar) findViewById(R.id.afv_act_preview_seekbar);

        imageButton = (LinearLayout) findViewById(R.id.ll_image);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Chooser for any image type; the pick comes back in onActivityResult under
                // pickImageRequest.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequest);

            }
        });


        // just for text sticker .......

        textButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The text editor's bitmap is added as a sticker when it returns OK under request
                // 124.
                VAO_StickerTextVideoActivity.this.startActivityForResult(new Intent(VAO_StickerTextVideoActivity.this, VAO_TextEditingActivity.class), 124);

            }
        });

        final AssetManager assetManager = getAssets();

        try {
            // If listing fails the exception is swallowed and the grid adapter later receives
            // null.
            stickerAssets = assetManager.list("sticker");
        } catch (Exception e) {
        }


        // Output folder made of external storage, app name and MyApplication.watermarkVideoTitle;
        // mkdirs also creates missing parent folders.
        outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.watermarkVideoTitle + "/");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // The video seeks to the drop point and updates resume; they were stopped when the
            // drag began so the loop would not pull the thumb back.
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
                videoView.seekTo(seekBar.getProgress());
                startProgressUpdates();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mediaPlayer) {

            }
        });


        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        // Leaving edit mode first keeps the edit frame out of the captured bitmap that becomes the
        // overlay.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerEdit();
                saveAndWatermark(renderLayout(stickerContainer));
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playback pauses while the sticker picker dialog is open.
                videoView.pause();
                final Dialog dialog = new Dialog(VAO_StickerTextVideoActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.custom_dailog);
                GridView gridView = (GridView) dialog.findViewById(R.id.s_grid);
                ImageView backButton = (ImageView) dialog.findViewById(R.id.btn_back);
                // Grid positions index stickerAssets, which the click handler below relies on.
                StickerGridAdapter gridAdapter = new StickerGridAdapter(VAO_StickerTextVideoActivity.this, stickerAssets);
                gridView.setAdapter(gridAdapter);
                dialog.show();

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {

                        AssetManager mngr = getAssets();
                        InputStream inputStream = null;
                        try {
                            inputStream = mngr.open("sticker/" + stickerAssets[position]);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The asset is decoded through a Drawable, and its bitmap is stored in the
                        // static field before being added.
                        stickerBitmap =((BitmapDrawable) Drawable.createFromStream(inputStream, null)).getBitmap();

                        addSticker(stickerBitmap);
                        dialog.dismiss();
                    }
                });

                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        savedPosition = videoView.getCurrentPosition();
        firstPlay = true;
        // The video is paused when the activity leaves the foreground. The position is stored for
        // the next play.
        videoView.pause();

    }

    /**
     * Stops the refresh loop so nothing posts after the views are gone, and frees the banner ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * Shows interstitial 12 when it is loaded; otherwise it requests a load and calls show right
     * away. Exceptions are caught and logged.
     */
    public void showInterstitialAd() {
        // Interstitial Ad
        try {
            if (FirstStartActivity.interstitialAd12 != null && FirstStartActivity.interstitialAd12.isAdLoaded()) {
                FirstStartActivity.interstitialAd12.show();
            } else {
                if (!FirstStartActivity.interstitialAd12.isAdLoaded()) {
                    FirstStartActivity.interstitialAd12.loadAd();
                }
                FirstStartActivity.interstitialAd12.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Online only when an active network exists and reports itself connected; a null active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a 50 dp banner with the banner_id14 placement, adds it to bannerAdContainer and
     * requests an ad; load errors are only logged.
     */
    private void loadBannerAd() {
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);
        bannerAd = new AdView(this, getResources().getString(R.string.banner_id14), AdSize.BANNER_HEIGHT_50);
        Log.e(tag + " Banner 14 ", " " + getResources().getString(R.string.banner_id14));

        // Add the ad view to your activity layout
        adContainer.addView(bannerAd);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(tag + " Banner 14 ", "Banner ad failed to load: " + adError.getErrorMessage());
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
        });

        // Request an ad
        bannerAd.loadAd();
    }


    /**
     * Gets the FfmpegRunner singleton and loads its binary. Both an UnsupportedDeviceException and
     * a load failure show the not-supported dialog.
     */
    private void initFfmpeg() {
        try {
            ffmpegRunner = FfmpegRunner.getInstance(this);
            ffmpegRunner.loadBinary(new LoadCallback() {
                @Override
                public void onFailure() {
                    showDeviceNotSupported();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showDeviceNotSupported();
        }
    }

    /**
     * Pauses when playing; otherwise it seeks to savedPosition if a pause happened, then starts.
     * Both branches behave the same way.
     */
    private void togglePlayback() {
        if (videoPath != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                // On the first play after onPause, the video seeks to savedPosition first.
                if (firstPlay) {
                    firstPlay = false;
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
                if (firstPlay) {
                    firstPlay = false;
                    videoView.seekTo(savedPosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        }
    }

    /**
     * Writes the overlay as stickerimage.png in VideoUtils.imageDir, registers it with the media
     * scanner, sets estimatedDuration, names the output and runs the overlay command. If writing
     * fails, a toast is shown and no ffmpeg command is started.
     */
    private void saveAndWatermark(Bitmap source) {

        if (!VideoUtils.imageDir.exists()) {
            VideoUtils.imageDir.mkdirs();
        }
        // Create a media file name
        String baseName = "stickerimage";
        String imageName = baseName + ".png";

        // The fixed name is reused, so only the newest overlay is kept on disk.
        if (new File(VideoUtils.imageDir, imageName).exists()) {
            new File(VideoUtils.imageDir, imageName).delete();
        }

        File outFile = new File(VideoUtils.imageDir, imageName);

        outFile.renameTo(outFile);

        String imagePath = VideoUtils.imageDir.getAbsolutePath() + "/" + imageName;

        stickerImagePath = imagePath;

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outFile);
            // PNG keeps the alpha channel, so areas without stickers stay transparent and the
            // video shows through; the quality value does not matter for PNG.
            source.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            MediaScannerConnection.scanFile(this,
                    new String[]{stickerImagePath},
                    new String[]{"image/*"},
                    null);

            // Read back through getSavedState as the second ffmpeg input.
            application.setSavedState(stickerImagePath);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.processing_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // Also computes estimatedDuration, used for the progress percentage
        String videoDuration = VAO_StickerTextVideoActivity.getVideoDurationString(new File(sourcePath));


        // Uses the current time in milliseconds, so each export gets a new name in outputDir.
        outputFileName = System.currentTimeMillis() + ".mp4";
        outputFile = new File(outputDir, outputFileName);

        // The preview is paused before the export starts.
        videoView.pause();


        // The first input is the video and the second is the PNG path stored through
        // setSavedState. The PNG has the sticker container's view size, which covers the shown
        // video; scale2ref scales it to the video's size, and overlay=0:0 draws it over the frame.
        // "-y" overwrites an existing output file.
        String[] commandDrawText = {"-y", "-i", sourcePath, "-i", application.getSavedState(), "-filter_complex", "[1:v][0:v]scale2ref[png][video];[video][png]overlay=0:0", outputFile.getAbsolutePath()};
        runFfmpeg(commandDrawText);
    }

    /**
     * Draws the container and every child sticker onto an ARGB_8888 bitmap of the container's
     * current size; with no stickers the result is fully transparent.
     */
    protected Bitmap renderLayout(FrameLayout layoutView) {
        Bitmap bitmap = Bitmap.createBitmap(layoutView.getWidth(),
                layoutView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layoutView.draw(canvas);
        return bitmap;
    }

    /**
     * Reads the duration in milliseconds from metadata, splits it into hours, minutes and seconds,
     * sets estimatedDuration, and returns "mm:ss" or "hh:mm:ss". Any failure, such as missing
     * metadata, returns null and leaves estimatedDuration unchanged.
     */
    public static String getVideoDurationString(File file) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            long duration = Long.parseLong(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();

            // Example: 125400 ms is 125 whole seconds, giving seconds 5, minutes 2 and hours 0.
            long seconds = (duration / 1000) % 60;
            long minutes = ((duration / 1000) / 60) % 60;
            long hours = (((duration / 1000) / 60) / 60) % 24;
            if (hours == 0) {
                // For that example, estimatedDuration is 120 + 5 + 3 = 128 and the result is
                // "02:05".
                estimatedDuration = (60 *minutes)+seconds +3;
                return String.format("%02d:%02d", minutes, seconds);
            }
            // Past an hour the margin is 2: 3725000 ms gives 1, 2 and 5, so 3600 + 120 + 5 + 2 =
            // 3727 and "01:02:05"; because of the % 24, a day or more wraps around.
            estimatedDuration = (3600 * hours) + (60 * minutes) + seconds + 2;
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Wraps the bitmap in a StickerView that covers the container, puts it on top of the container
     * and at the end of stickerViews, and selects it. Delete removes it from both places.
     */
    private void addSticker(Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                stickerContainer.removeView(sticker);
            }

            @Override
            public void onBringToFront(StickerView sticker) {
                int currentIndex = stickerViews.indexOf(sticker);
                if (currentIndex != stickerViews.size() - 1) {
                    // remove returns the sticker, which is appended at the end: [a, b, c] with b
                    // touched becomes [a, c, b]; only the list is reordered here.
                    stickerViews.add(stickerViews.size(), stickerViews.remove(currentIndex));
                }
            }

            @Override
            public void onEdit(StickerView sticker) {
                // Edit mode moves from the previous selection to the touched sticker.
                selectedSticker.setInEdit(false);
                selectedSticker = sticker;
                selectedSticker.setInEdit(true);
            }
        });

        // MATCH_PARENT makes the sticker view cover the whole container.
        stickerContainer.addView(sticker, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Turns edit mode off on the old selection, if any, before turning it on for the new one.
     */
    private void selectSticker(StickerView sticker) {
        if (null != selectedSticker)
            selectedSticker.setInEdit(false);
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    /**
     * Records the file size from the URI's path only while videoSize is still zero, then loads the
     * video and starts playback immediately.
     */
    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
        if (videoSize == 0) {
            File file = new File(this.videoUri.getPath());
            videoSize = file.length();
            long sizeKb = videoSize / 1024;
        }

        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        startPlayback();
    }

    /**
     * Runs the command through FfmpegRunner behind a dialog that cannot be cancelled, shown from
     * onStart to onFinish. Failure shows a toast; success deletes the source and opens the share
     * screen with the output path under request 123. A CommandRunningException is only logged.
     */
    private void runFfmpeg(String[] command) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Watermark...");
        try {
            ffmpegRunner.execute(command, new CommandCallback() {
                @Override
                public void onFailure(String message) {
                    Toast.makeText(VAO_StickerTextVideoActivity.this, R.string.processing_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String message) {
                    new File(sourcePath).delete();

                    Intent intent = new Intent(VAO_StickerTextVideoActivity.this, VAO_ShareVideoActivity.class);
                    intent.putExtra("filepath", String.valueOf(outputFile));
                    startActivityForResult(intent, 123);
                }

                @Override
                public void onProgress(String message) {
                    // Read the "time=" value of the ffmpeg output to show a percentage
                    Scanner sc = new Scanner(message);
                    // The lookbehind returns the digits, colons and dots after "time=", for
                    // example "00:01:04.00"; lines without it give null and are skipped.
                    String timeInString = sc.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]*"), 0);
                    if (timeInString!=null) {
                        String timeLabel[] = timeInString.split(":");
                        if(estimatedDuration != 0) {
                            // Example: "00:01:04.00" gives 0 + 60 + 4.0 = 64.0 seconds, and with
                            // estimatedDuration 128 the progress is 50.
                            float timeCount =  ((Integer.parseInt(timeLabel[0]))*3600) + ((Integer.parseInt(timeLabel[1]))*60) + (Float.parseFloat(timeLabel[2]));
                            // The margin in estimatedDuration keeps the final reading just under
                            // 100: 125 seconds against 128 gives 97.
                            int progress = (int) (timeCount / estimatedDuration * 100.0f);
                            progressDialog.setMessage("Please Wait " + String.valueOf(progress) + " %");
                        }
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            });
        } catch (CommandRunningException e) {
            e.printStackTrace();
        }
    }
}
