/*
 * Draws a round play/pause button: a filled circle in the current color under an
 * ArrowToggleDrawable icon. The icon's on/off state is the only store of the playing flag.
 * setPlaying switches the icon and the color together, either at once or as a 200 ms decelerating
 * animation, and the state is kept across recreation through CheckedSavedState. The view measures
 * itself square and clips to an outline on Lollipop and later.
 */
package com.lorbedex.ios11.control.center.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class PlayPauseView extends FrameLayout {
    /**
     * Driven by the ObjectAnimator in setPlaying to move the fill color; its get and set logic is
     * in PlayPauseProperty.
     */
    private static final Property colorProperty = new PlayPauseProperty(Integer.class, "color");
    private final Paint paint;
    /**
     * Fill used while the icon is on; pauseColor is used while it is off.
     */
    private final int playColor;
    private final int pauseColor;
    private final ArrowToggleDrawable playPauseIcon;
    private int viewWidth;
    private int viewHeight;
    private int currentColor;
    private AnimatorSet animatorSet;

    public PlayPauseView(Context context) {
        super(context);
        this.playColor = 0xFF0000FF;
        this.pauseColor = 0xFF00FFFF;
        this.playPauseIcon = new ArrowToggleDrawable(Color.WHITE);
        this.paint = new Paint();
        this.initPaint();
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.playColor = 0xFF0000FF;
        this.pauseColor = 0xFF00FFFF;
        this.playPauseIcon = new ArrowToggleDrawable(Color.WHITE);
        this.paint = new Paint();
        this.initPaint();
    }

    /**
     * Sets the icon state and the fill color together, so a non-animated change never leaves them
     * disagreeing.
     */
    private void updateIcon(boolean isPlaying) {
        if (isPlaying) {
            playPauseIcon.setOn();
            setCurrentColor(playColor);
        } else {
            playPauseIcon.setOff();
            setCurrentColor(pauseColor);
        }
    }

    private void initPaint() {
        setWillNotDraw(false);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        playPauseIcon.setCallback(this);
        this.currentColor = playColor;
    }

    public final int getCurrentColor() {
        return this.currentColor;
    }

    public final void setCurrentColor(int color) {
        this.currentColor = color;
        invalidate();
    }

    /**
     * Does nothing when the icon already matches isPlaying. Without animation, !isOn() equals
     * isPlaying at this point, so the icon flips to the requested state. With animation, a running
     * set is cancelled first. The color then moves to the opposite state's color, for example from
     * playColor to pauseColor when the icon is on, in parallel with the icon's own animator.
     */
    public final void setPlaying(boolean isPlaying, boolean animate) {
        if (playPauseIcon.isOn() != isPlaying) {
            if (!animate) {
                updateIcon(!playPauseIcon.isOn());
                invalidate();
            } else {
                if (this.animatorSet != null) {
                    this.animatorSet.cancel();
                }
                this.animatorSet = new AnimatorSet();
                boolean currentIsPlaying = playPauseIcon.isOn();
                int newColor = currentIsPlaying ? pauseColor : playColor;
                ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this, colorProperty, newColor);
                colorAnimator.setEvaluator(new ArgbEvaluator());
                Animator iconAnimator = playPauseIcon.createAnimator();
                this.animatorSet.setInterpolator(new DecelerateInterpolator());
                this.animatorSet.setDuration(200);
                this.animatorSet.playTogether(colorAnimator, iconAnimator);
                this.animatorSet.start();
            }
        }
    }

    public final boolean isPlaying() {
        return playPauseIcon.isOn();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(currentColor);
        // Radius is half the smaller side, so with the square measure the circle touches all four
        // edges; an 80 px view gives a radius of 40.
        float radius = Math.min(this.viewWidth, this.viewHeight) / 2.0F;
        canvas.drawCircle(this.viewWidth / 2.0F, this.viewHeight / 2.0F, radius, paint);
        playPauseIcon.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides become the smaller offered size, whatever the measure modes; 120 by 80 gives
        // 80 by 80.
        int size = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        this.setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below; any other Parcelable fails the
        // cast.
        CheckedSavedState savedState = (CheckedSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        updateIcon(savedState.checked);
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superParcelable = super.onSaveInstanceState();
        CheckedSavedState savedState = new CheckedSavedState(superParcelable);
        savedState.checked = playPauseIcon.isOn();
        return savedState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The icon's bounds cover the whole view, so it draws scaled to the current size.
        playPauseIcon.setBounds(0, 0, w, h);
        this.viewWidth = w;
        this.viewHeight = h;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setOutlineProvider(new OutlineProvider(this));
            this.setClipToOutline(true);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Needed so the icon's invalidations, routed through setCallback(this), redraw this view.
        return who == this.playPauseIcon || super.verifyDrawable(who);
    }
}
