/*
 * Models one image, video or audio item, carrying its location, edited copies, trim times, size
 * and selection state. getUri decides which location counts: a filtered copy first, then a cropped
 * copy, then the stored uri. Failing all three, it builds a MediaStore content uri from _id.
 * getMimeType, getFileExtension and populateVideoDetails all read through getUri. Instances travel
 * as Parcels, and compareTo orders them newest first by dateAdded.
 */
package com.beldetix.flom.gallery.models;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.gallery.GalleryActivity;

import app.filter.FilterHelper;

import java.io.File;

public class MediaFile implements Parcelable, Comparable<MediaFile> {

    @SuppressWarnings("unused")
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };

    /**
     * Video loading flags; within this class they are only copied and parcelled.
     */
    public boolean isVideoLoading = false;
    public boolean isVideoLoaded = false;

    public enum Type {
        IMAGE, VIDEO, AUDIO
    }

    public String _id; // unique media id
    /**
     * transient affects only Java serialization; writeToParcel still writes uri, as its last
     * field.
     */
    public transient Uri uri; // path to file
    public String thumbPath;// path to thumb
    public Type fileType; // image, video, audio
    public String description; // description of file
    public boolean isSelected; // was selected by user
    public long duration; // duration in milliseconds
    public long startTime; // start time
    public long endTime = -1; // end time
    public int originalWidth; // original image width.
    public int originalHeight; // original image height.
    public long dateAdded; // date added

    /**
     * When set, this outranks croppedUri and uri in getUri, and cleanup deletes its file.
     */
    public transient Uri filteredUri; // filtered photo uri
    public FilterHelper.FilterType filter; // filter last applied
    public transient Uri croppedUri;
    public String localPathForProductDraft;

    public MediaFile() {

    }

    /**
     * The description argument is stored as _id, which getUri parses as a numeric MediaStore id
     * and getThumbPath uses as a cache file name. The description field itself stays null.
     */
    public MediaFile(Uri path, Type fileType, String description, long dateAdded) {
        this._id = description;
        this.uri = path;
        this.fileType = fileType;
        this.dateAdded = dateAdded;
    }

    public MediaFile(Uri path, Type fileType, String description, long duration, long dateAdded) {
        this._id = description;
        this.uri = path;
        this.fileType = fileType;
        this.duration = duration;
        this.dateAdded = dateAdded;
    }

    public MediaFile(Uri path, Type fileType, String description, long duration, int originalWidth, int originalHeight, long dateAdded) {
        this._id = description;
        this.uri = path;
        this.fileType = fileType;
        this.duration = duration;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        this.dateAdded = dateAdded;
    }

    /**
     * Copies every field one by one, so both objects share the same Uri and String references.
     */
    public MediaFile(MediaFile copy) {
        this._id = copy._id;
        this.uri = copy.uri;
        this.thumbPath = copy.thumbPath;
        this.fileType = copy.fileType;
        this.description = copy.description;
        this.isSelected = copy.isSelected;
        this.duration = copy.duration;
        this.startTime = copy.startTime;
        this.endTime = copy.endTime;
        this.originalWidth = copy.originalWidth;
        this.originalHeight = copy.originalHeight;
        this.dateAdded = copy.dateAdded;
        this.filteredUri = copy.filteredUri;
        this.filter = copy.filter;
        this.croppedUri = copy.croppedUri;
        this.localPathForProductDraft = copy.localPathForProductDraft;
        this.isVideoLoaded = copy.isVideoLoaded;
        this.isVideoLoading = copy.isVideoLoading;
    }

    public void cleanup() {
        cleanup(true);
    }

    /**
     * Treats each Uri's path as a file path and deletes the filtered and cropped files, plus the
     * original only when includeOriginal is true. Missing files are skipped and delete results are
     * ignored. The Uri fields stay set, so getUri keeps returning them afterwards.
     */
    public void cleanup(boolean includeOriginal) {
        if (filteredUri != null) {
            File file = new File(filteredUri.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
        if (croppedUri != null) {
            File file = new File(croppedUri.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
        if (uri != null && includeOriginal) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Integer division truncates, so 2999 ms gives 2.
     */
    public long getDurationSeconds() {
        return duration / 1000;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getMimeType() {
        String mimeType;
        if (ContentResolver.SCHEME_CONTENT.equals(getUri().getScheme())) {
            ContentResolver cr = FlomApplication.getAppContext().getContentResolver();
            mimeType = cr.getType(getUri());
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(getUri().toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * An explicit thumbPath wins. Otherwise the file named _id in the gallery cache directory is
     * returned if it exists, else null.
     */
    public String getThumbPath() {
        if (!TextUtils.isEmpty(thumbPath)) {
            return thumbPath;
        } else {
            String cachePath = GalleryActivity.getCachePath() + "/" + _id;
            if (new File(cachePath).exists()) {
                return cachePath;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns a Uri to the media file.
     * The filtered uri is preferred, then the cropped uri, then the stored uri;
     * otherwise a content uri is built from the media id.
     */
    public Uri getUri() {
        if (filteredUri != null) {
            return filteredUri;
        } else if (croppedUri != null) {
            return croppedUri;
        } else if (uri != null) {
            return uri;
        }

        // Reached only when no uri is stored, and _id must parse as a long. For example, "42" on
        // an IMAGE gives the images collection uri ending in /42, cached in uri for later calls.
        // Every non-image type, audio included, uses the video collection. A non-numeric or null
        // _id falls to the catch, whose id -1 uri is not cached, so parsing is retried on each
        // call.
        try {
            if (fileType == Type.IMAGE) {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(_id));
            } else {
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(_id));
            }
            return uri;
        } catch (Exception ex) {
            // Retrieve placeholder image
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, -1L);
        }
    }

    /**
     * Looks at the stored uri rather than getUri, and matches only a lowercase .gif ending; any
     * non-image type gives false.
     */
    public boolean isFileGif() {
        if (this.fileType == Type.IMAGE) {
            String fileName = uri.getPath();
            return fileName.endsWith(".gif");
        }
        return false;
    }

    /**
     * Takes the last path segment of the stored uri, ignoring filtered or cropped copies.
     */
    public String getFilename() {
        File f = new File(uri.getPath());
        return f.getName();
    }

    /**
     * Returns the text from the last dot of getUri's path, dot included and lowercased, e.g.
     * /d/IMG_1.JPG gives .jpg.
     */
    public String getFileExtension() {
        String path = getUri().getPath();
        return path.substring(path.lastIndexOf(".")).toLowerCase();
    }

    /**
     * Parses duration, then height, then width from the media at getUri. A missing key yields null
     * and its parse throws, so fields not yet assigned keep their old values. The retriever is
     * released in finally either way.
     */
    public void populateVideoDetails(Context context) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //use one of overloaded setDataSource() functions to set your data source
            retriever.setDataSource(context, getUri());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            this.duration = Long.parseLong(duration);
            this.originalHeight = Integer.parseInt(height);
            this.originalWidth = Integer.parseInt(width);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. Null enums are written as
        // -1.
        dest.writeString(this._id);
        dest.writeString(this.thumbPath);
        dest.writeInt(this.fileType == null ? -1 : this.fileType.ordinal());
        dest.writeString(this.description);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.duration);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.originalWidth);
        dest.writeInt(this.originalHeight);
        dest.writeLong(this.dateAdded);
        dest.writeParcelable(this.filteredUri, flags);
        dest.writeInt(this.filter != null ? this.filter.ordinal() : -1);
        dest.writeParcelable(this.croppedUri, flags);
        dest.writeString(this.localPathForProductDraft);
        dest.writeByte(isVideoLoading ? (byte) 1 : (byte) 0);
        dest.writeByte(isVideoLoaded ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.uri, flags);
    }

    protected MediaFile(Parcel in) {
        this._id = in.readString();
        this.thumbPath = in.readString();
        int tmpFileType = in.readInt();
        // Ordinals are mapped back through values(), so both sides depend on the same constant
        // order in Type and FilterType.
        this.fileType = tmpFileType == -1 ? null : Type.values()[tmpFileType];
        this.description = in.readString();
        this.isSelected = in.readByte() != 0;
        this.duration = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.originalWidth = in.readInt();
        this.originalHeight = in.readInt();
        this.dateAdded = in.readLong();
        this.filteredUri = in.readParcelable(Uri.class.getClassLoader());
        int tmpFilterType = in.readInt();
        this.filter = tmpFilterType == -1 ? null : FilterHelper.FilterType.values()[tmpFilterType];
        this.croppedUri = in.readParcelable(Uri.class.getClassLoader());
        this.localPathForProductDraft = in.readString();
        this.isVideoLoading = in.readByte() != 0;
        this.isVideoLoaded = in.readByte() != 0;
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public int compareTo(MediaFile mediaFile) {
        // Negated so later dates sort first: 200 against 100 gives Long.compare 1, returned as -1.
        return -Long.compare(dateAdded, mediaFile.dateAdded);
    }
}
