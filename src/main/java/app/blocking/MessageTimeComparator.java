/*
 * Orders messages by ascending created value and returns 0 for equal values, so a stable sort
 * keeps their existing relative order.
 */
package app.blocking;

import com.beldetix.flom.chat.models.Message;

import java.util.Comparator;

public class MessageTimeComparator implements Comparator<Message> {

    @Override
    public int compare(Message message1, Message message2) {

        if (message1.created > message2.created) {
            return 1;
        } else if (message1.created < message2.created) {
            return -1;
        } else {
            return 0;
        }
    }
}
