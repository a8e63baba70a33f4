/*
 * Runs as a long-lived service that keeps two overlay windows: a thin handle (actionLayout) docked
 * to the bottom, left or right edge, and a full-screen ControlView shown when the handle is used.
 * Settings screens and other callers reach it only through startService intents, which
 * onStartCommand dispatches by extra. "is_show_action" shows, moves or removes the handle,
 * "is_show_control" opens or closes the panel, and the remaining extras update colour, size,
 * touch, lock-screen, vibration and notification settings, each also written to Preferences. The
 * overlay window type depends on the lock-screen setting, the overlay check and the SDK level, and
 * views are re-added whenever it changes.
 */
package com.lorbedex.ios11.control.center.main;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.common.helper.AppHelper;
import com.lorbedex.ios11.control.center.settings.Logger;
import com.lorbedex.ios11.control.center.settings.Preferences;
import com.lorbedex.ios11.control.center.view.ControlView;

public class ControlCenterService extends KeepAliveService implements View.OnTouchListener {
    private GestureDetectorCompat gestureDetector;
    /**
     * Layout of the handle window; set to null when the handle is removed, so the next show builds
     * it afresh.
     */
    private WindowManager.LayoutParams actionLayoutParams;

    LinearLayoutCompat actionLayout;
    /**
     * Handle position: 0 bottom, 1 left, 2 right, as read by updateLayoutParams.
     */
    int actionType;

    ControlView controlView;
    WindowManager.LayoutParams controlLayoutParams;

    WindowManager windowManager;
    private boolean lockScreenShow;

    boolean touchOpen;
    boolean vibratorEnabled;
    Vibrator vibrator;

    private LayoutInflater inflater;
    /**
     * Window type chosen by updateWindowType and copied into both layout params whenever a view is
     * added.
     */
    int windowType;

    private Handler handler;

    static final String TAG = ControlCenterService.class.getSimpleName();

    /**
     * Maps a size percentage to a length in dp over the range 60 to 150, using integer division.
     * For example, the default 45 gives 60 + 4050 / 100 = 100.
     */
    private static int calcActionSize(int percent) {
        return 60 + 90 * percent / 100;
    }

    /**
     * 改变颜色
     */
    private static void setDrawableColor(int color, Drawable drawable) {
        // mutate() gives the drawable its own state, so the colour does not spread to other
        // drawables made from the same resource. Drawable types other than the three checked are
        // left as they are.
        try {
            if(drawable instanceof ShapeDrawable) {
                ((ShapeDrawable)drawable.mutate()).getPaint().setColor(color);
            } else if(drawable instanceof GradientDrawable) {
                ((GradientDrawable)drawable.mutate()).setColor(color);
            } else if(drawable instanceof ColorDrawable) {
                ((ColorDrawable)drawable.mutate()).setColor(color);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the control view and its full-screen params only on the first call, starting hidden
     * and fully transparent; later calls reuse them. ControlCenterShowCallback receives the view's
     * control events.
     */
    static void addControlView(ControlCenterService service) {
        if (service.controlView == null) {
            service.controlView = new ControlView(service, service.actionType);
            service.controlView.setVisibility(View.GONE);
            service.controlView.setAlpha(0.0f);
            service.controlView.setControlListener(new ControlCenterShowCallback(service));
            service.controlLayoutParams = new WindowManager.LayoutParams();
            service.controlLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            service.controlLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            service.controlLayoutParams.format = PixelFormat.TRANSLUCENT;
            service.controlLayoutParams.type = service.windowType;
            service.controlLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            service.controlLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        // Adding is skipped while the view already has a parent, because adding an attached view
        // to the window manager fails.
        if (service.controlView != null && service.controlView.getParent() == null) {
            service.windowManager.addView(service.controlView, service.controlLayoutParams);
        }
    }

    /**
     * 广播改变的设置
     */
    private void sendSettingChanged(String key, boolean value) {
        // The intent action and its extra share the same key, and only receivers holding the named
        // permission get the broadcast. GlobalBroadcastReceiver reads both keys sent here.
        Intent intent = new Intent(key);
        intent.putExtra(key, value);
        this.sendBroadcast(intent, "com.lorbedex.ios11.control.center.spchange");
    }

    /**
     * 修改actionView的方向、动画等信息
     *
     * @param showActionType
     */
    private void updateLayoutParams(int showActionType) {
        // Sets the handle's size, gravity and animation style for a position. Vertical edges get a
        // 20 dp wide strip whose height is the computed size, and the bottom edge gets the
        // reverse. A value other than 0, 1 or 2 leaves the size untouched and falls back to right
        // gravity and the right-side animation.
        int actionSize = calcActionSize(Preferences.getInstance().getActionSizePercent());

        int style = R.style.ActionViewAnimationRight;
        if (showActionType == 2 || showActionType == 1) {
            actionLayoutParams.height = AppHelper.dpToPx(actionSize);
            actionLayoutParams.width = AppHelper.dpToPx(20.0F);
            if (showActionType == 2) {
                style = R.style.ActionViewAnimationRight;
            } else {
                style = R.style.ActionViewAnimationLeft;
            }
        } else if (showActionType == 0) {
            actionLayoutParams.height = AppHelper.dpToPx(20.0F);
            actionLayoutParams.width = AppHelper.dpToPx(actionSize);
            style = R.style.ActionViewAnimationBottom;
        }

        int gravity = 0;
        switch (showActionType) {
            case 0: {
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            }
            case 1: {
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            }
            default: {
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
        }
        actionLayoutParams.gravity = gravity;
        actionLayoutParams.windowAnimations = style;
    }

    /**
     * 加载ActionView的背景，根据方向改变背景
     *
     * @param actionType
     */
    private void inflateActionView(int actionType) {
        // 各方向的布局资源id连续排列
        if (actionLayout == null) {
            actionLayout = new LinearLayoutCompat(this);

            // The handle's layout is chosen by adding the position to the bottom layout id, so 0,
            // 1 and 2 each select their own layout.
            inflater.inflate(R.layout.action_view_bottom + actionType, actionLayout, true);
            actionLayout.setOnTouchListener(this);
        } else {
            // On a position change, the old content is cleared before inflating, and the control
            // view is told the new mode.
            actionLayout.removeAllViews();
            inflater.inflate(R.layout.action_view_bottom + actionType, actionLayout, true);
            if (controlView != null) {
                controlView.setMode(actionType);
            }
        }
        int actionColor = Preferences.getInstance().getActionColor();
        // The colour is applied to the background of the first inflated child, so each layout is
        // expected to place its coloured view first.
        setDrawableColor(actionColor, actionLayout.getChildAt(0).getBackground());
    }

    private void updateWindowType() {
        // The system error type is used only when lock-screen display is on and the helper check
        // passes; otherwise the type depends on SDK version and the second helper check.
        if (!lockScreenShow || !AppHelper.canDrawOverlays(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !AppHelper.isMiui()) {
                    this.windowType = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    this.windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            } else {
                this.windowType = WindowManager.LayoutParams.TYPE_PHONE;
            }
            Logger.logWithTag("popo", "init window type:" + windowType);
        } else {
            this.windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            Logger.logWithTag("popo", "init window type:" + windowType);
        }
    }

    /**
     * A window's type cannot be changed while it is attached, so after the type is recomputed both
     * views are removed and added back with it. Nothing happens when the handle is not attached.
     */
    private void showActionView() {
        updateWindowType();
        if (isActionViewAttached() && actionLayoutParams != null) {
            actionLayoutParams.type = windowType;
            removeActionView();
            windowManager.addView(actionLayout, actionLayoutParams);

            if (isControlViewAttached() && controlLayoutParams != null) {
                removeControlView();
                controlLayoutParams.type = windowType;
                windowManager.addView(controlView, controlLayoutParams);
            }
        }
    }

    private void removeActionView() {
        if (isActionViewAttached()) {
            windowManager.removeView(actionLayout);
        }
    }

    private boolean isActionViewAttached() {
        return actionLayout != null && actionLayout.getParent() != null;
    }

    private boolean isControlViewAttached() {
        return controlView != null && controlView.getParent() != null;
    }

    private void removeControlView() {
        if (isControlViewAttached()) {
            windowManager.removeView(controlView);
        }
    }

    /**
     * 隐藏action，显示control
     */
    public final void hideActionView() {
        // The handle fades out over 150 ms, and ControlCenterAnimatorListener handles the end of
        // the animation. The panel is shown only when it is currently gone.
        if (isActionViewAttached()) {
            actionLayout.animate().alpha(0.0f).setDuration(150L).setListener(new ControlCenterAnimatorListener(this)).start();
        }

        if (isControlViewAttached() && controlView.getVisibility() == View.GONE) {
            controlView.show();
        }

    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        inflater = LayoutInflater.from(this);
        gestureDetector = new GestureDetectorCompat(this, new ControlCenterGestureListener(this));

        // These values are cached from Preferences at creation; onStartCommand keeps the fields
        // and Preferences in step when they change.
        touchOpen = Preferences.getInstance().isActionTouchOpen();
        lockScreenShow = Preferences.getInstance().isActionLockScreenOn();
        vibratorEnabled = Preferences.getInstance().isActionVibrator();
        handler = new Handler();
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        // The window type must be known before any view is added, which happens later in
        // onStartCommand.
        updateWindowType();
        startKeepAlive();
    }

    public void onDestroy() {
        super.onDestroy();
        // Both views are taken off the window manager and the control view's receivers are
        // unregistered, so neither outlives the service.
        removeActionView();
        removeControlView();
        if (controlView != null) {
            controlView.unregisterReceivers();
        }

    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // If lock-screen display is on but the overlay check now fails, the setting is switched
        // off and stored, the views are re-added with the new window type, and the change is
        // broadcast so the default shared preferences are updated too.
        if (lockScreenShow && !AppHelper.canDrawOverlays(this)) {
            lockScreenShow = false;
            Preferences.getInstance().setActionLockScreenOn(lockScreenShow);
            showActionView();

            sendSettingChanged("sp_lock_screen_change", false);
        }

        Logger.logWithTag(TAG, "process:" + android.os.Process.myPid() + " service:" + this);
        boolean status = false;
        // An intent without "is_show_action" carries a single command. A null intent, or one with
        // that extra, goes to the show/hide branch below.
        if (intent != null && !intent.hasExtra("is_show_action")) {
            if (intent.hasExtra("is_show_control")) {
                status = intent.getBooleanExtra("is_show_control", false);
                int visibility = status ? View.VISIBLE : View.GONE;
                // Acts only when the panel's visibility differs from the requested one, so
                // repeating a request does nothing.
                if (controlView != null && controlView.getVisibility() != visibility) {
                    if (status) {
                        hideActionView();
                    } else {
                        controlView.animateOut(-1);
                    }
                }
            } else {
                if (intent.hasExtra("update_action_color")) {
                    int actionColor = intent.getIntExtra("update_action_color", -1840074397);
                    Preferences.getInstance().setActionColor(actionColor);
                    if (isActionViewAttached()) {
                        setDrawableColor(actionColor, actionLayout.getChildAt(0).getBackground());
                    }
                } else if (intent.hasExtra("update_action_percent")) {
                    int percent = intent.getIntExtra("update_action_percent", 45);
                    Preferences.getInstance().setActionSizePercent(percent);
                    if (isActionViewAttached()) {
                        int actionSize = calcActionSize(percent);
                        if (actionType == 2 || actionType == 1) {
                            actionLayoutParams.height = AppHelper.dpToPx(actionSize);
                        } else if (actionType == 0) {
                            actionLayoutParams.width = AppHelper.dpToPx(actionSize);
                        }
                        windowManager.updateViewLayout(actionLayout, actionLayoutParams);
                    }
                } else if (intent.hasExtra("is_touch_open")) {
                    touchOpen = intent.getBooleanExtra("is_touch_open", false);
                    Preferences.getInstance().setActionTouchOpen(touchOpen);
                } else if (intent.hasExtra("is_lock_screen_show")) {
                    lockScreenShow = intent.getBooleanExtra("is_lock_screen_show", false);
                    Preferences.getInstance().setActionLockScreenOn(lockScreenShow);
                    // Changing lock-screen display changes the window type, so the views are
                    // re-added.
                    showActionView();
                } else if (intent.hasExtra("is_vibrator")) {
                    vibratorEnabled = intent.getBooleanExtra("is_vibrator", true);
                    Preferences.getInstance().setActionVibrator(vibratorEnabled);
                    Logger.logWithTag("popo", "change vibrator:" + vibratorEnabled);
                } else if (intent.hasExtra("is_show_notification")) {
                    boolean isShowNotification = intent.getBooleanExtra("is_show_notification", true);
                    Preferences.getInstance().setActionShowNotification(isShowNotification);
                    // The notification is shown only while the handle is on and the option is
                    // enabled; otherwise it is hidden.
                    if (Preferences.getInstance().getStatus() && isShowNotification) {
                        this.showNotification();
                    } else {
                        this.hideNotification();
                    }
                }
            }
        } else {
            // The handle is shown when the system restarts the service with a null intent and the
            // stored status is on, or when "is_show_action" is true; any other case stops it. A
            // null intent takes its position from Preferences, while an explicit intent defaults
            // to 2 (right).
            if (intent == null && Preferences.getInstance().getStatus() || intent != null && intent.getBooleanExtra("is_show_action", false)) {
                int showActionType;

                if (intent != null) {
                    showActionType = intent.getIntExtra("show_action_type", 2);
                } else {
                    showActionType = Preferences.getInstance().getActionType();
                }

                // For an attached handle, only a different position does anything. The params are
                // updated first, then the content is re-inflated for the new side.
                if (isActionViewAttached()) {
                    if (actionType != showActionType) {
                        actionType = showActionType;
                        Preferences.getInstance().setActionType(showActionType);
                        updateLayoutParams(showActionType);
                        windowManager.updateViewLayout(actionLayout, actionLayoutParams);
                        inflateActionView(showActionType);
                    }
                } else {
                    // The params exist only after the first show since the last stop, so they are
                    // created here once. They take the chosen position, the current window type,
                    // and flags that keep the handle from taking focus or blocking touches outside
                    // it.
                    if (actionLayoutParams == null) {
                        actionType = showActionType;
                        Preferences.getInstance().setActionType(showActionType);
                        actionLayoutParams = new WindowManager.LayoutParams();
                        actionLayoutParams.format = PixelFormat.TRANSLUCENT;
                        updateLayoutParams(showActionType);
                        actionLayoutParams.type = windowType;
                        actionLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                        inflateActionView(showActionType);
                    }

                    if (actionLayout != null) {
                        if (actionLayout.getParent() == null) {
                            windowManager.addView(actionLayout, actionLayoutParams);
                        }
                    }

                    if (!isControlViewAttached()) {
                        // Posting defers ControlCenterRunnable to a later pass of the main loop
                        // instead of running it inside this call.
                        handler.post(new ControlCenterRunnable(this));
                    }
                }

                this.showNotification();
                Preferences.getInstance().setStatus(true);
            } else {
                // Stopping clears the params so the next show rebuilds them, and stores the status
                // as off.
                this.removeActionView();
                actionLayoutParams = null;
                this.hideNotification();
                Preferences.getInstance().setStatus(false);
                // On SDK levels above N the stop is also broadcast, and GlobalBroadcastReceiver
                // turns it into a stored status of false.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    sendSettingChanged("action_stop_service", true);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Touches on the handle go to the gesture detector, whose result decides whether the event is
     * consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        Logger.logWithTag(TAG, "action view onTouch:" + event.getAction());
        return gestureDetector.onTouchEvent(event);
    }
}
