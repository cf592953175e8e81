/*
 * An activity that shows ten video-editing fragments as swipeable tabs and, only when a network
 * connection is up, shows ads. onCreate sets the layout, replaces the VM policy, and checks
 * connectivity. If connected, it puts up a loading dialog that a background thread dismisses two
 * seconds later, shows the interstitial ad held statically by FirstStartActivity, and loads a
 * banner into the bannerAdContainer view. setupViewPager runs last in either case, so the tabs
 * appear with or without a network. Pressing back ends the activity with RESULT_OK.
 */
package com.dorvatec.videoeditor.VAO_Creation;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.dorvatec.videoeditor.FirstStartActivity;
import com.dorvatec.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioVideoMixerFragment;
import unnamed.CompressVideoFragment;
import unnamed.CutVideoFragment;
import unnamed.ExtractAudioFragment;
import unnamed.ExtractImageFragment;
import unnamed.FadeInOutVideoFragment;
import unnamed.FastMotionVideoFragment;
import unnamed.ReverseVideoFragment;
import unnamed.SlowVideoFragment;
import unnamed.VideoWatermarkFragment;

public class VAO_ValteActivity extends AppCompatActivity {

    /**
     * Used as the prefix of the log tags in loadBannerAd.
     */
    public static final String TAG = VAO_ValteActivity.class.getSimpleName();

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public AdView adView;


    @Override
    public void onBackPressed() {
        // Leaving with back always reports success to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valte);
        // An empty VmPolicy.Builder enables no checks, so this clears any VM policy set earlier in
        // the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The dialog, interstitial and banner depend on this check; the tabs below do not.
        if (isNetworkAvailable()) {

            final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading Data", "Please Wait a second....", true);
            // Dismiss the loading dialog after two seconds
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The background thread waits 2000 ms and then dismisses. If the sleep is
                        // interrupted, dismiss is skipped and the dialog stays up.
                        Thread.sleep(2000);
                        progressDialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            showAd();
            loadBannerAd();
        }
        setupViewPager();
    }
    /**
     * Shows the shared interstitial at once if it is already loaded. Otherwise it requests a load
     * and calls show in the same pass. Any exception thrown here is printed and swallowed, so
     * onCreate still reaches setupViewPager.
     */
    public void showAd() {
        try {
            if (FirstStartActivity.interstitialAd14 != null && FirstStartActivity.interstitialAd14.isAdLoaded()) {
                FirstStartActivity.interstitialAd14.show();
            } else {
                if (!FirstStartActivity.interstitialAd14.isAdLoaded()) {
                    FirstStartActivity.interstitialAd14.loadAd();
                }
                FirstStartActivity.interstitialAd14.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tab order is the order of the addFragment calls, so position 0 is Cut Video and position 9
     * is Video Watermark. setupWithViewPager builds one tab per page and takes each label from
     * getPageTitle.
     */
    public final void setupViewPager() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new CutVideoFragment(), "Cut Video");
        adapter.addFragment(new CompressVideoFragment(), "Compress Video");
        adapter.addFragment(new AudioVideoMixerFragment(), "Audio Video Mixer");
        adapter.addFragment(new FastMotionVideoFragment(), "Fast Motion Video");
        adapter.addFragment(new SlowVideoFragment(), "Slow Video Mixer");
        adapter.addFragment(new ReverseVideoFragment(), "Reverse Video");
        adapter.addFragment(new ExtractAudioFragment(), "Extract audio from video");
        adapter.addFragment(new ExtractImageFragment(), "Extract image from video");
        adapter.addFragment(new FadeInOutVideoFragment(), "Fade in out video");
        adapter.addFragment(new VideoWatermarkFragment(), "Video Watermark");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so one position indexes both lists.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList();
        public final List<String> titles = new ArrayList();

        public TabFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The count comes from the fragment list. Because addFragment keeps both lists the
            // same length, every position below the count also has a title.
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored by addFragment rather than creating a new fragment.
            return this.fragments.get(position);
        }

        /**
         * Both lists grow together, which keeps their sizes equal for getCount() and
         * getPageTitle(int).
         */
        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }

    /**
     * Returns false when there is no active network (null info) or when the active network is not
     * connected.
     */
    public final boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Creates a 50 dp banner using the placement id from the banner_id15 string resource. It
     * attaches the banner to the container before loading it, and the listener reacts only to
     * errors.
     */
    public final void loadBannerAd() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.bannerAdContainer);
        adView = new AdView(this, getResources().getString(R.string.banner_id15), AdSize.BANNER_HEIGHT_50);
        Log.e(TAG + " Banner 15 ",  " " + getResources().getString(R.string.banner_id15));
        relativeLayout.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG + " Banner 15 ", "Banner ad failed to load: " + adError.getErrorMessage());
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
        };
        adView.setAdListener(adListener);
        // The load starts after the listener is attached, so a failure during loading reaches
        // onError and is logged.
        adView.loadAd();
    }


}
