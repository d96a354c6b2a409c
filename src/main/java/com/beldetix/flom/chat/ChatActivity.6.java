package com.beldetix.flom.chat;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import c2.f_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.FileModel;
import com.beldetix.flom.chat.models.ForwardInfoAtt;
import com.beldetix.flom.chat.models.GetMessageModel;
import com.beldetix.flom.chat.models.GetMessagesModel;
import com.beldetix.flom.chat.models.GiphyModel;
import com.beldetix.flom.chat.models.LocationModel;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.SendTyping;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.chat.models.post.SendMessageModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.StickerSetItemModel;
import com.beldetix.flom.networking.models.SuperBlessPacket;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.v3_features.chatinput.ChatInputView;
import com.beldetix.flom.v3_features.chatinput.extras.ChatExtrasInputView;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.ChatExtrasFragment;

import cp.z_2;

import app.chat.adapter.MessageAdapter;
import app.crypto.TextCipher;
import db.DatabaseCallback;
import dialogs.DialogHelper;
import emojis.EmojiProviderOwner;
import events.SocketEventListener;
import app.chat.messaging.MessageJsonBuilder;
import listeners.SuperBlessListener;
import nodes.NavNode;
import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.session.UserSession;
import app.socket.SocketService;
import app.calllog.MessageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.util.AppUtils;

import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements
        ChatExtrasInputView.Listener,
        ChatExtrasFragment.CloseListener,
        SuperBlessListener,
        EmojiProviderOwner {

    private GroupModel groupModel;
    public UserModel userModel;
    private int roomType;
    private Message forwardMessage;
    private ChatInputView chatInput;
    private ChatExtrasInputView extrasInput;
    public User chatUser;
    public RecentModel recentModel;
    public RecyclerView messageList;
    protected MessageAdapter messageAdapter;
    protected TextView subtitleView;
    private ImageView headerImage;
    protected List<SendTyping> typingUsers = new ArrayList<>();
    protected List<Message> messages = new ArrayList<>();
    protected int adapterItemCount = 0;
    private boolean awaitingResult = false;
    private float conversionRate = -1.0F;
    /**
     * Serves as the page cursor for getMessages and as the message to scroll to after loading.
     */
    String lastMessageId = null;
    private LinearLayout chatNameLayout;
    private RelativeLayout inputLayout;
    private boolean isSelected = false;
    private boolean isMultiSelect;
    private final ArrayList<Message> selectedMessages;

    private final BroadcastReceiver newMessageReceiver;

    private final BroadcastReceiver notificationReceiver;

    /**
     * Does nothing until the adapter exists. The emptied list is handed back so the adapter shows
     * no selection.
     */
    private void resetSelection() {
        if (selectedMessages != null && messageAdapter != null) {
            isMultiSelect = false;
            messageAdapter.setMultiSelect(false);
            selectedMessages.clear();
            messageAdapter.setSelectedMessages(selectedMessages);
        }
    }

    /**
     * Fetches a page from the server, stores it, then reloads the whole room from the local store.
     * The adapter shows that local reload, not the raw response, so earlier stored messages stay
     * visible.
     */
    private void loadMessages() {
        doNotShowProgressNow = false;
        showProgress();
        RetrofitServices.getRetrofitV1Service().getMessages(chatUser.roomID, lastMessageId, "allto", RequestHeaders.getHeaders(getActivity())).m0(new BaseResponseCallback<GetMessagesModel>(getActivity(), true, true) {
            @Override
            public void onCustomFailed(cp.b_2<GetMessagesModel> call, z_2<GetMessagesModel> response) {
                super.onCustomFailed(call, response);
                hideProgress();
            }

            @Override
            public void onCustomSuccess(cp.b_2<GetMessagesModel> call, z_2<GetMessagesModel> response) {
                super.onCustomSuccess(call, response);
                // The in-memory list is replaced, not appended to.
                messages.clear();
                messages.addAll(response.a().data.messages);
                MessageRecord.saveMessages(response.a().data.messages, new DatabaseCallback() {
                    @Override
                    public void onDatabaseFinished() {
                        MessageRecord.loadMessages(chatUser.roomID, new MessageRecord.MessagesCallback() {
                            @Override
                            public void onMessagesLoaded(ArrayList<Message> realmMessages) {
                                hideProgress();
                                messageAdapter.clearMessages();
                                // lastMessageId is read here and in the scan below before it is
                                // cleared.
                                messageAdapter.setSearchQuery(lastMessageId);
                                adapterItemCount = realmMessages.size();
                                messageAdapter.insertMessages(realmMessages, false);
                                isSelected = true;
                                // If lastMessageId is null or not found, indexToOpen stays 0. If
                                // the target is the fourth item, the scan stops with indexToOpen
                                // 3.
                                int indexToOpen = 0;
                                int index = 0;
                                for (Message model : messageAdapter.getData()) {
                                    if (model._id.equals(lastMessageId)) {
                                        indexToOpen = index;
                                        break;
                                    } else {
                                        index++;
                                    }
                                }
                                messageList.m1(indexToOpen);
                                // Cleared so the next load is not anchored to the same message.
                                lastMessageId = null;

                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * A failed send gets status 3. It is stored, broadcast and redrawn so every view shows the
     * failure.
     */
    private void markMessageFailed(Message a) {
        a.status = 3;
        MessageRecord.saveMessage(a, null);
        saveAndBroadcastMessage(a);
        refreshMessageView(a);
    }

    /**
     * HTTP path for sending. Optional file, location and attributes are copied only when set. Both
     * a server error and a transport failure mark the message failed.
     */
    private void sendMessageToServer(Message a) {
        SendMessageModel model = new SendMessageModel(a.roomID, a.message, a.type, a.localID);
        if (a.file != null) {
            model.file = a.file;
        }
        if (a.location != null) {
            model.location = a.location;
        }
        if (a.attributes != null) {
            model.attributes = a.attributes;
        }
        model.localID = a.localID;
        RetrofitServices.getRetrofitV1Service().sendMessage(model, RequestHeaders.getHeaders(getActivity())).m0(new BaseResponseCallback<GetMessageModel>(getActivity(), true, true) {
            @Override
            public void onCustomFailed(cp.b_2<GetMessageModel> call, z_2<GetMessageModel> response) {
                super.onCustomFailed(call, response);
                markMessageFailed(a);
            }

            @Override
            public void onCustomSuccess(cp.b_2<GetMessageModel> call, z_2<GetMessageModel> response) {
                super.onCustomSuccess(call, response);
                onMessageSent(a, response.a().data.message);
            }

            @Override
            public void onFailure(cp.b_2<GetMessageModel> call, Throwable t) {
                super.onFailure(call, t);
                markMessageFailed(a);
            }
        });
    }

    /**
     * Chooses the permission to check by API level: none from 32, read storage for 29 to 31, write
     * storage below 29. When a permission is requested, nothing is downloaded in this call.
     */
    private void downloadFileWithPermission(Message message) {
        int sdk = Build.VERSION.SDK_INT;
        // Newer SDKs need no storage permission to save the file
        if (sdk >= 32) {
            AppUtils.downloadMessageFile(message, getActivity());
        } else if (sdk >= 29) {
            // Any result other than 0 requests the permission with request code 1 instead of
            // downloading.
            if (androidx.core.content.a_2.a(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                requestPermissionsInBase(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1, false);
            } else {
                AppUtils.downloadMessageFile(message, getActivity());
            }
        } else if (androidx.core.content.a_2.a(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            requestPermissionsInBase(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1, false);
        } else {
            AppUtils.downloadMessageFile(message, getActivity());
        }
    }

    /**
     * Receive message
     */
    private void onMessageReceived(Message message) {
        // Messages for other rooms are dropped. The current user's own messages get status 2 and
        // others get 0. Own messages other than type 15 only play the send sound and are not added
        // to the list.
        boolean isFromCurrentUser = message.isFromUser(UserSession.getInstance().getCurrentUser());
        // Ignore messages from other rooms
        if (!message.roomID.equals(chatUser.roomID)) {
            return;
        }
        if (isFromCurrentUser) {
            message.status = 2;
        } else {
            message.status = 0;
        }
        if (isFromCurrentUser && message.type != 15) {
            playSendSound();
            return;
        }
        runOnUiThread(() -> addIncomingMessage(message));

        // Both the add and the highlight go through runOnUiThread, so the message is queued into
        // the adapter before it is highlighted. Only messages not sent by the chat user are
        // highlighted, and only while the activity is active.
        if (!message.getUser()._id.equals(chatUser.userID) && isActiveActivity) {

            highlightMessage(message._id);
        }
    }

    private void sendMessage2(Message message) {

        dispatchMessage(message, false);

    }

    /**
     * Reactions go only over the enterprise socket, and nothing is sent when it is disconnected.
     * Only the reply's attributes are copied onto the local message. Parse errors are printed and
     * the old attributes are kept.
     */
    private void sendReaction(Message a, String emoji) {
        if (SocketService.getInstance().isEnterpriseConnected()) {
            JSONObject data = MessageJsonBuilder.buildReactionJson(chatUser.userID, a._id, emoji, a.roomID);
            SocketService.getInstance().sendEnterpriseEventWithAck("messageReaction", data, new SocketEventListener() {
                @Override
                public void call(Object... args) {
                    try {
                        String responseStr = args[0].toString();
                        Message client = new we.e_2().i(responseStr, Message.class);
                        a.attributes = client.attributes;
                        MessageRecord.saveMessage(a, null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int index = messageAdapter.getData().indexOf(a);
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

    /**
     * The title shows the remaining count. Removing the last selected message leaves selection
     * mode.
     */
    private void removeFromSelection(Message message) {
        selectedMessages.remove(message);
        setActionBarTitle(String.valueOf(selectedMessages.size()));
        if (selectedMessages.size() == 0) {
            exitSelectionMode();
        } else {
            updateMenuVisibility();
        }
    }

    /**
     * The enterprise socket is preferred and HTTP is used otherwise. Pass alreadyHasLocal as true
     * when the message is already in the list, so it is not inserted twice.
     */
    private void dispatchMessage(Message message, boolean alreadyHasLocal) {
        if (SocketService.getInstance().isEnterpriseConnected()) {
            JSONObject data = MessageJsonBuilder.buildMessageJson(message);
            SocketService.getInstance().sendEnterpriseEventWithAck("sendMessage", data, new MessageSocketListener(this, message));
        } else {
            sendMessageToServer(message);
        }
        if (!alreadyHasLocal) {
            addMessageToList(message);
        }
    }

    /**
     * Room type 1 shows only the first typing user, and the subtitle keeps its previous text when
     * nobody is typing. Other room types show the combined text for all typing users.
     */
    private void updateTypingText() {
        if (roomType == 1) {
            if (subtitleView.getVisibility() == View.GONE) {
                subtitleView.setVisibility(View.VISIBLE);
            }
            if (typingUsers != null && typingUsers.size() > 0) {
                subtitleView.setText(AppUtils.getTypingText(typingUsers.get(0), getActivity()));
            }
        } else {
            subtitleView.setText(AppUtils.getTypingUsersText(typingUsers, getActivity()));
        }
    }

    private void addMessageToList(Message message) {
        messageAdapter.addOutgoingMessage(message);
        adapterItemCount = messageAdapter.getItemCount();
        scrollToBottom();
        MessageRecord.saveMessage(message, null);
        saveAndBroadcastMessage(message);
    }

    private void sendMessageDirect(Message message) {
        sendMessage2(message);
    }

    /**
     * Adopts the server id and creation time, sets status 2, finishes any upload progress and logs
     * the message type.
     */
    final void onMessageSent(Message a, Message serverMsg) {
        a.status = 2;
        a._id = serverMsg._id;
        a.created = serverMsg.created;
        a.timestampFormatted = "";
        MessageRecord.saveMessage(a, null);
        refreshMessageView(a);
        saveAndBroadcastMessage(a);

        if (a.progressHolder != null) {
            a.progressHolder.listener.finish();
        }

        Map<String, String> params = new HashMap<>();
        params.put("message_type", String.valueOf(a.type));
        AppUtils.logAnalyticsEvent(this, params, "send_message");
    }

    private void highlightMessage(String messageId) {
        // nextFloat is in [0, 1), so this is 0 to 999 after truncation. For example, 0.4567 gives
        // 456.
        long randomNumber = (int) (new Random().nextFloat() * 1000.0F);
        runOnUiThread(new DelayedOpenMessage(this, messageId, randomNumber));
    }

    /**
     * Resends the pending forwardMessage by its type. For types 101, 102 and 103, status -22
     * always resends from the local path. Any other status reuses the uploaded file when one is
     * set and falls back to the local path when it is not.
     */
    public void resumePendingMessage() {
        Message a = forwardMessage;
        if (a == null) {
            return;
        }
        if (a.type == 101) {
            if (a.status == -22) {
                sendCaptionedMessage(a.localPath, a.message);
            } else {
                FileModel file = a.file;
                if (file != null) {
                    sendFileMessageWithType(file, a.message, 101);
                } else {
                    sendCaptionedMessage(a.localPath, a.message);
                }
            }
        } else if (a.type == 102) {
            if (a.status == -22) {
                sendLocalMedia(a.localPath, a.localThumbPath);
            } else {
                FileModel file = a.file;
                if (file != null) {
                    sendFileMessageWithType(file, a.message, 102);
                } else {
                    sendLocalMedia(a.localPath, a.localThumbPath);
                }
            }
        } else if (a.type == 103) {
            if (a.status == -22) {
                sendForwardedText(a.localPath);
            } else {
                FileModel file = a.file;
                if (file != null) {
                    sendFileMessageWithType(file, a.message, 103);
                } else {
                    sendForwardedText(a.localPath);
                }
            }
        } else if (a.type == 2) {
            if (a.status == -22) {
                sendPlainText(a.localPath);
            } else {
                FileModel file = a.file;
                if (file != null) {
                    // For type 2 without a file and with status other than -22, nothing is sent,
                    // but the pending message is still dropped below.
                    sendFileMessage(file, a.message);
                }
            }
        } else if (a.type == 3) {
            LocationModel loc = forwardMessage.location;
            LatLng latLng = new LatLng(loc.lat, loc.lng);
            sendLocationMessage(a.message, latLng);
        } else if (a.type == 4) {
            sendContactMessage("", a.message);
        } else if (a.type == 5) {
            if (a.attributes != null && a.attributes.sticker != null) {
                sendSticker(a.attributes.sticker);
            }
        } else if (a.type == 6) {
            forwardMessage(a);
        } else if (a.type == 8) {
            sendMessageDirect(a);
        } else if (a.type == 11) {
            onMessageSelected(a);
        } else if (a.type == 114) {
            forwardMessage2(a);
        }
        else if (a.type == 15) {
            resendMessage(a);
        }
        else {
            // Any type not listed above is sent as decrypted plain text.
            sendTextMessage(a.getDecryptedMessage());
        }
        // forwardMessage is cleared only after the branch above has run, because sendSticker,
        // sendContactMessage and forwardMessage read it to attach forward info. It is cleared
        // whichever branch ran, even when that branch sent nothing.
        forwardMessage = null;
    }

    @Override
    public void onNavNodeSelected(NavNode navNode) {
        Message m = new Message();
        // The node name is encrypted and sent as type 1. Any pending reply is attached and then
        // cleared from the input.
        m.fillMessageForSend(chatUser, TextCipher.getInstance().encrypt(navNode.getName()), 1, null, null);

        Message replyMessage = chatInput.replyMessage;
        if (replyMessage != null) {
            m.createReplyMessage(replyMessage);
            chatInput.clearReply();
        }

        sendMessage2(m);
    }


    protected void sendSticker(StickerSetItemModel sticker) {
        Message a = new Message();
        a.fillMessageForSend(chatUser, AppUtils.getEmojiUrl(sticker.getBigImage()), 5, null, null);
        // attributes is always set here, so the null check in the forward block never creates it.
        a.attributes = new Attributes();
        a.attributes.sticker = sticker;

        Message replyMessage = chatInput.replyMessage;
        if (replyMessage != null) {
            a.createReplyMessage(replyMessage);
            chatInput.clearReply();
        }

        // Forward info is attached only when a pending forward asks for it. It records the
        // original sender and the original creation time.
        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            if (a.attributes == null) a.attributes = new Attributes();
            a.attributes.forwardInfo = new ForwardInfoAtt();
            a.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            a.attributes.forwardInfo.messageSent = forwardMessage.created;
        }

        sendMessage2(a);
    }

    /**
     * Flags that a result is expected before launching. The reply arrives in onActivityResult with
     * request code 8.
     */
    public void pickContact() {
        // Create an intent to pick a contact
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        awaitingResult = true;
        startActivityForResult(intent, 8);
    }



    /**
     * Empty hook for subclasses.
     */
    protected void onChatReady() {

    }

    @Override
    public void onCloseRequested() {
        // Hides the extras panel and toggles emoji search on the input.
        extrasInput.setVisibility(View.GONE);
        chatInput.toggleEmojiSearch();
    }

    @Override
    public com.vanniktech.emoji.a_2 getEmojiProvider() {
        // Returns null while the extras view is visible, so no emoji popup is offered then.
        if (chatInput.extrasView.getVisibility() == View.VISIBLE) {
            return null;
        } else {
            return chatInput.enterMessageView.emojiPopup;
        }
    }

    @Override
    public void onSuperBlessSelected(SuperBlessPacket selected) {
        Dialog dialog;
        if (FlomApplication.isDarkTheme()) {
            dialog = new Dialog(this, R.style.Theme_Dialog_Dark);
        } else {
            dialog = new Dialog(this, R.style.Theme_Dialog);
        }
        dialog.setContentView(R.layout.dialog_flomoji_preview);

        TextView flomojiTitle = dialog.findViewById(R.id.tv_super_bless_name);
        flomojiTitle.setText(selected.getTitle());

        w5.a_2 draweeController = r5.c_2.e()
                .K(selected.getLink())
                .y(true)
                .build();

        SimpleDraweeView fresco = dialog.findViewById(R.id.iv_fresco_emoji);
        fresco.setController(draweeController);

        TextView amountText = dialog.findViewById(R.id.tv_amount);
        // %.0f rounds to a whole number, so a value of 12.6 is shown as 13 followed by the
        // currency.
        amountText.setText(String.format("%.0f %s", selected.getUserPrice().getValue(), selected.getUserPrice().getCurrency()));
        dialog.show();

        final Dialog shownDialog = dialog;
        // After 5000 ms the preview closes and payment starts for the selected packet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shownDialog.dismiss();
                PaymentActivity.startSuperBless(ChatActivity.this, userModel, selected);
            }
        }, 5000);
    }

    protected void showLoadError() {
        DialogHelper.showMessageDialogWithButton(getActivity(), R.string.app_name, R.string.there_was_an_issue, R.string.OK, new f_2.j_2() {
            @Override
            public void onClick(f_2 dialog, c2.b_2 action) {
                dialog.dismiss();
            }
        });
    }

    protected void sendContactMessage(String nickname, String contact) {
        Message a = new Message();
        a.fillMessageForSend(chatUser, contact, 4, null, null);

        Message replyMessage = chatInput.replyMessage;
        if (replyMessage != null) {
            a.createReplyMessage(replyMessage);
            chatInput.clearReply();
        }

        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            if (a.attributes == null) a.attributes = new Attributes();
            a.attributes.forwardInfo = new ForwardInfoAtt();
            a.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            a.attributes.forwardInfo.messageSent = forwardMessage.created;
        }

        // The room's stored last-message key is removed before sending.
        FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");
        sendMessage2(a);
    }

    @Override
    public void onGifSelected(GiphyModel.GiphySingle giphy) {
        sendGif(giphy);
    }

    /**
     * The delete event is sent without checking the socket connection. The local soft delete
     * happens either way.
     */
    protected void deleteMessage(String a) {
        JSONObject data = MessageJsonBuilder.buildUserMessageJson(chatUser.userID, a);
        SocketService.getInstance().sendEnterpriseEvent("deleteMessage", data);
        MessageRecord.softDeleteMessage(a, null);


    }

    /**
     * Re-sends the source text as type 114.
     */
    protected void forwardMessage(Message m) {
        Message a = new Message();
        a.fillMessageForSend(chatUser, m.message, 114, null, null);

        Message replyMessage = chatInput.replyMessage;
        if (replyMessage != null) {
            a.createReplyMessage(replyMessage);
            chatInput.clearReply();
        }
        // This shares the source's Attributes object, so setting forwardInfo below also changes
        // m.attributes.
        a.attributes = m.attributes;
        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            if (a.attributes == null) a.attributes = new Attributes();
            a.attributes.forwardInfo = new ForwardInfoAtt();
            a.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            a.attributes.forwardInfo.messageSent = forwardMessage.created;
        }
        FlomApplication.getPreferences().remove(chatUser.roomID + "_LAST_MESSAGE");

        sendMessage2(a);
    }

    /**
     * Request codes: 3 is one captioned path or a list of paths; 4 is an attachment; 5 is local
     * media with a thumbnail; 6 is a single path; 7 is a location with an optional address; 8 is a
     * picked contact; 1 and 2 are one or several media files. Results other than RESULT_OK are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras().containsKey("PATH_TO_UPLOAD")) {
                    sendCaptionedMessage(data.getExtras().getString("PATH_TO_UPLOAD"), data.getExtras().getString("IMAGE_DESCRIPTION"));
                } else if (data != null && data.getExtras().containsKey("PATHS_TO_UPLOAD")) {
                    sendDelayedMessages((ArrayList) data.getExtras().getSerializable("PATHS_TO_UPLOAD"));
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                handleAttachmentIntent(data);
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK && data != null && data.getExtras().containsKey("PATH_TO_UPLOAD")) {
                sendLocalMedia(data.getExtras().getString("PATH_TO_UPLOAD"), data.getExtras().getString("THUMB_PATH"));
            }
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK && data != null && data.getExtras().containsKey("PATH_TO_UPLOAD")) {
                sendForwardedText(data.getExtras().getString("PATH_TO_UPLOAD"));
            }
        } else if (requestCode == 7) {
            if (resultCode == RESULT_OK && data != null && data.getExtras().containsKey("LATLNG")) {
                // address stays null when the result carries none.
                String address = null;
                if (data.getExtras().containsKey("ADDRESS")) {
                    address = data.getExtras().getString("ADDRESS");
                }
                LatLng latLng = data.getExtras().getParcelable("LATLNG");
                sendLocationMessage(address, latLng);
            }
        } else if (requestCode == 8) {
            // The contact is read as a vCard through its lookup key. An empty cursor and any
            // exception both show the same error dialog. The cursor is closed on both paths.
            if (resultCode == RESULT_OK) {
                Uri contactUri = data.getData();
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

                try {
                    int nameColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    if (cursor.moveToFirst()) {
                        String displayName = cursor.getString(nameColumnIndex);
                        String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                        // The bytes are decoded with the platform default charset.
                        String vcardString = new String(AppUtils.readAllBytes(getContentResolver().openAssetFileDescriptor(uri, "r").createInputStream()));
                        sendContactMessage(displayName, vcardString);
                    } else {
                        DialogHelper.showMessageDialogWithButton(getActivity(), R.string.contact_error_title, R.string.contact_error_select, R.string.OK, (dialog, action) -> dismissDialog(dialog, action));
                    }
                    cursor.close();
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    DialogHelper.showMessageDialogWithButton(getActivity(), R.string.contact_error_title, R.string.contact_error_select, R.string.OK, (dialog, action) -> dismissDialogOnClick(dialog, action));
                }
            }
        } else if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            if (data.hasExtra("MEDIA_FILE")) {
                MediaFile file = data.getParcelableExtra("MEDIA_FILE");
                sendMediaFile(file);
            } else if (data.hasExtra("MEDIA_FILES")) {
                ArrayList<MediaFile> files = data.getParcelableArrayListExtra("MEDIA_FILES");
                sendMediaList(files);
            }
        }
    }
}
