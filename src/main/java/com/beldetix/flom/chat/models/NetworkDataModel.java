/*
 * Holds one priced entry with text fields and a list of codes, sortable by amount and passable
 * between components as a Parcel or through Java serialization. The Parcel constructor rebuilds an
 * instance by reading fields in the order writeToParcel writes them.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class NetworkDataModel implements Comparable, Parcelable, Serializable {
    public String sku;
    public String operator;
    public float amount;
    public String description;
    public ArrayList<String> bankCodes;

    @Override
    public int compareTo(Object o) {
        // A non-NetworkDataModel argument throws ClassCastException here; Float.compare puts 5.0
        // before 10.0.
        float compareAmount = ((NetworkDataModel) o).amount;
        return Float.compare(this.amount, compareAmount);
    }

    /**
     * Reads must match writeToParcel's order exactly, or values land in the wrong fields.
     */
    protected NetworkDataModel(Parcel in) {
        sku = in.readString();
        operator = in.readString();
        amount = in.readFloat();
        description = in.readString();

        // Pairs with writeStringList; a null list comes back as null.
        bankCodes = in.createStringArrayList();
    }

    public static final Creator<NetworkDataModel> CREATOR = new Creator<NetworkDataModel>() {
        @Override
        public NetworkDataModel createFromParcel(Parcel in) {
            return new NetworkDataModel(in);
        }

        @Override
        public NetworkDataModel[] newArray(int size) {
            return new NetworkDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors in the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        dest.writeString(operator);
        dest.writeFloat(amount);
        dest.writeString(description);

        dest.writeStringList(bankCodes);
    }
}
