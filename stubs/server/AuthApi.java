// Replaces the app's backend (it can't be had here): sign-up, sign-in, start-up settings, contacts and the home's lists.
// The IP-to-country lookup (an outside service that every start calls, reached through ServerConfig.IP_API)
// is answered here from the caller's address.
// The carrier's SMS and USSD are a sign-in service that is not rebuilt: its stand-in issues the code,
// prints it on this server's console (where the user reads it) and checks the one typed back.
package server;

import app.crypto.TextCipher;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AuthApi {

    /** Codes sent by SMS, by phone number. */
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** USSD codes issued to devices, by code: the subscriber that dialled it, "" until one did. */
    private static final Map<String, String> ussdCodes = new ConcurrentHashMap<>();
    /** The recent chats of each user by chatId (see putRecent). */
    private static final Map<String, Map<String, JsonObject>> recents = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static JsonObject supportUser;

    private AuthApi() {
    }

    static void register() {
        supportUser = newUser("+10000000000");
        supportUser.addProperty("name", "Support");
        supportUser.addProperty("userName", "support");

        FlomServer.route("GET", "api/v2/login/presend", req -> FlomServer.ok(null));
        // the SMS stand-in: a code for the number, shown on the console
        FlomServer.route("POST", "api/v2/user/presendphonenumber", req -> {
            String phone = req.param("phoneNumber");
            if (phone == null || !phone.matches("\\+\\d{7,15}")) return FlomServer.error(443107, null);
            // -Dflom.sms.code=NNNN makes the stand-in send that code, for a run whose actions are written beforehand
            String code = System.getProperty("flom.sms.code", digits(4));
            smsCodes.put(phone, code);
            System.out.println("flom server: SMS to " + phone + ": your verification code is " + code);
            return FlomServer.ok(null);
        });
        FlomServer.route("POST", "api/v2/user/phoneNumber/validation", req -> {
            String phone = req.param("phoneNumber");
            String typed = req.param("activationCode") == null ? null : TextCipher.getInstance().decrypt(req.param("activationCode"));
            String code = phone == null ? null : smsCodes.get(phone);
            if (code == null || !code.equals(typed)) return FlomServer.error(4000064, null);
            smsCodes.remove(phone);
            return FlomServer.ok(signIn(phone));
        });
        // the USSD stand-in: the device gets a code to dial; the carrier reports the dial with
        // registration-ussd; the device's polling then signs the subscriber in
        FlomServer.route("GET", "api/v2/qrcode/create", req -> {
            String code = digits(6);
            ussdCodes.put(code, "");
            System.out.println("flom server: USSD code *540*123*" + code + "# issued; the carrier reports its dial with GET "
                    + req.http.getRequestURL().toString().replaceFirst("qrcode/create$", "registration-ussd")
                    + "?activationCode=" + code + "&subscriber=<+number>");
            JsonObject data = new JsonObject();
            data.addProperty("code", code);
            return FlomServer.ok(data);
        });
        FlomServer.route("GET", "api/v2/registration-ussd", req -> {
            String code = req.param("activationCode", "");
            String phone = req.param("subscriber");
            if (!"".equals(ussdCodes.get(code)) || phone == null || !phone.matches("\\+\\d{7,15}")) return FlomServer.error(4000064, null);
            ussdCodes.put(code, phone);
            System.out.println("flom server: USSD *540*123*" + code + "# dialled by " + phone);
            return FlomServer.ok(null);
        });
        FlomServer.route("POST", "api/v2/qrcode/ussd/check", req -> {
            String code = req.param("code", "");
            String phone = ussdCodes.get(code);
            if (phone == null) return FlomServer.error(4000064, null);
            if (phone.isEmpty()) return FlomServer.ok(new JsonObject());
            ussdCodes.remove(code);
            return FlomServer.ok(signIn(phone));
        });

        FlomServer.route("GET", "api/v2/user/detail/{id}", req -> {
            if (Store.user(req) == null) return FlomServer.error(4000007, null);
            JsonObject user = Store.users.get(req.param("id"));
            return user == null ? FlomServer.error(4000017, null) : FlomServer.ok(AccountApi.userData(user));
        });
        FlomServer.route("POST", "api/v2/user/update", req -> {
            JsonObject user = Store.user(req);
            if (user == null) return FlomServer.error(4000007, null);
            String userName = req.param("userName");
            if (userName != null) {
                for (JsonObject other : Store.users.values()) {
                    if (other != user && other.has("userName") && userName.equalsIgnoreCase(other.get("userName").getAsString()))
                        return FlomServer.error(443001, null);
                }
            }
            AccountApi.updateProfile(req, user);
            for (FlomServer.Upload upload : req.files()) {
                if (!upload.field.equals("profilePic")) continue;
                JsonObject image = FlomServer.GSON.toJsonTree(upload).getAsJsonObject();
                JsonObject avatar = new JsonObject();
                avatar.add("picture", image);
                avatar.add("thumbnail", image);
                user.add("avatar", avatar);
            }
            return FlomServer.ok(AccountApi.userData(user));
        });
        FlomServer.route("GET", "api/v2/version", req -> {
            // no newer build of the app exists: neither update dialog shows
            JsonObject update = new JsonObject();
            update.addProperty("android_update", 0);
            update.addProperty("android_update_optional", 0);
            update.addProperty("android_update_text", "");
            JsonObject data = new JsonObject();
            data.add("update", update);
            return FlomServer.ok(data);
        });
        // the IP-to-country lookup (app.api.CountryCodeApi): this server listens on 127.0.0.1, so its
        // callers are on this machine, and a loopback address has no country. It answers nothing,
        // which the app's callers take as a failed lookup: the number screen keeps the device's country.
        FlomServer.route("GET", "ipapi/json", req -> {
            System.out.println("flom server: IP lookup from " + req.http.getRemoteAddr() + ": a loopback address has no country");
            return "";
        });
        FlomServer.route("POST", "api/v2/user/savepushtoken", req -> Store.user(req) == null ? FlomServer.error(4000007, null) : FlomServer.ok(null));

        // the home's recent chats: what ChatApi puts with putRecent, newest first, 20 a page from page 1
        FlomServer.route("GET", "api/v2/user/history/{page}", req -> {
            JsonObject user = Store.user(req);
            if (user == null) return FlomServer.error(4000007, null);
            List<JsonObject> all = new ArrayList<>(recents(user.get("_id").getAsString()).values());
            all.sort(Comparator.comparingLong((JsonObject r) -> r.get("lastUpdate").getAsLong()).reversed());
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) list.add(all.get(i));
            long unread = 0;
            for (JsonObject recent : all) unread += recent.has("unreadCount") ? recent.get("unreadCount").getAsLong() : 0;
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("totalUnreadCount", unread);
            return FlomServer.ok(data);
        });
        // marks a chat read ("0") or unread ("1")
        FlomServer.route("POST", "api/v2/user/history/setunreadtozero", req -> {
            JsonObject user = Store.user(req);
            if (user == null) return FlomServer.error(4000007, null);
            JsonObject recent = recents(user.get("_id").getAsString()).get(req.param("chatId", ""));
            if (recent != null) recent.addProperty("unreadCount", req.intParam("unreadCount", 0));
            return FlomServer.ok(null);
        });

        // contacts: the users among the phone's numbers, and a user found by number, username or merchant code
        FlomServer.route("POST", "api/v2/user/sync", req -> {
            if (Store.user(req) == null) return FlomServer.error(4000007, null);
            List<String> numbers = Arrays.asList(req.param("phoneNumbers", "").split(","));
            JsonArray users = new JsonArray();
            for (JsonObject user : Store.users.values()) {
                if (user != supportUser && user.has("phoneNumber") && numbers.contains(user.get("phoneNumber").getAsString())) users.add(user);
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            return FlomServer.ok(data);
        });
        FlomServer.route("POST", "api/v2/user/getUserByPhone", req -> {
            if (Store.user(req) == null) return FlomServer.error(4000007, null);
            JsonObject user = req.param("phoneNumber") == null ? null : findByPhone(req.param("phoneNumber"));
            return user == null ? FlomServer.error(4000017, null) : FlomServer.ok(AccountApi.userData(user));
        });
        FlomServer.route("GET", "api/v2/user/username-or-merchant-code/{searchTerm}", req -> {
            String term = req.param("searchTerm");
            for (JsonObject user : Store.users.values()) {
                if (user.has("merchantCode") && term.equals(user.get("merchantCode").getAsString())
                        || user.has("userName") && term.equalsIgnoreCase(user.get("userName").getAsString())) return FlomServer.ok(user);
            }
            return FlomServer.error(4000017, null);
        });
        FlomServer.route("GET", "api/v2/user/merchant-code/{merchantCode}", req -> {
            if (Store.user(req) == null) return FlomServer.error(4000007, null);
            JsonObject user = findByMerchantCode(req.param("merchantCode"));
            return user == null ? FlomServer.error(4000017, null) : FlomServer.ok(user);
        });
        FlomServer.route("GET", "api/v2/users/merchant-code/{merchantCode}", req -> {
            if (Store.user(req) == null) return FlomServer.error(4000007, null);
            JsonObject user = findByMerchantCode(req.param("merchantCode"));
            return user == null ? FlomServer.error(4000017, null) : FlomServer.ok(AccountApi.userData(user));
        });

        // the chat socket: login binds the socket to its user (so that every area reaches the user
        // with FlomServer.toUser), ping asks whether the user is still in the app, pingok answers
        FlomServer.onSocket(FlomServer.FLOM, "login", (socket, args, ack) -> {
            JsonObject auth = args.length > 0 ? JsonParser.parseString(args[0].toString()).getAsJsonObject() : new JsonObject();
            String id = auth.has("token") ? Store.tokens.get(auth.get("token").getAsString()) : null;
            if (id == null) {
                // no user (a process started before signing in): refused and let go, so that the
                // app's next socket check connects again
                socket.send("socketerror", FlomServer.GSON.toJson(FlomServer.error(4000007, null)));
                socket.disconnect(false);
                return;
            }
            FlomServer.bindUser(socket, id);
            Store.users.get(id).addProperty("onlineStatus", 1);
            socket.on("disconnect", ignored -> Store.users.get(id).addProperty("onlineStatus", 0));
            // the count of messages that reached the user's chats while it was away: the app then fetches them
            int undelivered = ChatApi.undelivered(id, null).size();
            System.out.println("flom server: " + id + " logs in on the socket (" + undelivered + " messages not delivered yet)");
            if (ack != null) ack.sendAcknowledgement(new org.json.JSONObject().put("undeliveredCount", String.valueOf(undelivered)));
            socket.send("ping");
        });
        FlomServer.onSocket(FlomServer.FLOM, "pingok", (socket, args, ack) -> {
            String id = args.length > 0 ? JsonParser.parseString(args[0].toString()).getAsJsonObject().get("userId").getAsString() : null;
            if (id != null && Store.users.containsKey(id)) Store.users.get(id).addProperty("onlineStatus", 1);
        });
        FlomServer.onSocket(FlomServer.FLOM, "keepalive", (socket, args, ack) -> {
            if (ack != null) ack.sendAcknowledgement();
        });
    }

    /** The user of that number (a new one on its first sign-in) with a new token, as the app's ValidatePhoneNumberResponse.Data. */
    static JsonObject signIn(String phone) {
        JsonObject user = findByPhone(phone);
        System.out.println("flom server: " + phone + (user == null ? " signs up" : " signs in to its account " + user.get("_id").getAsString()));
        if (user == null) user = newUser(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        Store.tokens.put(token, user.get("_id").getAsString());
        JsonObject userData = new JsonObject();
        userData.addProperty("tkn", token);
        userData.addProperty("userId", user.get("userid").getAsString());
        userData.addProperty("_id", user.get("_id").getAsString());
        userData.addProperty("phoneNumber", phone);
        JsonObject support = new JsonObject();
        support.add("_id", supportUser.get("_id"));
        support.add("phoneNumber", supportUser.get("phoneNumber"));
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.add("userData", userData);
        data.add("supportUser", support);
        // the accounts that a merchant enrollment gave a merchant code
        JsonArray merchantData = new JsonArray();
        if (user.has("bankAccounts")) for (JsonElement account : user.getAsJsonArray("bankAccounts"))
            if (account.getAsJsonObject().has("merchantCode")) merchantData.add(account);
        data.add("merchantData", merchantData);
        return data;
    }

    /** The recent chats of a user (RecentModel JSON by chatId), which user/history lists. */
    static Map<String, JsonObject> recents(String userId) {
        return recents.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
    }

    /** Puts (or replaces) a recent chat of the user, RecentModel JSON with its chatId and lastUpdate. */
    static void putRecent(String userId, JsonObject recent) {
        recents(userId).put(recent.get("chatId").getAsString(), recent);
    }

    static JsonObject findByMerchantCode(String code) {
        for (JsonObject user : Store.users.values()) {
            if (user.has("merchantCode") && user.get("merchantCode").getAsString().equals(code)) return user;
        }
        return null;
    }

    static JsonObject findByPhone(String phone) {
        for (JsonObject user : Store.users.values()) {
            if (user.has("phoneNumber") && phone.equals(user.get("phoneNumber").getAsString())) return user;
        }
        return null;
    }

    private static JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        String id = Store.newId();
        user.addProperty("_id", id);
        user.addProperty("userid", id);
        user.addProperty("phoneNumber", phone);
        user.addProperty("userName", "user" + phone.substring(Math.max(1, phone.length() - 6)) + digits(2));
        user.addProperty("merchantCode", digits(8));
        user.addProperty("lightningAddress", user.get("userName").getAsString() + "@" + java.net.URI.create(System.getProperty("flom.server", "http://127.0.0.1:8080")).getHost());
        user.addProperty("created", System.currentTimeMillis());
        user.addProperty("isAppUser", true);
        for (String list : new String[]{"bankAccounts", "blocked", "muted", "followedBusinesses", "likedProducts"}) user.add(list, new JsonArray());
        Store.users.put(id, user);
        return user;
    }

    private static String digits(int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) s.append(random.nextInt(10));
        return s.toString();
    }
}
