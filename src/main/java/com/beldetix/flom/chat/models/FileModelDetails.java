/*
 * Describes one stored file: id, name, size held as a String, MIME type and a float duration. All
 * five fields are parceled in one fixed order.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FileModelDetails implements Parcelable, Serializable {

    public String id;
    public String name;
    public String size;
    public String mimeType;
    public float duration;

    public FileModelDetails() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // duration is left out here, so two instances that differ only in duration print the same
        // text.
        return "UploadFileModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.size);
        dest.writeString(this.mimeType);
        dest.writeFloat(this.duration);
    }

    /**
     * Reads in write order: four strings, then the float. An instance made with the no-arg
     * constructor instead has duration 0 and null strings.
     */
    protected FileModelDetails(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.size = in.readString();
        this.mimeType = in.readString();
        this.duration = in.readFloat();
    }

    public static final Creator<FileModelDetails> CREATOR = new Creator<FileModelDetails>() {
        @Override
        public FileModelDetails createFromParcel(Parcel source) {
            return new FileModelDetails(source);
        }

        @Override
        public FileModelDetails[] newArray(int size) {
            return new FileModelDetails[size];
        }
    };
}
