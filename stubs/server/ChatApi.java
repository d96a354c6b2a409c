// Replaces the app's backend (it can't be had here): chat, groups, media, stickers, GIFs and chat settings.
package server;

final class ChatApi {

    private ChatApi() {
    }

    static void register() {
    }
}
