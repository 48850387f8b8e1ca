/*
 * Draws a translucent colored mask over the screen corners. After the children are drawn, it
 * paints a full-size bitmap in the chosen color, clears a rounded rectangle from it so only the
 * corner areas keep color, and composites that bitmap through a layer at the set opacity. Radius,
 * color and opacity come from the four-argument constructor or the setters.
 */
package com.torveren.edgelightingedgenotification.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.torveren.edgelightingedgenotification.R;

public class TA_RoundedCornerLayout extends FrameLayout {

    private   String logTag = TA_RoundedCornerLayout.class.getName();
    private Bitmap maskBitmap;
    private Paint paint;
    private float cornerRadius;
    /**
     * Alpha from 0 to 255 passed to saveLayerAlpha; 0 hides the mask.
     */
    private int opacity;
    private int color;

    /**
     * This constructor skips initPaint, so paint stays null and the will-not-draw flag is left as
     * is.
     */
    public TA_RoundedCornerLayout(Context context) {
        super(context);
    }

    @SuppressLint("ResourceType")
    public TA_RoundedCornerLayout(Context context, float cornerRadius, int color, int opacity) {
        super(context, null, R.style.OverlayDialog);

        this.cornerRadius = cornerRadius;
        this.color = color;
        this.opacity = opacity;

        initPaint();
    }




    public TA_RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TA_RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * The setters only store the value; it shows on the next draw, for example after invalidate.
     */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Clears the will-not-draw flag so draw runs for this layout, which has no background of
        // its own.
        setWillNotDraw(false);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void draw(Canvas canvas) {
        Log.i("draw", "draw: ");
        super.draw(canvas);

        int w = canvas.getWidth();
        int h = canvas.getHeight();

        // A new full-size bitmap is allocated on every draw and sized from the canvas, so a resize
        // redraws at the new size.
        Bitmap maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(maskBitmap);

        Paint roundedRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        roundedRectPaint.setColor(this.color);

        bitmapCanvas.drawRect(0f, 0f, w, h, roundedRectPaint);

        // CLEAR erases the rounded rectangle to transparent, leaving color only in the corners;
        // the radius is cornerRadius times 6, so 10 gives 60 px.
        roundedRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        bitmapCanvas.drawRoundRect(new RectF(0f, 0f, w, h), cornerRadius * 6, cornerRadius * 6, roundedRectPaint);
        this.maskBitmap = maskBitmap;
        // The layer's alpha scales the whole mask as it is composited; for example, 128 draws the
        // corners at about half strength.
        int layer = canvas.saveLayerAlpha(0f, 0f, canvas.getWidth(), canvas.getHeight(), this.opacity, Canvas.ALL_SAVE_FLAG);

        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        canvas.restoreToCount(layer);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
