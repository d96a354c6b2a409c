/*
 * Describes a membership plan with its benefits, price, ordering position, creator and image, and
 * can be passed as a Parcelable. copyObject builds a second plan from the same field values.
 * writeToParcel and the protected Parcel constructor carry the fields in matching order, with the
 * benefits sent as a typed list.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserMembershipPlan
        extends BaseModel implements Parcelable{

    public String _id;
    public ArrayList<MembershipPlanBenefit> benefits;
    public long created;
    public String name;
    public Double amount;
    public String description;
    public int order;
    public String creatorId;
    public ProductOwner creator;
    public TribeImageModel image;

    public UserMembershipPlan(String _id, ArrayList<MembershipPlanBenefit> benefits, long created, String name, Double amount, String description, int order, String creatorId, ProductOwner creator, TribeImageModel image) {
        this._id = _id;
        this.benefits = benefits;
        this.created = created;
        this.name = name;
        this.amount = amount;
        this.description = description;
        this.order = order;
        this.creatorId = creatorId;
        this.creator = creator;
        this.image = image;
    }

    /**
     * This is a shallow copy: the new plan shares the same benefits list, creator and image
     * objects, so changing those through either plan affects both. Only reassigning a top-level
     * field stays independent.
     */
    public UserMembershipPlan copyObject() {
        return new UserMembershipPlan(_id, benefits, created, name, amount, description, order, creatorId, creator, image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        // writeTypedList writes the list size and then each benefit without class names, which is
        // why the reader rebuilds the list with MembershipPlanBenefit.CREATOR. A null list is
        // written as size -1 and reads back as null.
        dest.writeTypedList(this.benefits);
        dest.writeLong(this.created);
        dest.writeString(this.name);
        // amount is unboxed to a primitive double here and read back with readDouble, so the value
        // crosses the Parcel as a plain double.
        dest.writeDouble(this.amount);
        dest.writeString(this.description);
        dest.writeInt(this.order);
        dest.writeString(this.creatorId);
        dest.writeParcelable(this.creator, flags);
        dest.writeParcelable(this.image, flags);
    }

    protected UserMembershipPlan(Parcel in) {
        this._id = in.readString();
        this.benefits = in.createTypedArrayList(MembershipPlanBenefit.CREATOR);
        this.created = in.readLong();
        this.name = in.readString();
        this.amount = in.readDouble();
        this.description = in.readString();
        this.order = in.readInt();
        this.creatorId = in.readString();
        this.creator = in.readParcelable(ProductOwner.class.getClassLoader());
        this.image = in.readParcelable(TribeImageModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserMembershipPlan> CREATOR = new Parcelable.Creator<UserMembershipPlan>() {
        @Override
        public UserMembershipPlan createFromParcel(Parcel source) {
            return new UserMembershipPlan(source);
        }

        @Override
        public UserMembershipPlan[] newArray(int size) {
            return new UserMembershipPlan[size];
        }
    };
}
