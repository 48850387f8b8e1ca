/*
 * Drives the edge lighting wallpaper engine directly, handing it a fake surface whose canvas is a
 * 200x300 bitmap. Each test then inspects the drawn pixels and the frame count. Preferences are
 * written before the service builds its engine. The paused Choreographer and the idleFor calls on
 * the main looper decide how many frames run. The first test also checks that hiding the engine
 * and destroying its surface stop the drawing.
 */
package com.torveren.edgelightingedgenotification.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torveren.edgelightingedgenotification.util.TA_LockScreen_AppPrefrences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeLiveWallpaperTest {

    /** A wallpaper surface whose frames land in a bitmap. */
    static class BitmapSurfaceHolder implements SurfaceHolder {
        /**
         * Both lockCanvas overloads return a canvas over this one bitmap, so each frame overwrites
         * the last and the test sees the final frame's pixels.
         */
        final Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        /**
         * Incremented in unlockCanvasAndPost, once per posted frame, which is how the tests tell
         * whether the engine is still drawing.
         */
        int frames;

        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 200, 300); }
        @Override public Surface getSurface() { return null; }
    }

    private BitmapSurfaceHolder drawFor100Ms(TA_EdgeLiveWallpaperService.EdgeLightingEngine engine) {
        BitmapSurfaceHolder holder = new BitmapSurfaceHolder();
        // The 200x300 size passed here matches the bitmap, and the 100 ms idle lets the engine's
        // frame callbacks run on the main looper.
        engine.onSurfaceChanged(holder, 0, 200, 300);
        shadowMainLooper().idleFor(100, TimeUnit.MILLISECONDS);
        return holder;
    }

    @Test
    public void engineDrawsTheStoredEdgeOverBlackUntilItsSurfaceGoes() {
        // With the Choreographer paused, frame callbacks run only as the looper clock advances, so
        // idleFor decides how many frames are drawn.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        TA_LockScreen_AppPrefrences prefrences = new TA_LockScreen_AppPrefrences(app);
        prefrences.set_key_edge_color1(Color.RED);
        prefrences.set_key_edge_opacity(255);
        TA_EdgeLiveWallpaperService.EdgeLightingEngine engine = (TA_EdgeLiveWallpaperService.EdgeLightingEngine)
                Robolectric.setupService(TA_EdgeLiveWallpaperService.class).onCreateEngine();
        BitmapSurfaceHolder holder = drawFor100Ms(engine);
        assertTrue(holder.frames > 0);
        // The centre pixel, far from every edge, must stay the black background.
        assertEquals(Color.BLACK, holder.bitmap.getPixel(100, 150));
        int brightestRed = 0;
        // Column x=2 lies in the lit left border: every pixel there must be mostly red, and at
        // least one near full red, since the stored first colour is red at opacity 255.
        for (int y = 0; y < 300; y++) {
            int pixel = holder.bitmap.getPixel(2, y);
            assertTrue(Color.green(pixel) < 40 && Color.blue(pixel) < 40);
            brightestRed = Math.max(brightestRed, Color.red(pixel));
        }
        assertTrue(brightestRed > 200);

        // Once the engine is hidden, another 100 ms of looper time must add no frames.
        engine.onVisibilityChanged(false);
        int frames = holder.frames;
        shadowMainLooper().idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(frames, holder.frames);

        // Destroying the surface must leave the engine's animator stopped; the test reads that
        // field directly, so it has to stay visible to this package.
        engine.onSurfaceDestroyed(holder);
        assertFalse(engine.valueAnimator.isStarted());
    }

    @Test
    public void anOpacityOutsideTheAlphaRangeStillDrawsTheMixedGradientLine() {
        ShadowChoreographer.setPaused(true);
        TA_LockScreen_AppPrefrences prefrences = new TA_LockScreen_AppPrefrences(RuntimeEnvironment.getApplication());
        // 300 lies above the 0 to 255 alpha range; with mixed colours on, the engine must still
        // post frames instead of failing while drawing.
        prefrences.set_key_edge_opacity(300);
        prefrences.set_key_edge_mix_color(true);
        BitmapSurfaceHolder holder = drawFor100Ms((TA_EdgeLiveWallpaperService.EdgeLightingEngine)
                Robolectric.setupService(TA_EdgeLiveWallpaperService.class).onCreateEngine());
        assertTrue(holder.frames > 0);
    }
}
