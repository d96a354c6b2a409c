// Replaces the app's backend (it can't be had here): tribes, their members with roles, invitations
// and join requests, kept in memory for the server's run. Registered by DiscoverApi.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TribeApi {

    private static final int OWNER = 0;
    private static final int MEMBER = 1;
    private static final int ADMIN = 3;

    /** A tribe: its fields in the app's shape, and its members (userId → status and role). */
    private static final class Tribe {
        String id;
        String name;
        String description;
        String ownerId;
        JsonObject image;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    private static final class Member {
        String status;
        int role;

        Member(String status, int role) {
            this.status = status;
            this.role = role;
        }
    }

    private static final Map<String, Tribe> tribes = new LinkedHashMap<>();

    private TribeApi() {
    }

    static void register() {
        route("POST", "api/v2/tribes", TribeApi::create);
        route("GET", "api/v2/tribes", TribeApi::list);
        route("GET", "api/v2/tribes/find", TribeApi::findUsers);
        route("GET", "api/v2/tribes/{tribeId}", req -> {
            Tribe t = tribes.get(req.param("tribeId"));
            if (t == null) return FlomServer.error(443474, null);
            JsonObject data = new JsonObject();
            data.add("tribe", full(t, me(req)));
            return FlomServer.ok(data);
        });
        route("PATCH", "api/v2/tribes/{tribeId}", TribeApi::update);
        route("DELETE", "api/v2/tribes/{tribeId}", req -> {
            Tribe t = tribes.get(req.param("tribeId"));
            if (t == null) return FlomServer.error(443474, null);
            if (!t.ownerId.equals(me(req))) return FlomServer.error(443481, null);
            tribes.remove(t.id);
            return FlomServer.ok(flag("deleted", true));
        });
        route("PATCH", "api/v2/tribes/{tribeId}/join", req -> {
            Tribe t = tribes.get(req.param("tribeId"));
            String me = me(req);
            if (me == null) return FlomServer.error(5000001, null);
            if (t == null) return FlomServer.error(443474, null);
            String status = status(t, me);
            if ("owner".equals(status) || "accepted".equals(status)) return FlomServer.error(443476, null);
            if ("requested".equals(status)) return FlomServer.error(443477, null);
            t.members.put(me, new Member("requested", MEMBER));
            return FlomServer.ok(flag("requestSent", true));
        });
        route("PATCH", "api/v2/tribes/{tribeId}/leave", req -> {
            Tribe t = tribes.get(req.param("tribeId"));
            String me = me(req);
            if (me == null) return FlomServer.error(5000001, null);
            if (t == null) return FlomServer.error(443474, null);
            if (t.ownerId.equals(me)) return FlomServer.error(443478, null);
            if (t.members.remove(me) == null) return FlomServer.error(443479, null);
            return FlomServer.ok(flag("left", true));
        });
        route("PATCH", "api/v2/tribes/{tribeId}/review-invitation", req -> {
            Tribe t = tribes.get(req.param("tribeId"));
            String me = me(req);
            if (me == null) return FlomServer.error(5000001, null);
            if (t == null) return FlomServer.error(443474, null);
            Member member = t.members.get(me);
            if (member == null || !"invited".equals(member.status)) return FlomServer.error(443482, null);
            boolean accepted = "1".equals(form(req, "accepted"));
            member.status = accepted ? "accepted" : "declined";
            return FlomServer.ok(flag("userStatus", accepted));
        });
        route("PATCH", "api/v2/tribes/{tribeId}/review-pending-members", req -> {
            Tribe t = tribes.get(req.param("tribeId"));
            if (t == null) return FlomServer.error(443474, null);
            if (!canEdit(t, me(req))) return FlomServer.error(443475, null);
            Member member = t.members.get(form(req, "memberId"));
            if (member == null || !"requested".equals(member.status)) return FlomServer.error(443479, null);
            boolean accepted = "1".equals(form(req, "accepted"));
            member.status = accepted ? "accepted" : "declined";
            return FlomServer.ok(flag("userStatus", accepted));
        });
    }

    private static void route(String method, String pattern, FlomServer.Handler handler) {
        FlomServer.route(method, pattern, req -> {
            synchronized (DiscoverApi.class) {
                return handler.handle(req);
            }
        });
    }

    // ---- for the products' audience ----

    /** Whether a user is the owner or an accepted member of a tribe. */
    static boolean isMember(String tribeId, String userId) {
        Tribe t = tribes.get(tribeId);
        return t != null && userId != null && ("owner".equals(status(t, userId)) || "accepted".equals(status(t, userId)));
    }

    /** A tribe in the shape of the app's TribeDetails, as a user sees it, or null. */
    static JsonObject details(String tribeId, String viewerId) {
        Tribe t = tribes.get(tribeId);
        return t == null ? null : details(t, viewerId);
    }

    // ---- calls ----

    private static Object create(FlomServer.Req req) throws Exception {
        String me = me(req);
        if (me == null) return FlomServer.error(5000001, null);
        String name = req.param("name", "").trim();
        if (name.isEmpty()) return FlomServer.error(443470, null);
        Tribe t = new Tribe();
        t.id = Store.newId();
        t.name = name;
        t.description = req.param("description", "").trim();
        t.ownerId = me;
        for (JsonElement e : list(req.param("membersWithRoles"))) {
            JsonObject m = e.getAsJsonObject();
            String id = m.get("id").getAsString();
            if (!id.equals(me) && Store.users.containsKey(id)) t.members.put(id, new Member("invited", m.get("role").getAsInt()));
        }
        JsonObject refused = setImage(t, req);
        if (refused != null) return refused;
        tribes.put(t.id, t);
        JsonObject data = new JsonObject();
        data.add("tribe", details(t, me));
        return FlomServer.ok(data);
    }

    private static Object update(FlomServer.Req req) throws Exception {
        Tribe t = tribes.get(req.param("tribeId"));
        if (t == null) return FlomServer.error(443474, null);
        String me = me(req);
        if (!canEdit(t, me)) return FlomServer.error(443475, null);
        if (req.param("name") != null) {
            if (req.param("name").trim().isEmpty()) return FlomServer.error(443470, null);
            t.name = req.param("name").trim();
        }
        if (req.param("description") != null) t.description = req.param("description").trim();
        for (JsonElement e : list(req.param("addMembersWithRoles"))) {
            JsonObject m = e.getAsJsonObject();
            String id = m.get("id").getAsString();
            if (!id.equals(t.ownerId) && Store.users.containsKey(id) && !t.members.containsKey(id))
                t.members.put(id, new Member("invited", m.get("role").getAsInt()));
        }
        for (JsonElement e : list(req.param("updatedMembersRoles"))) {
            JsonObject m = e.getAsJsonObject();
            Member member = t.members.get(m.get("id").getAsString());
            if (member != null) member.role = m.get("role").getAsInt();
        }
        String removed = req.param("removeMembers");
        if (removed != null) for (String id : removed.split("\\s*,\\s*")) t.members.remove(id);
        if (req.intParam("deleteImage", 0) == 1) t.image = null;
        JsonObject refused = setImage(t, req);
        if (refused != null) return refused;
        JsonObject data = new JsonObject();
        data.add("tribe", details(t, me));
        return FlomServer.ok(data);
    }

    /** tribes: by name; owner (any value) the caller's own; affiliated (any value) those the caller belongs to. */
    private static Object list(FlomServer.Req req) {
        String me = me(req);
        String name = req.param("name", "").toLowerCase(Locale.ROOT);
        // owner: the user whose profile lists the tribes they own
        String owner = req.param("owner", "");
        boolean affiliated = !req.param("affiliated", "").isEmpty();
        List<Tribe> found = new ArrayList<>();
        for (Tribe t : tribes.values()) {
            if (!t.name.toLowerCase(Locale.ROOT).contains(name)) continue;
            if (!owner.isEmpty() && !t.ownerId.equals(owner)) continue;
            if (affiliated && !isMember(t.id, me)) continue;
            found.add(t);
        }
        int perPage = Math.max(1, req.intParam("itemsPerPage", 20));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray array = new JsonArray();
        for (Tribe t : found.subList(Math.min(found.size(), (page - 1) * perPage), Math.min(found.size(), page * perPage))) {
            JsonObject o = new JsonObject();
            o.add("image", t.image);
            o.addProperty("_id", t.id);
            o.addProperty("name", t.name);
            o.addProperty("ownerId", t.ownerId);
            o.addProperty("numberOfMembers", count(t));
            array.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("tribes", array);
        data.add("pagination", pagination(perPage, page, found.size()));
        return FlomServer.ok(data);
    }

    /** tribes/find: users to invite, by user name or name. */
    private static Object findUsers(FlomServer.Req req) {
        String query = req.param("username", "").trim().toLowerCase(Locale.ROOT);
        String me = me(req);
        List<JsonObject> found = new ArrayList<>();
        if (!query.isEmpty()) {
            for (JsonObject u : Store.users.values()) {
                String id = DiscoverApi.id(u);
                if (id.equals(me)) continue;
                if (text(u, "userName").toLowerCase(Locale.ROOT).contains(query) || text(u, "name").toLowerCase(Locale.ROOT).contains(query)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("_id", id);
                    o.addProperty("created", u.has("created") ? u.get("created").getAsLong() : 0);
                    o.addProperty("phoneNumber", text(u, "phoneNumber"));
                    o.addProperty("userName", userName(u));
                    o.add("avatar", u.get("avatar"));
                    found.add(o);
                }
            }
        }
        int perPage = Math.max(1, req.intParam("itemsPerPage", 20));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray users = new JsonArray();
        found.subList(Math.min(found.size(), (page - 1) * perPage), Math.min(found.size(), page * perPage)).forEach(users::add);
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.add("pagination", pagination(perPage, page, found.size()));
        return FlomServer.ok(data);
    }

    // ---- shapes and helpers ----

    private static JsonObject details(Tribe t, String viewerId) {
        JsonObject o = common(t, viewerId);
        JsonObject members = new JsonObject();
        for (String status : new String[]{"accepted", "declined", "requested", "invited"}) {
            JsonArray list = new JsonArray();
            t.members.forEach((id, m) -> {
                if (!m.status.equals(status)) return;
                JsonObject idRole = new JsonObject();
                idRole.addProperty("id", id);
                idRole.addProperty("role", m.role);
                list.add(idRole);
            });
            members.add(status, list);
        }
        o.add("members", members);
        return o;
    }

    private static JsonObject full(Tribe t, String viewerId) {
        JsonObject o = common(t, viewerId);
        JsonObject owner = new JsonObject();
        JsonObject u = Store.users.getOrDefault(t.ownerId, new JsonObject());
        owner.addProperty("_id", t.ownerId);
        owner.addProperty("name", DiscoverApi.owner(t.ownerId).has("name") ? DiscoverApi.str(DiscoverApi.owner(t.ownerId), "name") : "");
        owner.addProperty("phoneNumber", text(u, "phoneNumber"));
        owner.addProperty("created", u.has("created") ? u.get("created").getAsLong() : 0);
        owner.add("avatar", u.get("avatar"));
        owner.add("bankAccounts", u.get("bankAccounts"));
        o.add("owner", owner);
        JsonObject members = new JsonObject();
        for (String status : new String[]{"accepted", "declined", "requested", "invited"}) {
            JsonArray list = new JsonArray();
            t.members.forEach((id, m) -> {
                if (!m.status.equals(status)) return;
                JsonObject user = Store.users.getOrDefault(id, new JsonObject());
                JsonObject member = new JsonObject();
                member.addProperty("_id", id);
                member.add("avatar", user.get("avatar"));
                member.addProperty("userStatus", m.status);
                member.addProperty("userName", userName(user));
                member.addProperty("role", m.role);
                member.add("bankAccounts", user.get("bankAccounts"));
                list.add(member);
            });
            members.add(status, list);
        }
        o.add("members", members);
        o.add("roomId", null);
        return o;
    }

    private static JsonObject common(Tribe t, String viewerId) {
        JsonObject o = new JsonObject();
        o.add("image", t.image);
        o.addProperty("_id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("description", t.description);
        o.addProperty("ownerId", t.ownerId);
        o.addProperty("numberOfMembers", count(t));
        String status = status(t, viewerId);
        o.addProperty("userStatus", status == null ? "" : status);
        return o;
    }

    /** The owner and the accepted members. */
    private static int count(Tribe t) {
        return 1 + (int) t.members.values().stream().filter(m -> m.status.equals("accepted")).count();
    }

    private static String status(Tribe t, String userId) {
        if (userId == null) return null;
        if (t.ownerId.equals(userId)) return "owner";
        Member m = t.members.get(userId);
        return m == null ? null : m.status;
    }

    private static boolean canEdit(Tribe t, String userId) {
        if (userId == null) return false;
        Member m = t.members.get(userId);
        return t.ownerId.equals(userId) || (m != null && m.status.equals("accepted") && m.role == ADMIN);
    }

    private static JsonObject setImage(Tribe t, FlomServer.Req req) throws Exception {
        for (FlomServer.Upload upload : req.files()) {
            if (upload.mimeType != null && !upload.mimeType.startsWith("image/")) return FlomServer.error(443472, null);
            JsonObject image = new JsonObject();
            image.addProperty("thumbnailName", upload.nameOnServer);
            image.addProperty("originalName", upload.originalName);
            image.addProperty("size", upload.size);
            image.addProperty("mimeType", upload.mimeType);
            image.addProperty("nameOnServer", upload.nameOnServer);
            t.image = image;
        }
        return null;
    }

    private static JsonObject pagination(int perPage, int page, int total) {
        JsonObject p = new JsonObject();
        p.addProperty("itemsPerPage", perPage);
        p.addProperty("page", page);
        p.addProperty("total", total);
        p.addProperty("hasNext", page * perPage < total);
        return p;
    }

    private static JsonObject flag(String name, boolean value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    private static JsonArray list(String json) {
        if (json == null || json.isBlank()) return new JsonArray();
        JsonElement e = JsonParser.parseString(json);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String me(FlomServer.Req req) {
        JsonObject u = Store.user(req);
        return u == null ? null : DiscoverApi.id(u);
    }

    private static String text(JsonObject o, String key) {
        String s = DiscoverApi.str(o, key);
        return s == null ? "" : s;
    }

    private static String userName(JsonObject u) {
        return !text(u, "userName").isEmpty() ? text(u, "userName") : text(u, "name");
    }

    /** A field of a form-encoded PATCH body, which the servlet reads only for POST. */
    private static String form(FlomServer.Req req, String name) throws Exception {
        String value = req.param(name);
        if (value != null) return value;
        @SuppressWarnings("unchecked")
        Map<String, String> fields = (Map<String, String>) req.http.getAttribute("form");
        if (fields == null) {
            fields = new HashMap<>();
            byte[] body = req.http.getInputStream().readAllBytes();
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            req.http.setAttribute("form", fields);
        }
        return fields.get(name);
    }
}
