/*
 * Screen for choosing contacts to form a new group or to add to an existing room, picked by the
 * start methods: start, startForRoom with the room and its current members, or startForUser with
 * one user preselected. Favorite contacts load into a searchable picker list, and each pick
 * toggles the contact in selectedContacts and in a horizontal strip of chosen users, with removals
 * from either list kept in sync. The floating button then either opens the new group screen with a
 * copy of the selection or sends the selection to the server and broadcasts the updated room.
 */
package com.beldetix.flom.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldetix.flom.chat.models.RoomDataModel;
import com.beldetix.flom.chat.models.post.AddRemoveGroupUserModel;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.contacts.PhoneModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.chat.ContactNumberDialog;
import app.recents.AddedUserAdapter;
import app.recents.ContactSelectAdapter;
import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.ContactUtils;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class AddGroupMembersActivity extends BaseActivity {
    private RecyclerView usersRecycler;
    private RecyclerView addedUsersRecycler;
    private FloatingActionButton addFab;
    private ProgressBar loadingProgress;
    /**
     * The full loaded contact list; doSearch filters it into searchResults, which is what the
     * picker adapter shows.
     */
    private List<ContactModel> allContacts;
    /**
     * Contacts chosen so far, created lazily; it mirrors the items in the added users strip.
     */
    private List<ContactModel> selectedContacts;
    /**
     * Current room members passed by startForRoom; the picker marks them as already selected.
     */
    private List<UserModel> groupMembers;
    /**
     * True only when neither a room nor a member list was passed, meaning the button creates a new
     * group rather than adding to a room.
     */
    private boolean isNewGroup = false;
    private List<ContactModel> searchResults;
    private UserModel initialUser;
    private RoomModel room;
    private View dividerView;
    private LinearLayoutManager layoutManager;

    /**
     * Returns true only when the contact is toggled directly; opening the number dialog or having
     * no added users adapter returns false.
     */
    private final ContactSelectAdapter.OnContactClickListener pickerListener = new ContactSelectAdapter.OnContactClickListener() {
        @Override
        public boolean onContactClick(final ContactModel contact, ImageView view, List<UserModel> initialUsers) {
            if (selectedContacts == null) {
                selectedContacts = new ArrayList<>();
            }
            if (groupMembers == null) {
                groupMembers = new ArrayList<>();
            }
            if (addedUsersRecycler.getAdapter() != null) {
                // A contact linked to several server users lets the user pick the numbers
                if (contact.allUsersFromServer != null) {
                    for (UserModel user : contact.allUsersFromServer) {
                        user.isSelected = false;
                        for (ContactModel c : selectedContacts) {
                            if (user._id.equals(c.userFromServer._id)) {
                                user.isSelected = true;
                            }
                        }
                    }
                    ContactNumberDialog.createWithSelection(getActivity(), getResources().getString(R.string.pick_number_in_group_title), contact, view.getDrawable(), contact.allUsersFromServer, initialUsers,
                            new ContactNumberDialog.ContactSelectionListener() {
                                @Override
                                public void onUserToggled(UserModel userModel, boolean isChecked, int position) {
                                    // The dialog reports position 0 and positions above 0
                                    // differently: 0 deselects the contact row in the picker and
                                    // any higher position selects it, before the toggled user is
                                    // toggled in the selection.
                                    if (position == 0) {
                                        ((ContactSelectAdapter) usersRecycler.getAdapter()).deselectContact(contact);
                                    }
                                    if (position > 0) {
                                        ((ContactSelectAdapter) usersRecycler.getAdapter()).selectContact(contact);
                                    }
                                    toggleSelectedContact(toContactModel(userModel));
                                }
                            });
                } else {
                    toggleSelectedContact(contact);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Adds the contact when absent and removes it when present, using List.contains and remove, so
     * matching follows ContactModel.equals; the strip and divider show when the first contact is
     * added and hide when the last is removed.
     */
    private void toggleSelectedContact(final ContactModel contact) {
        if (!selectedContacts.contains(contact)) {
            addedUsersRecycler.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            ((AddedUserAdapter) addedUsersRecycler.getAdapter()).addItem(contact);
            // Scrolling to the start keeps the newly added contact in view in the horizontal
            // strip.
            addedUsersRecycler.getLayoutManager().scrollToPosition(0);
            selectedContacts.add(contact);
        } else {
            ((AddedUserAdapter) addedUsersRecycler.getAdapter()).removeItem(contact);
            selectedContacts.remove(contact);
            if (selectedContacts.size() == 0) {
                addedUsersRecycler.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when a contact is removed from the added users strip; it drops the contact from the
     * selection and clears its mark in the picker so both lists agree.
     */
    private final AddedUserAdapter.OnRemoveListener selectedListener = new AddedUserAdapter.OnRemoveListener() {
        @Override
        public void onRemove(ContactModel contactModel) {
            super.onRemove(contactModel);
            if (selectedContacts.contains(contactModel)) {
                selectedContacts.remove(contactModel);
                if (usersRecycler.getAdapter() != null) {
                    ((ContactSelectAdapter) usersRecycler.getAdapter()).deselectContact(contactModel);
                }
                if (selectedContacts.size() == 0) {
                    addedUsersRecycler.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Sends the server user ids of the given contacts to the room; each contact is expected to
     * carry userFromServer, and an empty or null list sends nothing.
     */
    private void addMembersToRoom(List<ContactModel> users) {
        if (users == null || users.size() == 0) return;
        ArrayList<String> userIds = new ArrayList<>();
        for (ContactModel model : users) {
            userIds.add(model.userFromServer._id);
        }
        showProgress();
        AddRemoveGroupUserModel addRemoveGroupUserModel = new AddRemoveGroupUserModel(room._id, userIds);
        RetrofitServices.getRetrofitV1Service().addToRoom(addRemoveGroupUserModel, RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<RoomDataModel>(getActivity(), false, false) {

                    @Override
                    public void onCustomSuccess(Call<RoomDataModel> call, Response<RoomDataModel> response) {
                        super.onCustomSuccess(call, response);
                        // On a response with room data, the updated room is broadcast locally
                        // under UPDATE_ROOM_NOTIFICATION so other screens can refresh, then
                        // progress hides and this screen closes.
                        if (response.body() != null && response.body().data != null) {
                            Intent intent = new Intent("UPDATE_ROOM_NOTIFICATION");
                            intent.putExtra("ROOM", response.body().data.room);
                            LocalBroadcastManager.getInstance(AddGroupMembersActivity.this.getActivity()).sendBroadcast(intent);
                            AddGroupMembersActivity.this.hideProgress();
                            AddGroupMembersActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Wraps a server user chosen in the number dialog as a contact, so it can go through the same
     * selection code as phone contacts; the user id serves as the lookup key and the phone number
     * is stored both raw and normalized.
     */
    private ContactModel toContactModel(UserModel model) {
        ContactModel contactModel = new ContactModel();
        contactModel.userFromServer = model;
        contactModel.isFavorite = false;
        contactModel.displayName = model.name;
        contactModel.lookUpKey = model._id;
        contactModel.numbers = new ArrayList<>();
        contactModel.numbers.add(new PhoneModel(model.phoneNumber, ContactUtils.normalizePhoneNumber(model.phoneNumber), "1"));
        return contactModel;
    }

    /**
     * Replaces allContacts with the loaded favorites, a null result counting as empty, and resets
     * searchResults to all of them.
     */
    private void loadContacts() {
        ContactsManager.getInstance().getFavoriteContacts(new ContactsManager.ContactListListener() {
            @Override
            public void onContactsLoaded(List<ContactModel> contacts) {
                if (allContacts != null) {
                    allContacts.clear();
                } else {
                    allContacts = new ArrayList<>();
                }
                allContacts.addAll(contacts == null ? new ArrayList<ContactModel>() : contacts);
                searchResults = new ArrayList<>();
                searchResults.addAll(allContacts);
                // The adapter is only given the data when loadingProgress exists, which onCreate
                // sets before calling this method.
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.GONE);
                    ((ContactSelectAdapter) usersRecycler.getAdapter()).setData(searchResults);
                }
            }
        });
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddGroupMembersActivity.class);
        activity.startActivity(intent);
    }

    public static void startForRoom(Activity activity, RoomModel model, ArrayList<UserModel> users) {
        Intent intent = new Intent(activity, AddGroupMembersActivity.class);
        intent.putExtra("ROOM", model);
        intent.putParcelableArrayListExtra("GROUP_MEMBERS", users);
        activity.startActivity(intent);
    }

    public static void startForUser(Activity activity, UserModel model) {
        Intent intent = new Intent(activity, AddGroupMembersActivity.class);
        intent.putExtra("USER", (Parcelable) model);
        activity.startActivity(intent);
    }

    /**
     * An empty query shows every contact again; any other query keeps contacts whose display name
     * contains it ignoring case, so "an" matches "Hannah".
     */
    @Override
    protected void doSearch(String query) {
        if (query.length() < 1) {
            if (searchResults == null) {
                searchResults = new ArrayList<>();
            }
            searchResults.clear();
            searchResults.addAll(allContacts == null ? new ArrayList<ContactModel>() : allContacts);
            ((ContactSelectAdapter) usersRecycler.getAdapter()).setData(searchResults);

        } else {
            if (searchResults == null) {
                searchResults = new ArrayList<>();
            }
            if (allContacts == null) {
                allContacts = new ArrayList<>();
            }
            searchResults.clear();
            for (ContactModel contact : allContacts) {
                if (contact.displayName.toLowerCase().contains(query.toLowerCase())) {
                    searchResults.add(contact);
                }
            }
            ((ContactSelectAdapter) usersRecycler.getAdapter()).setData(searchResults);
        }
    }

    @Override
    protected void initSearchView() {
        super.initSearchView();
        // onCreate keeps the soft keyboard hidden by default, so it is shown explicitly when the
        // search field gains focus.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(view, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search first and leaves the screen only when no search is shown.
        if (isSearchVisible) {
            hideSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_members);
        setToolbar(R.id.tToolbar, R.layout.toolbar_back_title_subtitle);
        setSearchToolbar();
        setToolbarTitle(getString(R.string.new_group));
        setToolbarSubTitle(getString(R.string.add_people));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The extras are read before isNewGroup is worked out, since that flag depends on which of
        // them were passed.
        groupMembers = getIntent().getParcelableArrayListExtra("GROUP_MEMBERS");
        room = getIntent().getParcelableExtra("ROOM");
        initialUser = getIntent().getParcelableExtra("USER");
        isNewGroup = room == null && groupMembers == null;
        loadingProgress = (ProgressBar) findViewById(R.id.loadingUsersFragment);
        addFab = (FloatingActionButton) findViewById(R.id.fabAddMembers);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new group needs at least one selected contact before the next screen opens; an
                // existing room needs the room, and addMembersToRoom ignores an empty selection.
                if (isNewGroup) {
                    if (selectedContacts == null || selectedContacts.size() < 1) return;
                    NewGroupActivity.start(AddGroupMembersActivity.this, new ArrayList<ContactModel>(selectedContacts));

                } else {
                    if (room == null) return;
                    addMembersToRoom(selectedContacts);
                }
            }
        });

        dividerView = findViewById(R.id.view_divider);
        layoutManager = new LinearLayoutManager(getActivity());
        usersRecycler = (RecyclerView) findViewById(R.id.rvUsers);
        usersRecycler.setLayoutManager(layoutManager);
        // The picker adapter starts empty and gets its data from loadContacts, which must run
        // after the adapter is set because its callback uses it.
        usersRecycler.setAdapter(new ContactSelectAdapter(new ArrayList<ContactModel>(), getActivity()));
        ((ContactSelectAdapter) usersRecycler.getAdapter()).setOnContactClickListener(pickerListener);
        ((ContactSelectAdapter) usersRecycler.getAdapter()).setSelectedUsers(groupMembers);
        ((ContactSelectAdapter) usersRecycler.getAdapter()).setShowDescription(false);

        addedUsersRecycler = (RecyclerView) findViewById(R.id.rvAddedUsers);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        addedUsersRecycler.setLayoutManager(horizontalLayoutManager);
        AddedUserAdapter addedUserAdapter = new AddedUserAdapter(this, selectedListener);
        // Stable ids let the strip keep item views steady as contacts are added and removed.
        addedUserAdapter.setHasStableIds(true);
        addedUserAdapter.setEditable(true);
        addedUsersRecycler.setAdapter(addedUserAdapter);
        loadContacts();

        // For startForUser, the user's phone contact is looked up by number and, when found,
        // starts a fresh selection holding only that contact and is marked in the picker.
        if (initialUser != null) {
            ContactsManager.getInstance().fetchContactByNumber(initialUser.phoneNumber, new ContactsManager.ContactCallback() {
                @Override
                public void onContact(final ContactModel contact) {
                    if (contact != null) {
                        selectedContacts = new ArrayList<>();
                        toggleSelectedContact(contact);
                        ((ContactSelectAdapter) usersRecycler.getAdapter()).selectContactByUserId(contact);
                    }
                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's home button follows the same path as back, so it also closes an open
        // search first.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.menuSearch) {
            showSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void showSearch() {
        // The flag is set first so that back closes the search even if the menu is not ready yet.
        isSearchVisible = true;

        if (searchMenu != null) {
            View v = searchMenu.findItem(R.id.menuSearch).getActionView();
            v.requestFocus();
            AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            searchTextView.setFocusable(true);
            searchTextView.requestFocus();
            AppUtils.toggleKeyboard(searchTextView, this);
        }
        // The search item is expanded and the search toolbar revealed with an animation whether or
        // not the menu was found.
        searchMenuItem.expandActionView();
        AnimationUtils.circularReveal(searchToolbar, 1, true, true);
    }
}
