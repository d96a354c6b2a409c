/*
 * Parcelable product record filled from server data, with helpers that choose what to show: a
 * thumbnail file, a placeholder drawable, a draft flag and a price string. The price helpers pick
 * between originalPrice and userPrice, then format either a min-max range or a single value
 * through AmountFormatter and append the currency. getShareIntent builds a plain-text share
 * message from the product id. The Parcel constructor and writeToParcel must read and write the
 * same fields in the same order for CREATOR to rebuild an instance.
 */
package com.beldetix.flom.networking.models;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.payment.models.PriceModel;

import app.format.AmountFormatter;

import java.util.List;

public class Product implements Parcelable {

    public long created;

    public double sumAmount;

    public double localSumAmount;

    public double price;

    public String name;

    public double rate;

    public String description;

    public boolean isNegotiable;

    public int numberOfReviews;

    public String _id;

    public int itemCount;

    public List<AvatarModel> image;

    /**
     * Attached files in the order received; getFirstImageFile, getThumbImageFile and
     * isFirstFileVideo all read fileType on these entries.
     */
    public List<ProductFileModel> file;

    public ProductOwner owner;

    public long numberOfProductsSold;

    public long numberOfViews;

    public long numberOfLikes;

    public String condition;

    public String visibility;

    public List<String> tribeIds;

    public List<String> communityIds;

    public Category category;

    public Category parentCategory;

    public LocationBusinessModel location;

    public Review review;

    public Review latestReview;

    /**
     * Drives getThumbImageFile, where 1, 2 and 5 take the first file of any kind, and
     * getPlaceholderResource, where 3 and 4 get their own drawables.
     */
    public int type;

    /**
     * isDraft reads its status; a null value counts as not a draft.
     */
    public ProductModeration moderation;

    public String tags;

    public String tiktokURL;

    public String videoURL;

    public String linkedProductId;

    public MediaFile localFile;

    public boolean allowPublicComments;

    public boolean appropriateForKids;

    /**
     * originalPrice and userPrice are alternatives; the price helpers choose which one wins from
     * their flag and fall back to the other when the winner is null.
     */
    public PriceModel originalPrice;

    public PriceModel userPrice;

    /**
     * Scans file in order and returns the first entry whose fileType is 0; an empty list, or one
     * with no such entry, yields null.
     */
    public ProductFileModel getFirstImageFile() {
        for (ProductFileModel file : file) {
            // file type 0 is an image
            if (file.fileType == 0) {
                return file;
            }
        }

        return null;
    }

    public ProductFileModel getThumbImageFile() {
        ProductFileModel thumbImageFile;

        // For types 1, 2 and 5 the first file is used whatever its fileType, so a first entry of
        // fileType 1 is returned as is; an empty list gives null.
        if (type == 1 || type == 2 || type == 5) {
            thumbImageFile = file.size() > 0 ? file.get(0) : null;
        } else {
            // Other types skip non-image entries, so files with fileTypes [1, 0] give the second
            // entry.
            thumbImageFile = getFirstImageFile();
        }

        return thumbImageFile;
    }

    public boolean isDraft() {
        // Only a moderation status of exactly 5 marks a draft; a missing moderation object returns
        // false.
        return moderation != null && moderation.getStatus() == 5;
    }

    public boolean isFirstFileVideo() {
        // Returns false for a null or empty list before touching any entry; otherwise it tests
        // only the first entry's fileType against 1.
        return file != null && file.size() > 0 && file.get(0).fileType == 1;
    }

    public int getPlaceholderResource() {
        int placeholderResource;
        // Types 4 and 3 each map to a dedicated background drawable; every other type, including
        // 0, shares the green rounded background.
        switch (type) {
            case 4:
                placeholderResource = R.drawable.ic_writing_default_bg;
                break;
            case 3:
                placeholderResource = R.drawable.ic_podcast_default_bg;
                break;
            default:
                placeholderResource = R.drawable.background_radius_16_green_filled;
        }

        return placeholderResource;
    }

    public String getFormattedPrice(boolean priceFromDate) {
        PriceModel priceModel;
        // true prefers originalPrice and false prefers userPrice; either way the other one is the
        // fallback, and with both null the result is an empty string.
        if (priceFromDate) {
            priceModel = originalPrice != null ? originalPrice : userPrice;
        } else {
            priceModel = userPrice != null ? userPrice : originalPrice;
        }

        if (priceModel == null)
            return "";

        String currency = priceModel.getCurrency();

        // A positive minValue switches to range form: min 10, max null and currency EUR print the
        // formatted 10 on both sides, as "A-A EUR". A null or zero minValue prints only the
        // formatted value followed by the currency.
        if (priceModel.getMinValue() != null && priceModel.getMinValue() > 0) {
            double maxValue = priceModel.getMaxValue() != null ? priceModel.getMaxValue() : priceModel.getMinValue();
            return String.format("%s-%s %s",
                    AmountFormatter.CurrencyFormatter.format(priceModel.getMinValue()),
                    AmountFormatter.CurrencyFormatter.format(maxValue),
                    currency);
        } else {
            return String.format("%s %s", AmountFormatter.CurrencyFormatter.format(priceModel.getValue()), currency);
        }
    }

    /**
     * Same price choice and layout as getFormattedPrice, but the currency part is drawn at half
     * size.
     */
    public Spannable getFormattedPriceAsSpannable(boolean priceFromDate) {
        PriceModel priceModel;
        if (priceFromDate) {
            priceModel = originalPrice != null ? originalPrice : userPrice;
        } else {
            priceModel = userPrice != null ? userPrice : originalPrice;
        }

        if (priceModel == null)
            return new SpannableString("");

        String currency = priceModel.getCurrency();

        if (priceModel.getMinValue() != null && priceModel.getMinValue() > 0) {
            double maxValue = priceModel.getMaxValue() != null ? priceModel.getMaxValue() : priceModel.getMinValue();
            String priceSpan = String.format("%s-%s",
                    AmountFormatter.CurrencyFormatter.format(priceModel.getMinValue()),
                    AmountFormatter.CurrencyFormatter.format(maxValue));

            Spannable span = new SpannableString(priceSpan + " " + currency);
            // The span starts one past the amount text, skipping the separating space, and runs to
            // the end so it covers only the currency. If the amount text is "10-20" (5 chars) and
            // the currency USD, the text has 9 chars and the span covers 6 to 9.
            span.setSpan(new RelativeSizeSpan(0.5f), priceSpan.length() + 1, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return span;
        } else {
            String formattedPrice = AmountFormatter.CurrencyFormatter.format(priceModel.getValue());

            Spannable priceSpan = new SpannableString(formattedPrice + " " + currency);
            // Same offset rule for a single value: amount text of length n puts the half-size span
            // from n + 1 to the end.
            priceSpan.setSpan(new RelativeSizeSpan(0.5f), formattedPrice.length() + 1, priceSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return priceSpan;
        }
    }

    /**
     * Static form for callers holding two PriceModels: the first argument wins when non-null, else
     * the second, and then the same range or single-value formatting applies.
     */
    public static String getFormattedPrice(PriceModel priceFromDate, PriceModel userPrice) {
        PriceModel priceModel = priceFromDate != null ? priceFromDate : userPrice;

        if (priceModel == null)
            return "";

        String currency = priceModel.getCurrency();

        if (priceModel.getMinValue() != null && priceModel.getMinValue() > 0) {
            double maxValue = priceModel.getMaxValue() != null ? priceModel.getMaxValue() : priceModel.getMinValue();
            return String.format("%s-%s %s",
                    AmountFormatter.CurrencyFormatter.format(priceModel.getMinValue()),
                    AmountFormatter.CurrencyFormatter.format(maxValue),
                    currency);
        } else {
            return String.format("%s %s", AmountFormatter.CurrencyFormatter.format(priceModel.getValue()), currency);
        }
    }

    /**
     * Builds an ACTION_SEND text/plain intent; the check_product string serves as the format and
     * receives two string arguments, the base details address and then _id.
     */
    public Intent getShareIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.check_product), "https://discover.example/discover/details/", _id));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("text/plain");
        return intent;
    }

    /*
     * Parcelable Interface
     * */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * Leaves every field at its default; callers fill fields by assignment afterwards.
     */
    public Product() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; inserting, removing or
     * reordering a field on one side only shifts every later read and corrupts the object.
     * location comes back through Java serialization, and the three booleans come from single
     * bytes, where nonzero means true.
     */
    protected Product(Parcel in) {
        _id = in.readString();
        name = in.readString();
        rate = in.readDouble();
        numberOfReviews = in.readInt();
        description = in.readString();
        itemCount = in.readInt();
        owner = in.readParcelable(ProductOwner.class.getClassLoader());
        category = in.readParcelable(Category.class.getClassLoader());
        created = in.readLong();
        image = in.createTypedArrayList(AvatarModel.CREATOR);
        file = in.createTypedArrayList(ProductFileModel.CREATOR);
        isNegotiable = in.readByte() != 0;
        location = (LocationBusinessModel) in.readSerializable();
        review = in.readParcelable(Review.class.getClassLoader());
        type = in.readInt();
        numberOfProductsSold = in.readLong();
        numberOfViews = in.readLong();
        numberOfLikes = in.readLong();
        latestReview = in.readParcelable(Review.class.getClassLoader());
        condition = in.readString();
        visibility = in.readString();
        tribeIds = in.createStringArrayList();
        communityIds = in.createStringArrayList();
        parentCategory = in.readParcelable(Category.class.getClassLoader());
        moderation = in.readParcelable(ProductModeration.class.getClassLoader());
        tags = in.readString();
        tiktokURL = in.readString();
        videoURL = in.readString();
        linkedProductId = in.readString();
        localFile = in.readParcelable(MediaFile.class.getClassLoader());
        allowPublicComments = in.readByte() != 0;
        appropriateForKids = in.readByte() != 0;
        originalPrice = in.readParcelable(PriceModel.class.getClassLoader());
        userPrice = in.readParcelable(PriceModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract mirrored by the Parcel constructor, so new fields must be
     * added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeDouble(rate);
        dest.writeInt(numberOfReviews);
        dest.writeString(description);
        dest.writeInt(itemCount);
        dest.writeParcelable(owner, flags);
        dest.writeParcelable(category, flags);
        dest.writeLong(created);
        dest.writeTypedList(image);
        dest.writeTypedList(file);
        // Booleans are stored as one byte, 1 or 0.
        dest.writeByte((byte) (isNegotiable ? 1 : 0));
        dest.writeSerializable(location);
        dest.writeParcelable(review, flags);
        dest.writeInt(type);
        dest.writeLong(numberOfProductsSold);
        dest.writeLong(numberOfViews);
        dest.writeLong(numberOfLikes);
        dest.writeParcelable(latestReview, flags);
        dest.writeString(condition);
        dest.writeString(visibility);
        dest.writeStringList(tribeIds);
        dest.writeStringList(communityIds);
        dest.writeParcelable(parentCategory, flags);
        dest.writeParcelable(moderation, flags);
        dest.writeString(tags);
        dest.writeString(tiktokURL);
        dest.writeString(videoURL);
        dest.writeString(linkedProductId);
        dest.writeParcelable(localFile, flags);
        dest.writeByte((byte) (allowPublicComments ? 1 : 0));
        dest.writeByte((byte) (appropriateForKids ? 1 : 0));
        dest.writeParcelable(originalPrice, flags);
        dest.writeParcelable(userPrice, flags);
    }
}
