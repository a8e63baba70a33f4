/*
 * Saved view state that carries one checked flag, written as a single byte after the superclass
 * state.
 */
package com.lorbedex.ios11.control.center.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

final class CheckedSavedState extends View.BaseSavedState {

    public static final Creator CREATOR = new CheckedSavedStateCreator();
    boolean checked;

    CheckedSavedState(Parcel parcel) {
        super(parcel);
        // Must read in the same order the fields were written; any positive byte counts as true.
        checked = parcel.readByte() > 0;
    }

    CheckedSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeByte((byte) (!checked ? 0 : 1));
    }

}
