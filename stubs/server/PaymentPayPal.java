// Replaces the app's backend (it can't be had here): the plain stand-in for PayPal's checkout page,
// which the pretransfer's paypalLink names and the app's PaypalWebviewFragment shows. Its button
// charges the transfer through the billing stand-in (unpaid unless a test has set it paid) and
// leads to the address the fragment reads: paypal/complete when paid, paypal/cancel otherwise.
package server;

import static server.FlomServer.route;
import static server.PaymentApi.amountText;

import java.util.List;

final class PaymentPayPal {

    private PaymentPayPal() {
    }

    static void register() {
        route("GET", "paypal/checkout/{transferId}", PaymentPayPal::page);
        route("POST", "paypal/checkout/{transferId}", PaymentPayPal::pay);
        route("GET", "paypal/complete", req -> html("PayPal", "<p>Paid.</p>"));
        route("GET", "paypal/cancel", req -> html("PayPal", "<p>Not paid.</p>"));
    }

    /** The page's address for a transfer (or a group's transfers), on the server the app called. */
    static String link(FlomServer.Req req, String transferId) {
        return ChatMedia.base(req) + "paypal/checkout/" + transferId;
    }

    private static List<PaymentApi.Transfer> transfers(String id) {
        if (PaymentApi.groups.containsKey(id)) return PaymentApi.groups.get(id);
        PaymentApi.Transfer t = PaymentApi.transfers.get(id);
        return t == null ? null : List.of(t);
    }

    private static double total(List<PaymentApi.Transfer> list) {
        double total = 0;
        for (PaymentApi.Transfer t : list) total += t.amount + t.fee;
        return Math.round(total * 100) / 100.0;
    }

    private static Object page(FlomServer.Req req) {
        String id = req.param("transferId");
        List<PaymentApi.Transfer> list = transfers(id);
        if (list == null) return html("PayPal", "<p>No such payment.</p>");
        return html("PayPal", "<p>" + list.get(0).productName + ": " + amountText(total(list), list.get(0).currency) + "</p>"
                + "<form method=\"post\" action=\"/paypal/checkout/" + id + "\"><button type=\"submit\">Pay with PayPal</button></form>"
                + "<p><a href=\"/paypal/cancel?transferId=" + id + "\">Cancel and return</a></p>");
    }

    /** The payer's approval: the charge goes to billing; the answer leads back to the app's address. */
    private static Object pay(FlomServer.Req req) {
        String id = req.param("transferId");
        List<PaymentApi.Transfer> list = transfers(id);
        if (list == null) return html("PayPal", "<p>No such payment.</p>");
        boolean paid = list.get(0).status == PaymentApi.COMPLETED
                || PaymentBilling.charge(list.get(0).senderId, total(list), list.get(0).currency, "PayPal checkout");
        for (PaymentApi.Transfer t : list) {
            if (t.status == PaymentApi.COMPLETED) continue;
            t.paymentMethodType = 2;
            t.date = System.currentTimeMillis();
            if (paid) PaymentApi.complete(t);
            else t.status = PaymentApi.FAILED;
        }
        String back = "/paypal/" + (paid ? "complete" : "cancel") + "?transferId=" + id;
        return html("PayPal", "<meta http-equiv=\"refresh\" content=\"0; url=" + back + "\"><p><a href=\"" + back + "\">Return to the app</a></p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
