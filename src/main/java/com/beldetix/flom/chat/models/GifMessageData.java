/*
 * Describes a gif or emoji message with its size, bless text and optional payment amounts, and
 * parcels every field in one fixed order. The two amounts are boxed Doubles so they can be absent.
 * The two PriceModel values are parceled as nested Parcelables.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.payment.models.PriceModel;

import java.io.Serializable;

public class GifMessageData implements Parcelable, Serializable {

    public String _id;
    public String url;
    public int width;
    public int height;
    public int superBless;
    public String blessMessage;
    public String emojiFileName;
    public String title;
    public Double amount;
    public int paymentMethodType;
    public Double creditsAmount;
    public PriceModel localAmountSender;
    public PriceModel localAmountReceiver;

    public GifMessageData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.superBless);
        dest.writeString(this.blessMessage);
        dest.writeString(this.emojiFileName);
        dest.writeString(this.title);
        // A Parcel slot cannot hold a null double, so a null amount is written as -1. This keeps
        // the slot filled and the later fields aligned; creditsAmount below is handled the same
        // way.
        if (this.amount != null)
            dest.writeDouble(this.amount);
        else
            dest.writeDouble(-1);
        dest.writeInt(this.paymentMethodType);
        if (this.creditsAmount != null)
            dest.writeDouble(this.creditsAmount);
        else
            dest.writeDouble(-1);
        // Receiver is written before sender, and the constructor reads them back in that same
        // order.
        dest.writeParcelable(this.localAmountReceiver, flags);
        dest.writeParcelable(this.localAmountSender, flags);
    }

    protected GifMessageData(Parcel in) {
        this._id = in.readString();
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.superBless = in.readInt();
        this.blessMessage = in.readString();
        this.emojiFileName = in.readString();
        this.title = in.readString();

        // The double read here is boxed straight into amount, so a value written as -1 for null
        // comes back as -1.0 rather than null. creditsAmount behaves the same way two lines below.
        this.amount = in.readDouble();
        this.paymentMethodType = in.readInt();
        this.creditsAmount = in.readDouble();
        this.localAmountReceiver = in.readParcelable(PriceModel.class.getClassLoader());
        this.localAmountSender = in.readParcelable(PriceModel.class.getClassLoader());

    }

    public static final Parcelable.Creator<GifMessageData> CREATOR = new Parcelable.Creator<GifMessageData>() {
        @Override
        public GifMessageData createFromParcel(Parcel source) {
            return new GifMessageData(source);
        }

        @Override
        public GifMessageData[] newArray(int size) {
            return new GifMessageData[size];
        }
    };
}
