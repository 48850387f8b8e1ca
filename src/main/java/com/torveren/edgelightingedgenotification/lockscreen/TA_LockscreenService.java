/*
 * Runs as a sticky service that, while the "ISLOCK" preference is on, places a swipe-to-unlock
 * screen with a clock over the keyguard. It also adds an untouchable full-screen edge-lighting
 * window and, if the preference switch is on, a rounded-corner mask window. Each start reads the
 * keyguard state to choose the lock window's type and flags, inflates and adds the lock view (from
 * API 26 waiting for overlay permission when needed), then replaces the edge-lighting view and
 * adds the corner layer once. All three windows are laid out through the single mParams field,
 * which each builder overwrites, so the call order decides what that field holds afterwards.
 * Dragging the foreground past half the screen width slides it away and detaches the lock view. A
 * configuration change resizes the edge and corner windows, and destruction removes the windows
 * and sends a broadcast.
 */
package com.torveren.edgelightingedgenotification.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hanks.htextview.rainbow.RainbowTextView;
import com.torveren.edgelightingedgenotification.R;
import com.torveren.edgelightingedgenotification.swipe_lockscreen.TA_LockScreenReceiver;
import com.torveren.edgelightingedgenotification.util.TA_LockScreen_AppPrefrences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TA_LockscreenService extends Service {


    /**
     * Compared with the touch-down X after 500 is taken off it, so a drag qualifies only if it
     * starts at X 550 or less within the foreground layout; a touch at 300 gives -200 and
     * qualifies.
     */
    private final int LOCK_OPEN_OFFSET_VALUE = 50;
    // Shown over the keyguard, full screen and past its edges, never taking touch or focus; the
    // edge-lighting and rounded-corner windows both use these.
    private static final int OVERLAY_FLAGS = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    private Bitmap bitmap;
    private TA_LockScreenReceiver reciver;
    private RelativeLayout mBackgroundInLayout = null;
    private RelativeLayout mBackgroundLayout = null;
    private ImageView mBackgroundLockImageView = null;
    private Context mContext = null;
    private int mDeviceWidth = 0;
    /**
     * Half of mDeviceWidth in pixels, set in settingLockView; it is the release threshold between
     * snapping back and unlocking, the slide distance of the unlock animation and the background
     * image's starting offset.
     */
    private int mDevideDeviceWidth = 0;
    private RelativeLayout mForgroundLayout = null;
    private LayoutInflater mInflater = null;
    /**
     * True when TA_LockscreenUtil reports the standard keyguard state; it chooses the window flags
     * in initState and the background look in setBackGroundLockView.
     */
    private boolean mIsLockEnable = false;
    private boolean mIsSoftkeyEnable = false;
    /**
     * The touch listener copies its last recorded X here before storing the new one, so this holds
     * the foreground X from the previous move step.
     */
    private float mLastLayoutX = 0;
    private View mLockscreenView = null;
    private SendMassgeHandler mMainHandler = null;
    private int mServiceStartId = 0;
    private RainbowTextView mShimmerTextView = null;
    private RelativeLayout mStatusBackgruondDummyView = null;
    private RelativeLayout mStatusForgruondDummyView = null;
    TA_RoundedCornerLayout TARoundedCornerLayout;
    TA_EdgeLightingView TAEdgeLightingView;
    /**
     * Recreated on each start and passed, together with animationEndListener, to the edge-lighting
     * view's constructor.
     */
    ValueAnimator valueAnimator;
    /**
     * One fade from full to 0.1 alpha, shared by every edge-lighting view; onStartCommand sets its
     * timing and fill, so it is only configured after a start.
     */
    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);

    /*******clock custome UI******/
    RainbowTextView txt_time,txt_date;
    /**
     * Base64 text read from the "bmp" default preference and decoded into bitmap for lock_img.
     */
    String str_bitmap;
    ImageView lock_img;


    /**
     * Removes the edge-lighting window and drops the reference so a new one can be added; if
     * removeView throws, the trace is printed and the field stays set.
     */
    private void removeEdgeLightingView() {
        if (TAEdgeLightingView != null && mWindowManager != null) {
            try {
                mWindowManager.removeView(TAEdgeLightingView);
                TAEdgeLightingView.setVisibility(View.GONE);
                TAEdgeLightingView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private WindowManager mWindowManager;
    /**
     * Shared by the lock, edge-lighting and corner windows: initState,
     * buildEdgeLightingLayoutParams and createCornerLayoutParams each replace it.
     */
    private WindowManager.LayoutParams mParams;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null refuses binding; the service is driven by start commands.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Set up first because isLockScreenAble reads this helper on every start.
        TA_SharedPreferencesUtil.init(mContext);
        // Started with startForegroundService from API 26, so it must call startForeground; it
        // shares TA_StartLockScreenSrvice's channel and notification id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("channel_1", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));
            startForeground(1, new NotificationCompat.Builder(this, "channel_1").setContentTitle("").setContentText("").build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A fresh handler is taken on every start, so a restart never reuses the one from the
        // previous run.
        mMainHandler = new SendMassgeHandler();
        // With "ISLOCK" off, nothing is built or removed, but the service is still returned as
        // sticky.
        if (isLockScreenAble()) {
            // Removes the lock view left by an earlier start before rebuilding, so repeated starts
            // don't stack several lock screens. A view still waiting for overlay permission was
            // never added.
            if (this.mWindowManager != null) {
                if (this.mLockscreenView != null && isAttachedToWindow()) {
                    this.mWindowManager.removeView(this.mLockscreenView);
                }

                // Clearing these makes initState fetch a new window manager and initView inflate a
                // fresh lock view, since both only fill fields that are null.
                this.mWindowManager = null;
                this.mParams = null;
                this.mInflater = null;
                this.mLockscreenView = null;
            }
            initState();
            initView();
            attachLockScreenView();
            // Made before addEdgeLightingView, so the new edge view receives this start's animator
            // rather than the previous one.
            valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            // The shared fade runs 300 ms after a 50 ms delay, and setFillAfter keeps it at its
            // end alpha.
            alphaAnimation.setDuration(300);
            alphaAnimation.setStartOffset(50);
            alphaAnimation.setFillAfter(true);
            // Repeated starts replace the edge-lighting window instead of adding another beside
            // it.
            removeEdgeLightingView();
            addEdgeLightingView(true);
            // Called last, so when a corner layer is added here, mParams is left holding its
            // params, which updateRoundedCornerLayout later reuses; otherwise mParams keeps the
            // edge-lighting params.
            addRoundedCornerLayout();
        }
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // again with a null intent, which this method never reads.
        return START_STICKY;
    }

    /**
     * Picks window type and flags from the keyguard state and SDK level. The flags below are
     * added to those given to the constructor.
     */
    private void initState() {
        // Read once per start; below, FLAG_DISMISS_KEYGUARD is added only when the standard
        // keyguard state is not reported.
        this.mIsLockEnable = TA_LockscreenUtil.getInstance(this.mContext).isStandardKeyguardState();
        // Above N_MR1, that is API 26 and later, TYPE_APPLICATION_OVERLAY is the overlay type apps
        // may use; older levels take TYPE_SYSTEM_ERROR when locked and TYPE_PHONE otherwise.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (this.mIsLockEnable) {
                this.mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            } else {
                this.mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            }
        } else if (this.mIsLockEnable) {
            this.mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            this.mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mIsSoftkeyEnable is never assigned in this class, so it stays false, and from
            // Lollipop this first branch adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            if (!this.mIsLockEnable || !this.mIsSoftkeyEnable) {
                this.mParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else if (this.mIsLockEnable) {
                this.mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
        } else if (this.mIsLockEnable) {
            this.mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            this.mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // An existing manager is kept, so it is fetched again only after onStartCommand or
        // dettachLockScreenView has cleared it.
        if (this.mWindowManager == null) {
            this.mWindowManager = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    private void initView() {
        if (this.mInflater == null) {
            this.mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (this.mLockscreenView == null) {
            // Inflated without a parent; the view gets its window layout from mParams when it is
            // added.
            this.mLockscreenView = this.mInflater.inflate(R.layout.ta_activity_view_locokscreen, null);
        }
    }


    /**
     * If addView throws, the field is cleared, so no later removal or rotation acts on a view
     * that was never added.
     */
    private void addEdgeLightingView(boolean possibleLock) {
        // With mWindowManager cleared by dettachLockScreenView, no edge view is created.
        if (mWindowManager != null && mContext != null) {
            Log.i("onConfigurationChanged", "setEdgeLightingView: ");
            // Each call builds a new view, and buildEdgeLightingLayoutParams also overwrites
            // mParams.
            TAEdgeLightingView = new TA_EdgeLightingView(mContext, animationEndListener, valueAnimator, possibleLock);
            try {
                mWindowManager.addView(TAEdgeLightingView, buildEdgeLightingLayoutParams());
            } catch (Exception e) {
                TAEdgeLightingView = null;
            }
        }
    }

    /**
     * Added once, while the rounded-corner switch is on; a restart keeps the one already added.
     */
    private void addRoundedCornerLayout() {
        TA_LockScreen_AppPrefrences prefrences = new TA_LockScreen_AppPrefrences(mContext);
        // Radius, color and opacity are read only when the layer is created, so later preference
        // changes don't reach a layer already added.
        if (TARoundedCornerLayout == null && prefrences.round_corner_switch_enable()) {
            TARoundedCornerLayout = new TA_RoundedCornerLayout(mContext, prefrences.key_radius_round(), prefrences.key_color_round(), prefrences.key_opacity_round());
            mWindowManager.addView(TARoundedCornerLayout, createCornerLayoutParams());
        }
    }

    /**
     * Runs when the animator given to the edge-lighting view ends, fading that view with
     * alphaAnimation; the null checks skip an edge view that was already removed.
     */
    private AnimatorListenerAdapter animationEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (alphaAnimation != null && TAEdgeLightingView != null) {
                TAEdgeLightingView.startAnimation(alphaAnimation);
            }
            super.onAnimationEnd(animation);
        }
    };

    private WindowManager.LayoutParams buildEdgeLightingLayoutParams() {
        // Full-screen, untouchable overlay params, sized below to the display; the result is also
        // stored in mParams.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, OVERLAY_FLAGS, PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.TOP | Gravity.LEFT;

        // For example, a 126 px navigation bar on the side moves the window 126 px right of the
        // left edge.
        if (isNavigationBarOnSide(mContext)) {
            mParams.x = getNavigationBarHeight(mContext);
        }

        // Checks the app's own package; before API 26, keyguard-restricted input raises the window
        // to TYPE_SYSTEM_ERROR.
        if (isPackageInstalled(mContext.getPackageName(), mContext)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (isKeyguardRestricted(mContext)) {
                    mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
            }
        }
        // From API 26 this replaces whatever type was chosen above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // An explicit pixel size replaces MATCH_PARENT, so the window spans the measured display,
        // system bars included where getRealSize is used.
        int[] screenSize = getScreenSize(mContext);
        mParams.width = screenSize[0];
        mParams.height = screenSize[1];
        return mParams;
    }

    /**
     * True only above API 24 with a navigation bar configured and the display at ROTATION_270;
     * every other case gives false.
     */
    public static boolean isNavigationBarOnSide(Context context) {
        if (hasNavigationBar(context.getResources()) &&
                Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            WindowManager windowManager = (WindowManager)
                    context.getSystemService(Service.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            return display.getRotation() == Surface.ROTATION_270;
        }
        return false;

    }

    public static boolean isKeyguardRestricted(Context activity) {
        KeyguardManager myKM = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.inKeyguardRestrictedInputMode();
    }

    /**
     * Pixel height from the platform dimension navigation_bar_height; gives 0 when that resource
     * is missing or config_showNavigationBar is off.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId <= 0 || !hasNavigationBar(resources)) {
            return 0;
        }
        return resources.getDimensionPixelSize(resourceId);
    }

    private static boolean hasNavigationBar(Resources r) {
        // A missing platform bool counts as having no navigation bar.
        int id = r.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id <= 0 || !r.getBoolean(id)) {
            return false;
        }
        return true;
    }

    /**
     * Any failure of getPackageInfo, such as NameNotFoundException for an unknown package, yields
     * false.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns {width, height} in pixels: the real size including system decorations from API 17,
     * the size without them from API 13 to 16, and the deprecated getters before that.
     */
    public static int[] getScreenSize(Context context) {
        int[] arrScreen = new int[2];
        Display display = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth = 0;
        int screenHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else {
                display.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            }
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        arrScreen[0] = screenWidth;
        arrScreen[1] = screenHeight;
        return arrScreen;
    }

    /**
     * The same untouchable full-screen params as the edge-lighting window but without the
     * keyguard-based type change; the result is stored in mParams.
     */
    private WindowManager.LayoutParams createCornerLayoutParams() {
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, OVERLAY_FLAGS, PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.TOP | Gravity.LEFT;

        if (isNavigationBarOnSide(mContext)) {
            mParams.x = getNavigationBarHeight(mContext);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        int[] screenSize = getScreenSize(mContext);
        mParams.width = screenSize[0];
        mParams.height = screenSize[1];

        return mParams;
    }

    /**
     * Resizes the corner layer to the current display size and recomputes its X offset on the
     * params object in mParams; invalidate makes draw rebuild the mask at the new size.
     */
    private void updateRoundedCornerLayout() {
        if (TARoundedCornerLayout != null && mWindowManager != null) {
            TARoundedCornerLayout.invalidate();
            // Builds fresh corner params when the field is empty.
            if (mParams == null) {
                mParams = createCornerLayoutParams();
            } else {
                int[] screenSize = getScreenSize(mContext);
                mParams.width = screenSize[0];
                mParams.height = screenSize[1];
                if (isNavigationBarOnSide(mContext)) {
                    mParams.x = getNavigationBarHeight(mContext);
                } else {
                    mParams.x = 0;
                }

            }
            mWindowManager.updateViewLayout(TARoundedCornerLayout, mParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The corner layer is updated before buildEdgeLightingLayoutParams replaces mParams below.
        updateRoundedCornerLayout();
        WindowManager.LayoutParams params;
        int[] screenSize = getScreenSize(mContext);
        if (TAEdgeLightingView != null && mWindowManager != null) {
            params = buildEdgeLightingLayoutParams();
            // params and mParams are the same object here, because the builder stores and returns
            // it, so these lines size the edge window.
            mParams.width = screenSize[0];
            mParams.height = screenSize[1];

            if (isNavigationBarOnSide(mContext)) {
                params.x = getNavigationBarHeight(mContext);
            } else {
                params.x = 0;
            }
            mWindowManager.updateViewLayout(TAEdgeLightingView, params);
        }
    }


    private boolean isLockScreenAble() {
        // onStartCommand builds nothing while this flag is false.
        return TA_SharedPreferencesUtil.get("ISLOCK");
    }

    private void attachLockScreenView() {
        // Below API 26 the view is added at once; from API 26 it is added only once overlay
        // drawing is allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            addLockScreenView();
        } else {
            if (Settings.canDrawOverlays(mContext)) {
                addLockScreenView();
            } else {
                // The callback runs on each emission whatever its Boolean value;
                // addLockScreenView's getParent check stops a second add.
                TA_LockscreenUtil.getInstance(mContext).getPermissionCheckSubject()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean b) {
                                // The edge and corner windows have since taken mParams over, so
                                // the lock view gets its own params back, and theirs are kept.
                                WindowManager.LayoutParams params = mParams;
                                initState();
                                addLockScreenView();
                                mParams = params;
                            }
                        });
            }
        }
    }

    private void addLockScreenView() {
        // Does nothing if the window manager, view or params are missing, or the view was already
        // added by an earlier start's permission wait.
        if (this.mWindowManager == null || this.mLockscreenView == null || this.mParams == null || this.mLockscreenView.getParent() != null) {
        } else {
            // The root's listener returns false, leaving touches unconsumed; dragging is handled
            // by mViewTouchListener on the foreground layout.
            this.mLockscreenView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            this.mWindowManager.addView(this.mLockscreenView, this.mParams);
            // Children are looked up and wired only after the view is added.
            settingLockView();
        }
    }


    /**
     * Also clears the view and the window manager, so the next start rebuilds both; returns false
     * when nothing was attached.
     */
    private boolean dettachLockScreenView() {
        if (this.mWindowManager != null && this.mLockscreenView != null && isAttachedToWindow()) {
            this.mWindowManager.removeView(this.mLockscreenView);
            this.mLockscreenView = null;
            this.mWindowManager = null;
            Log.e("LOCKSCREENVIEWSERVICE", "case2trrty");
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isAttachedToWindow() {
        return this.mLockscreenView.isAttachedToWindow();
    }



    /**
     * Drag-to-unlock tracking: a touch near the left qualifies, moves shift the foreground and, at
     * a slower rate, the background image, and release either snaps back or slides the screen
     * away.
     */
    private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
        private float firstTouchX = 0;
        private float lastLayoutX = 0;
        private float layoutPrevX = 0;
        private float layoutInPrevX = 0;
        private int touchMoveX = 0;
        private int touchInMoveX = 0;
        private boolean isLockOpen = false;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Both stored values are lowered by 500 px, and the two offsets cancel when
                    // layoutPrevX and touchMoveX are added during a move.
                    firstTouchX = event.getX() - 500;
                    layoutPrevX = mForgroundLayout.getX() - 500;
                    layoutInPrevX = mBackgroundLockImageView.getX();
                    if (firstTouchX <= LOCK_OPEN_OFFSET_VALUE) {
                        isLockOpen = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isLockOpen) {
                        // Example: down at x 100 (firstTouchX -400) with the layout at 0
                        // (layoutPrevX -500), then raw X 400 gives touchMoveX 800; the foreground
                        // goes to 300 and the image moves by 800 / 1.8, about 444.
                        touchMoveX = (int) (event.getRawX() - firstTouchX);
                        // Moves apply only while the foreground is at or right of 0; a result
                        // below 0 is clamped back to 0.
                        if (mForgroundLayout.getX() >= 0) {
                            mForgroundLayout.setX((int) (layoutPrevX + touchMoveX));
                            mBackgroundLockImageView.setX((int) (layoutInPrevX + (touchMoveX / 1.8)));
                            mLastLayoutX = lastLayoutX;
                            // Any message makes the handler call changeBackGroundLockView with
                            // mLastLayoutX.
                            mMainHandler.sendEmptyMessage(0);
                            if (mForgroundLayout.getX() < 0) {
                                mForgroundLayout.setX(0);
                            }
                            lastLayoutX = mForgroundLayout.getX();
                            Log.e("LOCKSCREENVIEWSERVICE", "case2...1");
                            break;
                        }
                        Log.e("LOCKSCREENVIEWSERVICE", "case2..2");
                    }
                    Log.e("LOCKSCREENVIEWSERVICE", "case2..3");
                    // Returning false leaves the move unconsumed when the drag didn't qualify or
                    // the layout was left of 0.
                    return false;
                case MotionEvent.ACTION_UP:
                    if (isLockOpen) {
                        // Restores the last recorded X with Y 0 before optimizeForground picks
                        // snap-back or unlock; all tracking is then reset for the next touch.
                        mForgroundLayout.setX(lastLayoutX);
                        mForgroundLayout.setY(0);
                        optimizeForground(lastLayoutX);
                    }
                    isLockOpen = false;
                    firstTouchX = 0;
                    layoutPrevX = 0;
                    layoutInPrevX = 0;
                    touchMoveX = 0;
                    lastLayoutX = 0;
                    break;
                default:
                    break;
            }
            return true;
        }
    };



    /**
     * Binds the inflated children, starts the clock, loads the saved lock image and positions the
     * background; every lookup goes through mLockscreenView, so it must already be inflated.
     */
    private void settingLockView() {


        this.mBackgroundLayout = (RelativeLayout) this.mLockscreenView.findViewById(R.id.lockscreen_background_layout);
        this.mBackgroundInLayout = (RelativeLayout) this.mLockscreenView.findViewById(R.id.lockscreen_background_in_layout);
        this.mBackgroundLockImageView = (ImageView) this.mLockscreenView.findViewById(R.id.lockscreen_background_image);
        this.mForgroundLayout = (RelativeLayout) this.mLockscreenView.findViewById(R.id.lockscreen_forground_layout);
        this.mShimmerTextView = (RainbowTextView) this.mLockscreenView.findViewById(R.id.shimmer_tv);
        txt_time = (RainbowTextView) this.mLockscreenView.findViewById(R.id.txt_time);
        txt_date = (RainbowTextView) this.mLockscreenView.findViewById(R.id.txt_date);
        Handler handler = new Handler(getMainLooper());
        final View lockView = this.mLockscreenView;
        // The clock runnable reposts itself every 1000 ms, first after 10 ms, until its lock view
        // is detached or replaced by a later start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lockView != mLockscreenView) {
                    return;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                txt_time.setText(sdf .format(new Date()));
                handler.postDelayed(this, 1000);
            }
        }, 10);
        // The date is formatted only here, so it changes only when settingLockView runs again.
        txt_date.setText(DateFormat.format("dd MMMM, EEEE", Calendar.getInstance().getTime()));

        lock_img = (ImageView) this.mLockscreenView.findViewById(R.id.lock_img);
        str_bitmap = getDefaults("bmp",this);
        // Without a saved "bmp" string, the image from the layout stays.
        if (str_bitmap == null){

        }else {
            bitmap = decodeBase64(str_bitmap);
            lock_img.setImageBitmap(bitmap);
        }


        this.mForgroundLayout.setOnTouchListener(this.mViewTouchListener);
        this.mStatusBackgruondDummyView = (RelativeLayout) this.mLockscreenView.findViewById(R.id.lockscreen_background_status_dummy);
        this.mStatusForgruondDummyView = (RelativeLayout) this.mLockscreenView.findViewById(R.id.lockscreen_forground_status_dummy);
        setBackGroundLockView();
        // For example, a width of 1080 px gives a half of 540, which parks the background image at
        // X -540.
        this.mDeviceWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
        this.mDevideDeviceWidth = this.mDeviceWidth / 2;
        this.mBackgroundLockImageView.setX(this.mDevideDeviceWidth * -1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = TA_LockscreenUtil.getInstance(this.mContext).getStatusBarHeight();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mStatusForgruondDummyView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            this.mStatusForgruondDummyView.setLayoutParams(layoutParams);
            // A zero-length animation with fill-after holds the foreground status strip at half
            // alpha.
            AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            this.mStatusForgruondDummyView.startAnimation(alpha);
            RelativeLayout.LayoutParams layoutBackGroundParams = (RelativeLayout.LayoutParams) this.mStatusBackgruondDummyView.getLayoutParams();
            layoutBackGroundParams.height = statusBarHeight;
            this.mStatusBackgruondDummyView.setLayoutParams(layoutBackGroundParams);
        }
    }

    private void changeBackGroundLockView(float layoutX) {
    }

    private void setBackGroundLockView()
    {
        // Locked shows the lock color with the background image; otherwise the background is
        // transparent and the image is gone.
        if (this.mIsLockEnable)
        {
            this.mBackgroundInLayout.setBackgroundColor(getResources().getColor(R.color.lock_background_color));
            this.mBackgroundLockImageView.setVisibility(View.VISIBLE);

        } else
            {
                this.mBackgroundInLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.mBackgroundLockImageView.setVisibility(View.GONE);

            }

    }


    /**
     * Below half the width the foreground snaps back; the loop runs synchronously and its last
     * setX is 0, e.g. from 540 down to 0 on a 1080 px screen.
     */
    private void optimizeForground(float layoutX) {
        if (layoutX < this.mDevideDeviceWidth) {
            int backgroundDeviceWidth = this.mDevideDeviceWidth;
            while (backgroundDeviceWidth >= 0) {
                this.mForgroundLayout.setX(backgroundDeviceWidth);

                backgroundDeviceWidth--;
            }
            return;
        }



        // Otherwise the layout slides a further half width right over 300 ms; the edge view is
        // removed at once and the lock view is detached when the slide ends. For example, a
        // release at 600 on a 1080 px screen (600 ≥ 540) unlocks.
        Animation animation = new TranslateAnimation(0.0f, this.mDevideDeviceWidth, 0.0f, 0.0f);
        animation.setDuration(300);
        removeEdgeLightingView();

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mForgroundLayout.setX(mDevideDeviceWidth);
                mForgroundLayout.setY(0);
                dettachLockScreenView();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        this.mForgroundLayout.startAnimation(animation);



    }





    /**
     * Created in onStartCommand, so messages are handled on the main thread's looper.
     */
    private class SendMassgeHandler extends Handler {
        private SendMassgeHandler() {
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            changeBackGroundLockView(mLastLayoutX);
        }
    }

    public void onHomePressed() {
    }

    public static String getDefaults(String key, Context context) {
        // Returns null when the key is absent from the default shared preferences.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * decode base 64 string to image
     *
     * @param imageString
     * @return bitmap
     */
    public static Bitmap decodeBase64(String imageString) {

        // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
        // returns null when the bytes aren't a decodable image.
        byte[] imageBytes = Base64.decode(imageString, Base64.DEFAULT);
        Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        return decodedImage;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Its windows go with the service.
        removeEdgeLightingView();
        // removeEdgeLightingView runs first because it needs mWindowManager, which
        // dettachLockScreenView clears; the corner layer is removed through a newly obtained
        // WindowManager.
        if (TARoundedCornerLayout != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(TARoundedCornerLayout);
        }
        dettachLockScreenView();
        Intent broadcastIntent = new Intent("YouWillNeverKillMe");
        sendBroadcast(broadcastIntent);
    }
}
