/*
 * One benefit of a membership plan: an integer type, a title and an enabled flag. Type lists four
 * known values, 1 to 4, but the field is a plain int and accepts any number. The Parcel order is
 * type, title, then enabled as one byte.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MembershipPlanBenefit implements Parcelable {

    /**
     * Constants kept as ints so they compare directly with the int stored in type.
     */
    public static final class Type {

        public static final int GROUP_CHAT = 1;

        public static final int PRIVATE_CHAT = 2;

        public static final int VIDEO_CALL = 3;

        public static final int VOICE_CALL = 4;
    }

    public int type;

    public String title;

    public boolean enabled;

    public MembershipPlanBenefit(int type, String title, boolean enabled) {
        this.type = type;
        this.title = title;
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.title);
        // Writes true as byte 1 and false as 0; reading treats any nonzero byte as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    protected MembershipPlanBenefit(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.enabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MembershipPlanBenefit> CREATOR = new Parcelable.Creator<MembershipPlanBenefit>() {
        @Override
        public MembershipPlanBenefit createFromParcel(Parcel source) {
            return new MembershipPlanBenefit(source);
        }

        @Override
        public MembershipPlanBenefit[] newArray(int size) {
            return new MembershipPlanBenefit[size];
        }
    };
}
