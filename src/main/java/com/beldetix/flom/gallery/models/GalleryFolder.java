/*
 * Holds display data for one gallery folder: its name, the MediaFile shown as its latest item, and
 * how many files it contains. The count can be raised one at a time with incrementFileCount or set
 * outright. The whole object travels as a Parcel, with the nested MediaFile parcelled inside it.
 */
package com.beldetix.flom.gallery.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryFolder implements Parcelable {

    @SuppressWarnings("unused")
    public static final Creator<GalleryFolder> CREATOR = new Creator<GalleryFolder>() {
        @Override
        public GalleryFolder createFromParcel(Parcel in) {
            return new GalleryFolder(in);
        }

        @Override
        public GalleryFolder[] newArray(int size) {
            return new GalleryFolder[size];
        }
    };

    private String name;
    private MediaFile latestFile;
    private int fileCount;

    public GalleryFolder(String name, MediaFile latestFile, int fileCount) {
        this.name = name;
        this.latestFile = latestFile;
        this.fileCount = fileCount;
    }

    /**
     * Adds one to the stored count.
     */
    public void incrementFileCount() {
        fileCount++;
    }

    public String getName() {
        return name;
    }

    public MediaFile getLatestFile() {
        return latestFile;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatestFile(MediaFile latestFile) {
        this.latestFile = latestFile;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeParcelable(this.latestFile, flags);
        dest.writeInt(this.fileCount);
    }

    protected GalleryFolder(Parcel in) {
        this.name = in.readString();
        this.latestFile = in.readParcelable(MediaFile.class.getClassLoader());
        this.fileCount = in.readInt();
    }
}
