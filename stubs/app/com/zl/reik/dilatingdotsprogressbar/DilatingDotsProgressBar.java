/*
 * Stand-in for com.github.justzak:dilatingdotsprogressbar (not served by any registry here):
 * a small view that draws three dots once show() is called.
 */
package com.zl.reik.dilatingdotsprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DilatingDotsProgressBar extends View {
    public static final String TAG = DilatingDotsProgressBar.class.getSimpleName();

    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    /**
     * Ignores the XML attributes the library reads (color, radius, dot count), so this view always
     * draws three gray dots of 4 dp radius without animation.
     */
    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (radius * 2 * (DOTS * 2 - 1));
        int h = (int) (radius * 2);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(radius + i * radius * 4, radius, radius, paint);
        }
    }
}
