/*
 * Link-preview fields (title, description, host, url, image url and site name) that can travel
 * between Android components as a Parcel or by Java serialization. writeToParcel writes the six
 * strings in a fixed order, and the private Parcel constructor reads them back in that same order.
 * Any added field must go into both places at the same position.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ParsedUrlData implements Parcelable, Serializable {

    public String title;
    public String desc;
    public String host;
    public String url;
    public String imageUrl;
    public String siteName;

    public ParsedUrlData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A mismatch would shift values into the
     * wrong fields.
     */
    private ParsedUrlData(Parcel in) {
        title = in.readString();
        desc = in.readString();
        host = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        siteName = in.readString();
    }

    /**
     * Android uses this to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<ParsedUrlData> CREATOR = new Creator<ParsedUrlData>() {
        @Override
        public ParsedUrlData createFromParcel(Parcel in) {
            return new ParsedUrlData(in);
        }

        @Override
        public ParsedUrlData[] newArray(int size) {
            return new ParsedUrlData[size];
        }
    };

    @Override
    public String toString() {
        return "ParsedUrlData{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", host='" + host + '\'' +
                ", url='" + url + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", siteName='" + siteName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(host);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(siteName);
    }
}
