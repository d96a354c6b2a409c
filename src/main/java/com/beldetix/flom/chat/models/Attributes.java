/*
 * Bundles the optional parts a chat message can carry: link preview, reply, gif, call log,
 * product, receipt, request, transaction, tagged users, transfer info, sticker, reactions and
 * forward info. Any of these may be null. The object crosses process boundaries as a Parcelable,
 * where writeToParcel and the private Parcel constructor must handle all thirteen fields in the
 * same order. parseToString can also turn the whole object into a JSON string.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.networking.models.StickerSetItemModel;
import com.beldetix.flom.networking.models.Transaction;
import com.beldetix.flom.networking.models.TransactionReceipt;
import com.beldetix.flom.networking.models.TransactionRequest;
import com.beldetix.flom.networking.models.UsersInMessageAttParentModel;

import java.io.Serializable;

import com.google.gson.Gson;

public class Attributes implements Parcelable, Serializable {

    public ParsedUrlData linkData;
    public ReplyMessageData replyMessage;
    public GifMessageData gifData;
    public CallLogDataAtt callLogData;
    public ProductDataAtt product;
    public TransactionReceipt receipt;
    public TransactionRequest request;
    public Transaction transaction;
    public UsersInMessageAttParentModel usersInMessageParent;
    public TransferInfo transferInfo;
    public StickerSetItemModel sticker;
    public QuickReactionAttModel reactions;
    public ForwardInfoAtt forwardInfo;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the result of Gson.q for this object, or an empty string if that call throws; it
     * never returns null.
     */
    public String parseToString() {
        String ret = "";
        try {
            // Gson serializes the object's fields reflectively, including nested objects, so each
            // attached part becomes a nested JSON object; with Gson's default settings, null
            // fields are left out.
            ret = new Gson().toJson(this);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes a null marker for a null field, so absent parts come back as null
        // after the round trip; this sequence is the read order the Parcel constructor depends on.
        dest.writeParcelable(linkData, flags);
        dest.writeParcelable(replyMessage, flags);
        dest.writeParcelable(gifData, flags);
        dest.writeParcelable(callLogData, flags);
        dest.writeParcelable(product, flags);
        dest.writeParcelable(receipt, flags);
        dest.writeParcelable(request, flags);
        dest.writeParcelable(transaction, flags);
        dest.writeParcelable(usersInMessageParent, flags);
        dest.writeParcelable(transferInfo, flags);
        dest.writeParcelable(sticker, flags);
        dest.writeParcelable(reactions, flags);
        dest.writeParcelable(forwardInfo, flags);
    }

    public Attributes() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A new field must go
     * into the same position in both places, or every later field is read from the wrong slot.
     */
    private Attributes(Parcel in) {
        linkData = in.readParcelable(ParsedUrlData.class.getClassLoader());
        replyMessage = in.readParcelable(ParsedUrlData.class.getClassLoader());
        gifData = in.readParcelable(GifMessageData.class.getClassLoader());
        callLogData = in.readParcelable(CallLogDataAtt.class.getClassLoader());
        product = in.readParcelable(ProductDataAtt.class.getClassLoader());
        receipt = in.readParcelable(TransactionReceipt.class.getClassLoader());
        request = in.readParcelable(TransactionRequest.class.getClassLoader());
        transaction = in.readParcelable(Transaction.class.getClassLoader());
        usersInMessageParent = in.readParcelable(TransactionRequest.class.getClassLoader());
        transferInfo = in.readParcelable(TransferInfo.class.getClassLoader());
        sticker = in.readParcelable(StickerSetItemModel.class.getClassLoader());
        reactions = in.readParcelable(QuickReactionAttModel.class.getClassLoader());
        forwardInfo = in.readParcelable(ForwardInfoAtt.class.getClassLoader());
    }

    public static final Creator<Attributes> CREATOR = new Creator<Attributes>() {
        @Override
        public Attributes createFromParcel(Parcel in) {
            return new Attributes(in);
        }

        @Override
        public Attributes[] newArray(int size) {
            return new Attributes[size];
        }
    };
}
