package app.calllog;

import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.LastMessageModel;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.contacts.ChatGptUserStore;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.database.DatabaseManager;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import database.DatabaseCallback;
import com.google.gson.Gson;
import app.session.UserSession;
import app.util.AppUtils;
import app.util.DebugLog;

public class RecentEntity {

    public String recordId;
    public String chatId;
    // chat id derived from the user, group or room of the recent
    public String name;
    public long lastUpdate;
    public int chatType;
    public String lastMessageId;
    public long lastMessageTime;
    public int pinned;
    public String dataJson;
    public String displayName;
    public int lastMessageType;
    public int recentType;
    public int show;
    public long readTimestamp;

    public interface RecentsCallback {
        void onRecentsLoaded(ArrayList<RecentModel> items);
    }

    // ── Async Tasks ───────────────────────────────────────────────────

    public static void loadRecents(final RecentsCallback callback) {
        // Every task runs on AsyncTask.THREAD_POOL_EXECUTOR, so tasks from separate calls may run
        // concurrently and finish in any order. Callbacks run on the main thread in onPostExecute.
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                return RecentEntity.fetchAllRecents();
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                // A null callback is allowed; the loaded list is then discarded.
                if (callback != null) callback.onRecentsLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void loadRecentsOfUser(RecentsCallback callback) {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                List<RecentEntity> list = DatabaseManager.getInstance().getChatDao().getChatsByTypeOne();
                return RecentEntity.toRecentModels(list);
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onRecentsLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static ArrayList<RecentModel> fetchAllRecents() {
        // Direct recents come before group recents in the result, each in the order the DAO
        // returns them.
        List<RecentEntity> single = DatabaseManager.getInstance().getChatDao().getChatsByTypeOne();
        List<RecentEntity> group  = DatabaseManager.getInstance().getChatDao().getChatsByTypeThree();

        List<RecentEntity> all = new ArrayList<>();
        all.addAll(single);
        all.addAll(group);

        return toRecentModels(all);
    }

    public static void loadVisibleRecents(RecentsCallback callback) {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                List<RecentEntity> single = DatabaseManager.getInstance().getChatDao().getChatsByTypeOne();
                List<RecentEntity> group  = DatabaseManager.getInstance().getChatDao().getChatsByTypeThree();
                RecentEntity gpt =DatabaseManager.getInstance().getChatDao().getByRecentId(ChatGptUserStore.getChatGptRoomId());

                Gson jsonParser = new Gson();
                List<RecentEntity> all = new ArrayList<>();
                all.addAll(single);
                all.addAll(group);

                List<RecentEntity> filtered = new ArrayList<>();
                // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int before being widened
                // to long.
                long oneDayAgo = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
                // An entry is kept when show is 1 or its last message is newer than one day. It is
                // then dropped if it was read after its last message. Entries with recentType 1
                // are always kept; others only when unread messages remain. Entries whose JSON
                // fails to parse are dropped.
                for (RecentEntity entity : all) {
                    // Logic: Include if show = 1 OR lastMessageTime is within the last day
                    if (entity.show != 1 && entity.lastMessageTime <= oneDayAgo) continue;

                    // Logic: Hide chat if read after its last message
                    if (entity.readTimestamp > 0 && entity.readTimestamp > entity.lastMessageTime) continue;

                    RecentModel model = toRecentModel(entity, jsonParser);
                    if (model != null) {
                        if (model.recentType == 1) {
                            filtered.add(entity);
                        } else if (model.unreadCount > 0) {
                            filtered.add(entity);
                        }
                    }
                }

                // The room from ChatGptUserStore is appended even when it failed the filters
                // above. It is skipped only when the query found no row.
                if(!filtered.contains(gpt) && gpt != null) {
                    filtered.add(gpt);
                }
                return toRecentModels(filtered);
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onRecentsLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Synchronous helper — must be called from a background thread. */
    private static ArrayList<RecentModel> buildVisibleRecents() {
        // Applies the same filters as loadVisibleRecents but does not add the ChatGptUserStore
        // room, so lists built here can differ from that method's result.
        List<RecentEntity> single = DatabaseManager.getInstance().getChatDao().getChatsByTypeOne();
        List<RecentEntity> group  = DatabaseManager.getInstance().getChatDao().getChatsByTypeThree();

        Gson jsonParser = new Gson();
        List<RecentEntity> all = new ArrayList<>();
        all.addAll(single);
        all.addAll(group);

        List<RecentEntity> filtered = new ArrayList<>();
        long oneDayAgo = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
        for (RecentEntity entity : all) {
            if (entity.show != 1 && entity.lastMessageTime <= oneDayAgo) continue;
            if (entity.readTimestamp > 0 && entity.readTimestamp > entity.lastMessageTime) continue;

            RecentModel model = toRecentModel(entity, jsonParser);
            if (model != null) {
                if (model.recentType == 1) {
                    filtered.add(entity);
                } else if (model.unreadCount > 0) {
                    filtered.add(entity);
                }
            }
        }
        return toRecentModels(filtered);
    }

    public static void loadRecentForChat(String chatId, RecentsCallback callback) {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                RecentEntity entity = DatabaseManager.getInstance().getChatDao().getByRoomId(chatId);
                ArrayList<RecentModel> result = new ArrayList<>();
                if (entity != null) result.add(RecentEntity.toRecentModel(entity, new Gson()));
                return result;
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onRecentsLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ── Conversion helpers ────────────────────────────────────────────

    private static ArrayList<RecentModel> toRecentModels(List<RecentEntity> list) {
        Gson jsonParser = new Gson();
        ArrayList<RecentModel> arrayList = new ArrayList<>();
        for (RecentEntity entity : list) {
            RecentModel recentModel = RecentEntity.toRecentModel(entity, jsonParser);
            // For last message types 9, 10 and 7, the message row is loaded so its attributes can
            // be copied onto the model. The message's own type is checked again before copying.
            if (entity.lastMessageType == 9 ||
                    entity.lastMessageType == 10 ||
                    entity.lastMessageType == 7) {

                MessageRecord messageEntity = DatabaseManager.getInstance().getMessageDao().findMessageById(entity.lastMessageId);

                Message message = MessageRecord.toMessage(messageEntity, new Gson());
                if (message != null) {
                    if (message.type == 9 ||
                            message.type == 10 ||
                            message.type == 7) {
                        if (recentModel != null && message.attributes != null) {
                            recentModel.attributes = message.attributes;
                        }
                    }
                }
            }
            if (recentModel != null) arrayList.add(recentModel);
        }
        return arrayList;
    }

    /**
     * Returns null on any exception. This includes null or malformed dataJson, a null entity, and
     * a parsed model without lastMessage. The _id, lastMessage.type, recentType and show columns
     * override the values in the JSON.
     */
    public static RecentModel toRecentModel(RecentEntity entity, Gson jsonParser) {
        RecentModel model = new RecentModel();
        try {
            model = jsonParser.fromJson(entity.dataJson, RecentModel.class);
            model._id = entity.recordId;
            model.lastMessage.type = entity.lastMessageType;
            model.recentType = entity.recentType;
            model.show = entity.show;
        } catch (Exception e) {
            DebugLog.logInfo("JSON_CHAT_ERROR: " + e);
            return null;
        }
        return model;
    }

    // ── Write operations ──────────────────────────────────────────────

    public static void deleteRecent(final RecentModel recent, final DatabaseCallback callback) {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                DatabaseManager.getInstance().getChatDao().deleteByRecentId(recent._id);
                return null;
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void deleteRecentById(final String recordId, final DatabaseCallback callback) {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                DatabaseManager.getInstance().getChatDao().deleteByRoomId(recordId);
                return null;
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Core save logic – must only be called from a background thread. */
    private static void saveRecent(RecentModel recent, Gson jsonParser, boolean updateNumber) {
        // Without a last message nothing is written or returned.
        if (recent.lastMessage == null) return;

        MessageRecord lastMsgDb = DatabaseManager.getInstance().getMessageDao().findMessageById(recent.lastMessage.messageId);
        RecentEntity databaseRecent = DatabaseManager.getInstance().getChatDao().getByRecentId(recent._id);
        boolean create = false;

        if (databaseRecent == null) {
            // A recent is looked up first by its raw _id and then by the prefixed form, so a model
            // carrying either id resolves to the same row. For example, _id "abc" is tried as
            // "abc" and then as "1_abc".
            String newRecordId = "1_" + recent._id;
            databaseRecent = DatabaseManager.getInstance().getChatDao().getByRecentId(newRecordId);
        }

        if (databaseRecent == null) {
            create = true;
            databaseRecent = new RecentEntity();
            // New rows always get the "1_" prefix; the lookup above depends on this form.
            databaseRecent.recordId = "1_" + recent._id;
            databaseRecent.lastMessageType =
                    recent.lastMessage != null ? recent.lastMessage.type : 1;
            databaseRecent.recentType = 1;
            databaseRecent.lastMessageTime =
                    recent.lastMessage != null ? recent.lastMessage.created : 0;
            databaseRecent.chatId = recent.chatId;

            if (recent.user != null)
                databaseRecent.name = AppUtils.getDirectChatId(recent.user,
                        UserSession.getInstance().getCurrentUser().created,
                        UserSession.getInstance().getCurrentUser()._id);
            else if (recent.group != null)
                databaseRecent.name = AppUtils.getGroupChatId(recent.group);
            else if (recent.room != null)
                databaseRecent.name = AppUtils.getRoomChatId(recent.room);

            databaseRecent.chatType = recent.chatType;
            databaseRecent.show     = recent.show;
        } else {
            databaseRecent.show              = recent.show;
            databaseRecent.lastMessageType   =
                    recent.lastMessage != null ? recent.lastMessage.type : 1;
            databaseRecent.lastMessageTime   =
                    recent.lastMessage != null ? recent.lastMessage.created : 0;
            // The stored JSON count plus one, so a stored unreadCount of 3 becomes 4. When
            // updateNumber is false, the caller's unreadCount is saved as given.
            if (updateNumber)
                recent.unreadCount =
                        RecentEntity.toRecentModel(databaseRecent, jsonParser).unreadCount + 1;
        }

        if (recent.lastMessage != null) {
            if (databaseRecent.lastMessageTime < recent.lastMessage.created) {
                databaseRecent.lastMessageId   = recent.lastMessage.messageId;
                databaseRecent.lastMessageTime = recent.lastMessage.created;
                databaseRecent.lastMessageType = recent.lastMessage.type;
            } else if (databaseRecent.lastMessageId != null &&
                    !databaseRecent.lastMessageId.equals(recent.lastMessage.messageId)) {
                // The stored last message differs from the incoming one but is not older. When its
                // status is 1, 4 or 3, the incoming model takes over the stored last message and
                // lastUpdateUser, so that state is not replaced.
                RecentModel databaseModel = RecentEntity.toRecentModel(databaseRecent, jsonParser);
                if (databaseModel != null && databaseModel.lastMessage != null &&
                        (databaseModel.lastMessage.status == 1 ||
                         databaseModel.lastMessage.status == 4 ||
                         databaseModel.lastMessage.status == 3)) {
                    recent.lastMessage  = databaseModel.lastMessage;
                    recent.lastUpdateUser = databaseModel.lastUpdateUser;
                }
            }
        }

        Message message = MessageRecord.toMessage(lastMsgDb, jsonParser);
        if (message != null && message.attributes != null && message.attributes.transaction != null)
            recent.listOfTransactions.add(message.attributes.transaction._id);
        else if (message != null && message.attributes != null && message.attributes.callLogData != null)
            recent.listOfCalls.add(String.valueOf(message.attributes.callLogData.callTimestamp));

        databaseRecent.lastUpdate = recent.lastUpdate;
        databaseRecent.pinned     = recent.pinned ? 1 : 0;
        // Serialised after the transaction and call ids are appended, so those lists are stored.
        // displayName and readTimestamp below are written to columns only.
        databaseRecent.dataJson   = jsonParser.toJson(recent);

        if (recent.chatType == 1) {
            // For chatType 1 a contact name always wins. The user's name only fills an empty
            // displayName, so it never replaces a contact name set earlier.
            if (recent.contact != null)
                databaseRecent.displayName = recent.contact.displayName;
            else if (TextUtils.isEmpty(databaseRecent.displayName))
                databaseRecent.displayName = recent.user.name;
        } else {
            if (recent.room != null)
                databaseRecent.displayName = recent.room.name;
            else if (recent.group != null)
                databaseRecent.displayName = recent.group.name;
        }

        // readTimestamp is only overwritten when positive, so a model with 0 keeps the stored
        // value.
        if (recent.readTimestamp > 0)
            databaseRecent.readTimestamp = recent.readTimestamp;

        // Before inserting, a row with the same name and lastMessageType is looked for. If one
        // exists, only its dataJson is overwritten and its other columns stay as they were. An
        // insert that hits a constraint falls back to an update of the same entity.
        if (create) {
            RecentEntity checkRecent = DatabaseManager.getInstance().getChatDao().getByRoomIdAndLastMessageType(databaseRecent.name, databaseRecent.lastMessageType);
            if (checkRecent == null) {
                try {
                    DatabaseManager.getInstance().getChatDao().insert(databaseRecent);
                } catch (SQLiteConstraintException ignored) {
                    DatabaseManager.getInstance().getChatDao().update(databaseRecent);
                }
            } else {
                checkRecent.dataJson = jsonParser.toJson(recent);
                DatabaseManager.getInstance().getChatDao().update(checkRecent);
            }
        } else {
            DatabaseManager.getInstance().getChatDao().update(databaseRecent);
        }
    }

    public static void updateRecent(final RecentModel recent, boolean updateNumber,
            final RecentsCallback callback) {
        // Without incrementing, the recent is saved with unreadCount forced to 1.
        if (!updateNumber) recent.unreadCount = 1;
        List<RecentModel> list = new ArrayList<>();
        list.add(recent);
        RecentEntity.updateRecents(list, updateNumber, callback);
    }

    public static void updateRecents(final List<RecentModel> list, final boolean updateNumber,
            final RecentsCallback callback) {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                Gson jsonParser = new Gson();
                for (RecentModel model : list) {
                    RecentEntity.saveRecent(model, jsonParser, updateNumber);
                }
                // The visible list is built in the same background task after all saves, so it
                // reflects them.
                return buildVisibleRecents();
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onRecentsLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void searchRecents(final String search, final RecentsCallback callback) {
        // The term is wrapped in % so it can match anywhere in the searched text. For example,
        // "ann" becomes "%ann%".
        final String wildSearch = "%" + search + "%";
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                List<RecentEntity> list = DatabaseManager.getInstance().getChatDao().getByName(wildSearch);
                return RecentEntity.toRecentModels(list);
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onRecentsLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Re-saves only recents whose user maps to a contact; saving sets displayName from that
     * contact for chatType 1. No callback is reported.
     */
    public static void refreshContactNames() {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                List<RecentEntity> list = new ArrayList<>(DatabaseManager.getInstance().getChatDao().getPinnedChats());
                list.addAll(DatabaseManager.getInstance().getChatDao().getUnpinnedChats());
                Gson jsonParser = new Gson();
                for (RecentEntity entity : list) {
                    RecentModel model = RecentEntity.toRecentModel(entity, jsonParser);
                    if (model.user != null) {
                        model.contact = ContactsManager.getInstance().getContactByUserId(model.user._id);
                    }
                    if (model.contact != null)
                        RecentEntity.saveRecent(model, jsonParser, false);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Also stamps readTimestamp with the current time. The visibility filter then hides the chat
     * until a message newer than that arrives. show 0 sets unreadCount to 0 and any other value
     * sets it to 1. Nothing happens when no row has this record id.
     */
    public static void markRecentShow(final RecentModel recent, final int show,
            final DatabaseCallback callback) {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                RecentEntity recentEntity = DatabaseManager.getInstance().getChatDao().getByRecentId(recent._id);
                if (recentEntity != null) {
                    recent.show = show;
                    recent.readTimestamp = System.currentTimeMillis();
                    if (show == 0) recent.unreadCount = 0;
                    else recent.unreadCount = 1;
                    RecentEntity.saveRecent(recent, new Gson(), false);
                }
                return null;
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same as markRecentShow but leaves readTimestamp unchanged. Nothing happens when no row has
     * this record id.
     */
    public static void setRecentShow(final RecentModel recent, final int show,
            final DatabaseCallback callback) {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                RecentEntity recentEntity = DatabaseManager.getInstance().getChatDao().getByRecentId(recent._id);
                if (recentEntity != null) {
                    recent.show = show;
                    if (show == 0) recent.unreadCount = 0;
                    else recent.unreadCount = 1;
                    RecentEntity.saveRecent(recent, new Gson(), false);
                }
                return null;
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void setRecentShowById(final String recordId, final int show,
            final DatabaseCallback callback) {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                // Looked up by chat id. If no row matches, toRecentModel catches the resulting
                // exception and returns null, so nothing is saved.
                RecentEntity entity = DatabaseManager.getInstance().getChatDao().getByRoomId(recordId);
                RecentModel model = RecentEntity.toRecentModel(entity, new Gson());
                if (model != null) {
                    model.show = show;
                    if (show == 0) model.unreadCount = 0;
                    else model.unreadCount = 1;
                    RecentEntity.saveRecent(model, new Gson(), false);
                }
                return null;
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void updateRecentWithMessage(final Message newMessage, final int show,
            final DatabaseCallback callback) {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                Gson jsonParser = new Gson();
                // The recent is matched by the message's roomID as its chat id.
                RecentEntity recentEntity = DatabaseManager.getInstance().getChatDao().getByRoomId(newMessage.roomID);
                if (recentEntity != null) {
                    recentEntity.show = show;
                    RecentModel recentModel = RecentEntity.toRecentModel(recentEntity, jsonParser);

                    // Only a strictly newer message replaces the stored last message. Otherwise,
                    // if the stored last message is the local placeholder, only its status is
                    // updated. For example, localID "42" matches "_local_42".
                    if (recentModel != null && recentModel.lastMessage != null &&
                            recentModel.lastMessage.created < newMessage.created) {
                        recentModel.lastMessage = LastMessageModel.generateModelFromMessageModel(newMessage);
                        recentModel.lastUpdate = newMessage.created;
                        recentModel.lastUpdateUser = newMessage.getUser();
                    } else if (recentModel != null && recentModel.lastMessage != null &&
                            recentModel.lastMessage.messageId.equals("_local_" +
                                    newMessage.localID)) {
                        recentModel.lastMessage.status = newMessage.status;
                    }

                    // Unread rules. If the chat screen is in front and its target resolves to this
                    // room, the count resets to 0; otherwise it is incremented. Outside the chat
                    // screen, messages from others increment it. Own messages increment it only
                    // when they carry a transaction.
                    if (UserSession.getInstance().currentActivityName != null &&
                            UserSession.getInstance().currentActivityName.equals(ChatActivity.class.getName())) {
                        Object chat = UserSession.getInstance().activeChatTarget;
                        String activeRoomId = "";
                        if (chat instanceof UserModel)
                            activeRoomId = AppUtils.getDirectChatId((UserModel) chat,
                                    UserSession.getInstance().getCurrentUser().created,
                                    UserSession.getInstance().getCurrentUser()._id);
                        else if (chat instanceof RoomModel)
                            activeRoomId = AppUtils.getRoomChatId((RoomModel) chat);
                        else if (chat instanceof GroupModel)
                            activeRoomId = AppUtils.getGroupChatId((GroupModel) chat);

                        if (activeRoomId.equals(newMessage.roomID)) recentModel.unreadCount = 0;
                        else                                   recentModel.unreadCount++;
                    } else if (!newMessage.getUser()._id.equals(UserSession.getInstance().getCurrentUser()._id)) {
                        recentModel.unreadCount++;
                    } else if (newMessage.getUser()._id.equals(UserSession.getInstance().getCurrentUser()._id)) {
                        if (newMessage.attributes != null && newMessage.attributes.transaction != null)
                            recentModel.unreadCount++;
                    }

                    if (newMessage.attributes != null && newMessage.attributes.transaction != null)
                        recentModel.listOfTransactions.add(newMessage.attributes.transaction._id);
                    if (newMessage.attributes != null && newMessage.attributes.callLogData != null)
                        recentModel.listOfCalls.add(String.valueOf(newMessage.attributes.callLogData.callTimestamp));

                    // The message status is copied onto the last message in every case before
                    // saving.
                    recentModel.lastMessage.status = newMessage.status;
                    RecentEntity.saveRecent(recentModel, jsonParser, false);
                } else {
                    // With no local recent for this room, a broadcast asks for the recents to be
                    // refreshed instead of creating one here.
                    Intent locale = new Intent("REFRESH_RECENT_FROM_API");
                    LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(locale);
                }
                return null;
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Matched by server id first, then by local id. The delivered and seen flags are only ever set
     * to true here, never cleared.
     */
    public static void updateReceipts(final List<Message> messages, final DatabaseCallback callback) {
        new RecentsAsyncTask() {
            @Override
            protected ArrayList<RecentModel> doInBackground(Void... voids) {
                Gson jsonParser = new Gson();
                List<Message> list = new ArrayList<>();
                // Iterates over its own list, so changes to the caller's list after this point do
                // not affect the loop.
                list.addAll(messages);
                for (Message message : list) {
                    RecentEntity recentEntity = DatabaseManager.getInstance().getChatDao().getByLastMessageId(message._id);
                    if (recentEntity == null)
                        recentEntity = DatabaseManager.getInstance().getChatDao().getByLastMessageId(message.localID);
                    if (recentEntity != null) {
                        RecentModel recentModel = RecentEntity.toRecentModel(recentEntity, jsonParser);
                        if (message.deliveredTo != null && message.deliveredTo.size() > 0 &&
                                recentModel.lastMessage != null)
                            recentModel.lastMessage.delivered = true;
                        if (message.seenBy != null && message.seenBy.size() > 0 &&
                                recentModel.lastMessage != null)
                            recentModel.lastMessage.seen = true;
                        RecentEntity.saveRecent(recentModel, jsonParser, false);
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(ArrayList<RecentModel> result) {
                if (callback != null) callback.onDatabaseFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ── Private base AsyncTask ────────────────────────────────────────

    private static abstract class RecentsAsyncTask extends AsyncTask<Void, Void, ArrayList<RecentModel>> {
    }
}
