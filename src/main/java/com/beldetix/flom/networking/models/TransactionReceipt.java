/*
 * Describes a transfer between two users: both users, their account strings and names, an amount
 * and a description. generate fills every field in one call and copies the two users' names into
 * fromName and toName. writeToParcel and the protected Parcel constructor carry the same fields in
 * the same order.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TransactionReceipt implements Parcelable, Serializable {

    public String name;
    public String description;
    public UserModel toUser;
    public UserModel fromUser;
    public String toAccount;
    public String fromAccount;
    public String toName;
    public String fromName;
    public String amount;

    public TransactionReceipt(){

    }

    /**
     * fromUser and toUser must be non-null because their name fields are read here. The names are
     * copied at call time, so a later change to a user's name does not update fromName or toName.
     */
    public static TransactionReceipt generate(String name,String description, UserModel toUser,UserModel fromUser,String toAccount,String fromAccount,String amount){
        TransactionReceipt transactionReceipt = new TransactionReceipt();
        transactionReceipt.name = name;
        transactionReceipt.description = description;
        transactionReceipt.fromAccount = fromAccount;
        transactionReceipt.fromName = fromUser.name;
        transactionReceipt.toName = toUser.name;
        transactionReceipt.toAccount = toAccount;
        transactionReceipt.amount = amount;
        transactionReceipt.toUser = toUser;
        transactionReceipt.fromUser = fromUser;
        return transactionReceipt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.fromAccount);
        dest.writeString(this.fromName);
        dest.writeString(this.toAccount);
        dest.writeString(this.toName);
        dest.writeString(this.amount);
        // writeValue records a type tag before each user so that readValue can rebuild the object
        // by the mechanism the tag names; a null user round-trips as null.
        dest.writeValue(this.fromUser);
        dest.writeValue(this.toUser);
    }

    protected TransactionReceipt(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.fromAccount = in.readString();
        this.fromName = in.readString();
        this.toAccount = in.readString();
        this.toName = in.readString();
        this.amount = in.readString();
        // The users are read after all the strings, fromUser first and then toUser, which matches
        // the write order; the cast assumes each stored value is a UserModel.
        this.fromUser = (UserModel) in.readValue(UserModel.class.getClassLoader());
        this.toUser = (UserModel) in.readValue(UserModel.class.getClassLoader());
    }

    public static final Creator<TransactionReceipt> CREATOR = new Creator<TransactionReceipt>() {
        @Override
        public TransactionReceipt createFromParcel(Parcel source) {
            return new TransactionReceipt(source);
        }

        @Override
        public TransactionReceipt[] newArray(int size) {
            return new TransactionReceipt[size];
        }
    };
}
