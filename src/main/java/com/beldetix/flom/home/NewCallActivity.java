/*
 * Lists the user's favorite contacts for starting a call, with a name search in the toolbar.
 * onCreate builds the adapter and starts loadContacts. The load callback fills contacts, which
 * doSearch filters into filteredContacts. Tapping a favorite that has a server user starts the
 * call and closes this screen, and Back first closes an open search before leaving.
 */
package com.beldetix.flom.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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

import com.beldetix.flom.call.UtilsCalls;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;

import app.recents.ContactsAdapter;
import app.util.AnimationUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NewCallActivity extends BaseActivity {

    /**
     * Null until the first load callback runs; after that the same list is cleared and refilled on
     * each later load.
     */
    private List<ContactModel> contacts;
    private List<ContactModel> filteredContacts;
    private ContactsAdapter contactsAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;

    private void loadContacts() {
        ContactsManager.getInstance().getFavoriteContacts(new ContactsManager.ContactListListener() {
            @Override
            public void onContactsLoaded(List<ContactModel> contactList) {
                if(contacts != null){
                    contacts.clear();
                }
                else contacts = new ArrayList<>();
                // A null result from the manager becomes an empty list, so the adapter still gets
                // data and the spinner still hides.
                if(contactList == null){
                    contactList = new ArrayList<>();
                }
                contacts.addAll(contactList);
                contactsAdapter.setData(contacts);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void doSearch(String text) {
        // Nothing to search until the first load callback fills contacts.
        if (contacts == null) return;

        if(filteredContacts == null) filteredContacts = new ArrayList<>();
        else filteredContacts.clear();

        // Empty text shows the full list. filteredContacts stays empty, so the branch below sets
        // the full list again.
        if (text.length() == 0) {
            contactsAdapter.setData(contacts);
        }
        else {
            for (ContactModel contact : contacts) {
                // Case-insensitive match on displayName: the text "ANN" matches "Joanna".
                if (contact.displayName.toLowerCase().contains(text.toLowerCase())) {
                    filteredContacts.add(contact);
                }
            }
        }

        // Without matches the full list stays visible
        if (filteredContacts.size() > 0) {
            contactsAdapter.setData(filteredContacts);
        } else {
            contactsAdapter.setData(contacts);
        }
    }

    @Override
    protected void initSearchView() {
        super.initSearchView();
        // onCreate keeps the keyboard hidden when the window opens, so it is shown explicitly
        // whenever the search field gains focus.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm!=null) {
                        imm.showSoftInput(view, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isSearchVisible) {
            hideSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        setToolbar(R.id.t_toolbar, R.layout.toolbar_back_title);
        setToolbarTitle(getString(R.string.new_call));
        setSearchToolbar();
        // The keyboard stays closed on entry; showSearch and the search focus listener open it
        // when needed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        recyclerView = findViewById(R.id.rv_contacts);
        progressBar = findViewById(R.id.pb_loading_contacts);
        contactsAdapter = new ContactsAdapter(this);
        // Hides the adapter's new-group entry, because this list only starts calls.
        contactsAdapter.setShowNewGroup(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contactsAdapter);

        contactsAdapter.setListener(contactClickListener);
        contactsAdapter.setShowNewGroup(false);
        loadContacts();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_calls, menu);
        if(menu instanceof androidx.appcompat.view.menu.MenuBuilder){
            ((androidx.appcompat.view.menu.MenuBuilder)menu).setOptionalIconsVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Search opens the search view, edit and delete-all are consumed with no action, and any
        // other item goes to the base class.
        switch (item.getItemId()) {
            case R.id.menu_search:
                showSearch();
                break;

            case R.id.menu_edit:
            case R.id.menu_delete_all:
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void showSearch() {
        // Set before the view expands, so a Back press now closes the search instead of leaving
        // the screen.
        isSearchVisible = true;

        // The focus and keyboard steps run only when searchMenu exists. The action view is
        // expanded and the toolbar revealed in either case.
        if(searchMenu != null) {
            searchMenu.findItem(R.id.menuSearch).getActionView().requestFocus();

            AutoCompleteTextView searchEditText = (searchView).findViewById(R.id.search_src_text);
            searchEditText.setFocusable(true);
            searchEditText.requestFocus();

            AppUtils.showKeyboard(searchEditText, this);
        }

        searchMenuItem.expandActionView();

        AnimationUtils.circularReveal(searchToolbar, 1, true, true);
    }

    private final ContactsAdapter.ContactActionListener contactClickListener = new ContactsAdapter.ContactActionListener() {
        @Override
        public void onCreateGroupClicked() {

        }

        @Override
        public void onContactClicked(ContactModel contactModel, ImageView thumbImage, int position) {

            // Only favorites linked to a server user start a call, passing false for all three
            // flags; any other tap does nothing.
            if(contactModel.isFavorite && contactModel.userFromServer != null) {
                UtilsCalls.startCallAndFinishActivity(getActivity(), contactModel.userFromServer, false, false, false);
            }
        }

        @Override
        public void onContactLongClicked(ContactModel contactModel, ImageView thumbImage, int position) {

        }
    };
}
