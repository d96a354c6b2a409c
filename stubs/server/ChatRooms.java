// Replaces the app's backend (it can't be had here): group chats (rooms, chat id "3-<room id>"):
// create, details, update, members, admins, leave, and the socket events that tell the members
// (new_room, newUser, userLeft, delete_room).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ChatRooms {

    /** Rooms by _id in the JSON shape of the app's RoomModel (formerUsers: who left or was removed). */
    static final Map<String, JsonObject> rooms = new ConcurrentHashMap<>();

    private ChatRooms() {
    }

    static void register() {
        FlomServer.route("POST", "api/v2/room/new", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return ChatApi.noUser();
            String name = req.param("name");
            if (name == null || name.trim().isEmpty()) return FlomServer.error(4000013, "no name");
            List<String> users = new ArrayList<>();
            users.add(ChatApi.id(me));
            for (String userId : ids(req.param("users")))
                if (!Store.users.containsKey(userId)) return FlomServer.error(4000026, "no user " + userId);
                else if (!users.contains(userId)) users.add(userId);
            JsonObject room = new JsonObject();
            room.addProperty("_id", Store.newId());
            room.addProperty("name", name.trim());
            room.addProperty("description", "");
            room.addProperty("owner", ChatApi.id(me));
            room.addProperty("created", System.currentTimeMillis());
            room.add("users", new JsonArray());
            room.add("admins", new JsonArray());
            room.add("formerUsers", new JsonArray());
            room.addProperty("ownerRemoved", false);
            room.getAsJsonArray("admins").add(ChatApi.id(me));
            for (String userId : users) room.getAsJsonArray("users").add(userId);
            avatar(req, room);
            counted(room);
            rooms.put(room.get("_id").getAsString(), room);
            ChatApi.notice("3-" + room.get("_id").getAsString(), ChatApi.id(me), name.trim());
            for (String userId : users) FlomServer.toUser(FlomServer.FLOM, userId, "new_room", ChatApi.org(room));
            return FlomServer.ok(ChatApi.wrap("room", detail(room)));
        });
        FlomServer.route("GET", "api/v2/room/detail/{id}", req -> {
            JsonObject room = rooms.get(req.param("id"));
            return room == null ? FlomServer.error(4000019, "no room") : FlomServer.ok(ChatApi.wrap("room", detail(room)));
        });
        FlomServer.route("POST", "api/v2/room/update", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return ChatApi.noUser();
            JsonObject room = rooms.get(req.param("roomId", ""));
            if (room == null) return FlomServer.error(4000012, "no room");
            if (!isAdmin(room, ChatApi.id(me))) return FlomServer.error(400480, "not admin");
            String name = req.param("name");
            if (name != null && name.trim().isEmpty()) return FlomServer.error(4000013, "no name");
            if (name != null) room.addProperty("name", name.trim());
            if (req.param("description") != null) room.addProperty("description", req.param("description"));
            avatar(req, room);
            ChatApi.notice("3-" + room.get("_id").getAsString(), ChatApi.id(me), room.get("name").getAsString());
            return FlomServer.ok(ChatApi.wrap("room", detail(room)));
        });
        FlomServer.route("GET", "api/v2/room/users/{roomId}/{page}", req -> {
            JsonObject room = rooms.get(req.param("roomId"));
            if (room == null) return FlomServer.error(4000019, "no room");
            JsonArray users = room.getAsJsonArray("users");
            int from = 0, to = users.size();
            if (!"all".equals(req.param("page"))) {
                from = Math.min(users.size(), (Math.max(1, req.intParam("page", 1)) - 1) * ChatApi.HISTORY_PAGE);
                to = Math.min(users.size(), from + ChatApi.HISTORY_PAGE);
            }
            JsonArray list = new JsonArray();
            for (int i = from; i < to; i++) list.add(ChatApi.publicUser(users.get(i).getAsString()));
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("count", users.size());
            return FlomServer.ok(data);
        });
        FlomServer.route("POST", "api/v2/room/users/add", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return ChatApi.noUser();
            JsonObject room = rooms.get(req.param("roomId", ""));
            if (room == null) return FlomServer.error(4000025, "no room");
            if (!isAdmin(room, ChatApi.id(me))) return FlomServer.error(400480, "not admin");
            List<String> added = new ArrayList<>();
            for (String userId : ids(req.param("users"))) {
                if (!Store.users.containsKey(userId)) return FlomServer.error(4000026, "no user " + userId);
                if (!room.getAsJsonArray("users").contains(new JsonPrimitive(userId))) added.add(userId);
            }
            for (String userId : added) {
                room.getAsJsonArray("users").add(userId);
                room.getAsJsonArray("formerUsers").remove(new JsonPrimitive(userId));
            }
            counted(room);
            for (String userId : added) {
                FlomServer.toUser(FlomServer.FLOM, userId, "new_room", ChatApi.org(room));
                for (String member : ChatApi.members("3-" + room.get("_id").getAsString()))
                    FlomServer.toUser(FlomServer.FLOM, member, "newUser", ChatApi.org(chatUser(room, userId)));
            }
            return FlomServer.ok(ChatApi.wrap("room", detail(room)));
        });
        FlomServer.route("POST", "api/v2/room/users/remove", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return ChatApi.noUser();
            JsonObject room = rooms.get(req.param("roomId", ""));
            if (room == null) return FlomServer.error(4000027, "no room");
            if (!isAdmin(room, ChatApi.id(me))) return FlomServer.error(400480, "not admin");
            for (String userId : ids(req.param("users"))) {
                if (!room.getAsJsonArray("users").contains(new JsonPrimitive(userId))) return FlomServer.error(4000028, "not in room " + userId);
                if (userId.equals(room.get("owner").getAsString())) return FlomServer.error(400460, "owner");
            }
            for (String userId : ids(req.param("users"))) {
                leave(room, userId);
                JsonObject gone = new JsonObject();
                gone.add("conversation", room);
                FlomServer.toUser(FlomServer.FLOM, userId, "delete_room", ChatApi.org(gone));
            }
            return FlomServer.ok(ChatApi.wrap("room", detail(room)));
        });
        FlomServer.route("POST", "api/v2/room/leave", req -> {
            JsonObject me = Store.user(req);
            if (me == null) return ChatApi.noUser();
            JsonObject room = rooms.get(req.param("roomId", ""));
            if (room == null || !room.getAsJsonArray("users").contains(new JsonPrimitive(ChatApi.id(me))))
                return FlomServer.error(4000015, "no room");
            leave(room, ChatApi.id(me));
            return FlomServer.ok(null);
        });
        FlomServer.route("POST", "api/v2/room/admin/add", req -> admin(req, req.param("newAdminId"), true));
        FlomServer.route("POST", "api/v2/room/admin/delete", req -> admin(req, req.param("removeAdminId"), false));
    }

    private static Object admin(FlomServer.Req req, String userId, boolean add) {
        JsonObject me = Store.user(req);
        if (me == null) return ChatApi.noUser();
        JsonObject room = rooms.get(req.param("roomId", ""));
        if (room == null) return FlomServer.error(400420, "no room");
        if (userId == null || userId.isEmpty()) return FlomServer.error(400400, "no admin id");
        if (!isAdmin(room, ChatApi.id(me))) return FlomServer.error(400480, "not admin");
        JsonArray admins = room.getAsJsonArray("admins");
        JsonPrimitive id = new JsonPrimitive(userId);
        if (add) {
            if (!room.getAsJsonArray("users").contains(id)) return FlomServer.error(4000026, "not in room");
            if (admins.contains(id)) return FlomServer.error(400440, "already admin");
            admins.add(id);
        } else {
            if (!admins.contains(id)) return FlomServer.error(400430, "not admin");
            if (userId.equals(room.get("owner").getAsString())) return FlomServer.error(400460, "owner");
            admins.remove(id);
        }
        return FlomServer.ok(ChatApi.wrap("room", detail(room)));
    }

    /** Takes the user out of the room (the owner leaving leaves the room read-only) and tells the others. */
    private static void leave(JsonObject room, String userId) {
        JsonPrimitive id = new JsonPrimitive(userId);
        room.getAsJsonArray("users").remove(id);
        room.getAsJsonArray("admins").remove(id);
        room.getAsJsonArray("formerUsers").add(id);
        if (userId.equals(room.get("owner").getAsString())) room.addProperty("ownerRemoved", true);
        counted(room);
        for (String member : ChatApi.members("3-" + room.get("_id").getAsString()))
            FlomServer.toUser(FlomServer.FLOM, member, "userLeft", ChatApi.org(chatUser(room, userId)));
    }

    private static boolean isAdmin(JsonObject room, String userId) {
        return room.getAsJsonArray("admins").contains(new JsonPrimitive(userId));
    }

    /** The room with its owner's and members' user models, as the room screens read it. */
    private static JsonObject detail(JsonObject room) {
        JsonObject copy = room.deepCopy();
        copy.add("ownerModel", ChatApi.publicUser(room.get("owner").getAsString()));
        JsonArray models = new JsonArray();
        for (JsonElement userId : room.getAsJsonArray("users")) models.add(ChatApi.publicUser(userId.getAsString()));
        copy.add("userModels", models);
        return copy;
    }

    /** A member in the shape of the app's chat User (newUser / userLeft). */
    private static JsonObject chatUser(JsonObject room, String userId) {
        JsonObject user = new JsonObject();
        user.addProperty("userID", userId);
        user.addProperty("name", ChatApi.str(ChatApi.publicUser(userId), "name"));
        user.addProperty("roomID", "3-" + room.get("_id").getAsString());
        return user;
    }

    private static void counted(JsonObject room) {
        room.addProperty("usersCount", room.getAsJsonArray("users").size());
    }

    /** A new room picture from the request's file part, kept as the room's avatar. */
    private static void avatar(FlomServer.Req req, JsonObject room) throws Exception {
        List<FlomServer.Upload> files = req.files();
        if (files.isEmpty()) return;
        FlomServer.Upload upload = files.get(0);
        JsonObject image = new JsonObject();
        image.addProperty("originalName", upload.originalName);
        image.addProperty("size", upload.size);
        image.addProperty("mimeType", upload.mimeType);
        image.addProperty("nameOnServer", upload.nameOnServer);
        JsonObject avatar = new JsonObject();
        avatar.add("picture", image);
        avatar.add("thumbnail", image.deepCopy());
        room.add("avatar", avatar);
    }

    /** User ids given as a JSON array ('["a","b"]', as NewGroupActivity sends) or comma-separated. */
    private static List<String> ids(String value) {
        List<String> out = new ArrayList<>();
        if (value == null) return out;
        if (value.trim().startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(value).getAsJsonArray()) out.add(e.getAsString());
            return out;
        }
        return ChatApi.split(value);
    }
}
