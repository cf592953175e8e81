/*
 * Builds the launcher's tool buttons at run time from two parallel arrays and routes every tap
 * through the system video picker. Each button stores its key in MyApplication.modeKey before
 * firing ACTION_PICK. onActivityResult then turns the returned Uri into a file path with getPath
 * and hands it to VAO_TrimmerVideoActivity as "Get_First_Video". The chosen mode travels only in
 * that static field, not in the Intent. The ten interstitials are created and start loading in
 * onCreate and are kept in static fields, so they outlive this activity instance.
 */
package com.dorvatec.videoeditor;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dorvatec.videoeditor.VAO_Creation.VAO_ValteActivity;
import com.dorvatec.videoeditor.application.MyApplication;
import com.facebook.ads.InterstitialAd;

/**
 * The launcher: one button a tool and My Creation. A tool button sets MyApplication.modeKey and
 * picks a video from the MediaStore video collection, which goes on to the trimmer. Holds the
 * interstitials that the editors show.
 */
public class FirstStartActivity extends AppCompatActivity {
    /**
     * Ties the picker launched by the tool buttons to the check in onActivityResult.
     */
    public static final int PICK_VIDEO = 101;

    /**
     * Static, so every screen in the process reaches the same instances; each is replaced by a
     * fresh ad every time onCreate runs.
     */
    public static InterstitialAd interstitialAd, interstitialAd4, interstitialAd5, interstitialAd6,
            interstitialAd7, interstitialAd8, interstitialAd9, interstitialAd12, interstitialAd13,
            interstitialAd14;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_start);
        // Uses request code 1; the call returns at once, and the rest of onCreate does not wait
        // for the user's answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        // Each call builds a new ad with the same placement id and starts its load, so ten loads
        // begin together.
        interstitialAd = loadInterstitial();
        interstitialAd4 = loadInterstitial();
        interstitialAd5 = loadInterstitial();
        interstitialAd6 = loadInterstitial();
        interstitialAd7 = loadInterstitial();
        interstitialAd8 = loadInterstitial();
        interstitialAd9 = loadInterstitial();
        interstitialAd12 = loadInterstitial();
        interstitialAd13 = loadInterstitial();
        interstitialAd14 = loadInterstitial();

        // keys and titles are parallel arrays: index i of one must match index i of the other, so
        // a new tool goes into both at the same position.
        String[] keys = {MyApplication.cutVideoKey, MyApplication.compressVideoKey,
                MyApplication.imageFromVideoKey, MyApplication.audioFromVideoKey,
                MyApplication.fastMotionVideoKey, MyApplication.slowMotionVideoKey,
                MyApplication.reverseVideoKey, MyApplication.fadeInOutVideoKey,
                MyApplication.audioVideoMixerKey, MyApplication.watermarkVideoKey};
        String[] titles = {MyApplication.cutVideoTitle, MyApplication.compressVideoTitle,
                MyApplication.imageFromVideoTitle, MyApplication.audioFromVideoTitle,
                MyApplication.fastMotionVideoTitle, MyApplication.slowMotionVideoTitle,
                MyApplication.reverseVideoTitle, MyApplication.fadeInOutVideoTitle,
                MyApplication.audioVideoMixerTitle, MyApplication.watermarkVideoTitle};
        LinearLayout tools = (LinearLayout) findViewById(R.id.tools);
        for (int i = 0; i < keys.length; i++) {
            // Copied to a final local so that the anonymous listener captures this button's key
            // rather than the loop counter.
            final String key = keys[i];
            Button button = new Button(this);
            button.setText(titles[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before the picker opens, because the picker's result carries no trace of
                    // which button was tapped.
                    MyApplication.modeKey = key;
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
                }
            });
            // The tools come before My Creation, which the layout holds last.
            tools.addView(button, i);
        }
        findViewById(R.id.my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FirstStartActivity.this, VAO_ValteActivity.class));
            }
        });
    }

    private InterstitialAd loadInterstitial() {
        InterstitialAd ad = new InterstitialAd(this, getString(R.string.interstitial_id));
        ad.loadAd();
        return ad;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or an empty result is ignored, leaving the user on the
        // launcher.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, VAO_TrimmerVideoActivity.class);
            // getPath gives null when the provider returns no row, and the extra is then null.
            intent.putExtra("Get_First_Video", getPath(data.getData()));
            startActivity(intent);
        }
    }

    /**
     * A file Uri gives its path; a content Uri gives the MediaStore DATA column, or null.
     */
    private String getPath(Uri uri) {
        // A file Uri already holds the path, so no query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is requested, so index 0 is that column; only the first row is
        // read, and the cursor is closed whether or not a row was found.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
