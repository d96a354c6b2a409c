// Replaces the app's backend (it can't be had here): marketing notifications to a creator's
// community, support (FAQ, categories, tickets), account settings and QR codes.
package server;

import static server.AccountApi.id;
import static server.AccountApi.signedIn;
import static server.AccountApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountMessages {

    /** Sent marketing notifications and templates by their sender, newest first. */
    private static final Map<String, List<JsonObject>> sent = new ConcurrentHashMap<>();
    private static final Map<String, List<JsonObject>> templates = new ConcurrentHashMap<>();
    /** The support tickets received, in the order they came. */
    static final List<JsonObject> tickets = Collections.synchronizedList(new ArrayList<>());
    /** The server's FAQ entries and support categories, as the app's FAQEntry and SupportCategory. */
    static final JsonArray faq = new JsonArray();
    static final JsonArray supportCategories = new JsonArray();

    private AccountMessages() {
    }

    static void register() {
        String[][] entries = {
                {"Account", "true", ""},
                {"How do I change my profile?", "false", "Open your profile, tap Edit and save your name, picture and links."},
                {"Payments", "true", ""},
                {"How do I get paid?", "false", "Apply under Earn money with your bank account; your merchant code is your payment address."},
                {"Why was my support request closed?", "false", "We answer each request by email; reply to that email to reopen it."}};
        for (String[] e : entries) {
            JsonObject entry = new JsonObject();
            entry.addProperty("title", e[0]);
            entry.addProperty("titleBold", Boolean.parseBoolean(e[1]));
            entry.addProperty("text", e[2]);
            faq.add(entry);
        }
        String[][] categories = {
                {"Report abuse", "abuse", "abuse"}, {"Transactions", "transactions", "transactions"},
                {"Content", "content", "content"}, {"Payouts", "payouts", "payouts"}, {"Other", null, "other"}};
        for (String[] c : categories) {
            JsonObject category = new JsonObject();
            category.addProperty("label", c[0]);
            category.addProperty("selector", c[1]);
            category.addProperty("type", c[2]);
            supportCategories.add(category);
        }

        // ---- marketing notifications ----
        FlomServer.route("GET", "api/v2/marketing-notifications", req -> signedIn(req, me ->
                FlomServer.ok(AccountApi.page(matching(listOf(sent, id(me)), req.param("search")), req.intParam("page", 1), "marketingNotifications"))));
        FlomServer.route("GET", "api/v2/marketing-notifications/templates", req -> signedIn(req, me ->
                FlomServer.ok(AccountApi.page(matching(listOf(templates, id(me)), req.param("search")), req.intParam("page", 1), "marketingNotifications"))));
        FlomServer.route("GET", "api/v2/marketing-notifications/{notificationId}", req -> signedIn(req, me -> {
            JsonObject found = AccountApi.find(listOf(sent, id(me)), "_id", req.param("notificationId"));
            if (found == null) found = AccountApi.find(listOf(templates, id(me)), "_id", req.param("notificationId"));
            return found == null ? FlomServer.error(AccountMoney.INVALID_PARAM, null) : details(found);
        }));
        FlomServer.route("POST", "api/v2/marketing-notifications", req -> signedIn(req, me -> {
            JsonObject notification = marketing(req, me);
            listOf(sent, id(me)).add(0, notification);
            for (JsonElement receiver : notification.getAsJsonArray("receivers")) {
                JsonObject n = AccountApi.notification(10, me, str(notification, "title"), str(notification, "text"));
                n.addProperty("notificationSubType", notification.get("contentType").getAsInt());
                n.addProperty("contentType", notification.get("contentType").getAsInt());
                n.addProperty("referenceId", notification.has("contentId") && !notification.get("contentId").isJsonNull()
                        ? notification.get("contentId").getAsString() : id(me));
                AccountApi.notify(receiver.getAsString(), n);
            }
            return details(notification);
        }));
        FlomServer.route("POST", "api/v2/marketing-notifications/templates", req -> signedIn(req, me -> {
            JsonObject template = marketing(req, me);
            template.addProperty("name", req.param("name"));
            listOf(templates, id(me)).add(0, template);
            return details(template);
        }));
        FlomServer.route("PUT", "api/v2/marketing-notifications/templates/{templateId}", req -> signedIn(req, me -> {
            List<JsonObject> mine = listOf(templates, id(me));
            JsonObject old = AccountApi.find(mine, "_id", req.param("templateId"));
            if (old == null) return FlomServer.error(AccountMoney.INVALID_PARAM, null);
            JsonObject template = marketing(req, me);
            template.addProperty("_id", str(old, "_id"));
            template.addProperty("name", req.param("name"));
            mine.set(mine.indexOf(old), template);
            return details(template);
        }));
        FlomServer.route("DELETE", "api/v2/marketing-notifications/templates/{templateId}", req -> signedIn(req, me -> {
            List<JsonObject> mine = listOf(templates, id(me));
            JsonObject old = AccountApi.find(mine, "_id", req.param("templateId"));
            if (old == null) return FlomServer.error(AccountMoney.INVALID_PARAM, null);
            mine.remove(old);
            return FlomServer.ok(new JsonObject());
        }));

        // ---- support ----
        FlomServer.route("GET", "api/v2/faq", req -> {
            JsonObject data = new JsonObject();
            data.add("faq", faq);
            return FlomServer.ok(data);
        });
        FlomServer.route("GET", "api/v2/support/categories", req -> {
            JsonObject data = new JsonObject();
            data.add("supportCategories", supportCategories);
            return FlomServer.ok(data);
        });
        FlomServer.route("POST", "api/v2/support", req -> signedIn(req, me -> {
            JsonObject ticket = req.json().deepCopy();
            ticket.addProperty("userId", id(me));
            ticket.addProperty("created", System.currentTimeMillis());
            tickets.add(ticket);
            System.out.println("flom server: support request " + ticket);
            JsonObject data = new JsonObject();
            data.addProperty("submitted", true);
            return FlomServer.ok(data);
        }));

        // ---- settings ----
        FlomServer.route("GET", "api/v2/user/delete-account", req -> signedIn(req, me -> {
            // the user stays for the chats that name it, shown the way the app shows a deleted one
            for (String field : new String[]{"name", "userName", "phoneNumber"}) me.addProperty(field, "Deleted_user");
            me.remove("avatar");
            me.remove("bankAccounts");
            me.remove("merchantCode");
            Store.tokens.values().removeIf(id(me)::equals);
            return FlomServer.ok(new JsonObject());
        }));

        // ---- QR codes: a code scanned by a signed-in user's scanner ----
        FlomServer.route("POST", "api/v2/qrcode/use", req -> signedIn(req, me -> {
            String code = req.param("code");
            JsonObject owner = code == null ? null : ownerOfCode(code);
            return owner == null ? FlomServer.error(AccountMoney.INVALID_PARAM, null) : FlomServer.ok(AccountApi.userData(owner));
        }));
    }

    /** The user a scanned code names: its first line is a merchant code, a user name or a user id. */
    private static JsonObject ownerOfCode(String code) {
        String first = code.split("\n")[0].trim();
        if (Store.users.containsKey(first)) return Store.users.get(first);
        for (JsonObject user : Store.users.values()) {
            if (first.equals(str(user, "merchantCode")) || first.equalsIgnoreCase(str(user, "userName"))) return user;
            if (user.has("bankAccounts") && AccountApi.find(user.getAsJsonArray("bankAccounts"), "merchantCode", first) != null) return user;
        }
        return null;
    }

    /** A marketing notification or template from the request body: its receivers are the sender's followers or the ids named. */
    private static JsonObject marketing(FlomServer.Req req, JsonObject me) {
        JsonObject n = new JsonObject();
        n.addProperty("_id", Store.newId());
        n.addProperty("created", System.currentTimeMillis());
        n.addProperty("title", req.param("title", ""));
        n.addProperty("text", req.param("text", ""));
        n.addProperty("contentType", req.intParam("contentType", 6));
        n.addProperty("contentId", req.param("contentId"));
        n.addProperty("contentName", req.param("contentName", ""));
        n.addProperty("allSubscribers", req.intParam("allSubscribers", 0));
        JsonArray receivers = new JsonArray();
        if (req.intParam("allSubscribers", 0) == 1) {
            for (JsonObject follower : AccountApi.followers(id(me))) receivers.add(id(follower));
        } else if (req.param("userIds") != null) {
            for (String userId : req.param("userIds").replaceAll("[\\[\\]\" ]", "").split(","))
                if (Store.users.containsKey(userId)) receivers.add(userId);
        }
        n.add("receivers", receivers);
        return n;
    }

    private static JsonObject details(JsonObject notification) {
        JsonObject data = new JsonObject();
        data.add("marketingNotification", notification);
        return FlomServer.ok(data);
    }

    private static List<JsonObject> listOf(Map<String, List<JsonObject>> lists, String userId) {
        return lists.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static List<JsonObject> matching(List<JsonObject> list, String search) {
        List<JsonObject> found = new ArrayList<>();
        String term = search == null ? "" : search.toLowerCase(Locale.ROOT);
        for (JsonObject n : list)
            if (str(n, "title").toLowerCase(Locale.ROOT).contains(term) || str(n, "name").toLowerCase(Locale.ROOT).contains(term)) found.add(n);
        return found;
    }
}
