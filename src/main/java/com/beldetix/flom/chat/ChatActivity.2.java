package com.beldetix.flom.chat;

import app.chat.adapter.MessageAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.BaseResponseCallback;
import api.MessageService;
import app.api.RequestHeaders;

import chathelpers.ChatDetailsHelper;
import app.chat.messaging.MessageJsonBuilder;

import com.bumptech.glide.load.engine.GlideException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.GetMessagesModel;
import com.beldetix.flom.chat.models.LocationModel;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.SendTyping;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.contacts.ChatGptUserStore;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.v3_features.chatinput.ChatInputView;
import com.beldetix.flom.v3_features.chatinput.SearchChatView;
import com.beldetix.flom.v3_features.chatinput.extras.ChatExtrasInputView;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.ChatExtrasFragment;

import contracts.ChatContract;

import cp.z_2;

import database.DatabaseCallback;

import app.blocking.ChatFileHelper;

import holders.UploadProgressHolder;

import java.util.ArrayList;
import java.util.List;

import listeners.ChatCallbacks;

import org.json.JSONObject;

import app.calllog.MessageRecord;
import app.calllog.RecentEntity;

import app.session.UserSession;

import app.socket.SocketService;

import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.ImageLoader;

import z2.h_2;

public class ChatActivity
        extends BaseActivity
        implements ChatExtrasInputView.Listener, ChatExtrasFragment.FragmentListener, ChatCallbacks, ChatContract {

    public enum TypingState {
        TYPING, BLANK
    }

    /**
     * The chat type is set in readIntentExtras: 3 for ROOM, 2 for GROUP, 1 for TARGET_USER, 0 when
     * none of these extras is present. getCurrentId and updateMenuItems branch on these numbers.
     */
    private int chatType;

    public UserModel userModel;

    private RoomModel room;

    private GroupModel group;

    private LocationModel location;

    private ChatInputView chatInput;
    private ChatExtrasInputView extrasInput;
    private SearchChatView searchView;
    private SimpleDraweeView avatarDraweeView;
    private View chatGptBorder;
    private RelativeLayout removeFavoriteLayout;
    /**
     * This is the last state sent over the socket, so updateTypingState can send on changes only.
     */
    private TypingState typingState = TypingState.BLANK;
    private SoundPool mSoundPool;
    private int messageSendSoundId;

    protected MessageAdapter messageAdapter;
    protected List<SendTyping> typingUsers = new ArrayList<>();
    protected List<Message> messages = new ArrayList<>();
    protected int adapterItemCount = 0;
    private ImageView avatarImage;
    private ProgressBar progressBar;
    private TextView dateBadgeView;

    public RecyclerView messageList;
    private boolean blocked;

    private ChatDetailsHelper chatDetails;
    private final ChatFileHelper attachmentHandler;
    private boolean isSearching = false;
    private boolean canCreateGroup = false;
    String lastMessageId = null;
    private Menu m;
    private boolean hideMenuItems;
    private long lastSeenTime;
    public RecentModel recent;
    public User chatUser;
    private Message forwardMessage;
    private final BroadcastReceiver broadcastReceiver;

    private void handleAttachmentIntent(Intent data) {
        attachmentHandler.resolvePickedFile(data, getActivity(), this::importLocalFile);
    }

    /**
     * Change layout when one or more messages are selected
     */
    private void enterSelectionMode() {
        m.setGroupVisible(R.id.chat_selected, true);
        m.setGroupVisible(R.id.chat_default, false);
        setActionBarBack(true);
        setToolbarContentVisibility(false);

        // resourceId holds the color resource the theme attribute points to, and getColor turns it
        // into a color value. The toolbar goes from default to selected over 200 ms, and the
        // status bar follows through the callback.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.backgroundDefault, typedValue, true);
        int colorFrom = typedValue.resourceId;

        TypedValue typedValue1 = new TypedValue();
        getTheme().resolveAttribute(R.attr.backgroundSelected, typedValue1, true);
        int colorTo = typedValue1.resourceId;
        AnimationUtils.animateBackgroundColor(toolbar, ContextCompat.getColor(ChatActivity.this, colorFrom), ContextCompat.getColor(ChatActivity.this, colorTo), 200,
                (animler) -> animateStatusBarIn(animler));

    }

    private void onMessageSelected(Message message) {

        sendMessage2(message);
    }

    /**
     * Returns false after showing the load error when USER is missing or null, and nothing else is
     * read. Extras are checked in this order: ROOM, GROUP, TARGET_USER, then the roomID fallback.
     */
    private boolean readIntentExtras(Intent intent) {
        if (!intent.hasExtra("USER")) {
            showLoadError();
            return false;
        }

        chatUser = intent.getParcelableExtra("USER");
        if (chatUser == null) {
            showLoadError();
            return false;
        }

        // Recorded only once chatUser is known to be non-null, before any of the type branches.
        FlomApplication.getInstance().setLastRoomId(chatUser.roomID);


        if (intent.hasExtra("ROOM")) {
            room = intent.getParcelableExtra("ROOM");
            UserSession.getInstance().activeChatTarget = room;
            setToolbarTitle(room.name);
            chatType = 3;
            String url = AppUtils.getRoomAvatarUrl(room);
            if (isSupportUser()) {
                avatarImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_round));
                progressBar.setVisibility(View.GONE);
            }
            else  if (url.length() > 0) {

                // Both callbacks hide the progress bar, so it disappears whether the load succeeds
                // or fails.
                ImageLoader.loadUrlWithCallback(url, avatarImage, true, progressBar, new h_2<Drawable>() {
                    @Override
                    public boolean e(
                            Drawable resource,
                            Object model,
                            a3.i_2<Drawable> target,
                            i2.a_2 dataSource,
                            boolean isFirstResource
                    ) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean j(
                            GlideException exception,
                            Object model,
                            a3.i_2<Drawable> target,
                            boolean isFirstResource
                    ) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
            } else {
                progressBar.setVisibility(View.GONE);
                avatarImage.setImageResource(R.drawable.flom_green_group_avatar);
            }
            // When the owner is removed, the input is hidden and the room can only be read.
            if (room.ownerRemoved) {
                chatInput.setVisibility(View.GONE);
            }

        } else if (intent.hasExtra("GROUP")) {
            group = intent.getParcelableExtra("GROUP");
            UserSession.getInstance().activeChatTarget = group;
            setToolbarTitle(group.name);
            chatType = 2;
        } else if (intent.hasExtra("TARGET_USER")) {
            userModel = intent.getParcelableExtra("TARGET_USER");
            UserSession.getInstance().activeChatTarget = userModel;
            hideMenuItems = ChatGptUserStore.isChatGptUser(userModel);
            setToolbarTitle(userModel);
            chatType = 1;
            String url = AppUtils.getUserRecentAvatarUrl(userModel);
            ((ViewGroup) chatGptBorder.getParent()).setVisibility(View.GONE);

            if (hideMenuItems) {
                progressBar.setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
                ((ViewGroup) chatGptBorder.getParent()).setVisibility(View.VISIBLE);
                // A server avatar is used only when nameOnServer is non-empty. Otherwise a "res"
                // URI whose path is the drawable's id loads the bundled image.
                if (userModel.avatar != null && !TextUtils.isEmpty(userModel.avatar.nameOnServer)) {
                    String path = String.format("%suploads/images/%s", "https://api.example/", userModel.avatar.nameOnServer);
                    w5.a_2 ctrl = r5.c_2.e()
                            .K(path)
                            .y(true)
                            .build();

                    avatarDraweeView.setController(ctrl);
                } else {
                    Uri uri = new Uri.Builder()
                            .scheme("res")
                            .path(String.valueOf(R.drawable.chat_gpt_chat))
                            .build();

                    w5.a_2 ctrl =
                            r5.c_2.e()
                                    .a(uri)
                                    .y(true)
                                    .build();

                    avatarDraweeView.setController(ctrl);
                }

            } else {

                if (isSupportUser()) {
                    avatarImage.setVisibility(View.VISIBLE);
                    avatarImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_round));
                    progressBar.setVisibility(View.GONE);
                }
                else if (url.length() > 0) {
                    avatarImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadUrlWithCallback(url, avatarImage, true, progressBar, new h_2<Drawable>() {
                        @Override
                        public boolean e(
                                Drawable resource,
                                Object model,
                                a3.i_2<Drawable> target,
                                i2.a_2 dataSource,
                                boolean isFirstResource
                        ) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean j(
                                GlideException exception,
                                Object model,
                                a3.i_2<Drawable> target,
                                boolean isFirstResource
                        ) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    });
                }
                else {
                    avatarImage.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    avatarImage.setImageResource(2131233024);
                }
            }
        } else {
            setToolbarTitle(chatUser.roomID);
            chatType = 0;
        }

        if (intent.hasExtra("MESSAGE_MODEL")) {
            forwardMessage = intent.getParcelableExtra("MESSAGE_MODEL");
        }


        if (intent.hasExtra("TARGET_RECENT")) {
            recent = intent.getParcelableExtra("TARGET_RECENT");
        }

        if (intent.hasExtra("LAST_MESSAGE_ID")) {
            lastMessageId = intent.getStringExtra("LAST_MESSAGE_ID");
        }

        // This must come after chatType is set above, since getCurrentId depends on it.
        blocked = UserSession.getInstance().blockedUserIds.contains(getCurrentId());

        return true;
    }

    private void updateMessages(List<Message> messages) {
        // The adapter update is posted to the UI thread because callers may run on another thread.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        messageAdapter.updateMessages(messages);
                    }
                }
        );
    }

    /**
     * Restores the default layout after message selection ends
     */
    private void exitSelectionMode() {
        setActionBarBack(false);
        setToolbarContentVisibility(true);
        setActionBarTitle(getString(R.string.app_name));
        m.setGroupVisible(R.id.chat_default, true);
        m.setGroupVisible(R.id.chat_selected, false);
        updateMenuItems();

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.backgroundDefault, typedValue, true);
        int colorTo = typedValue.resourceId;

        // The colors are the reverse of enterSelectionMode: from selected back to default over 200
        // ms.
        TypedValue typedValue1 = new TypedValue();
        getTheme().resolveAttribute(R.attr.backgroundSelected, typedValue1, true);
        int colorFrom = typedValue1.resourceId;
        AnimationUtils.animateBackgroundColor(toolbar, ContextCompat.getColor(ChatActivity.this, colorFrom), ContextCompat.getColor(ChatActivity.this, colorTo), 200,
                (animler) -> animateStatusBarOut(animler));
        // updateMenuItems and setGroupVisible make items visible again, so for a ChatGPT user
        // every item is hidden once more afterwards.
        if (hideMenuItems) {
            for (int i = 0; i < m.size(); i++) {
                m.getItem(i).setVisible(false);
            }
        }
    }

    private void loadNewMessages(String lastMessageId) {
        // An empty or null id is sent as "0". The parameter shadows the lastMessageId field, which
        // stays unchanged.
        lastMessageId = TextUtils.isEmpty(lastMessageId) ? "0" : lastMessageId;
        MessageService.getInstance().getMessages(chatUser.roomID, lastMessageId, "new",  RequestHeaders.getHeaders(getActivity()))
                .m0(new BaseResponseCallback<GetMessagesModel>(getActivity(), true, true) {
                    @Override
                    public void onCustomSuccess(cp.b_2<GetMessagesModel> call, z_2<GetMessagesModel> response) {
                        super.onCustomSuccess(call, response);
                        // A missing body or an empty list ends here: nothing is saved and the list
                        // is left as it is.
                        if (response.a() == null || response.a().data.messages.size() == 0) {
                            return;
                        }
                        MessageRecord.saveMessages(response.a().data.messages,
                                new DatabaseCallback() {
                                    @Override
                                    public void onDatabaseFinished() {
                                        // After saving, the whole room is reloaded from the
                                        // database rather than using the response list, so the
                                        // adapter gets what was stored.
                                        MessageRecord.loadMessages(chatUser.roomID, new MessageRecord.MessagesCallback() {
                                            @Override
                                            public void onMessagesLoaded(ArrayList<Message> messages) {
                                                // The position is read before addMessages, because
                                                // adding raises the item count and would hide that
                                                // the user was at the bottom. Only then does the
                                                // list follow new messages; otherwise the date badge
                                                // is faded in.
                                                int position = ((LinearLayoutManager) messageList.getLayoutManager()).i2();
                                                int count = messageList.getAdapter().getItemCount() - 1;
                                                boolean isOnBottom = position == count;
                                                messageAdapter.addMessages(messages);
                                                adapterItemCount = messageAdapter.getItemCount();
                                                if (isOnBottom) {
                                                    scrollToBottom();
                                                } else if (dateBadgeView.getVisibility() == View.GONE) {
                                                    AnimationUtils.fadeAndHide(dateBadgeView, 0f, 1f, 250);
                                                }
                                                if (messageAdapter.messages.size() > 0) {
                                                    saveAndBroadcastMessage(messageAdapter.messages.get(messageAdapter.messages.size() - 1));
                                                }

                                            }
                                        });
                                    }
                                });

                    }
                });
    }


    private void syncPinnedState() {
        // The progress view is hidden either after a successful pin or at once when the room has
        // no stored recent.
        showProgress();
        RecentEntity.loadRecentForChat(chatUser.roomID, new RecentEntity.RecentsCallback() {
            @Override
            public void onRecentsLoaded(ArrayList<RecentModel> recents) {
                if (recents.size() > 0) {
                    RecentModel newRecent = recents.get(0);
                    ChatActions.pinChat(getActivity(), newRecent, new ChatActions.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            hideProgress();
                            RecentEntity.updateRecent(newRecent, false, null);
                            h1.a_2.b(getActivity()).d(new Intent("REFRESH_RECENT_FROM_DB"));
                            // The menu item follows the pinned flag of the recent that was just
                            // stored.
                            updatePinMenuItem(newRecent.pinned);
                        }
                    });
                } else {
                    hideProgress();
                }
            }
        });
    }

    private void updateTypingState(int newTypingState) {
        // Only transitions are sent: 1 when going from BLANK to a positive value, 0 when going
        // from TYPING to 0. Repeated positive values and negative values send nothing.
        if (newTypingState > 0 && typingState == TypingState.BLANK) {
            sendTypingStatus(1);
            typingState = TypingState.TYPING;
        } else if (newTypingState == 0 && typingState == TypingState.TYPING) {
            sendTypingStatus(0);
            typingState = TypingState.BLANK;
        }
    }


    private void loadOlderMessages(boolean scroll, String lastMessageId, boolean savePagination) {
        if (savePagination) {
            showProgress();
        }
        // When a LAST_MESSAGE_ID extra was given, this hands off to loadMessages and ignores the
        // lastMessageId parameter, which shadows the field. savePagination only decides whether
        // the progress view is shown.
        if (!TextUtils.isEmpty(this.lastMessageId)) {
            loadMessages();
            return;
        }

        lastMessageId = TextUtils.isEmpty(lastMessageId) ? "0" : lastMessageId;
        MessageService.getInstance().getMessages(chatUser.roomID, lastMessageId, "old",  RequestHeaders.getHeaders(getActivity()))
                .m0(new MessagesLoadCallback(this, getActivity(), true, true, scroll));
    }

    private void removeFavoriteAnimated(Message msg) {
        // The row is redrawn with favorite set to -2 before the animation starts. removeFavorite
        // runs at once, without waiting for the animation.
        msg.favorite = -2;
        messageAdapter.notifyItemChanged(messageAdapter.getData().indexOf(msg));
        removeFavoriteLayout.setVisibility(View.VISIBLE);
        RelativeLayout favoriteAnim = findViewById(R.id.animRlRemoveFavorite);
        favoriteAnim.setVisibility(View.VISIBLE);

        AnimationUtils.animateTranslationX(favoriteAnim.getChildAt(0),  0, -200, 300, null);
        // The two children slide 200 px apart in 300 ms. Then both drop 250 px and fade out over
        // 300 ms, and both layouts are hidden when the second fade ends.
        AnimationUtils.animateTranslationX(favoriteAnim.getChildAt(1),  0, 200, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                AnimationUtils.animateTranslationY(favoriteAnim.getChildAt(0),  0, 250, 300, null);
                AnimationUtils.animateTranslationY(favoriteAnim.getChildAt(1),  0, 250, 300, null);
                AnimationUtils.animateAlpha(favoriteAnim.getChildAt(0), 1, 0, 300, null);
                AnimationUtils.animateAlpha(favoriteAnim.getChildAt(1), 1, 0, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        removeFavoriteLayout.setVisibility(View.GONE);
                        favoriteAnim.setVisibility(View.GONE);
                    }
                });
            }
        });

        removeFavorite(msg);
    }


    private void updateMenuItems() {

        if (room != null) {
            // A tribe room shows tribe details and has no leave item; other rooms show group
            // details with leave.
            if (room.tribeRoom == 1) {
                m.findItem(R.id.menu_group_info).setTitle(R.string.tribe_details);
                m.findItem(R.id.menu_leave_group).setVisible(false);
            } else {
                m.findItem(R.id.menu_group_info).setTitle(R.string.group_details);
                m.findItem(R.id.menu_leave_group).setVisible(true);
            }
        }



        // Exactly one of mute and unmute is visible at a time.
        if (UserSession.getInstance().mutedRoomIds.contains(getCurrentId())) {
            m.findItem(R.id.menu_mute).setVisible(false);
            m.findItem(R.id.menu_unmute).setVisible(true);
        } else {
            m.findItem(R.id.menu_mute).setVisible(true);
            m.findItem(R.id.menu_unmute).setVisible(false);
        }

        if (chatType == 1) {
            if (UserSession.getInstance().blockedUserIds.contains(getCurrentId())) {
                m.findItem(R.id.menu_block).setVisible(false);
                m.findItem(R.id.menu_unblock).setVisible(true);
            } else {
                m.findItem(R.id.menu_block).setVisible(true);
                m.findItem(R.id.menu_unblock).setVisible(false);
            }
            if (!canCreateGroup) {
                // The item is removed, not hidden, so it does not come back on later calls.
                m.removeItem(R.id.menu_create_group);
            }
        }
    }



    /**
     * Returns "" for type 0, or when the model for the type is null, so set lookups such as
     * blocked or muted ids find no match.
     */
    private String getCurrentId() {
        if (chatType == 1 && userModel != null) {
            return userModel._id;
        }
        if (chatType == 2 && group != null) {
            return group._id;
        }
        if (chatType == 3 && room != null) {
            return room._id;
        }
        return "";
    }


    private void subscribeOnlineStatus(String userID) {
        SocketService.getInstance().sendEnterpriseStringEventWithAck("onlineStatus", userID, new em.a_2() {
            @Override
            public void call(Object... args) {
                if (args.length > 0 && args[0] != null) {
                    // The reply is read through Number, so both integer and long payloads give a
                    // millisecond-style long. When no value arrives, -2 is passed instead.
                    lastSeenTime = ((Number) args[0]).longValue();
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    showLastSeen(lastSeenTime);
                                }
                            }
                    );
                } else {
                    showLastSeen(-2);
                }
            }
        });
    }

    private void setInputMessage(Message msg) {
        chatInput.setMessage(msg);
    }

    private void setActionBarBack(boolean visible) {
        ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        ab.u(visible);
        ab.w(visible);
        TypedValue drawable = new TypedValue();
        // The back icon comes from the theme's backButtonDrawable attribute.
        getTheme().resolveAttribute(R.attr.backButtonDrawable, drawable, true);

        ab.x(drawable.resourceId);
    }

    private void attachSearchView() {
        chatDetails.attachSearchView(searchView);
    }

    private void onPlaceholder(int viewId) {
    }

    private void setActionBarTitle(String title) {
        ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        ab.B(title);
    }

    /**
     * While searching, the show flag is set to 1 by room id. Otherwise it is set to 0, using the
     * recent model when present and the room id as a fallback.
     */
    private void markRecentRead() {
        if (isSearching && recent != null) {
            RecentEntity.setRecentShowById(chatUser.roomID, 1, null);
        } else if (isSearching && chatUser != null) {
            RecentEntity.setRecentShowById(chatUser.roomID, 1, null);
        } else if (recent != null && !isSearching) {
            RecentEntity.setRecentShow(recent, 0, null);
        } else if (chatUser != null) {
            RecentEntity.setRecentShowById(chatUser.roomID, 0, null);
        }
    }



    private void onTypingReceived(SendTyping message) {
        // Events whose userID matches chatUser.userID are dropped, as are events for any other
        // room.
        if (message.userID.equals(chatUser.userID)) {
            return;
        }

        if (!message.roomID.equals(chatUser.roomID)) {
            return;
        }

        runOnUiThread(() -> handleTypingChanged(message));
    }

    private void sendTypingStatus(int status) {

        // Nothing is sent before chatUser is set.
        if (chatUser == null) {
            return;
        }
        JSONObject json = MessageJsonBuilder.buildRoomUserJson(chatUser, status);
        SocketService.getInstance().sendEnterpriseEvent("sendtyping", json);
    }

    private void initSoundPool() {
        // Repeated calls reuse the existing pool.
        if (mSoundPool != null) {
            return;
        }
        //We create a pool for loading and playing sound
        if (AppUtils.isSdkAbove(Build.VERSION_CODES.M)) {
            AudioAttributes attr =
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();

            mSoundPool = new SoundPool.Builder().setAudioAttributes(attr).build();
        } else {
            // Older path: at most 2 simultaneous streams on the music stream, with a quality value
            // of 0.
            mSoundPool = new SoundPool(2,
                    AudioManager.STREAM_MUSIC,
                    0);
        }
        //We load the sounds and store the soundIDs
        messageSendSoundId  =
                mSoundPool.load(this, R.raw.message_send,1);
    }


    private void updateMessageProgress(int progress, Message message) {
        if (message == null) return;
        // The progress is stored on the message before any check, so it is kept even when no row
        // holder is updated.
        message.currentProgress = progress;
        int position = messageAdapter.getData().indexOf(message);
        // Returns when the message is no longer in the adapter (indexOf gives -1).
        if (position < 0 || position >= messageAdapter.getItemCount() ) {
            return;
        }
        UploadProgressHolder holder = (UploadProgressHolder) messageList.a0(position);
        if (holder == null) {
            return;
        }

        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        holder.updateUploadProgress(progress);
                    }
                }
        );
    }

}
