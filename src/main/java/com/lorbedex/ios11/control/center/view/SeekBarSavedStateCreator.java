/*
 * Parcelable creator that rebuilds SeekBarSavedState from a parcel and allocates typed arrays of
 * it.
 */
package com.lorbedex.ios11.control.center.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SeekBarSavedStateCreator implements Parcelable.Creator {

    SeekBarSavedStateCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        return new SeekBarSavedState(parcel);
    }

    public final Object[] newArray(int size) {
        return new SeekBarSavedState[size];
    }
}
