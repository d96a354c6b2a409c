// Replaces the app's backend (it can't be had here): sign-up, sign-in, start-up settings, contacts and the home's lists.
package server;

final class AuthApi {

    private AuthApi() {
    }

    static void register() {
    }
}
