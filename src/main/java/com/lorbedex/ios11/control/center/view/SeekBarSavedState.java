/*
 * Carries a seek bar's progress through saved instance state, written after the parent state and
 * read back in the same order.
 */
package com.lorbedex.ios11.control.center.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

final class SeekBarSavedState extends View.BaseSavedState {

    /**
     * Parcelable needs this static CREATOR to rebuild the state when it is restored.
     */
    public static final Creator CREATOR = new SeekBarSavedStateCreator();
    int progress;

    SeekBarSavedState(Parcel parcel) {
        super(parcel);
        // Must match the write order below.
        progress = parcel.readInt();
    }

    /**
     * Used when saving: wraps the parent view's state, and progress is set by the caller.
     */
    SeekBarSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(progress);
    }
}
