package com.torveren.edgelightingedgenotification.video_live_wallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Wraps the engine's SurfaceHolder for MediaPlayer.setDisplay and forces the push-buffer type on
 * construction. All other calls pass straight through.
 */
public class TA_Video_Holder implements SurfaceHolder {
    final String className = TA_Video_Holder.class.getCanonicalName();
    private SurfaceHolder scholder;

    public TA_Video_Holder(SurfaceHolder pscholder) {
        this.scholder = pscholder;
        this.scholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void addCallback(Callback callback) {
        this.scholder.addCallback(callback);
    }

    public Surface getSurface() {
        return this.scholder.getSurface();
    }

    public Rect getSurfaceFrame() {
        return this.scholder.getSurfaceFrame();
    }

    public boolean isCreating() {
        return this.scholder.isCreating();
    }

    public Canvas lockCanvas() {
        return this.scholder.lockCanvas();
    }

    public Canvas lockCanvas(Rect dirty) {
        return this.scholder.lockCanvas(dirty);
    }

    public void removeCallback(Callback callback) {
        this.scholder.removeCallback(callback);
    }

    public void setFixedSize(int width, int height) {
        this.scholder.setFixedSize(width, height);
    }

    public void setFormat(int format) {
        this.scholder.setFormat(format);
    }

    /**
     * Deliberately ignored. MediaPlayer calls this on its display holder, and a wallpaper engine's
     * holder does not support keep-screen-on.
     */
    public void setKeepScreenOn(boolean screenOn) {
    }

    public void setSizeFromLayout() {
        this.scholder.setSizeFromLayout();
    }

    public void setType(int type) {
        this.scholder.setType(type);
    }

    public void unlockCanvasAndPost(Canvas canvas) {
        this.scholder.unlockCanvasAndPost(canvas);
    }
}
