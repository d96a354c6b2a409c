/*
 * One entry in the recent-chats list, tying a chat to its last message, unread state and the user,
 * room or group it belongs to. As a MessageRecipient, getRoomId derives a chat id from whichever
 * of user, room or group is set, and getType returns chatType. Instances travel as a Parcel:
 * writeToParcel and the Parcel constructor must list fields in the same order. equals compares
 * only _id, while hashCode mixes many fields.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.session.UserSession;

import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.MessageRecipient;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class RecentModel implements MessageRecipient, Parcelable {


    public String _id;
    public String chatId;
    public int chatType;
    public int isUnread;
    public LastMessageModel lastMessage;
    public long lastUpdate;
    public UserModel lastUpdateUser;
    public String userId;
    public RoomModel room;
    public UserModel user;
    public GroupModel group;
    public int unreadCount;
    public boolean pinned;
    public Attributes attributes;
    public int recentType;
    public int show;
    /**
     * Starts empty, but unparceling replaces it with whatever was written, which can be null.
     */
    public List<SendTyping> typingList = new ArrayList<>();
    public List<String> listOfTransactions = new ArrayList<>();
    public List<String> listOfCalls = new ArrayList<>();
    /**
     * transient keeps this out of Java serialization and Gson. It is also not written to the
     * Parcel, so a rebuilt entry starts unselected.
     */
    public transient boolean isSelected = false;
    public ContactModel contact;
    public String firstMessageUserId;
    public long readTimestamp;
    public boolean ownerRemoved;

    public RecentModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecentModel that = (RecentModel) o;

        // Equal when both _id values match, including when both are null.
        return _id != null ? _id.equals(that._id) : that._id == null;

    }

    @Override
    public String getRoomId() {
        // Checked in order user, room, group. A direct chat id combines the other user with the
        // created time and _id of the current UserSession user. The result is an empty string when
        // none of the three is set.
        if (this.user != null) {
            return AppUtils.getDirectChatId(this.user, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
        } else if (this.room != null) {
            return AppUtils.getRoomChatId(this.room);
        } else if (this.group != null) {
            return AppUtils.getGroupChatId(this.group);
        }

        return "";
    }


    @Override
    public int getType() {
        return this.chatType;
    }

    @Override
    public int hashCode() {
        // Mixes 15 fields. pinned, show, the three lists, contact, readTimestamp, ownerRemoved and
        // isSelected are left out.
        int result = _id != null ? _id.hashCode() : 0;
        result = 31 * result + (chatId != null ? chatId.hashCode() : 0);
        result = 31 * result + chatType;
        result = 31 * result + isUnread;
        result = 31 * result + (lastMessage != null ? lastMessage.hashCode() : 0);
        // Folds the long into an int by XORing its high and low halves. For example, 0x100000002
        // becomes 1 ^ 2 = 3.
        result = 31 * result + (int) (lastUpdate ^ (lastUpdate >>> 32));
        result = 31 * result + (lastUpdateUser != null ? lastUpdateUser.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + unreadCount;
        result = 31 * result + (room != null ? room.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        result = 31 * result + (firstMessageUserId != null ? firstMessageUserId.hashCode() : 0);
        result = 31 * result + recentType;
        return result;
    }

    @Override
    public String toString() {
        return "RecentModel{" +
                "_id='" + _id + '\'' +
                ", chatId='" + chatId + '\'' +
                ", chatType=" + chatType +
                ", isUnread=" + isUnread +
                ", lastMessage=" + lastMessage +
                ", lastUpdate=" + lastUpdate +
                ", lastUpdateUser=" + lastUpdateUser +
                ", userId='" + userId + '\'' +
                ", room=" + room +
                ", user=" + user +
                ", group=" + group +
                ", unreadCount=" + unreadCount +
                '}';
    }

    /**
     * readTimestamp, ownerRemoved and isSelected are not written, so they come back as 0 or false
     * after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.chatId);
        dest.writeInt(this.chatType);
        dest.writeInt(this.isUnread);
        dest.writeParcelable(this.lastMessage, flags);
        dest.writeLong(this.lastUpdate);
        dest.writeParcelable(this.lastUpdateUser, flags);
        dest.writeString(this.userId);
        dest.writeInt(this.unreadCount);
        // The boolean is stored as byte 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.pinned ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.room, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.group, flags);
        dest.writeParcelable(this.attributes, flags);
        dest.writeInt(this.recentType);
        dest.writeInt(this.show);
        dest.writeTypedList(this.typingList);
        dest.writeStringList(this.listOfTransactions);
        dest.writeStringList(this.listOfCalls);
        dest.writeParcelable(this.contact, flags);
        dest.writeString(this.firstMessageUserId);
    }

    /**
     * Must read every value in exactly the order writeToParcel writes it. Each nested Parcelable
     * uses its own class's loader.
     */
    protected RecentModel(Parcel in) {
        this._id = in.readString();
        this.chatId = in.readString();
        this.chatType = in.readInt();
        this.isUnread = in.readInt();
        this.lastMessage = in.readParcelable(LastMessageModel.class.getClassLoader());
        this.lastUpdate = in.readLong();
        this.lastUpdateUser = in.readParcelable(UserModel.class.getClassLoader());
        this.userId = in.readString();
        this.unreadCount = in.readInt();
        this.pinned = in.readByte() != 0;
        this.room = in.readParcelable(RoomModel.class.getClassLoader());
        this.user = in.readParcelable(UserModel.class.getClassLoader());
        this.group = in.readParcelable(GroupModel.class.getClassLoader());
        this.attributes = in.readParcelable(Attributes.class.getClassLoader());
        this.recentType = in.readInt();
        this.show = in.readInt();
        // A list written as null comes back null here, replacing the empty-list initializer.
        this.typingList = in.createTypedArrayList(SendTyping.CREATOR);
        this.listOfTransactions = in.createStringArrayList();
        this.listOfCalls = in.createStringArrayList();
        this.contact = in.readParcelable(ContactModel.class.getClassLoader());
        this.firstMessageUserId = in.readString();
    }

    public static final Creator<RecentModel> CREATOR = new Creator<RecentModel>() {
        @Override
        public RecentModel createFromParcel(Parcel source) {
            return new RecentModel(source);
        }

        @Override
        public RecentModel[] newArray(int size) {
            return new RecentModel[size];
        }
    };
}
