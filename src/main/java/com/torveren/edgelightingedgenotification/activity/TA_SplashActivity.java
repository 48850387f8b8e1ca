/*
 * Shows the launch screen with a start button and four icon buttons, and loads an interstitial and
 * a banner ad once consent handling allows it. onCreate first checks the Wi-Fi and mobile links to
 * pick a background or show a toast. It then reads a stored "isDone" flag: when consent is not yet
 * recorded, the network is up and the user is in the EEA, the consent dialog runs and its callback
 * stores the flag before loading ads; in every other case goToMain loads them at once. The start
 * button opens TA_StartActivity, after the interstitial if one has loaded, and the other buttons
 * hand off to other screens or apps.
 */
package com.torveren.edgelightingedgenotification.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torveren.edgelightingedgenotification.R;

public class TA_SplashActivity extends Activity {
    /**
     * Bound in onCreate after the consent check; setLayout reads all five, so it must run after
     * they are bound.
     */
    ImageView start,share,more,rate,privacy;
    /**
     * Assigned only in loadInterstitial, reached through goToMain; in the consent branch that
     * happens only inside the dialog callback.
     */
    InterstitialAd interstitialAd ;

    /**
     * Created by initConsentSDK, which must run before checkConsent is called on it.
     */
    private ConsentSDK consentSDK;
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ta_activity_splash);

        // r gets the drawable only when a link is actually connected; otherwise it keeps the
        // background from the layout.
        RelativeLayout r = (RelativeLayout)findViewById(R.id.rrr);
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device may lack the Wi-Fi or the mobile entry; a missing one counts as not connected.
        // If both are missing, the toast branch runs.
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isConnected = wifiNetwork != null;

        // Non-short-circuit OR on two plain null checks, so the result matches ||.
        isConnected = isConnected | (mobileNetwork != null);
        if(isConnected)
        {

            // Both entries may exist with neither link up; isConnected() then tells them apart, so
            // a device with radios but no connection still gets the toast.
            boolean isWiFi = wifiNetwork != null && wifiNetwork.isConnected();
            boolean isMobile = mobileNetwork != null && mobileNetwork.isConnected();
            if(isWiFi|isMobile)
            {
                r.setBackground(getResources().getDrawable(R.drawable.first_bg));
            }
            else {
                Toast.makeText(this , "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this , "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // isNetworkAvailable below checks the active network, separately from the per-type check
        // above.
        initConsentSDK(this);
        // The stored flag is read first, so once consent is recorded neither the network nor the
        // location check runs. Example: flag false, network up, user outside the EEA, so the else
        // branch loads ads immediately.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The flag is stored whatever the result value is, so later launches skip the
                    // dialog; the dialog is closed through the builder's static field before ads
                    // load.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

        start = (ImageView)findViewById(R.id.start);
        share = (ImageView)findViewById(R.id.share_app);
        more = (ImageView)findViewById(R.id.more_app);
        rate = (ImageView)findViewById(R.id.rate_app);
        privacy = (ImageView)findViewById(R.id.privacy_app);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the ad has not finished loading, navigation happens at once without waiting
                // for it.
                if (interstitialAd.isLoaded()) {
                    // The listener is set just before show, so the next screen opens only after
                    // the user closes the ad.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {


                            Intent i=new Intent(TA_SplashActivity.this , TA_StartActivity.class);
                            // With finish below, the splash screen does not stay behind the start
                            // screen.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }

                    });
                    interstitialAd.show();
                } else {


                        Intent i=new Intent(TA_SplashActivity.this , TA_StartActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();

                }

            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Joins "Download", the app name and the shareapp string with spaces; the package
                // name follows shareapp with no separator.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Download"
                        + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.shareapp) + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share Using"));
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whatever URI the more string resource holds with ACTION_VIEW.
                Intent shareIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.more)));
                startActivity(shareIntent);
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the application context, which is why RateApp puts NEW_TASK on its
                // intents.
                RateApp(getApplicationContext());
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish means back from the privacy screen does not return here.
                startActivity(new Intent(TA_SplashActivity.this, TA_Privacy_Policy.class));

                finish();
            }
        });
        setLayout();
    }
    /**
     * Tries the market: scheme first so an installed store app handles it; if no activity matches,
     * startActivity throws ActivityNotFoundException and the same id opens as a Play Store web
     * page instead.
     */
    public static void RateApp(Context context) {


        //then go to play store
        Uri uri = Uri.parse("market://details?id=" + context.getResources().getString(R.string.app_share_value));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The store opens as its own document in a separate task and is not kept in history once
        // left.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + context.getResources().getString(R.string.app_share_value))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    void setLayout()
    {

        // Start button sized from a 1080x1920 reference where it is 662 by 185 px. On 720x1280
        // with integer division: 720*662/1080 = 441 by 1280*185/1920 = 123 px. The 100 px bottom
        // margin is fixed.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 662 / 1080, this.getResources().getDisplayMetrics().heightPixels * 185 / 1920);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, 0, 0, 100);
        start.setLayoutParams(lp);

        // One params instance is shared by all four icons, each 253 by 275 px at the reference
        // size; on 720x1280 that is 168 by 183 px.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 253 / 1080, this.getResources().getDisplayMetrics().heightPixels * 275 / 1920);
        iconParams.setMargins(0, 0, 0, 0);
        share.setLayoutParams(iconParams);
        more.setLayoutParams(iconParams);
        rate.setLayoutParams(iconParams);
        privacy.setLayoutParams(iconParams);


    }
    private void loadInterstitial() {

        // A new ad object is created on each call, with its request built by the consent library.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }
    private void initConsentSDK(final Context context) {
        // The privacy policy link and publisher id come from string resources.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.publisher_id))
                .build();

    }

    /**
     * Both ads are requested only here, after consent handling has finished or been skipped.
     */
    private void goToMain() {
        loadInterstitial();

        loadBanner();
    }
    void setPref(){
        // Same file and "isDone" key that isConsentDone reads; apply writes in the background.
        SharedPreferences sharedpreferences = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();


    }
    boolean isConsentDone(){
        SharedPreferences sharedpreferences = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        // False on first run, before setPref has ever stored the key.
        return sharedpreferences.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Null when there is no default network, which counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void loadBanner() {

        // Looked up here rather than in onCreate, so the banner is found only once goToMain runs.
        adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));

    }
}
