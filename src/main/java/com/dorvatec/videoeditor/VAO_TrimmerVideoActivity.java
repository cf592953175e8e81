/*
 * Hosts a K4LVideoTrimmer for the video in the "Get_First_Video" extra and receives its trim and
 * ready callbacks. When a trim finishes, openNextEditor picks the next screen from the shared
 * MyApplication.modeKey and passes it the trimmed file's path as "filepath" with request code 123.
 * In cut mode the file is first moved into the cut-video folder and the share screen opens
 * instead. One non-cancelable progress dialog, made in onCreate, is shown through
 * showProgressDialog and cancelled on error, on cancel and when the next editor opens.
 */
package com.dorvatec.videoeditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.dorvatec.videoeditor.MainClass.VAO_AudioFromVideoActivity;
import com.dorvatec.videoeditor.MainClass.VAO_AudioVideoMixerActivity;
import com.dorvatec.videoeditor.MainClass.VAO_CompressVideoActivity;
import com.dorvatec.videoeditor.MainClass.VAO_FadeInOutVideoActivity;
import com.dorvatec.videoeditor.MainClass.VAO_FastMotionVideoActivity;
import com.dorvatec.videoeditor.MainClass.VAO_ImageFromVideoActivity;
import com.dorvatec.videoeditor.MainClass.VAO_ReverseVideoActivity;
import com.dorvatec.videoeditor.MainClass.VAO_SlowMotionVideoActivity;
import com.dorvatec.videoeditor.MainClass.VAO_StickerTextVideoActivity;
import com.dorvatec.videoeditor.application.MyApplication;
import com.dorvatec.videoeditor.knowledge4.video_trimmer.knowledge4.videotrimmer.K4LVideoTrimmer;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.TrimVideoListener;
import unnamed.VideoReadyListener;
import unnamed.VideoUtils;

public class VAO_TrimmerVideoActivity extends BaseActivity implements TrimVideoListener, VideoReadyListener {
    /**
     * Found in onCreate; if the layout has no such view it stays null and no listeners are set.
     */
    K4LVideoTrimmer videoTrimmer;
    File outputFile;
    File outputDir;
    /**
     * Created in onCreate before the trimmer gets its listeners, so every callback finds it
     * non-null.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onTrimError(final String message) {
        // Cancels the dialog, then posts the toast through runOnUiThread.
        this.progressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VAO_TrimmerVideoActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTrimStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void showProgressDialog() {
        // Shows the dialog built in onCreate; onTrimError, onTrimCancelled and openNextEditor
        // cancel it.
        this.progressDialog.show();
    }

    @Override
    public void onTrimCancelled() {
        this.progressDialog.cancel();
        // Releases the trimmer before closing the screen.
        this.videoTrimmer.destroy();
        finish();
    }

    @Override
    public void openNextEditor(Uri uri) {
        // The dialog is cancelled before dispatch, so if modeKey matches no branch nothing opens
        // and this screen simply stays.
        this.progressDialog.cancel();
        // Modes are compared case-insensitively, and modeKey must be non-null.
        if (MyApplication.modeKey.equalsIgnoreCase(MyApplication.compressVideoKey)) {
            Intent intent = new Intent(this, VAO_CompressVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
        } else if (MyApplication.modeKey.equalsIgnoreCase(MyApplication.cutVideoKey)) {
            // Folder is the storage root, then the app name, then the cut title; it is created
            // when missing.
            this.outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.cutVideoTitle + "/");
            if (!this.outputDir.exists()) {
                this.outputDir.mkdirs();
            }
            // The trimmed file is moved into the app's cut-video folder before sharing
            String substring = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
            // Only the bare file name goes to moveFile, with the trimmed file's own folder given
            // separately. For example, ".../trim/123.mp4" yields "123.mp4", and the share screen
            // gets the path inside outputDir.
            VideoUtils.moveFile(new File(uri.getPath()).getParent(), substring, String.valueOf(this.outputDir));
            // The moved file keeps its name inside outputDir, and that path goes to the share
            // screen.
            this.outputFile = new File(this.outputDir, substring);
            Intent intent = new Intent(this, VAO_ShareVideoActivity.class);
            intent.putExtra("filepath", String.valueOf(this.outputFile));
            startActivityForResult(intent, 123);
        } else if (MyApplication.modeKey.equalsIgnoreCase(MyApplication.imageFromVideoKey)) {
            Intent intent = new Intent(this, VAO_ImageFromVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
        } else if (MyApplication.modeKey.equalsIgnoreCase(MyApplication.audioFromVideoKey)) {
            Intent intent = new Intent(this, VAO_AudioFromVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
        } else if (MyApplication.modeKey.equalsIgnoreCase(MyApplication.fastMotionVideoKey)) {
            Intent intent = new Intent(this, VAO_FastMotionVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
        } else if (MyApplication.modeKey.equalsIgnoreCase(MyApplication.slowMotionVideoKey)) {
            Intent intent = new Intent(this, VAO_SlowMotionVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
        } else if (MyApplication.modeKey.equalsIgnoreCase(MyApplication.reverseVideoKey)) {
            Intent intent = new Intent(this, VAO_ReverseVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
        } else if (MyApplication.modeKey.equalsIgnoreCase(MyApplication.fadeInOutVideoKey)) {
            Intent intent = new Intent(this, VAO_FadeInOutVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
        } else if (MyApplication.modeKey.equalsIgnoreCase(MyApplication.audioVideoMixerKey)) {
            Intent intent = new Intent(this, VAO_AudioVideoMixerActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
        } else if (MyApplication.modeKey.equalsIgnoreCase(MyApplication.watermarkVideoKey)) {
            Intent intent = new Intent(this, VAO_StickerTextVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When a launched editor succeeds, this screen passes RESULT_OK up and closes, so the whole
        // chain unwinds.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trimmer);
        String videoPath = "";
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("Get_First_Video");
        }
        // A short-lived MediaPlayer reads the duration and is released at once. Integer division
        // turns milliseconds into whole seconds, so 95400 ms becomes 95.
        MediaPlayer player = MediaPlayer.create(this, Uri.parse(videoPath));
        int duration = player.getDuration() / 1000;
        player.release();
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(getString(R.string.trimming_progress));
        this.videoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        if (this.videoTrimmer != null) {
            this.videoTrimmer.setOnTrimVideoListener(this);
            this.videoTrimmer.setOnK4LVideoListener(this);
            this.videoTrimmer.setVideoURI(Uri.parse(videoPath));
            this.videoTrimmer.setVideoInformationVisibility(true);
            // The maximum trim length is the full video length in seconds, so the whole clip can
            // be kept.
            this.videoTrimmer.setMaxDuration(duration);
        }
    }
}
