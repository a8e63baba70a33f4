/*
 * Keeps two positions, a hue and an alpha, which setColor fills from a colour and touches change.
 * A press picks the bar by the half of the view it lands in; every event then maps x to that bar's
 * position, redraws and reports both positions with the packed colour. onDraw draws both bars as
 * gradients with a white thumb at each position.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two bars in one view: the upper picks the hue (positions 0..360), the lower the alpha
 * (0..255); a drag on either reports both positions and the packed colour.
 */
public class ColorSeekBar extends View {
    private static final int COLOR_MAX = 360;
    private static final int ALPHA_MAX = 255;
    /** Red, yellow, green, cyan, blue, magenta and red again: the hue bar's gradient. */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorBarPosition;
    /**
     * Starts fully opaque, and the hue position at 0, so a fresh bar stands for opaque red.
     */
    private int alphaBarPosition = ALPHA_MAX;
    private boolean draggingAlpha;
    private ProgressChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2f, 0f, 1f, Color.GRAY);
    }

    public final void setProgressChangeListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Places both bars from a packed colour: its hue and its alpha.
     */
    public final void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // colorToHSV gives a hue below 360, but rounding can reach 360 (359.6 rounds up), and the
        // modulo folds that back to 0.
        colorBarPosition = Math.round(hsv[0]) % COLOR_MAX;
        alphaBarPosition = Color.alpha(color);
        invalidate();
    }

    public final int getColor() {
        // Saturation and value are fixed at 1, so only hue and alpha carry over; hue 120 with
        // alpha 255 gives 0xFF00FF00.
        return Color.HSVToColor(alphaBarPosition, new float[]{colorBarPosition, 1f, 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The bar is chosen only on press, so a drag that crosses the middle keeps changing
            // the bar it started on.
            draggingAlpha = event.getY() > getHeight() / 2f;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Clamped fraction across the inner width, e.g. width 200 without padding and x 50 give
        // 0.25, which becomes hue 90 or alpha round(63.75) = 64.
        float x = Math.max(0f, Math.min(1f, (event.getX() - getPaddingLeft()) / barWidth()));
        if (draggingAlpha) {
            alphaBarPosition = Math.round(x * ALPHA_MAX);
        } else {
            colorBarPosition = Math.round(x * COLOR_MAX);
        }
        invalidate();
        if (listener != null) {
            listener.onValuesChanged(colorBarPosition, alphaBarPosition, getColor());
        }
        return true;
    }

    private float barWidth() {
        // Never less than 1, so the divisions in onTouchEvent and onDraw stay finite before
        // layout.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = left + barWidth();
        float half = getHeight() / 2f;
        int opaque = Color.HSVToColor(new float[]{colorBarPosition, 1f, 1f});
        // The hue bar sits at a quarter of the height and the alpha bar at three quarters,
        // matching the half used to pick a bar on touch.
        drawBar(canvas, left, right, half * 0.5f, new LinearGradient(left, 0, right, 0, HUES, null, Shader.TileMode.CLAMP),
                left + barWidth() * colorBarPosition / COLOR_MAX);
        // The alpha bar fades from the current hue with zero alpha to the same hue fully opaque.
        drawBar(canvas, left, right, half * 1.5f, new LinearGradient(left, 0, right, 0, opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP),
                left + barWidth() * alphaBarPosition / ALPHA_MAX);
    }

    private void drawBar(Canvas canvas, float left, float right, float centerY, Shader shader, float thumbX) {
        barPaint.setShader(shader);
        canvas.drawRect(left, centerY - 4, right, centerY + 4, barPaint);
        // Bars are 8 px tall; the thumb radius is a sixth of the view height.
        canvas.drawCircle(thumbX, centerY, getHeight() / 6f, thumbPaint);
    }
}
