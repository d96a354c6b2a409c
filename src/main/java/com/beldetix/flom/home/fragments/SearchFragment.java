/*
 * Shows search results for conversations, messages and contacts in one list, and routes taps on
 * those results to chat or profile screens. onCreateView builds the RecyclerView with a
 * ChatListAdapter and attaches itemListener to it. search(query) then runs three asynchronous
 * lookups in a chain, filters the results, and passes all three lists to that adapter. search
 * reads the adapter from recyclerView, so it depends on onCreateView having run first. Touching
 * the list hides the soft keyboard.
 */
package com.beldetix.flom.home.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.ContactRecord;
import app.calllog.MessageRecord;
import app.calllog.RecentEntity;
import app.chat.ContactNumberDialog;
import app.chat.ContactSelectionCallbacks;
import app.chat.adapter.ChatListAdapter;
import app.blocking.ChatFileHelper;
import app.session.UserSession;
import app.util.AppUtils;

import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.contacts.ChatGptUserStore;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.PhoneModel;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.profile.NonFlomUserProfileActivity;
import com.beldetix.flom.profile.UserProfileActivity;

import java.util.ArrayList;

import app.search.RecentItem;

public class SearchFragment extends BaseFragment {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private final int viewType = 1;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Handles taps for the adapter. The contact-row and avatar handlers branch the same way. An
     * unverified user gets the register dialog. A contact with no userFromServer opens
     * NonFlomUserProfileActivity. A server user with no allUsersFromServer list is acted on
     * directly. Otherwise a picker dialog lists allUsersFromServer, using the row's current avatar
     * drawable.
     */
    private final ChatListAdapter.ClickListener itemListener = new ChatListAdapter.ClickListener() {
        @Override
        public void onContactClick(ContactModel contactModel, ImageView dpView) {
            // This check runs before any navigation, so an unverified user never reaches chat or a
            // profile from a contact row.
            if (!AppUtils.isUserVerified()) {
                AppUtils.showRegisterDialog(requireActivity(), null);
                return;
            }

            if (contactModel.userFromServer != null) {
                // Only a null allUsersFromServer skips the picker. A non-null list, even one with
                // a single entry, still shows the dialog.
                if (contactModel.allUsersFromServer == null) {
                    ChatActivity.launchChatWithUser(getActivity(),
                            contactModel.userFromServer, null, null, false, null);
                } else {
                    ContactNumberDialog.createWithUsers(requireActivity(),
                            getResources().getString(R.string.pick_number_for_profile_title),
                            contactModel, dpView.getDrawable(), contactModel.allUsersFromServer, new ContactNumberDialog.ContactSelectionListener() {
                        @Override
                        public void onPhoneSelected(PhoneModel phoneModel) {
                            // Phone and toggle events go to the shared ContactSelectionCallbacks
                            // helper along with this listener. Only onUserSelected differs between
                            // the row handler and the avatar handler.
                            ContactSelectionCallbacks.onPhoneSelected(this, phoneModel);
                        }

                        @Override
                        public void onUserToggled(UserModel user, boolean checked, int index) {
                            ContactSelectionCallbacks.onUserToggled(this, user, checked, index);
                        }

                        @Override
                        public void onUserSelected(UserModel selectedUser) {
                            ChatActivity.launchChatWithUser(getActivity(),
                                    selectedUser, null, null, false, null);
                        }
                    });
                }
            } else {
                NonFlomUserProfileActivity.open(requireActivity(), contactModel);
            }
        }

        @Override
        public void onContactAvatarClick(ContactModel contactModel, ImageView dpView) {
            if (!AppUtils.isUserVerified()) {
                AppUtils.showRegisterDialog(requireActivity(), null);
                return;
            }

            if (contactModel.userFromServer != null) {
                // Support users end the avatar tap with no action. A row tap on the same contact
                // still opens chat, because onContactClick has no such check.
                if (contactModel.userFromServer.isSupportUser()) {
                    return;
                }

                if (contactModel.allUsersFromServer == null) {
                    UserProfileActivity.start(requireActivity(), contactModel.userFromServer._id, 0, false);
                } else {
                    ContactNumberDialog.createWithUsers(requireActivity(),
                            getResources().getString(R.string.pick_number_for_profile_title),
                            contactModel, dpView.getDrawable(), contactModel.allUsersFromServer, new ContactNumberDialog.ContactSelectionListener() {
                        @Override
                        public void onPhoneSelected(PhoneModel phoneModel) {
                            ContactSelectionCallbacks.onPhoneSelected(this, phoneModel);
                        }

                        @Override
                        public void onUserToggled(UserModel user, boolean checked, int index) {
                            ContactSelectionCallbacks.onUserToggled(this, user, checked, index);
                        }

                        @Override
                        public void onUserSelected(UserModel selectedUser) {
                            UserProfileActivity.start(requireActivity(), selectedUser._id, 0, false);
                        }
                    });
                }
            } else {
                NonFlomUserProfileActivity.open(requireActivity(), contactModel);
            }
        }

        @Override
        public void onRecentClick(RecentModel recentModel) {
            // A conversation result opens its chat with no message id.
            ChatActivity.launchChatFromRecent(getActivity(), recentModel, null, null, false);
        }

        @Override
        public void onMessageClick(RecentItem recentItem) {
            // A message result passes the matched message's _id together with its conversation
            // record, which a plain conversation tap does not do.
            ChatActivity.launchChatFromRecent(getActivity(), recentItem.recent, null, recentItem.message._id, false);
        }
    };

    /**
     * Each lookup starts only inside the callback of the one before: recents, then messages, then
     * contacts. The adapter is updated once, at the end, with all three lists. kidsMode is read
     * once at the start and captured, so a later change does not affect a search already running.
     * Every lookup gets the lowercased query, for example "Ann" becomes "ann" for all three.
     */
    public void search(String query) {
        boolean kidsMode = UserSession.getInstance().getCurrentUser().kidsMode;
        RecentEntity.searchRecents(query.toLowerCase(), new RecentEntity.RecentsCallback() {
            @Override
            public void onRecentsLoaded(ArrayList<RecentModel> recentModels) {

                // In kids mode, ChatGPT conversations are removed from the recents list here, and
                // ChatGPT messages are removed in the next stage.
                if(kidsMode) ChatGptUserStore.removeChatGptRecents(recentModels);

                // Deleted conversations are filtered out in every mode, before the recents list
                // reaches the adapter.
                ChatFileHelper.removeDeletedConversations(recentModels);

                // This stage is nested inside the recents callback, so recentModels is still in
                // scope for the final setData call.
                MessageRecord.searchRecentMessages(query.toLowerCase(), new MessageRecord.RecentsCallback() {
                    @Override
                    public void onRecentsLoaded(ArrayList<RecentItem> recentItems) {

                        if(kidsMode) ChatGptUserStore.removeChatGptMessages(recentItems);

                        ContactRecord.searchContacts(query.toLowerCase(), new ContactRecord.ContactsCallback() {
                            @Override
                            public void onContactsLoaded(ArrayList<ContactModel> contactModels) {
                                // Copies the callback's contacts into a new list, so the adapter
                                // receives a list separate from the one ContactRecord passed in.
                                ArrayList<ContactModel> contacts = new ArrayList<>();

                                for (ContactModel model: contactModels) {
                                    contacts.add(model);
                                }

                                ((ChatListAdapter) recyclerView.getAdapter()).setData(recentItems, recentModels, contacts);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Inflates the layout, gives the RecyclerView a vertical LinearLayoutManager, and installs the
     * adapter and itemListener. search relies on this adapter when it calls setData.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_in_chat_fragment, container, false);
        this.recyclerView = view.findViewById(R.id.rv_search);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        ChatListAdapter adapter = new ChatListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        ((ChatListAdapter) recyclerView.getAdapter()).setListener(itemListener);
        // Any touch on the list hides the keyboard. Returning false leaves the event unconsumed,
        // so the RecyclerView still scrolls and its rows still receive clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        return view;
    }
}
