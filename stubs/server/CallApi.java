// Replaces the app's backend (it can't be had here): call signalling and the call log.
package server;

final class CallApi {

    private CallApi() {
    }

    static void register() {
    }
}
