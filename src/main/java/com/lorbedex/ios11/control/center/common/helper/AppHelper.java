package com.lorbedex.ios11.control.center.common.helper;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorbedex.ios11.control.center.ControlCenterApplication;
import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.settings.SystemProperty;

/**
 * The app's own helpers: sizes, the overlay right and the store page.
 */
public final class AppHelper {
    /**
     * App op 24 is drawing over other apps; a ROM with its own permission manager keeps the right
     * there.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Converts dp to pixels on this screen.
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, so 5 px.
        return (int) (dp * ControlCenterApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Scales the art to a square of the given size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        // A non-square picture is stretched to the square, not cropped; filtering smooths the
        // scaled result.
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /**
     * Whether the app may show its windows over other apps and the lock screen.
     */
    public static boolean canDrawOverlays(Context context) {
        // On such a ROM the standard overlay check does not reflect its own permission manager, so
        // the app op is read directly.
        if (isMiui()) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Reflection is used because this checkOp overload, with an int op, is hidden from
                // the public API.
                Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                        .invoke(appOps, OP_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
                return ((Integer) mode).intValue() == AppOpsManager.MODE_ALLOWED;
            } catch (Throwable e) {
                // Any failure, such as a missing method, a refused call or a non-integer result,
                // counts as not allowed.
                return false;
            }
        }
        // Below M the right comes with the install; the short-circuit also keeps
        // Settings.canDrawOverlays, which exists only from M, from being called there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Whether the ROM guards the overlay right with its own permission manager.
     */
    public static boolean isMiui() {
        // Any non-empty value of the property counts; an absent property reads as the empty
        // default.
        return !TextUtils.isEmpty(SystemProperty.getProperty("ro.miui.ui.version.name", ""));
    }

    /**
     * Opens this app's page in a store app so that the user can rate it.
     */
    public static void rateApp(Activity activity) {
        try {
            // Fails when no installed app handles the market scheme; the catch below turns that
            // into a toast.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            // NEW_TASK opens the store in its own task rather than on top of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Throwable e) {
            Toast.makeText(activity, R.string.application_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
