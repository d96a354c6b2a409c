// Replaces the app's backend (it can't be had here): profiles, memberships, earn money, dashboard, notifications, support, settings and QR codes.
package server;

final class AccountApi {

    private AccountApi() {
    }

    static void register() {
    }
}
