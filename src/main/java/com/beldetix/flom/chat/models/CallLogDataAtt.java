/*
 * Carries the call details attached to a call-log message and parcels its five fields in a fixed
 * order. isMissedCallForLastMessage judges the call from the signed-in user's side through
 * UserSession.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.session.UserSession;

import java.io.Serializable;

public class CallLogDataAtt implements Parcelable, Serializable {
    public long callDuration;
    public String initiatorId;
    public int callStatus;
    public int callType;
    public long callTimestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns false whenever the current user started the call; otherwise it returns true only for
     * callStatus 6 or 3. For example, a status-3 call started by someone else counts, while the
     * same call started by this user does not.
     */
    public boolean isMissedCallForLastMessage() {
        if (UserSession.isCurrentUserId(initiatorId)) {
            return false;
        } else {
            if (callStatus == 6 || callStatus == 3) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.callDuration);
        dest.writeString(this.initiatorId);
        dest.writeInt(this.callStatus);
        dest.writeInt(this.callType);
        dest.writeLong(this.callTimestamp);
    }

    public CallLogDataAtt() {
    }

    /**
     * Field order must match writeToParcel: long, String, int, int, long.
     */
    private CallLogDataAtt(Parcel in) {
        this.callDuration = in.readLong();
        this.initiatorId = in.readString();
        this.callStatus = in.readInt();
        this.callType = in.readInt();
        this.callTimestamp = in.readLong();
    }

    public static final Parcelable.Creator<CallLogDataAtt> CREATOR = new Parcelable.Creator<CallLogDataAtt>() {
        @Override
        public CallLogDataAtt createFromParcel(Parcel source) {
            return new CallLogDataAtt(source);
        }

        @Override
        public CallLogDataAtt[] newArray(int size) {
            return new CallLogDataAtt[size];
        }
    };
}
