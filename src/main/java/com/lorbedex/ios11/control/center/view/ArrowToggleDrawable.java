/*
 * Draws a shape that morphs as progress goes from 0 to 1, from two upright bars into two triangles
 * that form one larger triangle, while the canvas turns a quarter turn. createAnimator drives
 * progress toward the other state through ArrowProgressProperty, and ToggleStateListener flips on
 * when the run ends. All sizes come from onBoundsChange, so drawing before bounds are set paints
 * zero-sized paths.
 */
package com.lorbedex.ios11.control.center.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

public final class ArrowToggleDrawable extends Drawable {

    private static final Property progressProperty = new ArrowProgressProperty(Float.class, "progress");
    private final RectF bounds = new RectF();
    private final Path arrowPath = new Path();
    private final Path barPath = new Path();
    private final Paint paint = new Paint();
    boolean on = true;
    float progress = 1.0F;
    private float baseOffset;
    private float unitSize;
    private float unitHeight;
    private float width;
    private float height;

    public ArrowToggleDrawable(int color) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
    }

    public final void setOn() {
        on = true;
        progress = 1.0F;
    }

    public final void setOff() {
        on = false;
        progress = 0.0F;
    }

    public final Animator createAnimator() {
        // Example: while on, progress runs from 1 to 0; on stays true until the animation ends, so
        // draw keeps the on rotation for the whole run.
        Animator animator = ObjectAnimator.ofFloat(this, progressProperty, on ? 1.0F : 0.0F, !on ? 1.0F : 0.0F);
        animator.addListener(new ToggleStateListener(this));
        return animator;
    }

    public final boolean isOn() {
        return on;
    }

    public final void draw(Canvas canvas) {
        float rotationStart = 0.0F;
        arrowPath.rewind();
        barPath.rewind();

        float centerX = 0;
        float centerY = 0;

        float horizontalOffset = baseOffset;
        horizontalOffset = horizontalOffset + (0.0F - horizontalOffset) * progress;

        horizontalOffset = centerX + horizontalOffset - 1.0F;
        // Height 100 gives unitHeight 40 and unitSize 16, so the bar width grows from 16 at
        // progress 0 to 20 at 1, while horizontalOffset falls from about 9.67 to -1.
        float barWidth = (unitHeight / 2.0F - unitSize) * progress + unitSize;

        float horizontalOffsetCap = horizontalOffset + barWidth * 2.0F;
        float horizontalOffset1 = horizontalOffsetCap + (barWidth + horizontalOffset - horizontalOffsetCap) * progress;

        // With those sizes, this path is the triangle (0,0), (20,-40), (20,0) at progress 1, and a
        // rectangle 16 wide and 40 tall at progress 0.
        arrowPath.moveTo(centerX, centerY);
        arrowPath.lineTo(centerX + (barWidth - centerX) * progress, centerY - unitHeight);
        arrowPath.lineTo(barWidth, centerY - unitHeight);
        arrowPath.lineTo(barWidth, centerY);
        arrowPath.close();

        // At progress 1 this triangle spans x 19 to 39 and overlaps the first by one unit; at 0 it
        // is a second 16-wide rectangle starting near x 25.67.
        barPath.moveTo(barWidth + horizontalOffset, centerY);
        barPath.lineTo(barWidth + horizontalOffset, centerY - unitHeight);
        barPath.lineTo(horizontalOffset1, centerY - unitHeight);
        barPath.lineTo(barWidth * 2.0F + horizontalOffset, centerY);
        barPath.close();

        canvas.save();

        canvas.translate(centerX + (unitHeight / 8.0F - centerX) * progress, 0.0F);

        // While on, running progress from 1 to 0 turns the shape from 90 to 180 degrees; while
        // off, running it from 0 to 1 turns it from 0 to 90.
        float rotation = on ? 1.0F - progress : progress;
        // When on, the shape starts a quarter turn further
        if (on) {
            rotationStart = 90.0F;
        }
        canvas.rotate(90.0F * rotation + rotationStart, width / 2.0F, height / 2.0F);

        // Centers the combined width of both paths horizontally and lowers the baseline by half
        // the height, because the paths are drawn upward from y 0.
        canvas.translate(width / 2.0F - (barWidth * 2.0F + horizontalOffset) / 2.0F,
                height / 2.0F + unitHeight / 2.0F);

        canvas.drawPath(arrowPath, paint);
        canvas.drawPath(barPath, paint);

        canvas.restore();
    }

    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        bounds.set(rect);

        width = bounds.width();
        height = bounds.height();
        unitHeight = this.height / 2.5F;
        unitSize = unitHeight / 2.5F;
        baseOffset = unitSize / 1.5F;
    }

    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
