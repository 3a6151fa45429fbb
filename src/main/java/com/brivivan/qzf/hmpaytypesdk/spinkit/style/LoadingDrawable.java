/*
 * Draws a 270-degree stroked arc inside the drawable's bounds. While it runs, the arc's start
 * angle moves 12 degrees about every 16 ms through the drawable's own scheduling. start schedules
 * run; run turns the arc, invalidates and schedules itself again while running is true; stop
 * clears the flag and removes the pending callback.
 */
package com.brivivan.qzf.hmpaytypesdk.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Loading animation: an arc that turns while it runs.
 */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();
    public int angle = 0;
    public boolean running = false;

    public LoadingDrawable() {
        paint.setColor(Color.parseColor("#6F82C7"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    @Override
    public void draw(Canvas canvas) {
        arcBounds.set(getBounds());
        // Insets 8 pixels per side, more than half the 8-pixel stroke, so the stroke is not
        // clipped at the bounds.
        arcBounds.inset(8, 8);
        canvas.drawArc(arcBounds, angle, 270, false, paint);
    }

    @Override
    public void start() {
        // The guard keeps a second start call from scheduling a second callback chain, which would
        // double the speed.
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // Wraps at a full turn: from 348 the next angle is (348 + 12) % 360 = 0.
        angle = (angle + 12) % 360;
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the arc is painted and the rest of the bounds stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
