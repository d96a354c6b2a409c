/*
 * Models a chat message with its sender, room, attachments and receipt lists, and prepares
 * outgoing messages through the fill methods. Every fill method goes through
 * fillMessageForForward, which sets a fresh localID, the current time and status 1. The text stays
 * encrypted in message and is decrypted on first use through TextCipher into a private cache.
 * timestampFormatted, yearOfCreated and dayOfYearCreated are caches as well: copyMessage clears
 * all three, and fillMessageForForward clears the time text. copyMessage merges a server copy into
 * an object that already exists, and equals matches by either id, so the local and server copies
 * of one message count as the same.
 */
package com.beldetix.flom.chat.models;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.models.PriceModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.UUID;

import app.blocking.MessageCache;
import app.crypto.TextCipher;
import app.session.UserSession;
import app.util.AppUtils;
import retrofit2.Call;

/**
 * One chat message as the server sends it (JSON) and as the app keeps it (Parcel, the database's
 * messageJson). The transient fields are view state only and are neither parcelled nor stored.
 * Two messages are equal when their server ids or their local ids match.
 */
public class Message implements Parcelable {

    public String _id;
    public String localID;
    public String roomID;
    public String userID;
    public String message;
    public int type;
    public long created;
    public long deleted;
    public int status;
    public int favorite;
    public int isFavorite;
    public UserModel user;
    public UserModel userModelTarget;
    public GroupModel group;
    public RoomModel room;
    public Attributes attributes;
    public FileModel file;
    public LocationModel location;
    public List<DeliveredToModel> deliveredTo;
    public List<SeenByModel> seenBy;
    public List<String> sentTo;
    public String localPath;
    public String localThumbPath;
    public boolean addForwardMessageInfo;
    public boolean isReactionNotification;

    /**
     * copyMessage leaves upload progress, selection, expansion, playback and section state
     * untouched, so a server update does not reset what the list shows.
     */
    public transient int currentProgress;
    public transient boolean isUploading;
    public transient boolean isSelected;
    public transient boolean isExpanded;
    public transient boolean isPlayingItem;
    public transient int sectionHeader;
    public transient float rotation;
    /**
     * Both start at -1, and copyMessage puts them back to -1 whenever it replaces created.
     */
    public transient int yearOfCreated = -1;
    public transient int dayOfYearCreated = -1;
    public transient String timestampFormatted;
    public transient ContactModel contactModel;
    public transient MessageCache.ListenerHolder progressHolder;
    public transient Call<?> retrofitCall;
    /**
     * Null means not computed yet. While it stays null, getDecryptedMessage tries the decryption
     * again on every call.
     */
    private transient String decryptedMessage;

    public Message() {
    }

    /**
     * The sender that the message embeds. One that names no sender at all, neither a user nor a
     * userID (the fresh copy that a photo's preview forwards), was made on this device: the current
     * user's.
     */
    public UserModel getUser() {
        return user != null || userID != null ? user : UserSession.getInstance().getCurrentUser();
    }

    /**
     * The sender id is the embedded user's _id unless it is null or "-1", then userID. Types 1000
     * and 1001 are never from a user.
     */
    public boolean isFromUser(UserModel account) {
        if (account == null || type == 1000 || type == 1001) {
            return false;
        }
        String senderId = user != null && user._id != null && !user._id.equals("-1") ? user._id : userID;
        return senderId != null && senderId.equals(account._id);
    }

    public String getDecryptedMessage() {
        // Decrypts only on first use and after resetDecryptedMessage. A null message returns null
        // without calling the cipher.
        if (decryptedMessage == null && message != null) {
            decryptedMessage = TextCipher.getInstance().decrypt(message);
        }
        return decryptedMessage;
    }

    public void resetDecryptedMessage() {
        // Has to follow any change to message, as fillMessageForForward and copyMessage do, or the
        // old plain text keeps being returned.
        decryptedMessage = null;
    }

    /**
     * The time of day of created, kept in timestampFormatted until that is cleared.
     */
    public String getTimeCreated(Resources resources) {
        // A null or empty timestampFormatted triggers formatting, which is why the fill methods
        // and copyMessage set it to an empty string instead of leaving the old time.
        if (TextUtils.isEmpty(timestampFormatted)) {
            timestampFormatted = AppUtils.formatTime(created);
        }
        return timestampFormatted;
    }

    /**
     * The day of created for the separator above the day's first message: today, yesterday or the
     * date.
     */
    public String getTimeDateSeparator(Context context) {
        // Measured against the current time with a day as the smallest unit, so the text shifts as
        // days pass and is never cached.
        return DateUtils.getRelativeTimeSpanString(created, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
    }

    public boolean isSeenByAll() {
        // Only the counts are compared, not which users they are. With sentTo of 3, a seenBy of 2
        // gives false and a seenBy of 3 gives true; with sentTo null, any non-empty seenBy counts
        // as all.
        return seenBy != null && !seenBy.isEmpty() && (sentTo == null || seenBy.size() >= sentTo.size());
    }

    public boolean isDeliveredToAll() {
        // Applies the same counting rule as isSeenByAll to deliveredTo against sentTo.
        return deliveredTo != null && !deliveredTo.isEmpty() && (sentTo == null || deliveredTo.size() >= sentTo.size());
    }

    /**
     * Fills a new outgoing message from the current user into the chat's room. Attributes set
     * before stay.
     */
    public void fillMessageForSend(User chatUser, String text, int type, FileModel file, LatLng latLng) {
        // The common fields are filled first, then roomID and userID are taken from chatUser,
        // since fillMessageForForward does not set them.
        fillMessageForForward(text, type, file, latLng);
        this.roomID = chatUser.roomID;
        this.userID = chatUser.userID;
    }

    /**
     * Like fillMessageForSend, without a room: the room is set for each recipient later.
     */
    public void fillMessageForForward(String text, int type, FileModel file, LatLng latLng) {
        // Each fill gets a new random localID, which equals uses to match this message with the
        // server's copy before the message has an _id.
        this.localID = UUID.randomUUID().toString();
        this.message = text;
        this.type = type;
        this.file = file;
        // Without a point, location keeps whatever it held before; with one, a new LocationModel
        // replaces it.
        if (latLng != null) {
            this.location = new LocationModel();
            this.location.lat = latLng.latitude;
            this.location.lng = latLng.longitude;
        }
        this.created = System.currentTimeMillis();
        // Each newly filled outgoing message starts at status 1.
        this.status = 1;
        this.timestampFormatted = "";
        resetDecryptedMessage();
    }

    /**
     * A shared product (type 11) with a text for the product's owner.
     */
    public void fillMessageForSendWithProductInfo(Product product, String text, UserModel receiver, Context context) {
        // fillMessageToUser makes sure attributes is not null, and the next line depends on that.
        fillMessageToUser(receiver, text, 11);
        attributes.product = ProductDataAtt.generateFromProduct(product);
    }

    /**
     * An offer (type 8) for the product: price is the buyer's offer, featured the price shown.
     */
    public void fillMessageForSendWithProductOffer(Product product, UserModel receiver, PriceModel price, PriceModel featured) {
        fillMessageToUser(receiver, "", 8);
        attributes.product = ProductDataAtt.generateFromProduct(product);
        attributes.product.buyerOffer = price;
        attributes.product.userPrice = featured;
    }

    /**
     * Needs a current user in the session, because that user's created and _id go into the direct
     * chat id, which is derived from both users.
     */
    private void fillMessageToUser(UserModel receiver, String text, int type) {
        UserModel me = UserSession.getInstance().getCurrentUser();
        fillMessageForForward(text, type, null, null);
        this.roomID = AppUtils.getDirectChatId(receiver, me.created, me._id);
        this.userID = me._id;
        this.userModelTarget = receiver;
        // Attributes already set, such as a reply added earlier, are kept; new attributes are
        // created only when missing.
        if (attributes == null) {
            attributes = new Attributes();
        }
    }

    public void createGifMessage(GiphyModel.GiphySingle gif) {
        if (attributes == null) {
            attributes = new Attributes();
        }
        GifMessageData data = new GifMessageData();
        data._id = gif.id;
        // Without images or an original rendition, only the GIF id is stored; url stays null and
        // width and height keep their default values.
        if (gif.images != null && gif.images.original != null) {
            data.url = gif.images.original.url;
            data.width = gif.images.original.width;
            data.height = gif.images.original.height;
        }
        attributes.gifData = data;
    }

    public void createLinkMessage(ParsedUrlData data) {
        if (attributes == null) {
            attributes = new Attributes();
        }
        attributes.linkData = data;
    }

    public void createReplyMessage(Message quoted) {
        if (attributes == null) {
            attributes = new Attributes();
        }
        // Copies the quoted message's fields as they are now into the reply data.
        attributes.replyMessage = ReplyMessageData.fromMessage(quoted);
    }

    /**
     * Takes over the server's state of the same message, keeping this object (and its view
     * state) in the list.
     */
    public void copyMessage(Message other) {
        // Each server field is overwritten even when other holds null, so a partial copy clears
        // whatever it lacks.
        _id = other._id;
        localID = other.localID;
        roomID = other.roomID;
        userID = other.userID;
        message = other.message;
        type = other.type;
        created = other.created;
        deleted = other.deleted;
        status = other.status;
        favorite = other.favorite;
        isFavorite = other.isFavorite;
        user = other.user;
        userModelTarget = other.userModelTarget;
        group = other.group;
        room = other.room;
        attributes = other.attributes;
        file = other.file;
        location = other.location;
        deliveredTo = other.deliveredTo;
        seenBy = other.seenBy;
        sentTo = other.sentTo;
        // Local file paths are the exception: an empty path in other does not erase the one
        // already on this device.
        if (!TextUtils.isEmpty(other.localPath)) localPath = other.localPath;
        if (!TextUtils.isEmpty(other.localThumbPath)) localThumbPath = other.localThumbPath;
        // These caches are cleared because created and message may have changed, so they are
        // rebuilt from the new values.
        timestampFormatted = "";
        yearOfCreated = -1;
        dayOfYearCreated = -1;
        resetDecryptedMessage();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Message)) return false;
        Message other = (Message) o;
        // Either id is enough. A local message with localID L and no _id equals the server's copy
        // that carries localID L and a new _id, and two messages with the same _id are equal even
        // if their localIDs differ.
        if (_id != null && _id.equals(other._id)) return true;
        return localID != null && localID.equals(other.localID);
    }

    @Override
    public int hashCode() {
        // Equality may rest on either id alone, so neither id can be hashed.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in a fixed order that the Parcel constructor must read back in the same
        // order. Nested objects use their own Parcelable, and the two booleans are written as
        // single bytes.
        dest.writeString(_id);
        dest.writeString(localID);
        dest.writeString(roomID);
        dest.writeString(userID);
        dest.writeString(message);
        dest.writeInt(type);
        dest.writeLong(created);
        dest.writeLong(deleted);
        dest.writeInt(status);
        dest.writeInt(favorite);
        dest.writeInt(isFavorite);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(userModelTarget, flags);
        dest.writeParcelable(group, flags);
        dest.writeParcelable(room, flags);
        dest.writeParcelable(attributes, flags);
        dest.writeParcelable(file, flags);
        dest.writeParcelable(location, flags);
        dest.writeTypedList(deliveredTo);
        dest.writeTypedList(seenBy);
        dest.writeStringList(sentTo);
        dest.writeString(localPath);
        dest.writeString(localThumbPath);
        dest.writeByte(addForwardMessageInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(isReactionNotification ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order. The transient fields keep their initial values, so
     * yearOfCreated and dayOfYearCreated start at -1 and timestampFormatted starts as null.
     */
    protected Message(Parcel in) {
        _id = in.readString();
        localID = in.readString();
        roomID = in.readString();
        userID = in.readString();
        message = in.readString();
        type = in.readInt();
        created = in.readLong();
        deleted = in.readLong();
        status = in.readInt();
        favorite = in.readInt();
        isFavorite = in.readInt();
        user = in.readParcelable(UserModel.class.getClassLoader());
        userModelTarget = in.readParcelable(UserModel.class.getClassLoader());
        group = in.readParcelable(GroupModel.class.getClassLoader());
        room = in.readParcelable(RoomModel.class.getClassLoader());
        attributes = in.readParcelable(Attributes.class.getClassLoader());
        file = in.readParcelable(FileModel.class.getClassLoader());
        location = in.readParcelable(LocationModel.class.getClassLoader());
        // The receipt lists are rebuilt through their own CREATORs, matching writeTypedList on the
        // writing side.
        deliveredTo = in.createTypedArrayList(DeliveredToModel.CREATOR);
        seenBy = in.createTypedArrayList(SeenByModel.CREATOR);
        sentTo = in.createStringArrayList();
        localPath = in.readString();
        localThumbPath = in.readString();
        addForwardMessageInfo = in.readByte() != 0;
        isReactionNotification = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
