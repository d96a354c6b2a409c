/*
 * Wraps an encrypted string and the list of users it refers to, and can be passed as a Parcel or
 * serialized. getDecryptedString decrypts stringToReplace through TextCipher on first use and
 * caches the result. Parceling writes the string, then a presence flag byte, then the list, and
 * the Parcel constructor reads them back in that order.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.crypto.TextCipher;

public class UsersInMessageAttParentModel implements Parcelable, Serializable {

    public String stringToReplace;
    public List<UsersInMessageAttModel> usersInMessage;

    /**
     * Cache for getDecryptedString; it is not written to the Parcel, so a copy rebuilt from a
     * Parcel decrypts again on its first call.
     */
    private String decryptedMessage = null;

    public UsersInMessageAttParentModel() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the cached text when present, so a later change to stringToReplace is not reflected.
     * A null result from decrypt is not cached, and the next call tries again.
     */
    public String getDecryptedString() {
        if (decryptedMessage != null) {
            return decryptedMessage;
        }

        return this.decryptedMessage = TextCipher.getInstance().decrypt(stringToReplace);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stringToReplace);
        // The flag byte, 0 or 1, lets the reader restore a null list as null rather than as an
        // empty list.
        if (this.usersInMessage == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.usersInMessage);
        }
    }

    protected UsersInMessageAttParentModel(Parcel in) {
        this.stringToReplace = in.readString();
        if (in.readByte() == 1) {
            this.usersInMessage = new ArrayList<UsersInMessageAttModel>();
            in.readList(this.usersInMessage, UsersInMessageAttModel.class.getClassLoader());
        } else {
            this.usersInMessage = null;
        }
    }

    public static final Creator<UsersInMessageAttParentModel> CREATOR = new Creator<UsersInMessageAttParentModel>() {
        @Override
        public UsersInMessageAttParentModel createFromParcel(Parcel source) {
            return new UsersInMessageAttParentModel(source);
        }

        @Override
        public UsersInMessageAttParentModel[] newArray(int size) {
            return new UsersInMessageAttParentModel[size];
        }
    };
}
