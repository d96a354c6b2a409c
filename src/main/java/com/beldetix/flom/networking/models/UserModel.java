/*
 * Represents a user as received from the server or built locally, and carries it between Android
 * components. Instances come from parsed JSON maps through parseFromLinkedTree, from a
 * ProductOwner, from a device contact, or as a fake placeholder built from a bare phone number.
 * The Parcel constructor and writeToParcel move models between screens, and they must read and
 * write the fields in the same order. Display helpers consult the contact book, the session user
 * and shared preferences. Membership checks cross this user's creatorMemberships with another
 * user's memberships. equals and hashCode depend only on _id, name, userid, description and
 * created.
 */
package com.beldetix.flom.networking.models;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.session.UserSession;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.messenger.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

import com.google.gson.internal.LinkedTreeMap;

/**
 * Implements MessageRecipient so a user can be addressed through getType and getRoomId. It is both
 * Parcelable and Serializable, so it can travel through intents either way.
 */
public class UserModel extends BaseModel implements MessageRecipient, Parcelable, Serializable {
    /**
     * _id is the key for equality, for the contact lookup in getUserDisplayName, for the
     * support-user check and for the room id. setDefaultValue puts "-1" here.
     */
    public String _id;
    public String name;
    /**
     * For contact-built and fake users, userid holds the same value as _id.
     */
    public String userid;
    public String password;
    public String description;
    public long created;
    public long tokenGeneratedAt;
    public int status;
    public AvatarModel avatar;
    public int onlineStatus;
    public List<String> muted;
    /**
     * likedProducts and followedBusinesses are not written by writeToParcel, so they come back
     * null after a parcel round trip.
     */
    public List<String> likedProducts;
    public List<String> followedBusinesses;
    public List<String> blocked;
    /**
     * This is the top-level merchant code read from JSON. findMerchantCode ignores it and searches
     * bankAccounts instead.
     */
    public String merchantCode;
    public String merchantDOB;
    /**
     * Stays null unless a factory, parseFromLinkedTree or the parcel constructor sets it. After
     * unparceling it is always a list, possibly empty.
     */
    public List<BankAccount> bankAccounts;
    public LocationBusinessModel location;
    public WorkingHoursModel workingHours;
    public String aboutBusiness;
    public String categoryBusiness;
    public Category businessCategory;
    public boolean isAppUser;
    public String phoneNumber;
    public String stateCode;
    public String zipCode;

    /**
     * Local selection flag. It is parceled, and setDefaultValue resets it to false.
     */
    public boolean isSelected;
    public String __myImageStringFromPreferences;
    public String myToken;
    /**
     * Transient, so Java serialization skips it, and writeToParcel does not write it either. After
     * either round trip, getUserDisplayName falls through to name, userName or the masked phone.
     */
    public transient String displayName;
    public String userName;


    public String invitationUri;
    public UserCoverModel cover;
    public boolean isCreator;
    public boolean isSeller;
    /**
     * Initialized empty because the parcel constructor appends into this list, and hasMember and
     * hasBenefit iterate it without a null check.
     */
    public List<UserMembershipPlan> creatorMemberships = new ArrayList<>();
    /**
     * Initialized empty because the parcel constructor appends into it. hasMember and isMemberOf
     * still check it for null before use.
     */
    public List<Membership> memberships = new ArrayList<>();

    public String email;
    /**
     * Initialized empty because the parcel constructor reads into this list.
     */
    public List<SocialMediaModel> socialMedia = new ArrayList<>();

    // counters
    public int productsCount;
    public int soldProductsCount;
    public int subscribersCount;
    public int membersCount;


    // push notification setting
    public UserDetailsNotifications notifications;

    // merchant application status
    public int merchantApplicationStatus;
    public boolean locationVisibility;
    public double dateOfBirth;
    public boolean kidsMode;
    /**
     * Initialized empty because the parcel constructor appends into it.
     */
    public ArrayList<SocialMediaLink> socialMediaLinks = new ArrayList<>();
    /**
     * True only for models from generateFakeUserFromPhoneNumber, or from a parcel that carried
     * true. Both constructors start it at false.
     */
    public boolean isFake = false;


    /**
     * lightningAddress, lightningUrlEncoded and hasReceivedFundsWithoutMerchantCode are not
     * parceled; hasChangedLnUserName is.
     */
    public String lightningAddress;
    public String lightningUrlEncoded;
    public boolean hasChangedLnUserName;
    public boolean hasReceivedFundsWithoutMerchantCode;

    /**
     * Copies the owner's identity, phone and business fields into a new model. List and object
     * fields are shared by reference, not copied. userid and userName stay null, so
     * getUserDisplayName falls back to name unless the contact book knows the _id.
     */
    public static UserModel generateUserFromOwner(ProductOwner owner) {
        UserModel userModel = new UserModel();
        userModel._id = owner._id;
        userModel.created = owner.created;
        userModel.avatar = owner.avatar;
        userModel.phoneNumber = owner.phoneNumber;
        userModel.name = owner.name;
        userModel.bankAccounts = owner.bankAccounts;
        userModel.location = owner.location;
        userModel.workingHours = owner.workingHours;
        userModel.aboutBusiness = owner.aboutBusiness;
        userModel.categoryBusiness = owner.categoryBusiness;
        userModel.businessCategory = owner.businessCategory;
        userModel.isAppUser = owner.isAppUser;
        userModel.isCreator = owner.isCreator;
        userModel.isSeller = owner.isSeller;
        return userModel;
    }


    /**
     * Builds a model for a device contact. _id and userid are the contact id as text, and
     * userName, displayName and name all take the contact's display name. created is stamped with
     * the current time, so two calls for the same contact give models that are not equal under
     * equals.
     */
    public static UserModel generateUserFromContact(ContactModel contact, String serverPhoneNumber) {
        UserModel userModel = new UserModel();
        userModel._id = String.valueOf(contact.contactId);
        userModel.userid = userModel._id;
        userModel.userName = contact.displayName;
        userModel.displayName = contact.displayName;
        userModel.name = userModel.displayName;
        userModel.phoneNumber = serverPhoneNumber;
        userModel.created = System.currentTimeMillis();
        return userModel;
    }

    /**
     * Builds a placeholder for a number with no known account. _id, userid and phoneNumber hold
     * the raw number, the three name fields hold AppUtils.maskMiddle of it, and isFake is set. As
     * in the contact factory, created is the current time.
     */
    public static UserModel generateFakeUserFromPhoneNumber(String phoneNumber) {
        UserModel userModel = new UserModel();

        userModel._id = phoneNumber;
        userModel.userid = phoneNumber;
        userModel.userName = AppUtils.maskMiddle(phoneNumber);
        userModel.displayName = userModel.userName;
        userModel.name = userModel.userName;
        userModel.phoneNumber = phoneNumber;
        userModel.created = System.currentTimeMillis();
        userModel.isFake = true;
        return userModel;
    }

    public UserModel() {
        this.isFake = false;

    }

    @Override
    public String toString() {
        // Lists only a subset of fields. Counters, membership lists, cover, email and the
        // lightning fields are left out.
        return "UserModel{" +
                "_id='" + _id + '\'' +
                ", name='" + name + '\'' +
                ", userid='" + userid + '\'' +
                ", password='" + password + '\'' +
                ", description='" + description + '\'' +
                ", created=" + created +
                ", tokenGeneratedAt=" + tokenGeneratedAt +
                ", status=" + status +
                ", avatar=" + avatar +
                ", onlineStatus=" + onlineStatus +
                ", muted=" + muted +
                ", blocked=" + blocked +
                ", merchantCode='" + merchantCode + '\'' +
                ", merchantDOB='" + merchantDOB + '\'' +
                ", bankAccounts=" + bankAccounts +
                ", location=" + location +
                ", workingHours=" + workingHours +
                ", aboutBusiness='" + aboutBusiness + '\'' +
                ", categoryBusiness='" + categoryBusiness + '\'' +
                ", businessCategory=" + businessCategory +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", isSelected=" + isSelected +
                ", __myImageStringFromPreferences='" + __myImageStringFromPreferences + '\'' +
                ", myToken='" + myToken + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }

    /**
     * Fills the sentinel values that parseFromLinkedTree returns when the map has no _id. Fields
     * not assigned here keep whatever they already held.
     */
    public void setDefaultValue() {
        this._id = "-1";
        this.name = "No Name";
        this.userid = "Undefined";
        this.description = "Undefined";
        this.created = System.currentTimeMillis();
        this.status = 0;
        this.avatar = null;
        this.onlineStatus = 0;
        this.isSelected = false;
    }

    /**
     * Shares a text-only profile message through the system chooser. The own-profile template is
     * used when _id matches the session user and the generic one otherwise. Both are formatted
     * with userName, not with the display name.
     */
    public void shareProfile(Activity activity) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        if (UserSession.isCurrentUserId(_id)) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getString(R.string.share_profile_string_s), userName));
        } else {
            sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getString(R.string.check_out_this_profile_s), userName));
        }
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, "Share profile to..."));
    }


    // get user display name

    public String getUserDisplayName() {
        // A saved contact's name wins over every server-supplied name, so a user appears as named
        // in the address book.
        ContactModel contact = ContactsManager.getInstance().getContactByUserId(_id);
        if (contact != null) {
            return contact.displayName;
        } else if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        } else if (name != null && !name.isEmpty()) {
            return name;
        } else if (userName != null && !userName.isEmpty()) {
            return userName;
        }

        // Last resort when no name is available. The phone number is handed to AppUtils.maskMiddle
        // as it is.
        return AppUtils.maskMiddle(phoneNumber);
    }

    /**
     * Treats the user as deleted when userName or name equals "Deleted_user" ignoring case, or
     * when phoneNumber is null or equals that marker. For example, a model from
     * generateUserFromOwner whose owner had no phone number counts as deleted.
     */
    public boolean isUserDeleted() {
        if ((userName != null) && (userName.equalsIgnoreCase("Deleted_user"))) {
            return true;
        } else if ((name != null) && (name.equalsIgnoreCase("Deleted_user"))) {
            return true;
        } else if ((phoneNumber == null) || (phoneNumber.equalsIgnoreCase("Deleted_user"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike getUserDisplayName, this ignores the contact book and displayName, and returns an
     * empty string instead of a phone fallback.
     */
    public String getUserNameOrName() {
        if (name != null && !name.isEmpty()) {
            return name;
        } else if (userName != null && !userName.isEmpty()) {
            return userName;
        } else {
            return "";
        }
    }

    /**
     * Returns the first non-empty merchantCode among bankAccounts in list order. It returns null
     * when the list is null or has no code. For accounts with codes null, "" and "M1", the result
     * is "M1".
     */
    public String findMerchantCode() {
        String result = null;
        if (bankAccounts != null) {
            for (BankAccount account : bankAccounts) {
                if (!TextUtils.isEmpty(account.merchantCode)) {
                    result = account.merchantCode;
                    break;
                }
            }

        }
        return result;
    }

    @Override
    public int getType() {
        // The same constant for every UserModel, as MessageRecipient requires.
        return 1;
    }

    @Override
    public String getRoomId() {
        // Derives the direct-chat room id from this user plus the session user's created time and
        // _id, so a session user must be set before calling.
        return AppUtils.getDirectChatId(this, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
    }

    public boolean isSupportUser() {
        // Compares against the "SUPPORT_USER_ID" preference. Because equals is called on the
        // preference value, that value must be present.
        return FlomApplication.getPreferences().getString("SUPPORT_USER_ID").equals(this._id);
    }

    /**
     * True only when location exists and its coordinates array has exactly two non-empty entries.
     * A one- or three-element array counts as having no location.
     */
    public boolean hasBusinessLocation() {
        return location != null
                && location.coordinates.length == 2
                && !TextUtils.isEmpty(location.coordinates[0])
                && !TextUtils.isEmpty(location.coordinates[1]);
    }

    /**
     * Checks whether user holds an active membership in one of this creator's plans. A Membership
     * matches when its id equals a plan's _id and its expirationDate equals -1. The nested loops
     * stop at the first match. A null user or a null memberships list gives false.
     */
    public boolean hasMember(UserModel user) {
        if (user != null && user.memberships != null) {
            Membership membership = null;
            for (UserMembershipPlan plan : creatorMemberships) {
                for (Membership m : user.memberships) {
                    if (plan._id.equals(m.id) && m.expirationDate == -1L) {
                        membership = m;
                        break;
                    }
                }
                if (membership != null) {
                    break;
                }
            }
            return membership != null;
        }
        return false;
    }

    /**
     * Finds the first of this creator's plans that user holds with expirationDate -1, then reports
     * whether that plan lists a benefit of the given type. Only that first matching plan is
     * examined, so a benefit offered only by a later matching plan yields false.
     */
    public boolean hasBenefit(UserModel user, int type) {
        UserMembershipPlan membership = null;
        for (UserMembershipPlan plan : creatorMemberships) {
            for (Membership m : user.memberships) {
                if (plan._id.equals(m.id) && m.expirationDate == -1L) {
                    membership = plan;
                    break;
                }
            }
            if (membership != null) {
                break;
            }
        }
        if (membership == null) {
            return false;
        }

        for (MembershipPlanBenefit benefit : membership.benefits) {
            if (benefit.type == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a UserModel from a parsed JSON map; without an "_id" entry a model with default values is returned.
     */
    public static UserModel parseFromLinkedTree(LinkedTreeMap params) {
        if (params.get("_id") != null) {

            UserModel model = new UserModel();

            model._id = (String) params.get("_id");
            if (params.get("created") != null) {
                // The cast expects a Double, as Gson produces for untyped JSON numbers. Math.round
                // then turns a value such as 1500.0 into 1500L.
                model.created = Math.round((Double) params.get("created"));
            }
            if (params.get("description") != null) {
                model.description = (String) params.get("description");
            }

            if (params.get("aboutBusiness") != null) {
                model.aboutBusiness = (String) params.get("aboutBusiness");
            }

            if (params.get("categoryBusiness") != null) {
                model.categoryBusiness = (String) params.get("categoryBusiness");
            }

            if (params.get("workingHours") != null) {
                // Only start and end are read. A workingHours value that is not a map makes the
                // cast throw out of this method.
                LinkedTreeMap workInfo = (LinkedTreeMap) params.get("workingHours");
                String start = (String) workInfo.get("start");
                String end = (String) workInfo.get("end");
                model.workingHours = new WorkingHoursModel();
                model.workingHours.start = start;
                model.workingHours.end = end;
            }

            if (params.get("merchantCode") != null) {
                model.merchantCode = (String) params.get("merchantCode");
            }
            if (params.get("name") != null) {
                model.name = (String) params.get("name");
            }
            if (params.get("status") != null) {
                // Read through Number, so an integer or a Double both work. intValue truncates, so
                // 2.9 becomes 2.
                model.status = ((Number) params.get("status")).intValue();
            }
            if (params.get("userid") != null) {
                model.userid = (String) params.get("userid");
            }
            if (params.get("phoneNumber") != null) {
                model.phoneNumber = (String) params.get("phoneNumber");
            }
            if (params.get("avatar") != null) {

                LinkedTreeMap avatarJson = (LinkedTreeMap) params.get("avatar");
                LinkedTreeMap thumbJson = (LinkedTreeMap) avatarJson.get("thumbnail");
                LinkedTreeMap pictureJson = (LinkedTreeMap) avatarJson.get("picture");

                String thumbnailUrl;
                String pictureUrl;

                // picture always gets an ImageAvatarModel, even when the JSON has no picture
                // entry. thumbnail stays null unless a thumbnail map is present.
                model.avatar = new AvatarModel();
                model.avatar.picture = new ImageAvatarModel();

                if (thumbJson != null) {
                    model.avatar.thumbnail = new ImageAvatarModel();
                    thumbnailUrl = (String) thumbJson.get("originalName");
                    // size is required here. Math.round on a missing value throws, and no catch
                    // surrounds this block.
                    long thumbSize = Math.round((Double) thumbJson.get("size"));
                    String thumbMimeType = (String) thumbJson.get("mimeType");
                    String thumbNameOnServer = (String) thumbJson.get("nameOnServer");

                    model.avatar.thumbnail.nameOnServer = thumbNameOnServer;
                    model.avatar.thumbnail.size = thumbSize;
                    model.avatar.thumbnail.originalName = thumbnailUrl;
                    model.avatar.thumbnail.mimeType = thumbMimeType;

                }
                if (pictureJson != null) {
                    model.avatar.picture = new ImageAvatarModel();
                    pictureUrl = (String) pictureJson.get("originalName");
                    long pictureSize = Math.round((Double) pictureJson.get("size"));
                    String pictureMimeType = (String) pictureJson.get("mimeType");
                    String pictureNameOnServer = (String) pictureJson.get("nameOnServer");

                    model.avatar.picture.nameOnServer = pictureNameOnServer;
                    model.avatar.picture.size = pictureSize;
                    model.avatar.picture.originalName = pictureUrl;
                    model.avatar.picture.mimeType = pictureMimeType;
                }

            }

            if (params.get("isAppUser") != null) {
                // The cast unboxes, so the value must be a JSON boolean.
                model.isAppUser = (boolean) params.get("isAppUser");
            }
            if (params.get("merchantApplicationStatus") != null) {
                try {
                    // The value is read as a Number. Any other type throws, the catch swallows it,
                    // and the field keeps 0.
                    model.merchantApplicationStatus = ((Number) params.get("merchantApplicationStatus")).intValue();
                } catch (Exception ex) {

                }
            }
            if (params.get("bankAccounts") != null) {
                try {
                    // A value that is not an ArrayList leaves bankAccounts null. If an entry fails
                    // a cast partway through, the catch keeps the accounts already added.
                    if (params.get("bankAccounts") instanceof ArrayList) {

                        model.bankAccounts = new ArrayList<>();

                        ArrayList<LinkedTreeMap> jsonArray = (ArrayList<LinkedTreeMap>) params.get("bankAccounts");
                        for (LinkedTreeMap json : jsonArray) {

                            // Server keys map to BankAccount fields: name becomes the holder name,
                            // accountNumber the account number, and code the currency.
                            String merchantCode = (String) json.get("merchantCode");
                            String holderName = (String) json.get("name");
                            String iban = (String) json.get("accountNumber");
                            String currency = (String) json.get("code");
                            Boolean isSelected = (Boolean) json.get("selected");

                            BankAccount bankAccount = new BankAccount(holderName, iban, currency);
                            bankAccount.merchantCode = merchantCode;
                            // A missing selected flag defaults to false.
                            bankAccount.selected = isSelected != null ? isSelected : false;
                            model.bankAccounts.add(bankAccount);
                        }
                    }
                } catch (Exception ex) {

                }

            }

            return model;

        } else {
            UserModel model = new UserModel();
            model.setDefaultValue();
            return model;
        }
    }

    /**
     * Equality uses created plus _id, name, userid and description, with null equal to null. Other
     * fields, such as phoneNumber, are ignored. A subclass instance never equals a UserModel,
     * because the classes must match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserModel userModel = (UserModel) o;

        if (created != userModel.created) return false;
        if (_id != null ? !_id.equals(userModel._id) : userModel._id != null) return false;
        if (name != null ? !name.equals(userModel.name) : userModel.name != null) return false;
        if (userid != null ? !userid.equals(userModel.userid) : userModel.userid != null)
            return false;
        return description != null ? description.equals(userModel.description) : userModel.description == null;

    }

    /**
     * Combines the same five fields as equals using the usual multiplier of 31. The created term
     * folds the 64-bit value into 32 bits by XOR-ing its halves; for example, created 1L<<32
     * contributes 1.
     */
    @Override
    public int hashCode() {
        int result = _id != null ? _id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (userid != null ? userid.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (int) (created ^ (created >>> 32));
        return result;
    }


    /**
     * True when any membership id appears in acceptedPlanIds, whatever its expirationDate.
     * hasMember, by contrast, requires -1. Null inputs or no overlap give false.
     */
    public boolean isMemberOf(List<String> acceptedPlanIds) {
        if (memberships != null && acceptedPlanIds != null) {
            for (String id : acceptedPlanIds) {
                for (Membership m : memberships) {
                    if (id.equals(m.id)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The write order must match the Parcel constructor field by field, so a new field goes at the
     * same position in both. writeParcelable and writeSerializable accept null values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.name);
        dest.writeString(this.userid);
        dest.writeString(this.password);
        dest.writeString(this.description);
        dest.writeLong(this.created);
        dest.writeLong(this.tokenGeneratedAt);
        dest.writeInt(this.status);
        dest.writeParcelable(this.avatar, flags);
        dest.writeInt(this.onlineStatus);
        dest.writeStringList(this.muted);
        dest.writeStringList(this.blocked);
        dest.writeString(this.merchantCode);
        dest.writeString(this.merchantDOB);
        // writeList records each element's type, so readList can rebuild the elements with the
        // class loader it is given.
        dest.writeList(this.bankAccounts);
        dest.writeSerializable(this.location);
        dest.writeSerializable(this.workingHours);
        dest.writeString(this.aboutBusiness);
        dest.writeString(this.categoryBusiness);
        dest.writeParcelable(this.businessCategory, flags);
        dest.writeByte(this.isAppUser ? (byte) 1 : (byte) 0);
        dest.writeString(this.phoneNumber);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.__myImageStringFromPreferences);
        dest.writeString(this.myToken);
        dest.writeString(this.userName);
        dest.writeString(this.invitationUri);
        dest.writeParcelable(this.cover, flags);
        dest.writeByte(this.isCreator ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSeller ? (byte) 1 : (byte) 0);
        dest.writeList(this.creatorMemberships);
        dest.writeList(this.memberships);
        dest.writeString(this.email);
        dest.writeList(this.socialMedia);
        dest.writeInt(this.productsCount);
        dest.writeInt(this.soldProductsCount);
        dest.writeInt(this.subscribersCount);
        dest.writeInt(this.membersCount);
        dest.writeParcelable(this.notifications, flags);
        dest.writeInt(this.merchantApplicationStatus);
        dest.writeByte(this.locationVisibility ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.dateOfBirth);
        dest.writeByte(this.kidsMode ? (byte) 1 : (byte) 0);
        dest.writeList(this.socialMediaLinks);
        dest.writeByte(this.isFake ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasChangedLnUserName ? (byte) 1 : (byte) 0);
        dest.writeString(this.stateCode);
        dest.writeString(this.zipCode);
    }

    /**
     * isFake is set first and then overwritten by the parceled byte. The reads append into
     * creatorMemberships, memberships, socialMedia and socialMediaLinks, so those lists must
     * already exist from their field initializers before this body runs.
     */
    protected UserModel(Parcel in) {
        this.isFake = false;
        this._id = in.readString();
        this.name = in.readString();
        this.userid = in.readString();
        this.password = in.readString();
        this.description = in.readString();
        this.created = in.readLong();
        this.tokenGeneratedAt = in.readLong();
        this.status = in.readInt();
        this.avatar = in.readParcelable(AvatarModel.class.getClassLoader());
        this.onlineStatus = in.readInt();
        this.muted = in.createStringArrayList();
        this.blocked = in.createStringArrayList();
        this.merchantCode = in.readString();
        this.merchantDOB = in.readString();
        // bankAccounts has no initializer, so it is created here. After unparceling it is never
        // null, even if it was null when written.
        this.bankAccounts = new ArrayList<>();
        in.readList(this.bankAccounts, BankAccount.class.getClassLoader());
        this.location = (LocationBusinessModel) in.readSerializable();
        this.workingHours = (WorkingHoursModel) in.readSerializable();
        this.aboutBusiness = in.readString();
        this.categoryBusiness = in.readString();
        this.businessCategory = in.readParcelable(Category.class.getClassLoader());
        this.isAppUser = in.readByte() != 0;
        this.phoneNumber = in.readString();
        this.isSelected = in.readByte() != 0;
        this.__myImageStringFromPreferences = in.readString();
        this.myToken = in.readString();
        this.userName = in.readString();
        this.invitationUri = in.readString();
        this.cover = in.readParcelable(UserCoverModel.class.getClassLoader());
        this.isCreator = in.readByte() != 0;
        this.isSeller = in.readByte() != 0;
        in.readList(this.creatorMemberships, UserMembershipPlan.class.getClassLoader());
        in.readList(this.memberships, Membership.class.getClassLoader());
        this.email = in.readString();
        in.readList(this.socialMedia, SocialMediaModel.class.getClassLoader());
        this.productsCount = in.readInt();
        this.soldProductsCount = in.readInt();
        this.subscribersCount = in.readInt();
        this.membersCount = in.readInt();
        this.notifications = in.readParcelable(UserDetailsNotifications.class.getClassLoader());
        this.merchantApplicationStatus = in.readInt();
        this.locationVisibility = in.readByte() != 0;
        this.dateOfBirth = in.readDouble();
        this.kidsMode = in.readByte() != 0;
        in.readList(this.socialMediaLinks, SocialMediaLink.class.getClassLoader());
        // Booleans travel as one byte each, written as 1 for true and read back as true for any
        // non-zero byte.
        this.isFake = in.readByte() != 0;
        this.hasChangedLnUserName = in.readByte() != 0;
        this.stateCode = in.readString();
        this.zipCode = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild UserModel instances and arrays from a
     * Parcel.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    /**
     * Parcelable holder for a lightning user name, address and encoded URL. Its only constructor
     * takes a Parcel, and the three strings are written and read in the same order.
     */
    public static class LightningInfo implements Parcelable {
        public String userName;
        public String address;
        public String encodedUrl;

        protected LightningInfo(Parcel in) {
            this.userName = in.readString();
            this.address = in.readString();
            this.encodedUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userName);
            dest.writeString(this.address);
            dest.writeString(this.encodedUrl);
        }

        public static final Creator<LightningInfo> CREATOR = new Creator<LightningInfo>() {
            @Override
            public LightningInfo createFromParcel(Parcel source) {
                return new LightningInfo(source);
            }

            @Override
            public LightningInfo[] newArray(int size) {
                return new LightningInfo[size];
            }
        };
    }

    /**
     * A membership entry whose id is matched against plan _id values by hasMember, hasBenefit and
     * isMemberOf. expirationDate and startDate are boxed and may be null.
     */
    public static class Membership implements Parcelable {
        public String id;
        public Long expirationDate;
        public Long startDate;

        protected Membership(Parcel in) {
            this.id = in.readString();
            // Each Long is preceded by a presence byte, 0 for null and 1 for a value, which
            // writeToParcel writes the same way. This lets null survive the round trip.
            if (in.readByte() == 0) {
                this.expirationDate = null;
            } else {
                this.expirationDate = in.readLong();
            }
            if (in.readByte() == 0) {
                this.startDate = null;
            } else {
                this.startDate = in.readLong();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            if (this.expirationDate == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.expirationDate);
            }
            if (this.startDate == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.startDate);
            }
        }

        public static final Creator<Membership> CREATOR = new Creator<Membership>() {
            @Override
            public Membership createFromParcel(Parcel source) {
                return new Membership(source);
            }

            @Override
            public Membership[] newArray(int size) {
                return new Membership[size];
            }
        };
    }

    /**
     * Holds the optional banner, video and audio files of a profile cover. They are parceled in
     * that fixed order, and each may be null.
     */
    public static class UserCoverModel implements Parcelable {
        public ProductFileModel banner;
        public ProductFileModel video;
        public ProductFileModel audio;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.banner, flags);
            dest.writeParcelable(this.video, flags);
            dest.writeParcelable(this.audio, flags);
        }


        protected UserCoverModel(Parcel in) {
            this.banner = in.readParcelable(ProductFileModel.class.getClassLoader());
            this.video = in.readParcelable(ProductFileModel.class.getClassLoader());
            this.audio = in.readParcelable(ProductFileModel.class.getClassLoader());
        }

        public static final Creator<UserCoverModel> CREATOR = new Creator<UserCoverModel>() {
            @Override
            public UserCoverModel createFromParcel(Parcel source) {
                return new UserCoverModel(source);
            }

            @Override
            public UserCoverModel[] newArray(int size) {
                return new UserCoverModel[size];
            }
        };
    }

}
