/*
 * Shows the auto-rotate tile and animates changes to it. The icon and background come from the
 * system accelerometer rotation setting. A value of 1 shows the plain rotate icon; any other
 * value, including a missing setting read as 0, shows the yellow locked icon. A toggle fades the
 * view out and hands the requested state to a listener on the fade-in animation.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

import com.lorbedex.ios11.control.center.R;

public class RotateActionView extends ImageViewClickAnimation {
    public Context context;

    public RotateActionView(Context context) {
        super(context);
        initialize(context);
    }

    public RotateActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RotateActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
    }

    private void updateIcon() {
        if (isAutoRotateEnabled()) {
            setBackgroundResource(R.drawable.corner_background);
            setImageResource(R.drawable.action_rotate);
        } else {
            setBackgroundResource(R.drawable.corner_background_yellow);
            setImageResource(R.drawable.action_lock_rotate);
        }
    }

    public final void animateToggle(boolean rotationLocked) {
        // The fade-in listener is set before the fade-out starts, so the listener sees the
        // requested state.
        fadeInAnimation.setAnimationListener(new RotateActionAnimationListener(this, rotationLocked));
        startAnimation(fadeOutAnimation);
    }

    public final boolean isAutoRotateEnabled() {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * If the pressed flag is set, this call only clears it and leaves the icon alone, so exactly
     * one refresh is skipped; otherwise the icon is re-read from the setting.
     */
    public final void refreshIcon() {
        if (pressed) {
            pressed = false;
        } else {
            updateIcon();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching re-syncs the icon with the current setting.
        updateIcon();
    }
}
