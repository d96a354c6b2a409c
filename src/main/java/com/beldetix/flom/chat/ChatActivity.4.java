package com.beldetix.flom.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import c2.f_2;
import com.bumptech.glide.Glide;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.FileModel;
import com.beldetix.flom.chat.models.FileModelDetails;
import com.beldetix.flom.chat.models.ForwardInfoAtt;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.PathAndDescriptionModel;
import com.beldetix.flom.chat.models.UploadFileResult;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.chat.models.post.JustMessageIdModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.home.AddGroupMembersActivity;
import com.beldetix.flom.networking.BackgroundUploadService;
import com.beldetix.flom.networking.models.GroupMembersModel;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.MessageRecipient;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.payment.SelectTransferTypeActivity;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.tribe.TribeDetailsActivity;
import com.beldetix.flom.v3_features.chatinput.ChatInputView;
import com.beldetix.flom.v3_features.chatinput.extras.ChatExtrasInputView;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.ChatExtrasFragment;

import app.chat.adapter.MessageAdapter;
import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.blocking.ChatFileHelper;
import app.blocking.MessageCache;
import app.blocking.UserBlockHelper;
import app.calllog.MessageRecord;
import app.calllog.RecentEntity;
import chat.DialogHelper;
import app.crypto.TextCipher;
import events.ChatEventListener;
import app.chat.messaging.MessageJsonBuilder;
import model.GiphyListener;
import text.script.ScriptRule;
import app.session.UserSession;
import app.socket.SocketService;
import app.util.AnimationUtils;
import app.util.AppUtils;
import chat.viewholders.MessageViewHolder;

import cp.z_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * Chat screen for private, group and room conversations.
 */

public class ChatActivity extends BaseActivity implements ChatExtrasInputView.Listener,
        ChatExtrasFragment.ExtrasCallback, GiphyListener, ChatEventListener {
    private RelativeLayout favoriteOverlay;
    private GroupModel group;
    private RoomModel room;
    public UserModel userModel;
    private int chatType;
    private Message forwardMessage;
    private boolean blocked;
    private ChatInputView chatInput;
    private ChatExtrasInputView extrasInput;
    private SoundPool soundPool;
    private int messageSendSoundId;
    public User chatUser;
    public RecyclerView messageList;
    protected MessageAdapter messageAdapter;
    protected TextView subtitleView;
    private ImageView avatarImage;
    protected List<Message> messages = new ArrayList<>();
    protected int adapterItemCount = 0;
    private boolean awaitingResult = false;
    private boolean firstLoad = true;
    String lastMessageId = null;
    private final ChatFileHelper attachmentHandler;
    private final ArrayList<Message> selectedMessages;
    private int menuResId;
    protected MessageAdapter.MessageActionListener adapterListener;

    /**
     * Room chats with no single user pick a room flow; fromPayment chooses the transfer-type
     * screen over the direct payment screen.
     */
    private void startPaymentFlow(Boolean fromPayment) {
        if (userModel == null && room != null) {
            // A member list already on the room is reused; otherwise it is fetched once and stored
            // on the room, so later calls skip the request.
            if (room.userModels != null && room.userModels.size() != 0) {
                if (fromPayment) {
                    SelectTransferTypeActivity.start(this, null, null, room);
                } else {
                    PaymentActivity.startUserContactRoom(this, null, null, room);
                }
            } else {
                showProgress();
                RetrofitServices.getRetrofitV1Service().getRoomMembers(room._id, "all", RequestHeaders.getHeaders(getActivity())).m0(new BaseResponseCallback<GroupMembersModel>(getActivity(), true, true) {
                    @Override
                    public void onCustomFailed(cp.b_2<GroupMembersModel> b_, z_2<GroupMembersModel> z_) {
                        super.onCustomFailed(b_, z_);
                        ChatActivity.this.hideProgress();
                    }

                    @Override
                    public void onCustomSuccess(cp.b_2<GroupMembersModel> b_, z_2<GroupMembersModel> z_) {
                        super.onCustomSuccess(b_, z_);
                        GroupMembersModel membersModel = z_.a();
                        if (membersModel.data.list != null) {
                            ChatActivity.this.hideProgress();
                            room.userModels = membersModel.data.list;
                            if (fromPayment) {
                                SelectTransferTypeActivity.start(ChatActivity.this, null, null, room);
                            } else {
                                PaymentActivity.startUserContactRoom(ChatActivity.this, null, null, room);
                            }
                        }
                    }
                });
            }
            // Without this return a room chat would fall through to the single-user payment path.
            return;
        }
        startPaymentForUser(userModel);
    }

    /**
     * The row is looked up by equality at call time, so it is still found after earlier rows have
     * been inserted or removed.
     */
    private void refreshMessage(Message message) {
        int pos = messageAdapter.getData().indexOf(message);
        messageAdapter.notifyItemChanged(pos);
    }

    private void startPaymentForUser(UserModel userModel) {
        PaymentActivity.startUserContactRoom(this, userModel, null, null);
    }

    private void updateMessageOnSocket(Message message, String messageString) {
        // The update is sent only while the enterprise socket is connected; otherwise nothing is
        // sent.
        if (SocketService.getInstance().isEnterpriseConnected()) {
            // The text is encrypted before sending, while the attributes go as they are.
            JSONObject object = MessageJsonBuilder.buildMessageWithAttributesJson(chatUser.userID,
                    message._id, TextCipher.getInstance().encrypt(messageString), message.attributes);
            SocketService.getInstance().sendEnterpriseEvent("updateMessage", object);
        }
    }

    private void addToSelection(Message message) {
        // Checked before the add, so selection mode starts only with the first selected message.
        if (selectedMessages.size() == 0) {
            enterSelectionMode();
        }

        selectedMessages.add(message);
        // The title shows the selection count, for example "3" after three messages are picked.
        setActionBarTitle(String.valueOf(selectedMessages.size()));
        updateMenuVisibility();
    }

    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted, and request code 4 marks this picker's result.
        intent.setType("*/*");
        // The flag is set before launching, so it is already true when this screen pauses.
        awaitingResult = true;
        startActivityForResult(intent, 4);
    }

    private void updateRecentWithMessageOnce(Message message) {
        RecentEntity.updateRecentWithMessage(message, 1, null);
        // The refresh intent is sent only after the recent entry is written, so a listener that
        // reads the database sees this message.
        h1.a_2.b(FlomApplication.getAppContext()).d(new Intent("REFRESH_RECENT_FROM_DB"));
    }

    private void animateFavorite(Message message) {
        // Value 2 marks the favorite as pending and redraws the row before the server answers;
        // addToFavorite2 sets 1 once it succeeds.
        message.favorite = 2;
        messageList.getAdapter().notifyItemChanged(messageAdapter.getData().indexOf(message));
        favoriteOverlay.setVisibility(View.VISIBLE);
        final View animView = findViewById(com.beldetix.flom.messenger.R.id.favoriteAnimView);
        animView.setVisibility(View.VISIBLE);
        int timeInMs = 300;
        // Both animations run for the same 300 ms, so only the scale animation needs the end
        // listener that hides the overlay.
        AnimationUtils.animateAlpha(animView, 1.0F, 0.0F, timeInMs, null);
        AnimationUtils.animateScale(animView, 0.2f, 1.0f, timeInMs, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                favoriteOverlay.setVisibility(View.GONE);
                animView.setVisibility(View.GONE);
            }
        });
        addToFavorite2(message);
    }

    private void playSendSound() {
        // The pool is created on first use.
        if (soundPool == null) {
            initSoundPool();
        }
        // Full volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(messageSendSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
    }

    private void onStartDownload(Message message) {
        int pos = messageAdapter.getData().indexOf(message);

        // The cast assumes every holder in this list is a MessageViewHolder.
        MessageViewHolder holder = (MessageViewHolder) messageList.a0(pos);
        // Rebind through the adapter when the holder is not on screen.
        if (holder != null) {
            holder.updateViews(true, false);
        } else {
            messageAdapter.notifyItemChanged(pos);
        }
    }

    private void sendPlainText(String text) {
        Message message = createMessage(1, 103, text, null);
        // Forward details are added only when the pending forward message asks for them.
        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            if (message.attributes == null) {
                message.attributes = new Attributes();
            }
            message.attributes.forwardInfo = new ForwardInfoAtt();
            message.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            message.attributes.forwardInfo.messageSent = forwardMessage.created;
        }

        // Plain text goes through the same upload path as files, with the text in the local path
        // slot.
        sendMessage3(message, text, 1);
    }

    private void resendMessage(Message message, ScriptRule parseResult) {
        sendReaction(message, parseResult.getValue());
    }

    private void sendMessage3(Message message, String localPath, int messageType) {
        uploadMessageFile(message, localPath, null, messageType);
    }

    private void openChatDetails() {
        // Details cannot be opened while messages are selected.
        if (isSelectionActive()) {
            return;
        }
        awaitingResult = true;
        if (chatType == 3) {
            RoomModel model = room;
            // Tribe rooms open tribe details; other rooms open group info with the current user's
            // owner and admin flags.
            if (model.tribeRoom == 1) {
                TribeDetailsActivity.start(this, model.tribeId);
            } else {
                boolean isOwner = UserSession.isCurrentUserId(model.owner);
                boolean isAdmin = ChatFileHelper.isAdmin(UserSession.getInstance().getCurrentUser()._id, room.admins);
                GroupInfoActivity.start(getActivity(), room, isOwner, isAdmin);
            }
        } else if (chatType == 1) {
            UserProfileActivity.start(this, userModel._id, 0, false);
        }
    }

    private void uploadImage(MediaFile mediaFile) {
        // A room is used as the recipient when one is set; otherwise the single user is.
        MessageRecipient messageRecipient = room != null ? room : userModel;
        // Upload type 1 is an image and 2 is a video; the background service builds the message,
        // so none is added here.
        BackgroundUploadService.startUpload(getApplicationContext(), 1, messageRecipient, mediaFile);
    }

    private void uploadMessageFile(Message message, String filePath, String thumbPath, int messageType) {
        message.progressHolder = new MessageCache.ListenerHolder();
        // Upload progress is passed on to the message row through this listener.
        message.progressHolder.setListener(new MessageCache.ChatEventAdapter() {
            @Override
            public void onChange(int progress) {
                updateMessageProgress(progress, message);
            }
        });
        attachmentHandler.uploadMessageFile(message, messageType, filePath, getActivity(),
                message.progressHolder.callback, new ChatFileHelper.UploadListener() {
                    @Override
                    public void onSuccess(UploadFileResult uploadFileResult) {
                        // With a thumbnail, the file result is kept and the thumbnail is uploaded
                        // next, so the message is not reported as sent yet.
                        if (!TextUtils.isEmpty(thumbPath)) {
                            message.file = uploadFileResult.data;
                            uploadFile(message, thumbPath, false);
                        } else {
                            MessageCache.getInstance().removeMessage(message, message.roomID);
                            markProgressComplete(message);
                            // The file data is set before onMessageSent, so it is sent with the
                            // uploaded file.
                            message.file = uploadFileResult.data;
                            onMessageSent(message);
                            if (message.progressHolder != null) {
                                message.progressHolder.listener.onCancelled();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        markUploadFinished(message, false);
                    }

                    @Override
                    public void onCanceled() {
                        markUploadFinished(message, true);
                    }
                });
    }

    /**
     * Status 3 marks a failed upload and 4 a cancelled one; in both cases the message is saved,
     * the recent entry is updated and the row is redrawn.
     */
    private void markUploadFinished(Message message, boolean cancelled) {
        MessageCache.getInstance().removeMessage(message, message.roomID);
        message.status = 3;
        if (cancelled) {
            message.status = 4;
        }
        message.isUploading = false;
        MessageRecord.saveMessage(message, null);
        updateRecentWithMessageOnce(message);
        refreshMessage(message);
        if (message.progressHolder != null) {
            message.progressHolder.listener.onStarted();
        }
    }

    private void uploadVideo(MediaFile mediaFile) {
        MessageRecipient messageRecipient = room != null ? room : userModel;
        BackgroundUploadService.startUpload(getApplicationContext(), 2, messageRecipient, mediaFile);
    }

    private void sendDocument(String path) {
        Message message = createMessage(3, 2, path, null);
        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            if (message.attributes == null) {
                message.attributes = new Attributes();
            }
            message.attributes.forwardInfo = new ForwardInfoAtt();
            message.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            message.attributes.forwardInfo.messageSent = forwardMessage.created;
        }
        sendMessage3(message, path, 3);
    }

    private void removeFavorite(Message message) {
        JustMessageIdModel model = new JustMessageIdModel(message._id);
        RetrofitServices.getRetrofitV1Service().removeFromFavorites(model, RequestHeaders.getHeaders(getActivity()))
                .m0(new BaseResponseCallback<JustBaseModel>(getActivity(), false, false) {
                    @Override
                    public void onCustomSuccess(cp.b_2<JustBaseModel> b_, z_2<JustBaseModel> z_) {
                        super.onCustomSuccess(b_, z_);
                        // The local record is saved only after the server confirms the removal.
                        MessageRecord.saveMessage(message, null);
                    }
                });
    }

    private void markProgressComplete(Message message) {
        message.currentProgress = 100;
        message.isUploading = false;
        int index = messageAdapter.getData().indexOf(message);
        // The bounds check skips the redraw when the message is no longer in the adapter, where
        // indexOf gives -1.
        if (index >= 0 && index < messageAdapter.getItemCount()) {
            messageAdapter.notifyItemChanged(index);
        }
    }

    private void sendMessageWithoutText(Message message, String text) {
        // The text argument is not used; the reaction is always sent with an empty value.
        sendReaction(message, "");
    }

    private void sendCaptionedMessage(String path, String caption) {
        Message message = createMessage(4, 101, path, caption);
        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            if (message.attributes == null) {
                message.attributes = new Attributes();
            }
            message.attributes.forwardInfo = new ForwardInfoAtt();
            message.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            message.attributes.forwardInfo.messageSent = forwardMessage.created;
        }
        sendMessage3(message, path, 4);
    }

    private void sendDelayedMessages(ArrayList<PathAndDescriptionModel> models) {
        // Each model is sent 300 ms after the one before it, for example at 300, 600 and 900 ms
        // for three models.
        int delay = 300;
        for (final PathAndDescriptionModel pathAndDescriptionModel : models) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The message is created inside the delayed task, so rows appear one by one in
                    // the order of the list.
                    Message message = createMessage(4, 101, pathAndDescriptionModel.path, pathAndDescriptionModel.description);
                    sendMessage3(message, message.localPath, 4);
                }
            }, delay);
            delay = delay + 300;
        }
    }

    /**
     * Restarts an upload for an existing message using its stored local and thumbnail paths.
     */
    private void startUpload(final Message message) {
        message.isUploading = true;
        message.status = 1;
        // The row is redrawn as uploading before the listener is attached or the upload begins.
        messageAdapter.notifyItemChanged(messageAdapter.getData().indexOf(message));
        message.progressHolder = new MessageCache.ListenerHolder();
        message.progressHolder.setListener(new MessageCache.ChatEventAdapter() {
            @Override
            public void onChange(int progress) {
                updateMessageProgress(progress, message);
            }
        });

        attachmentHandler.sendFileByName(message, message.localPath, getActivity(),
                message.progressHolder.callback, new ChatFileHelper.UploadListener() {
                    @Override
                    public void onSuccess(UploadFileResult uploadFileResult) {
                        if (!TextUtils.isEmpty(message.localThumbPath)) {
                            message.file = uploadFileResult.data;
                            uploadFile(message, message.localThumbPath, true);
                        } else {
                            MessageCache.getInstance().removeMessage(message, message.roomID);
                            markProgressComplete(message);
                            message.file = uploadFileResult.data;
                            message.isUploading = false;
                            onMessageSent(message);
                            if (message.progressHolder != null) {
                                message.progressHolder.listener.onCancelled();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        markUploadFinished(message, false);
                    }

                    @Override
                    public void onCanceled() {
                        markUploadFinished(message, true);
                    }
                });
    }

    private void sendMediaFile(MediaFile mediaFile) {
        ArrayList<MediaFile> files = new ArrayList<>();
        files.add(mediaFile);
        sendMediaList(files);
    }

    /**
     * Clears per-chat state so another conversation can be set up; firstLoad goes back to true.
     */
    private void resetChatState() {
        chatUser = null;
        forwardMessage = null;
        group = null;
        room = null;
        userModel = null;
        lastMessageId = null;
        firstLoad = true;
        chatInput.replyMessage = null;
    }

    // Upload type 3 sends a document, so it also gets a file description.
    private Message createMessage(int uploadType, int messageType, String localPath, String caption) {
        Message message = new Message();
        FileModel fileModel;
        if (uploadType == 3) {
            fileModel = new FileModel();
            fileModel.file = new FileModelDetails();
            fileModel.file.name = new File(localPath).getName();
            fileModel.file.mimeType = AppUtils.getMimeType(localPath);
        } else {
            fileModel = null;
        }
        // The text starts empty and is replaced only by a non-empty caption, stored encrypted.
        message.fillMessageForSend(chatUser, "", messageType, fileModel, null);
        if (!TextUtils.isEmpty(caption)) {
            message.message = TextCipher.getInstance().encrypt(caption);
        }
        message.localPath = localPath;
        message.isUploading = true;
        // The message is added to the list before it is returned, so its row shows before any
        // upload starts.
        addMessageToList(message);
        return message;
    }

    private void sendMediaList(ArrayList<MediaFile> files) {
        // A null list is ignored, and files that are neither image nor video are skipped.
        if (files == null) {
            return;
        }
        for (MediaFile mediaFile : files) {
            MediaFile.Type fileType = mediaFile.fileType;
            if (fileType == MediaFile.Type.VIDEO) {
                uploadVideo(mediaFile);
                continue;
            }
            if (fileType == MediaFile.Type.IMAGE) {
                uploadImage(mediaFile);
            }
        }
    }

    final void scrollToBottom() {
        // Skips an unset list, an unset adapter or an empty adapter; with 5 items it scrolls to
        // index 4.
        if (messageList != null && messageList.getAdapter() != null && messageList.getAdapter().getItemCount() != 0) {
            messageList.m1(messageList.getAdapter().getItemCount() - 1);
        }
    }

    private void addToFavorite2(Message message) {
        JustMessageIdModel model = new JustMessageIdModel(message._id);
        RetrofitServices.getRetrofitV1Service().
                addToFavorite(model, RequestHeaders.getHeaders(getActivity()))
                .m0(new BaseResponseCallback<JustBaseModel>(getActivity(), false,
                        false) {
                    @Override
                    public void onCustomSuccess(cp.b_2<JustBaseModel> b_,
                                                z_2<JustBaseModel> z_) {
                        super.onCustomSuccess(b_, z_);
                        // Both fields are set to 1, replacing the pending value 2 from
                        // animateFavorite.
                        message.favorite = 1;
                        message.isFavorite = 1;
                        MessageRecord.saveMessage(message, null);
                    }
                });
    }

    private void toggleBlockUser(final boolean block, String id) {
        String action;

        if (!block) {
            action = "unblock";
        } else {
            action = "block";
        }
        UserBlockHelper.block(action, id, getActivity(),
                new UserBlockHelper.BlockCallback() {
                    @Override
                    public void onSuccess() {
                        updateMenuItems();
                        // The blocked flag is read back from the session after success; on failure
                        // nothing changes.
                        blocked = UserSession.getInstance().
                                blockedUserIds.contains(getCurrentId());
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    private void smoothScrollToBottom() {
        // Requires an adapter to be set; an empty list is left unscrolled.
        if (messageList.getAdapter().getItemCount() == 0) return;
        messageList.u1(messageList.getAdapter().getItemCount() - 1);
    }

    private void setInputEnabled(boolean enabled) {
        chatInput.inputBar.setInputEnabled(enabled);
    }

    private void copySelectedMessages() {
        StringBuilder builder = new StringBuilder();
        for (Message message : selectedMessages) {
            // A newline goes between messages in selection order, with none after the last one.
            if (selectedMessages.indexOf(message) != 0) {
                builder.append("\n");
            }
            builder.append(message.getDecryptedMessage());
        }
        AppUtils.copyToClipboard(builder.toString(), this);
        // The selection ends after copying.
        clearSelection();
    }

    private void setupChat() {
        subtitleView.setText(chatUser.name);
        messageAdapter = new MessageAdapter(getActivity(), Glide.with(getActivity()), new ArrayList<>(), chatUser);
        // Stable ids must be set before setAdapter, because RecyclerView rejects the change once
        // the adapter has observers.
        messageAdapter.setHasStableIds(true);
        messageList.setAdapter(messageAdapter);
        messageAdapter.setActionListener(adapterListener);
        loadMessages(false);
        // Type 1 uses the private menu, while types 2 and 3 use the group menu; other types show
        // the room id as the title.
        if (chatType == 1) {
            setToolbarTitle(userModel);
            loadUserStatus(userModel._id);
            menuResId = com.beldetix.flom.messenger.R.menu.menu_chat_private;
        } else if (chatType == 3) {
            setToolbarTitle(room.name);
            menuResId = com.beldetix.flom.messenger.R.menu.menu_chat_group;
        } else if (chatType == 2) {
            setToolbarTitle(group.name);
            menuResId = com.beldetix.flom.messenger.R.menu.menu_chat_group;
        } else {
            setToolbarTitle(chatUser.roomID);
        }
        // The menu is rebuilt after menuResId is chosen.
        invalidateOptionsMenu();
        // Restore the draft text saved for this room.
        String key = chatUser.roomID + "_LAST_MESSAGE";
        String lastMessage = FlomApplication.getPreferences().getString(key);
        if (!TextUtils.isEmpty(lastMessage)) {
            chatInput.inputBar.editText.setText(lastMessage);
            // Called after setting the text so the send control matches the restored draft.
            chatInput.refreshSendState();
        }
    }

    private void openAddMembers() {
        AddGroupMembersActivity.start(getActivity(), userModel);
    }

    private void clearSelection() {
        // The selection is cleared before the toolbar refreshes, so the toolbar shows no
        // selection.
        selectedMessages.clear();
        refreshToolbar();
        exitSelectionMode();
    }

    // A null message deletes the current selection; "delete for all" is offered only for own messages.
    private void showDeleteDialog(Message message) {
        // The targets are copied up front, because the dialog handlers call clearSelection, which
        // empties selectedMessages.
        ArrayList<Message> toDelete = new ArrayList<>();
        boolean allOwn;
        if (message == null) {
            // An empty selection counts as all own.
            allOwn = true;
            for (Message selected : selectedMessages) {
                if (!UserSession.isCurrentUser(selected.getUser())) {
                    allOwn = false;
                    break;
                }
            }
            toDelete.addAll(selectedMessages);
        } else {
            allOwn = UserSession.isCurrentUser(message.getUser());
            toDelete.add(message);
        }
        if (allOwn) {
            DialogHelper.showThreeButtonDialog(getActivity(), com.beldetix.flom.messenger.R.string.delete_message, -1,
                    com.beldetix.flom.messenger.R.string.delete_message_for_all, new f_2.j_2() {
                @Override
                public void onClick(f_2 dialog, c2.b_2 action) {
                    for (Message item : toDelete) {
                        String messageId = item._id;
                        // Unsent messages have no server id, so they are deleted by local id and
                        // removed here; sent ones go to deleteMessage and stay in the adapter
                        // here.
                        if (messageId == null) {
                            MessageRecord.deleteByLocalId(item.localID, null);
                            messageAdapter.removeItem(item);
                            continue;
                        }
                        deleteMessage(messageId);
                    }
                    clearSelection();
                    dialog.dismiss();
                }
            }, com.beldetix.flom.messenger.R.string.delete_message_for_me, new f_2.j_2() {
                @Override
                public void onClick(f_2 dialog, c2.b_2 action) {
                    for (Message item : toDelete) {
                        String messageId = item._id;
                        // Deleting for me removes the local record by server id or local id and
                        // removes the row from the list.
                        if (messageId == null) {
                            MessageRecord.deleteByLocalId(item.localID, null);
                        } else {
                            MessageRecord.deleteById(messageId, null);
                        }
                        messageAdapter.removeItem(item);
                    }
                    clearSelection();
                    dialog.dismiss();
                }
            }, com.beldetix.flom.messenger.R.string.cancel, new f_2.j_2() {
                @Override
                public void onClick(f_2 dialog, c2.b_2 action) {
                    dialog.dismiss();
                }
            }, true);
        } else {
            // When any target belongs to someone else, only deleting for me is offered.
            DialogHelper.showTwoButtonDialog(getActivity(), com.beldetix.flom.messenger.R.string.delete_message, -1,
                    com.beldetix.flom.messenger.R.string.delete_message_for_me, new f_2.j_2() {
                @Override
                public void onClick(f_2 dialog, c2.b_2 action) {
                    for (Message item : toDelete) {
                        String messageId = item._id;
                        if (messageId == null) {
                            MessageRecord.deleteByLocalId(item.localID, null);
                        } else {
                            MessageRecord.deleteById(messageId, null);
                        }
                        messageAdapter.removeItem(item);
                    }
                    clearSelection();
                    dialog.dismiss();
                }
            }, com.beldetix.flom.messenger.R.string.cancel, new f_2.j_2() {
                @Override
                public void onClick(f_2 dialog, c2.b_2 action) {
                    dialog.dismiss();
                }
            });
        }
    }
}
