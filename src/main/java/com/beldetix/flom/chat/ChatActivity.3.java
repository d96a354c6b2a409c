package com.beldetix.flom.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c2.f_2;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.ForwardInfoAtt;
import com.beldetix.flom.chat.models.LocationModel;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.SendTyping;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.chat.models.UserGroupRoomModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.discover.AddContentCameraActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GroupMembersModel;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.SelectTransferTypeActivity;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.v3_features.chatinput.ChatInputView;
import com.beldetix.flom.v3_features.chatinput.SearchChatView;
import com.beldetix.flom.v3_features.chatinput.extras.ChatExtrasInputView;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.ChatExtrasFragment;

import cp.z_2;

import app.chat.adapter.MessageAdapter;
import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import callbacks.ActivityCallbacks;
import dialogs.DialogHelper;
import app.blocking.ChatIntentFactory;
import app.sticker.MediaPicker;
import model.ApiClient;
import app.chat.messaging.ChatSearchController;
import app.session.UserSession;
import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.SimpleTextWatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements ChatExtrasInputView.Listener,
        ChatExtrasFragment.Listener, ApiClient, ActivityCallbacks {
    public RecyclerView messageList;
    public UserModel userModel;
    public User chatUser;
    protected MessageAdapter messageAdapter;
    protected TextView subtitleView;
    protected List<SendTyping> typingUsers = new ArrayList<>();
    protected List<Message> messages = new ArrayList<>();
    protected int adapterItemCount = 0;
    private RelativeLayout bottomLayout;
    private RelativeLayout addUsersLayout;
    private TextView dateBadgeView;
    private ChatInputView chatInput;
    private SearchChatView searchView;
    private ChatExtrasInputView extrasInput;
    private EditText inputEditText;
    private Menu optionsMenu;
    private RoomModel room;
    private Message forwardMessage;
    private ChatSearchController chatDetails;
    private int chatType;
    private long lastSeenTime;
    private boolean subtitleHidden;
    private boolean awaitingResult = false;
    private LocationModel location;

    private void showLastSeen(final long lastSeen) {
        // The UI is posted here because this runs both from the main-thread poll and from other
        // callers.
        runOnUiThread(() -> {
            if (this.subtitleHidden) {
                this.subtitleView.setVisibility(View.GONE);
                return;
            }
            // -1 means online now, -2 hides the text but keeps its space (INVISIBLE, not GONE),
            // and any other value is a last-seen time in milliseconds. A hidden subtitle wins over
            // all of these.
            if (lastSeen == -1L) {
                this.subtitleView.setVisibility(View.VISIBLE);
                this.subtitleView.setText(R.string.online_now);
            } else if (lastSeen == -2L) {
                this.subtitleView.setVisibility(View.INVISIBLE);
            } else {
                this.subtitleView.setVisibility(View.VISIBLE);
                long now = System.currentTimeMillis();
                String lastSeenText;
                // A zero time gives a span from now to now, the same as being seen this instant.
                if (lastSeen == 0L) {
                    lastSeenText = String.format(this.getString(R.string.last_seen), DateUtils.getRelativeTimeSpanString(now, now, 1000L, DateUtils.FORMAT_ABBREV_RELATIVE).toString());
                } else {
                    lastSeenText = String.format(this.getString(R.string.last_seen), DateUtils.getRelativeTimeSpanString(lastSeen, now, 1000L, DateUtils.FORMAT_ABBREV_RELATIVE).toString());
                }
                // A gap of five seconds or less reads as "just now". For example, now - lastSeen =
                // 3000 shows "just now", while 12000 shows the relative span. A future timestamp
                // gives a negative gap and also shows "just now".
                if (now - lastSeen <= 5000L) {
                    lastSeenText = String.format(this.getString(R.string.last_seen), this.getString(R.string.just_now));
                }
                this.subtitleView.setText(lastSeenText);
                // Every real timestamp re-arms polling. The isUploading flag in
                // startLastSeenPolling stops this from stacking extra posts on each tick.
                startLastSeenPolling();
            }
        });
    }

    public static void launchChatWithMessage(Context context, Message forwardMessage, Message incomingMessage, String approveRejectMsgId, boolean tryToOpenLocalFirst) {
        launchChat(context, null, null, null, null, forwardMessage, null, null, incomingMessage, approveRejectMsgId, tryToOpenLocalFirst, null);
    }

    public static void launchChatForRoom(Context context, RoomModel room, Message incomingMessage, String approveRejectMsgId, boolean tryToOpenLocalFirst, String uniqueRoomId) {
        launchChat(context, null, null, room, null, null, null, null, incomingMessage, approveRejectMsgId, tryToOpenLocalFirst, uniqueRoomId);
    }

    public static void launchChatWithUser(Context context, UserModel user, Message incomingMessage, String approveRejectMsgId, boolean tryToOpenLocalFirst, String uniqueRoomId) {
        launchChat(context, user, null, null, null, null, null, null, incomingMessage, approveRejectMsgId, tryToOpenLocalFirst, uniqueRoomId);
    }

    /**
     * All public launch methods lead here or to startChatWithUser. The single non-null model picks
     * what createChatIntent builds.
     */
    private static void launchChat(Context context, UserModel user, GroupModel group, RoomModel room, RecentModel recent, Message forwardMsg, UserGroupRoomModel userGroupRoom, Message incomingMessage, Message modifierMsg, String approveRejectMsgId, boolean tryToOpenLocalFirst, String uniqueRoomId) {
        Intent intent = ChatIntentFactory.createChatIntent(context, user, group, room, recent, forwardMsg,
                userGroupRoom, incomingMessage, modifierMsg, approveRejectMsgId,
                tryToOpenLocalFirst, uniqueRoomId, false);
        context.startActivity(intent);
    }

    public static void launchChatFromRecent(Context context, RecentModel recent, Message incomingMessage, String approveRejectMsgId, boolean tryToOpenLocalFirst) {
        launchChat(context, null, null, null, recent, null, null, null, incomingMessage, approveRejectMsgId, tryToOpenLocalFirst, null);
    }

    public static void launchUserChat(Context context, UserModel user) {
        startChatWithUser(context, user);
    }

    /**
     * This differs from launchChatWithUser only in the final flag passed to createChatIntent (true
     * here, false there) and in leaving every other field null.
     */
    private static void startChatWithUser(Context context, UserModel user) {
        Intent intent = ChatIntentFactory.createChatIntent(context, user, null,
                null, null, null, null, null,
                null, null, false, null, true);
        context.startActivity(intent);
    }

    private void updateMessages(ArrayList<Message> messageList) {
        this.messageAdapter.setMessages(messageList);
        // The count is synced before scrolling and refreshing so both see the new size.
        this.adapterItemCount = messageList.size();
        this.scrollToBottom();
        this.refreshMessages(false);
    }

    private void addIncomingMessage(Message message) {
        // The at-bottom check is taken before appending, because appending raises the item count
        // and would make this test false.
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.messageList.getLayoutManager();
        int lastVisibleItem = layoutManager.i2();
        int totalItemCount = this.messageList.getAdapter().getItemCount();
        boolean isAtBottom = lastVisibleItem == totalItemCount - 1;

        // A message already in the adapter is skipped, so it neither scrolls nor plays a sound.
        if (!messageAdapter.getData().contains(message)) {
            messageAdapter.appendMessage(message);
            if (isAtBottom) {
                this.scrollToBottom();
            } else if (this.dateBadgeView.getVisibility() == View.GONE) {
                AnimationUtils.fadeAndHide(this.dateBadgeView, 0.0f, 1.0f, 250);
            }
            this.playNotification(message);
        }
        // The count is resynced even when the message was a duplicate.
        this.adapterItemCount = messageList.getAdapter().getItemCount();
    }

    private static void dismissDialog(f_2 dialog, c2.b_2 dialogAction) {
        dialog.dismiss();
    }

    private static void dismissDialogOnClick(f_2 dialog1, c2.b_2 dialogAction) {
        dialog1.dismiss();
    }

    private void removeTypingUser(User user) {
        // Breaking right after the remove is required. Continuing a for-each over an ArrayList
        // after removing from it throws ConcurrentModificationException. Only the first matching
        // entry is removed.
        for (SendTyping typingUser : this.typingUsers) {
            if (typingUser.userID.equals(user.userID)) {
                this.typingUsers.remove(typingUser);
                this.runOnUiThread(this::refreshSubtitle);
                break;
            }
        }
    }

    private void handleTypingChanged(SendTyping model) {
        // Removing first means a repeated typing event replaces the old entry instead of
        // duplicating it. This relies on SendTyping equality.
        this.typingUsers.remove(model);
        // Type 0 ends typing. Any other type adds the user back as typing.
        if (model.type == 0) {
            if (typingUsers.size() >= 1) {
                this.updateTypingText();
                return;
            }
            // With nobody left typing, chat type 1 falls back to the last-seen line and every
            // other type shows the group details text.
            if (this.chatType == 1) {
                this.showLastSeen(this.lastSeenTime);
            } else {
                this.subtitleView.setText(R.string.group_details);
            }
        } else {
            typingUsers.add(model);
            this.updateTypingText();
        }
    }

    /**
     * Returns false when there is no userModel. It compares this chat's userModel, not the member
     * passed to showMemberOptions.
     */
    private boolean isSupportUser() {
        return userModel != null && this.userModel._id.equals(FlomApplication.getPreferences().getString("SUPPORT_USER_ID"));
    }

    final void showMemberOptions(UserModel user) {
        boolean found = ContactsManager.getInstance().findContactByPhone(user.phoneNumber) != null;

        // Saved contacts get the full option list. Other users get the shorter memberOptions2
        // list, which has only the profile, payment and transfer entries.
        if (found) {
            DialogHelper.showSingleChoiceDialog(this.getActivity(), R.array.memberOptions, new f_2.g_2() {
                @Override
                public void a(f_2 dialog1, View view1, int position, CharSequence text) {
                    // Case numbers must follow the item order in R.array.memberOptions. Every
                    // option except profile and chat is withheld while isSupportUser() is true.
                    switch (position) {
                        case 0:
                            UserProfileActivity.start(ChatActivity.this, user._id, 0, false);
                            break;
                        case 1:
                            if (isSupportUser())
                                return;
                            startPaymentForUser(user);
                            break;
                        case 2:
                            if (isSupportUser())
                                return;
                            openTransferTo(user);
                            break;
                        case 3:
                            if (isSupportUser())
                                return;
                            makeCall(user, false);
                            break;
                        case 4:
                            if (isSupportUser())
                                return;
                            makeCall(user, true);
                            break;
                        case 5:
                            launchChatWithUser(ChatActivity.this, user, null, null, false, null);
                            break;
                    }
                }
            });
        } else {

            DialogHelper.showSingleChoiceDialog(this.getActivity(), R.array.memberOptions2, new f_2.g_2() {
                @Override
                public void a(f_2 dialog1, View view1, int position, CharSequence text) {
                    // Case numbers must follow the item order in R.array.memberOptions2.
                    switch (position) {
                        case 0:
                            UserProfileActivity.start(ChatActivity.this, user._id, 0, false);
                            break;
                        case 1:
                            if (isSupportUser())
                                return;
                            startPaymentForUser(user);
                            // falls through to the transfer option
                        case 2:
                            if (isSupportUser())
                                return;
                            openTransferTo(user);
                            break;
                    }
                }
            });

        }
    }

    private void openNotes() {
        NotesActivity.start(this.getActivity(), this.chatUser.roomID);
    }

    private void openTransfer() {
        if (this.room != null) {
            this.startPaymentFlow(Boolean.TRUE);
        } else {
            SelectTransferTypeActivity.start(this, this.userModel, null, this.room);
        }
    }

    private void openTransferTo(UserModel user) {
        SelectTransferTypeActivity.start(this, user, null, null);
    }

    private void refreshSubtitle() {
        if (this.typingUsers.size() < 1) {
            subtitleView.setText(this.chatUser.name);
        } else {
            updateTypingText();
        }
    }

    private void openCamera() {
        // The camera is refused during a call. awaitingResult is set only when the camera actually
        // launches.
        if (UserSession.getInstance().isInCall) {
            DialogHelper.showMessageDialogWithButton(this.getActivity(),
                    R.string.there_was_an_issue,
                    R.string.please_end_call_to_use_this_feature,
                    R.string.OK,
                    new f_2.j_2() {
                        @Override
                        public void onClick(f_2 dialog1, c2.b_2 dialogAction) {
                            dialog1.dismiss();
                        }
                    });
            return;
        }

        // Marks that a result from another activity is pending before that activity starts.
        this.awaitingResult = true;
        AddContentCameraActivity.startCameraForResult(this.getActivity(), 5, true, 2);
    }

    private void requestLocationPermission() {
        // Set before both the permission request and the location screen, so either path counts as
        // awaiting a result.
        this.awaitingResult = true;
        if (ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissionsInBase(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 4, false);
            return;
        }

        LocationActivity.startForResult(this.getActivity());
    }

    private void checkContactsPermission() {
        if (ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissionsInBase(new String[]{"android.permission.READ_CONTACTS"}, 5, false);
            return;
        }

        this.pickContact();
    }

    private void importLocalFile(String filePath, String fileName) {
        String localPath;
        try {
            // A millisecond timestamp prefix keeps copies of files with the same name apart, for
            // example 1234_report.pdf.
            localPath = AppUtils.getFlomDir(false) + "/" + System.currentTimeMillis() + "_" + fileName;
            AppUtils.copyStream(new FileInputStream(filePath), new FileOutputStream(localPath));
            // The source is removed once copied if it lies in the app's own storage
            if (filePath.contains(this.getPackageName())) {
                new File(filePath).delete();
            }
            filePath = localPath;
        } catch (Exception ignored) {
            // fallback to original filePath
        }

        sendPlainText(filePath);
    }

    private void sendLocalMedia(String path, String thumbPath) {
        Message msg = this.createMessage(2, 102, path, null);

        if (!TextUtils.isEmpty(thumbPath)) {
            // Preview with the local thumbnail until the upload completes
            msg.localThumbPath = thumbPath;
        }

        // Forward details are attached only when the forwarded message asks for them. They record
        // the original sender and the original send time.
        if (forwardMessage != null && forwardMessage.addForwardMessageInfo) {
            // Attributes are created only when absent, so existing attributes on the new message
            // are kept.
            if (msg.attributes == null) {
                msg.attributes = new Attributes();
            }
            msg.attributes.forwardInfo = new ForwardInfoAtt();
            msg.attributes.forwardInfo.populateUserData(forwardMessage.getUser());
            msg.attributes.forwardInfo.messageSent = forwardMessage.created;
        }
        this.uploadMessageFile(msg, path, thumbPath, 2);
    }

    private void pickMedia() {
        this.getMedia(MediaPicker.MediaType.MIXED, 1);
    }

    private void checkStoragePermission() {
        int sdkInt = Build.VERSION.SDK_INT;

        // From API 31 the picker opens without any storage permission. API 29–30 needs
        // READ_EXTERNAL_STORAGE, and older versions need WRITE_EXTERNAL_STORAGE. Both request
        // branches use request code 1.
        if (sdkInt >= Build.VERSION_CODES.S) {
            this.openFilePicker();
            return;
        }

        if (sdkInt >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this.getActivity(),
                    "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissionsInBase(
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                        1,
                        false);
            } else {
                this.openFilePicker();
            }
            return;
        }

        if (ContextCompat.checkSelfPermission(this.getActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissionsInBase(
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    1,
                    false);
        } else {
            this.openFilePicker();
        }
    }

    private void leaveGroup() {
        // Cleared so that showProgress actually displays for this request.
        this.doNotShowProgressNow = false;
        this.showProgress();
        ChatActions.leaveRoom3(this.getActivity(), this.room, null, new ChatActions.ActionCallback() {
            @Override
            public void onSuccess() {
                ChatActivity.this.hideProgress();
                // The recents refresh is broadcast before finishing, so the list no longer shows
                // the group that was left.
                h1.a_2.b(ChatActivity.this.getActivity()).d(new Intent("REFRESHED_RECENT_FROM_PUSH_IN_BACKGROUND"));
                ChatActivity.this.finish();
            }
        });
    }

    private void confirmLeaveGroup() {
        DialogHelper.showTwoButtonDialog(this.getActivity(), R.string.leave_group, R.string.do_you_want_to_leave_group, R.string.yes, new f_2.j_2() {
            @Override
            public void onClick(f_2 dialog, c2.b_2 dialogAction) {
                leaveGroup();
            }
        }, R.string.no, new f_2.j_2() {
            @Override
            public void onClick(f_2 dialog, c2.b_2 dialogAction) {
                dialog.dismiss();
            }
        });
    }

    private void animateStatusBarOut(ValueAnimator animation) {
        int color = (Integer) animation.getAnimatedValue();
        setStatusBarColor(this.getActivity(), color);
    }

    private void animateStatusBarIn(ValueAnimator animation) {
        int color = (Integer) animation.getAnimatedValue();
        setStatusBarColor(this.getActivity(), color);
    }

    private void checkPaymentAvailable(Message message) {

        // With no userModel this is not a one-to-one chat, so only a notice is shown. A missing
        // merchant profile shows its own notice.
        if (this.userModel == null) {
            DialogHelper.showMessageDialogWithButton(this.getActivity(), R.string.app_name, R.string.this_is_availabel_in_private_chat_inly, R.string.OK, new f_2.j_2() {
                @Override
                public void onClick(f_2 dialog, c2.b_2 which) {
                    dialog.dismiss();
                }
            });
        } else if (FlomApplication.getPreferences().getMerchantProfile() == null) {
            DialogHelper.showMessageDialogWithButton(this.getActivity(), R.string.there_was_an_issue, R.string.get_paid_is_not_yet_supported_for_customers, R.string.OK, new f_2.j_2() {
                @Override
                public void onClick(f_2 dialog, c2.b_2 which) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void showSearchBar() {
        // The controller and its navigation listeners are created once and reused on later
        // searches.
        if (this.chatDetails == null) {
            this.chatDetails = new ChatSearchController();
            this.chatDetails.listener = new ChatSearchController.SearchListener() {
                @Override
                public void onResultsChanged() {
                    ChatActivity.this.messageList.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onPositionChanged() {
                    ChatActivity.this.attachSearchView();
                }
            };

            this.searchView.setNavigationListeners(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatActivity.this.chatDetails.navigate(true, messageList);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatActivity.this.chatDetails.navigate(false, messageList);
                }
            });
        }

        // The watcher and cancel handler are attached only on the first open. Reopening the search
        // does not stack text watchers.
        if (this.inputEditText == null) {
            this.inputEditText = this.toolbar.findViewById(R.id.search_chat_et);
            this.inputEditText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    ChatActivity.this.chatDetails.onQueryChanged(ChatActivity.this.inputEditText, ChatActivity.this);
                }
            });

            if (FlomApplication.isDarkTheme()) {
                this.inputEditText.setBackgroundResource(R.drawable.background_gray_light_no_border_radius_24);
            }

            View cancelButton = this.toolbar.findViewById(R.id.cancel_button_search_chat);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatActivity.this.closeSearch();
                }
            });
        }

        // The default menu group is hidden while the search field is shown.
        this.optionsMenu.setGroupVisible(R.id.chat_default, false);
        ((View) this.inputEditText.getParent()).setVisibility(View.VISIBLE);
        // The field slides in from the right edge, one screen width away, to 0 over 300 ms. Focus
        // is requested after the slide ends, and the keyboard follows 100 ms later.
        AnimationUtils.animateTranslationX((View) this.inputEditText.getParent(), getResources().getDisplayMetrics().widthPixels, 0.0F, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ChatActivity.this.inputEditText.requestFocus();
                ChatActivity.this.inputEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showKeyboard(ChatActivity.this.inputEditText, ChatActivity.this.getActivity());
                    }
                }, 100);
            }
        });

        this.chatInput.setVisibility(View.GONE);
        this.searchView.setVisibility(View.VISIBLE);
    }

    private void loadMembersIfNeeded() {
        // Members already cached on the room skip the network. Input is only re-enabled when the
        // add-users layout is not showing.
        if (this.room != null && this.room.userModels != null && this.room.userModels.size() > 0) {
            if (this.addUsersLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            this.setInputEnabled(true);
            return;
        }

        if (this.room != null) {
            this.fetchRoomMembers();
        }
    }

    private void fetchRoomMembers() {
        // A visible add-users layout means a load is already showing, so no second request starts.
        if (this.addUsersLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        AnimationUtils.fadeAndHide(this.addUsersLayout, 0.0f, 1.0f, 300);
        this.findViewById(R.id.user_mention_pb).setVisibility(View.VISIBLE);
        if (this.room != null) {
            // The server is asked only when the room has no cached members. The "all" argument is
            // passed to getRoomMembers as is.
            if (this.room.userModels == null || this.room.userModels.size() == 0) {
                RetrofitServices.getRetrofitV1Service()
                        .getRoomMembers(this.room._id, "all", RequestHeaders.getHeaders(this.getActivity()))
                        .m0(new BaseResponseCallback<GroupMembersModel>(this.getActivity(), true, true) {
                            @Override
                            public void onCustomFailed(cp.b_2<GroupMembersModel> call, z_2<GroupMembersModel> response) {
                                super.onCustomFailed(call, response);
                                ChatActivity.this.findViewById(R.id.user_mention_pb).setVisibility(View.GONE);
                                ChatActivity.this.hideSearchBar();
                            }

                            @Override
                            public void onCustomSuccess(cp.b_2<GroupMembersModel> call, z_2<GroupMembersModel> response) {
                                super.onCustomSuccess(call, response);
                                GroupMembersModel result = response.a();
                                // The fetched list is cached on the room for later calls. A null
                                // list is handled like a failure, hiding the progress bar and the
                                // search bar.
                                if (result.data.list != null) {
                                    ChatActivity.this.room.userModels = result.data.list;
                                    ChatActivity.this.setInputEnabled(false);
                                } else {
                                    ChatActivity.this.findViewById(R.id.user_mention_pb).setVisibility(View.GONE);
                                    ChatActivity.this.hideSearchBar();
                                }
                            }

                            @Override
                            public void onFailure(cp.b_2<GroupMembersModel> call, Throwable t) {
                                super.onFailure(call, t);
                                ChatActivity.this.findViewById(R.id.user_mention_pb).setVisibility(View.GONE);
                                ChatActivity.this.hideSearchBar();
                            }
                        });
            }
        }
    }

    /**
     * The handler uses the main looper, so the runnable and the showLastSeen it calls run on the
     * UI thread.
     */
    private void startLastSeenPolling() {
        if (this.pollHandler == null) {
            this.pollHandler = new Handler(Looper.getMainLooper());
        }
        // The runnable is built once and reused after a stop, because stopLastSeenPolling clears
        // only the handler.
        if (this.pollRunnable == null) {
            this.pollRunnable = new Runnable() {
                @Override
                public void run() {
                    ChatActivity.this.showLastSeen(lastSeenTime);
                    // Polling ends once the user is online (-1) or the subtitle is hidden (-2).
                    // Otherwise it refreshes the relative text every 10 seconds.
                    if (lastSeenTime == -1L || lastSeenTime == -2L) {
                        ChatActivity.this.stopLastSeenPolling();
                    } else {
                        ChatActivity.this.pollHandler.postDelayed(this, 10_000L); // check every 10s
                    }
                }
            };
        }
        // This flag guards against posting the runnable twice. Each tick calls showLastSeen, which
        // calls back here, so without it every tick would add another loop.
        if (!this.isUploading) {
            this.pollHandler.post(this.pollRunnable);
            this.isUploading = true;
        }
    }

    /**
     * Clearing the handler and the flag lets the next start create a fresh handler and post again.
     */
    private void stopLastSeenPolling() {
        if (this.pollHandler != null) {
            this.pollHandler.removeCallbacksAndMessages(null);
            this.pollHandler = null;
        }
        this.isUploading = false;
    }

    private Handler pollHandler;
    private Runnable pollRunnable;
    private boolean isUploading;
}
