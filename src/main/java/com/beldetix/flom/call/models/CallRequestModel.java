/*
 * Parcelable call request naming the user, an integer media type and the call room id. Fields are
 * written and read in the order user, mediaType, callRoomId. CREATOR restores instances through
 * the protected Parcel constructor, so that order must stay identical in both places.
 */
package com.beldetix.flom.call.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.networking.models.BaseModel;
import com.beldetix.flom.networking.models.UserModel;

public class CallRequestModel extends BaseModel implements Parcelable {
    public UserModel user;
    public int mediaType;
    public String callRoomId;

    @Override
    public String toString() {
        return "CallRequestModel{" +
                "user=" + user +
                ", mediaType=" + mediaType +
                ", callRoomId='" + callRoomId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the nested user with its type so that readValue below can rebuild it,
        // and it also accepts a null user.
        dest.writeValue(this.user);
        dest.writeInt(this.mediaType);
        dest.writeString(this.callRoomId);
    }

    protected CallRequestModel(Parcel in) {
        this.user = (UserModel) in.readValue(UserModel.class.getClassLoader());
        this.mediaType = in.readInt();
        this.callRoomId = in.readString();
    }

    public static final Creator<CallRequestModel> CREATOR = new Creator<CallRequestModel>() {
        @Override
        public CallRequestModel createFromParcel(Parcel source) {
            return new CallRequestModel(source);
        }

        @Override
        public CallRequestModel[] newArray(int size) {
            return new CallRequestModel[size];
        }
    };
}
