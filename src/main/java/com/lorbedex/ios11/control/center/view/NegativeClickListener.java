/*
 * Click handler for the negative button: it passes its stored dialog listener and button constant
 * to handleButtonClick, which calls the listener if it is not null and then may dismiss.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    private CustomAlertDialog dialog;
    private DialogInterface.OnClickListener listener;
    /**
     * Button constant that setButton supplies and hands back to the listener unchanged.
     */
    private int which;

    NegativeClickListener(CustomAlertDialog dialog, DialogInterface.OnClickListener listener, int which) {
        this.dialog = dialog;
        this.listener = listener;
        this.which = which;
    }

    @Override
    public final void onClick(View v) {
        dialog.handleButtonClick(listener, which);
    }
}
