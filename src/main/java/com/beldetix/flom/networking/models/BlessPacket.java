/*
 * Carries one packet's identifiers, amount, emoji file name, link and title as a Parcelable.
 * writeToParcel and the Parcel constructor handle all seven fields in the same order, with amount
 * as a long between product_id and emojiFileName. A new field must go at the same position in both
 * methods.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BlessPacket implements Parcelable {
    public String id;
    public String user_id;

    public String product_id;
    public long amount;
    public String emojiFileName;
    public String link;
    public String title;

    /**
     * Leaves every string null and amount 0 so fields can be filled in afterwards.
     */
    public BlessPacket() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.user_id);
        dest.writeString(this.product_id);
        dest.writeLong(this.amount);
        dest.writeString(this.emojiFileName);
        dest.writeString(this.link);
        dest.writeString(this.title);
    }

    /**
     * CREATOR calls this constructor; reading even one value out of order would shift every later
     * field.
     */
    protected BlessPacket(Parcel in) {
        this.id = in.readString();
        this.user_id = in.readString();
        this.product_id = in.readString();
        this.amount = in.readLong();
        this.emojiFileName = in.readString();
        this.link = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<BlessPacket> CREATOR = new Parcelable.Creator<BlessPacket>() {
        @Override
        public BlessPacket createFromParcel(Parcel source) {
            return new BlessPacket(source);
        }

        @Override
        public BlessPacket[] newArray(int size) {
            return new BlessPacket[size];
        }
    };
}
