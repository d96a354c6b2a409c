/*
 * Lets the user pick recent chats and contacts to forward one or more messages to. Callers start
 * it through startWithMessage or startWithMessages, which put the messages under the "MESSAGE"
 * extra and set a FROM_CHAT flag when the caller is a ChatActivity. onCreate reads those extras,
 * attaches the two recyclers to their adapters and loads both lists with an empty filter. The
 * primary bottom button gathers the selections from both adapters into selectedRecipients and
 * calls sendForwardedMessages. That method opens a chat when exactly one message goes to exactly
 * one recipient, and otherwise hands the whole batch to MessageSender and finishes.
 */
package com.beldetix.flom.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ContactAdapter;
import app.adapters.RecentAdapter;
import app.calllog.RecentEntity;
import app.chat.messaging.MessageSender;

import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.MessageRecipient;
import com.beldetix.flom.views.BottomControls;

import java.util.ArrayList;
import java.util.List;

public class ForwardMessagesActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private final boolean enabled = false;


    private final List<RecentModel> recentChats = new ArrayList<>();
    private final List<ContactModel> contacts = new ArrayList<>();

    private final List<RecentModel> recentResults = new ArrayList<>();


    private final List<MessageRecipient> recipientBuffer = new ArrayList<>();

    // currently selected chats and contacts
    private List<MessageRecipient> selectedRecipients = new ArrayList<>();

    // the messages to be forwarded
    private List<Message> messages = new ArrayList<>();

    /**
     * Read from the FROM_CHAT extra in onCreate; when true, the single-forward path skips
     * forwarder.finishActivity().
     */
    private boolean fromChat = false;

    //ui view
    private RecyclerView chatsRecycler;
    private int displayMode = 1;


    private RecentAdapter recentAdapter = new RecentAdapter();
    private ContactAdapter contactAdapter = new ContactAdapter();
    private BottomControls bottomControls;
    /**
     * While false, showRecents keeps at most four recents; the show-more button sets it to true
     * and reloads.
     */
    private boolean showAll = false;


    // interface for message sending tasks
    private MessageSender forwarder;


    private RecyclerView contactsRecycler;
    private TextView showMoreButton;

    private void loadRecents(final String filter) {
        // A null filter is turned into an empty string, and the results come back through the
        // showRecents callback.
        RecentEntity.searchRecents((filter == null ? "" : filter), this::showRecents);
    }

    private void loadContacts(final String filter) {
        // Same null handling as loadRecents, with the results going to showContacts.
        ContactsManager.getInstance().searchFavorites((filter == null ? "" : filter), this::showContacts);
    }

    // updates the UI of the recent
    private void showRecents(ArrayList recentViewModels) {

        // show only the first four recents if not in all recent mode
        if (showAll) {
            recentAdapter.setData(recentViewModels);
        } else {
            // With 10 results this keeps entries 0 to 3; with 2 results min(4, 2) = 2, so subList
            // never runs past the end.
            recentAdapter.setData(recentViewModels.subList(0, Math.min(4, recentViewModels.size())));
        }

    }

    private void showContacts(List<ContactModel> contactViewModels) {
        contactAdapter.setData(contactViewModels);
    }

    /**
     * Relies on onPrimaryBottomButton having filled selectedRecipients just before the call.
     */
    private void sendForwardedMessages() {

        // we need at least one receiver before we can send messages
        if (selectedRecipients == null || selectedRecipients.size() < 1) return;

        // a single message to a single recipient opens that chat,
        // otherwise the messages are sent in the background

        if (selectedRecipients.size() == 1 && messages.size() == 1) {

            Message message = messages.get(0);
            // The flag is set on the message object itself before it is handed to ChatActivity.
            message.addForwardMessageInfo = true;

            // A recipient that is neither a RecentModel nor a ContactModel opens no chat, but the
            // fromChat check below still runs.
            if (selectedRecipients.get(0) instanceof RecentModel) {
                ChatActivity.launchChatFromRecent(
                        getActivity(), (RecentModel) selectedRecipients.get(0),
                        message, null
                        , false);
            }
            else if (selectedRecipients.get(0) instanceof ContactModel) {
                ChatActivity.launchChatWithUser(getActivity(), ((ContactModel) selectedRecipients.get(0)).userFromServer,
                        message, null, false, null);
            }

            // Only when this screen was not opened from a ChatActivity is
            // forwarder.finishActivity() called here.
            if (!fromChat) {
                forwarder.finishActivity();
            }



        } else {
            // process the sending
            forwarder.forwardToRecipients(messages, selectedRecipients);

            // send toast to show that the messages are being sent
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.sending_messages), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();


            // Finishes right after handing off the batch; the listener callbacks are empty, so
            // results are not shown on this screen.
            finish();
        }

    }

    /**
     * Wraps the single message in a one-element list so that onCreate reads the same "MESSAGE"
     * extra as for startWithMessages.
     */
    public static void startWithMessage(Activity activity, Message message) {
        Intent intent = new Intent(activity, ForwardMessagesActivity.class);

        if (activity instanceof ChatActivity) {
            intent.putExtra("FROM_CHAT", true);
        }

        ArrayList<Message> list = new ArrayList<>();
        list.add(message);
        intent.putParcelableArrayListExtra("MESSAGE", list);
        activity.startActivity(intent);
    }

    public static void startWithMessages(Activity activity, ArrayList<Message> messages) {
        Intent intent = new Intent(activity, ForwardMessagesActivity.class);

        if (activity instanceof ChatActivity) {
            intent.putExtra("FROM_CHAT", true);
        }

        intent.putParcelableArrayListExtra("MESSAGE", messages);
        activity.startActivity(intent);
    }




    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_select_chat_contact);


        fromChat = getIntent().getBooleanExtra("FROM_CHAT", false);

        // forwardListener is a field initializer, so it is already assigned when onCreate runs and
        // passes it to the sender.
        forwarder = new MessageSender(this, forwardListener);
        messages =  getIntent().getParcelableArrayListExtra("MESSAGE");

        // setup chat and contact recycler views
        chatsRecycler = findViewById(R.id.chats);
        chatsRecycler.setLayoutManager(new LinearLayoutManager(this));
        chatsRecycler.setAdapter(recentAdapter);

        contactsRecycler = findViewById(R.id.contacts);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(this));
        contactsRecycler.setAdapter(contactAdapter);

        showMoreButton = findViewById(R.id.btn_show_more);
        // showAll must be set before the reload so that showRecents keeps the full list; the
        // button then hides itself because it cannot be used again.
        showMoreButton.setOnClickListener(v -> {
            showAll = true;
            loadRecents("");
            v.setVisibility(View.GONE);
        });

        // setup bottom controls
        bottomControls = findViewById(R.id.bottom_controls);
        bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter(){
            @Override
            public void onBackBottomButton() {
                super.onBackBottomButton();
                // Routes the bottom back button through onBackPressed, which only calls the
                // superclass.
                ForwardMessagesActivity.this.onBackPressed();
            }

            @Override
            public void onPrimaryBottomButton() {
                super.onPrimaryBottomButton();
                // Clearing first stops repeated presses from adding recipients twice; recents go
                // in before contacts.
                selectedRecipients.clear();
                selectedRecipients.addAll(recentAdapter.getSelectedRecipients());
                selectedRecipients.addAll(contactAdapter.getSelectedRecipients());
                sendForwardedMessages();
            }
        });

        // Initial load with showAll still false, so at most four recents appear until show-more is
        // pressed.
        loadRecents("");
        loadContacts("");
    }

    /**
     * All callbacks are empty, so send progress and failures do not update this activity.
     */
    MessageSender.MessageSendListener forwardListener = new MessageSender.MessageSendListener() {
        @Override
        public void onMessageSending(Message messageBeingSent) {
        }

        @Override
        public void onMessageSent(Message sentMessage) {
        }

        @Override
        public void onMessagesSent(List<Message> messages) {
        }

        @Override
        public void onMessageFailed(Message failedMessage) {
        }

        @Override
        public void onMessagesFailed(List<Message> messages) {
        }
    };
}
