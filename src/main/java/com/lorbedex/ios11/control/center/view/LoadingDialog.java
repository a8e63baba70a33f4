package com.lorbedex.ios11.control.center.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A plain dialog that shows only the dots progress bar while a list loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new GoogleProgressBar(context));
    }
}
