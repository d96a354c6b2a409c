/*
 * Parcelable call-history entry recording the other user, whether the local user started the call,
 * the call time, status, type and duration, and whether it is an unseen missed call. writeToParcel
 * and the protected Parcel constructor must handle the fields in exactly the same order and with
 * the same primitive types. A Parcel is read back sequentially without field names, so a mismatch
 * shifts every later field.
 */
package com.beldetix.flom.call.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.networking.models.BaseModel;
import com.beldetix.flom.networking.models.UserModel;

public class CallLogModel extends BaseModel implements Parcelable {

    public String _id;
    public UserModel targetUser;
    public boolean isMeInitiator;
    public long timeOfCall;
    public int callStatus;
    public int callType;
    public long callDuration;
    public boolean isNewMissedCall;

    public CallLogModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CallLogModel{" +
                "_id='" + _id + '\'' +
                ", targetUser=" + targetUser +
                ", isMeInitiator=" + isMeInitiator +
                ", timeOfCall=" + timeOfCall +
                ", callStatus=" + callStatus +
                ", callType=" + callType +
                ", callDuration=" + callDuration +
                ", isNewMissedCall=" + isNewMissedCall +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeValue(this.targetUser);
        // Booleans travel as one byte, 1 for true and 0 for false, and the constructor treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.isMeInitiator ? 1 : 0));
        dest.writeLong(this.timeOfCall);
        dest.writeInt(this.callStatus);
        dest.writeInt(this.callType);
        dest.writeLong(this.callDuration);
        dest.writeByte((byte) (this.isNewMissedCall ? 1 : 0));
    }

    protected CallLogModel(Parcel in) {
        this._id = in.readString();
        // readValue needs UserModel's class loader to rebuild the nested user written by
        // writeValue. That pair also carries a null user.
        this.targetUser = (UserModel) in.readValue(UserModel.class.getClassLoader());
        this.isMeInitiator = in.readByte() != 0;
        this.timeOfCall = in.readLong();
        this.callStatus = in.readInt();
        this.callType = in.readInt();
        this.callDuration = in.readLong();
        this.isNewMissedCall = in.readByte() != 0;
    }

    public static final Creator<CallLogModel> CREATOR = new Creator<CallLogModel>() {
        @Override
        public CallLogModel createFromParcel(Parcel source) {
            return new CallLogModel(source);
        }

        @Override
        public CallLogModel[] newArray(int size) {
            return new CallLogModel[size];
        }
    };

}
