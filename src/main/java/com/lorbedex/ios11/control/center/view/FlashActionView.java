/*
 * Flashlight toggle image that reports the flashlight state from FlashlightManager. On a toggle it
 * runs FlashTask with the requested state while playing the inherited fade-in with a
 * FlashAnimationListener for that state.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorbedex.ios11.control.center.system.flashlight.FlashlightManager;

public class FlashActionView extends ImageViewClickAnimation {

	public FlashActionView(Context context) {
		super(context);
	}

	public FlashActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlashActionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static boolean isFlashOn() {
		return FlashlightManager.isOn();
	}

	public final void setFlashOn(final boolean enable) {

		new FlashTask(this).execute(enable);
		// The listener is replaced on every call, so the fade-in's end reports only the most
		// recently requested state.
		fadeInAnimation.setAnimationListener(new FlashAnimationListener(this, enable));
		startAnimation(fadeInAnimation);
	}
}
