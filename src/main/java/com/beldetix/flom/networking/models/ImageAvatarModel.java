/*
 * Describes one stored image file by original name, size, MIME type and name on the server.
 * Identity rests on the server name alone: equals and hashCode ignore the other fields, so two
 * records of the same stored file compare equal even if size or type differ. writeToParcel and the
 * private constructor share one field order, ending with the inherited code and time.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageAvatarModel extends BaseModel implements Parcelable, Serializable {

    public String originalName;

    public long size;

    public String mimeType;

    public String nameOnServer;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageAvatarModel that = (ImageAvatarModel) o;

        // Null-safe: two instances whose nameOnServer is null count as equal.
        return nameOnServer != null ? nameOnServer.equals(that.nameOnServer) : that.nameOnServer == null;

    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal objects always hash alike; a null name
        // hashes to 0.
        return nameOnServer != null ? nameOnServer.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ImageAvatarModel{" +
                "originalName='" + originalName + '\'' +
                ", size=" + size +
                ", mimeType='" + mimeType + '\'' +
                ", nameOnServer='" + nameOnServer + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.originalName);
        dest.writeLong(this.size);
        dest.writeString(this.mimeType);
        dest.writeString(this.nameOnServer);
        dest.writeInt(this.code);
        dest.writeLong(this.time);
    }

    public ImageAvatarModel() {
    }

    /**
     * Reads in the order they were written: originalName, size, mimeType, nameOnServer, code,
     * time.
     */
    private ImageAvatarModel(Parcel in) {
        this.originalName = in.readString();
        this.size = in.readLong();
        this.mimeType = in.readString();
        this.nameOnServer = in.readString();
        this.code = in.readInt();
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<ImageAvatarModel> CREATOR = new Parcelable.Creator<ImageAvatarModel>() {
        @Override
        public ImageAvatarModel createFromParcel(Parcel source) {
            return new ImageAvatarModel(source);
        }

        @Override
        public ImageAvatarModel[] newArray(int size) {
            return new ImageAvatarModel[size];
        }
    };
}
