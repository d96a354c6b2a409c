/*
 * Describes one stored media file: names, size and MIME type as strings, then playback duration,
 * aspect ratio and pixel width and height. Instances are nested inside a product file entry and
 * cross component boundaries as a Parcel, with writing and reading in the same field order. The
 * class is also Serializable.
 */
package com.beldetix.flom.discover.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProductFileModelDetails implements Serializable, Parcelable {
    public String id;

    public String originalName;

    public String nameOnServer;

    public String hslName;

    public String size;

    public String mimeType;

    public float duration;

    public float aspectRatio;

    public int width;

    public int height;

    public ProductFileModelDetails() {

    }

    /**
     * Field order here must match writeToParcel exactly: six strings, then two floats, then two
     * ints. Moving one line on either side shifts every later value, so it ends up in the wrong
     * field.
     */
    protected ProductFileModelDetails(Parcel in) {
        id = in.readString();
        originalName = in.readString();
        nameOnServer = in.readString();
        hslName = in.readString();
        size = in.readString();
        mimeType = in.readString();
        duration = in.readFloat();
        aspectRatio = in.readFloat();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<ProductFileModelDetails> CREATOR = new Creator<ProductFileModelDetails>() {
        @Override
        public ProductFileModelDetails createFromParcel(Parcel in) {
            return new ProductFileModelDetails(in);
        }

        @Override
        public ProductFileModelDetails[] newArray(int size) {
            return new ProductFileModelDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ProductFileModelDetails{" +
                "id='" + id + '\'' +
                ", originalName='" + originalName + '\'' +
                ", nameOnServer='" + nameOnServer + '\'' +
                ", hslName='" + hslName + '\'' +
                ", size='" + size + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", duration=" + duration +
                ", aspectRatio=" + aspectRatio +
                '}';
    }

    /**
     * Width and height are written last, so the Parcel constructor also reads them last. Any new
     * field has to be added in both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(originalName);
        dest.writeString(nameOnServer);
        dest.writeString(hslName);
        dest.writeString(size);
        dest.writeString(mimeType);
        dest.writeFloat(duration);
        dest.writeFloat(aspectRatio);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
