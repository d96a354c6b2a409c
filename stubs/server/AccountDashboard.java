// Replaces the app's backend (it can't be had here): the creator's dashboard, computed from what the
// server holds: completed transfers to the user (PaymentApi: a product's sale counts as marketplace,
// any other as other), paid memberships, the user's products (DiscoverApi) and followers.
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
import java.util.Map;

final class AccountDashboard {

    /** The dashboard's categories, as DashboardTotalEarnedInsideResponse and the graph name them. */
    static final String[] CATEGORIES = {"marketplace", "community", "content", "other"};

    /** Earnings besides transfers (paid memberships): receiverId, fromUserId, category, amount, created, productName, transferType. */
    private static final List<JsonObject> earnings = Collections.synchronizedList(new ArrayList<>());

    private AccountDashboard() {
    }

    /** Records money a user received outside a transfer (a paid membership) for its dashboard. */
    static void recordEarning(String receiverId, String fromUserId, String category, double amount, String productName, int transferType) {
        JsonObject e = new JsonObject();
        e.addProperty("_id", Store.newId());
        e.addProperty("receiverId", receiverId);
        e.addProperty("fromUserId", fromUserId);
        e.addProperty("category", category);
        e.addProperty("amount", amount);
        e.addProperty("created", System.currentTimeMillis());
        e.addProperty("productName", productName);
        e.addProperty("transferType", transferType);
        earnings.add(e);
    }

    static void register() {
        FlomServer.route("GET", "api/v2/dashboard", req -> signedIn(req, me -> {
            JsonObject data = new JsonObject();
            for (String category : CATEGORIES) {
                double sum = sum(id(me), category, start(req), end(req));
                data.addProperty(category, sum);
                // Each local field is set to the same sum as its plain field, so no currency
                // conversion is done here.
                data.addProperty("local" + Character.toUpperCase(category.charAt(0)) + category.substring(1), sum);
            }
            // Credits are always reported as 0.0 in this stub.
            data.addProperty("credits", 0.0);
            return FlomServer.ok(data);
        }));
        FlomServer.route("GET", "api/v2/dashboard/graph", req -> signedIn(req, me -> graph(req, me)));
        // The credits graph returns exactly the same per-category points as the plain graph.
        FlomServer.route("GET", "api/v2/dashboard/graph/credits", req -> signedIn(req, me -> graph(req, me)));
        FlomServer.route("GET", "api/v2/dashboard/community", req -> signedIn(req, me -> {
            JsonArray total = new JsonArray();
            for (JsonElement plan : AccountMoney.plansOf(id(me))) {
                String planId = str(plan.getAsJsonObject(), "_id");
                double sum = 0;
                for (JsonObject e : mine(id(me), "community", 0, Long.MAX_VALUE))
                    if (planId.equals(str(e, "productName"))) sum += e.get("amount").getAsDouble();
                JsonObject row = new JsonObject();
                row.addProperty("_id", planId);
                row.addProperty("sumAmount", sum);
                row.addProperty("localSumAmount", sum);
                total.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("total", total);
            return FlomServer.ok(data);
        }));
        FlomServer.route("GET", "api/v2/dashboard/community/users", req -> signedIn(req, me -> {
            String[] ids = req.http.getParameterValues("membershipIds[]");
            List<JsonElement> members = new ArrayList<>();
            for (JsonObject user : Store.users.values()) {
                if (!user.has("memberships")) continue;
                for (JsonElement held : user.getAsJsonArray("memberships")) {
                    JsonObject plan = AccountMoney.plans.get(str(held.getAsJsonObject(), "id"));
                    if (plan != null && str(plan, "creatorId").equals(id(me))
                            && (ids == null || java.util.Arrays.asList(ids).contains(str(plan, "_id")))) {
                        members.add(AccountApi.detail(user));
                        break;
                    }
                }
            }
            JsonObject data = AccountApi.page(members, req.intParam("page", 1), "usersInMembership");
            data.addProperty("countResult", members.size());
            return FlomServer.ok(data);
        }));
        FlomServer.route("GET", "api/v2/dashboard/community/user-payments", req -> signedIn(req, me -> {
            // Payment history is always an empty page with a count of zero in this stub.
            JsonObject data = AccountApi.page(new ArrayList<JsonElement>(), req.intParam("page", 1), "userHistoryPayments");
            data.addProperty("countResult", 0);
            return FlomServer.ok(data);
        }));
        FlomServer.route("GET", "api/v2/dashboard/marketplace", req -> signedIn(req, me -> marketplace(req, me)));
        FlomServer.route("GET", "api/v2/dashboard/marketplace/search", req -> signedIn(req, me -> marketplace(req, me)));
        // The content routes reuse the marketplace answer, so they list the same products and
        // counts.
        FlomServer.route("GET", "api/v2/dashboard/content", req -> signedIn(req, me -> marketplace(req, me)));
        FlomServer.route("GET", "api/v2/dashboard/content/search", req -> signedIn(req, me -> marketplace(req, me)));
        FlomServer.route("GET", "api/v2/dashboard/other", req -> signedIn(req, me -> {
            List<JsonElement> items = new ArrayList<>();
            double transfer = 0;
            for (JsonObject e : mine(id(me), "other", 0, Long.MAX_VALUE)) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", str(e, "_id"));
                item.addProperty("transferType", e.get("transferType").getAsInt());
                item.addProperty("productName", str(e, "productName"));
                item.addProperty("amount", e.get("amount").getAsDouble());
                item.addProperty("localAmount", e.get("amount").getAsDouble());
                item.addProperty("created", e.get("created").getAsLong());
                JsonObject from = Store.users.get(str(e, "fromUserId"));
                item.add("user", from == null ? null : AccountApi.detail(from));
                items.add(item);
                transfer += e.get("amount").getAsDouble();
            }
            JsonObject data = AccountApi.page(items, req.intParam("page", 1), "usersAndTransfers");
            data.addProperty("transfer", transfer);
            data.addProperty("cash", transfer);
            data.addProperty("localCash", transfer);
            data.addProperty("countResult", items.size());
            return FlomServer.ok(data);
        }));
        FlomServer.route("GET", "api/v2/transfers/payout/data", req -> signedIn(req, me -> {
            JsonObject data = new JsonObject();
            data.add("currentPayout", currentPayout(me));
            List<JsonElement> done = paidOut(me);
            data.addProperty("lastPayoutAmount", done.isEmpty() ? 0.0 : done.get(0).getAsJsonObject().get("totalAmount").getAsDouble());
            // When the user never set a frequency, this reports 1.
            data.addProperty("payoutFrequency", me.has("payoutFrequency") ? me.get("payoutFrequency").getAsInt() : 1);
            return FlomServer.ok(data);
        }));
        FlomServer.route("GET", "api/v2/transfers/payout/list", req -> signedIn(req, me -> {
            JsonObject page = new JsonObject();
            page.addProperty("pageNumber", req.intParam("pageNumber", 1));
            page.addProperty("pageSize", req.intParam("pageSize", 20));
            JsonObject listed = AccountApi.page(paidOut(me), req.intParam("pageNumber", 1), "previousPayouts");
            page.addProperty("hasNext", listed.get("hasNext").getAsBoolean());
            JsonObject data = new JsonObject();
            data.add("currentPayout", currentPayout(me));
            data.add("previousPayouts", listed.get("previousPayouts"));
            data.add("paginationData", page);
            return FlomServer.ok(data);
        }));
        FlomServer.route("POST", "api/v2/transfers/payout/frequency", req -> signedIn(req, me -> {
            me.addProperty("payoutFrequency", req.intParam("payoutFrequency", req.intParam("frequency", 1)));
            return FlomServer.ok(new JsonObject());
        }));
    }

    /** The user's paid payouts, newest first, as PaymentApi's execute-payout kept them. */
    private static List<JsonElement> paidOut(JsonObject me) {
        List<JsonElement> done = new ArrayList<>();
        for (Map<String, Object> payout : PaymentApi.payouts.getOrDefault(id(me), List.of()))
            done.add(FlomServer.GSON.toJsonTree(payout));
        return done;
    }

    private static JsonObject currentPayout(JsonObject me) {
        double total = 0;
        JsonArray transferIds = new JsonArray();
        for (String category : CATEGORIES)
            for (JsonObject e : mine(id(me), category, 0, Long.MAX_VALUE)) {
                total += e.get("amount").getAsDouble();
                transferIds.add(str(e, "_id"));
            }
        JsonObject payout = new JsonObject();
        payout.add("transferIds", transferIds);
        payout.addProperty("cashAmount", total);
        payout.addProperty("totalAmount", total);
        payout.addProperty("amount", total);
        return payout;
    }

    /** Subscribers are the creator's followers; the other counts come from its recorded sales. */
    private static JsonObject marketplace(FlomServer.Req req, JsonObject me) {
        List<JsonObject> sales = mine(id(me), "marketplace", 0, Long.MAX_VALUE);
        sales.addAll(mine(id(me), "content", 0, Long.MAX_VALUE));
        List<JsonElement> products = new ArrayList<>();
        DiscoverApi.productsOf(id(me)).forEach(products::add);
        JsonObject data = AccountApi.page(products, req.intParam("page", 1), "products");
        data.addProperty("subscribers", AccountApi.followers(id(me)).size());
        data.addProperty("sold", sales.size());
        data.addProperty("countProductResult", products.size());
        return FlomServer.ok(data);
    }

    private static JsonObject graph(FlomServer.Req req, JsonObject me) {
        long start = start(req), end = end(req);
        JsonObject data = new JsonObject();
        for (String category : CATEGORIES) {
            JsonArray points = new JsonArray();
            for (JsonObject e : mine(id(me), category, start, end)) {
                JsonObject p = new JsonObject();
                p.addProperty("startDate", e.get("created").getAsLong());
                p.addProperty("endDate", e.get("created").getAsLong());
                p.addProperty("amount", e.get("amount").getAsDouble());
                p.addProperty("localAmount", e.get("amount").getAsDouble());
                p.addProperty("creditsAmount", 0);
                points.add(p);
            }
            data.add(category, points);
        }
        return FlomServer.ok(data);
    }

    private static long start(FlomServer.Req req) {
        String v = req.param("startDate");
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
    }

    private static long end(FlomServer.Req req) {
        String v = req.param("endDate");
        return v == null || v.isEmpty() ? Long.MAX_VALUE : Long.parseLong(v);
    }

    private static List<JsonObject> mine(String userId, String category, long start, long end) {
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> all;
        synchronized (earnings) {
            all = new ArrayList<>(earnings);
        }
        for (PaymentApi.Transfer t : PaymentApi.transfers.values())
            if (t.status == PaymentApi.COMPLETED) {
                JsonObject e = new JsonObject();
                e.addProperty("_id", t.id);
                e.addProperty("receiverId", t.receiverId);
                e.addProperty("fromUserId", t.senderId);
                // A completed transfer counts as marketplace when it names a product and as other
                // when it does not. It never falls under community or content, so those two
                // categories come only from recorded earnings.
                e.addProperty("category", t.productName != null ? "marketplace" : "other");
                e.addProperty("amount", t.amount);
                e.addProperty("created", t.date);
                e.addProperty("productName", t.productName);
                e.addProperty("transferType", t.type);
                all.add(e);
            }
        for (JsonObject e : all) {
            long created = e.get("created").getAsLong();
            if (str(e, "receiverId").equals(userId) && str(e, "category").equals(category) && created >= start && created <= end)
                found.add(e);
        }
        return found;
    }

    private static double sum(String userId, String category, long start, long end) {
        double sum = 0;
        for (JsonObject e : mine(userId, category, start, end)) sum += e.get("amount").getAsDouble();
        return sum;
    }
}
