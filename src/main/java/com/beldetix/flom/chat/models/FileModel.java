/*
 * Pairs the details of a file with those of its thumbnail; both are FileModelDetails and either
 * may be null. The pair is parceled with writeValue and readValue.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FileModel implements Parcelable, Serializable {

    public FileModelDetails file;
    public FileModelDetails thumb;

    public FileModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Labels the output "UploadFile" and uses FileModelDetails.toString for each part,
        // printing null for a missing one.
        return "UploadFile{" +
                "file=" + file +
                ", thumb=" + thumb +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag ahead of each value, and readValue uses that tag with the
        // given class loader to rebuild it. A null part therefore comes back as null before the
        // cast.
        dest.writeValue(this.file);
        dest.writeValue(this.thumb);
    }

    protected FileModel(Parcel in) {
        this.file = (FileModelDetails) in.readValue(FileModelDetails.class.getClassLoader());
        this.thumb = (FileModelDetails) in.readValue(FileModelDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<FileModel> CREATOR = new Parcelable.Creator<FileModel>() {
        @Override
        public FileModel createFromParcel(Parcel source) {
            return new FileModel(source);
        }

        @Override
        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    };
}
