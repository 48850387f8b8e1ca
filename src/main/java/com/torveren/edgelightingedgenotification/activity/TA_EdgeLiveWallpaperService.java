/*
 * Pairs a wallpaper service with an engine that draws an edge-lighting view straight onto the
 * wallpaper surface. Each surface change cancels the old animator, builds a fresh 0-to-1 animator
 * and an edge view sized to the surface, and makes the engine that animator's update listener, so
 * each tick paints black and then the view. Visibility changes pause and resume the current
 * animator, and destroying the surface cancels it. setToWallPaper clears the current wallpaper and
 * asks the system to preview this service.
 */
package com.torveren.edgelightingedgenotification.activity;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;

import com.torveren.edgelightingedgenotification.lockscreen.TA_EdgeLightingView;

import java.io.IOException;

/**
 * Live wallpaper that draws the stored edge lighting of TA_EdgeLightingView over black.
 */
public class TA_EdgeLiveWallpaperService extends WallpaperService {

    /**
     * Each surface size gets its own edge view and animator; every animator tick draws one frame.
     */
    public class EdgeLightingEngine extends Engine implements ValueAnimator.AnimatorUpdateListener {
        ValueAnimator valueAnimator;
        TA_EdgeLightingView edgeLightingView;
        SurfaceHolder surfaceHolder;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The previous animator is cancelled before its field is replaced, so a surface of an
            // earlier size never keeps sending updates into this engine after a resize.
            stopAnimation();
            surfaceHolder = holder;
            valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            // The listener passed here is empty, so the end of the animator does nothing in the
            // wallpaper, unlike the lock-screen service, which fades its view.
            edgeLightingView = new TA_EdgeLightingView(TA_EdgeLiveWallpaperService.this, new AnimatorListenerAdapter() {
            }, valueAnimator, true);
            // The view is never attached to a window, so it is measured and laid out by hand at
            // exactly the surface size; without this it would keep a zero size and draw nothing.
            edgeLightingView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            edgeLightingView.layout(0, 0, width, height);
            valueAnimator.addUpdateListener(this);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // lockCanvas can return null while the surface is not ready; that tick is then skipped
            // rather than drawn.
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                edgeLightingView.draw(canvas);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (valueAnimator != null) {
                if (visible) {
                    valueAnimator.resume();
                } else {
                    valueAnimator.pause();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            stopAnimation();
        }

        private void stopAnimation() {
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new EdgeLightingEngine();
    }

    /**
     * Clears the current wallpaper, then opens the system live-wallpaper preview for this service.
     */
    public void setToWallPaper(Context context) {
        try {
            context.clearWallpaper();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(context, TA_EdgeLiveWallpaperService.class));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
