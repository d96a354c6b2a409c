/*
 * Builds a copy of a quoted message's fields for display inside a reply; the copy can travel in a
 * Parcel or through Java serialization. fromMessage takes the sender from getUser, which can fall
 * back to the current user, and copies the thumbnail and sticker only when the quoted message has
 * them.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.networking.models.StickerSetItemModel;

import java.io.Serializable;

import app.crypto.TextCipher;

/**
 * What a reply shows of the message it answers: its ids, sender, text, type and the local or
 * remote pictures of its media.
 */
public class ReplyMessageData implements Parcelable, Serializable {

    public String _id;
    public String localID;
    public String userId;
    public String userName;
    public String message;
    public int type;
    public String fileLocalPath;
    public String videoThumbLocalPath;
    public String thumbId;
    public String thumbName;
    public StickerSetItemModel stickerItemModel;

    public ReplyMessageData() {
    }

    public static ReplyMessageData fromMessage(Message quoted) {
        ReplyMessageData data = new ReplyMessageData();
        data._id = quoted._id;
        data.localID = quoted.localID;
        // Only a sender whose _id is neither null nor "-1" supplies both the id and the display
        // name. Otherwise userId comes from the quoted userID and userName stays null, so a user
        // with _id "-1" and userID "u7" yields userId "u7".
        if (quoted.getUser() != null && quoted.getUser()._id != null && !quoted.getUser()._id.equals("-1")) {
            data.userId = quoted.getUser()._id;
            data.userName = quoted.getUser().getUserNameOrName();
        } else {
            data.userId = quoted.userID;
        }
        // The text is copied still encrypted; getDecryptedMessage decrypts it when it is shown.
        data.message = quoted.message;
        data.type = quoted.type;
        data.fileLocalPath = quoted.localPath;
        data.videoThumbLocalPath = quoted.localThumbPath;
        if (quoted.file != null && quoted.file.thumb != null) {
            data.thumbId = quoted.file.thumb.id;
            data.thumbName = quoted.file.thumb.name;
        }
        if (quoted.attributes != null) {
            data.stickerItemModel = quoted.attributes.sticker;
        }
        return data;
    }

    public String getDecryptedMessage() {
        // Unlike Message, the result is not cached, so each call runs the cipher again; null text
        // gives null.
        return message == null ? null : TextCipher.getInstance().decrypt(message);
    }

    protected ReplyMessageData(Parcel in) {
        // Reads in the same order writeToParcel writes, and the two have to change together when a
        // field is added.
        _id = in.readString();
        localID = in.readString();
        userId = in.readString();
        userName = in.readString();
        message = in.readString();
        type = in.readInt();
        fileLocalPath = in.readString();
        videoThumbLocalPath = in.readString();
        thumbId = in.readString();
        thumbName = in.readString();
        stickerItemModel = in.readParcelable(StickerSetItemModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(localID);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(message);
        dest.writeInt(type);
        dest.writeString(fileLocalPath);
        dest.writeString(videoThumbLocalPath);
        dest.writeString(thumbId);
        dest.writeString(thumbName);
        dest.writeParcelable(stickerItemModel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReplyMessageData> CREATOR = new Parcelable.Creator<ReplyMessageData>() {
        @Override
        public ReplyMessageData createFromParcel(Parcel source) {
            return new ReplyMessageData(source);
        }

        @Override
        public ReplyMessageData[] newArray(int size) {
            return new ReplyMessageData[size];
        }
    };
}
