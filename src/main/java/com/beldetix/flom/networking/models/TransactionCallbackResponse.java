/*
 * Wraps a callback body made of result and cause strings so it can travel in a Parcel or through
 * Java serialization. The body is written and read as one serialized object rather than parceled
 * field by field.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TransactionCallbackResponse implements Parcelable, Serializable{

    public CallbackBody body;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.body);
    }

    protected TransactionCallbackResponse(Parcel in) {
        this.body = (CallbackBody) in.readSerializable();
    }

    public static final Creator<TransactionCallbackResponse> CREATOR = new Creator<TransactionCallbackResponse>() {
        @Override
        public TransactionCallbackResponse createFromParcel(Parcel source) {
            return new TransactionCallbackResponse(source);
        }

        @Override
        public TransactionCallbackResponse[] newArray(int size) {
            return new TransactionCallbackResponse[size];
        }
    };

    /**
     * Non-static inner class, so each body is tied to an enclosing TransactionCallbackResponse,
     * and Java serialization of a body also serializes that enclosing instance.
     */
    public class CallbackBody implements Serializable{

        public String result;
        public String cause;
    }
}
