package com.lorbedex.ios11.control.center.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the panel when the system closes its dialogs, as on Home or the recent apps key.
 */
final class SystemDialogReceiver extends BroadcastReceiver {

    private ControlView view;

    SystemDialogReceiver(ControlView controlView) {
        view = controlView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent is ignored, and a panel that is not visible is not animated out.
        if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && view.getVisibility() == ControlView.VISIBLE) {
            // The panel's current mode is passed back, so it leaves in the same mode.
            view.animateOut(view.mode);
        }
    }
}
