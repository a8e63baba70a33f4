/*
 * Picks one flashlight driver when the class is first loaded and forwards isOn and setOn to it. On
 * API 23 and later it uses Camera2Flashlight if that driver's constructor reported support.
 * Otherwise, or on older releases, it uses CameraFlashlight. The choice stays fixed for the life
 * of the process.
 */
package com.lorbedex.ios11.control.center.system.flashlight;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorbedex.ios11.control.center.ControlCenterApplication;

public final class FlashlightManager {

    /**
     * The active flashlight implementation
     */
    private static FlashlightDriver driver;

    /**
     * Flag that records if flash feature exists or not.
     */
    private static volatile boolean sHasFlash = false;

    static {
        sHasFlash = hasFlashFeature();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Camera2Flashlight camera2Flashlight = new Camera2Flashlight(ControlCenterApplication
                    .getInstance());
            if (camera2Flashlight.isSupported()) {
                driver = camera2Flashlight;
            }
        }
        if (driver == null) {
            driver = new CameraFlashlight(ControlCenterApplication.getInstance());
        }
    }

    public static boolean isOn() {
        return driver.isEnabled();
    }

    /**
     * Returns the driver's own result. With CameraFlashlight, true can also mean that only a toast
     * was shown.
     */
    public static boolean setOn(boolean isOn) {
        return driver.setEnabled(isOn);
    }

    private static boolean hasFlashFeature() {
        PackageManager pm = ControlCenterApplication.getInstance().getPackageManager();
        boolean hasFeature = false;
        try {
            FeatureInfo[] featuresList = pm.getSystemAvailableFeatures();
            if (featuresList != null) {
                // Scans the system feature list for the camera flash feature. A null list or any
                // exception yields false.
                for (FeatureInfo f : featuresList) {
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                        hasFeature = true;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return hasFeature;
    }
}
