/*
 * A chat message composer view that inflates its layout, wires its buttons to an InputListener
 * host and turns typed text into Message objects. Each edit passes through the TextWatcher, which
 * shows either the send button or the empty-input options, detects a typed '@' to start a mention,
 * filters the open mention picker and removes a whole mention when the user backspaces onto its
 * end. Mentions are kept in mentionSpans as SelectedItem entries, each tied to the
 * ForegroundColorSpan that colours its name. insertMention adds these entries, setEditingMessage
 * rebuilds them from a stored message, and attachMentions turns them into user-id placeholders
 * inside an encrypted template before sending. Sending either updates editingMessage or builds a
 * new message, with separate routes for GIF URLs and link previews. setListener must run before
 * any typing or focus event, because most handlers dereference the listener without a null check.
 */
package com.beldetix.flom.v3_features.chatinput;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.models.UsersInMessageAttModel;
import com.beldetix.flom.networking.models.UsersInMessageAttParentModel;
import com.beldetix.flom.views.CustomEmojiEditText;
import com.vanniktech.emoji.EmojiEditText;

import app.chat.messaging.AddUserToMessageView;
import app.chat.messaging.LinkPreviewTask;
import app.crypto.TextCipher;
import app.util.AnimationUtils;
import app.util.AppUtils;
import chat.viewholders.TextViewHolder;
import text.script.ScriptRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnterMessageInputView extends FrameLayout {

    /**
     * Callbacks the host supplies. The view asks it for the current user, the room, the reply
     * target, the activity and the mention layout, and forwards button clicks and finished
     * messages to it.
     */
    public interface InputListener {
        void onCancel(); // Delegate cancel action to the listener
        void onEditConfirm();
        void sendEditedMessage(Message message, String text);
        Message getReplyMessage();
        void clearReply();
        BaseActivity getActivity();
        User getCurrentUser();
        void sendMessage(Message message);
        void onOtherClick();
        void onTransferClick();
        void onCameraClick();
        boolean isEmojiShown();
        void setEmojiShown(boolean shown);
        RoomModel getRoom();
        RelativeLayout getMentionLayout();
        void hideMentionList();
        void onMentionTriggered();
        void onTextLengthChanged(int length);
    }

    // Views
    SearchEmojiView searchEmojiView;
    private TextSuggestionView textSuggestionView;
    private LinearLayout emptyMessageOptions; // Shown while the input is empty
    public EmojiEditText messageInput;
    public TextView sendButton;
    public ProgressBar loadingProgress;
    private ImageButton emojiIcon;
    private ImageButton otherIcon;
    private ImageButton transferIconButton;
    private ImageButton cameraIconButton;
    private RelativeLayout editLayout;

    private InputListener listener;
    private Message editingMessage;
    /**
     * Mentions currently in the text, in insertion order. Each item's style is the span marking
     * its display name, so positions are read from the editable when needed rather than stored.
     * The list is cleared on reset, when an edit starts and after attachMentions.
     */
    public List<ChatActivity.SelectedItem> mentionSpans = new ArrayList<>();
    /**
     * Text typed after the '@', as last extracted by handleMentionText. When it is non-empty,
     * insertMention deletes it from the input before inserting the name.
     */
    public String mentionQuery = null;
    public int mentionStart; // Position in the text where '@' was typed
    /**
     * Re-entry guard for insertMention, which edits the text and so fires the TextWatcher while it
     * runs.
     */
    private boolean settingMention = false;
    private boolean editMode = false; // Selects which listener callback the back icon triggers
    /**
     * Set by showSendOnly. While set, the send button stays visible even for empty text.
     */
    private boolean sendOnlyMode = false;
    private int previousLength; // Track previous text length for delete logic
    /**
     * True when the latest change made the text shorter. handleMentionText computes it from
     * previousLength.
     */
    private boolean textDeleted;



    public EnterMessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls in bindViews find them directly.
        LayoutInflater.from(context).inflate(R.layout.include_chat_enter_message_view, this, true);
        bindViews();
    }

    private void bindViews() {
        searchEmojiView = findViewById(R.id.search_emoji_view);
        textSuggestionView = findViewById(R.id.text_suggestion_view);
        messageInput = findViewById(R.id.etMessage);
        loadingProgress = findViewById(R.id.loadingAboveSendButton);
        sendButton = findViewById(R.id.send_button);
        emojiIcon = findViewById(R.id.emoji_icon);
        editLayout = findViewById(R.id.layout_for_edit);
        otherIcon = findViewById(R.id.other_icon);
        cameraIconButton = findViewById(R.id.camera_icon);
        transferIconButton = findViewById(R.id.transfer_icon);
        emptyMessageOptions = findViewById(R.id.llEmptyMessageOptions);

        messageInput.addTextChangedListener(textWatcher);
        findViewById(R.id.back_icon).setOnClickListener(this::onBackClick);
        messageInput.setOnFocusChangeListener(this::onFocusChanged);
        sendButton.setOnClickListener(this::onSendClick);
        emojiIcon.setOnClickListener(this::onEmojiClick);
        findViewById(R.id.close_edit).setOnClickListener(this::onCloseEditClick);
        otherIcon.setOnClickListener(this::onOtherClick);
        transferIconButton.setOnClickListener(this::onTransferClick);
        cameraIconButton.setOnClickListener(this::onCameraClick);
    }

    private void onBackClick(View view) {
        if (editMode) {
            if (listener != null) {
                listener.onEditConfirm();
            }
        } else {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * Gaining focus closes the emoji panel and switches the icon back. Whenever the emoji search
     * bar is visible, on gaining or losing focus, its views are hidden 100 ms later on the main
     * thread.
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus && listener.isEmojiShown()) {
            listener.setEmojiShown(false);
            updateEmojiIcon(false);
        }
        if(searchEmojiView.getVisibility() == View.VISIBLE){
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new ResetSearchRunnable(this), 100);

            updateEmojiIcon(false);
        }
    }
    //region Listener methods
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            rememberLength(s); // Track text length before changes
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The host is told the new length before any visibility work is done.
            listener.onTextLengthChanged(s.length());

            textSuggestionView.updateSuggestions(messageInput);



            // In send-only mode the send button stays visible and the empty-input options are left
            // as they are.
            if(sendOnlyMode){
                sendButton.setVisibility(View.VISIBLE);
            }  else if (s.length() > 0) {
                // Text is not empty
                sendButton.setVisibility(View.VISIBLE);   // Show the send button
                emptyMessageOptions.setVisibility(View.GONE); // Hide the container for empty messages


                try {
                    // Check if the last typed character is '@'
                    int selectionStart = messageInput.getSelectionStart();
                    // The caret sits after the change, so the character before it is the one just
                    // typed. Example: typing '@' after 'hi ' puts the caret at 4, and charAt(3) is
                    // '@'. Deleting back to just after an existing '@' also triggers the mention.
                    // A caret at 0 makes charAt(-1) throw, and the catch swallows it.
                    char lastChar = messageInput.getText().charAt(selectionStart - 1);

                    if (lastChar == '@') {
                        listener.onMentionTriggered();  // Notify the listener
                    }
                } catch (Exception e) {
                    e.printStackTrace(); // Handle index exceptions or invalid states
                }

            } else {
                // Text is empty
                emptyMessageOptions.setVisibility(View.VISIBLE); // Show the container for empty messages
                sendButton.setVisibility(View.GONE);             // Hide the send button
            }


            // Runs after every change, including in send-only mode and when the text is empty.
            handleMentionText(s);
        }
    };
    //endregion

    private void onSendClick(View view) {
        sendMessage();
    }

    private void onEmojiClick(View view) {
        updateEmojiIcon(!listener.isEmojiShown());
        listener.setEmojiShown(!listener.isEmojiShown());
    }

    private void onCloseEditClick(View view) {
        resetInput();
    }

    private void onOtherClick(View v) {
        listener.onOtherClick();
    }
    private void onTransferClick(View v) {
        listener.onTransferClick();
    }
    private void onCameraClick(View v) {
        listener.onCameraClick();
    }

    /**
     * Handles mentions in three steps on each change. It refreshes the picker filter, hides the
     * picker once the '@' at mentionStart is gone, and on a deletion with the caret at a mention's
     * end removes the whole mention together with the character before it. For names added by
     * insertMention, that character is the '@'.
     */
    private void handleMentionText(Editable s) {
        // Detect if text was deleted
        textDeleted = previousLength > s.length();

        // Handle mention query updates if the mention layout is visible
        if (listener.getMentionLayout().getVisibility() == VISIBLE &&
                listener.getMentionLayout().getTag() != null &&
                listener.getMentionLayout().getTag() instanceof AddUserToMessageView) {

            try {
                if (mentionStart != -1) {
                    // The query is the text between the '@' and the caret. Example: in 'Hello @an'
                    // mentionStart is 6 and the caret is 9, so the query is 'an'. If the caret
                    // lies before mentionStart + 1, substring throws and the catch leaves the
                    // filter unchanged.
                    String mQuery = messageInput.getText().toString().substring(mentionStart + 1, messageInput.getSelectionStart());
                    ((AddUserToMessageView) listener.getMentionLayout().getTag()).filterUsers(mQuery);
                    mentionQuery = mQuery;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hide mention list if '@' is removed
        if (listener.getMentionLayout().getVisibility() == VISIBLE && mentionStart != -1) {
            // Closes the picker when the text has become shorter than mentionStart, or when the
            // character there is no longer '@'.
            if (messageInput.getText().toString().length() <= mentionStart || messageInput.getText().toString().charAt(mentionStart) != '@') {
                listener.hideMentionList();
            }
        }

        // Handle deletion of text backward only
        if (mentionSpans != null && mentionSpans.size() != 0 && textDeleted) {
            int start = messageInput.getSelectionStart();
            int end = messageInput.getSelectionEnd();

            for (ChatActivity.SelectedItem item : mentionSpans) {
                int spanStart = messageInput.getEditableText().getSpanStart(item.style);
                int spanEnd = messageInput.getEditableText().getSpanEnd(item.style);
                // Only a collapsed caret counts. With a range selected, every span is skipped.
                if (start != end) {
                    continue;
                }

                // After a deletion, a caret exactly at a span's end means the user backspaced into
                // the mention. Example: in '@Ann ' the span is 1..4. Deleting the trailing space
                // leaves the caret at 4, so 0..4 ('@Ann') is removed and the caret moves to 0.
                if (start == spanEnd) {
                    Editable editable = messageInput.getText();
                    try {
                        // replace changes the editable and returns it. setText then reloads it,
                        // which runs this TextWatcher again.
                        messageInput.setText(editable.replace(spanStart  - 1, spanEnd , ""));
                        messageInput.getEditableText().removeSpan(item);
                        mentionSpans.remove(item);

                        messageInput.setSelection(spanStart - 1 );
                    } catch (Exception e) {
                    }
                    // The list was just modified, so continuing the for-each loop over it would
                    // throw ConcurrentModificationException. Only one mention is removed per
                    // change.
                    break;
                }


            }
        }
    }

    /**
     * Called from beforeTextChanged, so handleMentionText can compare the old length with the new
     * one.
     */
    private void rememberLength(CharSequence s) {
        previousLength = s.length();
    }

    /**
     * Selection callback installed on CustomEmojiEditText that keeps the caret out of mention
     * names. A range that overlaps a mention collapses to just before it. A caret in the first
     * half of a name jumps before the name. A caret in the second half or at its end jumps past
     * the space that follows.
     */
    private void adjustSelectionForSpans(EditText editText, int selStart, int selEnd) {
        if (this.mentionSpans == null || this.mentionSpans.size() == 0) {
            return;
        }

        for (ChatActivity.SelectedItem item : this.mentionSpans) {
            int spanStart = messageInput.getEditableText().getSpanStart(item.style);
            int spanEnd = messageInput.getEditableText().getSpanEnd(item.style);
            int mentionSize = spanEnd - spanStart;


            if (selStart != selEnd) {
                // A range that only touches a span's edge still counts as overlapping.
                if (selStart > spanEnd || selEnd < spanStart) {
                    continue;
                }

                try {
                    // For a span starting at 0, spanStart - 1 is -1, so setSelection throws and
                    // the catch falls back to 0.
                    messageInput.setSelection(spanStart - 1);
                } catch (Exception e) {
                    messageInput.setSelection(0);
                }
                break;


            } else {
                // Example: span 1..5 has size 4, so the split point is 5 - 2 = 3. Carets 1 and 2
                // move to 0, and carets 3 to 5 move to 6.
                if (selStart >= spanStart && selStart < spanEnd - (mentionSize / 2)) {
                    try {
                        messageInput.setSelection(spanStart - 1);
                    } catch (Exception e) {
                        messageInput.setSelection(0);
                    }
                    break;
                }

                if (selStart >= spanStart && selStart <= spanEnd) {
                    // When the mention ends the text, a space is appended so that spanEnd + 1 is a
                    // valid caret position.
                    if (messageInput.getText().length() <= spanEnd) {
                        messageInput.append(" ");
                    }
                    try {
                        messageInput.setSelection(spanEnd + 1);
                    } catch (Exception e) {
                        messageInput.setSelection(0);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The trimmed text decides whether anything is sent, so whitespace-only input is dropped. With
     * an edit in progress, the message body is re-encrypted in place, its old mention data is
     * cleared and rebuilt from mentionSpans, and the message goes to sendEditedMessage. Otherwise
     * a new message is built.
     */
    private void sendMessage() {
        String text = messageInput.getText().toString();
        String textReplaced = text.trim();

        if (textReplaced.isEmpty()) {
            return;
        }

        if (editingMessage != null) {
            editingMessage.message = TextCipher.getInstance().encrypt(textReplaced);
            editingMessage.resetDecryptedMessage();

            if (editingMessage.attributes != null && editingMessage.attributes.usersInMessageParent != null) {
                editingMessage.attributes.usersInMessageParent = null;
            }

            if (mentionSpans != null && mentionSpans.size() > 0) {
                attachMentions(editingMessage, text);
            }
            listener.sendEditedMessage(editingMessage, text);
            // resetInput clears editingMessage and the mentions, so the next send creates a new
            // message.
            resetInput();
        } else {
            sendNewMessage(textReplaced);
        }
    }

    /**
     * Chooses one of three routes. A URL ending in .gif is sent at once. Any other URL first runs
     * LinkPreviewTask on the thread pool, and the message is sent from its callback. Plain text
     * has its mentions attached. Each route drops the room's saved draft preference before
     * finishSend; the plain-text route clears the input only when the network type is not 3.
     */
    private void sendNewMessage(String text) {
        String url = AppUtils.extractUrl(text);
        boolean isURL = url != null;

        Message message = new Message();
        message.fillMessageForSend(listener.getCurrentUser(), TextCipher.getInstance().encrypt(text), 1, null, null);

        // The reply target is copied into the message and then cleared on the host right away,
        // even on the link route where sending waits for the preview.
        if (listener.getReplyMessage() != null) {
            message.createReplyMessage(listener.getReplyMessage());
            listener.clearReply();
        }

        if (isURL) {
            // Messages that contain a URL drop any mentions without attaching them.
            mentionSpans.clear();
            if (url.toLowerCase().endsWith(".gif")) {
                // Type 114 is set only when the text is nothing but the GIF URL. A GIF link with
                // other words around it keeps the default type.
                if (url.length() == text.length()) {
                    message.type = 114;
                }
                messageInput.setText("");
                FlomApplication.getPreferences().remove(listener.getCurrentUser().roomID + "_LAST_MESSAGE");
                finishSend(message);
            } else {
                // INVISIBLE keeps the button's space while the spinner shows. The preview callback
                // restores both views and only then clears the input.
                sendButton.setVisibility(View.INVISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                new LinkPreviewTask(url, data -> {
                    sendButton.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                    messageInput.setText("");
                    FlomApplication.getPreferences().remove(listener.getCurrentUser().roomID + "_LAST_MESSAGE");
                    message.createLinkMessage(data);
                    finishSend(message);
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            if (mentionSpans != null && mentionSpans.size() > 0) {
                attachMentions(message, text);
            }
            if (AppUtils.getNetworkType() != 3) {
                messageInput.setText("");
            }
            FlomApplication.getPreferences().remove(listener.getCurrentUser().roomID + "_LAST_MESSAGE");
            finishSend(message);
        }
    }

    /**
     * An open emoji search bar is closed and emptied before the message is passed to the host.
     */
    private void finishSend(Message message) {
        if(searchEmojiView.getVisibility() == View.VISIBLE){
            searchEmojiView.closeSearch();
            searchEmojiView.searchInput.setText("");
        }
        listener.sendMessage(message);
    }

    /**
     * Installs adjustSelectionForSpans once, and only when the input is a CustomEmojiEditText. Any
     * other input gets no caret adjustment.
     */
    private void attachSelectionListener() {
        if(messageInput instanceof CustomEmojiEditText){
            if (((CustomEmojiEditText) messageInput).getOnSelectionChanged() == null) {
                ((CustomEmojiEditText) messageInput).setOnSelectionChanged(this::adjustSelectionForSpans);
            }
        }
    }



    /**
     * Runs when the edit bar's close button is pressed and after an edited message is sent.
     */
    private void resetInput() {
        editingMessage = null;
        mentionSpans.clear();
        messageInput.setText("");
        // Mention spans are dropped along with the text.
        if (editLayout.getVisibility() != GONE) {
            // The edit bar slides closed only if it is showing, so repeated resets do not animate
            // again.
            AnimationUtils.slideToggle(false, editLayout, listener.getActivity());
        }
    }

    /**
     * Enters edit mode by opening the edit bar and loading the message into the input. Without
     * mention data or room users, the decrypted body is shown as it is. Otherwise the stored
     * template is decrypted, each user-id placeholder is replaced by a contact display name or the
     * stored name, and each name is coloured and recorded in mentionSpans so a later send can
     * rebuild the placeholders.
     */
    public void setEditingMessage(Message message) {
        this.editingMessage = message;
        mentionSpans.clear();
        if (editLayout.getVisibility() == GONE) {
            AnimationUtils.slideToggle(true, editLayout, listener.getActivity());
        }

        // Handle mentions and replace placeholders with usernames
        if (editingMessage.attributes == null || editingMessage.attributes.usersInMessageParent == null
                || listener.getRoom() == null || listener.getRoom().userModels == null) {
            // Display the decrypted message if mentions are not present
            messageInput.setText(editingMessage.getDecryptedMessage());
        } else {
            if (editingMessage.attributes.usersInMessageParent.usersInMessage == null
                    || editingMessage.attributes.usersInMessageParent.usersInMessage.size() <= 0) {
                // Display the decrypted message if mentions are not present
                messageInput.setText(editingMessage.getDecryptedMessage());
            } else {
                // Decrypt and replace the mention placeholders with usernames
                String usedMessage = editingMessage.attributes.usersInMessageParent.getDecryptedString();
                List<TextViewHolder.MentionInfo> mentionInfoList = new ArrayList<>();

                // Collect all MentionInfo
                for (UsersInMessageAttModel user : editingMessage.attributes.usersInMessageParent.usersInMessage) {
                    ContactModel contactModel = com.beldetix.flom.contacts.ContactsManager.getInstance().getContactByNumber(user.number);
                    TextViewHolder.MentionInfo mentionInfo = new TextViewHolder.MentionInfo();
                    mentionInfo.model = user;
                    mentionInfo.contact = contactModel;
                    // This first start only serves as a sort key. It is found again after earlier
                    // replacements have shifted the text.
                    mentionInfo.start = usedMessage.indexOf(user.stringToReplace);

                    if (contactModel != null) {
                        mentionInfo.displayName = contactModel.displayName;
                    } else {
                        mentionInfo.displayName = user.name;
                    }

                    mentionInfoList.add(mentionInfo);
                }

                // Sort by start position to maintain correct order
                Collections.sort(mentionInfoList, Comparator.comparingInt(mentionInfo -> getSortKey(mentionInfo)));

                for (TextViewHolder.MentionInfo mentionInfo : mentionInfoList) {
                    // Searching again after earlier placeholders became names keeps the offsets
                    // right. Example: in 'hi U1 and U2' with names Ann and Bob, U1 at 3 becomes
                    // Ann, and U2 is then found at 11. String.replace swaps every occurrence of a
                    // placeholder.
                    mentionInfo.start = usedMessage.indexOf(mentionInfo.model.stringToReplace);
                    usedMessage = usedMessage.replace(mentionInfo.model.stringToReplace, mentionInfo.displayName);
                    // Populate SelectedItem
                    ChatActivity.SelectedItem selectedItem = new ChatActivity.SelectedItem();
                    // Uses the room's UserModel with the same id when there is one. Otherwise it
                    // builds one from the stored name, id and number, so attachMentions still has
                    // these values.
                    for (UserModel userModel : listener.getRoom().userModels) {
                        if (userModel._id.equals(mentionInfo.model._id)) {
                            selectedItem.user = userModel;
                            selectedItem.contact = mentionInfo.contact;
                            selectedItem.payload = mentionInfo;
                            break;
                        }
                    }
                    if (selectedItem.user == null) {
                        selectedItem.user = new UserModel();
                        selectedItem.user.name = mentionInfo.model.name;
                        selectedItem.user._id = mentionInfo.model._id;
                        selectedItem.user.phoneNumber = mentionInfo.model.number;
                        selectedItem.contact = mentionInfo.contact;
                        selectedItem.payload = mentionInfo;
                    }

                    mentionSpans.add(selectedItem);

                }

                Spannable spannable = new SpannableString(usedMessage);

                for (ChatActivity.SelectedItem mentionSpan : mentionSpans) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                            ContextCompat.getColor(listener.getActivity(), R.color.orange_gradient_2)
                    );
                    TextViewHolder.MentionInfo mentionInfo = mentionSpan.payload;
                    spannable.setSpan(
                            foregroundColorSpan,
                            mentionInfo.start, // Start position
                            mentionInfo.start + mentionInfo.displayName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    mentionSpan.style = foregroundColorSpan;
                }

                attachSelectionListener();

                // SpannableStringBuilder-based editables keep the same span objects when copying,
                // so getSpanStart(item.style) still finds each name afterwards.
                messageInput.setText(spannable);

            }
        }
    }

    private static int getSortKey(TextViewHolder.MentionInfo mentionInfo) {
        // Sort by start position of the mention
        return mentionInfo.start;
    }


    public void openSearchPanel() {
        searchEmojiView.openSearch();
    }

    public void hideEmojiSearch() {
        searchEmojiView.closeSearch();
    }

    /**
     * Turns mentionSpans into the message's mention attribute and replaces any earlier one. In
     * list order, the first remaining occurrence of each display name is replaced by the user id,
     * using the contact's name when a contact is linked and the user's name otherwise. A model is
     * recorded with name, id, number and that id as its placeholder. The template is encrypted
     * into stringToReplace and mentionSpans is cleared. Example: 'hi Ann' with id u7 stores 'hi
     * u7' encrypted.
     */
    public void attachMentions(Message message, String text) {
        if (message.attributes == null) {
            message.attributes = new Attributes();
        }

        message.attributes.usersInMessageParent = new UsersInMessageAttParentModel();
        message.attributes.usersInMessageParent.usersInMessage = new ArrayList<>();

        for (ChatActivity.SelectedItem selectedItem : mentionSpans) {
            String userId = selectedItem.user._id;

            if (selectedItem.contact != null) {
                // quote and quoteReplacement make names and ids that contain regex characters such
                // as '.' or '$' match and insert literally.
                text = text.replaceFirst(Pattern.quote(selectedItem.contact.displayName), Matcher.quoteReplacement(userId));
            } else {
                text = text.replaceFirst(Pattern.quote(selectedItem.user.name), Matcher.quoteReplacement(userId));
            }

            UsersInMessageAttModel usersInMessageAttModel = new UsersInMessageAttModel();
            usersInMessageAttModel.name = selectedItem.user.name;
            usersInMessageAttModel._id = selectedItem.user._id;
            usersInMessageAttModel.number = selectedItem.user.phoneNumber;
            usersInMessageAttModel.stringToReplace = userId;
            message.attributes.usersInMessageParent.usersInMessage.add(usersInMessageAttModel);
        }

        message.attributes.usersInMessageParent.stringToReplace = TextCipher.getInstance().encrypt(text);

        if (mentionSpans != null) {
            mentionSpans.clear();
        }
    }

    /**
     * Stores the host and wires the emoji search and the suggestion pager to its activity and
     * lifecycle, so it must be called once the activity is available.
     */
    public void setListener(InputListener listener) {
        this.listener = listener;

        searchEmojiView.setListener(new SearchEmojiView.SearchEmojiCallback() {
            @Override
            public BaseActivity getEmojiHost() {
                return listener.getActivity();
            }

            @Override
            public void onSearchClosed() {
                // Closing the search returns to the emoji panel by marking it shown.
                listener.setEmojiShown(true);
            }

            @Override
            public void onEmojiPicked(ScriptRule emoji) {
                // Inserts at the caret and replaces any selection; min and max handle a selection
                // made backwards. With no selection (start < 0), the emoji is appended.
                int start = messageInput.getSelectionStart();
                int end = messageInput.getSelectionEnd();
                if (start < 0) {
                    messageInput.append(emoji.getUnicode());
                } else {
                    messageInput.getText().replace(Math.min(start, end), Math.max(start, end),
                            emoji.getUnicode(), 0, emoji.getLength());
                }
            }

            @Override
            public FragmentManager getFragmentManager() {
                return listener.getActivity().getSupportFragmentManager();
            }

            @Override
            public void onEmojiPickedWithQuery(ScriptRule emoji, String query) {
                replaceWithEmoji(emoji, query);
            }

            @Override
            public Lifecycle getLifecycle() {
                return listener.getActivity().getLifecycle();
            }
        });

        this.textSuggestionView.attachPager(listener.getActivity().getSupportFragmentManager(), listener.getActivity().getLifecycle());
    }

    public void insertMention(UserModel user, ContactModel person) {
        if (this.settingMention) {
            return;
        }

        this.settingMention = true;

        String finalDisplayName = user.name;
        if (person != null) {
            finalDisplayName = person.displayName;
        } else {
            person = ContactsManager.getInstance().getContactByNumber(user.phoneNumber);
            if (person != null) {
                finalDisplayName = person.displayName;
            }
        }

        int start = messageInput.getSelectionStart();
        if (!TextUtils.isEmpty(this.mentionQuery)) {
            try {
                // If the query range is invalid, the catch keeps the original caret as the insert
                // position.
                messageInput.getText().replace(mentionStart + 1, start, "");
                start = mentionStart + 1;
            } catch (Exception e) {
                //index out of range exception
            }
        }

        messageInput.getText().insert(start, finalDisplayName);
        messageInput.getText().insert(finalDisplayName.length() + start, " ");
        Editable editable = messageInput.getEditableText();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(listener.getActivity(), R.color.orange_gradient_2)
        );
        editable.setSpan(
                foregroundColorSpan,
                start, // Start position
                (start + finalDisplayName.length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // Do not apply styling to inserted text
        );

        // Each insert and this setText fire the TextWatcher while settingMention is still set.
        messageInput.setText(editable);
        try {
            messageInput.setSelection(editable.getSpanEnd(foregroundColorSpan) + 1);
        } catch (Exception e) {
            messageInput.setSelection(0);
        }

        ChatActivity.SelectedItem selectedItem = new ChatActivity.SelectedItem();
        selectedItem.user = user;
        selectedItem.style = foregroundColorSpan;
        if (person != null) {
            selectedItem.contact = person;
        }
        mentionSpans.add(selectedItem);


        attachSelectionListener();

        this.settingMention = false;
    }

    /**
     * Records the '@' position as caret minus one, so it must be called right after the '@' is
     * typed. A fresh picker is built from the room's users and stored as the mention layout's tag,
     * which handleMentionText reads for filtering. Picking a user inserts the mention and hides
     * the list.
     */
    public void showMentionPicker(boolean animate) {
        mentionStart = messageInput.getSelectionStart()-1;

        if (animate) {
            AnimationUtils.fadeAndHide(listener.getMentionLayout(), 0f, 1f, 300);
        }

        AddUserToMessageView mNewUserMessagePopup = new AddUserToMessageView();
        mNewUserMessagePopup.showUsers(
                listener.getActivity(),
                listener.getRoom().userModels,
                new AddUserToMessageView.OnUserSelectedListener() {
                    @Override
                    public void onUserSelected(UserModel user, ContactModel contactModel) {
                        insertMention(user, contactModel);
                        listener.hideMentionList();
                    }
                }
        );

        listener.getMentionLayout().setTag(mNewUserMessagePopup);
        listener.getMentionLayout().findViewById(R.id.user_mention_pb).setVisibility(View.GONE);
    }

    /** Shows the send button or the empty-input options to match the text, as typing does. */
    public void refresh() {
        boolean hasText = sendOnlyMode || messageInput.length() > 0;
        sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        if (!sendOnlyMode) emptyMessageOptions.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    /** Turns typing and sending on or off. */
    public void setInputEnabled(boolean enabled) {
        messageInput.setEnabled(enabled);
        sendButton.setEnabled(enabled);
    }

    public void clearAll() {
        textSuggestionView.hide();
        messageInput.setText("");
    }

    public void showSendOnly() {
        sendOnlyMode = true;
        //hide the options shown for an empty input
        emptyMessageOptions.setVisibility(GONE);

        ImageButton back = findViewById(R.id.back_icon);
        back.setVisibility(View.INVISIBLE);
        back.setClickable(false);
        // The back icon is hidden but kept 24 dp wide, so it still holds its place in the row.
        back.getLayoutParams().width = AppUtils.dpToPx(24);

        sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * true selects the theme's chatMessageIconDrawable and false selects chatEmojiIconDrawable.
     * onEmojiClick passes the panel's new state.
     */
    public void updateEmojiIcon(boolean keyboard) {
        if (keyboard) {
            emojiIcon.setImageResource(AppUtils.resolveThemeAttrId(getContext(), R.attr.chatMessageIconDrawable));
        } else {
            emojiIcon.setImageResource(AppUtils.resolveThemeAttrId(getContext(), R.attr.chatEmojiIconDrawable));
        }
    }

    /**
     * Finds the case-insensitive occurrence of query that starts before the caret and ends at or
     * after it, which is the word being typed. That occurrence is replaced by the emoji followed
     * by a space. Example: with 'I am happy', the caret at 10 and the query 'happy', the match
     * 5..10 qualifies and is replaced. An empty query, or no match, leaves the text unchanged.
     */
    public void replaceWithEmoji(ScriptRule emoji, String query) {
        Range originalSelection = new Range(messageInput.getSelectionStart(), messageInput.getSelectionEnd());
        Range lastMatch = new Range(0, 0);
        Range replacementSpan;
        replacementSpan = new Range(-1, 0);

        String text = messageInput.getText().toString().toLowerCase();

        int index;
        // Each search resumes at the previous match's end, so occurrences earlier in the text are
        // passed over until one straddles the caret.
        while (!query.isEmpty() && (index = text.indexOf(query.toLowerCase(), lastMatch.end)) != -1) {
            Range match = new Range(index, index + query.length());
            if ((match.start < originalSelection.start) && ((match.start + match.length >= originalSelection.start))) {
                replacementSpan = match;
                break;
            }
            lastMatch = match;
        }
        if (replacementSpan.start != -1) {
            messageInput.getText().replace(replacementSpan.start, replacementSpan.end, emoji.getUnicode());
            messageInput.getText().insert(replacementSpan.start + emoji.getUnicode().length(), " ");
        }
    }

    /**
     * Half-open character range whose length is computed once, at construction.
     */
    private static class Range {
        int start;
        int end;
        int length;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
            this.length = end - start;
        }

        @Override
        public String toString() {
            return "Range{" +
                    "start=" + start +
                    ", end=" + end +
                    ", length=" + length +
                    '}';
        }
    }
}
