package app.session;

import java.util.List;

/** The muted chats and blocked users of the current session: UserSession's own lists. */
public class ChatSettings {

    public final List<String> mutedIds;
    public final List<String> blockedIds;

    private ChatSettings(UserSession session) {
        mutedIds = session.mutedRoomIds;
        blockedIds = session.blockedUserIds;
    }

    public static ChatSettings getInstance() {
        return new ChatSettings(UserSession.getInstance());
    }
}
