/*
 * Holds the list of quick reactions attached to a message, carried as a Parcel or by Java
 * serialization. A leading flag byte lets the Parcel form tell a null list apart from an empty
 * one.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuickReactionAttModel implements Parcelable, Serializable {

    public List<QuickReactionItemAttModel> list;

    public QuickReactionAttModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes flag 0 for a null list, or flag 1 followed by the list contents.
        if (this.list == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.list);
        }
    }

    private QuickReactionAttModel(Parcel in) {
        byte listNotNull = in.readByte();
        // Any flag other than 1 gives a null list, so an empty list written with flag 1 comes back
        // empty, not null.
        if (listNotNull != 1) {
            this.list = null;
        } else {
            this.list = new ArrayList<>();
            // The element class loader is needed to rebuild each QuickReactionItemAttModel.
            in.readList(this.list, QuickReactionItemAttModel.class.getClassLoader());
        }
    }

    public static final Parcelable.Creator<QuickReactionAttModel> CREATOR = new Parcelable.Creator<QuickReactionAttModel>() {
        @Override
        public QuickReactionAttModel createFromParcel(Parcel source) {
            return new QuickReactionAttModel(source);
        }

        @Override
        public QuickReactionAttModel[] newArray(int size) {
            return new QuickReactionAttModel[size];
        }
    };
}
