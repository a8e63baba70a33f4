/*
 * Switches the flash LED through the Camera API by holding an open camera in torch mode with a
 * running preview. The camera and its SurfaceTexture are kept between calls while the torch is on.
 * They are released when the torch is turned off or a step fails. The camera path runs only below
 * API 23 with the CAMERA permission granted. In every other case setEnabled posts a ToastRunnable
 * on the main thread and still reports success. Camera2Flashlight extends this class and calls it
 * as its fallback.
 */
package com.lorbedex.ios11.control.center.system.flashlight;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

class CameraFlashlight implements FlashlightDriver {

    /**
     * Non-null only between a successful switch-on and the next switch-off or failure.
     */
    private Camera camera = null;
    private SurfaceTexture surfaceTexture = null;
    Context context;

    CameraFlashlight(Context context) {
        this.context = context;
    }

    /**
     * Each step is guarded by its null check, so calling this twice, or with nothing open, does
     * nothing.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEnabled() {
        // Asks the held camera for its flash mode, so the answer is false whenever no camera is
        // held, including right after switching off.
        try {
            if (camera != null) {
                String camFlashMode = camera.getParameters().getFlashMode();
                return (camFlashMode != null) && (camFlashMode.equals(Camera.Parameters
                        .FLASH_MODE_TORCH));
            }
        } catch (Exception e) {
            // Abandon
        }
        return false;
    }

    @Override
    public boolean setEnabled(boolean enable) {
        boolean isSuccess = false;
        try {
            PackageManager pm = context.getPackageManager();
            // On API 23 and above this test always fails, so the camera is never opened there and
            // the toast branch runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && pm.checkPermission(Manifest.permission.CAMERA,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                if (camera == null) {
                    try {
                        camera = Camera.open();
                    } catch (Exception e) {
                        // A failed open clears any state and rethrows to the outer catch, which
                        // makes the method return false.
                        releaseCamera();
                        throw e;
                    }
                }
                if (camera != null) {
                    if (enable) {
                        try {
                            Camera.Parameters settings = camera.getParameters();
                            settings.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(settings);
                            camera.cancelAutoFocus();

                            // The torch needs a running preview, and the preview needs a target,
                            // so a throwaway texture is attached; it is released with the camera.
                            if (surfaceTexture == null) {
                                surfaceTexture = new SurfaceTexture(0);
                            }
                            camera.setPreviewTexture(surfaceTexture);
                            camera.startPreview();
                        } catch (Exception e) {
                            // If any step of switching on fails, the camera is released so the
                            // next call starts fresh, and the failure is reported.
                            releaseCamera();
                            throw e;
                        }
                    } else {
                        try {
                            Camera.Parameters settings = camera.getParameters();
                            settings.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(settings);
                        } catch (Exception e) {
                            throw e;
                        } finally {
                            // The release is in finally, so turning off frees the camera and
                            // texture even when setting FLASH_MODE_OFF throws.
                            releaseCamera();
                        }
                    }
                }
            } else {
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(this));
            }
            // Reached after a successful switch or after the toast is posted; any exception skips
            // this line, so the method returns false.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
