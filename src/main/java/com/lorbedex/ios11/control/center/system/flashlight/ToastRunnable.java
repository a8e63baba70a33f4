/*
 * Posted to the main looper by CameraFlashlight when it cannot use the camera. It shows a short
 * toast with the flashlight info string, then calls MessageHelper.showMessage with the owner's
 * context.
 */
package com.lorbedex.ios11.control.center.system.flashlight;

import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.common.helper.MessageHelper;

final class ToastRunnable implements Runnable {
    /**
     * The Owner
     */
    private CameraFlashlight owner;

    ToastRunnable(CameraFlashlight flashlight) {
        owner = flashlight;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.context, R.string.dialog_info_flashlight,
                Toast.LENGTH_SHORT).show();
        MessageHelper.showMessage(null, owner.context, 0);
    }
}
