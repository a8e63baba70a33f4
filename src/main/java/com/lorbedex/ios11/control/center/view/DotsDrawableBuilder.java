/*
 * Builds a FourDotsDrawable from the colors in the google_colors array resource; setColors may
 * replace them and returns the builder for chaining.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorbedex.ios11.control.center.R;

public class DotsDrawableBuilder {
    private int[] colors;

    public DotsDrawableBuilder(Context context) {
        colors = context.getResources().getIntArray(R.array.google_colors);
    }

    public final Drawable build() {
        return new FourDotsDrawable(colors);
    }

    public final DotsDrawableBuilder setColors(int[] colors) {
        // Only arrays passed here are length-checked; FourDotsDrawable reads indexes 0 to 3, so
        // fewer than four colors would fail there.
        if (colors == null || colors.length < 4) {
            throw new IllegalArgumentException("Your color array must contains at least 4 values");
        } else {
            this.colors = colors;
            return this;
        }
    }
}
