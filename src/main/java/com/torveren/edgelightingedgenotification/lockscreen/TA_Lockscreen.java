package com.torveren.edgelightingedgenotification.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torveren.edgelightingedgenotification.swipe_lockscreen.TA_StartLockScreenSrvice;

/**
 * Process-wide singleton. The first getInstance call fixes the context, and later contexts are
 * ignored. If that first call passes null, the instance keeps no context and every start or stop
 * call throws NullPointerException.
 */
public class TA_Lockscreen {

	/**
	 * Var TA_Lockscreen Instance
	 */
	private static TA_Lockscreen mTALockscreenInstance = null;

	/**
	 * Var Context Instance
	 */
	private Context mContext = null;

	public static final String ISLOCK = "ISLOCK";
	public static final String ISSOFTKEY = "ISSOFTKEY";

	/**
	 * Get instance of lockscreen
	 * @param ctx
	 * @return the shared lockscreen instance
	 */
	public static TA_Lockscreen getInstance(Context ctx) {
		if (mTALockscreenInstance == null) {
			if(ctx != null) {
				mTALockscreenInstance = new TA_Lockscreen(ctx);
			} else {
				mTALockscreenInstance = new TA_Lockscreen();
			}
		}
		return mTALockscreenInstance;
	}

	private TA_Lockscreen() {
		mContext = null;
	}

	/**
	 * Constructor
	 * @param ctx
	 */
	private TA_Lockscreen(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Start the service of lockscreen with this method.
	 */
	public void startLockscreenService() {

		TA_SharedPreferencesUtil.init(mContext);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Intent i = new Intent(mContext, TA_StartLockScreenSrvice.class);
			mContext.startForegroundService(i);
		} else {
			Intent i = new Intent(mContext, TA_StartLockScreenSrvice.class);
			mContext.startService(i);
		}

	}

	/**
	 * Start the service of lockscreen with this method.
	 */
	public void startLockscreenService2() {

		// Same steps as startLockscreenService, but this starts TA_LockscreenService instead.
		TA_SharedPreferencesUtil.init(mContext);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Intent i = new Intent(mContext, TA_LockscreenService.class);
			mContext.startForegroundService(i);
		} else {
			Intent i = new Intent(mContext, TA_LockscreenService.class);
			mContext.startService(i);
		}

	}

	/**
	 * Stop the service of lockscreen with this method.
	 */
	public void stopLockscreenService() {
		// Stops both services, TA_StartLockScreenSrvice and the TA_LockscreenService that
		// startLockscreenService2 or the screen-on receiver started.
		Intent i = new Intent(mContext, TA_StartLockScreenSrvice.class);
		mContext.stopService(i);

		Intent i2 = new Intent(mContext, TA_LockscreenService.class);
		mContext.stopService(i2);
	}
}
