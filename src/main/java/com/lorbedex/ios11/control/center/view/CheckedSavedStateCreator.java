/*
 * Parcelable creator that rebuilds CheckedSavedState from a parcel and makes typed arrays of it;
 * CheckedSavedState.CREATOR holds the instance.
 */
package com.lorbedex.ios11.control.center.view;

import android.os.Parcel;
import android.os.Parcelable;

final class CheckedSavedStateCreator implements Parcelable.Creator {

    CheckedSavedStateCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        return new CheckedSavedState(parcel);
    }

    public final Object[] newArray(int size) {
        return new CheckedSavedState[size];
    }
}
