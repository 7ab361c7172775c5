package org.symebex.android.logic.imc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * createFromParcel passes the whole Parcel to the RemediationInstruction constructor. That
 * constructor must read fields in the same order writeToParcel wrote them.
 */
final class RemediationInstructionCreator implements Parcelable.Creator<RemediationInstruction> {

    /**
     * Create a new instance of the Parcelable class, instantiating it
     * from the given Parcel whose data had previously been written by
     * {@link android.os.Parcelable#writeToParcel Parcelable.writeToParcel()}.
     *
     * @param source The Parcel to read the object's data from.
     * @return Returns a new instance of the Parcelable class.
     */
    @Override
    public RemediationInstruction createFromParcel (final Parcel source) {
        return new RemediationInstruction (source);
    }

    /**
     * Create a new array of the Parcelable class.
     *
     * @param size Size of the array.
     * @return Returns an array of the Parcelable class, with every entry
     * initialized to null.
     */
    @Override
    public RemediationInstruction[] newArray(int size) {
        return new RemediationInstruction[size];
    }
}
