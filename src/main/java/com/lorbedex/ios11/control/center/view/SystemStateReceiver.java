/*
 * Routes system broadcasts to the matching ControlView action: airplane mode, Bluetooth and ringer
 * changes refresh icons, a Wi-Fi state change resyncs the Wi-Fi action, a volume change resyncs
 * the volume, and the flash action updates the flash icon. Each intent takes at most one branch,
 * and a null intent is ignored.
 */
package com.lorbedex.ios11.control.center.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

import com.lorbedex.ios11.control.center.R;

final class SystemStateReceiver extends BroadcastReceiver {

    private ControlView view;

    SystemStateReceiver(ControlView view) {
        this.view = view;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action))
                view.airplaneAction.refreshIcon();
            else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
                view.wifiAction.syncWithWifi();
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
                view.bluetoothAction.refreshIcon();
            else if ("android.media.VOLUME_CHANGED_ACTION".equals(action))
                view.syncVolume();
            else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action))
                view.silentAction.refreshIcon();
            else if ("flash_state_changed_action".endsWith(action)) {
                // The flash icon follows the static FlashActionView.isFlashOn state, not anything
                // carried by the intent.
                view.flashAction.setImageResource(FlashActionView.isFlashOn() ? R.drawable.action_flash_on : R.drawable.action_flash);
            }
        }
    }
}
