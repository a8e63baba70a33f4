/*
 * Indeterminate progress bar whose spinner is a DotsDrawableBuilder drawable colored from an
 * integer array resource. The shorter constructors chain to the three-argument one with the
 * platform progressBarStyle, and the drawable is not built in the layout editor's edit mode.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorbedex.ios11.control.center.R;

@SuppressWarnings("unused")
public class GoogleProgressBar extends ProgressBar {

	public GoogleProgressBar(Context context) {
		this(context, null);
	}

	public GoogleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyle);
	}

	public GoogleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode()) {
			final Drawable dotsDrawable = new DotsDrawableBuilder(context)
					.setColors(getResources().getIntArray(R.array.google_colors))
					.build();
			setIndeterminateDrawable(dotsDrawable);
		}
	}
}
