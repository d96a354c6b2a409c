/*
 * Stores contacts as rows that keep the whole contact model as JSON next to a few copied columns,
 * and converts rows to and from ContactModel objects. Each public operation starts an AsyncTask on
 * the shared thread pool. The task calls the contact DAO in the background, then reports to a
 * callback on the main thread. Results therefore arrive after the call has returned, and separate
 * calls may finish in any order. Loading parses each row's JSON and then overwrites its identity
 * and display fields with the row's columns. Saving updates a row found by contact id or lookup
 * key, or inserts a new one.
 */
package app.calllog;

import android.os.AsyncTask;

import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.PhoneModel;
import com.beldetix.flom.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import database.DatabaseCallback;

import app.util.DebugLog;

public class ContactRecord {
    public long rowId;

    public long   contactId;
    /**
     * Full ContactModel serialized by saveContact. The copied columns below take precedence over
     * it when toContactModel rebuilds the model.
     */
    public String contactJson;
    public String lookUpKey;
    public String displayName;
    public long   timestamp;
    public boolean isFavorite;
    public String phoneNumbers;   // colon-delimited

    // ── Async load ───────────────────────────────────────────────────────

    public interface ContactsCallback { void onContactsLoaded(ArrayList<ContactModel> contacts); }

    /**
     * The result holds only rows whose JSON parsed. A row that fails is dropped, so the list can
     * be shorter than the table.
     */
    public static void loadAllContacts(ContactsCallback callback) {
        new ContactLoadTask() {
            @Override protected ArrayList<ContactModel> doInBackground(Void... v) {
                // Runs on a pool thread, so the DAO query stays off the main thread. onPostExecute
                // then delivers the list on the main thread.
                return toContactModels(DatabaseManager.getInstance().getContactDao().getAllContacts());
            }
            @Override protected void onPostExecute(ArrayList<ContactModel> result) {
                if (callback != null) callback.onContactsLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void loadFavoriteContacts(ContactsCallback callback) {
        new ContactLoadTask() {
            @Override protected ArrayList<ContactModel> doInBackground(Void... v) {
                return toContactModels(DatabaseManager.getInstance().getContactDao().getFavorites());
            }
            @Override protected void onPostExecute(ArrayList<ContactModel> result) {
                if (callback != null) callback.onContactsLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shared base type so each operation can be an anonymous subclass. Tasks that only write
     * return null and signal completion instead.
     */
    private abstract static class ContactLoadTask extends AsyncTask<Void, Void, ArrayList<ContactModel>> {}

    // ── Conversion ───────────────────────────────────────────────────────

    private static ArrayList<ContactModel> toContactModels(List<ContactRecord> records) {
        // One Gson instance is reused for the whole list rather than created per row.
        Gson       parser = new Gson();
        ArrayList<ContactModel> models = new ArrayList<>();
        for (ContactRecord r : records) {
            ContactModel m = toContactModel(r, parser);
            if (m != null) models.add(m);
        }
        return models;
    }

    private static ContactModel toContactModel(ContactRecord r, Gson parser) {
        try {
            // Gson returns null for a null JSON string, so the next line throws. Both that and a
            // parse error end in the catch, which returns null.
            ContactModel m = parser.fromJson(r.contactJson, ContactModel.class);
            m.contactId   = r.contactId;
            m.displayName = r.displayName;
            m.isFavorite  = r.isFavorite;
            m.lookUpKey   = r.lookUpKey;
            m.timestamp   = r.timestamp;
            return m;
        } catch (Exception ex) {
            DebugLog.logInfo("JSON_CONTACT_ERROR: " + ex);
            return null;
        }
    }

    // ── Save ─────────────────────────────────────────────────────────────

    public static void clearAllContacts(DatabaseCallback callback) {
        new ContactLoadTask() {
            @Override protected ArrayList<ContactModel> doInBackground(Void... v) {
                // Returns no data; the callback's onDatabaseFinished only signals that the delete
                // ran.
                DatabaseManager.getInstance().getContactDao().deleteAll();
                return null;
            }
            @Override protected void onPostExecute(ArrayList<ContactModel> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void saveContacts(final List<ContactModel> models, DatabaseCallback callback) {
        new ContactLoadTask() {
            @Override protected ArrayList<ContactModel> doInBackground(Void... v) {
                // Contacts are written one at a time in list order; onDatabaseFinished fires after
                // the last one.
                for (ContactModel m : models) saveContact(m);
                return null;
            }
            @Override protected void onPostExecute(ArrayList<ContactModel> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void saveContact(ContactModel m) {
        // First match is by contact id; the lookup-key search below runs only when no row has this
        // id.
        ContactRecord r = DatabaseManager.getInstance().getContactDao().findByContactId(m.contactId);

        boolean isNew = false;
        if (r == null) {
            // Tries to match by lookup key prefix
            String[] parts = m.lookUpKey.split("\\.");
            // A key made only of dots splits to an empty array and an empty key to one empty part,
            // hence the checks. "abc.def" matches a stored "abc" or a key starting with "abc.".
            if (parts.length > 0 && !parts[0].isEmpty()) {
                r = DatabaseManager.getInstance().getContactDao().findByLookUpKey(parts[0]);
                if (r == null) {
                    r = DatabaseManager.getInstance().getContactDao().findByLookUpKey(parts[0] + ".%");
                }
            }
            if (r == null) {
                // A row matched by lookup key keeps its stored contactId, and only a brand-new row
                // takes the model's id.
                isNew = true;
                r = new ContactRecord();
                r.contactId = m.contactId;
            }
        }

        r.displayName  = m.displayName;
        r.timestamp    = m.timestamp;
        r.isFavorite   = m.isFavorite;
        r.lookUpKey    = m.lookUpKey;
        r.contactJson  = new Gson().toJson(m);

        // Each number is wrapped in colons on both sides. For example, "111" and "222" give
        // ":111::222:", and an empty list gives "".
        StringBuilder nums = new StringBuilder();
        for (PhoneModel p : m.numbers) {
            nums.append(":").append(p.formattedNumber).append(":");
        }
        r.phoneNumbers = nums.toString();

        // The isNew flag picks insert for a freshly built row and update for any row found by
        // either lookup.
        if (isNew) DatabaseManager.getInstance().getContactDao().insert(r);
        else       DatabaseManager.getInstance().getContactDao().update(r);
    }

    // ── Search ───────────────────────────────────────────────────────────

    public static void searchContacts(final String query, ContactsCallback callback) {
        new ContactLoadTask() {
            @Override protected ArrayList<ContactModel> doInBackground(Void... v) {
                // The query is wrapped in % wildcards, so "ann" is sent as "%ann%" to
                // searchByName.
                return toContactModels(DatabaseManager.getInstance().getContactDao().searchByName("%" + query + "%"));
            }
            @Override protected void onPostExecute(ArrayList<ContactModel> result) {
                if (callback != null) callback.onContactsLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
