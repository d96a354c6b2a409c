/*
 * Keeps the app's in-memory copy of device contacts, matches it against registered server users
 * and stores the result. refreshContacts first loads stored contacts from the database.
 * ContactsLoader then reads phone rows from the contacts provider on a background thread,
 * syncWithServer posts their normalized numbers to the server, and saveToDatabase stores the
 * outcome and broadcasts CONTACTS_UPDATED. The contacts list, the favoriteContacts list and the
 * contactsByKey index are shared state that rebuildFavorites recomputes whenever contacts is
 * replaced. The isSyncing flag is raised by refreshContacts and lowered by notifyContactsUpdated
 * or an invalid-token answer, and a refresh that finds it raised returns early.
 */
package com.beldetix.flom.contacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.SyncModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.SyncPostModel;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.calllog.ContactRecord;
import app.calllog.RecentEntity;
import app.chat.DialogHelper;
import app.util.AppUtils;
import app.util.DebugLog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import database.DatabaseCallback;

public class ContactsManager {

    /**
     * Every contact read from the database or the device, favorite or not. The shown code only
     * ever assigns ArrayList instances here, which the cast in getAllContacts relies on.
     */
    public List<ContactModel> contacts = new ArrayList<>();

    /**
     * True from the moment refreshContacts starts a sync until notifyContactsUpdated runs or the
     * server answers with code 4000007; refreshContacts and checkForSync return early while it is
     * set.
     */
    private boolean isSyncing = false;

    /**
     * Subset of contacts whose isFavorite flag is set by a server match; the getters may also
     * replace it wholesale with a list loaded from the database.
     */
    private List<ContactModel> favoriteContacts = new ArrayList<>();
    /**
     * Index over favorites that holds two kinds of keys in one map: each favorite's server user id
     * and each of its formatted numbers. Once it has entries it alone answers getContactByNumber,
     * getContactByUserId and fetchContactByNumber, with no fallback scan.
     */
    private HashMap<String, ContactModel> contactsByKey = new HashMap<>();

    private static ContactsManager instance;

    public static HashSet<String> seenNumbers = new HashSet<>();

    private PhoneNumberUtil phoneUtil;

    /**
     * Column order matters: ContactsLoader reads these by index, so 0 is CONTACT_ID, 3
     * DISPLAY_NAME, 5 the phone NUMBER and 8 PHOTO_URI; inserting or reordering a column shifts
     * every read.
     */
    private static final String[] projection = new String[]{
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.Data.CONTACT_LAST_UPDATED_TIMESTAMP,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.HAS_PHONE_NUMBER,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.Contacts.Photo.PHOTO_THUMBNAIL_URI,
            ContactsContract.Contacts.Photo.PHOTO_URI
    };

    /**
     * Makes the given list the in-memory contacts and rebuilds the favorite index. It then either
     * merges stored favorites back in (appendToFavorites, used when the server sync fails) or
     * replaces the whole contacts table; both paths end in notifyContactsUpdated, which clears
     * isSyncing.
     */
    private void saveToDatabase(final List<ContactModel> contacts, boolean appendToFavorites) {

        DebugLog.logErrorTagged("CONTACTS", "START SAVE TO DATABASE");

        final long startTime = System.currentTimeMillis();

        // Cleared and refilled in place rather than reassigned, so the same list object keeps
        // serving as the contacts field.
        this.contacts.clear();
        this.contacts.addAll(contacts);

        // Rebuilt now so lookups reflect the new list before the asynchronous database work below
        // finishes.
        rebuildFavorites();

        DebugLog.logErrorTagged("CONTACTS", "START SAVE TO DATABASE COUNT CONTACTS: " + contacts.size());

        if (appendToFavorites) {
            ContactRecord.loadFavoriteContacts(new ContactRecord.ContactsCallback() {
                @Override
                public void onContactsLoaded(ArrayList<ContactModel> oldContacts) {

                    // Each stored favorite replaces the freshly read entry that indexOf treats as
                    // equal, which restores its earlier server match. Stored favorites with no
                    // equal entry are not added back.
                    for (ContactModel contactModel : oldContacts) {
                        int index = ContactsManager.this.contacts.indexOf(contactModel);

                        if (index != -1) {
                            ContactsManager.this.contacts.set(index, contactModel);
                        }
                    }

                    // The merge may have changed which contacts are favorites, so the index is
                    // rebuilt again before notifying.
                    rebuildFavorites();
                    notifyContactsUpdated();
                }
            });
        } else {
            // The save is chained inside the delete callback so that the delete cannot remove rows
            // the save has just written.
            ContactRecord.clearAllContacts(new DatabaseCallback() {
                @Override
                public void onDatabaseFinished() {

                    DebugLog.logWarningTagged("CONTACTS", "FINISH DELETE ALL FROM DATABASE TIME: " + (System.currentTimeMillis() - startTime));

                    ContactRecord.saveContacts(contacts, new DatabaseCallback() {
                        @Override
                        public void onDatabaseFinished() {

                            DebugLog.logWarningTagged("CONTACTS", "FINISH SAVE TO DATABASE TIME: " + (System.currentTimeMillis() - startTime));
                            notifyContactsUpdated();
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends every normalized number to the server in one request and marks the contacts whose
     * numbers belong to registered users as favorites.
     */
    private void syncWithServer(final List<ContactModel> contacts, List<String> numbers, Context context) {

        final long startTime = System.currentTimeMillis();

        DebugLog.logErrorTagged("CONTACTS", "START SYNC WITH SERVER CONTACTS");

        StringBuilder stringBuilder = new StringBuilder();

        // Joins the numbers with commas, then drops the trailing comma: ["+441", "+442"] becomes
        // "+441,+442". An empty list sends an empty numberSet.
        for (String string : numbers) {
            stringBuilder.append(string).append(",");
        }

        String numberSet = "";

        if (stringBuilder.length() > 0) {
            numberSet = stringBuilder.substring(0, stringBuilder.length() - 1);
        }

        DebugLog.logInfoTagged("LOGTIME", "STRING: " + numberSet);

        SyncPostModel postModel = new SyncPostModel(numberSet);

        RetrofitServices.getRetrofitV1Service().syncContact(postModel, RequestHeaders.getHeaders(context))
                .enqueue(new BaseResponseCallback<SyncModel>(context, true, true) {
                    @Override
                    public void onResponse(Call<SyncModel> call, Response<SyncModel> response) {
                        super.onResponse(call, response);
                        // An invalid-token answer reaches neither onCustomSuccess nor
                        // onCustomFailed, so the sync ends here and a later refresh can run.
                        if (response.body() != null && response.body().code == 4000007) {
                            isSyncing = false;
                        }
                    }

                    @Override
                    public void onCustomFailed(Call<SyncModel> call, Response<SyncModel> response) {

                        // A failed answer still saves the device list. It is merged with the
                        // stored favorites so that earlier server matches are kept.
                        super.onCustomFailed(call, response);
                        saveToDatabase(contacts, true);
                    }

                    @Override
                    public void onCustomSuccess(final Call<SyncModel> call, final Response<SyncModel> response) {

                        super.onCustomSuccess(call, response);

                        // The returned users are handed to ChatGptUserStore before matching; a
                        // missing body falls back to the same merge as a failure.
                        if (response.body() != null) {
                            ChatGptUserStore.getInstance().storeChatGptUser(response.body().data.users);
                        } else {
                            saveToDatabase(contacts, true);
                            return;
                        }

                        // For each number of each contact, the first server user whose phone
                        // number matches is attached. The first match fills userFromServer, and a
                        // second match starts allUsersFromServer holding both. Example: numbers
                        // matching users A, B and C give userFromServer A and allUsersFromServer
                        // [A, B, C].
                        for (ContactModel contact : contacts) {
                            for (PhoneModel number : contact.numbers) {
                                for (UserModel userModel : response.body().data.users) {
                                    // Exact string comparison, so a match needs the server to
                                    // return numbers in the same form normalizeContactAddress
                                    // produces.
                                    if (userModel.phoneNumber.equals(number.formattedNumber)) {
                                        number.isFavorite = true;
                                        contact.isFavorite = true;

                                        if (contact.userFromServer != null) {
                                            if (contact.allUsersFromServer == null) {
                                                contact.allUsersFromServer = new ArrayList<>();
                                                contact.allUsersFromServer.add(contact.userFromServer);
                                            }

                                            contact.allUsersFromServer.add(userModel);

                                        } else {
                                            contact.userFromServer = userModel;
                                        }

                                        break;
                                    }
                                }
                            }
                        }

                        DebugLog.logWarningTagged("CONTACTS", "FINISH SYNC WITH SERVER CONTACTS TIME: " + (System.currentTimeMillis() - startTime));

                        // A successful match rewrites the whole contacts table instead of merging.
                        saveToDatabase(contacts, false);
                    }
                });
    }

    /**
     * Ends a sync: lowers isSyncing, refreshes the names shown in recent entries and sends a local
     * CONTACTS_UPDATED broadcast.
     */
    private void notifyContactsUpdated() {

        isSyncing = false;
        RecentEntity.refreshContactNames();

        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CONTACTS_UPDATED"));
    }

    /**
     * An empty filter makes ContactsLoader keep every number. Its result is passed to the server
     * sync from onPostExecute, on the main thread.
     */
    private void loadContacts(final Context context) {
        new ContactsLoader(context, "", new ContactsLoadListener() {
            @Override
            public void onLoaded(List<ContactModel> contacts, List<String> numbers) {
                syncWithServer(contacts, numbers, context);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An empty query returns the given list unchanged. Otherwise favorites whose displayName
     * contains the query, ignoring case, are copied into a new list; for example "an" matches
     * "Ann" and "Joan".
     */
    private ArrayList<ContactModel> filterContactsByName(ArrayList<ContactModel> contacts, String query) {

        if (query.length() < 1) {
            return contacts;
        } else {
            ArrayList<ContactModel> filteredContacts = new ArrayList<>();

            for (ContactModel contactModel : favoriteContacts) {

                if (contactModel.displayName.toLowerCase().contains(query.toLowerCase())) {
                    filteredContacts.add(contactModel);
                }
            }

            return filteredContacts;
        }
    }

    /**
     * Reads phone rows from the contacts provider off the main thread. It groups them into one
     * ContactModel per contact, as judged by ContactModel equality, and also builds a deduplicated
     * list of normalized numbers for the server.
     */
    private static class ContactsLoader extends AsyncTask<Void, Void, HashMap<String, Object>> {

        private final ContentResolver resolver;
        private final ContactsLoadListener listener;
        private final String filter;
        private final Context context;

        public ContactsLoader(Context context, String filter, ContactsLoadListener loadListener) {
            this.resolver = context.getContentResolver();
            this.listener = loadListener;
            this.filter = filter;
            this.context = context;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {

            final long startTime = System.currentTimeMillis();

            DebugLog.logErrorTagged("CONTACTS", "START GET CONTACTS");
            // Rows are sorted by display name. The selection drops rows whose TYPE is null,
            // because null times one never compares equal.
            Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.TYPE + " * 1 = "
                    + ContactsContract.CommonDataKinds.Phone.TYPE, null, ContactsContract.Data.DISPLAY_NAME);

            DebugLog.logWarningTagged("CONTACTS", "FINISH GET CONTACTS TIME: " + (System.currentTimeMillis() - startTime));

            DebugLog.logErrorTagged("CONTACTS", "START PARSE CONTACTS");

            List<ContactModel> contactList = new ArrayList<>();
            List<String> numbersList = new ArrayList<>();

            String ownerNumber = FlomApplication.getPreferences().getString("PHONE_NUMBER_FORMATTED");

            while (cursor != null && !cursor.isClosed() && cursor.moveToNext()) {

                String phoneNumber = cursor.getString(5);

                if (phoneNumber != null) {
                    // Rows whose number normalizes to null, because it fits neither the phone nor
                    // the email pattern, are skipped.
                    String formattedNumber = normalizeContactAddress(phoneNumber);

                    if (formattedNumber != null) {

                        // With a filter, only rows whose normalized number equals it exactly are
                        // kept, so callers must pass the normalized form.
                        if (!TextUtils.isEmpty(filter)) {
                            if (!formattedNumber.equals(filter)) {
                                continue;
                            }
                        }

                        String contactName = cursor.getString(3);
                        String timestamp = cursor.getString(2);
                        String lookUpKey = cursor.getString(1);
                        long contactId = cursor.getLong(0);
                        String numberType = cursor.getString(6);
                        String thumbnailUri = cursor.getString(7);
                        String contactUri = cursor.getString(8);

                        // The user's own number is skipped whether it is stored raw or normalized.
                        if (phoneNumber.equals(ownerNumber) || formattedNumber.equals(ownerNumber)) {
                            continue;
                        }

                        ContactModel contactModel = new ContactModel();
                        contactModel.contactId = contactId;
                        contactModel.lookUpKey = lookUpKey;
                        // A missing timestamp becomes 0; a non-numeric one would make
                        // Long.parseLong throw.
                        contactModel.timestamp = timestamp != null ? Long.parseLong(timestamp) : 0;
                        contactModel.displayName = contactName;
                        contactModel.contactId = contactId;
                        contactModel.photoUri = contactUri;
                        contactModel.thumbnailUri = thumbnailUri;
                        contactModel.numbers = new ArrayList<>();
                        contactModel.numbers.add(new PhoneModel(phoneNumber, formattedNumber, numberType));

                        // Numbers equal to "-1" stay on the contact but are not sent to the
                        // server. The contains check sends each number once, even when several
                        // contacts share it.
                        if (!formattedNumber.equals("-1")) {

                            if (!numbersList.contains(formattedNumber)) {
                                numbersList.add(formattedNumber);
                            }
                        }

                        // The provider returns one data row per phone number, so a contact with
                        // two numbers arrives twice. The second row adds its PhoneModel to the
                        // existing entry instead of creating another contact, unless an equal
                        // PhoneModel is already there.
                        if (contactList.contains(contactModel)) {
                            int contactIndex = contactList.indexOf(contactModel);

                            PhoneModel phoneModel = new PhoneModel(phoneNumber, formattedNumber, numberType);

                            if (!contactList.get(contactIndex).numbers.contains(phoneModel)) {
                                contactList.get(contactIndex).numbers.add(phoneModel);
                            }
                        } else {
                            contactList.add(contactModel);
                        }
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            DebugLog.logWarningTagged("CONTACTS", "FINISH PARSE CONTACTS TIME: " + (System.currentTimeMillis() - startTime));

            // Both lists travel back in one map keyed "contacts" and "numbers", which
            // onPostExecute casts back on the main thread.
            HashMap<String, Object> returnMap = new HashMap<>();
            returnMap.put("contacts", contactList);
            returnMap.put("numbers", numbersList);
            return returnMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> objectHashMap) {

            super.onPostExecute(objectHashMap);

            List<ContactModel> contacts = (List<ContactModel>) objectHashMap.get("contacts");
            List<String> numbers = (List<String>) objectHashMap.get("numbers");

            if (listener != null) {
                listener.onLoaded(contacts, numbers);
            }
        }
    }

    public interface ContactCallback {
        void onContact(ContactModel contact);
    }

    public interface ContactListListener {
        void onContactsLoaded(List<ContactModel> contacts);
    }

    public interface ContactsLoadListener {
        void onLoaded(List<ContactModel> contacts, List<String> numbers);
    }


    /**
     * Created lazily on first call; all contact state lives in this single instance.
     */
    public static ContactsManager getInstance() {

        if (instance == null) {
            instance = new ContactsManager();
        }

        return instance;
    }

    /**
     * Lowercases the query and delegates the search to the database; the in-memory lists are not
     * consulted.
     */
    public void searchContacts(String query, final ContactListListener listener) {

        ContactRecord.searchContacts(query.toLowerCase(), new ContactRecord.ContactsCallback() {
            @Override
            public void onContactsLoaded(ArrayList<ContactModel> contactModels) {
                listener.onContactsLoaded(contactModels);
            }
        });
    }

    /**
     * Works in three tiers: the cached favorites, with selections reset; otherwise favorites
     * picked from contacts; otherwise favorites loaded from the database, which also replace the
     * cache. Each result passes through filterContactsByName.
     */
    public void searchFavorites(final String query, final ContactListListener listener) {

        if (favoriteContacts.size() > 0) {
            clearSelection();
            listener.onContactsLoaded(filterContactsByName((ArrayList<ContactModel>) favoriteContacts, query));
        } else {
            if (contacts != null && contacts.size() > 0) {
                for (ContactModel contactModel : contacts) {
                    if (contactModel.isFavorite) {
                        favoriteContacts.add(contactModel);
                    }
                }

                listener.onContactsLoaded(filterContactsByName((ArrayList<ContactModel>) favoriteContacts, query));
            } else {
                ContactRecord.loadFavoriteContacts(new ContactRecord.ContactsCallback() {
                    @Override
                    public void onContactsLoaded(ArrayList<ContactModel> contactModels) {
                        favoriteContacts = contactModels;

                        listener.onContactsLoaded(filterContactsByName((ArrayList<ContactModel>) favoriteContacts, query));
                    }
                });
            }
        }
    }

    /**
     * Needs READ_CONTACTS. Without it, a dialog is shown only to verified users and nothing syncs.
     * The sync time is recorded even when a sync already in progress makes this call return early.
     */
    public void refreshContacts(final Context context) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            if (AppUtils.isUserVerified()) {
                DialogHelper.showCloseDialog(context, R.string.permission_error, R.string.contact_permission_error);
            }

            return;
        }

        long currentTime = System.currentTimeMillis();
        FlomApplication.getPreferences().setLong("LAST_TIME_CONTACT_SYNCED", currentTime);

        if (isSyncing) {
            return;
        }

        isSyncing = true;

        // Stored contacts go into memory first, so favorites are available while the device read
        // and server sync run. loadContacts starts only after this load completes.
        ContactRecord.loadAllContacts(new ContactRecord.ContactsCallback() {
            @Override
            public void onContactsLoaded(ArrayList<ContactModel> contactModels) {
                contacts = new ArrayList<>();
                contacts.addAll(contactModels);
                rebuildFavorites();
                loadContacts(context);
            }
        });
    }

    /**
     * Starts a refresh only when no sync is running, a token exists and ContactsObserver has
     * flagged a change. The flag is cleared once the refresh has been requested, so one pending
     * change triggers one refresh.
     */
    public void checkForSync() {
        DebugLog.logErrorTagged("CONTACTS", "CHECK FOR SYNC");

        if (isSyncing) {
            DebugLog.logErrorTagged("CONTACTS", "IN SYNC MODE");
            return;
        }

        if (TextUtils.isEmpty(FlomApplication.getPreferences().getToken())) {
            DebugLog.logErrorTagged("CONTACTS", "TOKEN IS NULL");
            return;
        }

        boolean shouldUpdate = FlomApplication.getPreferences().getBoolean("SHOULD_UPDATE_CONTACT_ON_FOREGROUND");

        if (shouldUpdate) {
            refreshContacts(FlomApplication.getAppContext());
            FlomApplication.getPreferences().setBoolean("SHOULD_UPDATE_CONTACT_ON_FOREGROUND", false);
        } else {
            DebugLog.logErrorTagged("CONTACTS", "NO NEED FOR SYNC");
        }
    }

    /**
     * Hands back the in-memory list when it has entries, otherwise the stored contacts; the
     * database result is not cached here.
     */
    public void getAllContacts(final ContactListListener listener) {

        if (contacts == null || contacts.size() == 0) {
            ContactRecord.loadAllContacts(new ContactRecord.ContactsCallback() {
                @Override
                public void onContactsLoaded(ArrayList<ContactModel> contactModels) {
                    listener.onContactsLoaded(contactModels);
                }
            });
        } else {
            listener.onContactsLoaded((ArrayList<ContactModel>) contacts);
        }

    }

    /**
     * The query is compared exactly against normalized numbers. On a match, a full refresh starts
     * and the first matching contact, in display-name order, is passed on. With no match, the
     * callback is not invoked.
     */
    public void lookupContactByQuery(String query, final ContactCallback callback) {

        if (ContextCompat.checkSelfPermission(FlomApplication.getAppContext(),
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            callback.onContact(null);
            return;
        }

        new ContactsLoader(FlomApplication.getAppContext(), query, new ContactsLoadListener() {
            @Override
            public void onLoaded(List<ContactModel> contacts, List<String> numbers) {
                if (numbers.size() > 0) {
                    refreshContacts(FlomApplication.getAppContext());
                    callback.onContact(contacts.get(0));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses the contactsByKey index when it has entries, otherwise scans the cached favorites,
     * otherwise loads favorites from the database and caches them. Null is passed when nothing
     * matches.
     */
    public void fetchContactByNumber(final String number, final ContactCallback callback) {

        if (contactsByKey.size() > 0) {
            callback.onContact(contactsByKey.get(number));
        } else {

            if (favoriteContacts.size() > 0) {

                for (ContactModel contactModel : favoriteContacts) {
                    for (PhoneModel phoneModel : contactModel.numbers) {
                        if (phoneModel.formattedNumber.equals(number)) {
                            callback.onContact(contactModel);
                            return;
                        }
                    }
                }

                callback.onContact(null);
            } else {
                ContactRecord.loadFavoriteContacts(new ContactRecord.ContactsCallback() {
                    @Override
                    public void onContactsLoaded(ArrayList<ContactModel> contactModels) {

                        favoriteContacts = contactModels;

                        for (ContactModel contactModel : favoriteContacts) {
                            for (PhoneModel phoneModel : contactModel.numbers) {
                                if (phoneModel.formattedNumber.equals(number)) {
                                    callback.onContact(contactModel);
                                    return;
                                }
                            }
                        }

                        callback.onContact(null);
                    }
                });
            }
        }
    }

    /**
     * An id missing from a non-empty index returns null without scanning; the favorites scan runs
     * only while the index is empty.
     */
    public ContactModel getContactByUserId(String userId) {

        if (contactsByKey != null && contactsByKey.size() > 0) {
            return contactsByKey.get(userId);
        }

        if (favoriteContacts != null && favoriteContacts.size() > 0) {
            for (ContactModel contactModel : favoriteContacts) {
                if (contactModel.userFromServer != null) {
                    if (contactModel.userFromServer._id.equals(userId)) {
                        return contactModel;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same order as getContactByUserId, but compares formatted numbers; the caller must pass the
     * normalized form.
     */
    public ContactModel getContactByNumber(String phoneNumber) {

        if (contactsByKey != null && contactsByKey.size() > 0) {
            return contactsByKey.get(phoneNumber);
        }

        if (favoriteContacts != null && favoriteContacts.size() > 0) {
            for (ContactModel contactModel : favoriteContacts) {
                for (PhoneModel phoneModel : contactModel.numbers) {
                    if (phoneModel.formattedNumber.equals(phoneNumber)) {
                        return contactModel;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same three tiers as searchFavorites without the name filter; the list handed out is the
     * cache itself.
     */
    public void getFavoriteContacts(final ContactListListener listener) {

        if (favoriteContacts.size() > 0) {
            clearSelection();
            listener.onContactsLoaded(favoriteContacts);
        } else {
            if (contacts != null && contacts.size() > 0) {
                for (ContactModel contactModel : contacts) {
                    if (contactModel.isFavorite) {
                        favoriteContacts.add(contactModel);
                    }
                }

                listener.onContactsLoaded(favoriteContacts);
            } else {
                ContactRecord.loadFavoriteContacts(new ContactRecord.ContactsCallback() {
                    @Override
                    public void onContactsLoaded(ArrayList<ContactModel> contactModels) {
                        favoriteContacts = contactModels;
                        listener.onContactsLoaded(favoriteContacts);
                    }
                });
            }
        }
    }

    /**
     * Rewrites international prefixes before stripping characters: "00" becomes "+", and a single
     * leading "0" becomes "+" plus the stored country code. With code "44", "0 20 7946" becomes
     * "+44 20 7946" and then "+44207946". Prefixes are checked on the raw text, so "(020) 7946"
     * keeps its zero and becomes "0207946".
     */
    public static String normalizeContactAddress(String message) {

        String userPhoneCode = FlomApplication.getPreferences().getString("USER_COUNTRY_CODE");

        if (message.startsWith("00")) {
            message = "+" + message.substring(2);
        } else if (message.startsWith("0")) {
            message = "+" + userPhoneCode + message.substring(1);
        }

        // Removes letters, whitespace, brackets, slashes, quotes and most punctuation, while
        // digits and "+" remain. The result is returned only if it matches Android's email or
        // phone pattern, otherwise null.
        message = message.replaceAll("[A-Za-z-\\s\\[\\]^/,'*:.!><~@#$%=?|\"\\\\()]+", "");

        if (android.util.Patterns.EMAIL_ADDRESS.matcher(message).matches()) {
            return message;
        }

        if (android.util.Patterns.PHONE.matcher(message).matches()) {
            return message;
        }

        return null;
    }

    /**
     * Recomputes favoriteContacts and contactsByKey from contacts. Each favorite is indexed under
     * its server user id and every formatted number, so a favorite needs a non-null
     * userFromServer. When two favorites share a number, the later one wins that key.
     */
    private void rebuildFavorites() {

        if (contacts == null)
            return;

        if (favoriteContacts == null) {
            favoriteContacts = new ArrayList<>();
        }

        if (contactsByKey == null) {
            contactsByKey = new HashMap<>();
        }

        // Cleared in place rather than reassigned, keeping the list object that
        // getFavoriteContacts may already have handed out.
        favoriteContacts.clear();
        contactsByKey.clear();

        for (ContactModel contactModel : contacts) {
            if (contactModel.isFavorite) {
                favoriteContacts.add(contactModel);
                contactsByKey.put(contactModel.userFromServer._id, contactModel);

                for (PhoneModel phoneModel : contactModel.numbers) {
                    contactsByKey.put(phoneModel.formattedNumber, contactModel);
                }
            }
        }
    }

    /**
     * Parsing with no default region succeeds only for numbers in international "+" form. Any
     * parse error or null region returns the fixed fallback "NG".
     */
    public String getRegionCode(String phoneNumber) {

        try {
            Phonenumber.PhoneNumber parsedNumber = getPhoneUtil().parse(phoneNumber, null);

            if (parsedNumber != null) {

                String region_code = getPhoneUtil().getRegionCodeForNumber(parsedNumber);

                if (region_code != null) {
                    return region_code;
                }
            }

        } catch (Exception e) {
        }

        return "NG";
    }

    public PhoneNumberUtil getPhoneUtil() {

        if (phoneUtil == null) {
            phoneUtil = PhoneNumberUtil.getInstance();
        }
        return phoneUtil;
    }

    public boolean hasUserWithId(String id) {

        return getContactByUserId(id) != null;
    }

    /**
     * Resets isSelected on every cached favorite; called before the cache is handed to listeners
     * so earlier selections do not carry over.
     */
    public void clearSelection() {

        if (favoriteContacts != null && favoriteContacts.size() > 0) {

            for (ContactModel contactModel : favoriteContacts) {
                contactModel.isSelected = false;
            }
        }
    }
}
