/*
 * Drives EnterMessageInputView inside a Robolectric activity through an InputListener that only
 * records what the view hands on: each sent Message goes into sent, and each mention trigger
 * raises mentionTriggers. JUnit makes a new test object for every test, so sent starts empty and
 * mentionTriggers starts at zero. One test checks how the send button and the empty-message
 * options follow the text, and that only trimmed, encrypted text is sent. The other inserts a
 * mention, deletes it with a single character deletion, inserts it again, and checks the sent text
 * and its user-id placeholder attribute.
 */
package com.beldetix.flom.v3_features.chatinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;
import app.crypto.TextCipher;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.User;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.models.UsersInMessageAttModel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnterMessageInputViewTest {

    private EnterMessageInputView input;
    /**
     * Filled only by the listener's sendMessage, so its size is the number of messages the view
     * actually sent.
     */
    private final List<Message> sent = new ArrayList<>();
    private int mentionTriggers;

    @Before
    public void setUp() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Kept hidden and only handed back through getMentionLayout, so the view has a real layout
        // to work with during mention handling.
        RelativeLayout mentionLayout = new RelativeLayout(activity);
        mentionLayout.setVisibility(View.GONE);
        User me = new User();
        me.userID = "me";
        me.roomID = "room1";
        input = new EnterMessageInputView(activity, null);
        input.setListener(new EnterMessageInputView.InputListener() {
            public void onCancel() {}
            public void onEditConfirm() {}
            public void sendEditedMessage(Message message, String text) {}
            // Null reply and null room keep both tests to plain text and mention messages.
            public Message getReplyMessage() { return null; }
            public void clearReply() {}
            public BaseActivity getActivity() { return activity; }
            public User getCurrentUser() { return me; }
            public void sendMessage(Message message) { sent.add(message); }
            public void onOtherClick() {}
            public void onTransferClick() {}
            public void onCameraClick() {}
            public boolean isEmojiShown() { return false; }
            public void setEmojiShown(boolean shown) {}
            public RoomModel getRoom() { return null; }
            public RelativeLayout getMentionLayout() { return mentionLayout; }
            public void hideMentionList() {}
            public void onMentionTriggered() { mentionTriggers++; }
            public void onTextLengthChanged(int length) {}
        });
    }

    @Test
    public void sendButtonFollowsTextAndSendsTrimmedEncryptedText() {
        View emptyOptions = input.findViewById(R.id.llEmptyMessageOptions);
        // Whitespace-only text still counts as text for the button, which shows, but the click
        // below sends nothing because the trimmed text is empty.
        input.messageInput.setText("   ");
        assertEquals(View.VISIBLE, input.sendButton.getVisibility());
        assertEquals(View.GONE, emptyOptions.getVisibility());
        input.sendButton.performClick();
        assertTrue(sent.isEmpty());

        // Only truly empty text swaps the send button back for the empty-message options.
        input.messageInput.setText("");
        assertEquals(View.GONE, input.sendButton.getVisibility());
        assertEquals(View.VISIBLE, emptyOptions.getVisibility());

        input.messageInput.setText("  see you soon ");
        input.sendButton.performClick();
        assertEquals(1, sent.size());
        Message message = sent.get(0);
        assertEquals(1, message.type);
        assertEquals("room1", message.roomID);
        // The payload is stored encrypted, so decrypting it gives back the input without its
        // leading and trailing spaces.
        assertEquals("see you soon", TextCipher.getInstance().decrypt(message.message));
        assertNull(message.attributes);
    }

    @Test
    public void mentionIsInsertedSentAsPlaceholderAndRemovedWholeByOneBackspace() {
        UserModel ann = new UserModel();
        ann._id = "u42";
        ann.name = "Ann";
        ann.phoneNumber = "+15550100";

        // Typing '@' is what fires onMentionTriggered; this single append fires it once.
        input.messageInput.append("hi @");
        assertEquals(1, mentionTriggers);
        input.insertMention(ann, null);
        // insertMention adds the name and a trailing space, so the cursor lands at the end: "hi
        // @Ann " has 8 characters.
        assertEquals("hi @Ann ", input.messageInput.getText().toString());
        assertEquals(8, input.messageInput.getSelectionStart());

        // This removes only the trailing space at index 7 of "hi @Ann ". The whole "@Ann " and its
        // span go with it, leaving "hi ".
        input.messageInput.getText().delete(7, 8);
        assertEquals("hi ", input.messageInput.getText().toString());
        assertTrue(input.mentionSpans.isEmpty());

        input.messageInput.append("@");
        input.insertMention(ann, null);
        input.messageInput.append("ok");
        input.sendButton.performClick();

        Message message = sent.get(0);
        assertEquals("hi @Ann ok", TextCipher.getInstance().decrypt(message.message));
        UsersInMessageAttModel mention = message.attributes.usersInMessageParent.usersInMessage.get(0);
        assertEquals("u42", mention._id);
        assertEquals("u42", mention.stringToReplace);
        // The attribute copy of the text swaps the visible "@Ann" for "@" plus the user id, giving
        // "hi @u42 ok".
        assertEquals("hi @u42 ok", TextCipher.getInstance().decrypt(message.attributes.usersInMessageParent.stringToReplace));
        // Sending also clears the mention spans, so the next message starts without stale
        // mentions.
        assertTrue(input.mentionSpans.isEmpty());
    }
}
