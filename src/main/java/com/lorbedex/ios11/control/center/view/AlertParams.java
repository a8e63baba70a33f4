/*
 * Holds the values a dialog builder gathers: the context and theme are fixed when the object is
 * made, and the texts, listeners and two cancel flags are filled in later, with both flags false
 * until set.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * What CustomAlertDialogBuilder collects before create() builds the dialog.
 */
final class AlertParams {
    final Context context;
    final int themeResId;
    CharSequence title;
    CharSequence message;
    CharSequence positiveButtonText;
    DialogInterface.OnClickListener positiveButtonListener;
    CharSequence negativeButtonText;
    DialogInterface.OnClickListener negativeButtonListener;
    boolean cancelable;
    boolean canceledOnTouchOutside;

    AlertParams(Context context, int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }
}
