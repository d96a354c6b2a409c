// Replaces the app's backend (it can't be had here): the stand-in for the billing services behind it
// (card and bank charges, Play purchases, PayPal/Braintree, the Lightning network). Nothing is charged:
// every charge answers unpaid, unless a test has called setPaid(true).
package server;

public final class PaymentBilling {

    private static volatile boolean paid;

    private PaymentBilling() {
    }

    /** For tests only: whether the stand-in answers the next charges as paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Charges money that enters from outside (a card, a bank account, a purchase); true when paid. */
    static boolean charge(String userId, double amount, String currency, String what) {
        System.out.println("flom server: billing stand-in: " + what + " " + amount + " " + currency
                + " for " + userId + (paid ? " paid" : " unpaid"));
        return paid;
    }
}
