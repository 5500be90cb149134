/*
 * Draws 70 falling dots that animate themselves. The first onDraw scatters them over the view, and
 * each draw paints them, moves each one down by its speed with a sine-based sideways drift, and
 * recycles any that fall past the bottom. The view schedules a redraw about every 16 ms, roughly
 * 60 frames a second. setCelebrate switches between bright multi-colour dots and dim grey-blue
 * ones.
 */
package com.welvaza.onevibe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

public class SparkleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    /**
     * These are parallel arrays indexed by particle, and every loop takes its length from xs, so
     * all four must stay the same size.
     */
    private final float[] xs = new float[70];
    private final float[] ys = new float[70];
    private final float[] speeds = new float[70];
    private final float[] sizes = new float[70];

    private final int[] colors = {
            Color.rgb(255, 216, 107),
            Color.WHITE,
            Color.rgb(93, 255, 180),
            Color.rgb(100, 180, 255),
            Color.rgb(255, 95, 120)
    };

    private boolean celebrate = true;
    private boolean initialized = false;

    public SparkleView(Context context) {
        super(context);
    }

    public SparkleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SparkleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCelebrate(boolean value) {
        celebrate = value;
        invalidate();
    }

    /**
     * This waits for the first onDraw because getWidth and getHeight are 0 before layout, and
     * Math.max stops nextInt from throwing on a zero size.
     */
    private void initParticles() {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());

        for (int i = 0; i < xs.length; i++) {
            xs[i] = random.nextInt(w);
            ys[i] = random.nextInt(h);
            // Speed ranges from 1.2 to 5.7 px per frame and radius from 3 to 10 px.
            speeds[i] = 1.2f + random.nextFloat() * 4.5f;
            sizes[i] = 3f + random.nextFloat() * 7f;
        }

        initialized = true;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (!initialized) {
            initParticles();
        }

        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());

        for (int i = 0; i < xs.length; i++) {
            int color = celebrate
                    ? colors[i % colors.length]
                    : Color.argb(130, 120, 140, 170);

            paint.setColor(color);
            // setAlpha overrides the colour's own alpha, so the grey's 130 becomes 105.
            paint.setAlpha(celebrate ? 210 : 105);

            canvas.drawCircle(xs[i], ys[i], sizes[i], paint);

            ys[i] += speeds[i];
            // Adding i to the phase keeps dots at the same height from swaying in step, and the
            // drift is at most 1.4 px per frame.
            xs[i] += (float) Math.sin((ys[i] + i) * 0.025f) * 1.4f;

            // A dot is recycled once it is 20 px below the bottom and restarts 20 px above the
            // top, so dots enter and leave off-screen.
            if (ys[i] > h + 20) {
                ys[i] = -20f;
                xs[i] = random.nextInt(w);
                speeds[i] = 1.2f + random.nextFloat() * 4.5f;
                sizes[i] = 3f + random.nextFloat() * 7f;
            }
        }

        postInvalidateDelayed(16);
    }
}
