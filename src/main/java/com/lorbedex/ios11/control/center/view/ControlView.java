/*
 * Builds the control-center panel. It inflates the control layout and wires its toggle buttons,
 * brightness and volume seek bars, and music panel to itself. At construction it registers
 * broadcast receivers and settings observers that keep those views in step with the system. Taps
 * toggle flashlight, silent mode, rotation, airplane mode, sync, Wi-Fi or Bluetooth, or run an app
 * action; long presses on camera, clock or calculator close the panel and open ChooseAppSettings.
 * Where write-settings permission or notification policy access is lacking, the panel closes and
 * opens the matching system screen instead. The back key and a touch release play an exit
 * animation chosen by mode, and unregisterReceivers releases what the constructor registered.
 */
package com.lorbedex.ios11.control.center.view;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.main.ChooseAppSettings;
import com.lorbedex.ios11.control.center.main.ControlType;
import com.lorbedex.ios11.control.center.main.observer.BrightnessObserver;
import com.lorbedex.ios11.control.center.main.observer.ObserverListener;
import com.lorbedex.ios11.control.center.main.observer.RotationObserver;
import com.lorbedex.ios11.control.center.main.observer.SettingsObserver;
import com.lorbedex.ios11.control.center.settings.Logger;
import com.lorbedex.ios11.control.center.settings.Preferences;
import com.lorbedex.ios11.control.center.system.AudioStatus;
import com.lorbedex.ios11.control.center.system.BrightnessController;

public class ControlView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, ObserverListener, MusicStateCallback, VerticalSeekBarListener {

	Vibrator vibrator;
	FlashActionView flashAction;
	private CameraActionView cameraAction;
	private ClockActionView clockAction;
	private CalculatorActionView calculatorAction;
	SilentActionView silentAction;
	RotateActionView rotateAction;
	AirplaneActionView airplaneAction;
	private SyncActionView syncAction;
	WifiActionView wifiAction;
	BluetoothActionView bluetoothAction;
	private AppCompatImageView brightnessIcon;
	private AppCompatImageView volumeIcon;
	VerticalSeekBar brightnessSeekBar;
	private VerticalSeekBar volumeSeekBar;
	private MusicPanelLayout musicPanel;
	private ConstraintLayoutAnimation mainLayout;
	private Animation slideLeftOutAnimation, slideRightOutAnimation, slideDownAnimation, fadeOutAnimation;

	/**
	 * Appearance mode, passed to mainLayout as its entrance type and used by animateOut to choose
	 * the exit. The default of 2 selects right-side slides for both.
	 */
	int mode = 2;

	BrightnessController brightnessController;
	private AudioStatus volumeController;

	/**
	 * Last brightness read from the controller or set through the seek bar; it is used to put the
	 * bar back when writing settings is not allowed.
	 */
	int brightnessLevel;
	private SystemDialogReceiver systemDialogReceiver;
	private SystemStateReceiver systemStateReceiver;
	private SettingsObserver[] settingsObservers;

	ActionListener listener;
	/**
	 * While true, animateOut starts no animation.
	 */
	boolean isAnimating = false;

	/**
	 * One listener shared by the four exit animations loaded in the constructor.
	 */
	private Animation.AnimationListener animationListener = new ControlViewAnimationListener(this);

	public ControlView(Context context, int mode) {
		super(context);
		this.mode = mode;
		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

		// Inflating with this view as root and attachToRoot set to true places the layout's views
		// inside this view, which the findViewById calls below rely on.
		LayoutInflater.from(getContext()).inflate(R.layout.control_layout, this, true);
		setBackgroundResource(R.drawable.default_background_temp);

		flashAction = findViewById(R.id.action_flash);
		flashAction.setOnClickListener(this);
		// Only camera, clock and calculator get a long-click listener, matching the cases handled
		// in onLongClick.
		cameraAction = findViewById(R.id.action_camera);
		cameraAction.setOnClickListener(this);
		cameraAction.setOnLongClickListener(this);
		clockAction = findViewById(R.id.action_clock);
		clockAction.setOnClickListener(this);
		clockAction.setOnLongClickListener(this);
		calculatorAction = findViewById(R.id.action_calculator);
		calculatorAction.setOnClickListener(this);
		calculatorAction.setOnLongClickListener(this);
		silentAction = findViewById(R.id.action_silent);
		silentAction.setOnClickListener(this);
		rotateAction = findViewById(R.id.action_rotate);
		rotateAction.setOnClickListener(this);
		airplaneAction = findViewById(R.id.airplane_action);
		airplaneAction.setOnClickListener(this);
		syncAction = findViewById(R.id.sync_action);
		syncAction.setOnClickListener(this);
		wifiAction = findViewById(R.id.wifi_action);
		wifiAction.setOnClickListener(this);
		bluetoothAction = findViewById(R.id.bluetooth_action);
		bluetoothAction.setOnClickListener(this);

		brightnessIcon = findViewById(R.id.icon_brightness);
		volumeIcon = findViewById(R.id.icon_volume);

		brightnessSeekBar = findViewById(R.id.seekbar_brightness);
		brightnessSeekBar.setListener(this);

		volumeSeekBar = findViewById(R.id.seekbar_volume);
		volumeSeekBar.setListener(this);

		musicPanel = findViewById(R.id.music_control_panel);
		musicPanel.setPanelListener(this);

		mainLayout = findViewById(R.id.main_layout_control);
		mainLayout.setAnimationType(mode);

		slideLeftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.control_view_slide_left_out);
		slideLeftOutAnimation.setAnimationListener(animationListener);
		slideRightOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.control_view_slide_right_out);
		slideRightOutAnimation.setAnimationListener(animationListener);

		slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.control_view_slide_down);
		slideDownAnimation.setAnimationListener(animationListener);

		fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_0);
		fadeOutAnimation.setAnimationListener(animationListener);

		// Registration happens in the constructor, so each ControlView must be paired with a call
		// to unregisterReceivers.
		registerReceivers();
	}

	/**
	 * Hides mainLayout at once, then fades this view to transparent over the given number of ms
	 * and reports the end of the fade to HideAnimatorListener. Because mainLayout is left GONE, a
	 * later show() replays its entrance.
	 */
	void hideAnimated(long duration) {
		mainLayout.setVisibility(GONE);

		ViewPropertyAnimator animator = animate().alpha(0f).setDuration(duration);
		animator.setListener(new HideAnimatorListener(this, animator)).start();
	}

	/**
	 * Method used to show brightness appropriate icon.
	 *
	 * @param level Current brightness level.
	 */
	final void setBrightnessIcon(int level) {
		Logger.log("set brightness:" + level);
		// Four bands select the icon. For example, 100 is below 130, so it gets ic_brightness_1,
		// and any value of 180 or more gets the full icon.
		if (level < 60) {
			brightnessIcon.setImageResource(R.drawable.ic_brightness_0);
		} else if (level < 130) {
			brightnessIcon.setImageResource(R.drawable.ic_brightness_1);
		} else if (level < 180) {
			brightnessIcon.setImageResource(R.drawable.ic_brightness_2);
		} else {
			brightnessIcon.setImageResource(R.drawable.ic_brightness);
		}
	}

	//just need on android 6.0 or later
	@SuppressLint("NewApi")
	private boolean canWriteSettings() {
		// Before Android 6.0 there is no runtime check, so true is returned without asking.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(getContext());
	}


	/**
	 * Method used to register all control managers and receivers.
	 */
	private void registerReceivers() {
		// The brightness and volume controllers are created here along with the receivers, so the
		// seek-bar handlers depend on this having run.
		brightnessController = new BrightnessController(getContext());
		volumeController = new AudioStatus(getContext());

		final IntentFilter systemDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		systemDialogReceiver = new SystemDialogReceiver(this);
		getContext().registerReceiver(systemDialogReceiver, systemDialogFilter);

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Both this action and the flash action below are plain strings, matched by their exact
		// text.
		intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
		intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		intentFilter.addAction("flash_state_changed_action");
		systemStateReceiver = new SystemStateReceiver(this);
		getContext().registerReceiver(systemStateReceiver, intentFilter);

		// Changes to brightness and rotation settings arrive through onSettingChanged.
		settingsObservers = new SettingsObserver[]{new BrightnessObserver(getContext()).setListener(this), new RotationObserver(getContext()).setListener(this)};
		for (SettingsObserver observer : settingsObservers) {
			observer.register();
		}
	}

	private void setVolumeIcon(int level) {
		Logger.log("set volume:" + level);
		if (volumeController != null) {
			// Uses the same 0 to 255 scale as the volume bar, with an extra mute icon below 20.
			if (level < 20) {
				volumeIcon.setImageResource(R.drawable.ic_volume_mute);
			} else if (level < 60) {
				volumeIcon.setImageResource(R.drawable.ic_volume_0);
			} else if (level < 130) {
				volumeIcon.setImageResource(R.drawable.ic_volume_1);
			} else if (level < 180) {
				volumeIcon.setImageResource(R.drawable.ic_volume_2);
			} else {
				volumeIcon.setImageResource(R.drawable.ic_volume);
			}
		}
	}

	final void syncVolume() {
		// Converts the music stream index to the bar's 0 to 255 scale. With maxVolume 15 and
		// volume 6, 6 × 17 = 102, which selects ic_volume_1.
		int vol = (int) ((volumeController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) * (255f / volumeController.maxVolume));
		setVolumeIcon(vol);
		volumeSeekBar.setProgress(vol);
	}

	/**
	 * Starts a 100 ms fade-out of the panel, then notifies the listener, if one is set, that an
	 * action was triggered.
	 */
	private void dismissWithDelay() {
		hideAnimated(100);
		if (listener != null) {
			listener.onTriggered();
		}
	}

	private void openWriteSettings() {
		try {
			// Opens the system screen where this package can be allowed to modify system settings.
			// NEW_TASK lets the screen start from a context that is not an Activity.
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getContext().getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} catch (Throwable t) {
			Toast.makeText(getContext(), R.string.application_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Method used to show a control window.
	 */
	public final void show() {
		// Alpha fades back to 1 over 400 ms, undoing the alpha of 0 left by hideAnimated or
		// onDetachedFromWindow.
		setVisibility(VISIBLE);
		animate().alpha(1f).setDuration(400).start();

		// Switching mainLayout from GONE to VISIBLE triggers its entrance animation, because
		// ConstraintLayoutAnimation animates only on an actual change.
		if(mainLayout != null && mainLayout.getVisibility() == GONE) {
			mainLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * Method used to set mode of control center appearance.
	 *
	 * @param newMode Mode to appear ( important for animations ).
	 */
	public final void setMode(int newMode) {
		mode = newMode;
		// Keeps the entrance animation consistent with the mode later used for the exit.
		mainLayout.setAnimationType(newMode);
	}

	@Override
	public final void onSettingChanged(SettingsObserver observer) {
		// Posting defers the observer's handling to this view's message queue on the UI thread.
		post(new ActionDispatchRunnable(this, observer));
	}

	@Override
	public final void onSeekStart(VerticalSeekBar seekbar) {
		switch (seekbar.getId()) {
			case R.id.seekbar_brightness: {
				if (brightnessController != null) {
					// Dragging the brightness bar turns automatic brightness off, so the manual
					// value is what gets applied.
					brightnessController.setAutoBrightness(false);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public final void onSeekProgressChanged(VerticalSeekBar seekbar, int progress, boolean fromUser) {
		switch (seekbar.getId()) {
			case R.id.seekbar_brightness: {
				if (canWriteSettings()) {
					// The level is stored for every change, but only a user drag updates the icon
					// and the system brightness.
					brightnessLevel = progress;
					if (volumeController != null) {
						if (fromUser) {
							setBrightnessIcon(brightnessLevel);
							brightnessController.setBrightness(brightnessLevel);
						}
					}
				} else {
					// Without permission, a user drag closes the panel, restores the bar and icon
					// to the last stored level, and opens the permission screen.
					if (fromUser) {
						dismissWithDelay();
						brightnessSeekBar.setProgress(brightnessLevel);
						setBrightnessIcon(brightnessLevel);
						openWriteSettings();
					}
				}
				break;
			}
			case R.id.seekbar_volume: {
				if (volumeController != null) {
					if (fromUser) {
						// Maps the 0 to 255 bar back to a stream index. With maxVolume 15 and
						// progress 200, 15 × 200 / 255 = 11.76, truncated to 11.
						int volume = (int) ((float) volumeController.maxVolume * progress / 255f);
						try {
							// Passing flags of 0 means no system volume UI or sound accompanies
							// the change.
							volumeController.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
						} catch (Throwable t) {
							t.getMessage();
						}
						setVolumeIcon(progress);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Method used to set action listener for control center actions.
	 *
	 * @param listener Listener instance.
	 */
	public final void setControlListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void refresh() {
		// Refresh closes the panel and notifies the listener, the same as other actions.
		dismissWithDelay();
	}

	/**
	 * Plays the exit animation on mainLayout; its end is reported to animationListener.
	 */
	public final void animateOut(int mode) {
		if (!isAnimating) {
			// 0: slide down, 1: slide out to the left, 2: slide out to the right, anything else: fade out
			switch(mode) {
				case 0:
					mainLayout.startAnimation(slideDownAnimation);
					break;
				case 1:
					mainLayout.startAnimation(slideLeftOutAnimation);
					break;
				case 2:
					mainLayout.startAnimation(slideRightOutAnimation);
					break;
				default:
					mainLayout.startAnimation(fadeOutAnimation);
					break;
			}
		}
	}

	/**
	 * Method used to unregister all receivers and observers.
	 */
	public final void unregisterReceivers() {
		// Each reference is set to null after unregistering, so a second call skips it instead of
		// unregistering it again.
		if (systemDialogReceiver != null) {
			getContext().unregisterReceiver(systemDialogReceiver);
			systemDialogReceiver = null;
		}

		if (systemStateReceiver != null) {
			getContext().unregisterReceiver(systemStateReceiver);
			systemStateReceiver = null;
		}

		if (settingsObservers != null) {
			for (SettingsObserver observer : settingsObservers) {
				observer.unregister();
			}
			settingsObservers = null;
		}
		musicPanel.unregisterReceivers();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			// dim the sync action while master sync is off
			if (SyncActionView.isMasterSyncEnabled()) {
				syncAction.setAlpha(1f);
			} else {
				syncAction.setAlpha(0.3f);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.logWithTag("popo", "ControlView dispatchKeyEvent:" + event.getAction());
		// Only the key-down of back starts the exit, so one press does not trigger it twice; the
		// event is still passed to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			animateOut(mode);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// Loads the bars and icons from the current brightness and music volume on attach. Any
			// failure is only printed, so attaching still completes.
			brightnessLevel = brightnessController.getBrightnessLevel();
			setBrightnessIcon(brightnessLevel);
			brightnessSeekBar.setProgress(brightnessLevel);
			syncVolume();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		// Starts a 200 ms fade to transparent as the view leaves the window; show() restores alpha
		// 1.
		animate().alpha(0f).setDuration(200).start();
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_camera:
				cameraAction.performAction();
				break;
			case R.id.action_clock:
				clockAction.performAction();
				break;
			case R.id.action_flash:
				// The current flash state is read statically from FlashlightManager and then
				// inverted.
				flashAction.setFlashOn(!FlashActionView.isFlashOn());
				break;
			case R.id.action_silent:
				NotificationManager manager = (NotificationManager) silentAction.silentController.context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Before Android 6.0, access is treated as granted without asking.
				boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || manager.isNotificationPolicyAccessGranted();

				if (granted) {
					silentAction.animateSilentChange(!silentAction.silentController.isSilent());
				} else {
					dismissWithDelay();
					try {
						Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
					} catch (Throwable t) {
						Toast.makeText(getContext(), R.string.application_not_found, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.action_rotate:
				if (canWriteSettings()) {
					rotateAction.animateToggle(rotateAction.isAutoRotateEnabled());
				} else {
					dismissWithDelay();
					openWriteSettings();
				}
				break;
			case R.id.airplane_action:
				// If toggling throws, the panel closes and the airplane mode settings screen opens
				// instead, with a toast if that screen cannot be started.
				try {
					airplaneAction.setAirplaneOn(!airplaneAction.isAirplaneOn());
				} catch (Throwable t) {
					dismissWithDelay();
					try {
						Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
					} catch (Throwable t2) {
						Toast.makeText(getContext(), R.string.application_not_found, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.sync_action:
				// Master sync is a global setting, read statically and then inverted.
				syncAction.setMasterSync(!SyncActionView.isMasterSyncEnabled());
				break;
			case R.id.action_calculator:
				calculatorAction.performAction();
				break;
			case R.id.wifi_action:
				wifiAction.setWifiEnabled(!wifiAction.wifiManager.isWifiEnabled());
				break;
			case R.id.bluetooth_action:
				bluetoothAction.setBluetoothOn(!bluetoothAction.isBluetoothOn());
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (Preferences.getInstance().isActionVibrator()) {
			// Vibration starts on a new thread, and the panel closes right away, before the chosen
			// settings screen opens.
			new Thread(new VibrateRunnable(this)).start();
		}
		dismissWithDelay();
		switch (v.getId()) {
			case R.id.action_clock:
				// Each long-pressable control opens ChooseAppSettings with its own ControlType;
				// for any other view the long press only closes the panel.
				ChooseAppSettings.start(getContext(), ControlType.CLOCK_TYPE);
				break;
			case R.id.action_camera:
				ChooseAppSettings.start(getContext(), ControlType.CAMERA_TYPE);
				break;
			case R.id.action_calculator:
				ChooseAppSettings.start(getContext(), ControlType.CALCULATOR_TYPE);
				break;
			default:
				break;
		}
		// The long press is consumed, so no click follows it.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.logWithTag("popo", "ControlView onTouchEvent:" + event.getAction());
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// An ACTION_UP delivered to this view plays the exit animation for the current
				// mode.
				animateOut(mode);
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}
}
