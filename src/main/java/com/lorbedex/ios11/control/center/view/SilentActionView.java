/*
 * Shows the silent-mode tile, picking the on or off icon from AudioStatus.isSilent. Changes are
 * animated by fading the view out and letting a listener on the fade-in animation apply the
 * requested state.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.system.AudioStatus;

public class SilentActionView extends ImageViewClickAnimation {
    public AudioStatus silentController;

    public SilentActionView(Context context) {
        super(context);
        initController(context);
    }

    public SilentActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initController(context);
    }

    public SilentActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initController(context);
    }

    private void initController(Context context) {
        silentController = new AudioStatus(context);
    }

    /**
     * A set pressed flag is cleared and the icon left unchanged for this call; otherwise the icon
     * follows isSilent, and a null controller is shown as not silent.
     */
    public final void refreshIcon() {
        if (pressed) {
            pressed = false;
        } else if (silentController != null && silentController.isSilent()) {
            setImageResource(R.drawable.action_silent_on);
        } else {
            setImageResource(R.drawable.action_silent);
        }
    }

    public final void animateSilentChange(boolean silent) {
        // The listener goes on the fade-in before the fade-out starts, so it carries the requested
        // silent value.
        fadeInAnimation.setAnimationListener(new SilentActionAnimationListener(this, silent));
        startAnimation(fadeOutAnimation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (silentController != null && silentController.isSilent()) {
            setImageResource(R.drawable.action_silent_on);
        } else {
            setImageResource(R.drawable.action_silent);
        }
    }
}
