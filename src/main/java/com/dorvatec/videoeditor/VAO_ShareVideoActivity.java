/*
 * Reads the path once in onCreate and uses it twice: parsed into a Uri for the VideoView, and
 * wrapped as a file Uri for the share Intent, whose MIME type comes from the file's extension. The
 * play button switches playback and its icon together. Home routes through onBackPressed, so both
 * exits set the same result.
 */
package com.dorvatec.videoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;

import unnamed.BaseActivity;

/**
 * Plays the result in "filepath" and shares it. Home and back report RESULT_OK, so the editors
 * that opened this screen with request code 123 close too.
 */
public class VAO_ShareVideoActivity extends BaseActivity {
    public VideoView videoView;
    public ImageView playPauseButton;
    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        // An empty policy lets the file Uri below leave the app, as in VAO_ValteActivity.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        filePath = getIntent().getStringExtra("filepath");
        videoView = (VideoView) findViewById(R.id.share_video_view);
        playPauseButton = (ImageView) findViewById(R.id.share_play_pause);
        // Playback does not start here; the first tap on the play button starts it.
        videoView.setVideoURI(Uri.parse(filePath));
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setImageResource(R.drawable.play);
                } else {
                    videoView.start();
                    playPauseButton.setImageResource(R.drawable.pause);
                }
            }
        });
        findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Example: for "/dir/clip.mp4" the text after the last dot is "mp4", which
                // MimeTypeMap maps to video/mp4; a path without a dot makes lastIndexOf return -1,
                // so the whole path is looked up.
                intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        filePath.substring(filePath.lastIndexOf('.') + 1)));
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                // createChooser shows the app picker every time, even when the user has set a
                // default app for sending.
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        });
        findViewById(R.id.share_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The editors' request-code-123 handler uses this RESULT_OK to finish itself as well.
        setResult(RESULT_OK);
        finish();
    }
}
