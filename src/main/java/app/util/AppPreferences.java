/*
 * Persists app settings and the signed-in user's profile in the default SharedPreferences, behind
 * typed getters and setters. Every setter opens its own editor and calls apply, so the in-memory
 * value changes at once and the disk write happens in the background. Lists and model objects are
 * stored as Gson JSON strings and parsed back with a TypeToken. Their getters return null when the
 * key is absent or empty, except the market cart, which returns an empty list. saveUser spreads a
 * UserModel over many keys, and resetPreservingAds wipes everything but keeps the three ad
 * counters.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.models.ContentDraft;
import com.beldetix.flom.networking.models.BankAccount;
import com.beldetix.flom.networking.models.Category;
import com.beldetix.flom.networking.models.SocialMediaLink;
import com.beldetix.flom.networking.models.SocialMediaModel;
import com.beldetix.flom.networking.models.UserMembershipPlan;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.CartManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AppPreferences {
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    /**
     * A key that was never written reads as false, the default in getBoolean.
     */
    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    /**
     * Each key gets its own editor and apply, so the keys are not written as one batch.
     */
    public void setAllTrue(String... keys) {
        for (String key : keys) {
            setBoolean(key, true);
        }
    }


    /**
     * All three draft keys change in one editor, so the flag and the payload cannot disagree after
     * the apply. HAS_CONTENT_DRAFT is set to false rather than removed, but both read as false
     * through getBoolean.
     */
    public void clearContentDraft() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("CONTENT_DRAFT");
        editor.putBoolean("HAS_CONTENT_DRAFT", false);
        editor.remove("CONTENT_DRAFT_TYPE");
        editor.apply();
    }

    public void remove(String key) {
        removeKey(key);
    }

    public void removeKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Takes text that is already JSON. saveUser passes Gson output here, and getBankAccounts
     * parses it as a List of BankAccount.
     */
    public void setBankAccounts(String accounts) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BANK_ACCOUNTS", accounts);
        editor.apply();
    }

    /**
     * Gson turns a null list into the text "null", which getBlockedUsers parses back to null.
     */
    public void setBlockedUsers(List<String> blockedUsers) {
        String json = new Gson().toJson(blockedUsers);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BLOCKED_USERS", json);
        editor.apply();
    }

    /**
     * The string is parsed as a Category JSON object by getChosenCategory, so it should be Gson
     * output, as saveUser supplies.
     */
    public void setChosenCategory(String category) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CHOSEN_CATEGORY", category);
        editor.apply();
    }

    /**
     * contentDraft must not be null, because getContentType is called on it. The JSON, the
     * presence flag and the type go into one editor so they apply together.
     */
    public void setContentDraft(ContentDraft contentDraft) {

        String json = new Gson().toJson(contentDraft);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CONTENT_DRAFT", json);
        editor.putBoolean("HAS_CONTENT_DRAFT", true);
        editor.putInt("CONTENT_DRAFT_TYPE", contentDraft.getContentType());

        editor.apply();
    }

    /**
     * The put methods only forward to the matching set methods and share their behaviour.
     */
    public void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public void putInt(String key, int value) {
        setInt(key, value);
    }

    public void putLong(String key, long value) {
        setLong(key, value);
    }

    public void putString(String key, String value) {
        setString(key, value);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * A null list is stored as the text "null" and reads back as null.
     */
    public void setFollowedBusinesses(List<String> followedBusinesses) {
        String json = new Gson().toJson(followedBusinesses);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FOLLOWED_BUSINESSES", json);
        editor.apply();
    }

    /**
     * getMarketCart reads this key back, and clearMarketCart removes it.
     */
    public void setMarketCart(ArrayList<CartManager.CartEntry> cart) {
        String json = new Gson().toJson(cart);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MARKET_CART", json);
        editor.apply();
    }


    public void setJoinedMemberships(ArrayList<UserModel.Membership> joinedMemberships) {
        String json = new Gson().toJson(joinedMemberships);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USER_JOINED_MEMBERSHIPS", json);
        editor.apply();
    }

    public void setMutedUsers(List<String> mutedUsers) {
        String json = new Gson().toJson(mutedUsers);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MUTED_USERS", json);
        editor.apply();
    }

    public void setPrivateUuid(String privateUuid) {
        this.setString("PRIVATE_UUID", privateUuid);
    }

    public void setPushToken(String token) {
        this.setString("PUSH_TOKEN", token);
    }

    public void setSocialMedia(List<SocialMediaModel> socialMedia) {
        String json = new Gson().toJson(socialMedia);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SOCIAL_MEDIA", json);
        editor.apply();
    }

    public void setSocialMediaLinks(ArrayList<SocialMediaLink> socialMediaLinks) {
        String json = new Gson().toJson(socialMediaLinks);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SOCIAL_MEDIA_LINKS", json);
        editor.apply();
    }

    public void setUserCover(UserModel.UserCoverModel userCover) {
        String json = new Gson().toJson(userCover);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USER_COVER", json);
        editor.apply();
    }

    /**
     * userModel must not be null. Fields written without a null check clear earlier data when they
     * are null, because putString with null removes the key. Fields behind a null check keep their
     * old stored value instead: avatar images, memberships, working hours, location, lightning
     * data and social links. Each write applies separately, so the writes are not atomic.
     */
    public void saveUser(UserModel userModel) {
        this.setString("_idUSER", userModel._id);
        this.setString("user_idUSER", userModel.userid);
        this.setString("nameUSER", userModel.name);
        this.setLong("createdUSER", userModel.created);
        this.setString("descriptionUSER", userModel.description);
        this.setString("MERCHANT_CODE", userModel.merchantCode);
        this.setString("MERCHANT_DOB", userModel.merchantDOB);
        this.setString("PHONE_NUMBER", userModel.phoneNumber);
        this.setBoolean("USER_IS_CREATOR", userModel.isCreator);
        this.setBoolean("USER_IS_SELLER", userModel.isSeller);
        this.setString("USER_EMAIL", userModel.email);

        // A null cover, social media list, blocked list, muted list or followed list is stored as
        // the JSON text "null" and reads back as null.
        this.setUserCover(userModel.cover);
        this.setSocialMedia(userModel.socialMedia);
        this.setBlockedUsers(userModel.blocked);
        this.setMutedUsers(userModel.muted);
        this.setFollowedBusinesses(userModel.followedBusinesses);
        // The lists are copied into ArrayLists because the setters take ArrayList parameters.
        if (userModel.creatorMemberships != null) {
            this.setMembershipPlans(new ArrayList<UserMembershipPlan>(userModel.creatorMemberships));
        }
        if (userModel.memberships != null) {
            this.setJoinedMemberships(new ArrayList<UserModel.Membership>(userModel.memberships));
        }

        if (userModel.avatar != null && userModel.avatar.thumbnail != null)
            this.setString("thumbnailUSER", userModel.avatar.thumbnail.nameOnServer);
        if (userModel.avatar != null && userModel.avatar.picture != null)
            this.setString("pictureUSER", userModel.avatar.picture.nameOnServer);

        // A serialization failure is logged and skipped, so the remaining fields are still saved.
        try {
            this.setBankAccounts(new Gson().toJson(userModel.bankAccounts));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.setChosenCategory(new Gson().toJson(userModel.businessCategory));
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setString("ABOUT_BUSINESS", userModel.aboutBusiness);
        this.setString("CATEGORY_BUSINESS", userModel.categoryBusiness);
        if (userModel.workingHours != null) {
            this.setString("START_WORKING", userModel.workingHours.start);
            this.setString("END_WORKING", userModel.workingHours.end);
        }
        // Coordinates are stored longitude first, so index 1 is the latitude and index 0 the
        // longitude. Visibility is only written when a two-element location is present.
        if (userModel.location != null && userModel.location.coordinates.length == 2) {
            this.setString("LOCATION_LATITUDE", userModel.location.coordinates[1]);
            this.setString("LOCATION_LONGITUDE", userModel.location.coordinates[0]);
            this.setBoolean("LOCATION_VISIBILITY", userModel.locationVisibility);
        }

        this.setInt("PRODUCTS_COUNT", userModel.productsCount);
        this.setInt("SOLD_PRODUCTS_COUNT", userModel.soldProductsCount);
        this.setInt("SUBSCRIBERS_COUNT", userModel.subscribersCount);
        this.setInt("MEMBERS_COUNT", userModel.membersCount);
        this.setInt("MERCHANT_APPLICATION", userModel.merchantApplicationStatus);
        // A value of 0 or less marks the birth date as unset. For example, dateOfBirth 0 stores
        // DATE_OF_BIRTH 0 and DATE_OF_BIRTH_SET false.
        this.setLong("DATE_OF_BIRTH", (long) userModel.dateOfBirth);
        this.setBoolean("DATE_OF_BIRTH_SET", userModel.dateOfBirth > 0);
        this.setBoolean("KIDS_MODE_USER", userModel.kidsMode);

        if (userModel.lightningAddress != null)
            this.setString("lightningAddress_USER", userModel.lightningAddress);

        if (userModel.lightningUrlEncoded != null)
            this.setString("lightningUrlEncoded_USER", userModel.lightningUrlEncoded);

        if (userModel.socialMediaLinks != null) {
            this.setSocialMediaLinks(userModel.socialMediaLinks);
        }


        this.setString("STATE_CODE", userModel.stateCode);
        this.setString("ZIP_CODE", userModel.zipCode);
        // any bank account with a merchant code sets the user role
        if (userModel.bankAccounts != null && userModel.bankAccounts.size() > 0) {
            for (BankAccount ba : userModel.bankAccounts) {
                if (!TextUtils.isEmpty(ba.merchantCode)) {
                    FlomApplication.getPreferences().setInt("USER_ROLE", 2);
                    break;
                }
            }
        }

    }

    /**
     * A null name or description removes its key. A null avatar name leaves the stored value
     * unchanged.
     */
    public void setUserProfile(String name, String description, String thumbnailAvatar, String pictureAvatar) {
        this.setString("nameUSER", name);
        this.setString("descriptionUSER", description);
        if (thumbnailAvatar != null)
            this.setString("thumbnailUSER", thumbnailAvatar);
        if (pictureAvatar != null)
            this.setString("pictureUSER", pictureAvatar);
    }


    /**
     * Removes every key, including tokens and ad counters. Use resetPreservingAds to keep the
     * counters.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }


    public void setMembershipPlans(ArrayList<UserMembershipPlan> membershipPlans) {
        String json = new Gson().toJson(membershipPlans);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USER_MEMBERSHIP_PLANS", json);
        editor.apply();
    }

    /**
     * The counters are read before clearAll because the clear would erase them. A counter that was
     * never stored defaults to 3, so an unset AD_VIDEOS comes back as 3. The later apply calls are
     * queued after the clear, so the restored values survive it.
     */
    public void resetPreservingAds() {
        // backup ads counts
        int imgAds = getIntOrDefault("AD_IMAGES", 3);
        int vidAds = getIntOrDefault("AD_VIDEOS", 3);
        int audAds = getIntOrDefault("AD_AUDIO", 3);

        clearAll();

        // After the reset the legal and permission flags count as done, and the theme is set to 1.
        setBoolean("IS_LEGAL_CONFIRMED", true);
        setBoolean("IS_PERMISSIONS_DONE", true);
        this.setInt("APP_THEME", 1);

        // restore ads counts
        setInt("AD_IMAGES", imgAds);
        setInt("AD_VIDEOS", vidAds);
        setInt("AD_AUDIO", audAds);
    }

    public void clearMarketCart() {
        prefs.edit().remove("MARKET_CART").apply();
    }

    public List<BankAccount> getBankAccounts() {
        String strBankAccounts = prefs.getString("BANK_ACCOUNTS", "");
        if (!TextUtils.isEmpty(strBankAccounts)) {
            return new Gson().fromJson(strBankAccounts, new TypeToken<List<BankAccount>>() {
            }.getType());
        }
        return null;
    }

    public List<String> getBlockedUsers() {
        String strBlockedUsers = prefs.getString("BLOCKED_USERS", "");
        if (!TextUtils.isEmpty(strBlockedUsers)) {
            return new Gson().fromJson(strBlockedUsers, new TypeToken<List<String>>() {
            }.getType());
        }
        return null;
    }

    public Category getChosenCategory() {
        // The default here is null while the other getters default to "", but TextUtils.isEmpty
        // treats both as absent.
        String strChosenCategory = prefs.getString("CHOSEN_CATEGORY", null);
        if (!TextUtils.isEmpty(strChosenCategory)) {
            return new Gson().fromJson(strChosenCategory, Category.class);
        }
        return null;
    }

    /**
     * Only this getter catches JSON parse errors and returns null. The other JSON getters let a
     * malformed value throw.
     */
    public ContentDraft getContentDraft() {
        String strContentDraft = prefs.getString("CONTENT_DRAFT", "");
        if (!TextUtils.isEmpty(strContentDraft)) {
            try {
                return new Gson().fromJson(strContentDraft, new TypeToken<ContentDraft>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * A key written as an int makes getFloat throw, so the value is read again as an int and
     * widened. A stored int 5 returns 5.0f.
     */
    public float getFloat(String key) {
        try {
            return prefs.getFloat(key, 0f);
        } catch (Exception e) {
            return prefs.getInt(key, 0);
        }
    }

    /**
     * An absent key returns -1. Callers that need a different default use the two-argument
     * overload or getIntOrDefault, which behave the same.
     */
    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    public int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public int getIntOrDefault(String key, int value) {
        return prefs.getInt(key, value);
    }

    /**
     * Returns a boxed Long, and -1 when the key is absent.
     */
    public Long getLong(String key) {
        return prefs.getLong(key, -1);
    }

    /**
     * An absent key and a stored empty string both return "", so use hasKey to tell them apart.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }


    public String getStringOrDefault(String key, String value) {
        return prefs.getString(key, value);
    }

    /**
     * Returns null when the set was never stored.
     */
    public Set<String> getStringSet(String key) {
        return prefs.getStringSet(key, null);
    }

    public List<String> getFollowedBusinesses() {
        String strFollowedBusinesses = prefs.getString("FOLLOWED_BUSINESSES", "");
        if (!TextUtils.isEmpty(strFollowedBusinesses)) {
            return new Gson().fromJson(strFollowedBusinesses, new TypeToken<List<String>>() {
            }.getType());
        }
        return null;
    }

    /**
     * An absent cart returns a new empty list rather than null, so callers can add entries
     * straight away.
     */
    public ArrayList<CartManager.CartEntry> getMarketCart() {
        String strMarketCart = prefs.getString("MARKET_CART", "");
        if (!TextUtils.isEmpty(strMarketCart)) {
            return new Gson().fromJson(strMarketCart, new TypeToken<ArrayList<CartManager.CartEntry>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    public ArrayList<UserMembershipPlan> getMembershipPlans() {
        String strMembershipPlans = prefs.getString("USER_MEMBERSHIP_PLANS", "");
        if (!TextUtils.isEmpty(strMembershipPlans)) {
            return new Gson().fromJson(strMembershipPlans, new TypeToken<ArrayList<UserMembershipPlan>>() {
            }.getType());
        }
        return null;
    }

    public ArrayList<UserModel.Membership> getJoinedMemberships() {
        String strJoinedMemberships = prefs.getString("USER_JOINED_MEMBERSHIPS", "");
        if (!TextUtils.isEmpty(strJoinedMemberships)) {
            return new Gson().fromJson(strJoinedMemberships, new TypeToken<ArrayList<UserModel.Membership>>() {
            }.getType());
        }
        return null;
    }

    public List<String> getMutedUsers() {
        String strMutedUsers = prefs.getString("MUTED_USERS", "");
        if (!TextUtils.isEmpty(strMutedUsers)) {
            return new Gson().fromJson(strMutedUsers, new TypeToken<List<String>>() {
            }.getType());
        }
        return null;
    }

    /**
     * Uses hasKey so that a missing id returns null instead of the "" that getString gives.
     */
    public String getPrivateUuid() {
        if (hasKey("PRIVATE_UUID"))
            return getString("PRIVATE_UUID");

        return null;
    }

    /**
     * Returns "" when no push token is stored.
     */
    public String getPushToken() {
        return getString("PUSH_TOKEN");
    }

    public List<SocialMediaModel> getSocialMedia() {
        String strSocialMedia = prefs.getString("SOCIAL_MEDIA", "");
        if (!TextUtils.isEmpty(strSocialMedia)) {
            return new Gson().fromJson(strSocialMedia, new TypeToken<List<SocialMediaModel>>() {
            }.getType());
        }
        return null;
    }

    public ArrayList<SocialMediaLink> getSocialMediaLinks() {
        String strSocialMediaLinks = prefs.getString("SOCIAL_MEDIA_LINKS", "");
        if (!TextUtils.isEmpty(strSocialMediaLinks)) {
            return new Gson().fromJson(strSocialMediaLinks, new TypeToken<ArrayList<SocialMediaLink>>() {
            }.getType());
        }
        return null;
    }

    /** The user's merchant code, or null when the user has no merchant profile. */
    public String getMerchantProfile() {
        String code = getString("MERCHANT_CODE");
        return TextUtils.isEmpty(code) ? null : code;
    }

    /**
     * Returns "" when no token is stored.
     */
    public String getToken() {
        return getString("TOKEN");
    }

    public UserModel.UserCoverModel getUserCover() {
        String strUserCover = prefs.getString("USER_COVER", "");
        if (!TextUtils.isEmpty(strUserCover)) {
            return new Gson().fromJson(strUserCover, new TypeToken<UserModel.UserCoverModel>() {
            }.getType());
        }
        return null;
    }
}
