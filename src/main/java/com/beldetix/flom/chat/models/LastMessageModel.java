/*
 * Builds the short summary of a chat's latest message from a full Message and parcels it.
 * generateModelFromMessageModel copies type, time, text and status, reduces the delivery and seen
 * lists to flags, and picks an id. It also works out a MIME type for file-bearing types and
 * replaces the text of deleted messages. The Parcel round trip covers ten fields; reaction and
 * deleted are not written.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.BaseModel;

import app.util.AppUtils;

public class LastMessageModel extends BaseModel implements Parcelable {

    public int type;
    public long created;
    public String message;
    public boolean delivered;
    public boolean seen;
    public String messageId;
    public String mimeType;
    public double duration;
    public int status;
    public long deleted;
    public QuickReactionItemAttModel reaction;
    public CallLogDataAtt callLogData;

    public LastMessageModel() {
    }

    public static LastMessageModel generateModelFromMessageModel(Message message) {
        LastMessageModel model = new LastMessageModel();
        model.type = message.type;
        model.created = message.created;
        model.message = message.message;
        // A null or empty list gives false; a single entry is enough to give true.
        model.delivered = message.deliveredTo != null && message.deliveredTo.size() > 0;
        model.seen = message.seenBy != null && message.seenBy.size() > 0;
        // A non-null server _id is used as it is. Without one, the id is built from the local id,
        // so a localID of 42 gives "_local_42".
        if (message._id != null && message._id.length() >= 0) {
            model.messageId = message._id;
        } else {
            model.messageId = "_local_" + message.localID;
        }
        // mimeType is set only for types 2, 101, 102 and 103. It comes from the uploaded file's
        // details when they are present; otherwise the AppUtils name checks on localPath are tried
        // in image, audio, video order. It stays null if localPath is empty or no check matches.
        if (message.type == 2
                || message.type == 101
                || message.type == 103
                || message.type == 102) {
            if (message.file != null && message.file.file != null) {
                model.mimeType = message.file.file.mimeType;
            } else {
                if (!TextUtils.isEmpty(message.localPath)) {
                    if (AppUtils.isImageFileName(message.localPath)) {
                        model.mimeType = "image/jpeg";
                    } else if (AppUtils.isAudioFileName(message.localPath)) {
                        model.mimeType = "audio/mp3";
                    } else if (AppUtils.isVideoFileName(message.localPath)) {
                        model.mimeType = "video/mp4";
                    }
                }
            }

        }
        model.status = message.status;

        // Both -1 and 0 count as not deleted here. Any other value is formatted as the deletion
        // time, and the text becomes the localized deleted-at label followed by that date.
        if (message.deleted != -1 && message.deleted != 0) {
            model.message = FlomApplication.getAppContext().getString(R.string.message_deleted_at) + " " +
                    AppUtils.formatDate("d MMMM yyyy hh:mm:ss a", message.deleted);
        }

        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.created);
        dest.writeString(this.message);
        dest.writeByte(this.delivered ? (byte) 1 : (byte) 0);
        dest.writeByte(this.seen ? (byte) 1 : (byte) 0);
        dest.writeString(this.messageId);
        dest.writeString(this.mimeType);
        dest.writeDouble(this.duration);
        dest.writeInt(this.status);
        dest.writeParcelable(this.callLogData, flags);
    }

    /**
     * Reads in writeToParcel order. reaction and deleted are not in the parcel, so a rebuilt
     * instance has null and 0 for them.
     */
    protected LastMessageModel(Parcel in) {
        this.type = in.readInt();
        this.created = in.readLong();
        this.message = in.readString();
        this.delivered = in.readByte() != 0;
        this.seen = in.readByte() != 0;
        this.messageId = in.readString();
        this.mimeType = in.readString();
        this.duration = in.readDouble();
        this.status = in.readInt();
        this.callLogData = in.readParcelable(CallLogDataAtt.class.getClassLoader());
    }

    public static final Parcelable.Creator<LastMessageModel> CREATOR = new Parcelable.Creator<LastMessageModel>() {
        @Override
        public LastMessageModel createFromParcel(Parcel source) {
            return new LastMessageModel(source);
        }

        @Override
        public LastMessageModel[] newArray(int size) {
            return new LastMessageModel[size];
        }
    };
}
