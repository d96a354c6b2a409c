// Replaces the app's backend (it can't be had here): payments, balances, transfers, credits and the satoshi balance.
// Transfers, requests, fees, receipts and the credit and satoshi balances are kept in memory for the
// server's run; money that enters from outside goes through PaymentBilling, which answers unpaid.
package server;

import static server.FlomServer.error;
import static server.FlomServer.ok;
import static server.FlomServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PaymentApi {

    static final int INVALID_TOKEN = 4000007, NO_RECEIVER = 400750, AMOUNT_TOO_LOW = 443064,
            NOT_FOUND = 400390, ALREADY_DONE = 400395, NO_ACCOUNT = 400360, TYPE_NOT_FOUND = 400311,
            AMOUNT_TOO_HIGH = 443065, TRANSACTION_FAILED = 400670, USER_NOT_FOUND = 4000760,
            PRODUCT_NOT_FOUND = 400160;
    /** Transfer status as the app reads it: 2 pending, 3 completed, 4 failed. */
    static final int CREATED = 1, PENDING = 2, COMPLETED = 3, FAILED = 4;

    /** A transfer: created by a pretransfer, paid and completed by an execute call. */
    static final class Transfer {
        String id, groupId, senderId, receiverId, senderPhone, receiverPhone, carrier, sku, productName, message;
        String requestId, lastDigits, recoveryShortcode;
        int type, status = CREATED;
        /** An order's basket: the products bought, each {id, quantity}. */
        JsonArray basket;
        Integer paymentMethodType, creditsAmount, satsAmount;
        String currency, receiverCurrency;
        double amount, fee, receiverAmount;
        long date = System.currentTimeMillis();
    }

    static final Map<String, Transfer> transfers = new ConcurrentHashMap<>();
    /** Group transfer id → its transfers, one a receiver. */
    static final Map<String, List<Transfer>> groups = new ConcurrentHashMap<>();
    /** userId → saved cards, each {paymentMethodId, creditCardName, creditCardNumber (last 4), expirationDate, ...}. */
    static final Map<String, List<JsonObject>> cards = new ConcurrentHashMap<>();
    static final Map<String, Integer> credits = new ConcurrentHashMap<>();
    static final Map<String, Integer> sats = new ConcurrentHashMap<>();

    /** Local currency units for one US dollar. */
    static final Map<String, Double> RATES = Map.of("USD", 1.0, "NGN", 1500.0, "GHS", 15.0, "KES", 130.0,
            "GBP", 0.8, "EUR", 0.92, "ZAR", 18.0, "INR", 83.0, "CAD", 1.35);

    static final int[] TYPES = {1, 2, 3, 6, 8, 10};
    static final String[] TYPE_NAMES = {"Top-up", "Data", "Bless", "Local", "Credits", "Global"};

    private PaymentApi() {
    }

    static void register() {
        route("POST", "api/v2/app/startup", PaymentApi::startup);
        route("GET", "api/v2/carriers/list", PaymentApi::carriers);
        route("POST", "api/v2/transfers/pretransfer/v1", PaymentApi::pretransfer);
        route("POST", "api/v2/transfers/pretransfer/v2", PaymentApi::pretransfer);
        route("GET", "api/v2/payment/surcharges", PaymentApi::surcharges);
        route("GET", "api/v2/payment/fee", PaymentApi::surcharges);
        route("POST", "api/v2/transfers/v1", PaymentApi::execute);
        route("POST", "api/v2/transfers/v2", PaymentApi::execute);
        route("GET", "api/v2/transfers", req -> transferList(req, null));
        route("GET", "api/v2/users/transfers", req -> transferList(req, req.param("phoneNumber")));
        route("GET", "api/v2/transfers/group/{transferId}", PaymentApi::transfer);
        route("POST", "api/v2/user/payment-methods", PaymentApi::saveCard);
        route("GET", "api/v2/user/payment-methods", PaymentApi::cardList);
        route("DELETE", "api/v2/user/payment-methods/{paymentMethodId}", PaymentApi::deleteCard);
        route("POST", "api/v2/transfers/group/pretransfer/v1", PaymentApi::groupPretransfer);
        route("POST", "api/v2/transfers/group/pretransfer/v2", PaymentApi::groupPretransfer);
        route("POST", "api/v2/transfers/group/v1", PaymentApi::execute);
        route("POST", "api/v2/transfers/group/v2", PaymentApi::execute);
        route("POST", "api/v2/transfers/request", PaymentApi::request);
        route("POST", "api/v2/transfers/request/group", PaymentApi::request);
        route("GET", "api/v2/transfers/request/{requestId}", PaymentApi::requestDetails);
        route("GET", "api/v2/transfers/request/group/{requestId}", PaymentApi::requestDetails);
        route("GET", "api/v2/transfers/request/{requestId}/reject", PaymentApi::reject);
        route("GET", "api/v2/transfers/credits", req -> balance(req, credits, "creditBalance"));
        route("GET", "api/v2/payment/credits", PaymentApi::creditBalance);
        route("POST", "api/v2/transfers/credits/send", PaymentApi::sendCredits);
        route("POST", "api/v2/transfers/credits/group", PaymentApi::sendCredits);
        route("GET", "api/v2/transfers/credits/history", PaymentApi::creditHistory);
        route("POST", "api/v2/transfers/in-app/validate", PaymentApi::validatePurchase);
        route("GET", "api/v2/payment/sats", PaymentApi::satsBalance);
        route("GET", "api/v2/payment/paypal/client-token", req -> Store.user(req) == null ? error(INVALID_TOKEN, null) : "unpaid-stand-in");
        route("POST", "api/v2/payment/paypal/checkout", PaymentApi::paypalCheckout);
        route("POST", "api/v2/payment/convert", PaymentApi::convertRate);
        route("POST", "api/v2/payment/convert-currencies", PaymentApi::convertCurrencies);
        route("GET", "api/v2/transfers/currency-conversion", PaymentApi::toUsd);
        route("GET", "api/v2/payment/sats/surcharges", PaymentApi::satsSurcharges);
        route("POST", "api/v2/payment/sats", PaymentApi::sendSats);
        route("POST", "api/v2/payment/sats/group", PaymentApi::sendSats);
        route("POST", "api/v2/payment/sats/request", PaymentApi::satsInvoice);
        route("POST", "api/v2/payment/sats/decode", PaymentApi::decodeInvoice);
        route("POST", "api/v2/payment/sats/request/exec", PaymentApi::payInvoice);
        route("POST", "api/v2/payment/sats/custom", PaymentApi::payLightningAddress);
        route("GET", "api/v2/user/get-by-lncode", PaymentApi::userByLnCode);
        route("POST", "api/v2/transaction/list", PaymentApi::transactions);
        route("GET", "api/v2/transfers/{transferId}/receipt", PaymentApi::receiptText);
        route("GET", "api/v2/address/autocomplete", PaymentApi::addresses);
        route("POST", "api/v2/credit-cards/country", PaymentApi::cardCountry);
        route("GET", "api/v2/bless/packets", PaymentApi::blessPackets);
        route("GET", "api/v2/user/bankAccounts", PaymentApi::bankAccounts);
        route("POST", "api/v2/transfers/initiate-payout", PaymentApi::initiatePayout);
        route("POST", "api/v2/transfers/execute-payout", PaymentApi::executePayout);
        route("GET", "api/v2/transfers/payout/send", PaymentApi::executePayout);
        route("GET", "api/v2/transfers/payout/{payoutId}", PaymentApi::payoutDetails);
        // after the fixed paths of the same length (transfers/credits, ...), which it would match too
        route("GET", "api/v2/transfers/{transferId}", PaymentApi::transfer);
        PaymentPayPal.register();
    }

    // ---- countries, carriers, methods ----

    static String region(String phone) {
        try {
            var util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            String region = util.getRegionCodeForNumber(util.parse(phone, null));
            return region == null || "ZZ".equals(region) ? null : region;
        } catch (Exception e) {
            return null;
        }
    }

    static String currency(String region) {
        try {
            return region == null ? "USD" : Currency.getInstance(new Locale("", region)).getCurrencyCode();
        } catch (Exception e) {
            return "USD";
        }
    }

    static double rate(String currency) {
        return RATES.getOrDefault(currency, 1.0);
    }

    static double convert(double amount, String from, String to) {
        return Math.round(amount / rate(from) * rate(to) * 100) / 100.0;
    }

    static List<Integer> allowedTypes(String region) {
        return "NG".equals(region) ? List.of(1, 2, 3, 6, 8, 10) : List.of(1, 2, 3, 8, 10);
    }

    static Object startup(FlomServer.Req req) {
        Map<String, JsonObject> countries = new LinkedHashMap<>();
        for (String phone : req.param("phoneNumbers", "").split(",")) {
            String region = region(phone.trim());
            if (region == null) continue;
            JsonObject country = countries.computeIfAbsent(region, PaymentApi::country);
            country.getAsJsonArray("phoneNumbers").add(phone.trim());
        }
        JsonArray types = new JsonArray();
        for (int i = 0; i < TYPES.length; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("type", TYPES[i]);
            type.addProperty("disabled", false);
            type.addProperty("name", TYPE_NAMES[i]);
            type.addProperty("promoText", "");
            type.add("supportedCountries", new JsonArray());
            types.add(type);
        }
        JsonArray methods = new JsonArray();
        methods.add(method(1, "Card", 2.9, 0.3));
        methods.add(method(2, "PayPal", 3.5, 0.3));
        methods.add(method(3, "Bank account", 1.5, 0));
        methods.add(method(5, "Satoshi balance", 0, 0));
        JsonArray packages = new JsonArray();
        for (int value : new int[]{100, 500, 1000}) {
            JsonObject p = new JsonObject();
            p.addProperty("productId", "credits_" + value);
            p.addProperty("value", value);
            packages.add(p);
        }
        JsonObject data = new JsonObject();
        data.add("countries", FlomServer.GSON.toJsonTree(countries.values()));
        data.add("transferTypes", types);
        data.add("paymentMethods", methods);
        data.add("creditPackages", packages);
        data.addProperty("sprayValue", 10);
        return ok(data);
    }

    static JsonObject country(String region) {
        String currency = currency(region);
        JsonObject country = new JsonObject();
        country.addProperty("countryCode", region);
        JsonObject rate = new JsonObject();
        rate.addProperty("currencyFrom", "USD");
        rate.addProperty("currencyTo", currency);
        rate.addProperty("rate", rate(currency));
        rate.addProperty("date", java.time.LocalDate.now().toString());
        country.add("conversionRate", rate);
        JsonObject allowed = new JsonObject();
        allowed.add("allowed", FlomServer.GSON.toJsonTree(allowedTypes(region)));
        country.add("transferTypes", allowed);
        country.add("phoneNumbers", new JsonArray());
        return country;
    }

    static JsonObject method(int type, String name, double percent, double flat) {
        JsonObject m = new JsonObject();
        m.addProperty("selected", type == 1);
        m.addProperty("type", type);
        m.addProperty("name", name);
        m.addProperty("disabled", false);
        JsonObject fee = new JsonObject();
        fee.addProperty("percent", percent);
        fee.addProperty("flat", flat);
        m.add("fee", fee);
        m.addProperty("logoLink", "");
        return m;
    }

    /** A payment method's fee on an amount, in the amount's currency (the flat part is in USD). */
    static double fee(Integer methodType, double amount, String currency) {
        double percent = 0, flat = 0;
        if (methodType != null && methodType == 1) { percent = 2.9; flat = 0.3; }
        if (methodType != null && methodType == 2) { percent = 3.5; flat = 0.3; }
        if (methodType != null && methodType == 3) { percent = 1.5; }
        return Math.round((amount * percent / 100 + convert(flat, "USD", currency)) * 100) / 100.0;
    }

    /** The carriers of a number's country, each with top-up and data packets in the country's currency. */
    static List<JsonObject> carriersFor(String phone, String payerCurrency) {
        String region = region(phone);
        List<JsonObject> list = new ArrayList<>();
        if (region == null) return list;
        String currency = currency(region);
        String[] names = {region + " Mobile", region + " Telecom"};
        for (int c = 0; c < names.length; c++) {
            String slug = names[c].toLowerCase(Locale.ROOT).replace(' ', '-');
            JsonObject carrier = new JsonObject();
            carrier.addProperty("logoLink", "");
            carrier.addProperty("name", names[c]);
            carrier.addProperty("selected", c == 0);
            JsonArray topUps = new JsonArray();
            JsonArray data = new JsonArray();
            for (int usd : new int[]{1, 2, 5, 10}) {
                double local = convert(usd, "USD", currency);
                JsonObject topUp = new JsonObject();
                topUp.addProperty("sku", slug + "-topup-" + usd);
                topUp.add("originalPrice", price(region, currency, local));
                topUp.add("userPrice", price(null, payerCurrency, convert(local, currency, payerCurrency)));
                topUps.add(topUp);
                JsonObject packet = new JsonObject();
                JsonObject option = new JsonObject();
                option.addProperty("name", usd + " GB");
                option.addProperty("sku", slug + "-data-" + usd);
                JsonArray options = new JsonArray();
                options.add(option);
                packet.add("packets", options);
                packet.add("originalPrice", price(region, currency, local));
                packet.add("userPrice", price(null, payerCurrency, convert(local, currency, payerCurrency)));
                data.add(packet);
            }
            carrier.add("topUpPackets", topUps);
            carrier.add("dataPackets", data);
            list.add(carrier);
        }
        return list;
    }

    static JsonObject price(String countryCode, String currency, double value) {
        JsonObject p = new JsonObject();
        p.addProperty("countryCode", countryCode);
        p.addProperty("currency", currency);
        p.addProperty("value", value);
        return p;
    }

    static Object carriers(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String payerCurrency = currency(region(str(user, "phoneNumber")));
        JsonArray lists = new JsonArray();
        String[] phones = req.http.getParameterValues("phoneNumber");
        for (String phone : phones == null ? new String[0] : phones) {
            JsonObject item = new JsonObject();
            item.addProperty("phoneNumber", phone);
            item.add("carriers", FlomServer.GSON.toJsonTree(carriersFor(phone, payerCurrency)));
            lists.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("carriers", lists);
        return ok(data);
    }

    /** The packet of a sku among a number's carriers: {carrier, productName, price (local)}. */
    static JsonObject packet(String phone, String sku) {
        if (sku == null) return null;
        for (JsonObject carrier : carriersFor(phone, "USD")) {
            for (JsonElement e : carrier.getAsJsonArray("topUpPackets")) {
                if (sku.equals(str(e.getAsJsonObject(), "sku"))) return found(carrier, "Top-up", e.getAsJsonObject());
            }
            for (JsonElement e : carrier.getAsJsonArray("dataPackets")) {
                JsonObject option = e.getAsJsonObject().getAsJsonArray("packets").get(0).getAsJsonObject();
                if (sku.equals(str(option, "sku"))) return found(carrier, str(option, "name"), e.getAsJsonObject());
            }
        }
        return null;
    }

    private static JsonObject found(JsonObject carrier, String productName, JsonObject packet) {
        JsonObject f = new JsonObject();
        f.addProperty("carrier", str(carrier, "name"));
        f.addProperty("productName", productName);
        f.add("price", packet.get("originalPrice"));
        return f;
    }

    // ---- users ----

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    static JsonObject userByPhone(String phone) {
        if (phone == null) return null;
        for (JsonObject u : Store.users.values()) if (phone.equals(str(u, "phoneNumber"))) return u;
        return null;
    }

    // ---- transfers ----

    static final String[] PRODUCTS = {"", "Top-up", "Data", "Bless", "Order", "Membership", "Cash", "Credits", "Credits", "", "Sats"};

    static Object pretransfer(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        JsonObject body = req.json();
        int type = body.has("transferType") && !body.get("transferType").isJsonNull() ? body.get("transferType").getAsInt() : -1;
        Transfer t = newTransfer(user, type, str(body, "receiverPhoneNumber"), str(body, "message"));
        t.requestId = str(body, "requestTransferId");
        t.creditsAmount = body.has("creditsAmount") && !body.get("creditsAmount").isJsonNull() ? body.get("creditsAmount").getAsInt() : null;
        t.satsAmount = body.has("satsAmount") && !body.get("satsAmount").isJsonNull() ? body.get("satsAmount").getAsInt() : null;
        t.basket = body.has("basket") && body.get("basket").isJsonArray() ? body.getAsJsonArray("basket") : null;
        Object refused = price(t, type == 3 ? str(body, "blessPacketId") : str(body, "sku"), body.has("originalPrice") && body.get("originalPrice").isJsonObject()
                ? body.getAsJsonObject("originalPrice") : null, user);
        if (refused != null) return refused;
        transfers.put(t.id, t);
        JsonObject data = new JsonObject();
        data.addProperty("transferId", t.id);
        data.add("paymentMethods", paymentMethods(user, PaymentPayPal.link(req, t.id)));
        return ok(data);
    }

    static Transfer newTransfer(JsonObject sender, int type, String receiverPhone, String message) {
        Transfer t = new Transfer();
        t.id = Store.newId();
        t.type = type;
        t.senderId = str(sender, "_id");
        t.senderPhone = str(sender, "phoneNumber");
        t.receiverPhone = receiverPhone;
        JsonObject receiver = userByPhone(receiverPhone);
        t.receiverId = str(receiver, "_id");
        t.message = message;
        return t;
    }

    /** Prices a new transfer from its sku or the amount given; an error body when it can't be sent. */
    static Object price(Transfer t, String sku, JsonObject originalPrice, JsonObject sender) {
        if (t.type < 1 || t.type >= PRODUCTS.length || PRODUCTS[t.type].isEmpty()) return error(TYPE_NOT_FOUND, null);
        if (t.receiverPhone == null || region(t.receiverPhone) == null) return error(NO_RECEIVER, null);
        t.productName = PRODUCTS[t.type];
        t.sku = sku;
        String senderCurrency = currency(region(t.senderPhone));
        String receiverCurrency = currency(region(t.receiverPhone));
        JsonObject packet = t.type == 1 || t.type == 2 ? packet(t.receiverPhone, sku) : null;
        if (packet != null) {
            t.sku = sku;
            t.carrier = str(packet, "carrier");
            t.productName = str(packet, "productName");
            t.receiverCurrency = receiverCurrency;
            t.receiverAmount = packet.getAsJsonObject("price").get("value").getAsDouble();
            t.currency = senderCurrency;
            t.amount = convert(t.receiverAmount, receiverCurrency, senderCurrency);
        } else if (originalPrice != null && originalPrice.has("value")) {
            t.currency = str(originalPrice, "currency") != null ? str(originalPrice, "currency") : senderCurrency;
            t.amount = originalPrice.get("value").getAsDouble();
            t.receiverCurrency = receiverCurrency;
            t.receiverAmount = convert(t.amount, t.currency, receiverCurrency);
        } else if (t.type == 1 || t.type == 2) {
            return error(TYPE_NOT_FOUND, null);
        } else if (t.type == 4) {
            Object refused = priceOrder(t, senderCurrency, receiverCurrency);
            if (refused != null) return refused;
        }
        if (t.type == 3 && t.amount <= 0) {
            for (String[] bless : BLESS_PACKETS) {
                if (("bless-" + bless[0].toLowerCase(Locale.ROOT)).equals(t.sku)) {
                    t.currency = "USD";
                    t.amount = Double.parseDouble(bless[1]);
                    t.receiverCurrency = receiverCurrency;
                    t.receiverAmount = convert(t.amount, "USD", receiverCurrency);
                }
            }
        }
        if (t.amount <= 0) return error(AMOUNT_TOO_LOW, null);
        return null;
    }

    /**
     * An order's price from its basket: each product's stored price (in its own currency) times the
     * quantity, in the buyer's currency. The products must be the receiver's (the seller's).
     */
    static Object priceOrder(Transfer t, String senderCurrency, String receiverCurrency) {
        if (t.basket == null || t.basket.size() == 0) return error(AMOUNT_TOO_LOW, null);
        double amount = 0;
        for (JsonElement e : t.basket) {
            JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            JsonObject product = DiscoverApi.product(str(item, "id"));
            if (product == null || t.receiverId == null || !t.receiverId.equals(str(product.getAsJsonObject("owner"), "_id")))
                return error(PRODUCT_NOT_FOUND, null);
            int quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 0;
            if (quantity <= 0) return error(AMOUNT_TOO_LOW, null);
            JsonObject price = product.getAsJsonObject("originalPrice");
            amount += convert(price.get("value").getAsDouble() * quantity, str(price, "currency"), senderCurrency);
        }
        t.currency = senderCurrency;
        t.amount = Math.round(amount * 100) / 100.0;
        t.receiverCurrency = receiverCurrency;
        t.receiverAmount = convert(t.amount, senderCurrency, receiverCurrency);
        return null;
    }

    static JsonObject paymentMethods(JsonObject user, String payPalPage) {
        JsonObject methods = new JsonObject();
        JsonArray accounts = new JsonArray();
        if (user.has("bankAccounts") && user.get("bankAccounts").isJsonArray()) {
            for (JsonElement e : user.getAsJsonArray("bankAccounts")) {
                JsonObject bank = e.getAsJsonObject();
                JsonObject account = new JsonObject();
                account.addProperty("accountId", str(bank, "accountId"));
                account.addProperty("accountNumber", str(bank, "accountNumber"));
                account.addProperty("name", str(bank, "name"));
                account.addProperty("code", str(bank, "code"));
                accounts.add(account);
            }
        }
        methods.add("accounts", accounts);
        JsonArray creditCards = new JsonArray();
        for (JsonObject card : cards.getOrDefault(str(user, "_id"), List.of())) {
            JsonObject c = new JsonObject();
            c.addProperty("paymentMethodId", str(card, "paymentMethodId"));
            c.addProperty("name", str(card, "creditCardName") + " ending with " + str(card, "creditCardNumber"));
            c.addProperty("creditCardName", str(card, "creditCardName"));
            c.addProperty("firstName", str(card, "firstName"));
            c.addProperty("lastName", str(card, "lastName"));
            creditCards.add(c);
        }
        methods.add("creditCards", creditCards);
        // PayPal is offered to a user who gave the app its PayPal address (earning money)
        if (str(user, "paypalEmail") != null) methods.addProperty("paypalLink", payPalPage);
        int satsBalance = sats.getOrDefault(str(user, "_id"), 0);
        if (satsBalance > 0) methods.addProperty("satsBalance", satsBalance);
        return methods;
    }

    static List<Transfer> transfersOf(FlomServer.Req req) {
        String groupId = req.param("groupTransferId");
        if (groupId != null && groups.containsKey(groupId)) return groups.get(groupId);
        Transfer t = transfers.get(req.param("transferId", ""));
        return t == null ? null : List.of(t);
    }

    static Object surcharges(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        // a plan's checkout names no transfer (its charge is the plan's, initiated after): no fee to add
        if (req.param("transferId") == null && req.param("groupTransferId") == null) return ok(new JsonObject());
        List<Transfer> list = transfersOf(req);
        if (list == null) return error(NOT_FOUND, null);
        Integer methodType = req.param("paymentMethodType") == null ? null : req.intParam("paymentMethodType", 1);
        double amount = 0, fee = 0, receiverAmount = 0;
        String currency = list.get(0).currency, receiverCurrency = list.get(0).receiverCurrency;
        for (Transfer t : list) {
            t.paymentMethodType = methodType;
            t.fee = fee(methodType, t.amount, t.currency);
            amount += t.amount;
            fee += t.fee;
            receiverAmount += t.receiverAmount;
        }
        Map<String, Object> local = amounts(amount, fee, currency);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("baseCurrency", Map.of("amount", convert(amount, currency, "USD"), "processingFee", convert(fee, currency, "USD"),
                "totalAmount", convert(amount + fee, currency, "USD"), "currency", "USD", "taxRate", 0.0, "taxAmount", 0.0));
        data.put("localCurrency", local);
        data.put("requestedCurrency", local);
        data.put("receiverCurrency", amounts(receiverAmount, 0, receiverCurrency));
        return ok(data);
    }

    static Map<String, Object> amounts(double amount, double fee, String currency) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("amount", amount);
        m.put("processingFee", fee);
        m.put("totalAmount", Math.round((amount + fee) * 100) / 100.0);
        m.put("conversionRate", rate(currency));
        m.put("currencyCode", currency);
        m.put("currency", currency);
        m.put("taxRate", 0.0);
        m.put("taxAmount", 0.0);
        return m;
    }

    static Object execute(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        JsonObject body = req.json();
        String groupId = str(body, "groupTransferId");
        List<Transfer> list = groupId != null ? groups.get(groupId) : transfers.containsKey(str(body, "transferId"))
                ? List.of(transfers.get(str(body, "transferId"))) : null;
        if (list == null || !str(user, "_id").equals(list.get(0).senderId)) return error(NOT_FOUND, null);
        if (list.get(0).status == COMPLETED) return error(ALREADY_DONE, null);
        Integer methodType = body.has("paymentMethodType") && !body.get("paymentMethodType").isJsonNull()
                ? body.get("paymentMethodType").getAsInt() : list.get(0).paymentMethodType;
        String lastDigits = payingMethod(user, body, methodType);
        if (lastDigits == null) return error(NO_ACCOUNT, null);
        double total = 0;
        for (Transfer t : list) total += t.amount + t.fee;
        boolean paid = PaymentBilling.charge(str(user, "_id"), total, list.get(0).currency, methodType == 3 ? "bank debit" : "card charge");
        // a Nigerian account's debit that the bank doesn't pay at once waits for the payer's USSD authorisation
        String shortcode = !paid && methodType == 3 && "NG".equals(region(str(user, "phoneNumber")))
                ? ussdAuthorisation(user, body, list.get(0)) : null;
        for (Transfer t : list) {
            t.paymentMethodType = methodType;
            t.lastDigits = lastDigits;
            t.date = System.currentTimeMillis();
            if (paid) complete(t);
            else t.status = shortcode != null ? PENDING : FAILED;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("transferId", groupId == null ? list.get(0).id : null);
        data.put("groupTransferId", groupId);
        data.put("completed", paid);
        data.put("recoveryShortcode", shortcode);
        return ok(data);
    }

    /** The last digits of the card or account that pays, or null when the body names none of the user's. */
    static String payingMethod(JsonObject user, JsonObject body, Integer methodType) {
        String cardNumber = str(body, "cardNumber");
        if (cardNumber != null && cardNumber.length() >= 4) {
            if ("1".equals(str(body, "savePaymentData"))) saveCard(user, body);
            return cardNumber.substring(cardNumber.length() - 4);
        }
        if (methodType != null && methodType == 3) {
            for (JsonElement e : user.has("bankAccounts") && user.get("bankAccounts").isJsonArray() ? user.getAsJsonArray("bankAccounts") : new JsonArray()) {
                String number = str(e.getAsJsonObject(), "accountNumber");
                if (number != null && number.length() >= 4 && str(body, "accountId") != null
                        && str(body, "accountId").equals(str(e.getAsJsonObject(), "accountId"))) return number.substring(number.length() - 4);
            }
            return null;
        }
        for (JsonObject card : cards.getOrDefault(str(user, "_id"), List.of())) {
            if (str(card, "paymentMethodId").equals(str(body, "paymentMethodId"))
                    || str(card, "creditCardNumber").equals(str(body, "creditCardLastDigits"))) return str(card, "creditCardNumber");
        }
        return null;
    }

    /**
     * The USSD code that the payer dials to authorise a debit of its account at its bank (the
     * bank's code and the transfer's reference); the bank's answer is billing's, which stays
     * unpaid here, so the transfer stays pending.
     */
    static String ussdAuthorisation(JsonObject user, JsonObject body, Transfer t) {
        String bankCode = null;
        for (JsonElement e : user.has("bankAccounts") && user.get("bankAccounts").isJsonArray() ? user.getAsJsonArray("bankAccounts") : new JsonArray())
            if (str(body, "accountId") != null && str(body, "accountId").equals(str(e.getAsJsonObject(), "accountId"))) bankCode = str(e.getAsJsonObject(), "code");
        if (t.recoveryShortcode == null)
            t.recoveryShortcode = "*" + (bankCode == null ? "000" : bankCode) + "*" + String.format("%06d", Math.floorMod(t.id.hashCode(), 1000000)) + "#";
        System.out.println("flom server: bank USSD for transfer " + t.id + " of " + str(user, "phoneNumber") + ": dial " + t.recoveryShortcode
                + " to authorise " + amountText(t.amount + t.fee, t.currency));
        return t.recoveryShortcode;
    }

    /** A paid transfer reaches its receiver (a bless as its flomoji in their chat); the products of a paid order become the buyer's. */
    static void complete(Transfer t) {
        t.status = COMPLETED;
        if (t.type == 4 && t.basket != null)
            for (JsonElement e : t.basket) DiscoverApi.markPaid(t.senderId, str(e.getAsJsonObject(), "id"));
        if (t.type == 8 && t.receiverId != null) credits.merge(t.receiverId, t.creditsAmount == null ? 0 : t.creditsAmount, Integer::sum);
        if (t.type == 7) credits.merge(t.senderId, t.creditsAmount == null ? 0 : t.creditsAmount, Integer::sum);
        if (t.type == 10 && t.satsAmount != null) sats.merge(t.receiverId == null ? t.senderId : t.receiverId, t.satsAmount, Integer::sum);
        if (t.type == 3) PaymentMessages.bless(t);
        settleRequest(t);
    }

    static String amountText(double amount, String currency) {
        return String.format(Locale.US, "%,.2f %s", amount, currency);
    }

    /** A transfer as the list row of one of its two users. */
    static Map<String, Object> row(Transfer t, String viewerId, String groupId) {
        boolean sent = viewerId.equals(t.senderId);
        JsonObject other = sent ? (t.receiverId == null ? null : Store.users.get(t.receiverId)) : Store.users.get(t.senderId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("transferId", groupId == null ? t.id : null);
        row.put("groupTransferId", groupId);
        row.put("date", t.date);
        row.put("status", t.status);
        row.put("description", Map.of("action", action(t, sent), "product", t.productName));
        row.put("from", sent ? null : t.senderPhone);
        row.put("to", sent ? t.receiverPhone : null);
        row.put("avatar", null);
        row.put("information", sent ? amountText(t.amount, t.currency) : amountText(t.receiverAmount, t.receiverCurrency));
        row.put("contactUsername", str(other, "userName"));
        return row;
    }

    static String action(Transfer t, boolean sent) {
        if (t.status == COMPLETED) return sent ? "Sent" : "Received";
        return t.status == FAILED ? "Failed" : "Pending";
    }

    static Object transferList(FlomServer.Req req, String phone) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String me = str(user, "_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> seenGroups = new ArrayList<>();
        List<Transfer> all = new ArrayList<>(transfers.values());
        all.sort((a, b) -> Long.compare(b.date, a.date));
        for (Transfer t : all) {
            if (t.status == CREATED) continue;
            boolean mine = me.equals(t.senderId) || me.equals(t.receiverId);
            if (!mine) continue;
            if (phone != null && !phone.equals(t.senderPhone) && !phone.equals(t.receiverPhone)) continue;
            if (t.groupId != null && me.equals(t.senderId)) {
                if (seenGroups.contains(t.groupId)) continue;
                seenGroups.add(t.groupId);
                rows.add(groupRow(t.groupId, me));
            } else {
                rows.add(row(t, me, null));
            }
        }
        return ok(Map.of("transfers", rows));
    }

    static Map<String, Object> groupRow(String groupId, String me) {
        List<Transfer> list = groups.get(groupId);
        Map<String, Object> row = row(list.get(0), me, groupId);
        double amount = 0;
        for (Transfer t : list) amount += t.amount;
        row.put("to", list.size() + " people");
        row.put("contactUsername", null);
        row.put("information", amountText(amount, list.get(0).currency));
        return row;
    }

    static Object transfer(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String id = req.param("transferId");
        String me = str(user, "_id");
        Map<String, Object> data = new LinkedHashMap<>();
        if (groups.containsKey(id)) {
            List<Transfer> list = groups.get(id);
            if (!me.equals(list.get(0).senderId)) return error(NOT_FOUND, null);
            data.put("groupTransfer", details(list, me, id));
            return ok(data);
        }
        Transfer t = transfers.get(id);
        if (t == null || !(me.equals(t.senderId) || me.equals(t.receiverId))) return error(NOT_FOUND, null);
        data.put("transfer", details(List.of(t), me, null));
        return ok(data);
    }

    /** The receipt of a transfer (or of a group's transfers) as one of its users sees it. */
    static Map<String, Object> details(List<Transfer> list, String me, String groupId) {
        Transfer t = list.get(0);
        boolean sent = me.equals(t.senderId);
        double amount = 0, fee = 0;
        for (Transfer each : list) {
            amount += each.amount;
            fee += each.fee;
        }
        String currency = sent ? t.currency : t.receiverCurrency;
        if (!sent) {
            amount = t.receiverAmount;
            fee = 0;
        }
        JsonObject other = Store.users.get(sent ? (t.receiverId == null ? "" : t.receiverId) : t.senderId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("transferType", t.type);
        d.put("action", action(t, sent));
        d.put("status", t.status);
        d.put("receiver", sent ? t.receiverPhone : null);
        d.put("sender", sent ? null : t.senderPhone);
        d.put("productName", t.productName);
        d.put("paymentMethodLastDigits", sent ? t.lastDigits : null);
        d.put("paymentMethodType", sent ? t.paymentMethodType : null);
        d.put("localAmount", price(null, currency, amount));
        d.put("localProcessingFee", price(null, currency, fee));
        d.put("localTaxAmount", price(null, currency, 0));
        d.put("localTotalAmount", price(null, currency, Math.round((amount + fee) * 100) / 100.0));
        d.put("taxRate", 0.0);
        d.put("taxAmount", 0.0);
        d.put("totalAmount", Math.round((amount + fee) * 100) / 100.0);
        d.put("date", t.date);
        d.put("transferId", groupId == null ? t.id : null);
        d.put("groupTransferId", groupId);
        d.put("information", t.message);
        d.put("senderCountryCode", region(t.senderPhone));
        d.put("receiverCountryCode", region(t.receiverPhone));
        d.put("contactUsername", str(other, "userName"));
        d.put("creditsAmount", t.creditsAmount);
        d.put("satsAmount", t.satsAmount);
        d.put("satsTotalAmount", t.satsAmount);
        if (groupId != null) {
            List<Map<String, Object>> receivers = new ArrayList<>();
            for (Transfer each : list) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("phoneNumber", each.receiverPhone);
                r.put("countryCode", region(each.receiverPhone));
                r.put("carrier", each.carrier);
                r.put("originalPrice", price(region(each.receiverPhone), each.receiverCurrency, each.receiverAmount));
                r.put("localAmount", price(null, each.currency, each.amount));
                r.put("transferId", each.id);
                r.put("transferStatus", each.status);
                r.put("transferType", each.type);
                r.put("action", action(each, true));
                r.put("username", str(each.receiverId == null ? null : Store.users.get(each.receiverId), "userName"));
                r.put("productName", each.productName);
                r.put("date", each.date);
                receivers.add(r);
            }
            d.put("receivers", receivers);
        }
        return d;
    }

    // ---- saved cards ----

    static Object saveCard(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String number = str(req.json(), "cardNumber");
        if (number == null || number.replace(" ", "").length() < 12) return error(NO_ACCOUNT, null);
        saveCard(user, req.json());
        return ok(null);
    }

    static void saveCard(JsonObject user, JsonObject body) {
        String number = str(body, "cardNumber").replace(" ", "");
        JsonObject card = new JsonObject();
        card.addProperty("paymentMethodId", Store.newId());
        card.addProperty("creditCardName", number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard"
                : number.startsWith("3") ? "American Express" : "Card");
        card.addProperty("creditCardNumber", number.substring(number.length() - 4));
        String expiration = str(body, "expirationDate");
        card.addProperty("expirationDate", expiration);
        card.addProperty("expired", expired(expiration));
        card.addProperty("firstName", str(body, "firstName"));
        card.addProperty("lastName", str(body, "lastName"));
        card.addProperty("address", str(body, "address"));
        card.addProperty("zip", str(body, "zip"));
        card.addProperty("countryCode", str(body, "countryCode"));
        cards.computeIfAbsent(str(user, "_id"), k -> new ArrayList<>()).add(card);
    }

    /** "MM/YY" or "MM/YYYY" before this month. */
    static boolean expired(String expiration) {
        try {
            String[] parts = expiration.split("/");
            int month = Integer.parseInt(parts[0].trim()), year = Integer.parseInt(parts[1].trim());
            if (year < 100) year += 2000;
            java.time.YearMonth now = java.time.YearMonth.now();
            return java.time.YearMonth.of(year, month).isBefore(now);
        } catch (Exception e) {
            return false;
        }
    }

    static Object cardList(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject card : cards.getOrDefault(str(user, "_id"), List.of())) {
            JsonObject shown = card.deepCopy();
            for (String held : new String[]{"address", "zip", "countryCode"}) shown.remove(held);
            list.add(shown);
        }
        return ok(Map.of("savedUserPaymentMethods", list));
    }

    static Object deleteCard(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        List<JsonObject> list = cards.getOrDefault(str(user, "_id"), new ArrayList<>());
        if (!list.removeIf(c -> req.param("paymentMethodId").equals(str(c, "paymentMethodId")))) return error(NOT_FOUND, null);
        return ok(null);
    }

    // ---- group payments ----

    static Object groupPretransfer(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        JsonObject body = req.json();
        int type = body.has("transferType") && !body.get("transferType").isJsonNull() ? body.get("transferType").getAsInt() : -1;
        JsonArray receivers = body.has("receivers") && body.get("receivers").isJsonArray() ? body.getAsJsonArray("receivers") : new JsonArray();
        if (receivers.size() == 0) return error(NO_RECEIVER, null);
        String groupId = Store.newId();
        List<Transfer> list = new ArrayList<>();
        for (JsonElement e : receivers) {
            JsonObject r = e.getAsJsonObject();
            Transfer t = newTransfer(user, type, str(r, "phoneNumber"), str(body, "message"));
            t.groupId = groupId;
            Object refused = price(t, str(r, "sku"), r.has("originalPrice") && r.get("originalPrice").isJsonObject()
                    ? r.getAsJsonObject("originalPrice") : null, user);
            if (refused != null) return refused;
            list.add(t);
        }
        for (Transfer t : list) transfers.put(t.id, t);
        groups.put(groupId, list);
        JsonObject data = new JsonObject();
        data.addProperty("groupTransferId", groupId);
        data.add("paymentMethods", paymentMethods(user, PaymentPayPal.link(req, groupId)));
        return ok(data);
    }

    // ---- requests ----

    /** A request for money: the requester asks the payer(s) to pay it. Status 1 pending, 2 paid, 3 rejected. */
    static final class Request {
        String id, groupId, requesterId, requesterPhone, carrier, sku, productName, message, payerPhone;
        int type, status = 1;
        Integer creditsAmount, satsAmount;
        JsonObject originalPrice;
        double amount;
        long created = System.currentTimeMillis();
    }

    static final Map<String, Request> requests = new ConcurrentHashMap<>();
    static final Map<String, List<Request>> requestGroups = new ConcurrentHashMap<>();

    static Object request(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        JsonObject body = req.json();
        List<String> payers = new ArrayList<>();
        if (str(body, "requestReceiverPhoneNumber") != null) payers.add(str(body, "requestReceiverPhoneNumber"));
        if (body.has("requestReceiversPhoneNumbers") && body.get("requestReceiversPhoneNumbers").isJsonArray())
            for (JsonElement e : body.getAsJsonArray("requestReceiversPhoneNumbers")) payers.add(e.getAsString());
        if (payers.isEmpty()) return error(NO_RECEIVER, null);
        boolean group = req.http.getRequestURI().endsWith("/group");
        String groupId = group ? Store.newId() : null;
        List<Request> made = new ArrayList<>();
        for (String payer : payers) {
            Request r = new Request();
            r.id = Store.newId();
            r.groupId = groupId;
            r.requesterId = str(user, "_id");
            r.requesterPhone = str(user, "phoneNumber");
            r.payerPhone = payer;
            r.type = body.has("transferType") && !body.get("transferType").isJsonNull() ? body.get("transferType").getAsInt() : -1;
            r.carrier = str(body, "requestSenderCarrier");
            r.sku = str(body, "sku");
            r.message = str(body, "message");
            r.creditsAmount = body.has("creditsAmount") && !body.get("creditsAmount").isJsonNull() ? body.get("creditsAmount").getAsInt() : null;
            r.satsAmount = body.has("satsAmount") && !body.get("satsAmount").isJsonNull() ? body.get("satsAmount").getAsInt() : null;
            r.originalPrice = body.has("originalPrice") && body.get("originalPrice").isJsonObject() ? body.getAsJsonObject("originalPrice") : null;
            r.amount = r.type == 8 ? (r.creditsAmount == null ? 0 : r.creditsAmount) : r.type == 10 ? (r.satsAmount == null ? 0 : r.satsAmount)
                    : r.originalPrice != null && r.originalPrice.has("value") ? r.originalPrice.get("value").getAsDouble() : 0;
            if (r.amount <= 0) return error(AMOUNT_TOO_LOW, null);
            r.productName = r.type > 0 && r.type < PRODUCTS.length ? PRODUCTS[r.type] : "";
            made.add(r);
        }
        for (Request r : made) requests.put(r.id, r);
        for (Request r : made) PaymentMessages.request(r, groupId);
        if (group) requestGroups.put(groupId, made);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(group ? "groupRequestTransfer" : "requestTransfer", requestJson(made.get(0), group ? made : null));
        return ok(data);
    }

    static Map<String, Object> requestJson(Request r, List<Request> group) {
        JsonObject payer = userByPhone(r.payerPhone);
        JsonObject requester = Store.users.get(r.requesterId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", group == null ? r.id : r.groupId);
        m.put("id", group == null ? r.id : r.groupId);
        m.put("created", r.created);
        m.put("requestReceiverId", group == null ? str(payer, "_id") : null);
        m.put("requestReceiverPhoneNumber", group == null ? r.payerPhone : null);
        m.put("requestSenderCountryCode", region(r.requesterPhone) == null ? "" : region(r.requesterPhone));
        m.put("requestSenderPhoneNumber", r.requesterPhone);
        m.put("requestSenderCarrier", r.carrier == null ? "" : r.carrier);
        m.put("carrierLogo", "");
        m.put("requestSenderUsername", str(requester, "userName") == null ? "" : str(requester, "userName"));
        m.put("transferType", r.type);
        m.put("sku", r.sku == null ? "" : r.sku);
        m.put("productName", r.productName);
        m.put("originalPrice", r.originalPrice);
        m.put("creditsAmount", r.creditsAmount);
        m.put("satsAmount", r.satsAmount);
        m.put("status", r.status);
        m.put("message", r.message);
        m.put("amount", r.amount);
        if (group != null) {
            List<Map<String, Object>> receivers = new ArrayList<>();
            for (Request each : group) receivers.add(Map.of("requestTransferId", each.id, "id", each.id, "phoneNumber", each.payerPhone));
            m.put("requestReceivers", receivers);
        }
        return m;
    }

    /** A request seen by its requester or one of its payers. */
    static Object requestDetails(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String id = req.param("requestId");
        Map<String, Object> data = new LinkedHashMap<>();
        if (requestGroups.containsKey(id)) {
            List<Request> group = requestGroups.get(id);
            if (!involved(group.get(0), user) && group.stream().noneMatch(r -> involved(r, user))) return error(NOT_FOUND, null);
            data.put("groupRequestTransfer", requestJson(group.get(0), group));
            return ok(data);
        }
        Request r = requests.get(id);
        if (r == null || !involved(r, user)) return error(NOT_FOUND, null);
        if (r.status != 1 && !str(user, "_id").equals(r.requesterId)) return error(ALREADY_DONE, null);
        data.put("requestTransfer", requestJson(r, null));
        return ok(data);
    }

    static boolean involved(Request r, JsonObject user) {
        return str(user, "_id").equals(r.requesterId) || str(user, "phoneNumber").equals(r.payerPhone);
    }

    /** The payer turns a pending request down. */
    static Object reject(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        Request r = requests.get(req.param("requestId"));
        if (r == null || !str(user, "phoneNumber").equals(r.payerPhone)) return error(NOT_FOUND, null);
        if (r.status != 1) return error(ALREADY_DONE, null);
        r.status = 3;
        return ok(Map.of("requestTransfer", requestJson(r, null)));
    }

    /** A completed transfer that answers a request marks it paid. */
    static void settleRequest(Transfer t) {
        Request r = t.requestId == null ? null : requests.get(t.requestId);
        if (r != null && r.status == 1) r.status = 2;
    }

    // ---- credits ----

    static Object balance(FlomServer.Req req, Map<String, Integer> balances, String field) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        return ok(Map.of(field, balances.getOrDefault(str(user, "_id"), 0)));
    }

    /** One credit is worth one US cent. */
    static Object creditBalance(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        int balance = credits.getOrDefault(str(user, "_id"), 0);
        String region = region(str(user, "phoneNumber"));
        String currency = currency(region);
        return ok(Map.of("creditBalance", balance, "localCreditBalance", price(region, currency, convert(balance / 100.0, "USD", currency))));
    }

    /** The {phone, amount} pairs of a send: its "receivers" list (amounts under that field), else its one receiver. */
    private static List<String[]> receivers(JsonObject body, String amountField) {
        List<String[]> receivers = new ArrayList<>();
        if (body.has("receivers") && body.get("receivers").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("receivers"))
                receivers.add(new String[]{str(e.getAsJsonObject(), "phoneNumber"), str(e.getAsJsonObject(), amountField)});
        } else {
            receivers.add(new String[]{str(body, "receiverPhoneNumber"), str(body, "amount")});
        }
        return receivers;
    }

    static Object sendCredits(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        JsonObject body = req.json();
        List<String[]> receivers = receivers(body, "creditsAmount");
        String me = str(user, "_id");
        int total = 0;
        for (String[] r : receivers) {
            int amount = r[1] == null ? 0 : (int) Double.parseDouble(r[1]);
            if (amount <= 0) return error(AMOUNT_TOO_LOW, null);
            if (userByPhone(r[0]) == null) return error(NO_RECEIVER, null);
            total += amount;
        }
        synchronized (credits) {
            if (credits.getOrDefault(me, 0) < total) return error(AMOUNT_TOO_HIGH, null);
            credits.merge(me, -total, Integer::sum);
        }
        String groupId = receivers.size() > 1 || body.has("receivers") ? Store.newId() : null;
        List<Transfer> list = new ArrayList<>();
        for (String[] r : receivers) {
            Transfer t = newTransfer(user, 8, r[0], str(body, "message"));
            t.groupId = groupId;
            t.requestId = str(body, "requestTransferId");
            t.productName = PRODUCTS[8];
            t.creditsAmount = (int) Double.parseDouble(r[1]);
            t.currency = "credits";
            t.receiverCurrency = "credits";
            t.amount = t.receiverAmount = t.creditsAmount;
            t.paymentMethodType = 4;
            complete(t);
            transfers.put(t.id, t);
            list.add(t);
        }
        if (groupId != null) groups.put(groupId, list);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("groupTransferId", groupId);
        data.put("updatedBalance", credits.getOrDefault(me, 0));
        return ok(data);
    }

    /** Credit packages bought through Play: the billing stand-in decides whether they were paid. */
    static final Map<String, List<Map<String, Object>>> purchases = new ConcurrentHashMap<>();

    static Object validatePurchase(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        JsonObject receipt = req.json().has("googleReceipt") && req.json().get("googleReceipt").isJsonObject()
                ? req.json().getAsJsonObject("googleReceipt") : new JsonObject();
        String productId = str(receipt, "productId");
        int value = 0;
        for (int v : new int[]{100, 500, 1000}) if (("credits_" + v).equals(productId)) value = v;
        if (value == 0) return error(TYPE_NOT_FOUND, null);
        String me = str(user, "_id");
        if (!PaymentBilling.charge(me, value / 100.0, "USD", "Play purchase " + productId)) return error(TRANSACTION_FAILED, null);
        int balance = credits.merge(me, value, Integer::sum);
        Map<String, Object> purchase = new LinkedHashMap<>();
        purchase.put("id", Store.newId());
        purchase.put("source", "google");
        purchase.put("userId", me);
        purchase.put("receiptType", 2);
        purchase.put("creditPackage", Map.of("productId", productId, "value", value));
        purchase.put("created", System.currentTimeMillis());
        purchases.computeIfAbsent(me, k -> new ArrayList<>()).add(0, purchase);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("newCreditBalance", balance);
        data.put("googleResponseData", str(receipt, "purchaseToken") == null ? List.of() : List.of(str(receipt, "purchaseToken")));
        return ok(data);
    }

    static Object creditHistory(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        return ok(Map.of("creditPurchases", purchases.getOrDefault(str(user, "_id"), List.of())));
    }

    // ---- satoshi balance, PayPal ----

    static Object satsBalance(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        int balance = sats.getOrDefault(str(user, "_id"), 0);
        String region = region(str(user, "phoneNumber"));
        String currency = currency(region);
        return ok(Map.of("satsBalance", balance, "localSatsBalance", price(region, currency, convert(balance / SATS_PER_USD, "USD", currency))));
    }

    static final double SATS_PER_USD = 1500;

    /** PayPal/Braintree isn't rebuilt: the checkout goes to the billing stand-in. */
    static Object paypalCheckout(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        double amount = 0;
        try {
            amount = Double.parseDouble(req.param("amount", "0"));
        } catch (NumberFormatException ignored) {
        }
        if (amount <= 0) return error(AMOUNT_TOO_LOW, null);
        if (!PaymentBilling.charge(str(user, "_id"), amount, "USD", "PayPal checkout")) return error(TRANSACTION_FAILED, null);
        return ok(null);
    }

    // ---- conversions ----

    static Object convertRate(FlomServer.Req req) {
        JsonObject body = req.json();
        String from = str(body, "currencyFrom") != null ? str(body, "currencyFrom") : currency(str(body, "countryCodeFrom"));
        String to = str(body, "currencyTo") != null ? str(body, "currencyTo") : currency(str(body, "countryCodeTo"));
        double amount = body.has("amount") ? body.get("amount").getAsDouble() : 1;
        double raw = "SAT".equals(from) ? amount / SATS_PER_USD * rate(to) : "SAT".equals(to) ? amount / rate(from) * SATS_PER_USD
                : amount / rate(from) * rate(to);
        return ok(Map.of("convertedAmount", Math.round(raw * 100) / 100.0, "currencyFrom", from, "currencyTo", to, "rawConvertedAmount", raw));
    }

    static Object convertCurrencies(FlomServer.Req req) {
        JsonObject body = req.json();
        String fromCountry = str(body, "countryCodeFrom");
        String from = currency(fromCountry);
        double amount = body.has("amount") ? body.get("amount").getAsDouble() : 1;
        List<Map<String, Object>> list = new ArrayList<>();
        if (body.has("countryCodesTo") && body.get("countryCodesTo").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("countryCodesTo")) {
                String to = currency(e.getAsString());
                double raw = amount / rate(from) * rate(to);
                list.add(Map.of("convertedAmount", Math.round(raw * 100) / 100.0, "rawConvertedAmount", raw, "currencyFrom", from,
                        "currencyTo", to, "countryCodeFrom", fromCountry, "countryCodeTo", e.getAsString()));
            }
        }
        return ok(Map.of("convertedCurrencies", list));
    }

    static Object toUsd(FlomServer.Req req) {
        String from = req.param("from", "USD");
        double amount = 0;
        try {
            amount = Double.parseDouble(req.param("amount", "1"));
        } catch (NumberFormatException ignored) {
        }
        return ok(Map.of("convertedAmount", convert(amount, from, "USD")));
    }

    // ---- satoshi balance ----

    /** Moves sats between two users of the app; null when the sender has too few. */
    static Transfer moveSats(JsonObject sender, JsonObject receiver, int amount, String message, String groupId) {
        String from = str(sender, "_id"), to = str(receiver, "_id");
        synchronized (sats) {
            if (sats.getOrDefault(from, 0) < amount) return null;
            sats.merge(from, -amount, Integer::sum);
            sats.merge(to, amount, Integer::sum);
        }
        Transfer t = newTransfer(sender, 10, str(receiver, "phoneNumber"), message);
        t.groupId = groupId;
        t.productName = PRODUCTS[10];
        t.satsAmount = amount;
        t.currency = t.receiverCurrency = "SAT";
        t.amount = t.receiverAmount = amount;
        t.paymentMethodType = 5;
        t.status = COMPLETED;
        transfers.put(t.id, t);
        return t;
    }

    static Object satsSurcharges(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String currency = currency(region(str(user, "phoneNumber")));
        double satsAmount = req.param("satsAmount") != null ? req.intParam("satsAmount", 0)
                : Double.parseDouble(req.param("cashAmount", "0")) / rate(currency) * SATS_PER_USD;
        if (satsAmount <= 0) return error(AMOUNT_TOO_LOW, null);
        double local = convert(satsAmount / SATS_PER_USD, "USD", currency);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("localCurrency", amounts(local, 0, currency));
        data.put("requestedCurrency", amounts(satsAmount, 0, "SAT"));
        data.put("receiverCurrency", amounts(local, 0, currency));
        data.put("satsProcessingFee", 0);
        data.put("satsConversionRate", SATS_PER_USD / rate(currency));
        return ok(data);
    }

    static Object sendSats(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        JsonObject body = req.json();
        List<String[]> receivers = receivers(body, "satsAmount");
        int total = 0;
        for (String[] r : receivers) {
            int amount = r[1] == null ? 0 : (int) Double.parseDouble(r[1]);
            if (amount <= 0) return error(AMOUNT_TOO_LOW, null);
            if (userByPhone(r[0]) == null) return error(NO_RECEIVER, null);
            total += amount;
        }
        String me = str(user, "_id");
        if (sats.getOrDefault(me, 0) < total) return error(AMOUNT_TOO_HIGH, null);
        String groupId = body.has("receivers") ? Store.newId() : null;
        List<Transfer> list = new ArrayList<>();
        for (String[] r : receivers) {
            Transfer t = moveSats(user, userByPhone(r[0]), (int) Double.parseDouble(r[1]), str(body, "message"), groupId);
            if (t == null) return error(AMOUNT_TOO_HIGH, null);
            t.requestId = str(body, "requestTransferId");
            settleRequest(t);
            list.add(t);
        }
        if (groupId != null) groups.put(groupId, list);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("transferId", groupId == null ? list.get(0).id : null);
        data.put("groupTransferId", groupId);
        data.put("updatedBalance", sats.getOrDefault(me, 0));
        return ok(data);
    }

    /** Lightning invoices the users made: "lnflom" + id; paid by another user, or from outside (billing). */
    static final Map<String, Transfer> invoices = new ConcurrentHashMap<>();

    static Object satsInvoice(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        int amount = req.intParam("amount", 0);
        if (amount <= 0) return error(AMOUNT_TOO_LOW, null);
        Transfer t = newTransfer(user, 10, str(user, "phoneNumber"), null);
        t.satsAmount = amount;
        t.date = System.currentTimeMillis() + 1000L * req.intParam("expiry", 3600);
        String invoice = "lnflom" + t.id;
        invoices.put(invoice, t);
        return ok(Map.of("transferId", t.id, "paymentRequestString", invoice));
    }

    static Object decodeInvoice(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        Transfer t = invoices.get(req.param("paymentRequestString", ""));
        if (t == null) return error(NOT_FOUND, null);
        String mine = currency(region(str(user, "phoneNumber"))), theirs = currency(region(t.senderPhone));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("destinationNodePubKey", t.senderId);
        data.put("satsAmount", (double) t.satsAmount);
        data.put("paymentHash", t.id);
        data.put("expirationDate", t.date);
        data.put("localAmountSender", price(null, mine, convert(t.satsAmount / SATS_PER_USD, "USD", mine)));
        data.put("localAmountReceiver", price(null, theirs, convert(t.satsAmount / SATS_PER_USD, "USD", theirs)));
        return ok(data);
    }

    static Object payInvoice(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        Transfer invoice = invoices.get(req.param("paymentRequestString", ""));
        if (invoice == null) return error(NOT_FOUND, null);
        if (invoice.status == COMPLETED || invoice.date < System.currentTimeMillis()) return error(ALREADY_DONE, null);
        Transfer t = moveSats(user, Store.users.get(invoice.senderId), invoice.satsAmount, req.param("message"), null);
        if (t == null) return error(AMOUNT_TOO_HIGH, null);
        invoice.status = COMPLETED;
        return ok(Map.of("transferId", t.id, "updatedBalance", sats.getOrDefault(str(user, "_id"), 0)));
    }

    static Object payLightningAddress(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        int amount = req.intParam("amount", 0);
        if (amount <= 0) return error(AMOUNT_TOO_LOW, null);
        JsonObject receiver = userByLightning(req.param("lightningAddress"));
        if (receiver == null) return error(NO_RECEIVER, null);
        Transfer t = moveSats(user, receiver, amount, req.param("message"), null);
        if (t == null) return error(AMOUNT_TOO_HIGH, null);
        return ok(Map.of("transferId", t.id, "updatedBalance", sats.getOrDefault(str(user, "_id"), 0)));
    }

    static JsonObject userByLightning(String code) {
        if (code == null) return null;
        for (JsonObject u : Store.users.values())
            if (code.equalsIgnoreCase(str(u, "lightningAddress")) || code.equals(str(u, "lightningUrlEncoded"))) return u;
        return null;
    }

    static Object userByLnCode(FlomServer.Req req) {
        if (Store.user(req) == null) return error(INVALID_TOKEN, null);
        JsonObject user = userByLightning(req.param("encodedUrl"));
        if (user == null) return error(USER_NOT_FOUND, null);
        return ok(Map.of("user", user));
    }

    // ---- transactions, receipts, addresses, cards, packets, bank accounts ----

    /** The completed transfers between the user and another, as the app's Transaction, newest first, 20 a page. */
    static Object transactions(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String me = str(user, "_id"), other = req.param("otherUserId");
        List<Transfer> list = new ArrayList<>();
        for (Transfer t : transfers.values()) {
            if (t.status != COMPLETED) continue;
            boolean mine = me.equals(t.senderId) && (other == null || other.equals(t.receiverId))
                    || me.equals(t.receiverId) && (other == null || other.equals(t.senderId));
            if (mine) list.add(t);
        }
        list.sort((x, y) -> Long.compare(y.date, x.date));
        int page = Math.max(1, req.intParam("page", 1)), from = (page - 1) * 20;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Transfer t : list.subList(Math.min(from, list.size()), Math.min(from + 20, list.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("_id", t.id);
            m.put("customerMsisdn", t.receiverPhone);
            m.put("amount", amountText(t.amount, t.currency));
            m.put("created", t.date);
            m.put("senderId", t.senderId);
            m.put("receiverId", t.receiverId);
            m.put("paymentType", t.type);
            m.put("completed", true);
            m.put("sender", party(t.senderId, t.senderPhone));
            m.put("receiver", party(t.receiverId, t.receiverPhone));
            m.put("description", t.message);
            m.put("dataProductName", t.productName);
            rows.add(m);
        }
        return ok(Map.of("transactions", rows, "hasNext", from + 20 < list.size()));
    }

    static Map<String, Object> party(String id, String phone) {
        JsonObject u = id == null ? null : Store.users.get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", id);
        m.put("name", str(u, "userName"));
        m.put("phoneNumber", phone);
        return m;
    }

    static Object receiptText(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        Transfer t = transfers.get(req.param("transferId"));
        String me = str(user, "_id");
        if (t == null || !(me.equals(t.senderId) || me.equals(t.receiverId))) return error(NOT_FOUND, null);
        return "Receipt " + t.id + "\n" + t.productName + " " + action(t, me.equals(t.senderId)) + "\nFrom " + t.senderPhone
                + "\nTo " + t.receiverPhone + "\nAmount " + amountText(t.amount, t.currency) + "\nFee " + amountText(t.fee, t.currency)
                + "\nTotal " + amountText(t.amount + t.fee, t.currency) + "\n";
    }

    /** The user's own billing addresses (saved with cards) in that country, matching the typed text. */
    static Object addresses(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String typed = req.param("address", "").trim().toLowerCase(Locale.ROOT), country = req.param("countryCode");
        List<Map<String, Object>> suggestions = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject card : cards.getOrDefault(str(user, "_id"), List.of())) {
            String address = str(card, "address");
            if (address == null || typed.isEmpty() || !address.toLowerCase(Locale.ROOT).contains(typed) || seen.contains(address)) continue;
            if (country != null && str(card, "countryCode") != null && !country.equals(str(card, "countryCode"))) continue;
            seen.add(address);
            suggestions.add(Map.of("address", address, "zip", str(card, "zip") == null ? "" : str(card, "zip")));
        }
        return ok(Map.of("suggestions", suggestions));
    }

    /** Card networks don't answer here: a card is taken to be from its holder's country. */
    static Object cardCountry(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String bin = req.param("binNumber", "");
        if (bin.length() < 6) return error(NO_ACCOUNT, null);
        String region = region(str(user, "phoneNumber"));
        return ok(Map.of("countryCode", region == null ? "US" : region));
    }

    static final String[][] BLESS_PACKETS = {{"Smile", "1"}, {"Heart", "2"}, {"Star", "5"}, {"Crown", "10"}, {"Rocket", "20"}, {"Diamond", "50"}};

    /** Bless packets priced in the user's currency, in rows of three, two rows a page. */
    static Object blessPackets(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String currency = currency(region(str(user, "phoneNumber")));
        int page = Math.max(1, req.intParam("page", 1));
        List<List<Map<String, Object>>> rows = new ArrayList<>();
        for (int i = (page - 1) * 6; i < Math.min(page * 6, BLESS_PACKETS.length); i += 3) {
            List<Map<String, Object>> row = new ArrayList<>();
            for (int j = i; j < Math.min(i + 3, BLESS_PACKETS.length); j++) {
                double usd = Double.parseDouble(BLESS_PACKETS[j][1]);
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("_id", "bless-" + BLESS_PACKETS[j][0].toLowerCase(Locale.ROOT));
                p.put("title", BLESS_PACKETS[j][0]);
                p.put("userPrice", price(null, currency, convert(usd, "USD", currency)));
                p.put("position", j);
                p.put("creditsAmount", (int) (usd * 100));
                // the packet's emoji, which the app draws from its link: one of the emoji pictures the server holds
                JsonArray faces = ChatMedia.emojiSets.get(0).getAsJsonArray("items");
                String face = faces.get(j % faces.size()).getAsJsonObject().getAsJsonObject("bigImage").get("nameOnServer").getAsString();
                p.put("emojiFileName", face);
                p.put("link", ChatMedia.base(req) + "v1/uploads/emojis/" + face);
                row.add(p);
            }
            rows.add(row);
        }
        return ok(Map.of("packets", rows, "hasNext", page * 6 < BLESS_PACKETS.length));
    }

    static Object bankAccounts(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        JsonElement accounts = user.has("bankAccounts") ? user.get("bankAccounts") : new JsonArray();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("financials", accounts);
        data.put("userData", user);
        return ok(data);
    }

    // ---- payouts of earned credits and sats ----

    static final double PAYOUT_FEE_PERCENT = 2;
    /** userId → the payout being prepared: {creditsAmount, satsAmount}. (payout/data, list and frequency: AccountDashboard) */
    static final Map<String, int[]> pendingPayouts = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, Object>>> payouts = new ConcurrentHashMap<>();

    /** A payout of credits and sats in USD and in the user's currency, less the payout fee. */
    static Map<String, Object> payoutAmounts(JsonObject user, int creditsAmount, int satsAmount) {
        String region = region(str(user, "phoneNumber"));
        String currency = currency(region);
        double creditsUsd = creditsAmount / 100.0, satsUsd = satsAmount / SATS_PER_USD;
        double total = Math.round((creditsUsd + satsUsd) * 100) / 100.0;
        double fee = Math.round(total * PAYOUT_FEE_PERCENT) / 100.0;
        Map<String, Object> local = new LinkedHashMap<>();
        local.put("countryCode", region == null ? "" : region);
        local.put("currency", currency);
        local.put("cashAmount", 0.0);
        local.put("creditsAmountInLocalCurrency", convert(creditsUsd, "USD", currency));
        local.put("satsAmountInLocalCurrency", convert(satsUsd, "USD", currency));
        local.put("totalAmount", convert(total - fee, "USD", currency));
        local.put("tax", 0.0);
        local.put("fee", convert(fee, "USD", currency));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("creditsAmount", (double) creditsAmount);
        m.put("creditsAmountInUSD", creditsUsd);
        m.put("satsAmount", (double) satsAmount);
        m.put("satsAmountInUSD", satsUsd);
        m.put("amount", total);
        m.put("fee", fee);
        m.put("tax", 0.0);
        m.put("totalAmount", Math.round((total - fee) * 100) / 100.0);
        m.put("creditConversionRate", 0.01);
        m.put("localAmount", local);
        return m;
    }

    static Object initiatePayout(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String me = str(user, "_id");
        JsonObject body = req.json();
        int creditsAmount = body.has("creditsAmount") ? body.get("creditsAmount").getAsInt() : credits.getOrDefault(me, 0);
        int satsAmount = body.has("satsAmount") ? body.get("satsAmount").getAsInt() : sats.getOrDefault(me, 0);
        if (creditsAmount < 0 || satsAmount < 0 || creditsAmount + satsAmount == 0) return error(AMOUNT_TOO_LOW, null);
        if (creditsAmount > credits.getOrDefault(me, 0) || satsAmount > sats.getOrDefault(me, 0)) return error(AMOUNT_TOO_HIGH, null);
        pendingPayouts.put(me, new int[]{creditsAmount, satsAmount});
        Map<String, Object> methods = new LinkedHashMap<>();
        methods.put("paypalEmail", str(user, "paypalEmail"));
        methods.put("bankAccounts", user.has("bankAccounts") ? user.get("bankAccounts") : new JsonArray());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payoutData", payoutAmounts(user, creditsAmount, satsAmount));
        data.put("payoutMethods", methods);
        return ok(data);
    }

    /** The money leaves to the user's bank or PayPal through the billing stand-in; a paid payout takes the balances. */
    static Object executePayout(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        String me = str(user, "_id");
        int[] pending = pendingPayouts.get(me);
        if (pending == null) return error(NOT_FOUND, null);
        Map<String, Object> amounts = payoutAmounts(user, pending[0], pending[1]);
        synchronized (credits) {
            if (pending[0] > credits.getOrDefault(me, 0) || pending[1] > sats.getOrDefault(me, 0)) return error(AMOUNT_TOO_HIGH, null);
            if (!PaymentBilling.charge(me, -(double) amounts.get("totalAmount"), "USD", "payout")) return error(TRANSACTION_FAILED, null);
            credits.merge(me, -pending[0], Integer::sum);
            sats.merge(me, -pending[1], Integer::sum);
        }
        pendingPayouts.remove(me);
        JsonObject body = req.json();
        String account = str(body, "bankAccountNumber");
        Map<String, Object> payout = new LinkedHashMap<>(amounts);
        payout.put("id", Store.newId());
        payout.put("source", str(body, "paypalEmail") != null ? "paypal" : "bank");
        payout.put("receiverId", me);
        payout.put("receiverName", str(user, "name") == null ? "" : str(user, "name"));
        payout.put("receiverUserName", str(user, "userName") == null ? "" : str(user, "userName"));
        payout.put("receiverPhoneNumber", str(user, "phoneNumber"));
        payout.put("transferIds", List.of());
        payout.put("creditsAmount", pending[0]);
        payout.put("payoutMethodLastDigits", account != null && account.length() >= 4 ? account.substring(account.length() - 4) : null);
        payout.put("receiverCurrency", currency(region(str(user, "phoneNumber"))));
        payout.put("status", COMPLETED);
        payout.put("created", System.currentTimeMillis());
        payout.put("operationId", payout.get("id"));
        payouts.computeIfAbsent(me, k -> new ArrayList<>()).add(0, payout);
        return ok(null);
    }

    static Object payoutDetails(FlomServer.Req req) {
        JsonObject user = Store.user(req);
        if (user == null) return error(INVALID_TOKEN, null);
        for (Map<String, Object> p : payouts.getOrDefault(str(user, "_id"), List.of()))
            if (p.get("id").equals(req.param("payoutId"))) return ok(Map.of("payout", p));
        return error(NOT_FOUND, null);
    }
}
