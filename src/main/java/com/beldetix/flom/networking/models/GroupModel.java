/*
 * Describes a group: id, name, description, organization, creation time, user count, avatar, and
 * members as id strings and as UserModel objects. writeToParcel and the private Parcel constructor
 * must agree field for field. Each list is preceded by a presence byte, so a null list comes back
 * as null rather than empty.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupModel extends BaseModel implements Parcelable {

    public String _id;

    public String name;

    public String description;

    public String organizationId;

    public long created;

    public int usersCount;

    public AvatarModel avatar;

    public List<String> users;

    public List<UserModel> userModels;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GroupModel{" +
                "_id='" + _id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", organizationId='" + organizationId + '\'' +
                ", created=" + created +
                ", usersCount=" + usersCount +
                ", avatar=" + avatar +
                ", users=" + users +
                ", userModels=" + userModels +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.organizationId);
        dest.writeLong(this.created);
        dest.writeInt(this.usersCount);
        // Written with flags 0 instead of the caller's flags; a null avatar is written as null and
        // read back as null.
        dest.writeParcelable(this.avatar, 0);
        // Presence byte 0 means null and nothing follows; 1 means a list follows. Example: null
        // users and two userModels write 0, then 1 and the two-element list.
        if (users == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.users);
        }
        if (userModels == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.userModels);
        }
        // The inherited code and time go last, after both lists; errorMessage is not written.
        dest.writeInt(this.code);
        dest.writeLong(this.time);
    }

    public GroupModel() {
    }

    private GroupModel(Parcel in) {
        this._id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.organizationId = in.readString();
        this.created = in.readLong();
        this.usersCount = in.readInt();
        // AvatarModel's class loader lets the Parcel find the nested avatar type.
        this.avatar = in.readParcelable(AvatarModel.class.getClassLoader());
        // Any byte other than 1 leaves the list null, matching the 0 written for a null list.
        if (in.readByte() == 1) {
            this.users = new ArrayList<String>();
            in.readList(this.users, String.class.getClassLoader());
        } else {
            this.users = null;
        }
        if (in.readByte() == 1) {
            this.userModels = new ArrayList<UserModel>();
            // UserModel's class loader is passed so readList can rebuild each element.
            in.readList(this.userModels, UserModel.class.getClassLoader());
        } else {
            this.userModels = null;
        }
        this.code = in.readInt();
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<GroupModel> CREATOR = new Parcelable.Creator<GroupModel>() {
        @Override
        public GroupModel createFromParcel(Parcel source) {
            return new GroupModel(source);
        }

        @Override
        public GroupModel[] newArray(int size) {
            return new GroupModel[size];
        }
    };
}
