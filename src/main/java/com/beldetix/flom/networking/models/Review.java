/*
 * Moves a review between components as a Parcelable. It writes the scalar fields, the typed file
 * list and the two nested parcelables in one fixed order, and the Parcel constructor reads them
 * back in that order. owner and blessPacket may be null, which writeParcelable and readParcelable
 * carry through.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.discover.models.ProductFileModel;

import java.util.List;

/**
 * A product review: who wrote it (owner), when, its rating, comment and media. type is the row
 * type the review list shows it with; a super bless review carries its blessPacket.
 */
public class Review implements Parcelable {

    public String _id;
    public int type;
    public long created;
    public float rate;
    public String comment;
    public List<ProductFileModel> files;
    public ProductOwner owner;
    public BlessPacket blessPacket;

    public Review() {
    }

    /**
     * Reads must match writeToParcel one for one. Swapping created and rate, for example, would
     * read a long where a float was written and corrupt every later value.
     */
    protected Review(Parcel in) {
        _id = in.readString();
        type = in.readInt();
        created = in.readLong();
        rate = in.readFloat();
        comment = in.readString();
        files = in.createTypedArrayList(ProductFileModel.CREATOR);
        // Each nested object is read with its own class's loader so the Parcel can create
        // ProductOwner and BlessPacket.
        owner = in.readParcelable(ProductOwner.class.getClassLoader());
        blessPacket = in.readParcelable(BlessPacket.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeInt(type);
        dest.writeLong(created);
        dest.writeFloat(rate);
        dest.writeString(comment);
        // Written as a typed list and rebuilt by createTypedArrayList with
        // ProductFileModel.CREATOR.
        dest.writeTypedList(files);
        dest.writeParcelable(owner, flags);
        dest.writeParcelable(blessPacket, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel source) {
            return new Review(source);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };
}
