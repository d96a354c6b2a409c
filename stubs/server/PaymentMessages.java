// Replaces the app's backend (it can't be had here): the chat messages of the payments area. A
// request reaches the user asked to pay as a transfer message (type 15, attributes.transferInfo, read
// by the app's TransferViewHolder) in the two users' direct chat, sent through the chat area's
// ChatApi.send; the payer's reject then updates that message's status through the chat's socket. A
// paid bless reaches its receiver as a flomoji message (type 114, the flomoji's .webp link as its text,
// attributes.gifData, read by the app's ImageViewHolder).
package server;

import com.google.gson.JsonObject;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    /** A paid bless as a flomoji message from its sender to its receiver, with its title and both amounts. */
    static void bless(PaymentApi.Transfer t) {
        JsonObject sender = Store.users.get(t.senderId);
        JsonObject receiver = t.receiverId == null ? null : Store.users.get(t.receiverId);
        if (sender == null || receiver == null) return;
        int index = 0;
        while (index < PaymentApi.BLESS_PACKETS.length - 1 && !("bless-" + PaymentApi.BLESS_PACKETS[index][0].toLowerCase()).equals(t.sku)) index++;
        JsonObject gif = new JsonObject();
        gif.addProperty("superBless", 1);
        gif.addProperty("title", PaymentApi.BLESS_PACKETS[index][0]);
        gif.addProperty("blessMessage", t.message);
        gif.addProperty("width", 256);
        gif.addProperty("height", 256);
        gif.addProperty("amount", t.amount);
        gif.addProperty("paymentMethodType", t.paymentMethodType == null ? 1 : t.paymentMethodType);
        gif.addProperty("creditsAmount", (int) (Double.parseDouble(PaymentApi.BLESS_PACKETS[index][1]) * 100));
        gif.add("localAmountSender", price(t.amount, t.currency));
        gif.add("localAmountReceiver", price(t.receiverAmount, t.receiverCurrency));
        JsonObject attributes = new JsonObject();
        attributes.add("gifData", gif);
        JsonObject data = new JsonObject();
        data.addProperty("roomID", directChatId(sender, receiver));
        data.addProperty("type", 114);
        data.addProperty("message", System.getProperty("flom.server", "http://127.0.0.1:8080") + "/v1/uploads/emojis/" + flomoji(index));
        data.add("attributes", attributes);
        ChatApi.send(t.senderId, data);
    }

    private static JsonObject price(double value, String currency) {
        JsonObject price = new JsonObject();
        price.addProperty("currency", currency);
        price.addProperty("value", value);
        return price;
    }

    /** Packet index → the kept name of its flomoji, a square of one colour in a lossless WebP. */
    private static final Map<Integer, String> flomojis = new ConcurrentHashMap<>();

    private static String flomoji(int index) {
        return flomojis.computeIfAbsent(index, i -> {
            java.awt.Color color = java.awt.Color.getHSBColor(i / 6f, 0.7f, 0.95f);
            // VP8L: 14-bit width-1 and height-1, no alpha, version 0; no transform, colour cache or
            // meta codes; green, red, blue and alpha each a one-symbol code (8-bit symbol), distance
            // one too: every pixel takes no bits.
            long[] bits = {0, 0};
            int[] at = {0};
            java.util.function.BiConsumer<Integer, Integer> put = (value, n) -> {
                for (int k = 0; k < n; k++, at[0]++) if ((value >> k & 1) != 0) bits[at[0] / 64] |= 1L << (at[0] % 64);
            };
            put.accept(255, 14);
            put.accept(255, 14);
            put.accept(0, 4 + 3);
            for (int channel : new int[]{color.getGreen(), color.getRed(), color.getBlue(), 255}) {
                put.accept(0b101, 3);
                put.accept(channel, 8);
            }
            put.accept(0b001, 4);
            ByteArrayOutputStream vp8l = new ByteArrayOutputStream();
            vp8l.write(0x2f);
            for (int k = 0; k < (at[0] + 7) / 8; k++) vp8l.write((int) (bits[k / 8] >>> (8 * (k % 8))));
            if (vp8l.size() % 2 == 1) vp8l.write(0);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            file.writeBytes("RIFF".getBytes());
            le32(file, 12 + vp8l.size());
            file.writeBytes("WEBPVP8L".getBytes());
            le32(file, vp8l.size());
            file.writeBytes(vp8l.toByteArray());
            try {
                return FlomServer.store("file", "flomoji_" + i + ".webp", "image/webp", new ByteArrayInputStream(file.toByteArray())).nameOnServer;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void le32(ByteArrayOutputStream out, int value) {
        for (int k = 0; k < 4; k++) out.write(value >>> (8 * k));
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
