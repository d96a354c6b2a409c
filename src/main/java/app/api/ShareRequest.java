/*
 * Carries a share action (a kind code, a title, a recipient list, a media item and message text)
 * between Android components as a Parcelable. writeToParcel writes the fields in one fixed order,
 * and the Parcel constructor reads them back in exactly that order. The platform reaches that
 * constructor through CREATOR when it unpacks the object.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.networking.models.MessageRecipient;

import java.io.File;
import java.util.ArrayList;

public class ShareRequest implements Parcelable {
    public int kind;
    public File file;
    public String title;
    public ArrayList<MessageRecipient> recipients;
    public MediaFile media;
    public String message;

    public ShareRequest(int kind, String title, ArrayList<MessageRecipient> recipients, File file, MediaFile media, String message) {
        this.kind = kind;
        this.file = file;
        this.title = title;
        this.recipients = recipients;
        this.media = media;
        this.message = message;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: kind, title, recipients, media,
     * then message. Reordering either side shifts every later read onto the wrong value.
     */
    protected ShareRequest(Parcel in) {
        kind = in.readInt();
        title = in.readString();
        // The MessageRecipient class loader lets readArrayList rebuild the entries that writeList
        // stored.
        recipients = in.readArrayList(MessageRecipient.class.getClassLoader());
        media = in.readParcelable(MediaFile.class.getClassLoader());
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeString(title);
        dest.writeList(recipients);
        dest.writeParcelable(media, flags);
        dest.writeString(message);
    }

    /**
     * The platform looks up this static field by name to rebuild single instances and typed
     * arrays.
     */
    public static final Creator<ShareRequest> CREATOR = new Creator<ShareRequest>() {
        @Override
        public ShareRequest createFromParcel(Parcel in) {
            return new ShareRequest(in);
        }

        @Override
        public ShareRequest[] newArray(int size) {
            return new ShareRequest[size];
        }
    };
}
