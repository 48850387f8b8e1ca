/*
 * Exercises three settings screens by clicking their views and reading back what they store. The
 * edge settings test writes through TA_SettingActivity's controls and then builds a
 * TA_EdgeLightingView. That view's constructor reads the same preferences and configures the
 * animator passed in, so the assertions check the whole round trip. The lock screen test follows
 * the image pick from the GET_CONTENT intent to the Base64 string saved under "bmp". The privacy
 * test checks the loaded URL and the back navigation.
 */
package com.torveren.edgelightingedgenotification.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.torveren.edgelightingedgenotification.R;
import com.torveren.edgelightingedgenotification.lockscreen.TA_EdgeLightingView;
import com.torveren.edgelightingedgenotification.lockscreen.TA_LockscreenService;
import com.torveren.edgelightingedgenotification.util.TA_LockScreen_AppPrefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private Application app;
    private ShadowApplication shadowApp;

    /**
     * Robolectric gives each test a fresh application, so preferences written in one test do not
     * carry into the next.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /**
     * setProgress fires the bar's change listener with fromUser false, so the activity must store
     * values on that path too.
     */
    private void setProgress(Activity activity, int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    @Test
    public void edgeSettingsShowStoredValuesAndStoreWhatTheEdgeViewApplies() {
        // Stored before the activity is created, so onCreate has to read it into the thickness
        // bar.
        new TA_LockScreen_AppPrefrences(app).set_key_current_edge_thick(7);
        TA_SettingActivity settings = Robolectric.setupActivity(TA_SettingActivity.class);
        // Position 0 of the thickness and speed bars stands for 1, so 7 shows at 6 and the stored
        // default speed 500 at 499.
        assertEquals(6, ((SeekBar) settings.findViewById(R.id.thickness)).getProgress());
        assertEquals(499, ((SeekBar) settings.findViewById(R.id.speed)).getProgress());

        ((ViewGroup) settings.findViewById(R.id.swatches)).getChildAt(0).performClick();
        settings.findViewById(R.id.mix_color).performClick();
        settings.findViewById(R.id.type_border).performClick();
        // Speed progress 0 ends as stored speed 1, which the view turns into the 999 ms cycle
        // asserted below.
        setProgress(settings, R.id.speed, 0);
        // Radius progress 4 ends as a cornerRadius of 24 on the view.
        setProgress(settings, R.id.radius, 4);
        // Opacity is kept as the raw progress, so 99 comes back as alphaColor 99.
        setProgress(settings, R.id.opacity, 99);
        settings.findViewById(R.id.round_corner).performClick();

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // The view reads the edge preferences in its constructor and sets the duration and repeat
        // count on the animator passed in; its private fields are read by reflection.
        TA_EdgeLightingView edge = new TA_EdgeLightingView(app, new AnimatorListenerAdapter() {
        }, animator, false);
        assertEquals(0xFFF44336, (int) ReflectionHelpers.getField(edge, "lightingColor"));
        assertTrue(ReflectionHelpers.getField(edge, "mixedColor"));
        // 2 is the lightingType that the type_border choice stores.
        assertEquals(2, (int) ReflectionHelpers.getField(edge, "lightingType"));
        // The far left still animates: 999 ms cycles repeated to fill 10 s.
        assertEquals(1, (int) ReflectionHelpers.getField(edge, "speed"));
        assertEquals(999, animator.getDuration());
        assertEquals(10, animator.getRepeatCount());
        assertEquals(24f, ReflectionHelpers.getField(edge, "cornerRadius"), 0f);
        assertEquals(99, (int) ReflectionHelpers.getField(edge, "alphaColor"));
        assertTrue(new TA_LockScreen_AppPrefrences(app).round_corner_switch_enable());

        // The thickness bar's far left still animates the gradient line.
        settings.findViewById(R.id.type_line).performClick();
        // Progress 0 stores thickness 1, and the line type must still animate at that thickness.
        setProgress(settings, R.id.thickness, 0);
        ValueAnimator lineAnimator = ValueAnimator.ofFloat(0f, 1f);
        new TA_EdgeLightingView(app, new AnimatorListenerAdapter() {
        }, lineAnimator, false);
        assertEquals(1, new TA_LockScreen_AppPrefrences(app).key_current_edge_thick());
        // A new ValueAnimator starts with a 300 ms duration, so any other value shows that the
        // view set its own timing for the line.
        assertNotEquals(300, lineAnimator.getDuration());
        assertTrue(lineAnimator.getRepeatCount() > 0);

        settings.findViewById(R.id.back).performClick();
        // Back must start TA_StartActivity rather than only finish the screen.
        assertEquals(TA_StartActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageIsStoredAsBase64ThatTheLockScreenDecodes() throws IOException {
        TA_LockscreenSettingActivity lockSettings = Robolectric.setupActivity(TA_LockscreenSettingActivity.class);
        lockSettings.findViewById(R.id.choose_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(lockSettings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A cancelled pick must store nothing, so the "bmp" preference stays absent.
        shadowOf(lockSettings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(TA_LockscreenService.getDefaults("bmp", app));

        // A 40x30 solid red PNG in the cache dir is handed back as a file URI, standing where a
        // picker's result would be.
        Bitmap picked = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(lockSettings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Reads the raw preference string and decodes it with the service's own decoder, so the
        // saving and reading sides must agree on the format; the size must survive unchanged and
        // the centre pixel must be near full red.
        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("bmp", null);
        Bitmap decoded = TA_LockscreenService.decodeBase64(stored);
        assertEquals(40, decoded.getWidth());
        assertEquals(30, decoded.getHeight());
        assertTrue(Color.red(decoded.getPixel(20, 15)) > 240);

        lockSettings.findViewById(R.id.back).performClick();
        assertEquals(TA_StartActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyScreenLoadsThePolicyAndBackOpensTheSplash() {
        TA_Privacy_Policy privacy = Robolectric.setupActivity(TA_Privacy_Policy.class);
        WebView webView = privacy.findViewById(R.id.webView);
        // The WebView must be given exactly the privacy_link string resource.
        assertEquals(privacy.getString(R.string.privacy_link), shadowOf(webView).getLastLoadedUrl());

        // Back must open the splash screen and finish the policy screen.
        privacy.onBackPressed();
        Intent splash = shadowApp.getNextStartedActivity();
        assertEquals(TA_SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }
}
