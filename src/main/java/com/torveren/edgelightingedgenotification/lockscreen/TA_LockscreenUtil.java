package com.torveren.edgelightingedgenotification.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Process-wide singleton, as TA_Lockscreen: the first getInstance call fixes the context.
 */
public class TA_LockscreenUtil {

    private static TA_LockscreenUtil mInstance = null;

    private Context mContext = null;

    public static TA_LockscreenUtil getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new TA_LockscreenUtil(ctx.getApplicationContext());
        }
        return mInstance;
    }

    private TA_LockscreenUtil(Context ctx) {
        mContext = ctx;
    }

    /**
     * True when the system keyguard is secured by a PIN, pattern or password.
     */
    public boolean isStandardKeyguardState() {
        return ((KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    /**
     * Pixels of the framework's status bar height, or 0 when the dimen is missing.
     */
    public int getStatusBarHeight() {
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Checks the overlay permission once a second on the main thread and emits true once, when
     * it is granted.
     */
    public Observable<Boolean> getPermissionCheckSubject() {
        return Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .map(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long tick) {
                        return Settings.canDrawOverlays(mContext);
                    }
                })
                .takeFirst(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean granted) {
                        return granted;
                    }
                });
    }
}
