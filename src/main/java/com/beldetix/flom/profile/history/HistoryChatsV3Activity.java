/*
 * Shows the user's recent chats in a paged list and lets them open, select, mute, pin, delete,
 * block or mark each chat as read. The list is always drawn from local storage. onResume and every
 * REFRESH_RECENT_FROM_DB broadcast call refreshFromDatabase, which passes the stored rows to
 * showChats and then to the adapter. loadNextPage fetches a server page and writes it to storage,
 * and the list is then reloaded from there. After each showChats, a delayed LoadMoreCheck calls
 * loadMoreIfListShort, which may request another page. selectionMode, selectedChats and the
 * actions bar share state, and hideActionsBar resets all three together.
 */
package com.beldetix.flom.profile.history;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.RecentDataModel;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.PhoneModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.home.fragments.SearchFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.SelectTransferTypeActivity;
import com.beldetix.flom.profile.NonFlomUserProfileActivity;
import com.beldetix.flom.profile.UserProfileActivity;

import retrofit2.Response;

import app.payment2.RecipientSheet;

import app.blocking.UserBlockHelper;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.chat.InviteDialog;
import app.util.ContactUtils;
import app.util.SimpleTextWatcher;

import app.chat.ChatOptionsSheet;
import app.chat.NumberPickerDialog;

import app.api.BaseResponseCallback;
import app.api.ApiClient;
import app.api.RequestHeaders;

public class HistoryChatsV3Activity extends BaseActivity {
    private boolean isDarkTheme = false;
    private RecyclerView recyclerView;
    private app.history.RecentChatAdapter adapter;
    private ImageView clearSearchButton;
    private LinearLayoutManager layoutManager;
    /**
     * Next server page to request. It starts at 1 and goes up only after a successful response.
     * loadMoreIfListShort also uses it to allow the empty-list first load only while it is still
     * 1.
     */
    private int page = 1;
    /**
     * When non-null, the next page that loads zeroes the unread count of the chat with this id,
     * and then the field is cleared.
     */
    private String pendingReadChatId = null;
    private LinearLayout actionsBar;
    private ImageButton muteButton, pinButton;
    private FragmentContainerView searchContainer;
    private EditText searchInput;

    /**
     * While true, a tap adds or removes a chat from the selection instead of opening it.
     * onSelectClicked sets it; hideActionsBar clears it, and so does deselecting the last selected
     * chat.
     */
    private boolean selectionMode = false;
    /**
     * Chats the actions bar works on.
     */
    private final List<RecentModel> selectedChats = new ArrayList<>();
    /**
     * Stops page requests from overlapping. It is set before enqueueing and cleared on success, on
     * an error response or on failure. The scroll listener and loadMoreIfListShort both read it.
     */
    private boolean loadingPage = false;
    /**
     * Set once a page comes back smaller than the largest page seen so far, and never cleared
     * afterwards.
     */
    private boolean lastPageReached = false;
    /**
     * Largest page size seen so far, starting at 0. For example, pages of 20, 20 and 7 leave it at
     * 20, and the 7 sets lastPageReached.
     */
    private int lastPageSize;

    // Loads the next page when the loaded items do not fill the list yet
    final void loadMoreIfListShort() {
        try {
            // The total list height is estimated as the first row's height times the item count.
            // For example, 72 px × 8 rows = 576 px, which is less than a 1200 px list, so another
            // page is requested. If no row is laid out yet, the holder is null and the empty-list
            // branch below applies.
            app.history.RecentChatAdapter.ChatViewHolder holder = (app.history.RecentChatAdapter.ChatViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
            if (holder != null) {
                if (holder.itemView.getHeight() * adapter.getItemCount() < recyclerView.getHeight() && !lastPageReached && !loadingPage) {
                    loadNextPage();
                }
            } else if (adapter.getItemCount() == 0 && page == 1 && !loadingPage) {
                // No stored rows to measure: the first page is loaded once
                loadNextPage();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Deletes one chat on the server while a progress indicator is shown. On success it removes
     * the row from the adapter right away and also triggers a reload from storage through the
     * broadcast.
     */
    private void deleteChat(RecentModel recentModel) {
        showProgress();
        List<RecentModel> chats = new ArrayList<>();
        chats.add(recentModel);
        app.util.ChatActions.deleteChats(getActivity(), chats, new app.util.ChatActions.ActionCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                hideProgress();
            }

            @Override
            public void onSuccess() {
                hideProgress();
                // While resumed, this activity's own refreshReceiver gets this broadcast and
                // reloads the list from storage.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));
                adapter.removeChat(recentModel);
            }
        });
    }

    private void refreshFromDatabase() {
        // Reads the stored recents asynchronously. The adapter's data is replaced only through
        // this call, via showChats.
        app.calllog.RecentEntity.loadRecents(this::showChats);
    }

    /**
     * Requests the current page number. The response is merged into storage and not appended to
     * the adapter directly, so the list always shows what storage holds after the merge.
     */
    private void loadNextPage() {
        loadingPage = true;
        ApiClient.getService().getUserHistory(page, RequestHeaders.getHeaders(getActivity())).enqueue(new BaseResponseCallback<RecentDataModel>(getActivity(), false, true) {
            @Override
            public void onCustomSuccess(retrofit2.Call<RecentDataModel> call, Response<RecentDataModel> response) {
                super.onCustomSuccess(call, response);
                RecentDataModel data = response.body();
                // Clears the unread count of at most one chat, the first with a matching id,
                // before the page is saved.
                if (pendingReadChatId != null) {
                    for (RecentModel m : data.data.list) {
                        if (m.chatId.equals(pendingReadChatId)) {
                            m.unreadCount = 0;
                            break;
                        }
                    }
                    pendingReadChatId = null;
                }
                // Only a page smaller than the best size seen so far ends paging. An equal or
                // larger page raises lastPageSize.
                if (lastPageSize > data.data.list.size()) {
                    lastPageReached = true;
                } else {
                    lastPageSize = data.data.list.size();
                }
                // A page that fails is not counted, so the next attempt asks for the same page
                // number again.
                page++;
                loadingPage = false;
                // Once the rows are written, onSaved reloads the list from storage and recounts
                // the unread badge.
                app.calllog.RecentEntity.updateRecents(data.data.list, false, list -> onSaved(list));
                // The server's total unread count is narrowed to int, stored as BADGE_NUMBERS and
                // shown on the launcher icon through ShortcutBadger.
                FlomApplication.getPreferences().setInt("BADGE_NUMBERS", (int) data.data.totalUnreadCount);
                // The launcher badge is applied only when getActivity() returns non-null.
                if (HistoryChatsV3Activity.this.getActivity() != null) {
                    me.leolin.shortcutbadger.ShortcutBadger.applyCount(HistoryChatsV3Activity.this.getActivity(), (int) data.data.totalUnreadCount);
                }
            }

            // Runs after the store write, so showChats and the badge count both see the newly
            // saved page.
            private void onSaved(ArrayList<RecentModel> list) {
                refreshFromDatabase();
                updateUnreadBadge();
            }

            @Override
            public void onCustomFailed(retrofit2.Call<RecentDataModel> call, Response<RecentDataModel> response) {
                super.onCustomFailed(call, response);
                // Clearing the flag on an error response lets scrolling or the short-list check
                // try the same page again.
                loadingPage = false;
            }

            @Override
            public void onFailure(retrofit2.Call<RecentDataModel> call, Throwable t) {
                super.onFailure(call, t);
                // Same as an error response: page and lastPageReached stay as they were, and only
                // the loading flag is released.
                loadingPage = false;
            }
        });
    }

    /**
     * Keeps only recentType 1 items, moves the support chat to the front, drops the assistant chat
     * in kids mode and deleted conversations, then hands the list to the adapter.
     */
    private void showChats(ArrayList<RecentModel> chats) {
        ArrayList<RecentModel> list = new ArrayList<>();
        for (RecentModel item : chats) {
            if (item.recentType == 1) list.add(item);
        }

        RecentModel supportChat = null;
        for (RecentModel item : list) {
            // The first chat whose user id equals the stored SUPPORT_USER_ID counts as the support
            // chat. Rows without a user are skipped.
            if (item.user != null && item.user._id.equals(FlomApplication.getPreferences().getString("SUPPORT_USER_ID"))) {
                supportChat = item;
                break;
            }
        }

        // The support chat is always shown first
        if (supportChat != null) {
            // Removing the chat and re-adding it at index 0 moves it to the top. All other rows
            // keep the order storage returned.
            list.remove(supportChat);
            list.add(0, supportChat);
        }

        // Must run before setData so the adapter never binds the dropped rows.
        com.beldetix.flom.contacts.ChatGptUserStore.removeChatGptRecents(list);
        app.blocking.ChatFileHelper.removeDeletedConversations(list);
        ((app.history.RecentChatAdapter) recyclerView.getAdapter()).setData(list);
        // The 200 ms delay gives the RecyclerView time to lay out the new rows, because
        // LoadMoreCheck measures the first row's holder.
        recyclerView.postDelayed(new LoadMoreCheck(this), 200);
    }

    /**
     * Counts chats, not messages, that have unread items. For example, unread counts of 5, 0 and 2
     * give 2. The count is pushed only when getActivity() is a HomeActivity.
     */
    private void updateUnreadBadge() {
        int unreadChats = 0;
        for (RecentModel m : adapter.getData()) {
            if (m.unreadCount > 0) {
                unreadChats++;
            }
        }
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setUnreadBadge(unreadChats);
        }
    }

    /**
     * Toggles mute for the chat's id on the server. On success it writes the model back to
     * storage, and the row at position is redrawn once the write completes.
     */
    private void toggleChatById(RecentModel data, int position) {
        showProgress();
        app.util.ChatActions.muteUser(getActivity(), AppUtils.getChatId(data), data.chatType, new app.util.ChatActions.ActionCallback() {

            private void onSaved(int position, ArrayList<RecentModel> list) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                hideProgress();
            }

            @Override
            public void onSuccess() {
                app.calllog.RecentEntity.updateRecent(data, false, list -> onSaved(position, list));
                // The progress indicator is hidden while the store write is still running; it does
                // not wait for onSaved.
                hideProgress();
            }
        });
    }

    /**
     * The action string follows the current state: a blocked contact gets "unblock" and any other
     * gets "block". Contacts without allUsersFromServer are blocked directly by userFromServer's
     * id. Contacts that have it get a number picker, and this method passes no listener to that
     * picker.
     */
    private void blockOrUnblock(ContactModel contact, boolean isBlocked, int position, ImageView img) {
        String type = isBlocked ? "unblock" : "block";
        if (contact.allUsersFromServer == null) {
            showProgress();
            UserBlockHelper.block(type, contact.userFromServer._id, getActivity(), new UserBlockHelper.BlockCallback() {
                @Override
                public void onFailed() {
                    hideProgress();
                }

                @Override
                public void onSuccess() {
                    adapter.notifyItemChanged(position);
                    hideProgress();
                }
            });
        } else {
            NumberPickerDialog.showForBlock(this, getResources().getString(R.string.pick_number_for_block_title), contact, img.getDrawable(), contact.allUsersFromServer, null);
        }
    }

    /**
     * Deletes every selected chat in one call. On success, removeChats must run before
     * hideActionsBar, because hideActionsBar empties selectedChats.
     */
    private void deleteSelectedChats() {
        showProgress();
        app.util.ChatActions.deleteChats(getActivity(), selectedChats, new app.util.ChatActions.ActionCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                hideProgress();
            }

            @Override
            public void onSuccess() {
                hideProgress();
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));
                adapter.removeChats(selectedChats);
                hideActionsBar();
            }
        });
    }

    /**
     * Mutes the selected chats on the server and then writes them to storage. hideActionsBar waits
     * until the write finishes, so selectedChats still holds the chats while updateRecents uses
     * them.
     */
    private void muteSelectedChats() {
        showProgress();
        app.util.ChatActions.muteChats(getActivity(), selectedChats, new app.util.ChatActions.ActionCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                hideProgress();
            }

            @Override
            public void onSuccess() {
                hideProgress();
                app.calllog.RecentEntity.updateRecents(selectedChats, false, list -> onSaved(list));
            }

            private void onSaved(ArrayList<RecentModel> list) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));
                hideActionsBar();
            }
        });
    }

    /**
     * Same flow as muting, using pinChats: server, then storage, then refresh broadcast, then the
     * selection is cleared.
     */
    private void pinSelectedChats() {
        showProgress();
        app.util.ChatActions.pinChats(getActivity(), selectedChats, new app.util.ChatActions.ActionCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                hideProgress();
            }

            @Override
            public void onSuccess() {
                hideProgress();
                app.calllog.RecentEntity.updateRecents(selectedChats, false, list -> onSaved(list));
            }

            private void onSaved(ArrayList<RecentModel> list) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));
                hideActionsBar();
            }
        });
    }

    private void showActionsBar() {
        // The bar is made visible before its height animates over 300 ms. The 50 dp height is
        // converted to pixels, and hideActionsBar passes the same two heights in swapped order.
        actionsBar.setVisibility(View.VISIBLE);
        app.util.AnimationUtils.animateHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), 0, actionsBar, 300);
    }

    private void hideActionsBar() {
        // The isSelected flags on the models are reset before the list is cleared, so the full
        // redraw below shows every row as unselected.
        for (RecentModel item : selectedChats) item.isSelected = false;
        selectedChats.clear();
        selectionMode = false;
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
        app.util.AnimationUtils.animateHeight(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), actionsBar, 300);
        // The bar is set to GONE only after 400 ms, after the 300 ms height animation has
        // finished.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    public void run() {
                        actionsBar.setVisibility(View.GONE);
                    }
                }, 400);
    }

    /**
     * Each flag starts true and is cleared by the first selected chat that is not pinned, or not
     * muted. With an empty selection, both icons stay in their "all" state.
     */
    private void updateActionIcons() {
        boolean allMuted = true;
        boolean allPinned = true;

        for (RecentModel item : selectedChats) {
            if (!item.pinned) allPinned = false;
            // Because && binds tighter than ||, this reads as (user present and not muted) or
            // (room present and not muted). A chat with neither a user nor a room counts as muted.
            if (item.user != null && !app.session.UserSession.getInstance().mutedRoomIds.contains(item.user._id)
                    || item.room != null && !app.session.UserSession.getInstance().mutedRoomIds.contains(item.room._id)) {
                allMuted = false;
            }
        }

        // Drawable resource ids
        if (allPinned) {
            pinButton.setImageResource(2131233536);
        } else {
            pinButton.setImageResource(2131233395);
        }

        if (allMuted) {
            muteButton.setImageResource(2131233534);
        } else {
            muteButton.setImageResource(2131233771);
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HistoryChatsV3Activity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the options sheet for one chat. Every listener callback below captures these
     * arguments, and position is the adapter position at the moment of the long press.
     */
    private void showChatMenu(ContactModel contact, ImageView img, boolean isBlocked, boolean isMuted, UserModel user, int position, RecentModel data, ChatOptionsSheet.Source type) {
        ChatOptionsSheet.show(this, data, contact, isBlocked, isMuted, type, new ChatOptionsSheet.Listener() {
            @Override
            public void onDeleteClicked(RecentModel data) {
                deleteChat(data);
            }

            @Override
            public void onSelectClicked(RecentModel data) {
                // Flips this chat's flag, redraws its row, and turns on selection mode in both
                // this activity and the adapter.
                data.isSelected = !data.isSelected;
                adapter.notifyItemChanged(position);
                selectionMode = true;
                adapter.setSelectionMode(true);
            }

            @Override
            public void onCallClicked() {
                // Unverified users get the registration dialog instead. Block, contact and invite
                // use the same check.
                if (!AppUtils.isUserVerified()) {
                    AppUtils.showRegisterDialog(HistoryChatsV3Activity.this, null);
                    return;
                }
                ContactUtils.callUser(getActivity(), user, true);
            }

            @Override
            public void onShareClicked() {

            }

            @Override
            public void onOpenChatClicked() {
                // A chat with a user opens as a user chat. Otherwise it opens as a room only when
                // chatType is 3, and any other case does nothing.
                if (user != null) {
                    ChatActivity.launchChatWithUser(HistoryChatsV3Activity.this, user, null, null, false, null);
                } else if (data.chatType == 3) {
                    ChatActivity.launchChatForRoom(HistoryChatsV3Activity.this, data.room, null, null, false, null);
                }
            }

            @Override
            public void onAddContactClicked() {
                ContactUtils.editContact(HistoryChatsV3Activity.this, contact);
            }

            @Override
            public void onSendMoneyClicked() {
                // A contact with several numbers gets the recipient sheet. With exactly one
                // number, that number is chosen and the transfer screen opens directly. The number
                // list must not be empty.
                if (contact.numbers.size() > 1) {
                    RecipientSheet.show(HistoryChatsV3Activity.this,
                            contact,
                            1,
                            true);
                } else {
                    contact.selectedNumber = contact.numbers.get(0).formattedNumber;
                    SelectTransferTypeActivity.start(HistoryChatsV3Activity.this,
                            null,
                            contact,
                            null);
                }
            }

            @Override
            public void onToggleChatClicked(RecentModel chat) {
                showProgress();
                // Pins or unpins through the server, then starts a store write with no callback
                // and redraws the whole list without waiting for the write.
                app.util.ChatActions.pinChat(getActivity(), chat, new app.util.ChatActions.ActionCallback() {
                    @Override
                    public void onFailure() {
                        super.onFailure();
                        hideProgress();
                    }

                    @Override
                    public void onSuccess() {
                        app.calllog.RecentEntity.updateRecent(chat, false, null);
                        adapter.notifyDataSetChanged();
                        hideProgress();
                    }
                });
            }

            @Override
            public void onMarkAsReadClicked() {
                showProgress();
                // Sets the room's unread count to "0" on the server. Only after that succeeds is
                // the stored row updated; then the row is removed, the list reloads from storage,
                // and the progress indicator is hidden once the store call finishes.
                ApiClient.getService().setUnreadCount(data.getRoomId(), null, "0", RequestHeaders.getHeaders(getActivity()))
                        .enqueue(new BaseResponseCallback<JustBaseModel>(getActivity(), false, false) {
                            @Override
                            public void onCustomSuccess(retrofit2.Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomSuccess(call, response);
                                app.calllog.RecentEntity.markRecentShow(data, 0,
                                        new database.DatabaseCallback() {
                                            @Override
                                            public void onDatabaseFinished() {
                                                adapter.removeChat(data);
                                                refreshFromDatabase();
                                                HistoryChatsV3Activity.this.hideProgress();
                                            }
                                        });


                            }

                            @Override
                            public void onCustomFailed(retrofit2.Call<JustBaseModel> call, Response<JustBaseModel> response) {
                                super.onCustomFailed(call, response);
                                HistoryChatsV3Activity.this.hideProgress();
                            }

                            @Override
                            public void onFailure(retrofit2.Call<JustBaseModel> call, Throwable t) {
                                super.onFailure(call, t);
                                HistoryChatsV3Activity.this.hideProgress();
                            }
                        });
            }

            @Override
            public void onToggleChatByIdClicked() {
                toggleChatById(data, position);
            }

            @Override
            public void onBlockClicked() {
                if (!AppUtils.isUserVerified()) {
                    AppUtils.showRegisterDialog(HistoryChatsV3Activity.this, null);
                    return;
                }
                blockOrUnblock(contact, isBlocked, position, img);
            }

            @Override
            public void onContactClicked() {
                if (!AppUtils.isUserVerified()) {
                    AppUtils.showRegisterDialog(HistoryChatsV3Activity.this, null);
                    return;
                }
                // A contact without server users opens the non-Flom profile. Otherwise the user
                // picks one of the server users, whose profile then opens.
                if (contact.allUsersFromServer == null) {
                    NonFlomUserProfileActivity.launch(HistoryChatsV3Activity.this, contact);
                } else {
                    NumberPickerDialog.showUsers(HistoryChatsV3Activity.this, getResources().getString(R.string.pick_number_for_profile_title), contact,
                            img.getDrawable(), contact.allUsersFromServer, new NumberPickerDialog.Listener() {
                                @Override
                                public void onUserSelected(UserModel user) {
                                    UserProfileActivity.start(HistoryChatsV3Activity.this, user._id, 0, false);
                                }

                            });
                }
            }

            @Override
            public void onProfileClicked() {
                // Contacts go through the number picker logic, while chats without a contact open
                // the profile of user by id.
                if (contact != null) {
                    openContactProfile(HistoryChatsV3Activity.this, contact, img);
                } else {
                    UserProfileActivity.start(HistoryChatsV3Activity.this,
                            user._id,
                            0,
                            false);
                }
            }

            @Override
            public void onInviteClicked() {
                if (!AppUtils.isUserVerified()) {
                    AppUtils.showRegisterDialog(HistoryChatsV3Activity.this, null);
                    return;
                }
                InviteDialog.create(getActivity(), contact);
            }

        });
    }

    /**
     * A contact with no server users opens the non-Flom profile straight away. Otherwise a picker
     * lets the user choose either a phone number, which is mapped back to a server user, or a user
     * directly.
     */
    private void openContactProfile(Context context, ContactModel contact, ImageView img) {
        if (contact.allUsersFromServer == null) {
            NonFlomUserProfileActivity.launch(this, contact);
        } else {
            NumberPickerDialog.showNumbers(context, context.getResources().getString(R.string.pick_number_for_profile_title), contact,
                    img.getDrawable(), new NumberPickerDialog.Listener() {
                        @Override
                        public void onPhoneSelected(PhoneModel item) {
                            // If no server user has the picked number, the non-Flom profile opens
                            // instead.
                            UserModel u = findUserByNumber(contact, item.formattedNumber);
                            if (u == null) {
                                NonFlomUserProfileActivity.launch(HistoryChatsV3Activity.this, contact);
                            } else {
                                UserProfileActivity.start(HistoryChatsV3Activity.this,
                                        u._id,
                                        0,
                                        false);
                            }
                        }

                        @Override
                        public void onUserSelected(UserModel user) {
                            UserProfileActivity.start(HistoryChatsV3Activity.this,
                                    user._id,
                                    0,
                                    false);
                        }

                    });
        }
    }

    /**
     * Checks userFromServer first, then allUsersFromServer in order, using exact string equality
     * on the formatted number. The first match wins, and null means no match. allUsersFromServer
     * must be non-null; the only caller reaches this point only when it is.
     */
    private UserModel findUserByNumber(ContactModel contact, String formattedNumber) {
        if (contact.userFromServer != null && contact.userFromServer.phoneNumber.equals(
                formattedNumber)) {
            return contact.userFromServer;
        }

        for (UserModel user : contact.allUsersFromServer) {
            if (user.phoneNumber.equals(formattedNumber)) {
                return user;
            }
        }

        return null;
    }

    public void openChat(RecentModel data) {
        // Rows without a room, group or user are ignored.
        if (data.room == null && data.group == null && data.user == null) return;

        int oldBadge = data.unreadCount;
        // The chat's unread count is taken off the stored badge total, with a floor at 0. For
        // example, 12 − 5 = 7, while 3 − 5 = −2 becomes 0.
        int badge = FlomApplication.getPreferences().getInt("BADGE_NUMBERS") - oldBadge;
        if (badge < 0) badge = 0;
        FlomApplication.getPreferences().setInt("BADGE_NUMBERS", badge);
        me.leolin.shortcutbadger.ShortcutBadger.applyCount(FlomApplication.getAppContext(), badge);

        // The user's name is replaced with the local contact's display name before the chat screen
        // opens.
        if (data.user != null && data.contact != null) data.user.name = data.contact.displayName;

        // Every branch calls the launcher with the same arguments, whatever the chat and recent
        // types are.
        if (data.chatType == 3) {
            ChatActivity.launchChatFromRecent(getActivity(),
                    data,
                    null,
                    null,
                    false);
        } else if (data.recentType == 2) {
            ChatActivity.launchChatFromRecent(getActivity(),
                    data,
                    null,
                    null,
                    false);
        } else if (data.recentType == 3) {
            ChatActivity.launchChatFromRecent(getActivity(),
                    data,
                    null,
                    null,
                    false);
        } else {
            ChatActivity.launchChatFromRecent(getActivity(),
                    data,
                    null,
                    null,
                    false);
        }
        // After launching, the stored row is marked as shown with 0 and no callback.
        app.calllog.RecentEntity.setRecentShow(data, 0, null);
        if (isSearchVisible) {
            hideSearch();
        }
    }

    /**
     * Removes the chat from the selection and recomputes the icons. When the selection becomes
     * empty, hideActionsBar also clears selection mode.
     */
    public void onChatDeselected(RecentModel data) {
        selectedChats.remove(data);
        updateActionIcons();
        if (selectedChats.size() == 0) hideActionsBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_chats_v3);
        // Theme value 2 means dark, which here only tints the back button white.
        isDarkTheme = FlomApplication.getPreferences().getInt("APP_THEME") == 2;

        ImageButton back = findViewById(R.id.btn_back);
        if (isDarkTheme) back.setColorFilter(Color.WHITE);
        back.setOnClickListener(v -> finish());

        actionsBar = findViewById(R.id.actions_bar);

        searchContainer = findViewById(R.id.search_fragment_container);
        clearSearchButton = findViewById(R.id.btn_clear_search);
        // Setting the text to null fires the watcher below, which hides this button and the search
        // results.
        clearSearchButton.setOnClickListener(v -> searchInput.setText(null));

        muteButton = findViewById(R.id.actions_bar_mute);
        pinButton = findViewById(R.id.actions_bar_pin);
        View cancel = findViewById(R.id.actions_bar_cancel), deleted = findViewById(R.id.actions_bar_deleted);

        cancel.setOnClickListener(v -> hideActionsBar());
        deleted.setOnClickListener(v -> deleteSelectedChats());
        muteButton.setOnClickListener(v -> muteSelectedChats());
        pinButton.setOnClickListener(v -> pinSelectedChats());

        searchInput = findViewById(R.id.search);

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearSearchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Search starts at three characters. For example, "ab" hides the results and "abc"
                // runs the search. The container is shown even if no fragment with the tag
                // "SearchFragment" exists.
                if (s.length() >= 3) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("SearchFragment");
                    if (fragment instanceof SearchFragment) {
                        ((SearchFragment) fragment).search(s.toString());
                    }
                    searchContainer.setVisibility(View.VISIBLE);
                } else {
                    searchContainer.setVisibility(View.GONE);
                }
            }
        });

        recyclerView = findViewById(R.id.rv);
        // The adapter starts empty. The first rows arrive from showChats after onResume reads
        // storage.
        adapter = new app.history.RecentChatAdapter(new ArrayList<>(), getActivity());
        layoutManager = new LinearLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter.setListener(new app.history.RecentChatAdapter.ChatClickListener() {
            @Override
            public void onChatClick(RecentModel data) {
                // In selection mode, the branch follows the model's isSelected flag when the
                // callback runs: a set flag adds the chat, a clear flag removes it.
                if (selectionMode) {
                    if (data.isSelected) {
                        onChatSelected(data);
                    } else {
                        onChatDeselected(data);
                        if (selectedChats.size() == 0) {
                            selectionMode = false;
                            adapter.setSelectionMode(false);
                        }
                    }
                } else {
                    // Rows with recentType 2 or 3 are removed from the adapter before the chat
                    // opens.
                    if (data.recentType == 2 || data.recentType == 3) {
                        adapter.removeChat(data);
                    }
                    openChat(data);
                }
                // Every tap, in either mode, redraws the whole list.
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onChatLongClick(RecentModel data, int position) {
                // The id used for the mute and block lookups comes from the user for chatType 1
                // and from the room for chatType 3. Other types use an empty id.
                String chatId;
                if (data.chatType == 1) {
                    chatId = data.user._id;
                } else if (data.chatType == 3) {
                    chatId = data.room._id;
                } else {
                    chatId = "";
                }
                boolean isMuted = app.session.UserSession.getInstance().mutedRoomIds.contains(chatId);
                boolean isBlocked = app.session.UserSession.getInstance().blockedUserIds.contains(chatId);
                // Only recentType 1 rows get the menu. They are passed with a null contact and a
                // null image view.
                if (data.recentType == 1) {
                    HistoryChatsV3Activity.this.showChatMenu(null, null, isBlocked, isMuted, data.user,
                            position, data, ChatOptionsSheet.Source.RECENT);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The scroll listener reads this activity's loading and last-page flags and calls its
        // loadNextPage, so scrolling and the short-list check share one request path.
        recyclerView.addOnScrollListener(new app.ui.EndlessScrollListener(layoutManager) {

            @Override
            public boolean isLastPage() {
                return HistoryChatsV3Activity.this.lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return HistoryChatsV3Activity.this.loadingPage;
            }

            @Override
            public void loadNextPage() {
                HistoryChatsV3Activity.this.loadNextPage();
            }
        });
    }


    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume. Broadcasts sent while paused
        // are missed, and onResume makes up for them by reloading.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).registerReceiver(refreshReceiver, new IntentFilter("REFRESH_RECENT_FROM_DB"));
        // Reloading on every resume picks up any changes stored while this screen was paused.
        refreshFromDatabase();
    }

    /**
     * Reloads the list from storage whenever REFRESH_RECENT_FROM_DB arrives, including broadcasts
     * this activity sends itself.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            refreshFromDatabase();
        }
    };

    public void onChatSelected(RecentModel data) {
        // The bar animates in only when the first chat joins the selection. Later additions just
        // update the icons.
        if (selectedChats.size() == 0) showActionsBar();
        selectedChats.add(data);
        updateActionIcons();
    }

}
