/*
 * Callback contract for chat socket events: connection and disconnection, online status, unread
 * count, typing, received or loaded messages and user updates, plus a varargs dispatch hook.
 */
package app.socket;

import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.SendTyping;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.chat.socket.socket_models.OnlineStatus;

import java.util.List;

public interface ChatListener {
    void dispatch(Object...args);
    void onStatusChanged(OnlineStatus status);
    void onUnreadCountChanged(int count);
    void onTyping(SendTyping status);

    void onMessageReceived(Message message);
    void onMessagesLoaded(List<Message> messages);

    void onUserUpdated(User user);

    void onDisconnect();

    void onConnect();
}
