/*
 * Shows a grid of six bundled video wallpapers with a banner ad and an interstitial ad, and sends
 * both the on-screen back button and the system back action to the start screen. onCreate loads
 * both ads, builds a resource URI for each raw video, then calls initViews, which turns the
 * parallel arrays into TA_VideoModel objects through prepareData and gives them to a
 * TA_GridAdapter. The arrays are read by the same index, so entry i of each one describes the same
 * wallpaper. onBackPressed shows the interstitial first when it has loaded and opens the start
 * activity once it closes.
 */
package com.torveren.edgelightingedgenotification.video_live_wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torveren.edgelightingedgenotification.R;
import com.torveren.edgelightingedgenotification.activity.TA_StartActivity;

import java.util.ArrayList;

public class VideoLiveWallpaper_MainActivity extends Activity {

    GridView video_gridView;
    ImageView back;

    InterstitialAd interstitialAd;
    AdView adView;

    /**
     * Thumbnail for each wallpaper; index i pairs with index i of v_names, android_version_names
     * and android_video_urls, so all four arrays need matching lengths.
     */
    public int[] images = {R.drawable.t_1, R.drawable.t_2, R.drawable.t_3
            , R.drawable.t_4, R.drawable.t_5, R.drawable.t_6
    };


    public String[] v_names = {
            "wallpaper_1",
            "wallpaper_2",
            "wallpaper_3",
            "wallpaper_4",
            "wallpaper_5",
            "wallpaper_6"
    };



    public String[] android_version_names = {
            "wallpaper_1",
            "wallpaper_2",
            "wallpaper_3",
            "wallpaper_4",
            "wallpaper_5",
            "wallpaper_6"
    };

    /**
     * Filled in onCreate rather than here because getPackageName needs the running activity;
     * prepareData reads it, so the assignments must come before initViews.
     */
    public String[] android_video_urls = new String[6];


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ta_fullscreen_video_main_layout);
        back = findViewById(R.id.bck1);

        // onBackPressed calls interstitialAd.isLoaded(), so the interstitial has to be created
        // here before the back button can be pressed.
        loadBanner();

        loadInterstitial();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        android_video_urls[0] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_1;
        android_video_urls[1] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_2;
        android_video_urls[2] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_3;
        android_video_urls[3] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_4;
        android_video_urls[4] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_5;
        android_video_urls[5] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_6;


        initViews();

    }


    private void initViews() {
        video_gridView = (GridView) findViewById(R.id.videoGrid);
        ArrayList<TA_VideoModel> videoList = prepareData();
        TA_GridAdapter adapter = new TA_GridAdapter(VideoLiveWallpaper_MainActivity.this, videoList);
        video_gridView.setAdapter(adapter);
        video_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

    }




    /**
     * Builds one model per URL; the loop bound is android_video_urls.length, which is 6, so each
     * of the other three arrays must hold at least six entries.
     */
    private ArrayList<TA_VideoModel> prepareData() {

        ArrayList<TA_VideoModel> videoList = new ArrayList<>();
        for (int i = 0; i < android_video_urls.length; i++) {
            TA_VideoModel video = new TA_VideoModel();
            video.setVideo_name(android_version_names[i]);
            video.setVideo_url(android_video_urls[i]);
            video.setVideoName(v_names[i]);
            video.setVideo_img(images[i]);

            videoList.add(video);
        }
        return videoList;
    }

    @Override
    public void onBackPressed() {
        // If the ad has not finished loading, the user is not kept waiting and goes straight to
        // the start screen.
        if (interstitialAd.isLoaded()) {
            // The listener is set just before show so that navigation happens only after the user
            // closes the ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent allIntent = new Intent(VideoLiveWallpaper_MainActivity.this, TA_StartActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the existing task's activities,
                    // leaving the start activity as the only one, and finish then ends this
                    // screen.
                    allIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(allIntent);
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            Intent allIntent = new Intent(VideoLiveWallpaper_MainActivity.this, TA_StartActivity.class);
            allIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(allIntent);
            finish();
        }
    }

    private void loadBanner(){
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(VideoLiveWallpaper_MainActivity.this));
    }

    /**
     * The ad unit id comes from a string resource, and the request is built by
     * ConsentSDK.getAdRequest, the same call the banner uses.
     */
    private void loadInterstitial(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
