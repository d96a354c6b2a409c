/*
 * Holds an amount with its minimum and maximum twice: as local values and as plain amount,
 * minAmount and maxAmount. It also keeps the currency code, symbol and country code. generate
 * fills every field at once. The class is Parcelable and Serializable, and writeToParcel and the
 * Parcel constructor share one nine-value order.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocalCurrencyModel implements Parcelable, Serializable {

    public double localMin;
    public double localMax;
    public double localAmount;
    public double amount;
    public double minAmount;
    public double maxAmount;
    public String currencyCode;
    public String currencySymbol;
    public String currencyCountryCode;

    /**
     * Parameters come in pairs (local amount then amount, local min then min, local max then max),
     * which differs from the field order. Example: generate(500, 1.2, 100, 0.24, 5000, 12, ...)
     * sets localAmount 500 and amount 1.2. All six are doubles, so swapping neighbours compiles
     * and silently swaps local and plain values.
     */
    public static LocalCurrencyModel generate(
            double localAmount,
            double amount,
            double localMin,
            double minAmount,
            double localMax,
            double maxAmount,
            String currencyCode,
            String currencySymbol,
            String currencyCountryCode
    ) {
        LocalCurrencyModel localCurrencyModel = new LocalCurrencyModel();
        localCurrencyModel.localAmount = localAmount;
        localCurrencyModel.amount = amount;
        localCurrencyModel.localMin = localMin;
        localCurrencyModel.minAmount = minAmount;
        localCurrencyModel.localMax = localMax;
        localCurrencyModel.maxAmount = maxAmount;
        localCurrencyModel.currencyCode = currencyCode;
        localCurrencyModel.currencySymbol = currencySymbol;
        localCurrencyModel.currencyCountryCode = currencyCountryCode;
        return localCurrencyModel;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six doubles go in the order localMin, localMax, localAmount, amount, minAmount,
        // maxAmount, then the three strings; the constructor below must read in this order.
        dest.writeDouble(this.localMin);
        dest.writeDouble(this.localMax);
        dest.writeDouble(this.localAmount);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.minAmount);
        dest.writeDouble(this.maxAmount);
        dest.writeString(this.currencyCode);
        dest.writeString(this.currencySymbol);
        dest.writeString(this.currencyCountryCode);
    }

    /**
     * No-argument constructor used by generate; it leaves amounts at 0 and strings null.
     */
    public LocalCurrencyModel() {
    }

    protected LocalCurrencyModel(Parcel in) {
        this.localMin = in.readDouble();
        this.localMax = in.readDouble();
        this.localAmount = in.readDouble();
        this.amount = in.readDouble();
        this.minAmount = in.readDouble();
        this.maxAmount = in.readDouble();
        this.currencyCode = in.readString();
        this.currencySymbol = in.readString();
        this.currencyCountryCode = in.readString();
    }

    public static final Parcelable.Creator<LocalCurrencyModel> CREATOR = new Parcelable.Creator<LocalCurrencyModel>() {
        @Override
        public LocalCurrencyModel createFromParcel(Parcel source) {
            return new LocalCurrencyModel(source);
        }

        @Override
        public LocalCurrencyModel[] newArray(int size) {
            return new LocalCurrencyModel[size];
        }
    };
}
