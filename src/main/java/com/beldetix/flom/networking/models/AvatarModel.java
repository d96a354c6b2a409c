/*
 * Describes an avatar as a thumbnail image and a full picture, each an ImageAvatarModel. Equality
 * and hash come from those two images only, so nameOnServer and the inherited code and time never
 * affect them. writeToParcel and the private Parcel constructor must keep one field order:
 * thumbnail, picture, code, time. nameOnServer and errorMessage are not carried across a Parcel.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AvatarModel extends BaseModel implements Parcelable, Serializable {

    public ImageAvatarModel thumbnail;

    public ImageAvatarModel picture;

    public String nameOnServer;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AvatarModel that = (AvatarModel) o;

        // Null-safe comparison in which two null thumbnails count as equal; ImageAvatarModel
        // equality in turn compares only nameOnServer.
        if (thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null)
            return false;
        return picture != null ? picture.equals(that.picture) : that.picture == null;
    }

    @Override
    public int hashCode() {
        int result = thumbnail != null ? thumbnail.hashCode() : 0;
        // Uses the usual 31-multiplier combination over the same two fields as equals, so equal
        // avatars hash alike; a null image contributes 0.
        result = 31 * result + (picture != null ? picture.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AvatarModel{" +
                "thumbnail=" + thumbnail +
                ", picture=" + picture +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.thumbnail, flags);
        dest.writeParcelable(this.picture, flags);
        dest.writeInt(this.code);
        dest.writeLong(this.time);
    }

    public AvatarModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; ImageAvatarModel's class loader
     * lets the Parcel rebuild the nested images.
     */
    private AvatarModel(Parcel in) {
        this.thumbnail = in.readParcelable(ImageAvatarModel.class.getClassLoader());
        this.picture = in.readParcelable(ImageAvatarModel.class.getClassLoader());
        this.code = in.readInt();
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<AvatarModel> CREATOR = new Parcelable.Creator<AvatarModel>() {
        @Override
        public AvatarModel createFromParcel(Parcel source) {
            return new AvatarModel(source);
        }

        @Override
        public AvatarModel[] newArray(int size) {
            return new AvatarModel[size];
        }
    };
}
