// Replaces the app's backend (it can't be had here): the chat messages of the payments area. A
// request reaches the user asked to pay as a transfer message (type 15, attributes.transferInfo, read
// by the app's TransferViewHolder) in the two users' direct chat, sent through the chat area's
// ChatApi.send; the payer's reject then updates that message's status through the chat's socket.
package server;

import com.google.gson.JsonObject;

final class PaymentMessages {

    private PaymentMessages() {
    }

    /** The request as a message from its requester to its payer, when the payer is a user. */
    static void request(PaymentApi.Request r, String groupRequestId) {
        JsonObject requester = Store.users.get(r.requesterId);
        JsonObject payer = PaymentApi.userByPhone(r.payerPhone);
        if (requester == null || payer == null) return;
        String currency = r.originalPrice != null && r.originalPrice.has("currency")
                ? r.originalPrice.get("currency").getAsString() : PaymentApi.currency(PaymentApi.region(r.requesterPhone));
        JsonObject info = new JsonObject();
        info.addProperty("transferId", r.id);
        info.addProperty("groupTransferId", groupRequestId);
        info.addProperty("transferType", r.type);
        info.addProperty("amount", r.amount);
        info.addProperty("productName", r.productName);
        info.add("sender", party(requester, r.amount, currency, currency));
        info.add("receiver", party(payer, r.amount, currency, PaymentApi.currency(PaymentApi.region(r.payerPhone))));
        info.addProperty("isGroup", groupRequestId != null);
        info.addProperty("isRequest", true);
        info.addProperty("message", r.message);
        info.addProperty("status", "pending");
        if (r.satsAmount != null) info.addProperty("satsAmount", r.satsAmount);
        JsonObject attributes = new JsonObject();
        attributes.add("transferInfo", info);
        JsonObject data = new JsonObject();
        data.addProperty("roomID", directChatId(requester, payer));
        data.addProperty("type", 15);
        data.addProperty("message", "");
        data.add("attributes", attributes);
        ChatApi.send(r.requesterId, data);
    }

    /** A TransferInfoUser: the user with the amount in its own currency. */
    private static JsonObject party(JsonObject user, double amount, String from, String to) {
        JsonObject party = new JsonObject();
        party.addProperty("_id", ChatApi.str(user, "_id"));
        party.addProperty("userName", ChatApi.str(user, "userName"));
        party.addProperty("phoneNumber", ChatApi.str(user, "phoneNumber"));
        JsonObject price = new JsonObject();
        price.addProperty("countryCode", PaymentApi.region(ChatApi.str(user, "phoneNumber")));
        price.addProperty("currency", to);
        price.addProperty("value", PaymentApi.convert(amount, from, to));
        party.add("localAmount", price);
        return party;
    }

    /** The direct chat's id as the app builds it (AppUtils.buildChatId): the earlier user first. */
    static String directChatId(JsonObject a, JsonObject b) {
        long createdA = a.has("created") ? a.get("created").getAsLong() : 0, createdB = b.has("created") ? b.get("created").getAsLong() : 0;
        String idA = ChatApi.str(a, "_id"), idB = ChatApi.str(b, "_id");
        boolean aFirst = createdA < createdB || createdA == createdB && idA.compareTo(idB) <= 0;
        return "1-" + (aFirst ? idA + "-" + idB : idB + "-" + idA);
    }
}
