/*
 * Draws a pie chart whose slices are proportional to the given values, starting at twelve o'clock
 * and going clockwise, inside the largest centred square the view allows.
 */
package com.lorbevik.simple.messenger.viewsuper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie chart with one slice per value, each sized by its share of the total.
 */
public class EasyPieView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Never null: setParts swaps null for an empty array, which draws nothing.
     */
    private long[] parts = new long[0];

    public EasyPieView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setParts(long[] parts)
    {
        this.parts = parts == null ? new long[0] : parts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        long total = 0;
        for (long part : parts)
        {
            total += part;
        }
        // An empty or all-zero array leaves nothing to divide by, so nothing is drawn.
        if (total <= 0)
        {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float start = -90;
        for (int i = 0; i < parts.length; i++)
        {
            // Example: parts 3, 1, 0 give a total of 4 and sweeps of 270, 90 and 0 degrees.
            float sweep = 360f * parts[i] / total;
            // Hues spread round the colour wheel, so every slice has its own colour
            paint.setColor(Color.HSVToColor(new float[]{360f * i / parts.length, 0.7f, 0.9f}));
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
