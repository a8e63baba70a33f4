/*
 * Camera tile: performAction attaches a CameraActionAnimationListener and plays the click
 * animation, launch starts the camera, and resetState clears the animation; the constructor's
 * context is kept in the camera field.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;

import com.lorbedex.ios11.control.center.settings.Preferences;

/**
 * Camera shortcut: a click plays the click animation, then launches the saved app or the
 * system's own.
 */
public class CameraActionView extends ImageViewClickAnimation {
    Context camera;

    public CameraActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        camera = context;
    }

    static void launch(Context context) {
        // The fallback intent asks for a still-image camera when no app is saved in Preferences.
        launchSavedApp(context, Preferences.getInstance().getCameraApplication(),
                new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }

    public final void performAction() {
        // The listener is attached before the animation starts so it sees the end of the animation
        // it watches.
        fadeInAnimation.setAnimationListener(new CameraActionAnimationListener(this));
        startAnimation(fadeOutAnimation);
    }

    final void resetState() {
        clearAnimation();
    }
}
