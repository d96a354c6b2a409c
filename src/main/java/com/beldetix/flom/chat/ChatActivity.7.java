package com.beldetix.flom.chat;

import app.chat.adapter.MessageAdapter;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import clients.ApiClient;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.ConversationApiResponse;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.post_models.ConversationRatePostModel;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.v3_features.chatinput.ChatInputOtherOptionsView;
import com.beldetix.flom.v3_features.chatinput.ChatInputView;
import com.beldetix.flom.v3_features.chatinput.SearchChatView;
import com.beldetix.flom.v3_features.chatinput.extras.ChatExtrasInputView;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.ChatExtrasFragment;

import chat.viewholders.ProductOfferHolder;
import chat.viewholders.TransferViewHolder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import listeners.ChatScreenListener;

import network.ApiCall;
import network.ApiResponse;

import app.session.UserSession;

import app.socket.ChatListener;
import app.socket.SocketService;

import app.calllog.MessageRecord;

import app.chat2.SwipeRevealCallback;

import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.DebugLog;

/**
 * Screen for one private or group room. It hosts the message list, the text input, the extras
 * panel and the payment buttons, and it receives local broadcasts and socket events for the room.
 */
public class ChatActivity extends BaseActivity implements ChatExtrasInputView.Listener, ChatExtrasFragment.CloseListener, ApiClient, ChatScreenListener  {

    private RoomModel room;
    public UserModel userModel;
    public User chatUser;
    public RecentModel recent;
    public RecyclerView messageList;

    private List<UserModel> participants;
    private boolean blocked;
    private int chatType;
    private int menuResId;

    private boolean hideMenuItems;

    private ChatState chatState = ChatState.PAYMENT;
    private final MenuState menuMode = MenuState.MENU;
    private TypingState typingState = TypingState.BLANK;

    protected int adapterItemCount = 0;
    private ImageView avatarImage;
    private ProgressBar progressBar;
    protected TextView subtitleView;
    protected MessageAdapter mAdapter;
    protected MessageAdapter.MessageActionListener adapterListener;
    protected MessageAdapter.LocationPickListener messageListener;
    private LinearLayout bottomLayout;
    private Button leftButton;
    private Button actionButton;
    private View paymentDismissView;
    private View chatGptBorder;

    private RelativeLayout addUsersLayout, favoriteAnimationLayout;
    private TextView dateBadgeView;
    private LinearLayout chatNameLayout;

    private boolean isGroupMode = false;

    private Message forwardMessage;
    private ChatInputView chatInput;
    private ChatExtrasInputView extrasInput;
    private SearchChatView searchView;
    private SimpleDraweeView avatarDraweeView;
    private boolean awaitingResult = false;
    private boolean canCreateGroup = false;
    /**
     * -1 means no rate has been received yet. Only values above 0 cause visible holders to be
     * rebound.
     */
    private float conversionRate = -1;

    private boolean isSelected = false;
    private final ArrayList<Message> selectedMessages;

    private FrameLayout contentFrame;

    private final ChatListener socketListener;
    private final BroadcastReceiver firstReceiver;
    private final BroadcastReceiver roomUpdateReceiver;
    private final BroadcastReceiver newMessageReceiver;
    private final BroadcastReceiver messageReceivedReceiver;
    private final BroadcastReceiver deliveryReceiver;
    private final BroadcastReceiver reactionReceiver;
    private final BroadcastReceiver blockReceiver;
    private final BroadcastReceiver groupRemovedReceiver;
    private final BroadcastReceiver notificationReceiver;
    private final MessageAdapter.TransactionListener paymentListener;
    private final MessageAdapter.MessageOptionsListener offerListener;

    /**
     * PAYMENT_OPENED is what both the back press and the tap on the view behind the menu check
     * before running setInAnimation.
     */
    public enum ChatState {
        PAYMENT,
        SEND,
        PAYMENT_OPENED,
        IN_ANIMATION
    }

    @Override
    protected void onApplicationPaused() {
        // The app went to the background with no selection active. onApplicationResumed then
        // re-registers socketListener once and clears the flag again.
        if (!isSelected) {
            isGroupMode = true;
        }
        super.onApplicationPaused();
    }

    @Override
    protected void onApplicationResumed() {
        if (isGroupMode) {
            SocketService.getInstance().setListener(socketListener);
            isGroupMode = false;
        }
        // Only messages newer than the last adapter item are fetched on resume. An empty adapter
        // passes 0, which asks for everything stored for the room. The stamp is taken from the
        // last element, so the newest message is expected at the end of the list.
        long lastStamp = mAdapter.getData().size() > 0 ? mAdapter.getData().get(mAdapter.getData().size() - 1).created : 0;
        MessageRecord.loadMessagesSince(chatUser.roomID, lastStamp,
                new MessageRecord.MessagesCallback() {
                    @Override
                    public void onMessagesLoaded(ArrayList<Message> messages) {
                        if (messages.size() > 0) {
                            mAdapter.addOrUpdateMessages(messages);
                            smoothScrollToBottom();
                        }
                    }
                });
        super.onApplicationResumed();
        // One second after resuming, typing status 1 is sent again if the input still holds text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatInput.enterMessageView.editText != null && chatInput.enterMessageView.editText.getText().toString().length() > 0) {
                    sendTypingStatus(1);
                }
            }
        }, 1000);
    }

    /**
     * Each back press closes only the topmost open layer, checked in this order: extras panel,
     * emoji panel, emoji search, opened payment menu, add-users layout, message selection. The
     * activity finishes only when none of them is open. Reordering the branches changes which
     * layer a press dismisses.
     */
    @Override
    public void onBackPressed() {
        if (extrasInput.getVisibility() == View.VISIBLE) {
            extrasInput.setVisibility(View.GONE);
            chatInput.enterMessageView.setExtrasShown(false);
        } else if (chatInput.extrasView.getVisibility() == View.VISIBLE) {
            chatInput.hideEmojiPanel();
        } else if (chatInput.searchEmojiView.getVisibility() == View.VISIBLE) {
            chatInput.searchEmojiView.hide();
        } else if (chatState == ChatState.PAYMENT_OPENED) {
            setInAnimation();
        } else if (addUsersLayout.getVisibility() == View.VISIBLE) {
            hideSearchBar();
        } else if (selectedMessages != null && selectedMessages.size() > 0) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // A "ROOM" extra selects the group menu; without it the private-chat menu is used.
        if (getIntent().hasExtra("ROOM")) {
            menuResId = R.menu.menu_chat_group;
        } else {
            menuResId = R.menu.menu_chat_private;
        }

        toolbar = findViewById(R.id.t_toolbar);
        setToolbar(R.id.tToolbar, R.layout.toolbar_chat);
        avatarImage = findViewById(R.id.img_avatar);
        progressBar = findViewById(R.id.pb_avatar);

        chatGptBorder = findViewById(R.id.chat_gpt_border);
        avatarDraweeView = findViewById(R.id.gpt_avatar);

        bottomLayout = findViewById(R.id.payment_buttons);
        leftButton = findViewById(R.id.button_send_payment);
        actionButton = findViewById(R.id.button_request_payment);
        paymentDismissView = findViewById(R.id.payment_dismiss);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button passes 1 and the request button passes 2. The last argument is 6
                // when the session has a phone number and the other user's number passes
                // isNigerianNumber, and 10 otherwise.
                if (UserSession.hasPhoneNumber() && AppUtils.isNigerianNumber(userModel.phoneNumber)) {
                    PaymentActivity.startUserTransfer(ChatActivity.this, userModel, 1, 6);
                } else {
                    PaymentActivity.startUserTransfer(ChatActivity.this, userModel, 1, 10);
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.hasPhoneNumber() && AppUtils.isNigerianNumber(userModel.phoneNumber)) {
                    PaymentActivity.startUserTransfer(ChatActivity.this, userModel, 2, 6);
                } else {
                    PaymentActivity.startUserTransfer(ChatActivity.this, userModel, 2, 10);
                }
            }
        });

        paymentDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
                paymentDismissView.setVisibility(View.GONE);
            }
        });

        // When the extras cannot be read, setup stops here. chatInput, extrasInput, mAdapter and
        // every view looked up below stay unassigned.
        if (!readIntentExtras(getIntent())) {
            return;
        }
        searchView = findViewById(R.id.search_chat_view);

        chatInput = findViewById(R.id.chat_input_view);
        chatInput.setListener(new ChatInputView.ChatInputCallback() {
            @Override
            public boolean isRoomClosed() {
                return extrasInput.getVisibility() == View.VISIBLE;
            }

            // The local item is refreshed first, then sent over the socket with its text, then its
            // attributes are updated.
            @Override
            public void sendFile(Message file, String text) {
                refreshMessage(file);
                updateMessageOnSocket(file, text);
                updateAttributeForMessage(file);
            }

            @Override
            public void sendAudio(String text) {
                sendForwardedText(text);
            }

            @Override
            public void sendMessageObject(Message msg) {
                sendMessage(msg);
            }

            @Override
            public void onTransferClicked() {
                // The support user gets a toast instead of the payment flow.
                if (isSupportUser()) {
                    Toast.makeText(ChatActivity.this, getString(R.string.payment_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    startPaymentFlow(Boolean.FALSE);
                }
            }

            @Override
            public User getSender() {
                return chatUser;
            }

            @Override
            public BaseActivity getActivity() {
                return (BaseActivity) ChatActivity.this.getActivity();
            }

            @Override
            public RelativeLayout getReplyLayout() {
                return addUsersLayout;
            }

            @Override
            public RoomModel getRoom() {
                return room;
            }

            @Override
            public void onOptionSelected(ChatInputOtherOptionsView.Option selectedOption) {
                if (selectedOption == ChatInputOtherOptionsView.Option.OPTION_MEDIA) {
                    pickMedia();
                } else if (selectedOption == ChatInputOtherOptionsView.Option.OPTION_CAMERA) {
                    openCamera();
                } else if (selectedOption == ChatInputOtherOptionsView.Option.OPTION_LOCATION) {
                    requestLocationPermission();
                } else if (selectedOption == ChatInputOtherOptionsView.Option.OPTION_CONTACTS) {
                    checkContactsPermission();
                } else if (selectedOption == ChatInputOtherOptionsView.Option.OPTION_FILE) {
                    checkStoragePermission();
                } else if (selectedOption == ChatInputOtherOptionsView.Option.OPTION_GIFTS) {
                    openTransfer();
                }
            }

            @Override
            public void onFocusChanged(boolean hasFocus) {
                extrasInput.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }

            @Override
            public int getTheme() {
                return chatType;
            }

            @Override
            public boolean isBlocked() {
                return blocked;
            }

            @Override
            public void onKeyboardHeightChanged(int height) {
                updateTypingState(height);
            }

            @Override
            public void onOptionsToggled() {

            }

            @Override
            public boolean hasPendingReply() {
                // True only when userModel's id equals the logged-in user's id. A null userModel
                // throws inside the try, is printed, and yields false.
                boolean isSupportUser = false;
                try {
                    isSupportUser = Objects.equals(userModel._id, UserSession.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return isSupportUser;
            }

            @Override
            public void onInputCleared() {
                hideSearchBar();
            }

            @Override
            public void onSearchClosed() {
                loadMembersIfNeeded();
            }
        });
        chatInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentDismissView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        extrasInput = findViewById(R.id.chat_extras_input_view);
        extrasInput.setup(getSupportFragmentManager(), getLifecycle());
        // Same self-chat check. A missing userModel counts as not self-chat. Group chats (type 3)
        // are restricted further down whatever this value is.
        boolean isSelfChat;
        try {
            isSelfChat = Objects.equals(userModel._id, UserSession.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
            isSelfChat = false;
        }
        extrasInput.setRestricted(isSelfChat);
        if (hideMenuItems) {
            extrasInput.disable();
        }
        extrasInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentDismissView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        });

        messageList = findViewById(R.id.rvMain);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.J2(true);
        messageList.setLayoutManager(linearLayoutManager);

        addUsersLayout = findViewById(R.id.layout_for_add_users);
        addUsersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchBar();
            }
        });
        chatNameLayout = findViewById(R.id.ll_chat_name);
        chatNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hideMenuItems) {
                    return;
                }
                openChatDetails();
            }
        });

        subtitleView = findViewById(R.id.tv_toolbar_subtitle);



        // The adapter starts empty and is filled by MessageRecord.loadMessages below.
        mAdapter = new MessageAdapter(getActivity(), Glide.with(getActivity()),
                new ArrayList<Message>(), chatUser);
        messageList.setAdapter(mAdapter);
        mAdapter.setLocationPickListener(messageListener);
        mAdapter.setOptionsListener(offerListener);
        mAdapter.setTransactionListener(paymentListener);
        mAdapter.setActionListener(adapterListener);

        // Swipe gestures on message rows are handled by SwipeRevealCallback using the same
        // adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeRevealCallback(mAdapter));
        touchHelper.attachToRecyclerView(messageList);

        findViewById(R.id.viewForMenuBehind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chatState == ChatState.PAYMENT_OPENED) {
                    setInAnimation();
                }
            }
        });

        MessageRecord.loadMessages(chatUser.roomID, messages -> updateMessages(messages));

        // This listener reads dateBadgeView and contentFrame, which are only assigned further
        // down. They are set by the time scrolling can start, after onCreate returns.
        messageList.m(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
                adapterItemCount = layoutManager.i2();

                if (dateBadgeView.getVisibility() == View.VISIBLE) {
                    AnimationUtils.fadeAndHide(dateBadgeView, 1.0f, 0f, 250);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) messageList.getLayoutManager();
                try {
                    // The scroll-down button shows while the item count minus 3 is greater than
                    // i2. For example, with 50 items, 46 gives 47 > 46, so it shows; 47 gives 47 >
                    // 47, so it hides. An exception leaves the visibility unchanged.
                    boolean test = messageList.getAdapter().getItemCount() - 3 > mLayoutManager.i2();
                    if (test) {
                        if (contentFrame.getVisibility() != View.VISIBLE)
                            contentFrame.setVisibility(View.VISIBLE);
                    } else {
                        if (contentFrame.getVisibility() != View.GONE)
                            contentFrame.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {}
            }
        });

        dateBadgeView = findViewById(R.id.newMessagesButton);
        dateBadgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smoothScrollToBottom();
            }
        });
        favoriteAnimationLayout = findViewById(R.id.rlForFavoriteAnimation);
        favoriteAnimationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each receiver is tied to exactly one action string here, and an intent reaches a
        // receiver only through that action.
        LocalBroadcastManager.getInstance(this).registerReceiver(roomUpdateReceiver,
                new IntentFilter("UPDATE_ROOM_NOTIFICATION"));
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver,
                new IntentFilter("UNDELIVERED_MESSAGES_SENT_FROM_CONNECTIVITY_RECEIVER"));
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceivedReceiver,
                new IntentFilter("UNDELIVERED_MESSAGE_SENT_FROM_CONNECTIVITY_RECEIVER"));
        LocalBroadcastManager.getInstance(this).registerReceiver(deliveryReceiver,
                new IntentFilter("UNDELIVERED_MESSAGE_START_SENDING_FROM_CONNECTIVITY_RECEIVER"));
        LocalBroadcastManager.getInstance(this).registerReceiver(reactionReceiver,
                new IntentFilter("UNDELIVERED_MESSAGE_NOT_SENT_FROM_CONNECTIVITY_RECEIVER"));
        LocalBroadcastManager.getInstance(this).registerReceiver(blockReceiver,
                new IntentFilter("UNDELIVERED_MESSAGE_PROGRESS_FROM_CONNECTIVITY_RECEIVER"));
        LocalBroadcastManager.getInstance(this).registerReceiver(groupRemovedReceiver,
                new IntentFilter("REMOVED_FROM_GROUP"));
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                new IntentFilter("REMOVED_FROM_ROOM"));
        LocalBroadcastManager.getInstance(this).registerReceiver(firstReceiver,
                new IntentFilter("UPDATE_CHAT_MESSAGES"));

        // Opening from a push sets isActiveActivity; other launches leave it unchanged.
        if (getIntent().getBooleanExtra("FROM_PUSH", false)) {
            isActiveActivity = true;
        }
        // This extra fills the input once and is then removed from the intent, so the same intent
        // does not insert it again. A non-empty saved draft below overwrites it, so the draft wins
        // when both exist.
        if (getIntent().getStringExtra("MESSAGE_STRING") != null) {
            chatInput.enterMessageView.editText.setText(getIntent().getStringExtra("MESSAGE_STRING"));
            getIntent().removeExtra("MESSAGE_STRING");
        }
        // Restore the unsent draft saved for this room
        String lastMessageKey = chatUser.roomID + "_LAST_MESSAGE";
        String lastMessage = FlomApplication.getPreferences().getString(lastMessageKey);
        // updateSendButton is called after restoring the draft so the send button matches the
        // restored text.
        if (!TextUtils.isEmpty(lastMessage)) {
            chatInput.enterMessageView.editText.setText(lastMessage);
            chatInput.updateSendButton();
        }

        // 1: private chat, 3: group chat
        if (chatType == 1) {
            subtitleView.setText(R.string.user_info);
            checkUnknownSender();
        } else if (chatType == 3) {
            subtitleView.setText(R.string.group_info);
            extrasInput.setRestricted(true);
        }
        // After this, only participants holds the room's user list, because room.userModels is set
        // to null. In a private chat, canCreateGroup becomes true only when the other user's
        // number matches a contact.
        if (room != null) {
            participants = room.userModels;
            room.userModels = null;
        } else if (userModel != null) {
            ContactsManager.getInstance().fetchContactByNumber(userModel.phoneNumber, new ContactsManager.ContactCallback() {
                @Override
                public void onContact(ContactModel contactModel) {
                    canCreateGroup = contactModel != null;
                }
            });
        }
        // Transfers are disabled when the chat partner is the current user.
        if (UserSession.isCurrentUser(userModel)) {
            chatInput.disableTransferButton();
        }
        if (userModel != null) {
            String otherUserCountryCode = AppUtils.getCountryCodeForNumber(userModel.phoneNumber);
            String currentUserCountryCode = AppUtils.getCountryCodeForNumber(UserSession.getInstance().getCurrentUser().phoneNumber);
            // Asks for the rate of an amount of 1.0 between the two users' country codes, so the
            // raw converted amount is a per-unit rate. conversionRate stays at -1 until a response
            // arrives. Any exception in the block is only logged, and whatever was already
            // assigned is kept.
            RetrofitServices.getInstance().getConversationRate(new ConversationRatePostModel(1.0, currentUserCountryCode, otherUserCountryCode, null, null), RequestHeaders.getHeaders(getActivity())).enqueue(new BaseResponseCallback<ConversationApiResponse>(getActivity(), true, true) {
                @Override
                public void onCustomSuccess(ApiCall<ConversationApiResponse> call, ApiResponse<ConversationApiResponse> response) {
                    super.onCustomSuccess(call, response);
                    try {
                        conversionRate = (float) response.body().getData().getRawConvertedAmount();
                        mAdapter.seekFraction = conversionRate;
                        // Only a positive rate rebinds the holders already on screen, from
                        // position f2 to position i2 inclusive. Only offer and transfer holders
                        // are rebound; other holders are left as they are.
                        if (conversionRate > 0) {
                            int nowVisibleFirstItem = ((LinearLayoutManager) messageList.getLayoutManager()).f2();
                            int nowVisibleLastItem = ((LinearLayoutManager) messageList.getLayoutManager()).i2();
                            for (int i = nowVisibleFirstItem; i <= nowVisibleLastItem; i++) {
                                RecyclerView.ViewHolder holder = messageList.a0(i);
                                if (holder instanceof ProductOfferHolder) {
                                    ((ProductOfferHolder) holder).bindItem(i);
                                } else if (holder instanceof TransferViewHolder) {
                                    ((TransferViewHolder) holder).bindItem(i);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        DebugLog.logWarning("");
                    }
                }
            });
        }
        // invalidateOptionsMenu makes Android rebuild the options menu, so the menu reflects
        // hideMenuItems. The same flag also disables the extras panel and stops the chat-name tap
        // from opening details.
        if (hideMenuItems) {
            subtitleView.setVisibility(View.GONE);
            invalidateOptionsMenu();
            chatInput.hideEnterMessageRefresh();
        }
        CardView scrollDownCV = findViewById(R.id.scroll_down_cv);
        ImageView scrollDownIV = findViewById(R.id.scroll_down_iv);
        // In the dark theme both the card background and the icon tint change. In the light theme
        // only the icon is tinted and the card keeps its layout colour.
        if (FlomApplication.isDarkTheme()) {
            scrollDownCV.setCardBackgroundColor(ContextCompat.getColor(this, R.color.gray_dark_light));
            scrollDownIV.setColorFilter(ContextCompat.getColor(this, R.color.main_green), PorterDuff.Mode.SRC_IN);
        } else {
            scrollDownIV.setColorFilter(ContextCompat.getColor(this, R.color.gray), PorterDuff.Mode.SRC_IN);
        }
        contentFrame = findViewById(R.id.scroll_down_parent_fl);
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoothScrollToBottom();
            }
        });
    }

}
