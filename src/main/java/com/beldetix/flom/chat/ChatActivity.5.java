package com.beldetix.flom.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.model.LatLng;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.FileModel;
import com.beldetix.flom.chat.models.ForwardInfoAtt;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.ParsedUrlData;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.UploadFileResult;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserDataModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.v3_features.chatinput.ChatInputView;
import com.beldetix.flom.v3_features.chatinput.EnterMessageInputView;
import com.beldetix.flom.v3_features.chatinput.SearchChatView;
import com.beldetix.flom.v3_features.chatinput.extras.ChatExtrasInputView;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.ChatExtrasFragment;

import app.chat.adapter.MessageAdapter;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;

import callbacks.DatabaseCallback;

import cp.Call;
import cp.Response;

import app.crypto.TextCipher;

import app.calllog.MessageRecord;
import app.calllog.RecentEntity;

import giphy.GiphySelectListener;

import app.blocking.ChatFileHelper;
import app.blocking.MessageCache;
import app.blocking.UserBlockHelper;

import app.chat.messaging.ChatSearchController;
import app.chat.messaging.LinkPreviewTask;
import app.chat.messaging.MessageJsonBuilder;

import app.session.UserSession;

import app.socket.ChatListener;
import app.socket.SocketService;

import stickers.StickerSelectListener;

import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.FileUtils;

import chat.viewholders.TextViewHolder;

import we.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Chat screen for one conversation. It also receives picks from the extras input, GIFs and
 * stickers.
 */
public class ChatActivity extends BaseActivity implements ChatExtrasInputView.Listener,
        ChatExtrasFragment.Callback, GiphySelectListener, StickerSelectListener {

    public UserModel userModel;
    public RecentModel recent;
    private RoomModel room;
    public User chatUser;

    private int chatType;
    private SearchChatView searchView;

    /**
     * Enum which knows to modes chat can have
     */
    public enum ChatState {
        PAYMENT, SEND, PAYMENT_OPENED, IN_ANIMATION
    }

    /**
     * The chat starts in PAYMENT; setInAnimation moves it to IN_ANIMATION.
     */
    private ChatState chatState = ChatState.PAYMENT;
    private final MenuState menuMode = MenuState.MENU;
    private TypingState typingState = TypingState.BLANK;
    private final ArrayList<Message> selectedMessages;
    private ChatInputView chatInput;
    private ChatExtrasInputView extrasInput;

    private boolean inputVisible, canVoiceCall, canVideoCall, hideMenuItems;

    protected MessageAdapter messageAdapter;
    private final ChatFileHelper attachmentHandler;
    private ChatSearchController chatDetails;
    public RecyclerView messageList;
    private boolean firstLoad = true;
    private boolean isSearching = false, hasUnsentMessages = false;
    private Message forwardMessage;

    private EditText inputEditText;
    private LinearLayout chatNameLayout;
    private RelativeLayout searchLayout, addUsersLayout;
    private Menu optionsMenu;

    private final ChatListener socketListener;


    /**
     * Sends with message type 2. Unlike sendFileMessageWithType, this adds no forward info.
     */
    private void sendFileMessage(FileModel path, final String type) {
        final Message message = new Message();
        message.fillMessageForSend(chatUser, type, 2, path, null);
        Message quotedMessage = chatInput.replyMessage;
        // The pending reply is consumed, so the quote attaches only to this message.
        if (quotedMessage != null) {
            message.createReplyMessage(quotedMessage);
            chatInput.clearReply();
        }
        // Every send path removes the per-room "_LAST_MESSAGE" entry before sending.
        FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
        sendNewMessage(message);
    }

    /**
     * Only chatType 1 is checked. It is skipped when either side is the support user stored in
     * preferences, or when hideMenuItems is set.
     */
    private void checkUnknownSender() {
        if (chatType == 1) {
            String supportId = FlomApplication.getPreferences().getString("SUPPORT_USER_ID");
            boolean isSupport = userModel._id.equals(supportId) || UserSession.getUserId().equals(supportId) || hideMenuItems;
            if (!isSupport) {
                boolean fromMe = UserSession.isCurrentUserId(recent != null ? recent.firstMessageUserId : null);
                boolean contact = ContactsManager.getInstance().hasUserWithId(userModel._id);
                // Benefits are fetched only when the current user sent the first message in the
                // chat and the other user is not a contact. A null recent counts as not from the
                // current user.
                if (fromMe && !contact) {
                    fetchUserBenefits(userModel._id);
                }
            }
        }
    }

    /**
     * If every selected message is already a favorite (either flag equal to 1), all of them are
     * un-favorited. Otherwise only the ones not yet favorited are added and none are removed. With
     * 2 favorites out of 3 selected, only the third changes. An empty selection only clears.
     */
    private void toggleFavoriteMessages() {
        boolean contains = true;
        for (Message message : selectedMessages) {
            if (message.favorite != 1 && message.isFavorite != 1) {
                contains = false;
                break;
            }
        }

        for (Message message : selectedMessages) {
            if (contains) removeFavoriteAnimated(message);
            else if (message.favorite != 1 && message.isFavorite != 1) {
                animateFavorite(message);
            }
        }
        clearSelection();
    }

    private void sendFileMessageWithType(FileModel path, final String type, int messageType) {
        final Message message = new Message();
        message.fillMessageForSend(chatUser, type, messageType, path, null);
        Message quotedMessage = chatInput.replyMessage;
        if (quotedMessage != null) {
            message.createReplyMessage(quotedMessage);
            chatInput.clearReply();
        }
        // Forward info is added only when forwardMessage asks for it. It copies the original
        // sender and the original creation time.
        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            if (message.attributes == null) message.attributes = new Attributes();
            message.attributes.forwardInfo = new ForwardInfoAtt();
            message.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            message.attributes.forwardInfo.messageSent = forwardMessage.created;
        }
        FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
        sendNewMessage(message);
    }

    /**
     * The socket listener is registered on every call. The first call loads older messages with
     * the progress suppressed. Later calls reload only when fromRefresh is set, fetching messages
     * after the adapter's last id.
     */
    private void refreshMessages(final boolean fromRefresh) {
        SocketService.getInstance().addChatListener(socketListener);
        if (firstLoad) {
            doNotShowProgressNow = true;
            loadOlderMessages(true, null, false);
            firstLoad = false;
        } else {
            if (fromRefresh) {
                DebugLog.logError("ARE ALL UNSENT MESSAGES SENT: " + hasUnsentMessages);
                loadNewMessages(messageAdapter.getLastMessageId());
            }
        }
    }

    private void forwardSelected() {
        ForwardMessagesActivity.startWithMessages(this, selectedMessages);
        clearSelection();
    }

    private void onMessageSent(Message message) {
        FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
        dispatchMessage(message, true);
    }

    /**
     * Loads the other user's details and updates input and call availability from their benefits.
     */
    private void fetchUserBenefits(String userId) {
        showProgress();
        RetrofitServices.getService().getUserDetail(userId, RequestHeaders.create(getActivity())).enqueue(new BaseResponseCallback<UserDataModel>(getActivity(), true, false) {
            @Override
            public void onCustomFailed(Call<UserDataModel> call, Response<UserDataModel> response) {
                super.onCustomFailed(call, response);
                ChatActivity.this.hideProgress();
            }

            @Override
            public void onCustomSuccess(Call<UserDataModel> call, Response<UserDataModel> response) {
                super.onCustomSuccess(call, response);
                try {
                    // A missing body or user ends in the catch, and the progress is still hidden
                    // below. For sellers the input and call flags are left unchanged.
                    final UserModel userModel = response.body().data.user;
                    if (!userModel.isSeller) {
                        if (userModel.hasBenefit(UserSession.getInstance().getCurrentUser(), 2)) {
                            chatInput.setVisibility(View.VISIBLE);
                            inputVisible = true;
                        } else {
                            chatInput.setVisibility(View.GONE);
                            inputVisible = false;
                        }
                        canVoiceCall = userModel.hasBenefit(UserSession.getInstance().getCurrentUser(), 4);
                        canVideoCall = userModel.hasBenefit(UserSession.getInstance().getCurrentUser(), 3);
                        // Rebuilds the options menu so it picks up the new call flags.
                        ChatActivity.this.invalidateOptionsMenu();
                    }
                } catch (Exception e) {

                }
                ChatActivity.this.hideProgress();
            }
        });
    }

    /**
     * The room id comes from chatUser, then recent, then room, and falls back to an empty string
     * when all three are null. lastMessageId is always null here.
     */
    private void markChatRead() {
        doNotShowProgressNow = false;

        showProgress();
        String lastMessageId = null;

        final String roomId;
        if (chatUser != null)
            roomId = chatUser.roomID;
        else if (recent != null)
            roomId = recent.getRoomId();
        else if (room != null)
            roomId = room._id;
        else roomId = "";

        RetrofitServices.getService().setUnreadCount(roomId, lastMessageId, "1", RequestHeaders.create(getActivity())).enqueue(new BaseResponseCallback<JustBaseModel>(getActivity(), false, false) {
            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                ChatActivity.this.hideProgress();
            }

            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                // isSearching is set and the progress hidden only after the local recent entry has
                // been updated.
                RecentEntity.setRecentShowById(roomId, 1, new DatabaseCallback() {
                    @Override
                    public void onDatabaseFinished() {
                        isSearching = true;
                        ChatActivity.this.hideProgress();
                    }
                });
            }

            @Override
            public void onFailure(Call<JustBaseModel> call, Throwable t) {
                ChatActivity.this.hideProgress();
            }
        });
    }

    /**
     * Requires the options menu to have been created.
     */
    private void updatePinMenuItem(boolean isPinned) {
        MenuItem menuItem = optionsMenu.findItem(R.id.menu_pin_chat);
        if (isPinned) menuItem.setTitle(getString(R.string.unpin_chat));
        else menuItem.setTitle(getString(R.string.pin_chat));
    }

    /**
     * Only the first selected message is shown. An empty selection just clears.
     */
    private void showSelectedDetails() {
        if (selectedMessages == null || selectedMessages.size() < 1) {
            clearSelection();
            return;
        }
        MessageDetailsActivity.startWithMessage(this, selectedMessages.get(0));
    }

    /**
     * Every item starts visible or limited to a single selection, and each selected message can
     * only turn items off, never back on. onlyOneMessage is also true for an empty selection. For
     * example, two text messages from the current user leave copy and forward visible, and hide
     * info, share, reply and update.
     */
    private void updateMenuVisibility() {
        boolean onlyOneMessage = selectedMessages.size() <= 1;

        boolean copyVisible = true;
        boolean infoVisible = onlyOneMessage;
        boolean shareVisible = onlyOneMessage;
        boolean resendVisible = true;
        boolean forwardVisible = true;
        boolean replyVisible = onlyOneMessage;
        boolean updateVisible = onlyOneMessage;

        for (Message message : selectedMessages) {
            // Resend stays visible only if every selected message has status 3 or 4 and was sent
            // by the current user.
            if ((message.status != 3 && message.status != 4) || !message.isFromUser(UserSession.getInstance().getCurrentUser())) {
                resendVisible = false;
            }
            // Copy is limited to type 1, the type sendTextMessage sends with.
            if (message.type != 1) {
                copyVisible = false;
            }
            if (message.type != 2
                    && message.type != 101
                    && message.type != 102
                    && message.type != 103) {
                shareVisible = false;
            }
            if (message.type != 1
                    && message.type != 2) {
                updateVisible = false;
            }
            if (!message.isFromUser(UserSession.getInstance().getCurrentUser())) {
                infoVisible = false;
                updateVisible = false;
            }
            if (message.favorite != 1 && message.isFavorite != 1) {

            }
            // Type 7 hides every action, whatever the other messages allow.
            if (message.type == 7) {
                infoVisible = false;
                shareVisible = false;
                replyVisible = false;
                updateVisible = false;
                copyVisible = false;
                resendVisible = false;
                forwardVisible = false;
            }
            if (message.attributes != null) {
                if (message.attributes.transaction != null
                        || message.attributes.request != null) {
                    copyVisible = false;
                    forwardVisible = false;
                } else if (message.attributes.gifData != null
                        && message.attributes.gifData.superBless == 1) {
                    copyVisible = false;
                    forwardVisible = false;
                }
            }

            // Transactions are never forwarded, transfers only when they are not requests
            if (message.type == 14) {
                forwardVisible = false;
            } else if (message.type == 15) {
                if (message.attributes == null || message.attributes.transferInfo == null
                        || message.attributes.transferInfo.isRequest()) {
                    forwardVisible = false;
                }
            }

        }
        // Applied after the loop so hideMenuItems overrides anything the selection allowed.
        if (hideMenuItems) {
            replyVisible = false;
            updateVisible = false;
        }
        optionsMenu.findItem(R.id.menu_copy).setVisible(copyVisible);
        optionsMenu.findItem(R.id.menu_info).setVisible(infoVisible);
        optionsMenu.findItem(R.id.menu_share).setVisible(shareVisible);
        optionsMenu.findItem(R.id.menu_resend).setVisible(resendVisible);
        optionsMenu.findItem(R.id.menu_forward).setVisible(forwardVisible);
        optionsMenu.findItem(R.id.menu_reply).setVisible(replyVisible);
        optionsMenu.findItem(R.id.menu_update).setVisible(updateVisible);
    }

    /**
     * mute=true sends "mute", false sends "unmute". The menu is refreshed only on success; a
     * failure leaves it unchanged.
     */
    private void setMuted(boolean mute, String roomId) {
        UserBlockHelper.mute((!mute ? "unmute" : "mute"), roomId, chatType, getActivity(), new UserBlockHelper.BlockCallback() {
            @Override
            public void onSuccess() {
                updateMenuItems();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Resets the mention state so the next typing does not continue the old mention.
     */
    private void hideSearchBar() {
        AnimationUtils.fadeAndHide(addUsersLayout, 1f, 0f, 300);
        addUsersLayout.setTag(null);
        EnterMessageInputView enterMessageInputView = chatInput.enterMessageView;
        enterMessageInputView.mentionStart = -1;
        enterMessageInputView.mentionQuery = null;
    }

    /**
     * Only the first selected message is quoted.
     */
    private void replySelected() {
        if (selectedMessages == null || selectedMessages.isEmpty())
            return;
        chatInput.showReplyPreview(selectedMessages.get(0));
        clearSelection();
    }

    /**
     * Entering IN_ANIMATION again does nothing.
     */
    private void setInAnimation() {
        if (chatState == ChatState.IN_ANIMATION)
            return;
        chatState = ChatState.IN_ANIMATION;
    }

    /**
     * Only the first selected message is retried. A message with a local file is uploaded again.
     * Otherwise its stored record is purged by localID before it is sent to the server again.
     */
    private void retrySelected() {
        if (selectedMessages == null || selectedMessages.size() < 1) {
            clearSelection();
            return;
        }
        Message message = selectedMessages.get(0);
        if (!TextUtils.isEmpty(message.localPath)) {
            startUpload(message);
        } else {
            MessageRecord.purgeMessage(message.localID, null);
            sendMessageToServer(message);
        }
        clearSelection();
    }

    private void sendLocationMessage(String messageType, LatLng location) {
        final Message message = new Message();
        // Location messages use message type 3.
        message.fillMessageForSend(chatUser, messageType, 3, null, location);
        Message quotedMessage = chatInput.replyMessage;
        if (quotedMessage != null) {
            message.createReplyMessage(quotedMessage);
            chatInput.clearReply();
        }
        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            if (message.attributes == null) {
                message.attributes = new Attributes();
            }
            message.attributes.forwardInfo = new ForwardInfoAtt();
            message.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            message.attributes.forwardInfo.messageSent = forwardMessage.created;
        }
        FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
        sendNewMessage(message);
    }

    /**
     * The chat input comes back and the search view hides only when the slide-out animation ends.
     * The list is rebound after the search details are cleared.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void closeSearch() {
        inputEditText.setText("");
        AppUtils.hideKeyboardOnView(inputEditText, getActivity());
        optionsMenu.setGroupVisible(R.id.chat_default, true);
        chatDetails.clear();
        // Slides the input's parent right by one screen width over 300 ms.
        AnimationUtils.animateTranslationX((View) inputEditText.getParent(), 0f,
                getResources().getDisplayMetrics().widthPixels, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ((View) inputEditText.getParent()).setVisibility(View.GONE);

                        chatInput.setVisibility(View.VISIBLE);
                        searchView.setVisibility(View.GONE);
                    }
                });
        messageList.getAdapter().notifyDataSetChanged();
    }

    /**
     * A null message falls back to the first selected message.
     */
    private void shareFile(Message message) {
        if (message == null)
            message = selectedMessages.get(0);

        Intent share = new Intent();
        // The name gets its extension before the path is built, so the lookup matches the stored
        // file name.
        message.file.file.name = FileUtils.getFileNameWithExtension(message.file.file.name);
        share.setAction(Intent.ACTION_SEND);
        File file = null;
        if (AppUtils.isImageMime(message.file.file.mimeType)) {
            share.setType("image/*");
            file = new File(AppUtils.getImagesDir() + "/" + message.file.file.name);
            share.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.photo_from), UserSession.getInstance().getCurrentUser().name));
        } else if (AppUtils.isVideoMime(message.file.file.mimeType)) {
            share.setType("video/mp4");
            file = new File(AppUtils.getVideoDir() + "/" + message.file.file.name);
            share.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.video_from), UserSession.getInstance().getCurrentUser().name));
        } else if (AppUtils.isAudioMime(message.file.file.mimeType)) {
            share.setType("audio/wav");
            file = new File(AppUtils.getAudioDir() + "/" + message.file.file.name);
            share.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.audio_from), UserSession.getInstance().getCurrentUser().name));
        } else {
            // For other mime types, no file is looked up and only the chooser is shown.
            share.setType("*/*");
        }

        // The authority must match a FileProvider declared for this package. getUriForFile throws
        // if the file lies outside that provider's configured paths, even if the file does not
        // exist.
        String authority = getPackageName() + ".provider";
        Uri imageUri = file != null ? FileProvider.getUriForFile(getActivity(), authority, file) : null;

        // The stream is attached only when the file exists on disk; otherwise only the text is
        // shared.
        if (file != null && file.exists()) {
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        startActivity(Intent.createChooser(share, getString(R.string.share)));
        clearSelection();
    }

    /**
     * The parameter named type holds the typed text. The URL is taken from the plain text, while
     * the message carries the encrypted text.
     */
    private void sendTextMessage(String type) {
        boolean hasUrl = false;
        String urlLink = AppUtils.extractUrl(type);
        if (urlLink != null)
            hasUrl = true;
        final Message message = new Message();
        message.fillMessageForSend(chatUser, TextCipher.getInstance().encrypt(type), 1, null, null);
        Message quotedMessage = chatInput.replyMessage;
        if (quotedMessage != null) {
            message.createReplyMessage(quotedMessage);
            chatInput.clearReply();
        }
        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            if (message.attributes == null) {
                message.attributes = new Attributes();
            }
            message.attributes.forwardInfo = new ForwardInfoAtt();
            message.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            message.attributes.forwardInfo.messageSent = forwardMessage.created;
        }
        if (hasUrl) {
            // The check is case-insensitive. A message that is nothing but a URL ending in .gif
            // becomes type 114; a .gif URL with other text around it keeps type 1.
            if (urlLink.toLowerCase().endsWith(".gif")) {
                if (urlLink.length() == type.length()) {
                    message.type = 114;
                }
                chatInput.enterMessageView.messageInput.setText("");
                FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
                sendNewMessage(message);
            } else {
                // For other URLs the message is sent only once the preview has loaded, and the
                // input is cleared at that point, not before.
                new LinkPreviewTask(urlLink, new LinkPreviewTask.LinkPreviewListener() {
                    @Override
                    public void onPreviewLoaded(ParsedUrlData data) {
                        chatInput.enterMessageView.messageInput.setText("");
                        FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
                        message.createLinkMessage(data);
                        sendNewMessage(message);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            if (chatInput.enterMessageView.mentionSpans != null
                    && chatInput.enterMessageView.mentionSpans.size() > 0) {
                chatInput.enterMessageView.attachMentions(message, type);
            }

            // The input is kept, not cleared, when getNetworkType() returns 3.
            if (AppUtils.getNetworkType() != 3)
                chatInput.enterMessageView.messageInput.setText("");
            FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
            sendNewMessage(message);
        }
    }

    /**
     * All three outcomes remove the message from the cache, clear isUploading, complete its
     * progress and pass it to onMessageSent. Only success copies the uploaded thumb onto the file.
     * progressHolder may be null.
     */
    private void uploadFile(Message message, String path, boolean isRetryMessage) {
        attachmentHandler.sendFile(5, path, getActivity(), null, new ChatFileHelper.UploadListener() {
            @Override
            public void onSuccess(UploadFileResult uploadedFileData) {
                MessageCache.getInstance().removeMessage(message, message.roomID);
                message.isUploading = false;
                message.file.thumb = uploadedFileData.data.thumb;
                markProgressComplete(message);
                onMessageSent(message);

                if (message.progressHolder != null) {
                    message.progressHolder.listener.complete();
                }
            }

            @Override
            public void onError() {
                MessageCache.getInstance().removeMessage(message, message.roomID);
                message.isUploading = false;
                markProgressComplete(message);
                onMessageSent(message);
                if (message.progressHolder != null) {
                    message.progressHolder.listener.complete();
                }
            }

            @Override
            public void onCanceled() {
                MessageCache.getInstance().removeMessage(message, message.roomID);
                message.isUploading = false;
                markProgressComplete(message);
                onMessageSent(message);
                if (message.progressHolder != null) {
                    message.progressHolder.listener.complete();
                }
            }
        });
    }

    /**
     * Only the first selected message is loaded into the input for editing.
     */
    private void editSelected() {
        if (selectedMessages == null || selectedMessages.isEmpty())
            return;
        chatInput.setDraftMessage(selectedMessages.get(0));
        clearSelection();
    }

    /**
     * Does nothing unless the enterprise socket is connected.
     */
    private void updateAttributeForMessage(Message message) {
        if (SocketService.getInstance().isEnterpriseConnected()) {
            JSONObject jsonObject = MessageJsonBuilder.buildAttributesJson(chatUser.userID, message._id, message.attributes);
            SocketService.getInstance().sendEnterpriseEventWithAck("updateAttributes", jsonObject, new em.a_2() {
                @Override
                public void call(Object... args) {
                    try {
                        // Only the attributes from the acknowledged message are copied onto the
                        // local message. The rest of the local message is kept.
                        String json = args[0].toString();
                        Message message1 = new Gson().fromJson(json, Message.class);
                        message.attributes = message1.attributes;
                        MessageRecord.saveMessage(message, null);
                        // The row refresh is posted with runOnUiThread, because the adapter must
                        // be touched on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int index = messageAdapter.getData().indexOf(message);
                                messageAdapter.notifyItemChanged(index);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static class SelectedItem {
        public UserModel user;
        public ContactModel contact;
        public CharacterStyle style;
        public TextViewHolder.MentionInfo payload;
    }

}
