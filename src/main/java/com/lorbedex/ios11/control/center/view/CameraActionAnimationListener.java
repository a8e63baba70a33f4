/*
 * When the camera view's animation ends, calls CameraActionView.launch with the view's camera
 * field and then resets the view's state.
 */
package com.lorbedex.ios11.control.center.view;

import android.view.animation.Animation;

final class CameraActionAnimationListener extends BaseViewAnimationListener {

    private CameraActionView view;

    CameraActionAnimationListener(CameraActionView view) {
        super(view);
        this.view = view;
    }

    public final void onAnimationEnd(Animation animation) {
        CameraActionView.launch(view.camera);
        view.resetState();
    }
}
