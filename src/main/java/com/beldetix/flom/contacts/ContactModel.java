/*
 * Represents a phone-book contact, optionally linked to server user records, and acts as a
 * MessageRecipient whose room id is the direct chat between the linked server user and the
 * signed-in user. Equality and hashing use only lookUpKey. The contact can travel as Serializable
 * or as Parcelable, but isChatGPT, isSelected and headerPosition are not written to the Parcel.
 * PinnedFirstComparator orders recent chats with pinned ones first and then the newest first.
 */
package com.beldetix.flom.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import app.session.UserSession;

import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.networking.models.MessageRecipient;
import com.beldetix.flom.networking.models.UserModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.util.AppUtils;

public class ContactModel implements Serializable, MessageRecipient, Parcelable {

    public long contactId;
    public String lookUpKey;
    public String displayName;
    public long timestamp;
    public List<PhoneModel> numbers;
    public String thumbnailUri;
    public String photoUri;
    public UserModel userFromServer;
    public List<UserModel> allUsersFromServer;
    public boolean isChatGPT;

    public boolean isFavorite;
    public String selectedNumber;
    public List<String> selectedNumbers;
    public boolean isFake = false;
    public transient boolean isSelected = false;
    /**
     * A new or unparcelled contact starts at -1, because field initializers run in every
     * constructor, including the Parcel one.
     */
    public transient int headerPosition = -1;

    public static ContactModel generateFakeContactWithNumber(String number) {
        ContactModel fakeContact = new ContactModel();
        fakeContact.isFake = true;
        // With no phone-book row to draw on, contactId takes the current time in milliseconds, so
        // two fake contacts made in the same millisecond share it.
        fakeContact.contactId = System.currentTimeMillis();
        fakeContact.numbers = new ArrayList<>();
        PhoneModel phoneModel = new PhoneModel(number, number, number);
        fakeContact.numbers.add(phoneModel);
        fakeContact.selectedNumber = number;
        fakeContact.displayName = AppUtils.maskMiddle(number);
        return fakeContact;
    }

    public ContactModel() {

    }

    @Override
    public String getRoomId() {
        // Builds the direct-chat id from userFromServer and the signed-in user's created value and
        // _id, the same way ChatGptUserStore.getChatGptRoomId does for its account.
        return AppUtils.getDirectChatId(userFromServer,
                UserSession.getInstance().getCurrentUser().created,
                UserSession.getInstance().getCurrentUser()._id);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int hashCode() {
        // Hashes only lookUpKey to match equals, so every contact without a key hashes to 0; two
        // such contacts also compare equal.
        return this.lookUpKey != null ? this.lookUpKey.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ContactModel other = (ContactModel) obj;
        return this.lookUpKey != null ? this.lookUpKey.equals(other.lookUpKey) : other.lookUpKey == null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(displayName).append(" - ").append(lookUpKey).append(": ");
        // numbers must be non-null here, since the loop reads it without a check.
        for (PhoneModel num : this.numbers) {
            builder.append("\n").append(num.formattedNumber + ", ").append(num.number);
        }
        builder.append("\n");
        return builder.toString();
    }

    /**
     * Sorts pinned chats before all others and unpinned chats newest first. Example: unpinned
     * chats with last messages created at 200 and 100 give -Long.compare(200, 100) = -1, so the
     * 200 chat comes first. A chat with no lastMessage counts as 0 and goes after unpinned chats
     * with later messages. Two pinned chats compare as equal.
     */
    public static class PinnedFirstComparator implements Comparator<RecentModel> {

        @Override
        public int compare(RecentModel o1, RecentModel o2) {

            boolean pinned1 = o1.pinned;
            boolean pinned2 = o2.pinned;

            if (pinned1 && pinned2) {
                return 0;
            } else if (pinned1) {
                return -1;
            } else if (pinned2) {
                return 1;
            } else {
                long timeStamp1 = o1.lastMessage != null ? o1.lastMessage.created : 0;
                long timeStamp2 = o2.lastMessage != null ? o2.lastMessage.created : 0;
                return -Long.compare(timeStamp1, timeStamp2);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in ContactModel(Parcel) field for field, so
        // any new field has to be added at the same position in both places.
        dest.writeLong(this.contactId);
        dest.writeString(this.lookUpKey);
        dest.writeString(this.displayName);
        dest.writeLong(this.timestamp);
        // PhoneModel is Serializable, not Parcelable, so writeList stores each entry through Java
        // serialization.
        dest.writeList(this.numbers);
        dest.writeString(this.thumbnailUri);
        dest.writeString(this.photoUri);
        dest.writeParcelable(this.userFromServer, flags);
        dest.writeList(this.allUsersFromServer);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeString(this.selectedNumber);
        dest.writeList(this.selectedNumbers);
        dest.writeByte(this.isFake ? (byte) 1 : (byte) 0);
    }

    protected ContactModel(Parcel in) {
        this.contactId = in.readLong();
        this.lookUpKey = in.readString();
        this.displayName = in.readString();
        this.timestamp = in.readLong();
        // The lists are created before reading, so numbers, allUsersFromServer and selectedNumbers
        // are non-null after unparcelling.
        this.numbers = new ArrayList<>();
        in.readList(this.numbers, PhoneModel.class.getClassLoader());
        this.thumbnailUri = in.readString();
        this.photoUri = in.readString();
        this.userFromServer = in.readParcelable(UserModel.class.getClassLoader());
        this.allUsersFromServer = new ArrayList<>();
        in.readList(this.allUsersFromServer, UserModel.class.getClassLoader());
        this.isFavorite = in.readByte() != 0;
        this.selectedNumber = in.readString();
        this.selectedNumbers = new ArrayList<>();
        in.readList(this.selectedNumbers, String.class.getClassLoader());
        this.isFake = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ContactModel> CREATOR = new Parcelable.Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel source) {
            return new ContactModel(source);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
