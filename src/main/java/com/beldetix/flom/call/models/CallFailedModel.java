/*
 * Parcelable model carrying one integer failure type. writeToParcel writes just that int, and
 * CREATOR rebuilds the object through the Parcel constructor.
 */
package com.beldetix.flom.call.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.networking.models.BaseModel;

public class CallFailedModel extends BaseModel implements Parcelable {
    public int failedType;

    /**
     * No other constructor is declared, so within the shown code instances come only from a
     * Parcel. It must read the same single int that writeToParcel writes.
     */
    protected CallFailedModel(Parcel in) {
        this.failedType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.failedType);
    }

    public static final Creator<CallFailedModel> CREATOR = new Creator<CallFailedModel>() {
        @Override
        public CallFailedModel createFromParcel(Parcel in) {
            return new CallFailedModel(in);
        }

        @Override
        public CallFailedModel[] newArray(int size) {
            return new CallFailedModel[size];
        }
    };
}
