/*
 * Runs the home chats tab: one RecyclerView whose RecentAdapter shows recent chats first and phone
 * contacts after them, with sticky section headers, a search box that swaps in a SearchFragment,
 * and a payment bar that slides away while the list scrolls down. Recents are first drawn from the
 * local RecentEntity store and then refreshed from the server history endpoint, page by page as
 * the user scrolls. reloadRecents always chains a contacts reload, while onResume chains a server
 * refresh instead. Local broadcasts for typing, online status, delivery receipts, pushes and
 * contact sync update the adapter while the fragment lives. Long presses open a ContactActionSheet
 * whose callbacks block, mute, pin, delete, mark read or multi-select, and selections are reported
 * to the host through RecentSelectionListener.
 */
package app.discover2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.UserSession;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentDataModel;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.SendTyping;
import com.beldetix.flom.chat.socket.socket_models.OnlineStatus;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.contacts.PhoneModel;
import com.beldetix.flom.home.AddGroupMembersActivity;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.home.fragments.SearchFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.networking.models.UserOnlineStatusData;
import com.beldetix.flom.payment.PaymentSetupActivity;
import com.beldetix.flom.payment.SelectTransferTypeActivity;
import com.beldetix.flom.profile.NonFlomUserProfileActivity;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.profile.history.HistoryChatsV3Activity;
import com.beldetix.flom.qrcode.screens.QRCodeMainActivity;

import retrofit2.Call;
import retrofit2.Response;

import app.payment2.RecipientSheet;

import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.ContactUtils;
import app.util.SimpleTextWatcher;

import app.recents.RecentAdapter;
import app.recents.StickyHeaderDecoration;

import app.calllog.RecentEntity;

import app.chat.ClipboardUtils;
import app.chat.ContactActionSheet;
import app.chat.ContactNumberDialog;
import app.chat.DialogHelper;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;

import app.blocking.UserBlockHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class ChatsFragment extends BaseDiscoverFragment {
    /**
     * Created in onCreateView, so receivers and listeners that touch it expect the view to have
     * been built first; it holds both the recents section and the contacts section.
     */
    private RecentAdapter adapter;

    private RecyclerView chatsList;
    private TextView cancelButton;
    private ProgressBar loadingBar;
    private EditText searchInput;
    private ImageView clearSearchButton;
    private ViewGroup paymentButton;
    private ImageButton transferDirectionButton;
    private Button transferButton;

    private SearchFragment searchFragment;
    /**
     * True while the SearchFragment is attached; in this class only showSearchFragment and
     * hideSearchFragment change it, and setUserVisibleHint reads it to decide whether long clicks
     * are re-enabled.
     */
    public boolean searching = false;

    private LinearLayoutManager layoutManager;
    /**
     * Latest filtered and ordered contacts from onContactsLoaded. The sticky header callbacks
     * index it with an adapter position minus the recent count, so it has to stay the same list
     * that was handed to adapter.setContacts.
     */
    List<ContactModel> contacts;

    /**
     * Last page requested by a paginated load. A non-paginated load always asks for page 1 and
     * leaves this untouched, so the first scroll-triggered load asks for page 2, the next for page
     * 3, and so on.
     */
    private int page = 1;
    private String pendingChatId = null; // the chat to set read locally only after inbox loads

    private ImageButton messagesButton;
    private ImageButton qrButton;

    /**
     * Set in onAttach only when the host is HomeActivity and cleared in onDetach; click and
     * multi-select handling skip all selection reporting while it is null.
     */
    private RecentSelectionListener homeListener;
    private boolean selectionMode = false;
    /**
     * Chats picked in selection mode. The same list instance is what addSelectedRecent and
     * removeRecents hand to ChatActions.deleteChats, and clearSelection empties it.
     */
    private final List<RecentModel> selectedRecents = new ArrayList<>();

    private int transferMode = 1; // 1: transfer, 2: request
    /**
     * Read once when the fragment object is built, so verifying later does not change it for this
     * instance; it gates both scroll pagination and openPayment.
     */
    private final boolean paymentsEnabled = AppUtils.isUserVerified();

    /**
     * Reloads recents from the local store; addSelectedRecent and removeRecents send this same
     * action after a delete, so the list is re-read from the DB after each successful deletion.
     */
    private final BroadcastReceiver refreshRecentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadRecents();
        }
    };

    private final BroadcastReceiver refreshFromApiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadHistory(false);
        }
    };

    private final BroadcastReceiver aboutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra may be absent, in which case null is passed to the adapter as it stands.
            String about = intent.getStringExtra("aboutBusiness");
            adapter.updateAboutBusiness(about);
        }
    };

    private final BroadcastReceiver syncContactsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Contacts are refreshed in ContactsManager, and the adapter is redrawn at once
            // without waiting for that refresh to report back.
            ContactsManager.getInstance().refreshContacts(FlomApplication.getAppContext());
            adapter.notifyDataSetChanged();
        }
    };

    private final BroadcastReceiver pushRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFromPush();
        }
    };

    private final BroadcastReceiver contactsUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadContacts();
        }
    };

    private final BroadcastReceiver reactionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadHistory(false);
        }
    };

    /**
     * Typing events that are currently in the started state (type 1). They are kept so
     * applyTypingList can put the indicators back after updateRecents replaces the recent rows.
     */
    private final List<SendTyping> typingList = new ArrayList<>();
    private final BroadcastReceiver typingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // contains and remove go through SendTyping equality, so a stop event (type 0) removes
            // the matching start event; a stop for an unknown entry and a repeated start are not
            // stored, but every event still reaches the adapter.
            SendTyping sendTyping = intent.getParcelableExtra("typing");

            if (typingList.contains(sendTyping)) {
                if (sendTyping.type == 0) {
                    typingList.remove(sendTyping);
                }
            } else {
                if (sendTyping.type == 1) {
                    typingList.add(sendTyping);
                }
            }

            adapter.applyTyping(sendTyping);
        }
    };

    /**
     * Keeps the shared ContactsManager.seenNumbers collection in step with socket presence events,
     * then updates only the rows for that user.
     */
    private final BroadcastReceiver onlineStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OnlineStatus onlineStatus = intent.getParcelableExtra("ONLINE_STATUS");
            if (onlineStatus.online) {
                ContactsManager.seenNumbers.add(onlineStatus.userId);
            } else {
                ContactsManager.seenNumbers.remove(onlineStatus.userId);
            }

            adapter.setUserOnline(onlineStatus.userId, onlineStatus.online);
        }
    };

    private final BroadcastReceiver messageUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Walks the updated messages and, for each, looks for the recent whose last message it
            // is, to flip the delivered and seen ticks without reloading the list.
            ArrayList<Message> messageList = intent.getParcelableArrayListExtra("MESSAGE");
            // Holds the room of the last message that matched a recent; a following message from
            // the same room is skipped, so only the first match per run of consecutive same-room
            // messages is applied.
            String prevRoomID = null;
            for (Message msg : messageList) {
                if (prevRoomID != null && prevRoomID.equals(msg.roomID)) {
                    continue;
                }

                for (RecentModel model : adapter.getRecents()) {
                    // Expected last-message type for the comparison below: 9 and 10 both map to 9
                    // (and the message itself is rewritten to 9), 7 stays 7, and every other type
                    // is compared as 1. For example an incoming type 10 update matches a recent
                    // whose last message has type 9.
                    int type = 1;
                    if (msg.type == 9 || msg.type == 10) {
                        msg.type = 9;
                        type = 9;
                    } else if (msg.type == 7) {
                        type = 7;
                    }

                    // Skips recents without a last message id or with another type; otherwise the
                    // id must equal either the server id of the message or the local id prefixed
                    // with "_local_", which covers a row still showing a message before the server
                    // assigned its id.
                    if (model.lastMessage == null
                            || model.lastMessage.messageId == null
                            || model.lastMessage.type != type
                            || (!model.lastMessage.messageId.equals(msg._id))
                                && !model.lastMessage.messageId.equals("_local_" + msg.localID)) {
                        continue;
                    }

                    prevRoomID = msg.roomID; // even if the same chat has multiple updates, apply only once
                    // Each flag is only ever set to true here; an empty or null receipt list
                    // leaves the current value as it is.
                    if (msg.deliveredTo != null && msg.deliveredTo.size() > 0) {
                        model.lastMessage.delivered = true;
                    }
                    if (msg.seenBy != null && msg.seenBy.size() > 0) {
                        model.lastMessage.seen = true;
                    }
                    // The flags on the model are already set before this lookup.
                    // findViewHolderForAdapterPosition has no holder for a row that is off screen,
                    // and the exception from that case is caught and logged; both paths break out,
                    // so at most one recent per message is touched.
                    try {
                        int index = adapter.getRecents().indexOf(model);
                        ((RecentAdapter.BaseRecentHolder) chatsList.findViewHolderForAdapterPosition(index)).updateSeenStatus();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }

                }
            }
        }
    };

    private boolean loadingMore = false;
    int visibleItemCount, firstVisibleItem, totalItemCount;
    /**
     * Drives two things on every scroll: the payment bar's show or hide animation and, when
     * scrolling down, the next history page.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Scrolling up or a zero delta shows the bar, scrolling down hides it; this runs
            // before the end check so the bar still reacts once all pages are loaded.
            final boolean showBar = dy <= 0;

            animateBottomBar(showBar);

            if (reachedEnd) {
                return;
            }

            if (dy > 0) {
                // The first and third fields receive the child count and the first visible
                // position respectively. Their sum reaches the item count once the last row is on
                // screen; for example 10 attached children, first visible position 40 and 50 items
                // gives 50 >= 50 and starts a load.
                firstVisibleItem = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                if (!loadingMore
                        && (firstVisibleItem + visibleItemCount >= totalItemCount)
                        && paymentsEnabled) {
                    // Set before the request so further scroll events do nothing until
                    // loadHistory's success or failure callback clears it and hides the loading
                    // bar.
                    loadingMore = true;
                    loadingBar.setVisibility(View.VISIBLE);
                    loadHistory(true);
                }
            }
        }
    };

    /**
     * Set once a paginated page comes back smaller than the previous one; the scroll listener then
     * stops paging, and nothing in this class sets it back to false.
     */
    private boolean reachedEnd = false;
    /**
     * Size of the last page received. A non-paginated load resets it to the first page's size; a
     * paginated load only raises or keeps it unless the page is smaller, which ends paging.
     */
    int lastListSize;

    /**
     * Tracks the payment bar's animation so that repeated scroll callbacks in the same direction
     * do not restart it.
     */
    private BarState barState = BarState.VISIBLE;

    private final RecentAdapter.RecentListener itemListener = new RecentAdapter.RecentListener() {
        @Override
        public void onAudioCall(final ContactModel contact, ImageView imageView, int position) {
            // With a single server user the call goes straight to that user; with several, a
            // picker is shown first and the chosen user is called.
            if (contact.allUsersFromServer == null) {
                ContactUtils.callUser(getActivity(), contact.userFromServer, false);
                return;
            }

            ContactNumberDialog.createWithUsers(context,
                    context.getResources().getString(R.string.pick_number_for_profile_title),
                    contact, imageView.getDrawable(),
                    contact.allUsersFromServer,
                    new ContactNumberDialog.ContactSelectionListener() {
                        @Override
                        public void onUserSelected(UserModel user) {
                            ContactUtils.callUser(getActivity(), user, false);
                        }
                    });
        }

        @Override
        public void onGroupAvatarClick(RecentModel recent) {
            // Avatar source preference is user, then group, then room; with none of them set the
            // empty string is copied.
            String  url = "";

            if (recent.user != null) {
                url = AppUtils.getUserPictureUrl(recent.user, true);
            } else if (recent.group != null) {
                url = AppUtils.getUserAvatarUrlPreferPicture(recent.group.avatar, true);
            } else if (recent.room != null) {
                url = AppUtils.getUserAvatarUrlPreferPicture(recent.room.avatar, true);
            }

            ClipboardUtils.copyText(context, url);
        }

        @Override
        public void onContactAvatarClick(final ContactModel contact, String avatarUrl, final ImageView imageView, int position) {
            // Unverified users get the register dialog instead of a profile; ChatGPT and support
            // contacts open nothing.
            if (!AppUtils.isUserVerified()) {
                AppUtils.showRegisterDialog(context, null);
                return;
            }

            if (contact.isChatGPT) {
                return;
            }

            if (contact.userFromServer != null) {
                if (contact.userFromServer.isSupportUser()) {
                    return;
                }
                // A contact with several server users asks which number to open; a contact with no
                // server user opens the non-Flom profile screen.
                if (contact.allUsersFromServer == null) {
                    UserProfileActivity.start(context, contact.userFromServer._id, 0, false);
                } else {
                    ContactNumberDialog.createWithUsers(context,
                            context.getResources().getString(R.string.pick_number_for_profile_title),
                            contact, imageView.getDrawable(), contact.allUsersFromServer, new ContactNumberDialog.ContactSelectionListener() {
                                @Override
                                public void onUserSelected(UserModel user) {
                                    UserProfileActivity.start(context, user._id, 0, false);
                                }
                            });
                }
            } else {
                NonFlomUserProfileActivity.open(requireActivity(), contact);
            }
        }

        @Override
        public void onRecentLongClick(RecentModel recent, int position) {
            String roomID = "";
            // The id used for the mute and block lookups is the peer's user id for chat type 1 and
            // the room id for type 3; any other chat type leaves it empty, so it matches neither
            // set.
            if (recent.chatType == 1) {
                roomID = recent.user._id;
            } else if(recent.chatType == 3) {
                roomID = recent.room._id;
            }

            boolean muted = UserSession.getInstance().mutedRoomIds.contains(roomID);
            boolean blocked = UserSession.getInstance().blockedUserIds.contains(roomID);

            // The sheet gets no contact model here, so its callbacks act on the recent and its
            // user; only recents of type 1 open a sheet at all.
            ContactModel contactModel = null;
            UserModel userModel = recent.user;
            if (recent.recentType != 1) {
                return;
            }

            openContactOptions(contactModel, null, blocked, muted, userModel, position, recent, ContactActionSheet.ContactSheetType.RECENT);
        }

        @Override
        public void onVideoCall(final ContactModel contact, ImageView imageView, final int position) {
            if (contact.allUsersFromServer == null) {
                ContactUtils.callUser(getActivity(), contact.userFromServer, true);
                return;
            }

            ContactNumberDialog.createWithUsers(context,
                    context.getResources().getString(R.string.pick_number_for_profile_title),
                    contact, imageView.getDrawable(),
                    contact.allUsersFromServer,
                    new ContactNumberDialog.ContactSelectionListener() {
                        @Override
                        public void onUserSelected(UserModel user) {
                            ContactUtils.callUser(getActivity(), user, true);
                        }
                    });
        }

        @Override
        public void onContactClick(final ContactModel contact, final ImageView imageView, final int position, boolean onlyMessage) {
            if (!AppUtils.isUserVerified()) {
                AppUtils.showRegisterDialog(context, null);
                return;
            }

            if (contact.userFromServer != null) {
                if  (contact.allUsersFromServer == null) {
                    ChatActivity.launchChatWithUser(getActivity(), contact.userFromServer, null, null, false, null);
                } else {
                    ContactNumberDialog.createWithUsers(context,
                            context.getResources().getString(R.string.pick_number_for_profile_title),
                            contact, imageView.getDrawable(),
                            contact.allUsersFromServer,
                            new ContactNumberDialog.ContactSelectionListener() {
                                @Override
                                public void onUserSelected(UserModel user) {
                                    ChatActivity.launchChatWithUser(getActivity(), user, null, null, false, null);
                                }
                            });
                }
            } else {
                NonFlomUserProfileActivity.open((Activity) context, contact);
            }
        }

        @Override
        public void onRecentClick(RecentModel recent) {
            // All selection and open handling needs homeListener; without it only the redraw at
            // the end happens.
            if (homeListener != null) {
                // In selection mode the recent's isSelected value decides whether it is added to
                // or removed from selectedRecents and reported to the host; removing the last one
                // also leaves selection mode.
                if (selectionMode) {
                    if (recent.isSelected) {
                        selectedRecents.add(recent);
                        homeListener.onRecentAdded(recent);
                    } else {
                        selectedRecents.remove(recent);
                        homeListener.onRecentRemoved(recent);
                        if (selectedRecents.size() == 0) {
                            selectionMode = false;
                            adapter.setSelectionMode(selectionMode);
                        }
                    }
                } else {
                    // Recents of type 2 or 3 are taken out of the list before the click is passed
                    // on, and the chat id is remembered so the next server history response
                    // arrives with that chat's unread count set to 0.
                    if (recent.recentType == 2
                            || recent.recentType == 3) {
                        adapter.removeRecent(recent);
                    }
                    pendingChatId = recent.chatId;
                    homeListener.onRecentClicked(recent);
                }
            }

            // Redraws every row after any click, including when homeListener is null, so changed
            // selection marks are shown.
            if (chatsList.getAdapter() != null) {
                chatsList.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onContactLongClick(final ContactModel contact, final ImageView imageView, int position) {
            // Long presses on the support user (matched by the stored SUPPORT_USER_ID) and on
            // ChatGPT contacts are ignored.
            if (contact.userFromServer != null && contact.userFromServer._id.equals(FlomApplication.getPreferences().getString("SUPPORT_USER_ID"))) {
                return;
            }

            if (contact.isChatGPT) {
                return;
            }

            boolean blocked = false;
            ContactActionSheet.ContactSheetType type;
            UserModel userModel = contact.userFromServer;

            // Sheet type depends on the server user: none gives OTHER_CONTACT, the signed-in user
            // gives the ME sheet when verified, and anyone else gives FLOM_CONTACT with the
            // blocked state looked up in the session.
            if (userModel == null) {
                type = ContactActionSheet.ContactSheetType.OTHER_CONTACT;
            } else if (UserSession.isCurrentUser(userModel) && AppUtils.isUserVerified()) {
                openContactOptions(contact, imageView, false, false, userModel, position, null, ContactActionSheet.ContactSheetType.ME);
                return;
            } else {
                blocked = UserSession.getInstance().blockedUserIds.contains(contact.userFromServer._id);
                type = ContactActionSheet.ContactSheetType.FLOM_CONTACT;
            }

            openContactOptions(contact, imageView, blocked, false, userModel, position, null, type);
        }
    };

    /**
     * ANIMATING_UP and ANIMATING_DOWN last for the 150 ms animation; the end actions move them to
     * VISIBLE and HIDDEN.
     */
    private enum BarState {
        ANIMATING_DOWN,
        ANIMATING_UP,
        VISIBLE,
        HIDDEN,
    }

    /**
     * The SearchFragment is created once and reused; the searching flag stops a second replace
     * transaction on every keystroke after the first.
     */
    private void showSearchFragment() {
        if (searching) {
            return;
        }

        if (searchFragment == null) {
            searchFragment = SearchFragment.newInstance();
        }

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_chats, searchFragment, searchFragment.getClass().getName())
                .commit();

        searching = true;
    }

    /**
     * Asks the server which contacts with a server user are online, then rebuilds
     * ContactsManager.seenNumbers from scratch with the users whose onlineStatus is 1; contacts or
     * users that are null are skipped.
     */
    private void refreshOnlineStatus(List<ContactModel> contacts) {
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add("");
        for (ContactModel model : contacts) {
            if (model == null || model.userFromServer == null) {
                continue;
            }
            String numberId = model.userFromServer._id;
            numbers.add(numberId);
        }

        RetrofitServices.getRetrofitV1Service()
                .getUsersOnlineStatus(numbers, RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<UserOnlineStatusData>(getActivity(), false, true) {
                    @Override
                    public void onCustomSuccess(Call<UserOnlineStatusData> c, Response<UserOnlineStatusData> res) {
                        super.onCustomSuccess(c, res);
                        if (res.body() == null || res.body().data == null) {
                            return;
                        }

                        // Cleared only once a body with data arrives, so a failed or empty
                        // response keeps the previous online set.
                        ContactsManager.seenNumbers.clear();

                        for (UserOnlineStatusData.UserOnlineDataInsideModel dataInsideModel : res.body().data) {
                            if (dataInsideModel.onlineStatus == 1) {
                                ContactsManager.seenNumbers.add(dataInsideModel.userId);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onCustomFailed(Call<UserOnlineStatusData> c, Response<UserOnlineStatusData> res) {
                    }

                    @Override
                    public void onFailure(Call<UserOnlineStatusData> c, Throwable t) {
                    }
                });
    }

    /**
     * A request that matches the current or in-progress direction returns early. Hiding moves the
     * bar down by its height plus bottom padding and fades it out; showing moves it back to 0 and
     * full opacity.
     */
    private void animateBottomBar(final boolean showBar) {
        if (showBar) {
            if (barState == BarState.ANIMATING_UP || barState == BarState.VISIBLE) {
                return;
            }

            barState = BarState.ANIMATING_UP;
            paymentButton.animate()
                    .translationY(0)
                    .setDuration(150)
                    .withEndAction(this::setBarVisible)
                    .alpha(1)
                    .start();
        } else {
            if (barState == BarState.ANIMATING_DOWN || barState == BarState.HIDDEN) {
                return;
            }
            barState = BarState.ANIMATING_DOWN;
            paymentButton.animate()
                    .translationY(paymentButton.getHeight() + paymentButton.getPaddingBottom())
                    .alpha(0)
                    .setDuration(150)
                    .withEndAction(this::setBarHidden)
                    .start();
        }
    }

    /**
     * Appends the recent to selectedRecents and passes that whole list to ChatActions.deleteChats.
     * On success it broadcasts REFRESH_RECENT_FROM_DB, which this fragment's own receiver answers
     * with reloadRecents, and drops the row from the adapter; on failure only the progress is
     * hidden.
     */
    private void addSelectedRecent(RecentModel recent) {
        showProgress();
        selectedRecents.add(recent);
        ChatActions.deleteChats(getActivity(), selectedRecents, new ChatActions.ActionCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                hideProgress();
            }

            @Override
            public void onSuccess() {
                hideProgress();
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext())
                        .sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));
                adapter.removeRecent(recent);
            }
        });
    }

    private void reloadContacts() {
        // onContactsLoaded is the single consumer, so every contacts reload also resets the
        // contacts section and hides the progress.
        ContactsManager.getInstance().getAllContacts(this::onContactsLoaded);
    }

    /**
     * Fetches one page of chat history from the server and writes it through RecentEntity, so the
     * adapter is refreshed from the store's callback and not straight from the response.
     */
    private void loadHistory(boolean pagination) {
        if (pagination) {
            // The page is advanced before the request. onCustomFailed, which a network failure also
            // reaches, steps it back once so the next scroll asks for the same page again.
            page++;
        }

        // Paginated loads ask for the advanced page; every other load asks for page 1.
        RetrofitServices.getRetrofitV1Service()
                .getUserHistory(pagination ? page : 1, RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<RecentDataModel>(getActivity(), true, true) {

                    // Shared end step of a load: replace the recent rows, re-apply active typing
                    // indicators, then recount the unread badge from the new rows.
                    private void applyRecents(List list) {
                        adapter.updateRecents(list);
                        adapter.applyTypingList(typingList);
                        updateUnreadBadge();
                    }

                    @Override
                    public void onCustomSuccess(Call<RecentDataModel> c, Response<RecentDataModel> res) {
                        super.onCustomSuccess(c, res);
                        if (res.body() == null) {
                            return;
                        }

                        final RecentDataModel data = res.body();
                        // pendingChatId is consumed by the first successful response whatever its
                        // page, and is cleared even when no chat in the page matches.
                        if (pendingChatId != null) {
                            // mark it read in FRESH data before it reaches the DB or screen
                            for (RecentModel m : data.data.list) {
                                if (m.chatId.equals(pendingChatId)) {
                                    m.unreadCount = 0;
                                    break;
                                }
                            }
                            pendingChatId = null;
                        }

                        if (pagination) {
                            // Example: the previous page held 20 chats; a page of 12 sets
                            // reachedEnd, while another 20 keeps paging. The loading state is
                            // cleared in both cases.
                            if (lastListSize > data.data.list.size()) {
                                reachedEnd = true;
                            } else {
                                lastListSize = data.data.list.size();
                            }

                            loadingMore = false;
                            loadingBar.setVisibility(View.GONE);
                        } else {
                            lastListSize = data.data.list.size();
                        }

                        // Passed as false so RecentEntity merges this page with what is stored
                        // instead of replacing it; applyRecents runs from its callback.
                        boolean clearPrevious = false;
                        RecentEntity.updateRecents(data.data.list, clearPrevious, list -> applyRecents(list));

                        // The server's total unread count is stored as BADGE_NUMBERS and applied
                        // to the launcher icon through ShortcutBadger, separately from the in-app
                        // badge, which counts chats.
                        FlomApplication.getPreferences().setInt("BADGE_NUMBERS", (int) data.data.totalUnreadCount);
                        if(getActivity() != null){
                            ShortcutBadger.applyCount(getActivity(), (int) data.data.totalUnreadCount);
                        }
                    }

                    @Override
                    public void onCustomFailed(Call<RecentDataModel> c, Response<RecentDataModel> res) {
                        super.onCustomFailed(c, res);
                        // Only paginated loads roll back; a failed page-1 load has no paging state
                        // to undo.
                        if (pagination) {
                            page--;
                            loadingMore = false;
                            loadingBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void reloadRecents() {
        // Reads the recents that the store marks as visible; onRecentsLoaded then also reloads
        // contacts.
        RecentEntity.loadVisibleRecents(list -> onRecentsLoaded(list));
    }

    /**
     * Returns the primary server user when its phone matches, otherwise the first user in
     * allUsersFromServer with that phone, or null. allUsersFromServer must not be null;
     * openContactProfile only calls this when it is set.
     */
    private UserModel findUserByPhone(ContactModel contact, final String number) {
        if (contact.userFromServer != null && contact.userFromServer.phoneNumber.equals(number)) {
            return contact.userFromServer;
        }

        for (UserModel userModel : contact.allUsersFromServer) {
            if (userModel.phoneNumber.equals(number)) {
                return userModel;
            }
        }

        return null;
    }

    private void setBarVisible() {
        barState = BarState.VISIBLE;
    }

    private void setBarHidden() {
        barState = BarState.HIDDEN;
    }

    /**
     * Drops every contact that has any number equal to the signed-in user's phone, then orders the
     * rest. For verified users the own contact and the support contact are placed at positions 0
     * and 1, ahead of the sorted contacts.
     */
    private void onContactsLoaded(final List contacts) {
        UserModel currentUser = UserSession.getInstance().getCurrentUser();

        ArrayList<ContactModel> finalContacts = new ArrayList<>();

        if (contacts != null) {
            for (ContactModel contactModel : (List<ContactModel>) contacts) {
                boolean itsMe = false;

                for (PhoneModel phoneModel : contactModel.numbers) {
                    if (phoneModel.formattedNumber.equals(currentUser.phoneNumber)) {
                        itsMe = true;
                        break;
                    }
                }

                if (!itsMe) {
                    finalContacts.add(contactModel);
                }
            }
        }

        if (AppUtils.isUserVerified()) {
            ContactModel currentUserContact = ContactUtils.currentUserContact();
            ContactModel currentSupportContact = ContactUtils.supportContact(context);

            // Three cases: a first contact whose first number is not the user's phone means the
            // list is sorted and the own and support contacts are inserted at 0 and 1; an empty
            // list gets only those two; otherwise the first two entries are kept and only the rest
            // is sorted. This reads numbers.get(0), so the first contact must have at least one
            // number.
            if (finalContacts.size() > 0 && !finalContacts.get(0).numbers.get(0).number.equals(currentUser.phoneNumber)) {
                ContactUtils.sortContacts(finalContacts);
                finalContacts.add(0, currentUserContact);
                finalContacts.add(1, currentSupportContact);
            } else if (finalContacts.size() == 0) {
                finalContacts.add(0, currentUserContact);
                finalContacts.add(1, currentSupportContact);
            } else if (finalContacts.size() >= 2) {
                ContactUtils.sortContacts(finalContacts.subList(2, finalContacts.size()));
            }
        } else {
            ContactUtils.sortContacts(finalContacts);
        }

        // The loading bar is left visible when there are no contacts at all.
        if (finalContacts.size() > 0) {
            loadingBar.setVisibility(View.GONE);
        }

        this.contacts = finalContacts;
        adapter.setContacts(finalContacts);

        hideProgress();
    }

    /**
     * Handles a load from the local store: draw the recents, restore typing indicators, update the
     * badge, then reload contacts for the section below.
     */
    private void onRecentsLoaded(ArrayList list) {
        adapter.updateRecents(list);
        adapter.applyTypingList(typingList);
        updateUnreadBadge();

        reloadContacts();
    }

    /**
     * Clearing the text reaches onSearchTextChanged with an empty string through the text watcher,
     * which removes the SearchFragment.
     */
    private void clearSearch(View view) {
        searchInput.setText(null);
    }

    /**
     * Dropping focus triggers the focus listener, which calls setSearchMode(false); that clears
     * the text and hides the keyboard.
     */
    private void cancelSearch(View view) {
        searchInput.clearFocus();
    }

    private void onTransferDirectionClick(View view) {
        toggleTransferMode();
    }

    private void onTransferClick(View view) {
        openPayment();
    }

    private void onCreateGroupClick(View view) {
        AddGroupMembersActivity.start(requireActivity());
    }

    /**
     * The Done key only drops focus, which leaves search mode; other editor actions are not
     * consumed.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            searchInput.clearFocus();
            return true;
        }

        return false;
    }

    private void onQrClick(View view){
        QRCodeMainActivity.start(getActivity());
    }

    private void onMessagesClick(View view) {
        // Without contacts permission a dialog about enabling it is shown and the history screen
        // is not opened.
        if (androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            DialogHelper.showCloseDialog(requireActivity(), R.string.add_contacts_permission_title,
                    R.string.turn_contacts_permission_on);
            return;
        }

        HistoryChatsV3Activity.start(requireActivity());
    }

    /**
     * First load on resume: draw what the local store has, then ask the server for page 1 so the
     * list is refreshed in place.
     */
    private void onInitialRecents(final ArrayList recents) {
        adapter.updateRecents(recents);
        adapter.applyTypingList(typingList);
        updateUnreadBadge();

        loadHistory(false);
    }

    /**
     * Counts chats with unread messages, not messages: unread counts 5, 0 and 2 give a badge of 2.
     * Only a HomeActivity host gets the count.
     */
    private void updateUnreadBadge() {
        int count = 0;

        for (RecentModel model : adapter.getRecents()) {
            if (model.unreadCount > 0) {
                count++;
            }
        }

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setUnreadBadge(count);
        }
    }

    /**
     * Calls ChatActions.muteUser with the recent's id and chat type. On success the stored recent
     * is updated and only the row at position is rebound.
     */
    private void markRead(RecentModel recent, int position) {
        showProgress();
        ChatActions.muteUser(getActivity(), AppUtils.getRecentId(recent), recent.chatType, new ChatActions.ActionCallback() {
            @Override
            public void onSuccess() {
                // The row at position is rebound from the store update's callback, while the
                // progress is hidden straight after the update is started.
                RecentEntity.updateRecent(recent, false, list -> adapter.notifyItemChanged(position));
                hideProgress();
            }
        });
    }

    public static ChatsFragment newInstance() {
        return new ChatsFragment();
    }

    /**
     * The unblock flag picks the action name sent to UserBlockHelper. For a contact with several
     * server users this only shows a single-select number picker, passing null as its listener.
     */
    private void toggleBlock(final ContactModel contact, boolean unblock, final int position, ImageView imageView) {
        final String state = unblock ? "unblock" : "block";

        if (contact.allUsersFromServer == null) {
            showProgress();

            UserBlockHelper.block(
                    state, contact.userFromServer._id, getActivity(),
                    new UserBlockHelper.BlockCallback() {
                        @Override
                        public void onFailed() {
                            hideProgress();
                        }

                        @Override
                        public void onSuccess() {
                            // Only the row at position is rebound after the server confirms the
                            // change.
                            adapter.notifyItemChanged(position);
                            hideProgress();
                        }
            });

            return;
        }

        ContactNumberDialog.createSingleSelect(context,
                context.getResources().getString(R.string.pick_number_for_block_title),
                contact, imageView.getDrawable(), contact.allUsersFromServer,
                null);
    }

    /**
     * Mode 1 is transfer and 2 is request. The button turns from 0 to 180 degrees and then from
     * 180 to 360 over 300 ms, so two taps complete a full turn; any other mode value is left
     * unchanged.
     */
    private void toggleTransferMode() {
        if (transferMode == 1) {
            transferMode = 2;
            AnimationUtils.animateRotation(transferDirectionButton, 0.f, 180.f, 300, null);
            transferButton.setText(getString(R.string.request));
        } else if (transferMode == 2) {
            transferMode = 1;
            AnimationUtils.animateRotation(transferDirectionButton, 180.f, 360.f, 300, null);
            transferButton.setText(getString(R.string.transfer));
        }
    }

    /**
     * paymentsEnabled is the value captured at construction; the current transferMode is handed to
     * the payment setup screen.
     */
    private void openPayment() {
        if (!paymentsEnabled) {
            AppUtils.showRegisterDialog(getActivity());
            return;
        }

        PaymentSetupActivity.start(requireActivity(), transferMode);
    }

    private void hideSearchFragment() {
        if (searchFragment != null) {
            getChildFragmentManager().beginTransaction().remove(searchFragment).commit();
        }
        searching = false;
    }

    /**
     * Search mode shows the clear and cancel buttons and hides the QR and messages buttons; the QR
     * button also stays hidden for unverified users. Leaving search mode clears the text and hides
     * the soft keyboard.
     */
    private void setSearchMode(boolean searchMode) {
        clearSearchButton.setVisibility(searchMode ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(searchMode ? View.VISIBLE : View.GONE);

        qrButton.setVisibility(searchMode || !AppUtils.isUserVerified() ? View.GONE : View.VISIBLE);
        messagesButton.setVisibility(searchMode ? View.GONE : View.VISIBLE);

        if (!searchMode) {
            searchInput.setText(null);
            InputMethodManager imm = (InputMethodManager)
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Opens the action sheet for a contact or a recent. Recent sheets pass a null contact model
     * with the recent's user, while contact sheets pass the contact, so the callbacks choose
     * between the two.
     */
    private void openContactOptions(
            ContactModel contactModel,
            ImageView profileImageView,
            boolean isBlocked,
            boolean isMuted,
            UserModel user,
            int position,
            RecentModel recent,
            ContactActionSheet.ContactSheetType type) {
        ContactActionSheet.create(
                context,
                recent,
                contactModel,
                isBlocked,
                isMuted,
                type,
                new ContactActionSheet.ContactActionListener() {
                    @Override
                    public void onMultiSelect(RecentModel recent) {
                        // XOR flips the selection flag; the sheet then switches the whole list
                        // into selection mode.
                        recent.isSelected ^= true;

                        adapter.notifyItemChanged(position);

                        selectionMode = true;
                        adapter.setSelectionMode(selectionMode);

                        // selectionMode was just set to true, so only a missing homeListener skips
                        // the bookkeeping.
                        if (homeListener != null && selectionMode) {
                            if (recent.isSelected) {
                                selectedRecents.add(recent);
                                homeListener.onRecentAdded(recent);
                            } else {
                                selectedRecents.remove(recent);
                                homeListener.onRecentRemoved(recent);
                            }
                        }
                    }

                    @Override
                    public void onEdit() {
                        ContactUtils.editContact(context, contactModel);
                    }

                    @Override
                    public void onGifts() {
                        // With several numbers the user picks a recipient in RecipientSheet; with
                        // one, that number's formatted form is chosen and the transfer-type screen
                        // opens directly. The contact must have at least one number.
                        if (contactModel.numbers.size() > 1) {
                            RecipientSheet.show(
                                    requireActivity(), contactModel, 1, true);
                        } else {
                            contactModel.selectedNumber
                                    = contactModel.numbers.get(0).formattedNumber;

                            SelectTransferTypeActivity.start(requireActivity(), null, contactModel, null);
                        }
                    }

                    @Override
                    public void onSetAsRead() {
                        showProgress();

                        // Sets the room's unread count to "0" on the server. On success the stored
                        // recent is marked through RecentEntity.markRecentShow, then the row is
                        // removed and recents are re-read from the DB; each of the three outcomes
                        // hides the progress.
                        RetrofitServices.getRetrofitV1Service()
                                .setUnreadCount(recent.getRoomId(),
                                        null,
                                        "0",
                                        RequestHeaders.getHeaders(getActivity()))
                                .enqueue(new BaseResponseCallback<JustBaseModel>(getActivity(), false, false) {
                                    private void applyRead(RecentModel recent) {
                                        adapter.removeRecent(recent);

                                        reloadRecents();
                                        hideProgress();
                                    }

                                    @Override
                                    public void onCustomFailed(Call<JustBaseModel> c, Response<JustBaseModel> res) {
                                        super.onCustomFailed(c, res);
                                        hideProgress();
                                    }

                                    @Override
                                    public void onCustomSuccess(Call<JustBaseModel> c, Response<JustBaseModel> res) {
                                        super.onCustomSuccess(c, res);

                                        RecentEntity.markRecentShow(recent, 0, () -> applyRead(recent));
                                    }

                                    @Override
                                    public void onFailure(Call<JustBaseModel> c, Throwable t) {
                                        super.onFailure(c, t);
                                        hideProgress();
                                    }
                                });
                    }

                    @Override
                    public void onMessage() {
                        // A known user opens the one-to-one chat; otherwise only chat type 3 opens
                        // the room chat, and any other case does nothing.
                        if (user != null) {
                            ChatActivity.launchChatWithUser(context, user, null, null, false, null);
                        } else if (recent.chatType == 3) {
                            ChatActivity.launchChatForRoom(context, recent.room, null, null, false, null);
                        }
                    }

                    @Override
                    public void onProfile() {
                        // A contact goes through openContactProfile's number handling; a recent
                        // sheet opens the profile of its user by id.
                        if (contactModel != null) {
                            openContactProfile(context, contactModel, profileImageView);
                        } else {
                            UserProfileActivity.start(requireActivity(), user._id, 0, false);
                        }
                    }

                    @Override
                    public void onPin(RecentModel recent) {
                        showProgress();
                        ChatActions.pinChat(getActivity(), recent, new ChatActions.ActionCallback() {
                            @Override
                            public void onSuccess() {
                                // No callback is passed to the store update; the whole list is
                                // redrawn right away and the progress hidden.
                                RecentEntity.updateRecent(recent, false, null);
                                adapter.notifyDataSetChanged();
                                hideProgress();
                            }
                        });
                    }

                    @Override
                    public void onMute() {
                        markRead(recent, position);
                    }

                    @Override
                    public void onVideoCall() {
                        if (!AppUtils.isUserVerified()) {
                            AppUtils.showRegisterDialog(context, null);
                            return;
                        }

                        ContactUtils.callUser(getActivity(), user, true);
                    }

                    @Override
                    public void onShareContact() {
                        if (!AppUtils.isUserVerified()) {
                            AppUtils.showRegisterDialog(context, null);
                            return;
                        }

                        ContactUtils.forwardContactVcard(getActivity(), contactModel);
                    }

                    @Override
                    public void onDelete(RecentModel recent) {
                        addSelectedRecent(recent);
                    }

                    @Override
                    public void onReport() {
                        if (!AppUtils.isUserVerified()) {
                            AppUtils.showRegisterDialog(context, null);
                            return;
                        }

                        if (contactModel.allUsersFromServer == null) {
                            ContactUtils.reportAbuseContact(context, contactModel);
                            return;
                        }

                        ContactNumberDialog.createWithUsers(context,
                                context.getResources().getString(R.string.pick_number_for_profile_title),
                                contactModel, profileImageView.getDrawable(),
                                contactModel.allUsersFromServer,
                                new ContactNumberDialog.ContactSelectionListener() {
                                    @Override
                                    public void onUserSelected(UserModel user) {
                                        ContactUtils.reportAbuseUser(context, user);
                                    }
                                });
                    }

                    @Override
                    public void onBlock() {
                        if (!AppUtils.isUserVerified()) {
                            AppUtils.showRegisterDialog(context, null);
                            return;
                        }

                        // A recent sheet has no contact model, so its user is blocked or unblocked
                        // directly by id; a contact sheet goes through toggleBlock, where
                        // isBlocked becomes the unblock flag.
                        if (contactModel == null) {
                            showProgress();
                            UserBlockHelper.block(
                                    isBlocked ? "unblock" : "block", user._id, getActivity(),
                                    new UserBlockHelper.BlockCallback() {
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
                            return;
                        }

                        toggleBlock(contactModel, isBlocked, position, profileImageView);
                    }

                    @Override
                    public void onBack() {
                        // noop
                    }
        });
    }

    /**
     * A contact with at most one server user opens either that user's profile or the non-Flom
     * profile. Otherwise a number picker is shown: choosing a phone maps it to a server user
     * through findUserByPhone, and a phone with no user opens the non-Flom profile.
     */
    private void openContactProfile(Context context, ContactModel contactModel, ImageView imageView) {
        if (contactModel.allUsersFromServer == null) {
            if (contactModel.userFromServer != null) {
                UserProfileActivity.start(requireActivity(), contactModel.userFromServer._id, 0, false);
                return;
            }
            NonFlomUserProfileActivity.open(requireActivity(), contactModel);
            return;
        }

        ContactNumberDialog.create(context,
                context.getResources().getString(R.string.pick_number_for_profile_title),
                contactModel,
                imageView.getDrawable(),
                new ContactNumberDialog.ContactSelectionListener() {
            @Override
            public void onPhoneSelected(PhoneModel model) {
                UserModel userModel = findUserByPhone(contactModel, model.formattedNumber);
                if (userModel == null) {
                    NonFlomUserProfileActivity.open(requireActivity(), contactModel);
                } else {
                    UserProfileActivity.start(requireActivity(), userModel._id, 0, false);
                }
            }

            @Override
            public void onUserSelected(UserModel user) {
                UserProfileActivity.start(context, user._id, 0, false);
            }
        });
    }

    public void refreshFromPush() {
        reloadRecents();
    }

    /**
     * Deletes through ChatActions.deleteChats with selectedRecents, then on success broadcasts a
     * DB refresh, removes recentModels from the adapter and calls back; on failure the callback is
     * not called.
     */
    public void removeRecents(final List<RecentModel> recentModels, final ChatActions.ActionCallback callback) {
        showProgress();
        ChatActions.deleteChats(getActivity(), selectedRecents, new ChatActions.ActionCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                hideProgress();
            }

            @Override
            public void onSuccess() {
                hideProgress();

                LocalBroadcastManager.getInstance(FlomApplication.getAppContext())
                        .sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));

                adapter.removeRecents(recentModels);
                callback.onSuccess();
            }
        });
    }

    public void scrollToTop() {
        if (chatsList != null) {
            chatsList.smoothScrollToPosition(0);
        }
    }

    /**
     * homeListener is set only for a HomeActivity host, and HomeActivity is cast to
     * RecentSelectionListener here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeActivity) {
            homeListener = (HomeActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists; onlineStatusReceiver touches the adapter when a
        // status arrives.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onlineStatusReceiver, new IntentFilter("ONLINE_STATUS_RECEIVED"));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chats, container, false);
        chatsList = root.findViewById(R.id.rv_chats);
        loadingBar = root.findViewById(R.id.pb_loading_chats);
        searchInput = root.findViewById(R.id.et_search);
        clearSearchButton = root.findViewById(R.id.btn_clear_search);
        clearSearchButton.setOnClickListener(this::clearSearch);
        cancelButton = root.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this::cancelSearch);

        paymentButton = root.findViewById(R.id.payment_button);
        transferDirectionButton = root.findViewById(R.id.button_switch_transfer_direction);
        transferDirectionButton.setOnClickListener(this::onTransferDirectionClick);
        transferButton = root.findViewById(R.id.button_transfer);
        transferButton.setOnClickListener(this::onTransferClick);

        View createGroupView = root.findViewById(R.id.btn_create_group);
        createGroupView.setOnClickListener(this::onCreateGroupClick);

        // context is assigned here, so the item, sheet and header callbacks that use it only work
        // once the view has been created.
        context = requireContext();
        layoutManager = new LinearLayoutManager(getActivity());
        chatsList.setLayoutManager(layoutManager);
        // Section headers depend on adapter positions: recents start at 0, contacts start at
        // getRecentCount, and the first getFavoriteCount contacts are favorites.
        chatsList.addItemDecoration(new StickyHeaderDecoration(
                150, false, new StickyHeaderDecoration.HeaderTextProvider() {
            @Override
            public CharSequence getHeaderText(int position, TextView textView) {
                // Example with 3 recents and 2 favorites: position 0 shows the recent-activity
                // title, 3 the contacts title, 4 no text, 5 the other-contacts title, and 6 the
                // first letter of contacts[3] in upper case.
                int recentCount = adapter.getRecentCount();
                int favoritesCount = adapter.getFavoriteCount();
                // Checked before the recent-activity case, so with no recents position 0 shows the
                // contacts title.
                if (position == adapter.getRecentCount()) {
                    return context.getResources().getString(R.string.flom_contacts);
                } else if (recentCount > 0 && position == 0) {
                    return context.getResources().getString(R.string.recent_activity);
                } else if (position < recentCount + favoritesCount) {
                    return "";
                } else if (position == recentCount + favoritesCount) {
                    // Besides returning the other-contacts title, this writes the first letter of
                    // that contact's name into the header's TextView when the name is not empty.
                    if (contacts.size() > position - recentCount) {
                        if (!contacts.get(position - recentCount).displayName.isEmpty()) {
                            textView.setText(contacts.get(position - recentCount).displayName.substring(0, 1));
                        }
                    }
                    return context.getResources().getString(R.string.other_contacts);
                } else {
                    if (position - recentCount < contacts.size()) {
                        // A letter equal to the favorites' initial gives no header text, so the
                        // letter is not shown again under the favorites.
                        String header = contacts.get(position - recentCount).displayName.substring(0,1).toUpperCase();
                        if(header.equals(adapter.getFavoriteInitial())){
                            return "";
                        }
                        return header;
                    }

                    return "";
                }
            }

            @Override
            public boolean isHeaderPosition(int position) {
                int recentCount = adapter.getRecentCount();
                int favoritesCount = adapter.getFavoriteCount();
                if (position == adapter.getRecentCount()) {
                    return true;
                } else if (recentCount > 0 && position == 0) {
                    return true;
                } else if (position < recentCount + favoritesCount) {
                    // Rows inside the recents or favorites ranges never start a header; the
                    // position one past the last contact does not either.
                    return false;
                } else if (position == contacts.size() + recentCount) {
                    return false;
                } else {
                    if(recentCount > 0){
                        position -= recentCount;
                    }

                    // With three or more contacts a new header starts where a favorite is followed
                    // by a non-favorite or where the first letter changes, ignoring case: "Ben"
                    // after "Anna" starts one, "Adam" after "Anna" does not. Names that are null
                    // never start one.
                    if (contacts.size() > 2) {
                        ContactModel currentContact = contacts.get(position);
                        ContactModel previousContact = contacts.get(position - 1);

                        if (previousContact.isFavorite &&  currentContact.isFavorite) {
                            return false;
                        } else if (previousContact.isFavorite) {
                            return true;
                        }

                        if (currentContact.displayName == null) {
                            return false;
                        }

                        if (previousContact.displayName == null) {
                            return false;
                        }

                        return !currentContact.displayName.substring(0, 1).equalsIgnoreCase(previousContact.displayName.substring(0, 1));
                    } else {
                        return false;
                    }
                }
            }
        }));

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing text enters search mode, but an empty text does not leave it; only losing
                // focus does that.
                if (s.length() > 0) {
                    setSearchMode(true);
                }

                onSearchTextChanged(s.toString());
            }
        });
        searchInput.setOnEditorActionListener(this::onSearchEditorAction);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSearchMode(hasFocus);
            }
        });

        // Starts with empty recent and contact lists; showProgress stays on until onContactsLoaded
        // hides it after the first DB load and contacts reload.
        adapter = new RecentAdapter(new ArrayList<>(), new ArrayList<>(), getActivity());
        chatsList.addOnScrollListener(scrollListener);
        adapter.setListener(itemListener);
        adapter.setSelectionMode(selectionMode);
        chatsList.setAdapter(adapter);
        showProgress();

        qrButton = root.findViewById(R.id.btn_qr);
        qrButton.setOnClickListener(this::onQrClick);

        messagesButton = root.findViewById(R.id.btn_messages);
        messagesButton.setOnClickListener(this::onMessagesClick);

        // Unverified users never see the messages or QR buttons; setSearchMode keeps the QR button
        // hidden for them too.
        if (!AppUtils.isUserVerified()) {
            messagesButton.setVisibility(View.GONE);
            qrButton.setVisibility(View.GONE);
        }

        // Receivers are registered after the adapter and list exist, because each of them writes
        // to the adapter.
        reloadRecents();

        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).registerReceiver(refreshRecentReceiver, new IntentFilter("REFRESH_RECENT_FROM_DB"));
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).registerReceiver(typingReceiver, new IntentFilter("TYPING_RECEIVED"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pushRefreshReceiver, new IntentFilter("REFRESHED_RECENT_FROM_PUSH_IN_BACKGROUND"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(typingReceiver, new IntentFilter("TYPING_RECEIVED"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onlineStatusReceiver, new IntentFilter("ONLINE_STATUS_RECEIVED"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageUpdatedReceiver, new IntentFilter("MESSAGE_UPDATED"));
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).registerReceiver(refreshFromApiReceiver, new IntentFilter("REFRESH_RECENT_FROM_API"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(aboutReceiver, new IntentFilter("REFRESH_ME"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncContactsReceiver, new IntentFilter("CHECK_FOR_SYNC_CONTACT"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reactionReceiver, new IntentFilter("REACTION_PUSH_RECEIVED"));
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).registerReceiver(contactsUpdatedReceiver, new IntentFilter("CONTACTS_UPDATED"));

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // LocalBroadcastManager.getInstance returns one process-wide manager whatever context is
        // passed, so a receiver registered through the activity can be removed through the
        // application context; unregisterReceiver removes every registration of that receiver.
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).unregisterReceiver(refreshRecentReceiver);
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).unregisterReceiver(typingReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pushRefreshReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(typingReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onlineStatusReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageUpdatedReceiver);
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).unregisterReceiver(contactsUpdatedReceiver);
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).unregisterReceiver(aboutReceiver);
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).unregisterReceiver(syncContactsReceiver);
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).unregisterReceiver(reactionReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // contactsUpdatedReceiver is taken off when the view goes, so contact updates stop
        // reaching the adapter of a destroyed view.
        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).unregisterReceiver(contactsUpdatedReceiver);
    }

    @Override
    public void onDetach() {
        // Cleared before super so no selection events go to a detached host.
        homeListener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: the stored recents are drawn, then page 1 is fetched from the
        // server; in parallel the contacts' online states are refreshed.
        RecentEntity.loadVisibleRecents(list -> onInitialRecents(list));
        ContactsManager.getInstance().getAllContacts(list -> refreshOnlineStatus(list));
    }

    public void onSearchTextChanged(String searchText) {
        // Only acts while HomeActivity reports this fragment as the current one; an empty text
        // removes the SearchFragment, any other text attaches it if needed and passes the query
        // on.
        if(getActivity() != null && getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).isCurrentFragment(ChatsFragment.this)) {
            if (searchText.length() == 0) {
                hideSearchFragment();
            } else {
                showSearchFragment();
                if(searchFragment != null){
                    searchFragment.search(searchText);
                }
            }
        }
    }

    /**
     * Hiding the tab ends any multi-selection; showing it re-enables long clicks unless search is
     * active.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            clearSelection();
        } else {
            if (!searching) {
                setAdapterActive(true);
            }
        }
    }

    /**
     * Safe to call before onCreateView, when the adapter does not exist yet.
     */
    public void setAdapterActive(boolean active) {
        if (adapter == null) {
            return;
        }

        adapter.setLongClickEnabled(active);
    }

    /**
     * Leaves selection mode and hands the adapter the now empty list so it can clear the marks on
     * all rows.
     */
    public void clearSelection() {
        if (adapter == null) {
            return;
        }

        selectionMode = false;
        adapter.setSelectionMode(selectionMode);
        selectedRecents.clear();
        adapter.updateSelection(selectedRecents);
    }

    /**
     * Callbacks the host receives for opening a chat and for adding or removing a chat in
     * multi-selection; onAttach uses HomeActivity as the implementation.
     */
    public interface RecentSelectionListener {
        void onRecentClicked(RecentModel recentModel);

        void onRecentRemoved(RecentModel recentModel);

        void onRecentAdded(RecentModel recentModel);
    }
}
