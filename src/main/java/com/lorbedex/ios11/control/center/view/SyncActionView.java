/*
 * Shows the system master auto-sync switch as a tile whose opacity is full when sync is on and 0.3
 * when it is off, fading over 300 ms.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;

public class SyncActionView extends ImageViewClickAnimation {

    public SyncActionView(Context context) {
        super(context);
    }

    public SyncActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reading the setting can throw without the sync-settings permission; any failure is printed
     * and reported as false.
     */
    public static boolean isMasterSyncEnabled() {
        boolean masterSyncAuto = false;
        try {
            masterSyncAuto = ContentResolver.getMasterSyncAutomatically();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return masterSyncAuto;
    }

    /**
     * The global setting is changed first, so the fade runs only if that call succeeded. A failure
     * shows a short toast instead and leaves the opacity as it was.
     */
    public final void setMasterSync(boolean sync) {
        try {
            ContentResolver.setMasterSyncAutomatically(sync);
            if (sync) {
                animate().setDuration(300L).alpha(1F).start();
            } else {
                animate().setDuration(300L).alpha(.3F).start();
            }
        } catch (Throwable e) {
            Toast.makeText(appContext, R.string.application_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching applies the opacity for the current setting.
        if (isMasterSyncEnabled()) {
            animate().setDuration(300L).alpha(1F).start();
        } else {
            animate().setDuration(300L).alpha(.3F).start();
        }
    }
}
