/*
 * SurfaceHolder that passes each call on to the wrapped holder, except setKeepScreenOn, which does
 * nothing. The engine wraps its wallpaper surface holder in it and hands it to
 * MediaPlayer.setDisplay. The constructor sets the push-buffer type on the wrapped holder.
 */
package com.torveren.edgelightingedgenotification.video_live_wallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class TA_Video_Holder implements SurfaceHolder {
    final String className = TA_Video_Holder.class.getCanonicalName();
    private SurfaceHolder holder;

    /**
     * The wrapped holder must be non-null, because the constructor calls setType on it at once.
     */
    public TA_Video_Holder(SurfaceHolder holder) {
        this.holder = holder;
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void addCallback(Callback callback) {
        this.holder.addCallback(callback);
    }

    public Surface getSurface() {
        return this.holder.getSurface();
    }

    public Rect getSurfaceFrame() {
        return this.holder.getSurfaceFrame();
    }

    public boolean isCreating() {
        return this.holder.isCreating();
    }

    public Canvas lockCanvas() {
        return this.holder.lockCanvas();
    }

    public Canvas lockCanvas(Rect dirty) {
        return this.holder.lockCanvas(dirty);
    }

    public void removeCallback(Callback callback) {
        this.holder.removeCallback(callback);
    }

    public void setFixedSize(int width, int height) {
        this.holder.setFixedSize(width, height);
    }

    public void setFormat(int format) {
        this.holder.setFormat(format);
    }

    /**
     * Dropped rather than forwarded, so a keep-screen-on request from the media player never
     * reaches the wallpaper's own holder.
     */
    public void setKeepScreenOn(boolean screenOn) {
    }

    public void setSizeFromLayout() {
        this.holder.setSizeFromLayout();
    }

    public void setType(int type) {
        this.holder.setType(type);
    }

    public void unlockCanvasAndPost(Canvas canvas) {
        this.holder.unlockCanvasAndPost(canvas);
    }
}
