/*
 * Persists chat messages as rows that keep the whole Message as JSON, plus a derived type, status,
 * local file paths and decrypted text, and turns rows back into Message objects. Except for
 * searchMessages and classifyMessage, the public methods run their DAO calls in an AsyncTask on
 * the shared thread pool. They hand results or a completion signal to a callback on the main
 * thread. Saving goes through upsertMessage, which looks for an existing row by server id, then by
 * local id, and otherwise inserts one with a type from classifyMessage. Soft deletion reloads a
 * row, stamps its deleted time and saves it again, so toVisibleMessages then drops it.
 */
package app.calllog;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.FileModelDetails;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

import database.DatabaseCallback;
import search.MessageRoomPair;
import app.search.RecentItem;

import app.util.AppUtils;
import app.util.DebugLog;

public class MessageRecord {
    /**
     * Server id, or "_local_" followed by the local id when the message had no server id at insert
     * time.
     */
    public String messageId;
    /**
     * Starts null for a message saved before it had a server id; upsertMessage fills it on a later
     * save once _id is known.
     */
    public String remoteId;
    public String localId;
    public String roomId;
    public long   created;
    public int    type;           // derived by classifyMessage()
    public String localPath;
    public String localThumbPath;
    public int    status;
    /**
     * Whole Message as written by Gson on every save, so it always reflects the latest saved
     * model.
     */
    public String messageJson;
    public String decryptedText;
    /**
     * upsertMessage sets this to 1 for rows whose derived type is 13 and never clears it.
     */
    public int    hiddenFlag;

    // ── Async load ───────────────────────────────────────────────────────

    public interface MessagesCallback { void onMessagesLoaded(ArrayList<Message> messages); }

    public static void deleteRoomMessages(String roomId, DatabaseCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                DatabaseManager.getInstance().getMessageDao().deleteByKey(roomId);
                return null;
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void loadMessages(String roomId, MessagesCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                // Returns every parsed message for the room; unparsable rows are skipped by
                // toMessages.
                return toMessages(DatabaseManager.getInstance().getMessageDao().findMessagesByContact(roomId));
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onMessagesLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void loadMessagesSince(String roomId, long since, MessagesCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                // Same conversion as loadMessages, limited by findMessagesSince to the given room
                // and time.
                return toMessages(DatabaseManager.getInstance().getMessageDao().findMessagesSince(roomId, since));
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onMessagesLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void loadVisibleMessages(String roomId, MessagesCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                // Same rows as loadMessages, but filtered by type and deletion state in
                // toVisibleMessages.
                return toVisibleMessages(DatabaseManager.getInstance().getMessageDao().findMessagesByContact(roomId));
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onMessagesLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shared base for the message tasks; tasks that only write return null and signal completion
     * through DatabaseCallback.
     */
    private abstract static class MessageLoadTask extends AsyncTask<Void, Void, ArrayList<Message>> {}

    // ── Conversion ───────────────────────────────────────────────────────

    private static ArrayList<Message> toMessages(List<MessageRecord> records) {
        Gson parser   = new Gson();
        ArrayList<Message> messages = new ArrayList<>();
        for (MessageRecord r : records) {
            Message m = toMessage(r, parser);
            if (m != null) messages.add(m);
        }
        return messages;
    }

    /**
     * Unlike toMessages, this checks the model's own type and deleted values, not the stored
     * derived type.
     */
    private static ArrayList<Message> toVisibleMessages(List<MessageRecord> records) {
        Gson parser    = new Gson();
        ArrayList<Message> messages = new ArrayList<>();
        for (MessageRecord r : records) {
            Message m = toMessage(r, parser);
            if (m == null) continue;
            // Only undeleted messages of these types are kept
            switch (m.type) {
                case 6:
                case 114:
                case 103:
                case 102:
                case 101:
                    // The deleted field holds a timestamp from softDeleteMessage, so any
                    // soft-deleted message has a positive value and is skipped; zero keeps it.
                    if (m.deleted < 1) messages.add(m);
                    break;
                default:
                    break;
            }
        }
        return messages;
    }

    public static Message toMessage(MessageRecord r, Gson parser) {
        // This initial object is replaced by the parse result. On any failure the catch sets the
        // result to null, and callers skip null results.
        Message m = new Message();
        try {
            m = parser.fromJson(r.messageJson, Message.class);
            // Stored paths override the JSON only when non-empty, so an empty column never erases
            // a path already in the JSON.
            if (!TextUtils.isEmpty(r.localPath))      m.localPath      = r.localPath;
            if (!TextUtils.isEmpty(r.localThumbPath)) m.localThumbPath = r.localThumbPath;
            // The status column always wins over the status inside the JSON.
            m.status = r.status;
        } catch (Exception ex) {
            DebugLog.logInfo("JSON_MESSAGE_ERROR: " + ex);
            m = null;
        }
        return m;
    }

    // ── Type classification ───────────────────────────────────────────────

    /**
     * Derives the stored record type from a Message model.
     */
    public static int classifyMessage(Message m) {
        // Maps the model's type to the stored category. For example, type 2 with an image MIME
        // type gives 2 and a video gives 4; type 1 with link data gives 9. Any unlisted type falls
        // to 1.
        switch (m.type) {
            case 1: {
                Attributes attrs = m.attributes;
                return (attrs != null && attrs.linkData != null)
                        ? 9 : 1;
            }
            case 2: {
                // File metadata takes priority. The local file name is checked only when no file
                // details are present, and with neither a type-2 message is stored as 1.
                if (m.file != null && m.file.file != null) {
                    FileModelDetails fd = m.file.file;
                    if (AppUtils.isImageMime(fd.mimeType)) return 2;
                    if (AppUtils.isVideoMime(m.file.file.mimeType)) return 4;
                    if (AppUtils.isAudioMime(m.file.file.mimeType)) return 3;
                    return 5;
                }
                // Fall back to local path guess
                if (!TextUtils.isEmpty(m.localPath)) {
                    if (AppUtils.isImageFileName(m.localPath)) return 2;
                    if (AppUtils.isVideoFileName(m.localPath)) return 4;
                    if (AppUtils.isAudioFileName(m.localPath)) return 3;
                    return 5;
                }
                return 1;
            }
            case 101:              return 2;
            case 102:              return 4;
            case 103:              return 3;
            case 3:                return 6;
            case 4:                return 11;
            case 5:                return 7;
            case 7:                return 8;
            case 6:
            case 114:              return 10;
            case 1000:
            case 1001:             return 12;
            case 13:               return 13;
            default:               return 1;
        }
    }

    // ── Search ───────────────────────────────────────────────────────────

    public static ArrayList<Message> searchMessages(String roomId, String query) {
        // Runs the query on the calling thread and returns directly, unlike the callback-based
        // loaders. The query is wrapped in % wildcards.
        return toMessages(DatabaseManager.getInstance().getMessageDao().findMessagesByPattern(roomId, "%" + query + "%"));
    }

    public static void loadMessagesByType(String roomId, int type, MessagesCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                // The type is passed straight to findMessagesLimited, and the rows go through the
                // same conversion as any other load.
                return toMessages(DatabaseManager.getInstance().getMessageDao().findMessagesLimited(roomId, type));
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onMessagesLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void loadMessagesByTypes(String roomId, Integer[] types, MessagesCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                // The array is copied into a new ArrayList before the query; the caller's array is
                // not changed.
                ArrayList<Integer> typeList = new ArrayList<>(Arrays.asList(types));
                return toMessages(DatabaseManager.getInstance().getMessageDao().findMessagesByTypes(roomId, typeList));
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onMessagesLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void loadAllMessages(MessagesCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                // Loads rows of all rooms at once; each is converted like a single-room load.
                return toMessages(DatabaseManager.getInstance().getMessageDao().getAllMessages());
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onMessagesLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ── Delete ───────────────────────────────────────────────────────────

    public static void deleteMessage(String messageId, DatabaseCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                // Calls deleteMessagesFor, a different DAO method from the one purgeMessage uses
                // for the same kind of id.
                DatabaseManager.getInstance().getMessageDao().deleteMessagesFor(messageId);
                return null;
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void purgeMessage(String messageId, DatabaseCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                DatabaseManager.getInstance().getMessageDao().deleteByMessageId(messageId);
                return null;
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Removes the row of a message the server knows, by its server id.
     */
    public static void deleteById(String messageId, DatabaseCallback callback) {
        // Delegates entirely to purgeMessage, so the same callback fires once the row is removed.
        purgeMessage(messageId, callback);
    }

    /**
     * Removes the row of a message that has no server id yet, by its local id.
     */
    public static void deleteByLocalId(String localId, DatabaseCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                // Calls removeLabel with the local id; completion is reported the same way as the
                // other deletes.
                DatabaseManager.getInstance().getMessageDao().removeLabel(localId);
                return null;
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ── Save / Update ────────────────────────────────────────────────────

    private static synchronized void upsertMessage(Message m, Gson parser) {
        // Static synchronized locks the class, so concurrent save tasks cannot both miss the
        // lookup and insert the same message twice. The second lookup finds a row first stored
        // under "_local_" plus its local id once the server id arrives.
        MessageRecord r = DatabaseManager.getInstance().getMessageDao().findMessageById(m._id);
        if (r == null) r = DatabaseManager.getInstance().getMessageDao().findMessageByLocalId(m.localID);

        boolean insert = false;
        if (r == null) {
            insert = true;
            r = new MessageRecord();
            // For example, a message with no _id and localID "a1" gets messageId "_local_a1".
            r.messageId = (m._id == null) ? ("_local_" + m.localID) : m._id;
            r.remoteId  = m._id;
            r.localId   = m.localID;
            r.roomId    = m.roomID;
            r.created   = m.created;
            // The type is derived only on insert; later saves of the same row keep the stored type
            // even if the model's type changes.
            r.type      = classifyMessage(m);
        }

        // Records of derived type 13 get the flag set
        if (r.type == 13) r.hiddenFlag = 1;

        // Fills ids that were empty when the row was inserted; ids that are already set are never
        // overwritten.
        if (r.remoteId == null || r.remoteId.length() < 1) r.remoteId = m._id;
        if (r.localId  == null || r.localId.length()  < 1) r.localId  = m.localID;

        // Empty paths in the model leave stored paths in place, so re-saving a server copy without
        // local files keeps them.
        if (!TextUtils.isEmpty(m.localPath))      r.localPath      = m.localPath;
        if (!TextUtils.isEmpty(m.localThumbPath)) r.localThumbPath = m.localThumbPath;

        r.status         = m.status;
        // The JSON is rewritten on every save, so fields such as deleted set by softDeleteMessage
        // persist through this line.
        r.messageJson    = parser.toJson(m);
        r.decryptedText  = m.getDecryptedMessage();

        if (insert) {
            try {
                // An insert that throws is logged and skipped, so the task still completes and the
                // callback still fires.
                DatabaseManager.getInstance().getMessageDao().insertMessage(r);
            } catch (Exception ex) {
                DebugLog.logInfoTagged("WHAT?", "Already in DB");
                ex.printStackTrace();
            }
        } else {
            // Only rows of derived type 8 (model type 7) take a new created time on update; all
            // other rows keep their first one.
            if (r.type == 8) r.created = m.created;
            DatabaseManager.getInstance().getMessageDao().updateMessage(r);
        }
    }

    public static void saveMessage(Message m, DatabaseCallback callback) {
        List<Message> list = new ArrayList<>();
        list.add(m);
        // Wraps the message in a one-element list so single and batch saves share one path.
        saveMessages(list, callback);
    }

    public static void saveMessages(final List<Message> messages, DatabaseCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                Gson parser = new Gson();
                // One Gson serves the batch. The class lock is taken per message, so another
                // batch's messages can interleave with these.
                for (Message m : messages) upsertMessage(m, parser);
                return null;
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ── Recents ──────────────────────────────────────────────────────────

    public interface RecentsCallback { void onRecentsLoaded(ArrayList<RecentItem> recents); }

    public static void searchRecentMessages(String query, RecentsCallback callback) {
        new RecentsLoadTask() {
            @Override protected ArrayList<RecentItem> doInBackground(Void... v) {
                // Each pair carries message JSON and room JSON; the query is wrapped in %
                // wildcards.
                List<MessageRoomPair> rawMessages = DatabaseManager.getInstance().getMessageDao().findSummaries("%" + query + "%");
                ArrayList<RecentItem> rawRecents = new ArrayList<>();

                final Gson parser = new Gson();
                for (MessageRoomPair r : rawMessages) {
                    Message     m = parser.fromJson(r.messageJson, Message.class);
                    RecentModel rm = parser.fromJson(r.roomJson, RecentModel.class);
                    RecentItem  ri = new RecentItem();
                    // Keeps only pairs whose parsed message has model type 1. The room model is
                    // attached alongside it for display.
                    if (m.type == 1) {
                        ri.message = m;
                        ri.recent = rm;
                        rawRecents.add(ri);
                    }
                }
                return rawRecents;
            }
            @Override protected void onPostExecute(ArrayList<RecentItem> result) {
                if (callback != null) callback.onRecentsLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private abstract static class RecentsLoadTask extends AsyncTask<Void, Void, ArrayList<RecentItem>> {}

    // ── Soft delete ──────────────────────────────────────────────────────

    /**
     * Marks the message as deleted by setting its deletion timestamp.
     */
    public static void softDeleteMessage(String messageId, DatabaseCallback callback) {
        new MessageLoadTask() {
            @Override protected ArrayList<Message> doInBackground(Void... v) {
                Gson parser  = new Gson();
                // A missing row makes toMessage throw inside its try and return null, so the task
                // then does nothing and still reports completion.
                MessageRecord r    = DatabaseManager.getInstance().getMessageDao().findMessageById(messageId);
                Message      msg   = toMessage(r, parser);
                if (msg != null) {
                    // A positive timestamp makes toVisibleMessages exclude the message from then
                    // on.
                    msg.deleted = System.currentTimeMillis();
                    // upsertMessage finds the same row again by server or local id and takes the
                    // update path, rewriting the stored JSON with the deleted time.
                    upsertMessage(msg, parser);
                }
                return null;
            }
            @Override protected void onPostExecute(ArrayList<Message> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
