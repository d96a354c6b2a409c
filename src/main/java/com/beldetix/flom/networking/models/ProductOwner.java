/*
 * Owner profile attached to products, which is both Parcelable and Serializable. It can be built
 * from a UserModel by copying matching fields, and it can pick the first merchant code among its
 * bank accounts. It crosses process boundaries through CREATOR, with writeToParcel and the Parcel
 * constructor handling fields in one shared order.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductOwner implements Parcelable, Serializable {
    public String _id;

    public long created;

    public AvatarModel avatar;

    public String phoneNumber;

    public String name;

    public boolean isAppUser;

    public boolean isCreator;

    public boolean isSeller;

    /**
     * May be null when built by hand; findMerchantCode allows for that, and unparcelling always
     * replaces it with a new list.
     */
    public List<BankAccount> bankAccounts;

    public LocationBusinessModel location;

    public WorkingHoursModel workingHours;

    public String aboutBusiness;

    /**
     * A plain string kept apart from the Category in businessCategory; both are copied and
     * parceled independently.
     */
    public String categoryBusiness;

    public Category businessCategory;

    /*
     * Parcelable Interface
     * */
    public static final Creator<ProductOwner> CREATOR = new Creator<ProductOwner>() {
        @Override
        public ProductOwner createFromParcel(Parcel in) {
            return new ProductOwner(in);
        }

        @Override
        public ProductOwner[] newArray(int size) {
            return new ProductOwner[size];
        }
    };

    public ProductOwner() {
    }

    /**
     * Builds an owner from the matching fields of a UserModel.
     * */
    public static ProductOwner generateOwnerFromUserModel(UserModel userModel) {
        ProductOwner owner = new ProductOwner();

        owner._id = userModel._id;
        owner.created = userModel.created;
        owner.avatar = userModel.avatar;
        owner.phoneNumber = userModel.phoneNumber;
        owner.name = userModel.name;
        owner.bankAccounts = userModel.bankAccounts ;
        owner.location = userModel.location;
        owner.workingHours = userModel.workingHours;
        owner.aboutBusiness = userModel.aboutBusiness;
        owner.categoryBusiness = userModel.categoryBusiness;
        owner.businessCategory = userModel.businessCategory;
        owner.isAppUser = userModel.isAppUser;
        owner.isCreator = userModel.isCreator;
        owner.isSeller = userModel.isSeller;

        return owner;
    }

    /**
     * Walks bankAccounts in order and returns the first merchantCode that is neither null nor
     * empty; a null or empty list, or accounts without codes, give null. Example: codes ["", null,
     * "M1"] return "M1".
     */
    public String findMerchantCode() {
        if (bankAccounts != null) {
            for (BankAccount account : bankAccounts) {
                if (!TextUtils.isEmpty(account.merchantCode)) {
                    return account.merchantCode;
                }
            }
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is mirrored by the Parcel constructor, with avatar first in both, so any
     * change must be made on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(avatar, flags);
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        // writeList records each element with its type, so readList needs BankAccount's class
        // loader to rebuild the entries.
        dest.writeList(bankAccounts);
        // location and workingHours are written with writeSerializable and cast back to their
        // classes on read.
        dest.writeSerializable(location);
        dest.writeSerializable(workingHours);
        dest.writeString(aboutBusiness);
        dest.writeString(categoryBusiness);
        dest.writeLong(created);
        dest.writeParcelable(businessCategory, flags);
        dest.writeByte((byte) (isAppUser ? 1 : 0));
        dest.writeByte((byte) (isCreator ? 1 : 0));
        dest.writeByte((byte) (isSeller ? 1 : 0));
    }

    protected ProductOwner(Parcel in) {
        avatar = in.readParcelable(AvatarModel.class.getClassLoader());
        _id = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        // readList fills an existing list, so a fresh ArrayList is created first; bankAccounts is
        // therefore never null after unparcelling.
        bankAccounts = new ArrayList<>();
        in.readList(bankAccounts, BankAccount.class.getClassLoader());
        location = (LocationBusinessModel) in.readSerializable();
        workingHours = (WorkingHoursModel) in.readSerializable();
        aboutBusiness = in.readString();
        categoryBusiness = in.readString();
        created = in.readLong();
        businessCategory = in.readParcelable(Category.class.getClassLoader());
        // Nonzero bytes read as true, mirroring the 1 or 0 that was written.
        isAppUser = in.readByte() != 0;
        isCreator = in.readByte() != 0;
        isSeller = in.readByte() != 0;
    }

}
