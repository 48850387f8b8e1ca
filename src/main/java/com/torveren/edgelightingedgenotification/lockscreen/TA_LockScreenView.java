/*
 * A RelativeLayout subclass that keeps the context it was created with. Each of its four
 * constructors passes its arguments to the matching RelativeLayout constructor, stores the context
 * and then runs the shared initView step.
 */
package com.torveren.edgelightingedgenotification.lockscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TA_LockScreenView extends RelativeLayout {

    private Context mActivityContext = null;

    //Views
    private View mLayoutView = null;

    public TA_LockScreenView(Context context) {
        super(context);
        mActivityContext = context;
        initView();
    }

    public TA_LockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivityContext = context;
        initView();
    }

    public TA_LockScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivityContext = context;
        initView();
    }

    /**
     * RelativeLayout's four-argument constructor with defStyleRes exists only from Lollipop, so
     * this overload is limited to that API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TA_LockScreenView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mActivityContext = context;
        initView();
    }

    private void initView() {
    }
}
