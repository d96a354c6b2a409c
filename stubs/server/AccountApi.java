// Replaces the app's backend (it can't be had here): profiles, memberships, earn money, dashboard, notifications, support, settings and QR codes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountApi {

    /** The app's codes (ErrorMessages): invalid token, unknown user. */
    static final int INVALID_TOKEN = 4000007;
    static final int INVALID_USER_ID = 4000017;
    /** The app's codes for a link address that is no web address, when adding and when editing. */
    static final int WRONG_URL = 4000036;
    static final int WRONG_EDITED_URL = 4000041;
    static final int PAGE_SIZE = 20;

    /** Notifications by the user they are for, newest first, in the shape of the app's Notification. */
    private static final Map<String, List<JsonObject>> notifications = new ConcurrentHashMap<>();
    /** The followers each user has been told of. */
    private static final Map<String, java.util.Set<String>> toldFollowers = new ConcurrentHashMap<>();

    private AccountApi() {
    }

    static void register() {
        AccountMoney.register();
        AccountMessages.register();
        AccountDashboard.register();

        // website links (UserModel.socialMediaLinks)
        FlomServer.route("GET", "api/v2/user/social-media", req -> signedIn(req, me -> links(me)));
        FlomServer.route("POST", "api/v2/user/social-media", req -> signedIn(req, me -> {
            JsonArray list = array(me, "socialMediaLinks");
            JsonObject link = new JsonObject();
            link.addProperty("id", Store.newId());
            link.addProperty("order", list.size());
            if (!isWebAddress(req.param("url"))) return FlomServer.error(WRONG_URL, null);
            list.add(link);
            return editLink(req, me, link);
        }));
        FlomServer.route("PATCH", "api/v2/user/social-media/{id}", req -> signedIn(req, me -> {
            JsonObject link = find(array(me, "socialMediaLinks"), "id", req.param("id"));
            if (link == null) return FlomServer.error(INVALID_USER_ID, null);
            if (!isWebAddress(req.param("url"))) return FlomServer.error(WRONG_EDITED_URL, null);
            if (req.intParam("removeImage", 0) == 1) link.add("thumbnail", null);
            return editLink(req, me, link);
        }));
        FlomServer.route("DELETE", "api/v2/user/social-media/{id}", req -> signedIn(req, me -> {
            JsonArray list = array(me, "socialMediaLinks");
            list.remove(find(list, "id", req.param("id")));
            for (int i = 0; i < list.size(); i++) list.get(i).getAsJsonObject().addProperty("order", i);
            return links(me);
        }));

        // notifications
        FlomServer.route("GET", "api/v2/users/notifications", req -> signedIn(req, me -> {
            noteNewFollowers(me);
            return FlomServer.ok(page(new ArrayList<>(notificationsOf(id(me))), req.intParam("page", 1), "notifications"));
        }));
        FlomServer.route("GET", "api/v2/notifications/{notificationId}", req -> signedIn(req, me -> {
            noteNewFollowers(me);
            JsonObject found = find(notificationsOf(id(me)), "_id", req.param("notificationId"));
            return found == null ? FlomServer.error(INVALID_USER_ID, null) : notificationData(found);
        }));
        FlomServer.route("GET", "api/v2/notifications/related/{relatedNotificationId}", req -> signedIn(req, me -> {
            JsonObject found = find(notificationsOf(id(me)), "relatedNotificationId", req.param("relatedNotificationId"));
            return found == null ? FlomServer.error(INVALID_USER_ID, null) : notificationData(found);
        }));
    }

    // ---- what other areas may call ----

    /** The followers of a user (those whose followedBusinesses hold its id). */
    static List<JsonObject> followers(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : Store.users.values())
            if (user.has("followedBusinesses") && contains(user.getAsJsonArray("followedBusinesses"), userId)) list.add(user);
        return list;
    }

    /**
     * Following is kept in each follower's followedBusinesses (the area serving user/follow/add
     * writes it); each follower a user has not been told of yet becomes a community notification.
     */
    private static void noteNewFollowers(JsonObject me) {
        java.util.Set<String> known = toldFollowers.computeIfAbsent(id(me), k -> ConcurrentHashMap.newKeySet());
        for (JsonObject follower : followers(id(me)))
            if (known.add(id(follower))) notify(id(me), notification(11, follower, str(follower, "userName") + " follows you", null));
    }

    /** Adds a notification (the app's Notification shape) to a user's list, newest first. */
    static void notify(String userId, JsonObject notification) {
        notification.addProperty("userId", userId);
        notificationsOf(userId).add(0, notification);
    }

    /** A new notification of a type from a sender, with a title and a text. */
    static JsonObject notification(int type, JsonObject sender, String title, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("_id", Store.newId());
        n.addProperty("notificationType", type);
        n.addProperty("notificationSubType", 0);
        n.addProperty("created", System.currentTimeMillis());
        n.addProperty("title", title);
        n.addProperty("text", text);
        n.addProperty("senderId", id(sender));
        n.addProperty("userName", str(sender, "userName").isEmpty() ? str(sender, "name") : str(sender, "userName"));
        return n;
    }

    // ---- profile (user/detail and user/update are served by the auth area through these) ----

    /** Applies a user/update request's profile fields and files (avatar "file", cover*) to the user. */
    static void updateProfile(FlomServer.Req req, JsonObject me) throws Exception {
        for (String field : new String[]{"name", "description", "aboutBusiness", "userName", "email", "stateCode", "zipCode", "merchantCode"}) {
            String value = req.param(field);
            if (value != null) me.addProperty(field, value);
        }
        if (req.param("locationVisibility") != null) me.addProperty("locationVisibility", Boolean.parseBoolean(req.param("locationVisibility")));
        if (req.param("enableKidsMode") != null) me.addProperty("kidsMode", req.intParam("enableKidsMode", 0) == 1);
        if (req.param("dateOfBirth") != null) me.addProperty("dateOfBirth", Long.parseLong(req.param("dateOfBirth")));
        if (req.param("lightningUserName") != null) {
            // the new name keeps the address's host, and its LNURL follows the new name
            String address = str(me, "lightningAddress");
            me.addProperty("lightningAddress", req.param("lightningUserName") + (address.contains("@") ? address.substring(address.indexOf('@')) : ""));
            me.remove("lightningUrlEncoded");
            me.addProperty("hasChangedLnUserName", true);
        }
        if (req.param("socialMedia") != null) me.add("socialMedia", JsonParser.parseString(req.param("socialMedia")));
        if (req.param("startsWorkingHour") != null || req.param("endsWorkingHour") != null) {
            JsonObject hours = new JsonObject();
            hours.addProperty("start", req.param("startsWorkingHour"));
            hours.addProperty("end", req.param("endsWorkingHour"));
            me.add("workingHours", hours);
        }
        JsonObject cover = me.has("cover") && me.get("cover").isJsonObject() ? me.getAsJsonObject("cover") : new JsonObject();
        for (String kind : new String[]{"Audio", "Banner", "Video"})
            if ("1".equals(req.param("deleteCover" + kind))) cover.remove(kind.toLowerCase(Locale.ROOT));
        for (FlomServer.Upload upload : req.files()) {
            if (upload.field.equals("file")) {
                JsonObject avatar = new JsonObject();
                avatar.add("picture", fileModel(upload));
                avatar.add("thumbnail", fileModel(upload));
                me.add("avatar", avatar);
            } else if (upload.field.startsWith("cover")) {
                cover.add(upload.field.substring(5).toLowerCase(Locale.ROOT), fileModel(upload));
            }
        }
        me.add("cover", cover);
    }

    private static Object editLink(FlomServer.Req req, JsonObject me, JsonObject link) throws Exception {
        link.addProperty("title", req.param("title"));
        link.addProperty("url", req.param("url"));
        for (FlomServer.Upload upload : req.files()) {
            JsonObject thumbnail = fileModel(upload);
            thumbnail.addProperty("id", Store.newId());
            link.add("thumbnail", thumbnail);
        }
        return links(me);
    }

    /** An http(s) address with a host that has a dot in it, e.g. https://example.org/shop. */
    static boolean isWebAddress(String url) {
        try {
            java.net.URI uri = new java.net.URI(url == null ? "" : url.trim());
            return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    && uri.getHost() != null && uri.getHost().contains(".");
        } catch (java.net.URISyntaxException e) {
            return false;
        }
    }

    private static JsonObject links(JsonObject me) {
        JsonObject data = new JsonObject();
        data.add("socialMediaLinks", array(me, "socialMediaLinks"));
        return FlomServer.ok(data);
    }

    /** {"user": the user as user/detail shows it}. */
    static JsonObject userData(JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("user", detail(user));
        return data;
    }

    /** A copy of the user with what the server counts for it. */
    static JsonObject detail(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.addProperty("subscribersCount", followers(id(user)).size());
        copy.add("creatorMemberships", AccountMoney.plansOf(id(user)));
        String address = str(user, "lightningAddress");
        if (!user.has("lightningUrlEncoded") && address.contains("@")) {
            // the LNURL of the lightning address (its pay endpoint, bech32-encoded), which the user's sats QR code shows
            String[] parts = address.split("@", 2);
            user.addProperty("lightningUrlEncoded", lnurl("https://" + parts[1] + "/.well-known/lnurlp/" + parts[0]));
            copy.add("lightningUrlEncoded", user.get("lightningUrlEncoded"));
        }
        return copy;
    }

    /** A URL as an LNURL: bech32 with the human-readable part "lnurl", upper case. */
    static String lnurl(String url) {
        byte[] bytes = url.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        List<Integer> data = new ArrayList<>();
        int acc = 0, bits = 0;
        for (byte b : bytes) {
            acc = (acc << 8) | (b & 0xff);
            for (bits += 8; bits >= 5; bits -= 5) data.add((acc >> (bits - 5)) & 31);
        }
        if (bits > 0) data.add((acc << (5 - bits)) & 31);
        String hrp = "lnurl";
        List<Integer> values = new ArrayList<>();
        for (char c : hrp.toCharArray()) values.add(c >> 5);
        values.add(0);
        for (char c : hrp.toCharArray()) values.add(c & 31);
        values.addAll(data);
        for (int i = 0; i < 6; i++) values.add(0);
        int[] gen = {0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3};
        int chk = 1;
        for (int v : values) {
            int top = chk >>> 25;
            chk = ((chk & 0x1ffffff) << 5) ^ v;
            for (int i = 0; i < 5; i++) if (((top >> i) & 1) != 0) chk ^= gen[i];
        }
        chk ^= 1;
        String charset = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";
        StringBuilder out = new StringBuilder(hrp).append('1');
        for (int v : data) out.append(charset.charAt(v));
        for (int i = 0; i < 6; i++) out.append(charset.charAt((chk >> (5 * (5 - i))) & 31));
        return out.toString().toUpperCase(Locale.ROOT);
    }

    /** A user as the app's ProductOwner (a plan's creator) reads it. */
    static JsonObject summary(JsonObject user) {
        JsonObject s = new JsonObject();
        s.addProperty("_id", id(user));
        s.addProperty("name", str(user, "name"));
        s.addProperty("phoneNumber", str(user, "phoneNumber"));
        s.add("avatar", user.has("avatar") ? user.get("avatar") : new JsonObject());
        if (user.has("bankAccounts")) s.add("bankAccounts", user.get("bankAccounts"));
        return s;
    }

    private static JsonObject notificationData(JsonObject notification) {
        JsonObject data = new JsonObject();
        data.add("notification", notification);
        return FlomServer.ok(data);
    }

    private static List<JsonObject> notificationsOf(String userId) {
        return notifications.computeIfAbsent(userId, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    // ---- helpers ----

    interface SignedIn {
        Object handle(JsonObject me) throws Exception;
    }

    /** Runs the call for the request's user, or refuses it with the app's invalid-token code. */
    static Object signedIn(FlomServer.Req req, SignedIn call) throws Exception {
        JsonObject me = Store.user(req);
        return me == null ? FlomServer.error(INVALID_TOKEN, null) : call.handle(me);
    }

    /** One page (1-based) of a list: {key: items, total, hasNext}. */
    static JsonObject page(List<? extends JsonElement> all, int page, String key) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) items.add(all.get(i));
        JsonObject data = new JsonObject();
        data.add(key, items);
        data.addProperty("total", all.size());
        data.addProperty("hasNext", from + PAGE_SIZE < all.size());
        return data;
    }

    static JsonObject fileModel(FlomServer.Upload upload) {
        JsonObject file = new JsonObject();
        file.addProperty("originalName", upload.originalName);
        file.addProperty("size", upload.size);
        file.addProperty("mimeType", upload.mimeType);
        file.addProperty("nameOnServer", upload.nameOnServer);
        return file;
    }

    static JsonArray array(JsonObject owner, String key) {
        if (!owner.has(key) || !owner.get(key).isJsonArray()) owner.add(key, new JsonArray());
        return owner.getAsJsonArray(key);
    }

    static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list)
            if (e.isJsonObject() && value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        return false;
    }

    static String id(JsonObject user) {
        return str(user, "_id");
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }
}
