// Replaces the app's backend (it can't be had here): payments, balances, transfers, credits and the satoshi balance.
package server;

final class PaymentApi {

    private PaymentApi() {
    }

    static void register() {
    }
}
