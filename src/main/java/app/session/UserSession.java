/*
 * Holds the signed-in user's state for the whole process in one lazily created instance. That
 * state is the current UserModel rebuilt from stored preferences, the server-supplied muted,
 * blocked, followed and liked id lists, the credit balance, and flags for calls, connectivity and
 * loading. Writers such as saveUser, saveUserInfo and applyUserModel store to preferences first
 * and then call loadUserFromPrefs, so the cached model always mirrors preferences. Network calls
 * for credits, user detail and recent history are enqueued through Retrofit and update fields or
 * preferences in their callbacks. Phone verification stores the new identity and raises
 * forceSocketCheck.
 */
package app.session;

import app.api.ServerConfig;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import retrofit2.converter.gson.GsonConverterFactory;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentDataModel;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.networking.RetrofitService;
import com.beldetix.flom.networking.models.AvatarModel;
import com.beldetix.flom.networking.models.GetUserCreditsResponse;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.ImageAvatarModel;
import com.beldetix.flom.networking.models.LocationBusinessModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserDataModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.models.ValidatePhoneNumberResponse;
import com.beldetix.flom.networking.models.WorkingHoursModel;

import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.Response;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.AppUtils;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;

import app.calllog.RecentEntity;

public class UserSession {

    /**
     * Assigned only inside getInstance, on its first call.
     */
    private static UserSession instance;
    /**
     * Read through getCurrentUser, which replaces it with a fresh model whenever it is missing or
     * lacks a token, user id or merchant code.
     */
    private UserModel currentUser;
    public UserModel selectedUser;
    public String currentActivityName;
    /**
     * Whatever chat the chat screen shows; isInActiveChat recognises UserModel, RoomModel and
     * GroupModel values only.
     */
    public Object activeChatTarget;
    private boolean notificationEnabled = true;
    public boolean isSoundEnabled = true;
    public boolean receivedFundsWithoutMerchantCode;
    /**
     * These four lists are cleared and refilled in place by applyUserModel, so holders of a
     * reference see the new contents.
     */
    public List<String> mutedRoomIds = new ArrayList<>();
    public List<String> blockedUserIds = new ArrayList<>();
    public List<String> followedBusinessIds = new ArrayList<>();
    public List<String> likedProductIds = new ArrayList<>();
    /**
     * Changed by a successful fetchCredits response and by setCreditBalance or
     * updateCreditBalance.
     */
    public int creditBalance = 0;
    public long lastUpdate = 0;
    public boolean creditsLoaded = false;
    public boolean contactsSynced = false;
    public boolean startupLoaded = false;
    public boolean profileLoaded = false;
    public boolean verified = false;
    // call and connection state, set by the call screens, the socket and the connectivity receiver
    public boolean inCall;
    public boolean outgoingCall;
    public boolean incomingCallActive;
    public boolean videoCall;
    public boolean callInBackground;
    public boolean inBackground;
    public boolean forceSocketCheck;
    public boolean undeliveredFetching;
    public boolean isConnected = true;
    /**
     * Filled lazily by getSessionKey and kept for the life of this instance.
     */
    private String sessionKey;

    /**
     * True only when ChatActivity is the recorded current activity and the chat id computed for
     * activeChatTarget equals message.roomID; for any other target type, or a null target, the id
     * is left empty. For example, a GroupModel target is compared through AppUtils.getGroupChatId.
     */
    public static boolean isInActiveChat(Message message) {
        if (getInstance().currentActivityName == null || !getInstance().currentActivityName.equals(ChatActivity.class.getName())) {
            return false;
        }
        String targetId = "";
        if (getInstance().activeChatTarget instanceof UserModel) {
            // A direct chat id is derived from the other user together with the current user's
            // creation time and id.
            targetId = AppUtils.getDirectChatId((UserModel) getInstance().activeChatTarget, getInstance().getCurrentUser().created, getInstance().getCurrentUser()._id);
        } else if (getInstance().activeChatTarget instanceof RoomModel) {
            targetId = AppUtils.getRoomChatId((RoomModel) getInstance().activeChatTarget);
        } else if (getInstance().activeChatTarget instanceof GroupModel) {
            targetId = AppUtils.getGroupChatId((GroupModel) getInstance().activeChatTarget);
        }
        return targetId.equals(message.roomID);
    }

    /**
     * Returns the same instance on every later call.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Goes through getCurrentUser, so it may first rebuild the user from preferences.
     */
    public static String getUserId() {
        return getInstance().getCurrentUser()._id;
    }

    /**
     * Uses the system ANDROID_ID read via the application context; when that is null or empty,
     * falls back to a generated id kept in preferences.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(FlomApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = getOrCreateDeviceId();
        }
        return id;
    }

    /**
     * The stored id wins; otherwise 32 random alphanumerics are followed by the current epoch
     * milliseconds, about 45 characters today, and persisted so later calls return the same value.
     */
    public static String getOrCreateDeviceId() {
        String id = FlomApplication.getPreferences().getPrivateUuid();
        if (id != null) return id;

        id = AppUtils.randomAlphanumeric(32) + String.valueOf(System.currentTimeMillis());
        FlomApplication.getPreferences().setPrivateUuid(id);
        return id;
    }

    /**
     * Gathers the package lists of every process at foreground importance and checks whether this
     * app's package is among them. Any exception, for instance from a null process list, yields
     * false.
     */
    private boolean isAppInForeground(ActivityManager am, Context baseContext) {
        try {
            Set<String> activePackages = new HashSet<>();
            for (ActivityManager.RunningAppProcessInfo appProc : am.getRunningAppProcesses()) {
                if (appProc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    activePackages.addAll(Arrays.asList(appProc.pkgList));
                }
            }
            String[] packageNames = activePackages.toArray(new String[activePackages.size()]);
            for (String p : packageNames) {
                if (p.equals(baseContext.getPackageName())) return true;
            }
        } catch (Exception e) {
            // prevent crash
            return false;
        }
        return false;
    }

    /**
     * Each call builds a brand-new UserModel and replaces the cached one, so references taken
     * earlier keep the old object. Each field comes from one preference key.
     */
    private void loadUserFromPrefs() {
        currentUser = new UserModel();
        currentUser._id = FlomApplication.getPreferences().getString("_idUSER");
        currentUser.name = FlomApplication.getPreferences().getString("nameUSER");
        currentUser.userName = FlomApplication.getPreferences().getString("USER_NAME");
        currentUser.userid = FlomApplication.getPreferences().getString("user_idUSER");
        currentUser.created = FlomApplication.getPreferences().getLong("createdUSER");
        currentUser.merchantCode = FlomApplication.getPreferences().getString("MERCHANT_CODE");
        currentUser.merchantDOB = FlomApplication.getPreferences().getString("MERCHANT_DOB");
        currentUser.description = FlomApplication.getPreferences().getString("descriptionUSER");
        currentUser.phoneNumber = FlomApplication.getPreferences().getString("PHONE_NUMBER");
        String thumbnail = FlomApplication.getPreferences().getString("thumbnailUSER");
        String picture = FlomApplication.getPreferences().getString("pictureUSER");
        // The avatar is built only when both the thumbnail and picture names are non-empty;
        // otherwise the new model keeps its default avatar.
        if (thumbnail != null && thumbnail.length() > 0 && picture != null && picture.length() > 0) {
            currentUser.avatar = new AvatarModel();
            if(currentUser.avatar != null){
                currentUser.avatar.thumbnail = new ImageAvatarModel();
                if(currentUser.avatar.thumbnail != null) {
                    currentUser.avatar.thumbnail.nameOnServer = thumbnail;
                }
                currentUser.avatar.picture = new ImageAvatarModel();
                if(currentUser.avatar.picture != null) {
                    currentUser.avatar.picture.nameOnServer = picture;
                }
            }
        }
        currentUser.myToken = FlomApplication.getPreferences().getToken();
        currentUser.bankAccounts = FlomApplication.getPreferences().getBankAccounts();
        currentUser.aboutBusiness = FlomApplication.getPreferences().getString("ABOUT_BUSINESS");
        String categoryBus = FlomApplication.getPreferences().getString("CATEGORY_BUSINESS");
        // An empty stored category leaves the model's default categoryBusiness in place.
        if (!categoryBus.isEmpty()) {
            currentUser.categoryBusiness = categoryBus;
        }
        currentUser.businessCategory = FlomApplication.getPreferences().getChosenCategory();
        String startBus = FlomApplication.getPreferences().getString("START_WORKING");
        String endBus = FlomApplication.getPreferences().getString("END_WORKING");
        // Working hours are created when either bound is stored, so one of start or end may be
        // empty.
        if (!startBus.isEmpty() || !endBus.isEmpty()) {
            WorkingHoursModel workingHours = new WorkingHoursModel();
            workingHours.start = startBus;
            workingHours.end = endBus;
            currentUser.workingHours = workingHours;
        }
        // The location object is always created, with longitude at index 0 and latitude at index
        // 1.
        LocationBusinessModel location = new LocationBusinessModel();
        location.coordinates = new String[2];
        location.coordinates[0] = FlomApplication.getPreferences().getString("LOCATION_LONGITUDE");
        location.coordinates[1] = FlomApplication.getPreferences().getString("LOCATION_LATITUDE");
        currentUser.locationVisibility = FlomApplication.getPreferences().getBoolean("LOCATION_VISIBILITY");
        currentUser.location = location;
        currentUser.isCreator = FlomApplication.getPreferences().getBoolean("USER_IS_CREATOR");
        currentUser.isSeller = FlomApplication.getPreferences().getBoolean("USER_IS_SELLER");
        currentUser.creatorMemberships = FlomApplication.getPreferences().getMembershipPlans();
        currentUser.memberships = FlomApplication.getPreferences().getJoinedMemberships();
        currentUser.email = FlomApplication.getPreferences().getString("USER_EMAIL");
        currentUser.cover = FlomApplication.getPreferences().getUserCover();
        currentUser.socialMedia = FlomApplication.getPreferences().getSocialMedia();
        currentUser.productsCount = FlomApplication.getPreferences().getInt("PRODUCTS_COUNT");
        currentUser.soldProductsCount = FlomApplication.getPreferences().getInt("SOLD_PRODUCTS_COUNT");
        currentUser.subscribersCount = FlomApplication.getPreferences().getInt("SUBSCRIBERS_COUNT");
        currentUser.membersCount = FlomApplication.getPreferences().getInt("MEMBERS_COUNT");
        currentUser.blocked = FlomApplication.getPreferences().getBlockedUsers();
        currentUser.muted = FlomApplication.getPreferences().getMutedUsers();
        currentUser.merchantApplicationStatus = FlomApplication.getPreferences().getInt("MERCHANT_APPLICATION");
        currentUser.followedBusinesses = FlomApplication.getPreferences().getFollowedBusinesses();
        currentUser.dateOfBirth = FlomApplication.getPreferences().getLong("DATE_OF_BIRTH").longValue();
        currentUser.kidsMode = FlomApplication.getPreferences().getBoolean("KIDS_MODE_USER");
        currentUser.socialMediaLinks = FlomApplication.getPreferences().getSocialMediaLinks();
        currentUser.lightningAddress = FlomApplication.getPreferences().getString("lightningAddress_USER");
        currentUser.lightningUrlEncoded = FlomApplication.getPreferences().getString("lightningUrlEncoded_USER");
        currentUser.stateCode = FlomApplication.getPreferences().getString("STATE_CODE");
        currentUser.zipCode = FlomApplication.getPreferences().getString("ZIP_CODE");
    }

    /**
     * Never returns null, because loadUserFromPrefs always assigns a model. A stored user with an
     * empty merchant code or token gets a fresh model from preferences on every call.
     */
    public UserModel getCurrentUser() {
        if (currentUser == null || TextUtils.isEmpty(currentUser.myToken) || TextUtils.isEmpty(currentUser.userid) || TextUtils.isEmpty(currentUser.merchantCode)) {
            loadUserFromPrefs();
        }
        return currentUser;
    }

    /**
     * Asynchronous. The balance changes only when the body, its data and the balance are all
     * non-null; otherwise the previous value stays.
     */
    public void fetchCredits() {
        RetrofitService retrofitService = RetrofitServices.getRetrofitV2Service();
        retrofitService.getUserCredits(RequestHeaders.getHeaders(FlomApplication.getAppContext())).enqueue(new BaseResponseCallback<GetUserCreditsResponse>(FlomApplication.getAppContext(), true, true) {
            @Override
            public void onCustomSuccess(Call<GetUserCreditsResponse> call, Response<GetUserCreditsResponse> response) {
                super.onCustomSuccess(call, response);
                if (response.body() != null && response.body().getData() != null && response.body().getData().getCreditBalance() != null) {
                    creditBalance = response.body().getData().getCreditBalance();
                }
            }

            @Override
            public void onCustomFailed(Call<GetUserCreditsResponse> call, Response<GetUserCreditsResponse> response) {
                super.onCustomFailed(call, response);
            }
        });
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    /**
     * True only when the app is in the foreground and the screen is interactive. When
     * AppUtils.isSdkAbove(KITKAT) holds, this uses process importance and isInteractive; otherwise
     * it compares the top task's package case-insensitively and uses isScreenOn.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public boolean isUserActive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean foreground;
        boolean screenOn;

        if (AppUtils.isSdkAbove(Build.VERSION_CODES.KITKAT)) {
            foreground = isAppInForeground(am, context);
        } else {
            foreground = am.getRunningTasks(1).get(0)
                    .topActivity
                    .getPackageName()
                    .equalsIgnoreCase(context.getPackageName());
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (AppUtils.isSdkAbove(Build.VERSION_CODES.KITKAT)) {
            screenOn = pm.isInteractive();
        } else {
            screenOn = pm.isScreenOn(); // deprecated
        }
        return (foreground && screenOn);
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    /**
     * Reads the cached currentUser field directly instead of going through getCurrentUser, and
     * returns whatever AppUtils.isNigerianNumber decides for the stored phone number.
     */
    public static boolean hasPhoneNumber() {
        return AppUtils.isNigerianNumber(getInstance().currentUser.phoneNumber);
    }

    /**
     * Compares ids only; a null user, a null id on either side, or a null current user gives
     * false.
     */
    public static boolean isCurrentUser(UserModel user) {
        if (user == null || user._id == null) return false;
        if (getInstance().getCurrentUser() == null || getInstance().getCurrentUser()._id == null) return false;
        return getInstance().getCurrentUser()._id.equals(user._id);
    }

    /**
     * A null argument also gives false, because equals on a non-null id returns false for null.
     */
    public static boolean isCurrentUserId(String id) {
        if (getInstance().getCurrentUser()._id == null) return false;
        return getInstance().getCurrentUser()._id.equals(id);
    }

    /**
     * Null inputs return an empty string and store nothing. Otherwise it returns the cleaned
     * number and stores both the raw and cleaned forms. Example: "+44" and "(020) 7946-0018" store
     * the formatted phone "02079460018", the raw phone unchanged, dial code "+44" and country code
     * "44".
     */
    public String saveFormattedPhone(String countryCode, String number) {
        if (countryCode == null || number == null) {
            return "";
        }
        // Parentheses are escaped because replaceAll takes a regular expression.
        String realPhone = number.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "");
        String phone = realPhone;
        String countryDialCode = countryCode;
        String phoneCountryCode = countryDialCode;

        // the stored country code drops a leading '+'
        if (countryCode.length() > 1 && countryCode.charAt(0) == '+') {
            phoneCountryCode = countryCode.substring(1);
        }

        FlomApplication.getPreferences().setString("PHONE_NUMBER_FORMATTED", phone);
        FlomApplication.getPreferences().setString("PHONE_NUMBER", number);
        FlomApplication.getPreferences().setString("COUNTRY_DIAL_CODE", countryDialCode);
        FlomApplication.getPreferences().setString("USER_COUNTRY_CODE", phoneCountryCode);
        // Currency and rate date are cleared together with every phone change.
        FlomApplication.getPreferences().setString("CURRENCY", "");
        FlomApplication.getPreferences().setString("RATE_DATE", "");
        return phone;
    }

    /**
     * Run by fetchUserDetail only after a fetched user has been applied.
     */
    public interface SessionCallback {
        void callback();
    }

    public void refreshUserDetail(Activity activity) {
        fetchUserDetail(activity, null);
    }

    /**
     * Requests the detail of the current user's id. Only when the response carries a user does it
     * call applyUserModel and then the callback, so the callback sees the updated session;
     * failures and empty users never reach the callback.
     */
    public void fetchUserDetail(Activity activity, final SessionCallback callback) {
        final UserSession session = this;
        RetrofitServices.getRetrofitV1Service().getUserDetail(getCurrentUser()._id, RequestHeaders.getHeaders(activity))
                .enqueue(new BaseResponseCallback<UserDataModel>(activity, true, true) {

                    @Override
                    public void onCustomSuccess(Call<UserDataModel> call, Response<UserDataModel> response) {
                        super.onCustomSuccess(call, response);

                        if (response.body().data.user != null) {
                            session.applyUserModel(response.body().data.user);
                            if (callback != null) {
                                callback.callback();
                            }
                        }
                    }
                });
    }

    /**
     * The avatar URL is built from the stored thumbnail preference, not from the model's avatar.
     */
    public User buildChatUser(String roomID) {
        User user = new User();
        user.userID = getInstance().getCurrentUser()._id;
        user.name = getInstance().getCurrentUser().name;

        user.avatarURL = AppUtils.buildUserAvatarUrlRaw(AppUtils.getThumbnailUserPref());

        user.roomID = roomID;
        return user;
    }

    /**
     * Sixteen random alphanumerics are generated when the key is empty, then reused.
     */
    public String getSessionKey() {
        if (TextUtils.isEmpty(sessionKey)) {
            sessionKey = AppUtils.randomAlphanumeric(16);
        }
        return sessionKey;
    }

    /**
     * Builds its own Retrofit client on API_V1 with the scalars converter ahead of Gson, then
     * calls getUserHistory with argument 1. Only the first returned entry is used, and only when
     * its unreadCount is above zero.
     */
    public void fetchRecentHistory() {
        RetrofitService retrofitService = new Retrofit.Builder()
                .baseUrl(ServerConfig.API_V1).addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build().create(RetrofitService.class);

        retrofitService.getUserHistory(1, RequestHeaders.getHeaders(FlomApplication.getAppContext())).enqueue(new BaseResponseCallback<RecentDataModel>(FlomApplication.getAppContext(), true, true) {
            @Override
            public void onCustomSuccess(Call<RecentDataModel> call, Response<RecentDataModel> response) {
                super.onCustomSuccess(call, response);

                if (response.body().data.list.size() > 0 && response.body().data.list.get(0).unreadCount > 0) {
                    RecentModel recent = response.body().data.list.get(0);
                    recent.show = 1;

                    // The id gets a prefix by last message type before storage: 9 or 10 gives
                    // "9_9_", 7 gives "7_", and anything else gives "1_". Example: type 7 with id
                    // "abc" becomes "7_abc".
                    int type = recent.lastMessage.type;
                    if (type == 9 || type == 10) {
                        recent._id = "9_9_" + recent._id;
                    } else if (type == 7) {
                        recent._id = "7_" + recent._id;
                    } else {
                        recent._id = "1_" + recent._id;
                    }

                    // After the stored recents are updated, a local broadcast lets listening
                    // screens reload.
                    RecentEntity.RecentsCallback callback = new RecentEntity.RecentsCallback() {
                        @Override
                        public void onRecentsLoaded(ArrayList<RecentModel> lastRecent) {
                            Intent intent = new Intent("REFRESHED_RECENT_FROM_PUSH_IN_BACKGROUND");
                            LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(intent);
                        }
                    };
                    RecentEntity.updateRecent(recent, true, callback);
                }
            }
        });
    }

    /**
     * Returns false only for null data, otherwise true. userData and supportUser are read
     * here without null checks.
     */
    public Boolean onPhoneVerified(ValidatePhoneNumberResponse.Data data) {
        if (data == null) return false;

        // The new user id and token are stored first, so getCurrentUser can rebuild a logged-in
        // user afterwards.
        FlomApplication.getPreferences().setString("user_idUSER", data.userData.userId);
        FlomApplication.getPreferences().setString("TOKEN", data.userData.tkn);
        FlomApplication.getPreferences().setBoolean("PHONE_NUMBER_DONE", true);
        FlomApplication.getPreferences().setBoolean("IS_USER_VERIFIED", true);
        FlomApplication.getPreferences().setString("SUPPORT_USER_NUMBER", data.supportUser.phoneNumber);
        FlomApplication.getPreferences().setString("SUPPORT_USER_ID", data.supportUser._id);
        if (data.user != null) {
            FlomApplication.getPreferences().setString("USER_NAME", data.user.userName);
        }
        // the socket that the process start opened had no user to log in: the next screen reconnects it
        forceSocketCheck = true;

        // Merchant data sets role 2 and saves a minimal user named after the first merchant entry;
        // without it the role is 1.
        if (data.merchantData != null && data.merchantData.size() > 0) {
            FlomApplication.getPreferences().setInt("USER_ROLE", 2);
            UserModel model = new UserModel();
            model._id = data.userData.userId;
            model.phoneNumber = data.userData.phoneNumber;
            model.name = data.merchantData.get(0).merchantName;
            model.bankAccounts = data.merchantData;
            FlomApplication.getPreferences().saveUser(model);
            // A serialization failure is only printed, and the bank accounts string is then not
            // stored.
            try {
                Gson serializer = new Gson();
                String json = serializer.toJson(data.merchantData);
                FlomApplication.getPreferences().setBankAccounts(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FlomApplication.getPreferences().setInt("USER_ROLE", 1);
        }

        // Runs after the merchant branch, so when both are present the full user is written last;
        // saveUser also reloads currentUser.
        if (data.user != null) {
            saveUser(data.user);

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FlomApplication.getAppContext());
            mFirebaseAnalytics.setUserId(data.user._id);
        }

        return true;
    }

    /**
     * Writes first and then reloads, so currentUser matches what was just stored.
     */
    public void saveUser(UserModel user) {
        FlomApplication.getPreferences().saveUser(user);
        loadUserFromPrefs();
    }

    public void setCreditBalance(int creditBalance) {
        this.creditBalance = creditBalance;
    }

    public void updateCreditBalance(int creditBalance) {
        setCreditBalance(creditBalance);
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void saveUserInfo(String userName, String about, String thumbnail, String picture) {
        FlomApplication.getPreferences().setUserProfile(userName, about, thumbnail, picture);
        loadUserFromPrefs();
    }

    /**
     * The full model is saved, then the name, description and avatar names (null when absent) go
     * through saveUserInfo; each step reloads currentUser. The four id lists are then rebuilt, and
     * a null list in the model leaves the session list empty.
     */
    public void applyUserModel(UserModel user) {
        receivedFundsWithoutMerchantCode = user.hasReceivedFundsWithoutMerchantCode;

        saveUser(user);
        String thumbnail = null;
        String picture = null;
        String name = user.name;

        if (user.avatar != null && user.avatar.thumbnail != null) {
            thumbnail = user.avatar.thumbnail.nameOnServer;
        }
        if (user.avatar != null && user.avatar.picture != null) {
            picture = user.avatar.picture.nameOnServer;
        }
        saveUserInfo(name, user.description, thumbnail, picture);
        mutedRoomIds.clear();
        if (user.muted != null) {
            mutedRoomIds.addAll(user.muted);
        }
        blockedUserIds.clear();
        if (user.blocked != null) {
            blockedUserIds.addAll(user.blocked);
        }
        followedBusinessIds.clear();
        if (user.followedBusinesses != null) {
            followedBusinessIds.addAll(user.followedBusinesses);
        }
        likedProductIds.clear();
        if (user.likedProducts != null) {
            likedProductIds.addAll(user.likedProducts);
        }
    }
}
