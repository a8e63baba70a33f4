/*
 * Receives camera2 torch events for one Camera2Flashlight. When the first camera's torch becomes
 * unavailable while the owner's torchOn is true, it turns the owner off. It then broadcasts
 * flash_state_changed_action, limited to the app's own package.
 */
package com.lorbedex.ios11.control.center.system.flashlight;

import android.content.Intent;
import android.hardware.camera2.CameraManager;

final class TorchStateListener extends CameraManager.TorchCallback {
    /**
     * The Owner
     */
    private Camera2Flashlight owner;

    TorchStateListener(Camera2Flashlight flashlight) {
        super();
        owner = flashlight;
    }

    @Override
    public final void onTorchModeChanged(String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
    }

    @Override
    public final void onTorchModeUnavailable(String cameraId) {
        super.onTorchModeUnavailable(cameraId);
        // Events for other cameras, and events while torchOn is false, are ignored.
        if (owner.cameraIds != null && owner.cameraIds.length > 0 && cameraId.equals
                (owner.cameraIds[0]) && owner.torchOn) {
            owner.setEnabled(false);
            Intent intent = new Intent();
            intent.setPackage(owner.context.getPackageName());
            intent.setAction("flash_state_changed_action");
            owner.context.sendBroadcast(intent);
        }
    }
}
