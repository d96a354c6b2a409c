/*
 * One user's emoji reaction, with creation and modification times, carried as a Parcel or by Java
 * serialization. equals and hashCode use userId alone, so two items from the same user with
 * different emojis count as equal, and lookups in a list or set treat each user as one reaction.
 * getModifiedOrCreated picks the newest meaningful timestamp.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

public class QuickReactionItemAttModel implements Parcelable, Serializable {

    public String userId;
    public String emojiString;
    public long created;
    public long modified;

    public QuickReactionItemAttModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.emojiString);
        dest.writeLong(this.created);
        dest.writeLong(this.modified);
    }

    /**
     * Reads in the order writeToParcel writes: userId, emojiString, created, modified.
     */
    private QuickReactionItemAttModel(Parcel in) {
        this.userId = in.readString();
        this.emojiString = in.readString();
        this.created = in.readLong();
        this.modified = in.readLong();
    }

    public static final Parcelable.Creator<QuickReactionItemAttModel> CREATOR = new Parcelable.Creator<QuickReactionItemAttModel>() {
        @Override
        public QuickReactionItemAttModel createFromParcel(Parcel source) {
            return new QuickReactionItemAttModel(source);
        }

        @Override
        public QuickReactionItemAttModel[] newArray(int size) {
            return new QuickReactionItemAttModel[size];
        }
    };

    /**
     * emojiString and the times are ignored, and two items with null userId are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QuickReactionItemAttModel that = (QuickReactionItemAttModel) o;
        return Objects.equals(userId, that.userId);
    }

    @Override
    public int hashCode() {

        return Objects.hash(userId);
    }

    /**
     * Uses modified when it is positive, otherwise created. For example, modified 0 with created
     * 1000 gives 1000, and modified 1500 gives 1500.
     */
    public long getModifiedOrCreated() {
        return this.modified > 0 ? this.modified : this.created;
    }
}
