// Replaces the app's backend (it can't be had here): membership plans and joining them, earning money
// (banks, merchant applications, merchant codes) and the creator's dashboard.
package server;

import static server.AccountApi.array;
import static server.AccountApi.find;
import static server.AccountApi.id;
import static server.AccountApi.signedIn;
import static server.AccountApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountMoney {

    /** The app's code for a plan, bank or application it does not know (ErrorMessages: invalid param). */
    static final int INVALID_PARAM = 4000051;

    /** Membership plans by _id, in the shape of the app's UserMembershipPlan. */
    static final Map<String, JsonObject> plans = new ConcurrentHashMap<>();
    /** Recurring membership payments by id: membershipId, userId, completed. */
    private static final Map<String, JsonObject> recurringPayments = new ConcurrentHashMap<>();
    /** Merchant applications by user id. */
    private static final Map<String, JsonObject> applications = new ConcurrentHashMap<>();
    /** The banks the server knows, as the app's BankItemModel. */
    private static final List<JsonObject> banks = new ArrayList<>();

    private AccountMoney() {
    }

    static void register() {
        String[][] known = {
                {"US", "021000021", "JPMorgan Chase Bank"}, {"US", "026009593", "Bank of America"},
                {"US", "121000248", "Wells Fargo Bank"}, {"US", "021000089", "Citibank"},
                {"NG", "044", "Access Bank"}, {"NG", "058", "Guaranty Trust Bank"}, {"NG", "033", "United Bank for Africa"},
                {"GB", "BARC", "Barclays Bank"}, {"GB", "HSBC", "HSBC UK Bank"}, {"DE", "DEUT", "Deutsche Bank"}};
        for (String[] b : known) {
            JsonObject bank = new JsonObject();
            bank.addProperty("_id", Store.newId());
            bank.addProperty("countryCode", b[0]);
            bank.addProperty("code", b[1]);
            bank.addProperty("name", b[2]);
            bank.addProperty("created", System.currentTimeMillis());
            banks.add(bank);
        }

        // ---- membership plans ----
        FlomServer.route("GET", "api/v2/memberships/benefits", req -> {
            JsonArray list = new JsonArray();
            String[] titles = {"Group chat", "Private chat", "Video call", "Voice call"};
            for (int type = 1; type <= titles.length; type++) {
                JsonObject benefit = new JsonObject();
                benefit.addProperty("type", type);
                benefit.addProperty("title", titles[type - 1]);
                benefit.addProperty("enabled", false);
                list.add(benefit);
            }
            JsonObject data = new JsonObject();
            data.add("benefits", list);
            return FlomServer.ok(data);
        });
        FlomServer.route("GET", "api/v2/users/memberships", req -> signedIn(req, me -> {
            JsonObject data = new JsonObject();
            data.add("memberships", plansOf(id(me)));
            return FlomServer.ok(data);
        }));
        FlomServer.route("POST", "api/v2/memberships", req -> signedIn(req, me -> {
            JsonObject plan = new JsonObject();
            plan.addProperty("_id", Store.newId());
            plan.addProperty("created", System.currentTimeMillis());
            plan.addProperty("creatorId", id(me));
            plan.addProperty("order", req.intParam("order", plansOf(id(me)).size()));
            editPlan(req, plan);
            plans.put(str(plan, "_id"), plan);
            return membership(plan);
        }));
        FlomServer.route("PATCH", "api/v2/memberships/{membershipId}", req -> signedIn(req, me -> {
            JsonObject plan = plans.get(req.param("membershipId"));
            if (plan == null || !str(plan, "creatorId").equals(id(me))) return FlomServer.error(INVALID_PARAM, null);
            if ("1".equals(req.param("deleteImage")) || "true".equals(req.param("deleteImage"))) plan.remove("image");
            editPlan(req, plan);
            return membership(plan);
        }));
        FlomServer.route("DELETE", "api/v2/memberships/{membershipId}", req -> signedIn(req, me -> {
            JsonObject plan = plans.get(req.param("membershipId"));
            if (plan == null || !str(plan, "creatorId").equals(id(me))) return FlomServer.error(INVALID_PARAM, null);
            plans.remove(req.param("membershipId"));
            return FlomServer.ok(new JsonObject());
        }));
        // Paying a plan is billing: the plan's charge goes to the billing stand-in, which answers
        // unpaid unless a test has set it paid.
        FlomServer.route("POST", "api/v2/recurring-payments/memberships/initiate", req -> signedIn(req, me -> {
            JsonObject plan = plans.get(req.param("membershipId", ""));
            if (plan == null) return FlomServer.error(INVALID_PARAM, null);
            JsonObject payment = new JsonObject();
            payment.addProperty("recurringPaymentId", Store.newId());
            payment.addProperty("membershipId", str(plan, "_id"));
            payment.addProperty("userId", id(me));
            payment.addProperty("completed", false);
            recurringPayments.put(str(payment, "recurringPaymentId"), payment);
            if (PaymentBilling.charge(id(me), plan.get("amount").getAsDouble(), "USD", "membership charge")) markPaid(str(payment, "recurringPaymentId"));
            JsonObject data = new JsonObject();
            data.addProperty("recurringPaymentId", str(payment, "recurringPaymentId"));
            data.addProperty("completed", payment.get("completed").getAsBoolean());
            return FlomServer.ok(data);
        }));
        FlomServer.route("POST", "api/v2/memberships/join/{membershipId}", req -> signedIn(req, me -> {
            JsonObject plan = plans.get(req.param("membershipId"));
            if (plan == null) return FlomServer.error(INVALID_PARAM, null);
            boolean complete = plan.get("amount").getAsDouble() <= 0 || paid(id(me), str(plan, "_id"));
            if (complete) join(me, plan);
            return status(complete);
        }));
        FlomServer.route("POST", "api/v2/memberships/update/{newMembershipId}", req -> signedIn(req, me -> {
            JsonObject plan = plans.get(req.param("newMembershipId"));
            if (plan == null) return FlomServer.error(INVALID_PARAM, null);
            if (plan.get("amount").getAsDouble() > 0 && !paid(id(me), str(plan, "_id"))) return FlomServer.error(INVALID_PARAM, null);
            JsonArray held = array(me, "memberships");
            for (int i = held.size() - 1; i >= 0; i--) {
                JsonObject old = plans.get(str(held.get(i).getAsJsonObject(), "id"));
                if (old != null && str(old, "creatorId").equals(str(plan, "creatorId"))) held.remove(i);
            }
            join(me, plan);
            return FlomServer.ok(new JsonObject());
        }));
        FlomServer.route("POST", "api/v2/memberships/cancel/{membershipId}", req -> signedIn(req, me -> {
            JsonArray held = array(me, "memberships");
            JsonObject membership = find(held, "id", req.param("membershipId"));
            if (membership == null) return FlomServer.error(INVALID_PARAM, null);
            held.remove(membership);
            return status(true);
        }));

        // ---- earn money ----
        FlomServer.route("GET", "api/v2/bank", req -> banks(req, ""));
        FlomServer.route("GET", "api/v2/bank/search", req -> banks(req, req.param("term", "")));
        FlomServer.route("POST", "api/v2/merchant-applications", req -> signedIn(req, me -> {
            JsonObject application = new JsonObject();
            application.addProperty("_id", Store.newId());
            application.addProperty("userId", id(me));
            application.addProperty("username", str(me, "userName"));
            application.addProperty("phoneNumber", str(me, "phoneNumber"));
            application.addProperty("approvalStatus", 1);
            for (String field : new String[]{"firstName", "lastName", "dateOfBirth", "streetName", "streetNumber", "city", "zip",
                    "taxIN", "bankCountry", "bankAccountNumber", "bankName", "routingNumber", "paypalEmail", "bankId"})
                application.addProperty(field, req.param(field));
            JsonArray documents = new JsonArray();
            for (FlomServer.Upload upload : req.files()) documents.add(AccountApi.fileModel(upload));
            application.add("documents", documents);
            applications.put(id(me), application);
            payPalAddress(me, application);
            me.addProperty("merchantApplicationStatus", review(me, application));
            JsonObject data = new JsonObject();
            data.add("userData", application);
            return FlomServer.ok(data);
        }));
        FlomServer.route("PATCH", "api/v2/merchant-applications/confirm-paypal-email", req -> paypalEmail(req));
        FlomServer.route("PATCH", "api/v2/merchant-applications/update", req -> paypalEmail(req));
        FlomServer.route("POST", "api/v2/user/merchantenrollment", req -> signedIn(req, me -> {
            String institution = req.param("financialInstitutionCode");
            if (institution == null || institution.isEmpty()) return FlomServer.error(INVALID_PARAM, null);
            // GetMerchantCodeActivity names one of the user's approved accounts as {'name','accountNumber','code'}
            if (institution.startsWith("{")) institution = str(JsonParser.parseString(institution).getAsJsonObject(), "code");
            String code = merchantCode();
            JsonObject account = find(array(me, "bankAccounts"), "code", institution);
            if (account == null) {
                account = new JsonObject();
                account.addProperty("accountId", Store.newId());
                account.addProperty("code", institution);
                array(me, "bankAccounts").add(account);
            }
            account.addProperty("merchantCode", code);
            account.addProperty("name", str(me, "name"));
            account.addProperty("merchantName", str(me, "name"));
            JsonObject bank = find(banks, "code", institution);
            if (bank != null) account.addProperty("bankName", str(bank, "name"));
            me.addProperty("merchantCode", code);
            // an enrolled merchant earns from its community: it may offer membership plans
            me.addProperty("isCreator", true);
            if (req.param("merchantDOB") != null) me.addProperty("merchantDOB", req.param("merchantDOB"));
            JsonObject data = new JsonObject();
            data.addProperty("merchantCode", code);
            return FlomServer.ok(data);
        }));
    }

    // ---- what other areas and tests may call ----

    /** The plans a creator offers, in their order. */
    static JsonArray plansOf(String creatorId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject plan : plans.values()) if (str(plan, "creatorId").equals(creatorId)) mine.add(plan);
        mine.sort((a, b) -> Integer.compare(a.get("order").getAsInt(), b.get("order").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject plan : mine) list.add(withCreator(plan));
        return list;
    }

    /** Completes a recurring membership payment whose charge was paid. */
    static void markPaid(String recurringPaymentId) {
        JsonObject payment = recurringPayments.get(recurringPaymentId);
        payment.addProperty("completed", true);
        JsonObject plan = plans.get(str(payment, "membershipId"));
        AccountDashboard.recordEarning(str(plan, "creatorId"), str(payment, "userId"), "community", plan.get("amount").getAsDouble(), str(plan, "_id"), 0);
    }

    // ---- plans ----

    private static void editPlan(FlomServer.Req req, JsonObject plan) throws Exception {
        if (req.param("name") != null) plan.addProperty("name", req.param("name"));
        if (req.param("description") != null) plan.addProperty("description", req.param("description"));
        if (req.param("amount") != null) plan.addProperty("amount", Double.parseDouble(req.param("amount")));
        if (req.param("benefits") != null) plan.add("benefits", JsonParser.parseString(req.param("benefits")));
        if (!plan.has("amount")) plan.addProperty("amount", 0.0);
        for (FlomServer.Upload upload : req.files()) {
            JsonObject image = AccountApi.fileModel(upload);
            image.addProperty("thumbnailName", upload.nameOnServer);
            plan.add("image", image);
        }
    }

    private static JsonObject withCreator(JsonObject plan) {
        JsonObject copy = plan.deepCopy();
        JsonObject creator = Store.users.get(str(plan, "creatorId"));
        if (creator != null) copy.add("creator", AccountApi.summary(creator));
        return copy;
    }

    private static JsonObject membership(JsonObject plan) {
        JsonObject data = new JsonObject();
        data.add("membership", withCreator(plan));
        return FlomServer.ok(data);
    }

    private static boolean paid(String userId, String planId) {
        for (JsonObject payment : recurringPayments.values())
            if (str(payment, "userId").equals(userId) && str(payment, "membershipId").equals(planId) && payment.get("completed").getAsBoolean())
                return true;
        return false;
    }

    /** Adds the plan to the user's memberships for a month and tells the creator. */
    private static void join(JsonObject me, JsonObject plan) {
        JsonArray held = array(me, "memberships");
        if (find(held, "id", str(plan, "_id")) != null) return;
        JsonObject membership = new JsonObject();
        long now = System.currentTimeMillis();
        membership.addProperty("id", str(plan, "_id"));
        membership.addProperty("startDate", now);
        membership.addProperty("expirationDate", now + 30L * 24 * 3600 * 1000);
        held.add(membership);
        AccountApi.notify(str(plan, "creatorId"), AccountApi.notification(11, me, str(plan, "name"), null));
    }

    private static JsonObject status(boolean complete) {
        JsonObject data = new JsonObject();
        data.addProperty("complete", complete);
        return FlomServer.ok(data);
    }

    // ---- earn money ----

    private static Object banks(FlomServer.Req req, String term) {
        String country = req.param("countryCode", "");
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject bank : banks)
            if (str(bank, "countryCode").equalsIgnoreCase(country) && str(bank, "name").toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT)))
                found.add(bank);
        int size = Math.max(1, req.intParam("size", 20));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) items.add(found.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("itemsPerPage", size);
        pagination.addProperty("page", page);
        pagination.addProperty("total", found.size());
        pagination.addProperty("hasNext", page * size < found.size());
        JsonObject data = new JsonObject();
        data.add("banks", items);
        data.add("pagination", pagination);
        return FlomServer.ok(data);
    }

    private static Object paypalEmail(FlomServer.Req req) throws Exception {
        return signedIn(req, me -> {
            JsonObject application = applications.get(id(me));
            if (application == null) return FlomServer.error(INVALID_PARAM, null);
            for (Map.Entry<String, JsonElement> e : req.json().entrySet()) application.add(e.getKey(), e.getValue());
            payPalAddress(me, application);
            return FlomServer.ok(new JsonObject());
        });
    }

    /** The PayPal address the user gave, kept on the user: its payouts and payments (PaymentApi) read it there. */
    private static void payPalAddress(JsonObject me, JsonObject application) {
        String email = str(application, "paypalEmail");
        if (email != null && !email.isBlank()) me.addProperty("paypalEmail", email.trim());
    }

    /**
     * Stands in for the team that reviews merchant applications: an application naming a bank the
     * server knows and an account number is approved (status 2) and its account added to the user's
     * bank accounts, without a merchant code until the user enrolls; any other stays pending (1).
     */
    private static int review(JsonObject me, JsonObject application) {
        JsonObject bank = find(banks, "_id", str(application, "bankId"));
        if (bank == null || str(application, "bankAccountNumber").isEmpty()) return 1;
        JsonObject account = new JsonObject();
        account.addProperty("accountId", Store.newId());
        account.addProperty("name", str(bank, "name"));
        account.addProperty("bankName", str(bank, "name"));
        account.addProperty("accountNumber", str(application, "bankAccountNumber"));
        account.addProperty("code", str(bank, "code"));
        array(me, "bankAccounts").add(account);
        application.addProperty("approvalStatus", 2);
        System.out.println("flom server: merchant application of " + str(me, "phoneNumber") + " approved: " + str(bank, "name") + " account added");
        return 2;
    }

    /**
     * A merchant code no user holds yet: eight digits, the length the app's Find searches; random,
     * unless -Dflom.merchant.code fixes it for the first enrollment (as a file of actions written
     * beforehand needs: another user's run types it on Find).
     */
    private static synchronized String merchantCode() {
        String fixed = System.getProperty("flom.merchant.code");
        while (true) {
            String code = fixed != null ? fixed : String.valueOf(10000000 + (int) (Math.random() * 90000000));
            fixed = null;
            boolean taken = false;
            for (JsonObject user : Store.users.values()) taken |= code.equals(str(user, "merchantCode"));
            if (!taken) return code;
        }
    }
}
