/*
 * Settings screen for the handle's position, size and colour. Each change is saved in Preferences
 * at once and passed through startService intents to ControlCenterService, whose onStartCommand
 * applies it to the visible handle. The position is sent only while the stored status is on; size
 * and colour updates are always sent.
 */
package com.lorbedex.ios11.control.center.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aaa.Fin;
import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.settings.Logger;
import com.lorbedex.ios11.control.center.settings.Preferences;
import com.lorbedex.ios11.control.center.view.ColorSeekBar;
import com.lorbedex.ios11.control.center.view.ProgressChangeListener;

public class HandleSettingsActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ProgressChangeListener {
    private RadioGroup radioGroup;

    private AppCompatSeekBar seekBarSize;
    private ColorSeekBar colorSeekBar;

    @Override
    public final void onValuesChanged(int positionColorBar, int alphaProgress, int color) {
        Logger.log("color change colorBarPosition:" + positionColorBar + " alphaBarPosition:" + alphaProgress + " color:" + color);
        Preferences.getInstance().setActionColor(color);
        Intent intent = new Intent(this, ControlCenterService.class);
        intent.putExtra("update_action_color", color);
        this.startService(intent);
    }

    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.empty_anim, R.anim.left_to_right);
        Fin.showAds(this, "handle_setting");
    }

    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int actionType = 0;
        // Maps the radio button to the service's position codes: left is 1, right is 2, and bottom
        // or any other id is 0.
        switch (checkedId) {
            case R.id.radio_left:
                actionType = 1;
                break;
            case R.id.radio_right:
                actionType = 2;
                break;
            default:
                actionType = 0;
                break;
        }
        Logger.log("actionType change:" + actionType);
        Preferences.getInstance().setActionType(actionType);
        if (Preferences.getInstance().getStatus()) {
            Intent intent = new Intent(this, ControlCenterService.class);
            intent.putExtra("is_show_action", true);
            intent.putExtra("show_action_type", actionType);
            this.startService(intent);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        Fin.loadAds(this, "handle_setting");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_handle_settings);
        seekBarSize = this.findViewById(R.id.seekbar_action_view_size);
        colorSeekBar = this.findViewById(R.id.seekBar_color);

        radioGroup = this.findViewById(R.id.radio_group);
        // The listener is attached before the saved choice is checked below, so restoring the
        // choice also runs onCheckedChanged and re-sends the position when the handle is on.
        radioGroup.setOnCheckedChangeListener(this);

        int actionViewType = Preferences.getInstance().getActionType();
        // Converts the stored position to an offset from the bottom button's id: 0 stays 0, 1
        // (left) becomes 2 and 2 (right) becomes 3.
        if (actionViewType != 0) {
            ++actionViewType;
        } else {
            actionViewType = 0;
        }

        // 单选按钮的id按顺序排列
        ((RadioButton) this.findViewById(actionViewType + R.id.radio_bottom)).setChecked(true);

        colorSeekBar.setColor(Preferences.getInstance().getActionColor());
        seekBarSize.setProgress(Preferences.getInstance().getActionSizePercent());

        // The seek bar listeners are set after the saved values are restored, so restoring them
        // sends no update to the service.
        seekBarSize.setOnSeekBarChangeListener(this);
        colorSeekBar.setProgressChangeListener(this);
    }

    /**
     * Every progress step, including each step while dragging, saves the size and sends it to the
     * service, which resizes an attached handle.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.log("size change：" + progress);
        Preferences.getInstance().setActionSizePercent(progress);
        Intent intent = new Intent(this, ControlCenterService.class);
        intent.putExtra("update_action_percent", progress);
        this.startService(intent);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
