/*
 * Plays an entrance animation whenever this layout becomes visible, and disables the layout while
 * it is hidden. Every animation is loaded once at construction and reports to this view, which
 * clears the running animation when any of them ends. Turning visible starts a fade-in and then
 * one of three overshooting slides, chosen by the animation type that ControlView sets from its
 * mode. Touch events go to a gesture detector built on ConstraintLayoutGestureListener before
 * normal handling.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import com.lorbedex.ios11.control.center.R;

public class ConstraintLayoutAnimation extends ConstraintLayout implements Animation.AnimationListener {

	/**
	 * Defaults to 2, which reaches the default branch in setVisibility and slides in from the
	 * right.
	 */
	private int animationType = 2;
	private Animation slideLeftInAnimation, slideRightInAnimation, slideUpAnimation, fadeOutAnimation, fadeInAnimation;
	private GestureDetector gestureDetector;


	public ConstraintLayoutAnimation(Context context) {
		super(context);
		initAnimations(context);
	}

	public ConstraintLayoutAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations(context);
	}

	public ConstraintLayoutAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAnimations(context);
	}

	/**
	 * Every constructor calls this, so the animations and gesture detector exist before any
	 * visibility change or touch. The three slides share one OvershootInterpolator with tension 1,
	 * so they pass their end point slightly and then settle back.
	 */
	private void initAnimations(Context context) {
		slideLeftInAnimation = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_left_in);
		slideRightInAnimation = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_right_in);
		slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_up);
		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_0);

		OvershootInterpolator interpolator = new OvershootInterpolator(1f);
		slideLeftInAnimation.setInterpolator(interpolator);
		slideRightInAnimation.setInterpolator(interpolator);
		slideUpAnimation.setInterpolator(interpolator);

		// This view listens to each animation so that onAnimationEnd can clear it.
		slideLeftInAnimation.setAnimationListener(this);
		slideRightInAnimation.setAnimationListener(this);
		slideUpAnimation.setAnimationListener(this);

		fadeInAnimation.setAnimationListener(this);

		fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_0);
		fadeOutAnimation.setAnimationListener(this);

		gestureDetector = new GestureDetector(context, new ConstraintLayoutGestureListener(this));
	}

	/**
	 * Takes effect at the next change to VISIBLE and does not affect an animation that is already
	 * running.
	 */
	public final void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Removes the finished animation from this view, whichever of the loaded animations it
		// was.
		clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A null event skips the detector, but the superclass still receives it and its result is
		// returned.
		if (event != null) {
			gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setVisibility(int visibility) {
		// Setting the same visibility again does nothing, so a second call with VISIBLE does not
		// replay the entrance.
		if(getVisibility() != visibility) {
			super.setVisibility(visibility);
			if (visibility == VISIBLE) {
				// Enabled state follows visibility, so a hidden layout is always marked disabled.
				this.setEnabled(true);

				// The slide below starts immediately afterwards on the same view, and that second
				// startAnimation call takes over from the fade-in as the view's current animation.
				startAnimation(fadeInAnimation);

				// 1: slide in from the left, 0: slide up, anything else: slide in from the right
				switch(animationType) {
					case 1:
						startAnimation(slideLeftInAnimation);
						break;
					case 0:
						startAnimation(slideUpAnimation);
						break;
					default:
						startAnimation(slideRightInAnimation);
						break;
				}
			} else {
				this.setEnabled(false);
			}
		}
	}
}
