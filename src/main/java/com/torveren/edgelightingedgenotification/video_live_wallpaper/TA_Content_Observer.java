package com.torveren.edgelightingedgenotification.video_live_wallpaper;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Forwards every Settings.System change to engine.updateRotationLocked(); nothing else is done on
 * a change.
 */
class TA_Content_Observer extends ContentObserver {
    final TA_VideoLiveWallpaper.LiveWallpaperEngine engine;

    public TA_Content_Observer(TA_VideoLiveWallpaper.LiveWallpaperEngine engine, Handler handler) {
        super(handler);
        this.engine = engine;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // When constructed with a null handler, as the engine does, onChange arrives on a binder
        // thread rather than the main thread.
        this.engine.updateRotationLocked();
    }
}
