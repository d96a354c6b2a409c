/*
 * Keeps one app-wide, lazily created map from a key to the messages added under it, and declares
 * listener types for chat events and progress counts.
 */
package app.blocking;

import com.beldetix.flom.chat.models.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageCache {

    private static MessageCache instance;

    public static MessageCache getInstance() {
        if (instance == null) {
            instance = new MessageCache();
        }
        return instance;
    }

    /**
     * Stays null until the first addMessage, so removeMessage called before that returns without
     * doing anything.
     */
    private HashMap<String, List<Message>> messagesByKey;

    public void addMessage(Message message, String key) {
        if (messagesByKey == null) {
            messagesByKey = new HashMap<>();
        }
        List<Message> messages = messagesByKey.get(key);
        // An unseen key gets a new list that the put below stores; adding the same message twice
        // keeps both entries.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(message);
        messagesByKey.put(key, messages);
    }

    public void removeMessage(Message message, String key) {
        if (messagesByKey == null) {
            return;
        }
        List<Message> messages = messagesByKey.get(key);
        if (messages == null) {
            return;
        }
        // List.remove matches by equals and removes only the first match; the put stores the same
        // list back.
        messages.remove(message);
        messagesByKey.put(key, messages);
    }

    public interface CountListener {
        void onChange(int count);
    }

    /**
     * onStarted, onError and onCancelled all end in onDone, so shared cleanup belongs in onDone;
     * an override of one of them that skips super also skips onDone.
     */
    public abstract static class ChatEventAdapter implements CountListener {

        public void onStarted() {
            onDone();
        }

        public void onDone() {
        }

        public void onError() {
            onDone();
        }

        public void onCancelled() {
            onDone();
        }
    }

    public static class ListenerHolder {

        public ChatEventAdapter listener;
        public ChatFileHelper.ProgressListener callback;

        public void setListener(ChatEventAdapter listener) {
            this.listener = listener;
            // The progress callback reads the listener field at call time, so a later change to
            // listener takes effect without a new callback, and a null listener makes it do
            // nothing.
            callback = new ChatFileHelper.ProgressListener() {

                @Override
                public void onProgress(int progress) {
                    if (ListenerHolder.this.listener != null)
                        ListenerHolder.this.listener.onChange(progress);
                }
            };
        }
    }
}
