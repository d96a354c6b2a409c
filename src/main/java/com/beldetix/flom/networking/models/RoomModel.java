/*
 * Parcelable chat room record that also serves as a MessageRecipient, reporting type 3 and a room
 * id that AppUtils.getRoomChatId computes from the whole object. It holds the room's id, name and
 * description, and the owner both as a string and as a UserModel. It also holds member and admin
 * lists, a user count and tribe fields. writeToParcel and the Parcel constructor share one field
 * order, which CREATOR relies on to rebuild rooms.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.util.AppUtils;

public class RoomModel extends BaseModel implements Parcelable, MessageRecipient {

    public String _id;

    public String name;

    public String description;

    public String owner;

    public UserModel ownerModel;

    public long created;

    public AvatarModel avatar;

    /**
     * userModels holds full UserModel objects while users and admins hold strings; nothing here
     * keeps them or usersCount in step, and each is parceled as received.
     */
    public List<UserModel> userModels;

    public List<String> users;

    public List<String> admins;

    public int usersCount;

    public boolean ownerRemoved;

    /**
     * An int rather than a boolean; it is parceled with writeInt and read back unchanged.
     */
    public int tribeRoom;

    public String tribeId;

    /*
     * Parcelable Interface
     * */
    public static final Creator<RoomModel> CREATOR = new Creator<RoomModel>() {
        @Override
        public RoomModel createFromParcel(Parcel in) {
            return new RoomModel(in);
        }

        @Override
        public RoomModel[] newArray(int size) {
            return new RoomModel[size];
        }
    };

    public RoomModel() {
    }

    /**
     * Omits admins, ownerRemoved, tribeRoom and tribeId, so two rooms that differ only in those
     * fields print alike.
     */
    @Override
    public String toString() {
        return "RoomModel{" +
                "_id='" + _id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", owner='" + owner + '\'' +
                ", owner_model=" + ownerModel +
                ", created=" + created +
                ", avatar=" + avatar +
                ", user_models=" + userModels +
                ", users=" + users +
                ", usersCount=" + usersCount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor field for field; ownerRemoved is written as a single
     * byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(owner);
        dest.writeParcelable(ownerModel, flags);
        dest.writeLong(created);
        dest.writeParcelable(avatar, flags);
        dest.writeTypedList(userModels);
        dest.writeStringList(users);
        dest.writeStringList(admins);
        dest.writeInt(usersCount);
        dest.writeByte(this.ownerRemoved ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tribeRoom);
        dest.writeString(this.tribeId);
    }

    /**
     * Mirrors writeToParcel; userModels is rebuilt through UserModel.CREATOR, so UserModel must
     * stay Parcelable.
     */
    protected RoomModel(Parcel in) {
        _id = in.readString();
        name = in.readString();
        description = in.readString();
        owner = in.readString();
        ownerModel = in.readParcelable(UserModel.class.getClassLoader());
        created = in.readLong();
        avatar = in.readParcelable(AvatarModel.class.getClassLoader());
        userModels = in.createTypedArrayList(UserModel.CREATOR);
        users = in.createStringArrayList();
        admins = in.createStringArrayList();
        usersCount = in.readInt();
        ownerRemoved = in.readByte() != 0;
        tribeRoom = in.readInt();
        tribeId = in.readString();
    }

    /**
     * Every RoomModel reports 3, whatever its fields hold.
     */
    @Override
    public int getType() {
        return 3;
    }

    /**
     * Not simply _id: the id comes from AppUtils.getRoomChatId applied to this room.
     */
    @Override
    public String getRoomId() {
        return AppUtils.getRoomChatId(this);
    }
}
