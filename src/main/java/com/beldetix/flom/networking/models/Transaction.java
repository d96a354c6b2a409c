/*
 * Holds one payment record with its parties, product, airtime details and callback results, and
 * lets it move between Android components as a Parcelable or through Java serialization.
 * writeToParcel flattens the fields into a Parcel, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in the same order, so the two sequences must stay aligned field
 * for field.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Transaction implements Parcelable,Serializable{

    public String _id;
    public String customerMsisdn;
    public String customerEmail;
    public String amount;
    public String merchantCode;
    public long created;
    public String operationId;
    public String senderId;
    public String receiverId;
    public String roomID;
    public String productId;
    public Product product;
    public AirtimeAPIResponse airtimeAPIResponse;
    public int paymentType;
    public boolean completed;
    public String airtimeOperationId;
    public TransactionCallbackResponse callbackResponse;
    public TransactionCallbackResponse airtimeCallbackResponse;
    public TransactionUser sender;
    public TransactionUser receiver;
    public String description;
    public String dataProductName;

    /**
     * Leaves every field at null, 0 or false; values are then set by direct assignment to the
     * public fields.
     */
    public Transaction(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.customerMsisdn);
        dest.writeString(this.customerEmail);
        dest.writeString(this.amount);
        dest.writeString(this.merchantCode);
        dest.writeLong(this.created);
        dest.writeString(this.operationId);
        dest.writeString(this.senderId);
        dest.writeString(this.receiverId);
        dest.writeString(this.roomID);
        dest.writeString(this.productId);
        // Nested Parcelables reuse the caller's flags, and a null reference is written as a null
        // marker that reads back as null.
        dest.writeParcelable(this.product, flags);
        // airtimeAPIResponse is sent with Java serialization rather than parceled, which matches
        // the readSerializable cast on the reading side.
        dest.writeSerializable(this.airtimeAPIResponse);
        dest.writeInt(this.paymentType);
        // completed is stored as a byte, 1 for true and 0 for false; the reader maps any non-zero
        // byte back to true.
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeString(this.airtimeOperationId);
        dest.writeParcelable(this.callbackResponse, flags);
        dest.writeParcelable(this.airtimeCallbackResponse, flags);
        dest.writeParcelable(this.sender, flags);
        dest.writeParcelable(this.receiver, flags);
        dest.writeString(this.description);
        dest.writeString(this.dataProductName);
    }

    protected Transaction(Parcel in) {
        this._id = in.readString();
        this.customerMsisdn = in.readString();
        this.customerEmail = in.readString();
        this.amount = in.readString();
        this.merchantCode = in.readString();
        this.created = in.readLong();
        this.operationId = in.readString();
        this.senderId = in.readString();
        this.receiverId = in.readString();
        this.roomID = in.readString();
        this.productId = in.readString();
        // The expected type's class loader lets the Parcel find that class when it rebuilds the
        // nested object.
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.airtimeAPIResponse = (AirtimeAPIResponse) in.readSerializable();
        this.paymentType = in.readInt();
        this.completed = in.readByte() != 0;
        this.airtimeOperationId = in.readString();
        this.callbackResponse = in.readParcelable(TransactionCallbackResponse.class.getClassLoader());
        this.airtimeCallbackResponse = in.readParcelable(TransactionCallbackResponse.class.getClassLoader());
        this.sender = in.readParcelable(TransactionUser.class.getClassLoader());
        this.receiver = in.readParcelable(TransactionUser.class.getClassLoader());
        this.description = in.readString();
        this.dataProductName = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays; createFromParcel delegates to
     * the protected constructor.
     */
    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(source);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
