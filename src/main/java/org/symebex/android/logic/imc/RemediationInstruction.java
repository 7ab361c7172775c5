package org.symebex.android.logic.imc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One instruction the VPN gateway sends with a remediation state. The Parcel constructor reads the
 * fields in the order writeToParcel writes them.
 */
public final class RemediationInstruction implements Parcelable {
    public static final Parcelable.Creator<RemediationInstruction> CREATOR = new RemediationInstructionCreator();

    private final String title;
    private final String description;

    RemediationInstruction(final Parcel source) {
        this.title = source.readString();
        this.description = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
    }
}
