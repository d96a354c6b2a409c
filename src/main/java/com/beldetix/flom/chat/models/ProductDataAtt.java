/*
 * Product snapshot that can be attached to chat content, built from a networking Product and
 * carried as a Parcel or by Java serialization. generateFromProduct copies the listing fields from
 * a Product. writeToParcel and the Parcel constructor list every field in one shared order that
 * must stay matched.
 */
package com.beldetix.flom.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.networking.models.AvatarModel;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.payment.models.PriceModel;

import java.io.Serializable;
import java.util.List;

public class ProductDataAtt implements Parcelable, Serializable {

    public long created;
    public long quantity;
    public String description;
    public List<AvatarModel> image;
    public List<ProductFileModel> file;
    public int status;
    public String name;
    public String _id;
    public String productOwnerPhoneNumber;
    public PriceModel originalPrice;
    public PriceModel userPrice;
    public PriceModel buyerOffer;
    public PriceModel sellerOffer;


    public ProductDataAtt() {
    }

    /**
     * product and product.owner must both be non-null. The image and file lists are the same list
     * objects as in product, not copies. quantity, status, buyerOffer and sellerOffer keep their
     * defaults of 0 or null.
     */
    public static ProductDataAtt generateFromProduct(Product product) {
        ProductDataAtt productDataAtt = new ProductDataAtt();
        productDataAtt._id = product._id;
        productDataAtt.name = product.name;
        productDataAtt.description = product.description;
        productDataAtt.created = product.created;
        productDataAtt.image = product.image;
        productDataAtt.file = product.file;
        productDataAtt.productOwnerPhoneNumber = product.owner.phoneNumber;
        productDataAtt.originalPrice = product.originalPrice;
        productDataAtt.userPrice = product.userPrice;

        return productDataAtt;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeLong(this.created);
        dest.writeLong(this.quantity);
        // A null list is written with a marker, and createTypedArrayList returns null for it, so
        // null survives the round trip.
        dest.writeTypedList(this.image);
        dest.writeTypedList(this.file);
        dest.writeInt(this.status);
        dest.writeString(this.productOwnerPhoneNumber);
        // writeParcelable records null prices as null, so offers that were never set come back
        // null.
        dest.writeParcelable(this.originalPrice, flags);
        dest.writeParcelable(this.userPrice, flags);
        dest.writeParcelable(this.buyerOffer, flags);
        dest.writeParcelable(this.sellerOffer, flags);
    }

    /**
     * Mirrors writeToParcel field for field. Each price is rebuilt with PriceModel's class loader.
     */
    protected ProductDataAtt(Parcel in) {
        this._id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.created = in.readLong();
        this.quantity = in.readLong();
        this.image = in.createTypedArrayList(AvatarModel.CREATOR);
        this.file = in.createTypedArrayList(ProductFileModel.CREATOR);
        this.status = in.readInt();
        this.productOwnerPhoneNumber = in.readString();
        this.originalPrice = in.readParcelable(PriceModel.class.getClassLoader());
        this.userPrice = in.readParcelable(PriceModel.class.getClassLoader());
        this.buyerOffer = in.readParcelable(PriceModel.class.getClassLoader());
        this.sellerOffer = in.readParcelable(PriceModel.class.getClassLoader());
    }

    public static final Creator<ProductDataAtt> CREATOR = new Creator<ProductDataAtt>() {
        @Override
        public ProductDataAtt createFromParcel(Parcel source) {
            return new ProductDataAtt(source);
        }

        @Override
        public ProductDataAtt[] newArray(int size) {
            return new ProductDataAtt[size];
        }
    };
}
