/*
 * Switches the flashlight through FlashlightManager.setOn on an AsyncTask worker thread, using the
 * first Boolean passed to execute; the constructor argument is not stored.
 */
package com.lorbedex.ios11.control.center.view;

import android.os.AsyncTask;

import com.lorbedex.ios11.control.center.system.flashlight.FlashlightManager;

/**
 * Flash launch task.
 */
public final class FlashTask extends AsyncTask<Boolean, Integer, Void> {

    /**
     * Constructor.
     *
     * @param flashActionView {@link com.lorbedex.ios11.control.center.view.FlashActionView} instance.
     */
    public FlashTask(final FlashActionView flashActionView) {
    }

    @Override
    protected final Void doInBackground(final Boolean... params) {
        // At least one argument is required; true turns the light on.
        FlashlightManager.setOn(params[0]);
        return null;
    }
}
