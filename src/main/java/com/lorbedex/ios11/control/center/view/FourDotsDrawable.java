/*
 * Draws four colored dots at the corners of a centered square and animates them from the
 * drawable's level: over each level cycle every dot moves diagonally to the opposite corner and
 * back, speeding up and then slowing down on each leg. onBoundsChange must run before draw or
 * onLevelChange, because it creates the centers array and sets the radius that both use.
 * onLevelChange also advances the state field, which draw reads to choose the dot that is painted
 * last, on top of the others.
 */
package com.lorbedex.ios11.control.center.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class FourDotsDrawable extends Drawable implements Drawable.Callback {
    private Paint firstPaint;
    private Point[] centers;
    private double radius;
    private int shortSide;
    private int offsetX;
    private int offsetY;
    private Paint secondPaint;
    private Paint thirdPaint;
    private Paint fourthPaint;
    private int alpha = 0xff;
    private int speed = 2;
    private double accel;
    private double progress;
    private int offset;
    private int state;
    private double scale;
    private int phase;
    private ColorFilter colorFilter;

    public FourDotsDrawable(int[] colors) {
        super();

        // The state starts at FIRST, and advanceState cycles it through FIRST, SECOND, THIRD,
        // FOURTH and back.
        state = DotsState.FIRST;

        firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        firstPaint.setColor(colors[0]);
        firstPaint.setAntiAlias(true);

        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setColor(colors[1]);
        secondPaint.setAntiAlias(true);

        thirdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thirdPaint.setColor(colors[2]);
        thirdPaint.setAntiAlias(true);

        fourthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fourthPaint.setColor(colors[3]);
        fourthPaint.setAntiAlias(true);

        // Must follow the paint creation because both calls touch all four paints; colorFilter is
        // still null, so the paints start unfiltered.
        setAlpha(alpha);
        setColorFilter(colorFilter);

        speed = 2;
        // These constants match speed 2: scale is 1250 squared and accel is twice 1250, so each
        // quarter's progress formula spans exactly one unit.
        scale = 1562500.0;
        accel = 2500.0;
        progress = 0.0;
        phase = 1;
    }

    private void advanceState() {
        switch (DotsStateMap.stateMap[state - 1]) {
            default:
                break;

            case 1:
                state = DotsState.SECOND;
                break;

            case 2:
                state = DotsState.THIRD;
                break;

            case 3:
                state = DotsState.FOURTH;
                break;

            case 4:
                state = DotsState.FIRST;
                break;
        }
    }

    public final void draw(Canvas canvas) {
        // Each state skips one dot here, and the switch below paints that dot after the rest, e.g.
        // FIRST leaves out the fourth dot and then draws it on top.
        if (state != DotsState.THIRD)
            canvas.drawCircle(centers[0].x, centers[0].y, (float) radius, firstPaint);
        if (state != DotsState.FOURTH)
            canvas.drawCircle(centers[1].x, centers[1].y, (float) radius, secondPaint);
        if (state != DotsState.SECOND)
            canvas.drawCircle(centers[2].x, centers[2].y, (float) radius, thirdPaint);
        if (state != DotsState.FIRST)
            canvas.drawCircle(centers[3].x, centers[3].y, (float) radius, fourthPaint);
        switch (DotsStateMap.stateMap[state - 1]) {
            default:
                break;

            case 1:
                canvas.drawCircle(centers[3].x, centers[3].y, (float) radius, fourthPaint);
                break;

            case 2:
                canvas.drawCircle(centers[2].x, centers[2].y, (float) radius, thirdPaint);
                break;

            case 3:
                canvas.drawCircle(centers[0].x, centers[0].y, (float) radius, firstPaint);
                break;

            case 4:
                canvas.drawCircle(centers[1].x, centers[1].y, (float) radius, secondPaint);
                break;
        }
    }

    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public final void invalidateDrawable(Drawable drawable) {
        Drawable.Callback callback = getCallback();
        if (callback != null)
            callback.invalidateDrawable(this);
    }

    /**
     * Example: bounds of 201 by 101 give shortSide 100, offsetX 51 and offsetY 1, so the dots sit
     * in a 100-unit square centered horizontally.
     */
    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        int width = rect.width();
        int height = rect.height();
        if (width > height) {
            shortSide = height - 1;
            offsetX = ((width - height) / 2 + 1) - 1 + 1;
            offsetY = 1;
        } else {
            shortSide = width - 1;
            offsetX = 1;
            offsetY = ((height - width) / 2 + 1) - 1 + 1;
        }
        // For 101 by 101 bounds, radius is 20 and the centers start at (21,21), (81,81), (21,81)
        // and (81,21), three radii apart.
        radius = (double) shortSide / 5D;
        centers = new Point[4];
        centers[0] = new Point((int) radius + offsetX, (int) radius + offsetY);
        centers[1] = new Point((int) (radius * 4D) + offsetX, (int) (radius * 4D) + offsetY);
        centers[2] = new Point((int) radius + offsetX, (int) (radius * 4D) + offsetY);
        centers[3] = new Point((int) (radius * 4D) + offsetX, (int) radius + offsetY);
    }

    protected final boolean onLevelChange(int level) {
        // Example with speed 2: level 6300 gives cycle 1300 and step 50, which falls in the second
        // quarter.
        int cycle = level % (10000 / speed);
        int step = cycle % (2500 / speed);
        // travel is the three-radius gap between corners, so an offset of travel carries a dot to
        // the opposite corner and travel/2 puts all four at the center.
        int travel = (int) (radius * 3D);
        if (cycle < 5000 / speed) {
            if (cycle < 2500 / speed) {
                // Bits 1, 2, 4 and 8 mark the quarters visited; the state advances only when phase
                // is 15 here or 3 in the third quarter, so it changes once per half however many
                // frames land in a quarter.
                if (phase == 15) {
                    advanceState();
                    phase = 1;
                }
                // Accelerating leg: progress is step squared over scale, e.g. step 625 gives 0.25
                // and an offset of travel/8.
                progress = (double) step * (0.5D * (double) speed * (double) step) / scale;
                offset = (int) ((double) travel * progress / 2D);
            } else {
                phase = phase | 2;
                // Decelerating leg: progress runs from 1 at step 0 toward 2 at step 1250, so the
                // offset grows from travel/2 to travel.
                progress = ((accel * (double) step - (double) step * (0.5D * (double) speed * (double) step)) / scale) + 1.0D;
                offset = (int) ((double) travel * progress / 2D);
            }
        } else {
            double d;
            if (cycle < 7500 / speed) {
                // The second half reuses the same curves but subtracts from travel, bringing the
                // dots back: from travel to travel/2 here, then on toward 0.
                if (phase == 3) {
                    advanceState();
                    phase |= 4;
                }
                d = (double) step * (0.5D * (double) speed * (double) step) / scale;
            } else {
                phase = phase | 8;
                progress = ((accel * (double) step - (double) step * (0.5D * (double) speed * (double) step)) / scale) + 1.0D;
                d = progress == 1.0D ? 2D : progress;
            }
            progress = d;
            offset = (int) ((double) travel - (double) travel * progress / 2D);
        }
        // Each dot moves toward the diagonally opposite corner: the first by +offset on both axes,
        // the second by -offset, and the last two with mixed signs.
        centers[0].set((int) radius + offsetX + offset, (int) radius + offsetY + offset);
        centers[1].set(((int) (radius * 4D) + offsetX) - offset, ((int) (radius * 4D) + offsetY) - offset);
        centers[2].set((int) radius + offsetX + offset, ((int) (radius * 4D) + offsetY) - offset);
        centers[3].set(((int) (radius * 4D) + offsetX) - offset, (int) radius + offsetY + offset);
        return true;
    }

    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        Drawable.Callback callback = getCallback();
        if (callback != null)
            callback.scheduleDrawable(this, runnable, when);
    }

    public final void setAlpha(int alpha) {
        firstPaint.setAlpha(alpha);
        secondPaint.setAlpha(alpha);
        thirdPaint.setAlpha(alpha);
        fourthPaint.setAlpha(alpha);
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        firstPaint.setColorFilter(colorFilter);
        secondPaint.setColorFilter(colorFilter);
        thirdPaint.setColorFilter(colorFilter);
        fourthPaint.setColorFilter(colorFilter);
    }

    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        Drawable.Callback callback = getCallback();
        if (callback != null)
            callback.unscheduleDrawable(this, runnable);
    }
}
