// Replaces the app's backend (it can't be had here): the discover feed, products, reviews and tribes.
package server;

final class DiscoverApi {

    private DiscoverApi() {
    }

    static void register() {
    }
}
