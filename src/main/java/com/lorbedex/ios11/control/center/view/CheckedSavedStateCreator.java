package com.lorbedex.ios11.control.center.view;

import android.os.Parcel;
import android.os.Parcelable;

final class CheckedSavedStateCreator implements Parcelable.Creator {

    CheckedSavedStateCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        // The byte argument only selects the constructor and is ignored.
        return new CheckedSavedState(parcel, (byte) 0);
    }

    public final Object[] newArray(int i) {
        return new CheckedSavedState[i];
    }
}
