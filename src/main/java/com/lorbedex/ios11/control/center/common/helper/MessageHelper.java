package com.lorbedex.ios11.control.center.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;

/**
 * Opens the system screens where the user grants this app's rights.
 */
public final class MessageHelper {

    /**
     * Opens, for a result with requestCode, the screen that grants the overlay right (2) or the
     * lock-screen display (3): the ROM's own permission editor where it guards them, else the
     * overlay screen. Returns false when no such screen exists.
     */
    public static boolean requestPermission(Fragment fragment, Activity activity, int requestCode) {
        Intent intent;
        // Checked before the SDK level so that such a ROM gets its own editor even on M and later.
        if (AppHelper.isMiui()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            // extra_pkgname tells the editor whose rights to show.
            intent.putExtra("extra_pkgname", activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
        } else {
            // Below M there is no screen to open; the right comes with the install.
            return false;
        }
        try {
            // The result goes to the fragment's onActivityResult with requestCode.
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable e) {
            // Any failure to start, such as no activity resolving the intent, is reported as
            // false.
            return false;
        }
    }

    /**
     * Opens the screen where this app's permissions are granted.
     */
    public static void showMessage(Fragment fragment, Context context, int requestCode) {
        try {
            // This is started with context.startActivity, so no result comes back to the fragment.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK lets a context that is not an activity start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
