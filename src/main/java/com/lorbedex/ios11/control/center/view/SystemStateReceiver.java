package com.lorbedex.ios11.control.center.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorbedex.ios11.control.center.R;

final class SystemStateReceiver extends BroadcastReceiver {

    private ControlView view;

    SystemStateReceiver(ControlView controlview) {
        view = controlview;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String s = intent.getAction();
            if ("android.intent.action.AIRPLANE_MODE".equals(s))
                view.airplaneAction.refreshIcon();
            else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(s))
                view.wifiAction.syncWithWifi();
            else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(s))
                view.bluetoothAction.refreshIcon();
            else if ("android.media.VOLUME_CHANGED_ACTION".equals(s))
                view.syncVolume();
            else if ("android.media.RINGER_MODE_CHANGED".equals(s))
                view.silentAction.refreshIcon();
            else if ("flash_state_changed_action".endsWith(s)) {
                view.flashAction.setImageResource(FlashActionView.isFlashOn() ? R.drawable.action_flash_on : R.drawable.action_flash);
            }
        }
    }
}
