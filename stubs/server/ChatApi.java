// Replaces the app's backend (it can't be had here): chat messages over the /flom socket and REST
// (send, list, deliver, seen, edit, delete, reactions, forward, favourites), the chat history of each
// user (unread counts, pins, deletes), mute and block, notes and the socket's online status. Groups are in
// ChatRooms, files, stickers, GIFs and wallpapers in ChatMedia.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ChatApi {

    /** The app pages a chat's messages by 50 and the history by 20. */
    static final int MESSAGE_PAGE = 50;
    static final int HISTORY_PAGE = 20;
    /** The app counts undelivered messages in pages of 100 (UndeliveredMessagesReceiver). */
    static final int UNDELIVERED_PAGE = 100;

    /** Messages by _id, and each chat's (roomID's) messages in the order they came. */
    static final Map<String, JsonObject> messages = new ConcurrentHashMap<>();
    static final Map<String, List<JsonObject>> chats = new ConcurrentHashMap<>();
    /** Per user and chat id: when the user deleted the chat for themself (older messages stay hidden). */
    static final Map<String, Map<String, Long>> cleared = new ConcurrentHashMap<>();
    /** Per user: favourite message ids, muted targets (user or room ids, chat ids), blocked user ids. */
    static final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> muted = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> blocked = new ConcurrentHashMap<>();
    /** Notes by user id + chat id. */
    static final Map<String, JsonObject> notes = new ConcurrentHashMap<>();
    /** When each user's last socket went away. */
    static final Map<String, Long> lastSeen = new ConcurrentHashMap<>();

    private static volatile SocketIoNamespace flom;

    private ChatApi() {
    }

    static void register() throws Exception {
        ChatRooms.register();
        ChatMedia.register();
        FlomServer.route("POST", "api/v2/message/send", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return noUser();
            JsonObject message = send(id(me), req.json());
            return message == null ? FlomServer.error(4000073, "no message") : FlomServer.ok(wrap("message", message));
        });
        FlomServer.route("POST", "api/v2/messages/forward", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return noUser();
            JsonArray sent = new JsonArray();
            JsonElement list = req.json().get("messages");
            if (list != null && list.isJsonArray())
                for (JsonElement each : list.getAsJsonArray()) {
                    JsonObject message = send(id(me), each.getAsJsonObject());
                    if (message != null) sent.add(message);
                }
            return FlomServer.ok(wrap("messages", sent));
        });
        FlomServer.route("GET", "api/v2/message/list/{roomId}/{lastMessageId}/{direction}", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return noUser();
            // the reader has the chat's messages on its screen: the chat counts none unread for it
            JsonObject recent = AuthApi.recents(id(me)).get(req.param("roomId"));
            if (recent != null) recent.addProperty("unreadCount", 0);
            return FlomServer.ok(wrap("messages", list(id(me), req.param("roomId"), req.param("lastMessageId"), req.param("direction"))));
        });
        FlomServer.route("GET", "api/v2/message/undeliver/list", req -> undelivered(req, null));
        FlomServer.route("GET", "api/v2/message/undeliver/list/{chatId}", req -> undelivered(req, req.param("chatId")));
        FlomServer.route("POST", "api/v2/message/deliver", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return noUser();
            List<String> ids = split(req.param("messageIds"));
            for (String messageId : ids) mark(messageId, id(me), "deliveredTo");
            System.out.println("flom server: " + id(me) + " acknowledges " + ids.size() + " messages delivered");
            return FlomServer.ok(null);
        });
        FlomServer.route("GET", "api/v2/message/seenby/{messageId}", req -> {
            JsonObject message = messages.get(req.param("messageId"));
            if (message == null) return FlomServer.error(4000068, "no message");
            JsonObject data = new JsonObject();
            data.add("seenBy", withUsers(message.getAsJsonArray("seenBy")));
            data.add("deliveredTo", withUsers(message.getAsJsonArray("deliveredTo")));
            return FlomServer.ok(data);
        });
        FlomServer.route("POST", "api/v2/message/favorite/add", req -> favourite(req, true));
        FlomServer.route("POST", "api/v2/message/favorite/remove", req -> favourite(req, false));

        FlomServer.route("GET", "api/v2/user/history/diff/{lastUpdate}", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return noUser();
            long since = Long.parseLong(req.param("lastUpdate", "0"));
            JsonArray list = new JsonArray();
            long unread = 0;
            for (JsonObject recent : AuthApi.recents(id(me)).values()) {
                unread += recent.get("unreadCount").getAsInt();
                if (recent.get("lastUpdate").getAsLong() > since) list.add(recent);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("totalUnreadCount", unread);
            return FlomServer.ok(data);
        });
        FlomServer.route("POST", "api/v2/user/history/delete", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return noUser();
            for (String chatId : split(req.param("chatIds"))) {
                cleared.computeIfAbsent(id(me), k -> new ConcurrentHashMap<>()).put(chatId, System.currentTimeMillis());
                AuthApi.recents(id(me)).remove(chatId);
            }
            return FlomServer.ok(null);
        });
        FlomServer.route("POST", "api/v2/user/pin", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return noUser();
            boolean pin = "1".equals(req.param("pin"));
            for (String target : split(req.param("chatId"))) {
                JsonObject recent = AuthApi.recents(id(me)).get(chatIdOf(id(me), target));
                if (recent != null) recent.addProperty("pinned", pin);
            }
            return FlomServer.ok(null);
        });
        FlomServer.route("POST", "api/v2/user/mute", req -> toggle(req, muted));
        FlomServer.route("POST", "api/v2/user/block", req -> toggle(req, blocked));
        FlomServer.route("GET", "api/v2/user/mutelist", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return noUser();
            JsonObject data = new JsonObject();
            JsonArray users = new JsonArray(), rooms = new JsonArray();
            for (String target : set(muted, id(me))) {
                String other = otherUser(id(me), target);
                if (other != null && Store.users.containsKey(other)) users.add(publicUser(other));
                JsonObject room = ChatRooms.rooms.get(target.startsWith("3-") ? target.substring(2) : target);
                if (room != null) rooms.add(room);
            }
            data.add("users", users);
            data.add("rooms", rooms);
            data.add("groups", new JsonArray());
            return FlomServer.ok(data);
        });
        FlomServer.route("GET", "api/v2/user/blocklist", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return noUser();
            JsonArray users = new JsonArray();
            for (String userId : set(blocked, id(me))) if (Store.users.containsKey(userId)) users.add(publicUser(userId));
            JsonObject data = new JsonObject();
            data.add("list", users);
            return FlomServer.ok(data);
        });
        FlomServer.route("POST", "api/v2/note/save", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return noUser();
            String chatId = req.param("chatId");
            JsonObject note = notes.computeIfAbsent(id(me) + "/" + chatId, k -> new JsonObject());
            if (!note.has("_id")) note.addProperty("_id", Store.newId());
            note.addProperty("chatId", chatId);
            note.addProperty("note", req.param("note", ""));
            return FlomServer.ok(wrap("note", note));
        });
        FlomServer.route("GET", "api/v2/note/list/{chatId}", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return noUser();
            return FlomServer.ok(wrap("note", notes.get(id(me) + "/" + req.param("chatId"))));
        });
        FlomServer.route("POST", "api/v2/user/online-status", req -> {
            JsonArray list = new JsonArray();
            String[] ids = req.http.getParameterValues("userIds");
            for (String userId : ids == null ? new String[0] : ids) {
                JsonObject status = new JsonObject();
                status.addProperty("userId", userId);
                status.addProperty("onlineStatus", online(userId) ? 1 : 0);
                list.add(status);
            }
            return FlomServer.ok(list);
        });

        FlomServer.onSocket(FlomServer.FLOM, "sendMessage", (socket, args, ack) -> {
            String sender = userOf(socket, args);
            JsonObject message = sender == null ? null : send(sender, json(args[0]));
            if (ack != null) ack.sendAcknowledgement(message == null ? new org.json.JSONObject() : org(message));
        });
        FlomServer.onSocket(FlomServer.FLOM, "deliverMessage", (socket, args, ack) -> {
            JsonObject data = json(args[0]);
            mark(str(data, "messageID"), userOf(socket, args), "deliveredTo");
        });
        FlomServer.onSocket(FlomServer.FLOM, "openMessage", (socket, args, ack) -> {
            JsonObject data = json(args[0]);
            String reader = userOf(socket, args);
            mark(str(data, "messageID"), reader, "deliveredTo");
            JsonObject message = mark(str(data, "messageID"), reader, "seenBy");
            if (message != null) {
                JsonObject recent = AuthApi.recents(reader).get(str(message, "roomID"));
                if (recent != null) recent.addProperty("unreadCount", 0);
            }
        });
        FlomServer.onSocket(FlomServer.FLOM, "sendtyping", (socket, args, ack) -> {
            JsonObject data = json(args[0]);
            JsonObject typing = new JsonObject();
            typing.addProperty("roomID", str(data, "roomID"));
            typing.addProperty("userID", str(data, "userID"));
            typing.addProperty("userName", str(data, "userName"));
            typing.addProperty("type", data.has("type") ? data.get("type").getAsInt() : 0);
            for (String member : members(str(data, "roomID")))
                if (!member.equals(str(data, "userID"))) FlomServer.toUser(FlomServer.FLOM, member, "typing", org(typing));
        });
        FlomServer.onSocket(FlomServer.FLOM, "onlineStatus", (socket, args, ack) -> {
            userOf(socket, args);
            String userId = String.valueOf(args[0]);
            if (ack != null) ack.sendAcknowledgement(online(userId) ? -1L : lastSeen.getOrDefault(userId, 0L));
        });
        FlomServer.onSocket(FlomServer.FLOM, "updateMessage", (socket, args, ack) -> {
            JsonObject data = json(args[0]);
            JsonObject message = own(socket, args, str(data, "messageID"));
            if (message == null) return;
            if (data.has("message")) message.addProperty("message", str(data, "message"));
            if (data.has("attributes")) message.add("attributes", data.get("attributes"));
            message.addProperty("edited", System.currentTimeMillis());
            updated(message);
        });
        FlomServer.onSocket(FlomServer.FLOM, "updateAttributes", (socket, args, ack) -> {
            JsonObject data = json(args[0]);
            JsonObject message = messages.get(str(data, "messageID"));
            userOf(socket, args);
            if (message != null && data.has("attributes")) {
                message.add("attributes", data.get("attributes"));
                updated(message);
            }
            if (ack != null) ack.sendAcknowledgement(message == null ? new org.json.JSONObject() : org(message));
        });
        FlomServer.onSocket(FlomServer.FLOM, "messageReaction", (socket, args, ack) -> {
            JsonObject data = json(args[0]);
            JsonObject message = messages.get(str(data, "messageId"));
            String user = userOf(socket, args);
            if (message != null && user != null) {
                JsonObject attributes = message.has("attributes") && message.get("attributes").isJsonObject()
                        ? message.getAsJsonObject("attributes") : new JsonObject();
                JsonObject reactions = attributes.has("reactions") ? attributes.getAsJsonObject("reactions") : new JsonObject();
                String reaction = str(data, "reactionString");
                if (reaction == null || reaction.isEmpty() || reaction.equals(str(reactions, user))) reactions.remove(user);
                else reactions.addProperty(user, reaction);
                attributes.add("reactions", reactions);
                message.add("attributes", attributes);
                updated(message);
            }
            if (ack != null) ack.sendAcknowledgement(message == null ? new org.json.JSONObject() : org(message));
        });
        FlomServer.onSocket(FlomServer.FLOM, "deleteMessage", (socket, args, ack) -> {
            JsonObject message = own(socket, args, str(json(args[0]), "messageID"));
            if (message == null) return;
            message.addProperty("deleted", System.currentTimeMillis());
            message.addProperty("message", "");
            message.remove("file");
            updated(message);
        });
        FlomServer.onSocket(FlomServer.FLOM, "disconnectSocket", (socket, args, ack) -> {
            String user = userOf(socket, args);
            if (user != null) lastSeen.put(user, System.currentTimeMillis());
        });
    }

    // ---- messages ----

    /**
     * Stores a message from the sender (the fields of the app's SendMessageModel / socket payload),
     * sends it as "newmessage" to every member of its chat and returns it; null when the chat is
     * not the sender's or the message carries nothing.
     */
    static JsonObject send(String sender, JsonObject data) {
        String roomId = str(data, "roomID");
        List<String> members = members(roomId);
        if (roomId == null || !members.contains(sender)) return null;
        String text = str(data, "message");
        boolean hasContent = (text != null && !text.isEmpty()) || has(data, "file") || has(data, "location") || has(data, "attributes");
        if (!hasContent) return null;
        String localId = str(data, "localID");
        if (localId != null)
            for (JsonObject old : chat(roomId)) if (localId.equals(str(old, "localID"))) return old;
        JsonObject message = new JsonObject();
        message.addProperty("_id", Store.newId());
        message.addProperty("localID", localId);
        message.addProperty("roomID", roomId);
        message.addProperty("userID", sender);
        message.addProperty("message", text == null ? "" : text);
        message.addProperty("type", data.has("type") ? data.get("type").getAsInt() : 1);
        message.addProperty("created", System.currentTimeMillis());
        message.addProperty("status", 2);
        message.addProperty("deleted", -1);
        message.add("user", publicUser(sender));
        for (String key : new String[]{"attributes", "file", "location"}) if (has(data, key)) message.add(key, data.get(key));
        JsonArray sentTo = new JsonArray();
        for (String member : members) if (!member.equals(sender)) sentTo.add(member);
        message.add("sentTo", sentTo);
        message.add("deliveredTo", new JsonArray());
        message.add("seenBy", new JsonArray());
        if (roomId.startsWith("3-")) message.add("room", ChatRooms.rooms.get(roomId.substring(2)));
        messages.put(str(message, "_id"), message);
        chat(roomId).add(message);
        for (String member : members) if (!blocks(member, sender)) refresh(member, roomId, !member.equals(sender));
        for (String member : members)
            if (!blocks(member, sender)) FlomServer.toUser(FlomServer.FLOM, member, "newmessage", org(message));
        return message;
    }

    /** A system message of a room (type 1000: users added or removed, name changed). */
    static void notice(String roomId, String userId, String text) {
        JsonObject data = new JsonObject();
        data.addProperty("roomID", roomId);
        data.addProperty("message", text);
        data.addProperty("type", 1000);
        send(userId, data);
    }

    /**
     * A page of the chat for the user, newest first: "old" the 50 before lastMessageId (or the
     * newest 50 for "0"), "new" all after it, "allto" all from it to the newest.
     */
    static JsonArray list(String userId, String roomId, String lastMessageId, String direction) {
        List<JsonObject> visible = new ArrayList<>();
        if (members(roomId).contains(userId) || !chat(roomId).isEmpty() && roomId.startsWith("3-") && left(userId, roomId)) {
            long deletedAt = clearedAt(userId, roomId);
            for (JsonObject message : chat(roomId))
                if (message.get("created").getAsLong() > deletedAt && !blocks(userId, str(message, "userID"))) visible.add(message);
        }
        int at = -1;
        for (int i = 0; i < visible.size(); i++) if (str(visible.get(i), "_id").equals(lastMessageId)) at = i;
        List<JsonObject> page;
        if ("new".equals(direction)) page = at < 0 && !"0".equals(lastMessageId) ? Collections.emptyList() : visible.subList(at + 1, visible.size());
        else if ("allto".equals(direction)) page = visible.subList(Math.max(0, at), visible.size());
        else {
            int end = at < 0 ? visible.size() : at;
            page = visible.subList(Math.max(0, end - MESSAGE_PAGE), end);
        }
        JsonArray out = new JsonArray();
        for (int i = page.size() - 1; i >= 0; i--) out.add(withFavourite(userId, page.get(i)));
        return out;
    }

    private static boolean left(String userId, String roomId) {
        JsonObject room = ChatRooms.rooms.get(roomId.substring(2));
        return room != null && room.has("formerUsers") && room.getAsJsonArray("formerUsers").contains(new com.google.gson.JsonPrimitive(userId));
    }

    private static Object undelivered(FlomServer.Req req, String chatId) {
        JsonObject me = Store.user(req);
        if (me == null) return noUser();
        JsonArray out = new JsonArray();
        // a page: the app marks it delivered before it asks for the next
        for (JsonObject message : undelivered(id(me), chatId)) if (out.size() < UNDELIVERED_PAGE) out.add(message);
        return FlomServer.ok(wrap("messages", out));
    }

    /** The messages of the user's chats (or of one chat) that others sent and that weren't delivered to the user yet. */
    static List<JsonObject> undelivered(String userId, String chatId) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> chat : chats.entrySet()) {
            if (chatId != null && !chat.getKey().equals(chatId)) continue;
            if (!members(chat.getKey()).contains(userId)) continue;
            for (JsonObject message : chat.getValue())
                if (!userId.equals(str(message, "userID")) && !hasUser(message.getAsJsonArray("deliveredTo"), userId)
                        && !blocks(userId, str(message, "userID")) && message.get("deleted").getAsLong() <= 0)
                    out.add(message);
        }
        return out;
    }

    /** Adds the user to the message's deliveredTo or seenBy list and tells the sender ("updatemessages"). */
    static JsonObject mark(String messageId, String userId, String listName) {
        JsonObject message = messageId == null ? null : messages.get(messageId);
        if (message == null || userId == null || userId.equals(str(message, "userID"))) return message;
        JsonArray list = message.getAsJsonArray(listName);
        if (hasUser(list, userId)) return message;
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", userId);
        entry.addProperty("at", System.currentTimeMillis());
        list.add(entry);
        JsonArray one = new JsonArray();
        one.add(message);
        FlomServer.toUser(FlomServer.FLOM, str(message, "userID"), "updatemessages", org(one));
        refresh(str(message, "userID"), str(message, "roomID"), false);
        return message;
    }

    /** Sends a changed message to every member of its chat ("updatemessages"). */
    static void updated(JsonObject message) {
        JsonArray one = new JsonArray();
        one.add(message);
        for (String member : members(str(message, "roomID"))) FlomServer.toUser(FlomServer.FLOM, member, "updatemessages", org(one));
        refreshAll(str(message, "roomID"));
    }

    private static JsonObject own(SocketIoSocket socket, Object[] args, String messageId) {
        String user = userOf(socket, args);
        JsonObject message = messageId == null ? null : messages.get(messageId);
        return message != null && user != null && user.equals(str(message, "userID")) ? message : null;
    }

    private static Object favourite(FlomServer.Req req, boolean add) {
        JsonObject me = Store.user(req);
        if (me == null) return noUser();
        String messageId = req.param("messageId");
        if (messageId == null) return FlomServer.error(add ? 4000020 : 4000023, "no message id");
        if (!messages.containsKey(messageId)) return FlomServer.error(add ? 4000021 : 4000024, "no message");
        if (add) set(favourites, id(me)).add(messageId);
        else set(favourites, id(me)).remove(messageId);
        return FlomServer.ok(null);
    }

    private static JsonObject withFavourite(String userId, JsonObject message) {
        JsonObject copy = message.deepCopy();
        int favourite = set(favourites, userId).contains(str(message, "_id")) ? 1 : 0;
        copy.addProperty("favorite", favourite);
        copy.addProperty("isFavorite", favourite);
        return copy;
    }

    // ---- history ----

    /**
     * Puts the chat, with its last message the user sees, into the user's recent chats (the home's
     * history, which AuthApi answers), keeping their unread count (one more when `unread`) and pin.
     */
    static void refresh(String userId, String chatId, boolean unread) {
        JsonObject last = null;
        for (JsonObject message : chat(chatId))
            if (message.get("created").getAsLong() > clearedAt(userId, chatId) && !blocks(userId, str(message, "userID"))) last = message;
        JsonObject before = AuthApi.recents(userId).get(chatId);
        if (last == null) return;
        JsonObject recent = new JsonObject();
        recent.addProperty("_id", chatId);
        recent.addProperty("chatId", chatId);
        recent.addProperty("userId", userId);
        // the kind of recent (1 a chat, 2 a transaction, 3 a call): these are all chats
        recent.addProperty("recentType", 1);
        int count = before == null ? 0 : before.get("unreadCount").getAsInt();
        recent.addProperty("unreadCount", count + (unread ? 1 : 0));
        recent.addProperty("pinned", before != null && before.get("pinned").getAsBoolean());
        recent.addProperty("lastUpdate", last.get("created").getAsLong());
        recent.add("lastUpdateUser", last.get("user"));
        recent.add("lastMessage", lastMessage(last));
        if (chatId.startsWith("3-")) {
            JsonObject room = ChatRooms.rooms.get(chatId.substring(2));
            if (room == null) return;
            recent.addProperty("chatType", 3);
            recent.add("room", room);
            recent.addProperty("ownerRemoved", room.get("ownerRemoved").getAsBoolean());
        } else {
            String other = otherUser(userId, chatId);
            if (other == null || !Store.users.containsKey(other)) return;
            recent.addProperty("chatType", 1);
            recent.add("user", publicUser(other));
        }
        AuthApi.putRecent(userId, recent);
    }

    /** Refreshes the chat in its members' recent chats (its last message changed). */
    static void refreshAll(String chatId) {
        for (String member : members(chatId)) refresh(member, chatId, false);
    }

    private static JsonObject lastMessage(JsonObject message) {
        JsonObject last = new JsonObject();
        last.addProperty("type", message.get("type").getAsInt());
        last.addProperty("created", message.get("created").getAsLong());
        last.addProperty("message", str(message, "message"));
        last.addProperty("messageId", str(message, "_id"));
        last.addProperty("delivered", message.getAsJsonArray("deliveredTo").size() > 0);
        last.addProperty("seen", message.getAsJsonArray("seenBy").size() > 0);
        last.addProperty("status", 2);
        last.addProperty("deleted", message.get("deleted").getAsLong());
        if (message.has("file") && message.get("file").isJsonObject() && message.getAsJsonObject("file").has("file")) {
            JsonObject file = message.getAsJsonObject("file").getAsJsonObject("file");
            last.addProperty("mimeType", str(file, "mimeType"));
            if (file.has("duration")) last.addProperty("duration", file.get("duration").getAsDouble());
        }
        return last;
    }

    private static long clearedAt(String userId, String chatId) {
        return cleared.getOrDefault(userId, Collections.emptyMap()).getOrDefault(chatId, 0L);
    }

    /** Mute or block: "unmute"/"unblock" takes the target out of the user's set, any other action puts it in. */
    private static Object toggle(FlomServer.Req req, Map<String, Set<String>> sets) {
        JsonObject me = Store.user(req);
        if (me == null) return noUser();
        String action = req.param("action", "");
        for (String target : split(req.param("target"))) {
            if (action.startsWith("un")) set(sets, id(me)).remove(target);
            else set(sets, id(me)).add(target);
        }
        return FlomServer.ok(null);
    }

    /** Whether the user blocked the other (whose messages then don't reach the user). */
    static boolean blocks(String userId, String other) {
        return other != null && set(blocked, userId).contains(other);
    }

    // ---- chats, users and sockets ----

    /** The chat's members: both users of a direct chat ("1-a-b"), the users of a room ("3-id"). */
    static List<String> members(String roomId) {
        if (roomId == null) return Collections.emptyList();
        if (roomId.startsWith("1-")) {
            String[] parts = roomId.split("-");
            return parts.length == 3 ? Arrays.asList(parts[1], parts[2]) : Collections.emptyList();
        }
        JsonObject room = roomId.length() > 2 ? ChatRooms.rooms.get(roomId.substring(2)) : null;
        List<String> out = new ArrayList<>();
        if (room != null) room.getAsJsonArray("users").forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** The other user of a direct chat id, or the target itself when it names a user. */
    static String otherUser(String userId, String target) {
        if (target != null && target.startsWith("1-")) {
            for (String member : members(target)) if (!member.equals(userId)) return member;
            return null;
        }
        return target;
    }

    /** The chat id for a pin target: a direct or room chat id as is, a user id or room id made into one. */
    private static String chatIdOf(String userId, String target) {
        if (target.startsWith("1-") || target.startsWith("3-")) return target;
        if (ChatRooms.rooms.containsKey(target)) return "3-" + target;
        for (String chatId : AuthApi.recents(userId).keySet()) if (chatId.startsWith("1-") && members(chatId).contains(target)) return chatId;
        return target;
    }

    static List<JsonObject> chat(String roomId) {
        return chats.computeIfAbsent(roomId, k -> new CopyOnWriteArrayList<>());
    }

    /** The user as others see it in chats (the stored UserModel less its tokens). */
    static JsonObject publicUser(String userId) {
        JsonObject user = Store.users.get(userId);
        JsonObject copy = user == null ? new JsonObject() : user.deepCopy();
        for (String key : new ArrayList<>(copy.keySet())) if (key.toLowerCase().contains("token") || key.equals("tkn")) copy.remove(key);
        if (!copy.has("_id")) copy.addProperty("_id", userId);
        // the name chats show: a user who gave none goes by the username
        if ((!copy.has("name") || copy.get("name").isJsonNull()) && copy.has("userName")) copy.add("name", copy.get("userName"));
        return copy;
    }

    private static JsonArray withUsers(JsonArray entries) {
        JsonArray out = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.add("user", publicUser(str(entry, "userId")));
            out.add(entry);
        }
        return out;
    }

    /** The user whose socket this is (joined to "user:<id>" at login), else the payload's userID. */
    static String userOf(SocketIoSocket socket, Object[] args) {
        flom = socket.getNamespace();
        for (String room : socket.getNamespace().getAdapter().listClientRooms(socket))
            if (room.startsWith("user:")) return room.substring(5);
        JsonObject data = args.length > 0 && args[0] instanceof org.json.JSONObject ? json(args[0]) : new JsonObject();
        return str(data, "userID");
    }

    static boolean online(String userId) {
        SocketIoNamespace namespace = flom;
        return namespace != null && namespace.getAdapter().listClients("user:" + userId).length > 0;
    }

    // ---- JSON ----

    static JsonObject json(Object socketArg) {
        JsonElement parsed = JsonParser.parseString(String.valueOf(socketArg));
        return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    /** A socket argument (org.json, which the socket.io server sends) from a Gson tree. */
    static Object org(JsonElement element) {
        try {
            return element.isJsonArray() ? new org.json.JSONArray(element.toString()) : new org.json.JSONObject(element.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject object, String key) {
        JsonElement e = object == null ? null : object.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean has(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e != null && !e.isJsonNull() && !(e.isJsonObject() && e.getAsJsonObject().size() == 0);
    }

    private static boolean hasUser(JsonArray entries, String userId) {
        for (JsonElement e : entries) if (userId.equals(str(e.getAsJsonObject(), "userId"))) return true;
        return false;
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return data;
    }

    static String id(JsonObject user) {
        return str(user, "_id");
    }

    static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) for (String part : csv.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    static Set<String> set(Map<String, Set<String>> sets, String userId) {
        return sets.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    static Object noUser() {
        return FlomServer.error(4000007, "no user");
    }
}
