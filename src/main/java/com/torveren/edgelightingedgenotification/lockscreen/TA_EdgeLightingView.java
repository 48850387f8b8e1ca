/*
 * Draws an animated glowing border around the screen, driven by a ValueAnimator supplied by the
 * caller. The constructor registers the view and the caller's listener on that animator, then
 * calls applySettings. applySettings reads colours, opacity, speed, radius, type and thickness
 * from preferences, using the music set when music is playing or being tested and the edge set
 * otherwise. It then sizes the animation and starts it. Each frame, lighting type 1 builds a
 * sliding LinearGradient that onDraw strokes as nested rounded rectangles; other types restyle a
 * GradientDrawable stroke installed as the background. Detaching cancels the animator and hides
 * the view.
 */
package com.torveren.edgelightingedgenotification.lockscreen;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.torveren.edgelightingedgenotification.R;
import com.torveren.edgelightingedgenotification.util.TA_EdgeScreenDisplay;
import com.torveren.edgelightingedgenotification.util.TA_LockScreen_AppPrefrences;

public class TA_EdgeLightingView extends View implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "EdgeLightingView";

    private final GradientDrawable borderDrawable;
    /**
     * Static, so it is shared by every instance; it is reallocated on each mixed-colour frame in
     * border-drawable mode.
     */
    private static float[] hsvBuffer;

    LinearGradient gradient;
    float strokeWidth;
    Paint paint;
    Handler handler;
    /**
     * The constructor resets this to false before its applySettings call, so the contact colour is
     * read only when this is set and applySettings is called again.
     */
    private boolean isCommingContact = true;
    private boolean isComming, playMusic, testMusic;
    ValueAnimator animator;
    private AnimatorListenerAdapter listener;
    DisplayMetrics displayMetrics;
    int orientation;
    private int[] gradientColors;
    /**
     * Returned by the colour builders when an alpha is out of range; onAnimationUpdate compares
     * against this exact array to drop the position stops.
     */
    private int[] fallbackColors;
    /**
     * Seven stops, paired one-to-one with the seven colours the gradient builders return.
     */
    private float[] gradientPositions;
    /**
     * time and speed are in milliseconds; borderWidth is used only outside lighting type 1 and is
     * reread from preferences on every frame.
     */
    private int borderWidth, alphaColor, time, edgeColor2, edgeColor3, edgeColor4, edgeColor5, edgeColor6, edgeColor7, speed, lightingColor, lightingType;
    /**
     * Loaded from preferences and then multiplied by 6 in applySettings; it also sets how many
     * outer rings onDraw draws.
     */
    private float cornerRadius;
    TA_LockScreen_AppPrefrences lockScreenAppPrefrences;
    SharedPreferences preferences;


    boolean mixedColor = false;


    private Context context;

    public void setIsCommingContact(boolean isCommingContact) {
        this.isCommingContact = isCommingContact;
    }

    public void setIsComming(boolean isComming) {
        this.isComming = isComming;
    }

    public void setPlayMusic(boolean playMusic) {
        this.playMusic = playMusic;
    }
    public void setTestMusic(boolean testMusic) {
        this.testMusic = testMusic;
    }



    /**
     * Takes effect on the next animation frame. Values outside 0..255 make the builders fall back,
     * as described on them.
     */
    public void setAlphaColor(int mAlphaColor) {
        this.alphaColor = mAlphaColor;
        invalidate();
    }

    /**
     * Recomputes the duration and repeat count from the new speed; see updateAnimatorDuration.
     */
    public void setSpeed(int mSpeed) {
        this.speed = mSpeed;
        updateAnimatorDuration();
    }

    /**
     * time is divided by the per-cycle duration to get the repeat count.
     */
    public void setTime(int mTime) {
        this.time = mTime;
        updateAnimatorDuration();
    }

    public void setMixedColor(boolean mixedColor) {
        this.mixedColor = mixedColor;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        invalidate();
    }

    public void setLightingColor(int lightingColor) {
        this.lightingColor = lightingColor;
        invalidate();
    }


    /**
     * The seven colours pair with the seven gradientPositions stops, and the third stop keeps a
     * fixed alpha of 160. An alpha outside 0..255 makes setAlphaComponent throw, and the four
     * fallbackColors are returned instead; they are spread evenly, without the stops.
     */
    private int[] buildGradientColors(int alpha) {
        try {
            return new int[]{
                    ColorUtils.setAlphaComponent(lightingColor, alpha),
                    ColorUtils.setAlphaComponent(edgeColor3, alpha),
                    ColorUtils.setAlphaComponent(edgeColor2, 160),
                    ColorUtils.setAlphaComponent(edgeColor4, alpha),
                    ColorUtils.setAlphaComponent(edgeColor5, alpha),
                    ColorUtils.setAlphaComponent(edgeColor6, alpha),
                    ColorUtils.setAlphaComponent(edgeColor7, alpha),
            };
        } catch (IllegalArgumentException e) {
            return fallbackColors;
        }
    }

    /**
     * All stops use lightingColor with the given alpha except the third, which is black at alpha
     * 130; this puts a dark band at the 0.6 stop. An alpha outside 0..255 returns fallbackColors.
     */
    private int[] buildSingleColorGradient(int alpha) {
        try {
            return new int[]{
                    ColorUtils.setAlphaComponent(lightingColor, alpha),
                    ColorUtils.setAlphaComponent(lightingColor, alpha),
                    ColorUtils.setAlphaComponent(Color.BLACK, 130),
                    ColorUtils.setAlphaComponent(lightingColor, alpha),
                    ColorUtils.setAlphaComponent(lightingColor, alpha),
                    ColorUtils.setAlphaComponent(lightingColor, alpha),
                    ColorUtils.setAlphaComponent(lightingColor, alpha)

            };
        } catch (IllegalArgumentException e) {
            return fallbackColors;
        }
    }

    public TA_EdgeLightingView(Context context, AnimatorListenerAdapter listenerAdapter, ValueAnimator valueAnimator, boolean timesettings) {
        this(context, null, listenerAdapter, valueAnimator, timesettings);


    }


    /**
     * Flags are reset, and both listeners are added to the animator, before applySettings starts
     * it, so the first frame already reaches onAnimationUpdate.
     */
    public TA_EdgeLightingView(Context context, AttributeSet attributeset, AnimatorListenerAdapter listenerAdapter, ValueAnimator valueAnimator, boolean timesettings) {
        super(context, attributeset);
        this.context = context;
        lockScreenAppPrefrences = new TA_LockScreen_AppPrefrences(this.context);


        fallbackColors = new int[]{
                Color.YELLOW,
                Color.GREEN,
                Color.BLUE,
                Color.WHITE
        };

        gradientPositions = new float[]{
                0.0f,
                0.3f,
                0.6f,
                0.8f,
                1.0f,
                1.3f,
                1.6f,

        };

        // Every mode flag starts false, so the first applySettings always reads the edge
        // (non-music, non-contact) preferences.
        playMusic = false;
        testMusic= false;
        isComming = false;
        isCommingContact = false;


        animator = valueAnimator;
        listener = listenerAdapter;
        paint = new Paint();
        orientation = 0;
        handler = new Handler();
        // Reused on every border-drawable frame; it is restyled and reinstalled as the background
        // each time.
        borderDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.background_border);
        int[] displaySize = TA_EdgeScreenDisplay.getScreenSize(getContext());
        displayMetrics = getResources().getDisplayMetrics();
        orientation = getResources().getConfiguration().orientation;
        // Gives getMeasuredWidth/Height the screen size until a layout pass measures the view.
        setMeasuredDimension(displaySize[0], displaySize[1]);
        animator.addUpdateListener(this);
        animator.addListener(listener);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // STROKE makes drawRoundRect outline the rectangle without filling it.
        paint.setStyle(Paint.Style.STROKE);
        applySettings(timesettings);


    }

    /**
     * Call the flag setters before this to pick the music or contact settings. In the music
     * branch, time and edgeColor3..7 keep whatever values they already held.
     */
    public final void applySettings(boolean timesettings) {
        setVisibility(View.VISIBLE);
        // music settings apply while music is playing or being tested
        if (testMusic || playMusic) {
            this.lightingColor = TA_LockScreen_AppPrefrences.key_current_music_color(this.context);
            this.edgeColor2 = TA_LockScreen_AppPrefrences.key_current_music_color_2(this.context);
            this.alphaColor = lockScreenAppPrefrences.key_current_music_opacity();
            // speed
            this.speed =  lockScreenAppPrefrences.getCurrentMusicSpeed();
            // mix color
            this.mixedColor = lockScreenAppPrefrences.isEdgeMixColorDefault();

            // radius
            this.cornerRadius = lockScreenAppPrefrences.getCurrentMusicRoundRadius();

            // type
            this.lightingType = lockScreenAppPrefrences.getCurrentMusicType();

            // line thickness
            this.strokeWidth = lightingType == 1 ? lockScreenAppPrefrences.getCurrentMusicThick() : 1;



        } else {
        // A contact colour missing from preferences defaults to blue.
        this.lightingColor = isCommingContact ? lockScreenAppPrefrences.preferences.getInt("key_current_edge_contact_color", Color.BLUE) :
                lockScreenAppPrefrences.key_edge_color1();
        //default color

        this.edgeColor2 = lockScreenAppPrefrences.key_edge_color2();
        this.edgeColor3 = lockScreenAppPrefrences.key_edge_color3();
        this.edgeColor4 = lockScreenAppPrefrences.key_edge_color4();
        this.edgeColor5 = lockScreenAppPrefrences.key_edge_color5();
        this.edgeColor6 = lockScreenAppPrefrences.key_edge_color6();
        this.edgeColor7 = lockScreenAppPrefrences.key_edge_color7();
        // opacity
        this.alphaColor = lockScreenAppPrefrences.key_current_edge_alpha_color();
        // speed

        this.speed = TA_LockScreen_AppPrefrences.key_current_edge_speed(this.context);
        // Worked example for the edge branch: type 1 with speed 500 gives a 1500 ms cycle, and
        // 10000 / 1500 = 6 repeats.
        this.time = 10000;
        // mix color
        this.mixedColor = lockScreenAppPrefrences.key_edge_mix_color();
        // radius
        this.cornerRadius = lockScreenAppPrefrences.key_edge_radius_round();

        // type
        this.lightingType = lockScreenAppPrefrences.key_current_edge_lighting_type();


        // line thickness
        this.strokeWidth = lightingType == 1 ? lockScreenAppPrefrences.key_current_edge_thick() : 1;
        }

        // Both branches reload the radius before this, so repeated calls do not compound. A stored
        // 10 becomes 60, which gives 40 rings in onDraw.
        cornerRadius *= 6;



        // With timesettings, a time of 60,000,000 ms makes the repeat count effectively endless;
        // for example, a 1500 ms cycle gives 40000 repeats.
        if (timesettings) {
            setTime(60000000);
        } else {
            updateAnimatorDuration();
        }

        animator.start();
    }

    /**
     * The cycle length is the distance of speed from a base of 2000 ms (type 1) or 1000 ms (other
     * types). For example, type 0 at speed 1200 gives 200 ms, and a time of 10000 then gives 50
     * repeats. When speed, the cycle or strokeWidth is 0, nothing changes, and the animator keeps
     * its previous duration and repeat count.
     */
    private void updateAnimatorDuration() {
        Log.i("onDraw", "onDraw: qqbb"+time);
        int orbitTimeOut = Math.abs((lightingType == 1 ? 2000 : 1000) - speed);
        Log.i("onDraw", "onDraw: absss"+orbitTimeOut);
        if (speed != 0 && orbitTimeOut != 0 && strokeWidth != 0) {
            // Integer division; a time shorter than one cycle gives 0, which is raised to 1 below.
            int repeat = time / orbitTimeOut;
            if (repeat <= 0) {
                repeat = 1;

            }
            animator.setDuration(orbitTimeOut);

            // endless while music plays or a call comes in
            if(playMusic || isComming)
            {
                repeat = ValueAnimator.INFINITE;
            }
            else if(testMusic)
                repeat = 5;

            // The test case repeats 5 times, so it runs 6 cycles in all.
            animator.setRepeatCount(repeat);

            Log.i("onDraw", "onDraw: bb"+repeat);
            invalidate();
        }

    }

    /**
     * The cast of getAnimatedValue requires the animator to produce Float values.
     */
    @SuppressLint("NewApi")
    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator) {
        if (lightingType == 1) {

            float width = getWidth();
            float top_to_bottom = getHeight();

            // continuous animation
            float prograss = (int) ((float) (valueanimator.getAnimatedValue()) * 1000F) / 1000F;
            // The progress is first truncated to three decimals; for example, 0.12345 becomes
            // 0.123. The gradient then starts at progress times the width and height, and its end
            // is always one full width and height further on, so it slides diagonally. With a
            // width of 1080 and progress 0.5, x runs from 540 to 1620, and REPEAT tiles the rest.
            float leftCoordinate = width * prograss;
            float topCoordinate = top_to_bottom * prograss;

            // Colours are rebuilt on every frame, so colour and alpha setters show up without
            // restarting the animator.
            if (mixedColor) {
                gradientColors = buildGradientColors(alphaColor);
            } else {
                Log.i("onDraw", "onDraw: onAnimationUpdate  "+alphaColor);
                gradientColors = buildSingleColorGradient(alphaColor);
            }
            // LinearGradient needs as many positions as colours, so the four fallback colours are
            // spread evenly with null positions.
            gradient = new LinearGradient(leftCoordinate, topCoordinate, width + leftCoordinate,
                    top_to_bottom + topCoordinate, gradientColors,
                    gradientColors == fallbackColors ? null : gradientPositions, Shader.TileMode.REPEAT);

        } else {
            // The border width is reread from preferences on every frame, so a thickness change
            // applies while the animation runs.
            if (testMusic || playMusic) {
                borderWidth = lockScreenAppPrefrences.getCurrentMusicThick();
            }
            else {
                borderWidth = lockScreenAppPrefrences.key_current_edge_thick();
            }


            int choosenColor;

            if (mixedColor) {
                hsvBuffer = new float[3];
                // Over one cycle the hue sweeps from 0 to 300 degrees at full saturation and
                // value; at fraction 0.5 the hue is 150.
                hsvBuffer[0] = valueanimator.getAnimatedFraction() * 300f;
                hsvBuffer[1] = 1.0f;
                hsvBuffer[2] = 1.0f;
                choosenColor = Color.HSVToColor(hsvBuffer);
            } else {
                // Each channel is interpolated linearly from lightingColor to black_75. For
                // example, at fraction 0.25 a start red of 200 and an end red of 40 give 150 + 10
                // = 160. Color.rgb makes the result opaque, and the alpha is applied at the
                // setStroke call.
                int startColor = this.lightingColor;
                int endColor = ContextCompat.getColor(this.context, R.color.black_75);
                float baseParameter = valueanimator.getAnimatedFraction();
                float totalParameter = 1.0F - baseParameter;
                int newRed = (int) (Color.red(startColor) * totalParameter + Color.red(endColor) * baseParameter);
                int newGreen = (int) (Color.green(startColor) * totalParameter + Color.green(endColor) * baseParameter);
                int newBlue = (int) (Color.blue(startColor) * totalParameter + Color.blue(endColor) * baseParameter);
                choosenColor = Color.rgb(newRed, newGreen, newBlue);
            }

            // An out-of-range alpha leaves the chosen colour's own alpha, as withAlpha does.
            borderDrawable.setStroke(borderWidth, withAlpha(choosenColor, this.alphaColor));
            borderDrawable.setShape(GradientDrawable.RECTANGLE);
            setBackground(borderDrawable);
        }

        // Both modes redraw, so onDraw's outlines follow each frame.
        invalidate();
    }


    private static int withAlpha(int baseColor, int alphaValue) {
        try {
            return ColorUtils.setAlphaComponent(baseColor, alphaValue);
        } catch (IllegalArgumentException e) {
            return baseColor;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling stops further update frames once the view leaves the window.
        if(animator!=null)
        {
            animator.cancel();
            setVisibility(GONE);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Outside type 1 the paint keeps its black colour, no shader and its default width, so every
     * outline is plain black over the background border.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("onDraw", "onDraw: edge");

            if (lightingType == 1) {
                // In type 1 only the first outline, at 1.5 times the stroke width, carries the
                // sliding gradient. The paint is reset below, so the outer rings are black at the
                // plain stroke width.
                paint.setStrokeWidth(strokeWidth * 1.5F);
                paint.setShader(gradient);
            }


        RectF originalRect = new RectF();
        originalRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRoundRect(originalRect, this.cornerRadius, cornerRadius, this.paint);

        if (lightingType == 1) {
            paint.setStrokeWidth(strokeWidth);
            paint.setShader(null);
        }

        float offset = (strokeWidth / 2);
        // For example, strokeWidth 8 gives an offset of 4, and cornerRadius 60 gives 40, so rings
        // 1 to 39 extend 4 to 156 px beyond each edge. A cornerRadius below 3 draws no rings.
        int strokeSpread =(int) (cornerRadius / 1.5F );



        // draw growing rectangles outward from the view bounds
        for (int index = 1; index<strokeSpread; index++) {
            originalRect.set(-index * offset, -index * offset, getMeasuredWidth() + index * offset, getMeasuredHeight() + index * offset);
            canvas.drawRoundRect(originalRect, this.cornerRadius, this.cornerRadius, paint);
        }


    }

}
