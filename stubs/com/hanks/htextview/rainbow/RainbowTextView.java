// Stand-in for the HTextView widget library, which no registry serves: a TextView whose text is
// painted with a rainbow gradient that keeps moving along it.
package com.hanks.htextview.rainbow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class RainbowTextView extends TextView {
    private static final int[] RAINBOW = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private final Matrix matrix = new Matrix();
    private float offset;

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPaint().setShader(new LinearGradient(0, 0, Math.max(w, 1), 0, RAINBOW, null, Shader.TileMode.MIRROR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Shader shader = getPaint().getShader();
        if (shader != null) {
            offset += 4;
            matrix.setTranslate(offset, 0);
            shader.setLocalMatrix(matrix);
            postInvalidateDelayed(30);
        }
        super.onDraw(canvas);
    }
}
