package com.beldetix.flom.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.CharacterStyle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.media.MediaActivity;
import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.ForwardInfoAtt;
import com.beldetix.flom.chat.models.GiphyModel;
import com.beldetix.flom.chat.models.LocationModel;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.StickerSetItemModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.v3_features.chatinput.ChatInputView;
import com.beldetix.flom.v3_features.chatinput.extras.ChatExtrasInputView;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.ChatExtrasFragment;

import api.ApiClient;
import java.util.List;

import listeners.ChatEventListener;

import app.sticker.SelectedMedia;

import app.chat.adapter.MessageAdapter;
import app.socket.SocketService;
import app.socket.ChatListener;
import app.crypto.TextCipher;
import app.api.RequestHeaders;
import mention.MentionHelper;
import text.script.ScriptRule;

public class ChatActivity extends BaseActivity implements ChatExtrasInputView.Listener, ChatExtrasFragment.CloseListener, ApiClient, ChatEventListener {

    public UserModel userModel;

    private Button actionButton;
    private Menu optionsMenu;

    public RecentModel recent;

    private LocationModel location;

    private RoomModel room;

    private ProgressBar progressBar;

    private boolean isGroupMode = false;
    private boolean awaitingResult = false;
    private boolean firstLoad = true;

    private int menuResId;
    private boolean canVoiceCall, canVideoCall;
    private boolean hideMenuItems;

    private ChatInputView chatInput;
    public RecyclerView messageList;
    protected TextView subtitleView;

    protected MessageAdapter messageAdapter;

    private int chatType;

    public User chatUser;

    private Message forwardMessage;

    private final ChatListener socketListener;

    /**
     * Items are removed in order: support-user items, then call items the flags disallow, then
     * favorite. Removing an id that is already gone does nothing, so the overlaps are harmless.
     * Hiding runs last, over whatever items remain.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(menuResId, menu);
        optionsMenu = menu;
        updateMenuItems();

        // Show icons in the overflow menu. This is restricted API, hence the lint suppression.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        if(isSupportUser()) {
            menu.removeItem(R.id.menu_video_call);
            menu.removeItem(R.id.menu_voice_call);
            menu.removeItem(R.id.menu_view_contact);
        }

        if(!canVoiceCall) {
            menu.removeItem(R.id.menu_voice_call);
        }

        if(!canVideoCall) {
            menu.removeItem(R.id.menu_video_call);
        }

        menu.removeItem(R.id.menu_favorite);

        if(hideMenuItems) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stop any audio recording before the activity is torn down. The receivers below are
     * unregistered here because they live as long as the activity. The upload receiver is paired
     * with onResume and onPause instead.
     */
    @Override
    protected void onDestroy() {

        if(chatInput != null) {
            chatInput.stopAudioRecording();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(roomUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceivedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reactionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deliveryReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(blockReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupRemovedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(firstReceiver);

        // Clear the socket listener so socket events no longer reach this destroyed activity.
        SocketService.getInstance().setListener(null);

        super.onDestroy();
    }

    @Override
    public void onImageSelected(MediaFile image, int index) {
        super.onImageSelected(image, index);
        sendMediaFile(image);
    }

    @Override
    public void onMultipleMediaSelected(List<SelectedMedia> multipleMediaSelected, int index) {
        super.onMultipleMediaSelected(multipleMediaSelected, index);
    }

    /**
     * This activity is reused for another chat. The old state must be reset before the new extras
     * are read, and setupChat must run last so it sees only the new values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showProgress();
        resetChatState();
        readIntentExtras(intent);
        setupChat();
    }

    /**
     * Every branch falls through to the base handler, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_media) {
            if (room != null) {
                MediaActivity.start(this, null, room);
            } else if (userModel != null) {
                MediaActivity.start(this, userModel, null);
            }
        } else if (item.getItemId() == R.id.menu_pin_chat) {
            syncPinnedState();
        } else if (item.getItemId() == R.id.menu_leave_group) {
            confirmLeaveGroup();
        } else if (item.getItemId() == R.id.menu_video_call) {
            // Video and voice calls are never placed for the support user. A voice call from this
            // item also requires that no room is set.
            if(!isSupportUser()) makeCall(userModel, true);
        } else if (item.getItemId() == R.id.menu_voice_call) {
            if (room == null && !isSupportUser()) makeCall(userModel, false);
        } else if (item.getItemId() == R.id.sub_group_call) {
            // A group call message is sent only when a room exists.
            if (room != null) sendGroupCall();
        } else if (item.getItemId() == R.id.sub_voice_call) {
            // The room is passed along with 1 for the voice entry and 2 for the video entry.
            SelectUserToCallActivity.start(this, room, 1);
        } else if (item.getItemId() == R.id.sub_video_call) {
            SelectUserToCallActivity.start(this, room, 2);
        } else if (item.getItemId() == R.id.menu_copy) {
            copySelectedMessages();
        } else if (item.getItemId() == R.id.menu_forward) {
            forwardSelected();
        } else if (item.getItemId() == R.id.menu_delete_message) {
            showDeleteDialog(null);
        } else if (item.getItemId() == R.id.menu_favorite) {
            toggleFavoriteMessages();
        } else if (item.getItemId() == R.id.menu_resend) {
            retrySelected();
        } else if (item.getItemId() == R.id.menu_info) {
            showSelectedDetails();
        } else if (item.getItemId() == R.id.menu_mute) {
            setMuted(true, getCurrentId());
        } else if (item.getItemId() == R.id.menu_unmute) {
            setMuted(false, getCurrentId());
        } else if (item.getItemId() == R.id.menu_block) {
            toggleBlockUser(true, getCurrentId());
        } else if (item.getItemId() == R.id.menu_unblock) {
            toggleBlockUser(false, getCurrentId());
        } else if (item.getItemId() == R.id.menu_share) {
            shareFile(null);
        } else if (item.getItemId() == R.id.menu_group_info
                 ||(item.getItemId() == R.id.menu_view_contact) ) {
            openChatDetails();
        } else if (item.getItemId() == R.id.menu_reply) {
            replySelected();
        } else if (item.getItemId() == R.id.menu_update) {
            editSelected();
        } else if (item.getItemId() == R.id.menu_mark_as_unread) {
            markChatRead();
        } else if (item.getItemId() == R.id.menu_create_group) {
            openAddMembers();
        } else if (item.getItemId() == R.id.menu_notes) {
            openNotes();
        } else if (item.getItemId() == R.id.menu_search_chat) {
            showSearchBar();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Send typing status 0 so the other side does not keep seeing a typing indicator while this
     * screen is hidden.
     */
    @Override
    protected void onPause() {

        sendTypingStatus(0);

        // Set the isGroupMode flag unless a started activity is expected to return. onResume uses
        // the flag to reattach the socket listener and load messages missed while paused.
        if (!awaitingResult) {
            isGroupMode = true;
        }

        // Paired with the registration in onResume, so uploads are only observed while this screen
        // is in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);

        // Nothing is saved when no chat user is set.
        if (chatUser != null) {

            // Keep the unsent text of this room, or drop it when the input is empty
            String key = chatUser.roomID + "_LAST_MESSAGE";

            if (chatInput.enterMessageView.input.getText().toString().length() > 0) {
                FlomApplication.getPreferences().putString(key, chatInput.enterMessageView.input.getText().toString());
            } else {
                FlomApplication.getPreferences().remove(key);
            }
        }

        // Close the keyboard before pausing so it does not stay open over the next screen.
        markRecentRead();
        stopLastSeenPolling();

        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        super.onPause();
    }

    /**
     * An empty grantResults array, which is what a cancelled request gives, leaves cases 5, 4 and
     * 3 without effect. Case 3 reads location, so location must be set before that request is
     * made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationActivity.startForResult(getActivity());
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationActivity.start(getActivity(), location.lat, location.lng, false);
                }
                break;
            case 2:
                if (chatInput != null) {
                    chatInput.startAudioRecording();
                }
                break;
        }
    }

    /**
     * The upload receiver registered here is unregistered again in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));

        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, new IntentFilter("UPLOAD_SERVICE_EVENT"));

        // Only after the first load: fetch messages newer than the adapter's last one, which may
        // have arrived while the socket listener was detached.
        if (!firstLoad && isGroupMode) {
            String lastMessageId = messageAdapter.getLastMessageId();
            loadNewMessages(lastMessageId);
        }

        if (isGroupMode) {
            SocketService.getInstance().setListener(socketListener);
            isGroupMode = false;
        }

        awaitingResult = false;

        // A leftover draft in the input means typing status 1 is sent again and the local state is
        // marked TYPING.
        if (chatInput.enterMessageView.input != null && chatInput.enterMessageView.input.getText().toString().length() > 0) {
            sendTypingStatus(1);
            typingState = TypingState.TYPING;
        }

        // chatType 1 is the only case that subscribes to the online status of userModel.
        if (chatType == 1)
            subscribeOnlineStatus(userModel._id);

        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

        String backgroundImage = FlomApplication.getPreferences().getString("CHAT_WALLPAPER");
        // An empty wallpaper preference clears any previous background by using resource 0.
        if (backgroundImage.isEmpty()) {
            messageList.setBackgroundResource(0);
        } else {
            GlideUrl glideUrl = new GlideUrl(backgroundImage, new LazyHeaders.Builder()
                    .addHeader("access-token", (String) RequestHeaders.getHeaders(this).get("access-token")).build());

            Glide.with(this)
                    .load(glideUrl)
                    .load(Uri.parse(backgroundImage))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            messageList.setBackground(drawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    @Override
    public void onVideoSelected(MediaFile image, int index) {
        super.onVideoSelected(image, index);
        sendMediaFile(image);
    }

    /**
     * The reply in the input, if any, is attached once and then cleared, so the next message is
     * not sent as a reply as well.
     */
    protected void sendGif(GiphyModel.GiphySingle model) {
        Message message = new Message();

        message.fillMessageForSend(chatUser, model.images.original.url, 114, null, null);

        if (chatInput.replyMessage != null) {
            message.createReplyMessage(chatInput.replyMessage);
            chatInput.clearReply();
        }

        message.createGifMessage(model);

        // Only text starting with "http" is encrypted here. Any other text is sent as it is.
        if (message.message != null && message.message.startsWith("http")) {
            message.message = TextCipher.getInstance().encrypt(message.message);
        }

        // Drop the saved draft for this room, since the message is now being sent.
        FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
        sendMessage2(message);
    }

    /**
     * Builds a new message from the source message's text and file. The attributes object is the
     * same one the source message holds, unless it was null, in which case a new one is created.
     * Setting forwardInfo below therefore also shows on the source message.
     */
    protected void forwardMessage2(Message message) {
        Message newMessage = new Message();

        newMessage.fillMessageForSend(chatUser, message.message, 114, message.file, null);

        if (chatInput.replyMessage != null) {
            newMessage.createReplyMessage(chatInput.replyMessage);
            chatInput.clearReply();
        }

        newMessage.attributes = message.attributes;

        if (newMessage.message != null && newMessage.message.startsWith("http")) {
            newMessage.message = TextCipher.getInstance().encrypt(newMessage.message);
        }

        // Forward info comes from the forwardMessage field, not from the parameter, and is added
        // only when that field asks for it.
        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            if (newMessage.attributes == null) {
                newMessage.attributes = new Attributes();
            }

            newMessage.attributes.forwardInfo = new ForwardInfoAtt();
            newMessage.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            newMessage.attributes.forwardInfo.messageSent = forwardMessage.created;
        }

        FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
        sendMessage2(newMessage);
    }

    /**
     * The call text is the stored prefix followed by the current id. For example, a prefix P and
     * an id 42 give "P42".
     */
    protected void sendGroupCall() {
        Message message = new Message();

        String callUrl = FlomApplication.getPreferences().getString("GROUP_CALL_URL") + getCurrentId();
        message.fillMessageForSend(chatUser, callUrl, 14, null, null);

        FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
        sendMessage2(message);
    }

    /**
     * Reactions for the open room are skipped by the base handler. If roomID or chatUser is null,
     * the exception is swallowed and the base handler runs.
     */
    @Override
    protected void reactionReceived(Message reaction) {
        try {
            if (reaction.roomID.equals(chatUser.roomID))
                return;
        } catch (Exception e) {
        }

        super.reactionReceived(reaction);
    }

    /**
     * Delivery for the open room is not passed to the base handler. Only other rooms go through
     * it.
     */
    @Override
    protected void sendDeliveredMessage(Message delivered) {
        if (!delivered.roomID.equals(chatUser.roomID))
            super.sendDeliveredMessage(delivered);
    }

    @Override
    public void setToolbarContentVisibility(boolean visible) {
        if (toolbar != null) {
            RelativeLayout rlToolbarContent = toolbar.findViewById(R.id.rl_toolbar_content);
            if (rlToolbarContent != null) rlToolbarContent.setVisibility(visible ? View.VISIBLE : View.GONE);

            ImageButton btnBack = toolbar.findViewById(R.id.btn_back);
            if (btnBack != null) btnBack.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Messages for the open room raise no notification, since they are already on screen.
     */
    @Override
    protected void showNotification(Message notification) {
        if (!notification.roomID.equals(chatUser.roomID))
            super.showNotification(notification);
    }

    /**
     * Unlike forwardMessage2, the original message type is kept. The rules for reply, encryption
     * and forward info are the same.
     */
    protected void resendMessage(Message message) {
        Message newMessage = new Message();

        newMessage.fillMessageForSend(chatUser, message.message, message.type, message.file, null);

        if (chatInput.replyMessage != null) {
            newMessage.createReplyMessage(chatInput.replyMessage);
            chatInput.clearReply();
        }

        newMessage.attributes = message.attributes;

        if (newMessage.message != null && newMessage.message.startsWith("http")) {
            newMessage.message = TextCipher.getInstance().encrypt(newMessage.message);
        }

        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            if (newMessage.attributes == null) {
                newMessage.attributes = new Attributes();
            }

            newMessage.attributes.forwardInfo = new ForwardInfoAtt();
            newMessage.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            newMessage.attributes.forwardInfo.messageSent = forwardMessage.created;
        }

        FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
        sendMessage2(newMessage);
    }

    /**
     * A null sticker is ignored. After a send, the input view is refreshed.
     */
    @Override
    public void onStickerSelected(StickerSetItemModel model, String packID) {
        if (model != null) {
            sendSticker(model);
            chatInput.enterMessageView.refresh();
        }
    }

    /**
     * A null rawText is passed on as an empty string, so applyRule always gets a non-null text.
     */
    @Override
    public void onItemSelected(ScriptRule item, String rawText) {
        if (item != null) {
            chatInput.enterMessageView.applyRule(item, rawText != null ? rawText : "");
        }
    }

    /**
     * Tracks whether typing status 1 has been sent for the current input.
     */
    private TypingState typingState = TypingState.BLANK;

    @Override
    public void onStickerPicked(StickerSetItemModel model) {
        sendSticker(model);
    }

    private final BroadcastReceiver firstReceiver;

    private final BroadcastReceiver roomUpdateReceiver;

    private final BroadcastReceiver newMessageReceiver;

    private final BroadcastReceiver messageReceivedReceiver;

    private final BroadcastReceiver deliveryReceiver;

    private final BroadcastReceiver reactionReceiver;

    private final BroadcastReceiver blockReceiver;

    private final BroadcastReceiver groupRemovedReceiver;

    private final BroadcastReceiver notificationReceiver;

    private final BroadcastReceiver uploadReceiver;

    public static class SelectedItem {
        public ContactModel contact;
        public CharacterStyle style;
        public MentionHelper.MentionInfo payload;
        public UserModel user;
    }

    public enum TypingState {
        TYPING, BLANK
    }

    public enum ChatState {
        PAYMENT, SEND, PAYMENT_OPENED, IN_ANIMATION
    }

    public enum MenuState {
        MENU, MENU_OPENED, IN_ANIMATION
    }
}
