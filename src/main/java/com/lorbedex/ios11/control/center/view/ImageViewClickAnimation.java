/*
 * Base image button that grows while pressed and shrinks back on release, with the pressed scale
 * read from the animationValue attribute. Every touch also goes to a gesture detector built on
 * SwipeGestureListener. Fade-in and fade-out animations are loaded for subclasses, and the
 * fade-out reports to ClickAnimationListener. Static helpers launch an app by package name, or a
 * fallback system intent when no name is given, and then start ControlCenterService with
 * is_show_control set to false.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.main.ControlCenterService;
import com.lorbedex.ios11.control.center.settings.Logger;

public class ImageViewClickAnimation extends AppCompatImageView {

	/**
	 * Pressed scale, defaulting to 1.1 and replaced by the animationValue attribute when that
	 * attribute is set.
	 */
	private float scaleFactor = 1.1f;
	protected Animation fadeOutAnimation, fadeInAnimation;
	protected Context appContext;
	protected boolean pressed = false;
	private GestureDetector gestureDetector;

	public ImageViewClickAnimation(Context context) {
		super(context);
		initAnimations(context, null);
	}

	public ImageViewClickAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations(context, attrs);
	}

	public ImageViewClickAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAnimations(context, attrs);
	}

	protected static void startControlCenterService(Context context) {
		Intent intent = new Intent(context, ControlCenterService.class);
		intent.putExtra("is_show_control", false);
		context.startService(intent);
	}

	private void initAnimations(Context context, AttributeSet attrs) {
		// With a null AttributeSet, as from the one-argument constructor, the attribute is absent
		// and getFloat returns the 1.1 default. The TypedArray is recycled once the value has been
		// read.
		TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{R.attr.animationValue});
		scaleFactor = attributes.getFloat(0, 1.1f);
		attributes.recycle();

		// Stores the context passed in, which subclasses and the animation loading below use.
		appContext = context;
		gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
		fadeOutAnimation = AnimationUtils.loadAnimation(appContext, R.anim.fade_out);
		fadeInAnimation = AnimationUtils.loadAnimation(appContext, R.anim.fade_in);
		fadeOutAnimation.setAnimationListener(new ClickAnimationListener(this));
	}

	protected static void launchApp(Context context, String packName) {
		try {
			// getLaunchIntentForPackage returns null for a package with no launch entry, so the
			// following call throws and the catch shows a toast.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch(Exception e) {
			Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Launches the saved app, or the system's own one when none is saved, then closes the panel.
	 */
	protected static void launchSavedApp(Context context, String packName, Intent systemApp) {
		if (TextUtils.isEmpty(packName)) {
			try {
				systemApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(systemApp);
			} catch (Exception e) {
				Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
			}
		} else {
			launchApp(context, packName);
		}
		// The service is started whether or not the launch succeeded.
		startControlCenterService(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event != null) {
			Logger.log("ImageViewClickAnimation view:" + event.getAction());
			gestureDetector.onTouchEvent(event);
			// DOWN, MOVE, UP and CANCEL are consumed after the superclass has handled them, so
			// this view receives the whole gesture; other actions return the superclass result.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					animate().scaleX(scaleFactor).scaleY(scaleFactor).setDuration(150);
					super.onTouchEvent(event);
					return true;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					animate().scaleX(1f).scaleY(1f).setDuration(150);
					super.onTouchEvent(event);
					return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
