/*
 * Robolectric tests drive the splash screen and read its effects from shadows: the first
 * background view, the latest toast, the static consent dialog, and the queue of started
 * activities. A background is set only when Wi-Fi or mobile reports CONNECTED; otherwise a "No
 * Internet Connection" toast appears. Under a German locale the consent dialog must be answered
 * before the interstitial loads, and the answer carries over to the next launch. The start, share,
 * more, rate and privacy buttons each launch an intent whose target the tests check.
 */
package com.torveren.edgelightingedgenotification.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.torveren.edgelightingedgenotification.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String PACKAGE = "com.torveren.edgelightingedgenotification";
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        // The dialog field is static and outlives a test, so clearing it lets assertNull show that
        // this test's splash built no consent dialog.
        ConsentSDK.Builder.dialog = null;
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /**
     * Both networks are reported as available and only their state changes; a null Wi-Fi state
     * removes the Wi-Fi entry entirely, which models a device with no Wi-Fi radio.
     */
    private void setNetworks(NetworkInfo.State wifi, NetworkInfo.State mobile) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi == null ? null
                : ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
    }

    /**
     * Each call builds a fresh splash through its whole lifecycle, so the network state set just
     * before is what its creation sees.
     */
    private boolean showsFirstBackground() {
        TA_SplashActivity splash = Robolectric.setupActivity(TA_SplashActivity.class);
        return splash.findViewById(R.id.rrr).getBackground() != null;
    }

    @Test
    public void backgroundNeedsAConnectedNetworkElseTheToastShows() {
        // Connected Wi-Fi is enough even while mobile is down, and no toast is raised.
        setNetworks(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED);
        assertTrue(showsFirstBackground());
        assertNull(ShadowToast.getTextOfLatestToast());

        setNetworks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertFalse(showsFirstBackground());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

        // A device without Wi-Fi is online through its mobile network.
        ShadowToast.reset();
        setNetworks(null, NetworkInfo.State.CONNECTED);
        assertTrue(showsFirstBackground());
        // Without the reset above, the earlier toast would still be the latest one and this
        // assertNull would fail.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startOutsideTheEeaGoesThroughTheLoadedInterstitial() {
        // The default locale is outside the EEA, so setup builds no consent dialog and the
        // interstitial has already loaded.
        TA_SplashActivity splash = Robolectric.setupActivity(TA_SplashActivity.class);
        assertNull(ConsentSDK.Builder.dialog);
        assertTrue(splash.interstitialAd.isLoaded());

        splash.findViewById(R.id.start).performClick();
        // Clicking start launches TA_StartActivity and finishes the splash.
        assertEquals(TA_StartActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentIsAskedOnceInTheEeaBeforeAdsLoad() {
        // Until consent is answered, the interstitial is not even created.
        TA_SplashActivity splash = Robolectric.setupActivity(TA_SplashActivity.class);
        assertTrue(ConsentSDK.Builder.dialog.isShowing());
        assertNull(splash.interstitialAd);

        ((AlertDialog) ConsentSDK.Builder.dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work posted by the negative click; only after it has run is the dialog
        // closed and the ad loaded.
        shadowMainLooper().idle();
        assertFalse(ConsentSDK.Builder.dialog.isShowing());
        assertTrue(splash.interstitialAd.isLoaded());

        // A second launch with the static cleared builds no new dialog, so the first answer is
        // remembered.
        ConsentSDK.Builder.dialog = null;
        splash = Robolectric.setupActivity(TA_SplashActivity.class);
        assertNull(ConsentSDK.Builder.dialog);
        assertTrue(splash.interstitialAd.isLoaded());
    }

    @Test
    public void shareMoreRateAndPrivacyOpenTheirTargets() {
        TA_SplashActivity splash = Robolectric.setupActivity(TA_SplashActivity.class);

        splash.findViewById(R.id.share_app).performClick();
        Intent chooser = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text sits in the inner intent that the chooser wraps under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Download Edge Lighting https://play.google.com/store/apps/details?id=" + PACKAGE,
                share.getStringExtra(Intent.EXTRA_TEXT));

        splash.findViewById(R.id.more_app).performClick();
        Intent more = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The more button opens the URI held in R.string.more.
        assertEquals(Uri.parse(splash.getString(R.string.more)), more.getData());

        splash.findViewById(R.id.rate_app).performClick();
        // Rate first targets the market URI for this package.
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), shadowApp.getNextStartedActivity().getData());

        splash.findViewById(R.id.privacy_app).performClick();
        assertEquals(TA_Privacy_Policy.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebListingWithoutAStore() {
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With activity checking on, starting an intent that nothing resolves throws. Only the
        // browser is registered, and only for the web URI, so the market intent fails and the
        // click has to fall back to the web listing.
        shadowApp.checkActivities(true);

        Robolectric.setupActivity(TA_SplashActivity.class).findViewById(R.id.rate_app).performClick();
        assertEquals(web, shadowApp.getNextStartedActivity().getData());
    }
}
