/*
 * Renders a call-log entry in a chat as a sentence, a time and an icon, all taken from the
 * message's callLogData. The sentence depends on the call status and on whether the current
 * session user started the call; where needed it names the chat partner from ChatActivity's
 * userModel. The icon comes from theme attributes for outgoing calls and answered incoming calls,
 * and from fixed drawables for missed incoming ones. A message without call log data falls back to
 * a generic label with no time or icon.
 */
package chat.viewholders;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.chat.adapter.MessageAdapter;
import app.recents.DurationFormatter;
import app.session.UserSession;
import app.util.AppUtils;

import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.CallLogDataAtt;
import com.beldetix.flom.messenger.R;

public class CallLogViewHolder extends MessageViewHolder {

    private final TextView messageText;
    private final TextView infoText;
    private final CardView cardView;
    private final RelativeLayout callBackgroundLayout;
    private final ImageView callTypeImage;

    public CallLogViewHolder(View itemView, MessageAdapter adapter) {
        super(itemView, adapter);

        messageText = itemView.findViewById(R.id.message);
        infoText = itemView.findViewById(R.id.info);
        cardView = itemView.findViewById(R.id.my_call_card_view);
        callBackgroundLayout = itemView.findViewById(R.id.rl_call_background);
        callTypeImage = itemView.findViewById(R.id.call_type_image_view);
    }

    @Override
    public void bindItem(int pos) {
        super.bindItem(pos);
        String string;
        boolean isMissedCall = false;

        if (message.attributes != null && message.attributes.callLogData != null) {
            Context context = adapter.context;
            String name;
            // The partner's name comes from the hosting ChatActivity when it has a userModel; any
            // other context yields the generic user string. The name is used only for statuses 8,
            // 4 and 2 when the current user started the call.
            if (context instanceof ChatActivity && ((ChatActivity) context).userModel != null)
                name = ((ChatActivity) context).userModel.name;
            else name = context.getString(R.string.user);

            // Used as the text for any status not matched below.
            String declinedString = adapter.context.getString(R.string.call_canceled);

            // call status: 1 = ended, 6 = missed, 3 = canceled, 8 = not available, 4 = declined, 2 = busy
            CallLogDataAtt att = message.attributes.callLogData;
            // An ended call shows the call_duration label followed by the formatted duration.
            if (att.callStatus == 1) {
                string = String.format(
                        "%s: %s",
                        adapter.context.getString(R.string.call_duration),
                        DurationFormatter.formatDuration(message.attributes.callLogData.callDuration)
                );

            } else if (att.callStatus == 6) {
                string = adapter.context.getString(R.string.missed_call);
                isMissedCall = true;
            } else if (att.callStatus == 3) {
                String firstWord;
                // For a canceled call, the caller sees "You" plus canceled_a_call, while the other
                // side sees a missed call and later gets the missed-call icon.
                if (att.initiatorId.equals(UserSession.getInstance().getCurrentUser()._id)) {
                    firstWord = adapter.context.getString(R.string.you);
                    string = firstWord + " " + adapter.context.getString(R.string.canceled_a_call);
                } else {
                    string = adapter.context.getString(R.string.missed_call);
                    isMissedCall = true;
                }
            }  else if (att.callStatus == 8) {
                String firstWord;
                // For an unavailable callee, the caller sees the partner's name plus
                // is_not_available; the other side sees a missed call.
                if (att.initiatorId.equals(UserSession.getInstance().getCurrentUser()._id)) {
                    firstWord = name;
                    string = firstWord + " " + adapter.context.getString(R.string.is_not_available);
                } else {
                    string = adapter.context.getString(R.string.missed_call);
                    isMissedCall = true;
                }
            }  else if (att.callStatus == 4) {
                String firstWord;
                // From the caller's side, declined and busy calls read as "<name> declined a call"
                // or "<name> was busy"; from the receiver's side they read as "You declined a
                // call" or "You were busy". For example, status 4 with someone else as initiator
                // gives the "You" form.
                if (att.initiatorId.equals(UserSession.getInstance().getCurrentUser()._id)) {
                    firstWord = name;
                    string = firstWord + " " + adapter.context.getString(R.string.declined_a_call);
                } else {
                    firstWord = adapter.context.getString(R.string.you);
                    string = firstWord + " " + adapter.context.getString(R.string.declined_a_call);
                }
            } else if (att.callStatus == 2) {
                String firstWord;
                if (att.initiatorId.equals(UserSession.getInstance().getCurrentUser()._id)) {
                    firstWord = name;
                    string = firstWord + " " + adapter.context.getString(R.string.was_busy);
                } else {
                    firstWord = adapter.context.getString(R.string.you);
                    string = firstWord + " " + adapter.context.getString(R.string.were_busy);
                }
            } else {
                string = declinedString;
            }

            messageText.setText(string);
            // The call time is shown in 12-hour form from the "h:mm a" pattern, e.g. 2:05 PM.
            infoText.setText(AppUtils.formatDate("h:mm a", message.attributes.callLogData.callTimestamp));

            int image;

            // call type 2 = video call
            if (message.attributes.callLogData.initiatorId.equals(UserSession.getInstance().getCurrentUser()._id)) {
                if(message.attributes.callLogData.callType == 2) {
                    TypedValue out = new TypedValue();
                    // Theme attributes are resolved to drawable resource IDs so the icons follow
                    // the active theme.
                    adapter.context.getTheme().resolveAttribute(R.attr.outgoingVideoCallDrawable, out, true);
                    image = out.resourceId;
                }else {
                    TypedValue out = new TypedValue();
                    adapter.context.getTheme().resolveAttribute(R.attr.outgoingCallDrawable, out, true);
                    image = out.resourceId;
                }
            } else {
                // Missed incoming calls use fixed drawables rather than themed ones, split by
                // video or voice call type.
                if (isMissedCall) {
                   if(message.attributes.callLogData.callType == 2)
                       image = R.drawable.ic_missed_video_call;
                   else image = R.drawable.ic_missed_call;
                } else {
                    if(message.attributes.callLogData.callType == 2) {
                        TypedValue out = new TypedValue();
                        adapter.context.getTheme().resolveAttribute(R.attr.incomingVideoCallDrawable, out, true);
                        image = out.resourceId;
                    } else {
                        TypedValue out = new TypedValue();
                        adapter.context.getTheme().resolveAttribute(R.attr.incomingCallDrawable, out, true);
                        image = out.resourceId;
                    }
                }
            }

            callTypeImage.setImageResource(image);
        } else {
            // Without call log data, only the text is set; the time and icon are cleared.
            messageText.setText(adapter.context.getString(R.string.call));
            infoText.setText("");
            callTypeImage.setImageDrawable(null);
        }
    }
}
