/*
 * Displays a group-call notice with a join button, and uses the themed text colour for the current
 * user's own messages. The button passes the decrypted message text to the adapter's action
 * listener through onTextCopied.
 */
package chat.viewholders;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.adapter.MessageAdapter;

import com.beldetix.flom.messenger.R;

public class GroupCallViewHolder extends MessageViewHolder {

    private final TextView messageText;
    private final Button joinCallButton;
    private final ColorStateList defaultTextColors;

    public GroupCallViewHolder(View itemView, MessageAdapter adapter) {
        super(itemView, adapter);

        messageText = itemView.findViewById(R.id.tv_message);
        joinCallButton = itemView.findViewById(R.id.btn_join_call);
        // The layout's original text colours are captured once, so a recycled holder can restore
        // them after it has shown one of the current user's messages.
        defaultTextColors = messageText.getTextColors();
    }

    @Override
    public void bindItem(int pos) {
        super.bindItem(pos);
        if (isMessageFromUser(message, adapter.currentUser)) {
            TypedValue out = new TypedValue();
            itemView.getContext().getTheme().resolveAttribute(R.attr.textColorMyMessage, out, true);
            messageText.setTextColor(ContextCompat.getColor(itemView.getContext(), out.resourceId));
        } else {
            messageText.setTextColor(defaultTextColors);
        }

        messageText.setText(R.string.group_call_initiated);

        joinCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String messageFull = message.getDecryptedMessage();
                adapter.actionListener.onTextCopied(messageFull);
            }
        });
    }
}
