/*
 * Drives the torch through the camera2 CameraManager on API 23 and later. The constructor
 * registers a TorchStateListener and caches the camera id list. supported becomes false only when
 * one of those calls throws. setEnabled works on the first camera id and falls back to the
 * parent's Camera API path when there are no ids or setTorchMode throws.
 */
package com.lorbedex.ios11.control.center.system.flashlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
final class Camera2Flashlight extends CameraFlashlight {

    /**
     * Records the state last requested through setEnabled, and TorchStateListener reads it.
     */
    boolean torchOn = false;
    private CameraManager cameraManager = null;
    String[] cameraIds;
    /**
     * The Torch callback, implements TorchCallback
     */
    private CameraManager.TorchCallback torchCallback = new TorchStateListener(this);

    private boolean supported;

    Camera2Flashlight(Context context) {
        super(context);
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        boolean isSupport = true;
        // A null manager leaves supported true with no camera ids, so setEnabled then goes
        // straight to the parent path.
        if (this.cameraManager != null) {
            try {
                this.cameraManager.registerTorchCallback(torchCallback, null);
                this.cameraIds = this.cameraManager.getCameraIdList();
            } catch (Throwable t) {
                isSupport = false;
            }
        }
        this.supported = isSupport;
    }

    @Override
    public final boolean isEnabled() {
        return this.torchOn;
    }

    @Override
    public final boolean setEnabled(boolean isOn) {
        // Falls back to the Camera API when the torch mode cannot be set
        if (this.cameraManager != null && cameraIds != null && cameraIds.length > 0) {
            try {
                // Set before setTorchMode runs, so it keeps the new value even if that call throws
                // and the fallback is taken.
                this.torchOn = isOn;
                this.cameraManager.setTorchMode(cameraIds[0], isOn);
                return true;
            } catch (Exception ignored) {
            }
        }
        return super.setEnabled(isOn);
    }

    public final boolean isSupported() {
        return this.supported;
    }
}
