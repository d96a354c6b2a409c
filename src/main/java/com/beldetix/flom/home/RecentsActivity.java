/*
 * Shows the user's recent chats, either group rooms or one-to-one chats depending on the static
 * isGroupMode flag, and filters them by name from the search toolbar. onResume reloads the list
 * each time. Both loaders replace the adapter's data and copy the same items into recents, the
 * cache that doSearch filters and restores from. A tap opens the chat for the item's room or user,
 * and the floating button starts group member selection.
 */
package com.beldetix.flom.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.recents.RecentAdapter2;
import app.calllog.RecentEntity;
import app.util.AnimationUtils;
import app.util.AppUtils;

public class RecentsActivity extends BaseActivity {
    private RecentAdapter2 recentsAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    /**
     * Static, so its value is shared by every instance of the activity rather than held per
     * screen.
     */
    private static boolean isGroupMode;
    /**
     * Holds the last loaded, unfiltered list; search results are only given to the adapter and
     * never overwrite it.
     */
    private List<RecentModel> recents;
    private final int initialPage = 1;
    private FloatingActionButton fab;

    /**
     * Loads the user's recents and orders them by lastUpdate, newest first, before showing them.
     */
    private void loadGroupChats() {
        RecentEntity.loadRecentsOfUser(new RecentEntity.RecentsCallback() {
            @Override
            public void onRecentsLoaded(ArrayList<RecentModel> data) {
                Collections.sort(data, new Comparator<RecentModel>() {
                    @Override
                    public int compare(RecentModel recentModel1, RecentModel recentModel2) {
                        // Returns only the sign of the difference: comparing an item with
                        // lastUpdate 100 to one with 200 gives 1, so the 200 item is placed first.
                        if (recentModel2.lastUpdate - recentModel1.lastUpdate > 0) {
                            return 1;
                        } else if ((recentModel2.lastUpdate - recentModel1.lastUpdate) == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                recentsAdapter.setData(data);
                recents.clear();
                recents.addAll(data);
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Keeps only recents whose recentType is 1, in the order the loader returned them.
     */
    private void loadRecentChats() {
        RecentEntity.loadRecents(new RecentEntity.RecentsCallback() {
            @Override
            public void onRecentsLoaded(ArrayList<RecentModel> data) {
                List<RecentModel> models = new ArrayList<>();
                for (RecentModel model : data) {
                    if (model.recentType == 1) {
                        models.add(model);
                    }
                }
                recentsAdapter.setData(models);
                recents.clear();
                recents.addAll(models);
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void doSearch(String query) {
        // An empty query shows the full list without running the loop.
        if (TextUtils.isEmpty(query)) {
            recentsAdapter.setData(recents);
            return;
        }

        List<RecentModel> models = new ArrayList<>();
        for (RecentModel model : recents) {
            // Group mode matches on room name, otherwise on user name, both as case-insensitive
            // substrings, so the query "ali" matches "Alice". In user mode, items without a user
            // are skipped.
            if (isGroupMode) {
                if (model.room.name.toLowerCase().contains(query.toLowerCase())) {
                    models.add(model);
                }
            } else {
                if (model.user != null && model.user.name.toLowerCase().contains(query.toLowerCase())) {
                    models.add(model);
                }
            }

        }
        recentsAdapter.setData(models);

    }

    @Override
    protected void initSearchView() {
        super.initSearchView();

        // Opens the soft keyboard when the query field gains focus; if no InputMethodManager is
        // available, nothing happens.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    InputMethodManager imm =
                            (InputMethodManager) RecentsActivity.this
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(v, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search and leaves the screen only when search is hidden.
        if (isSearchVisible) {
            hideSearch();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        setToolbar(R.id.t_toolbar, R.layout.toolbar_back_title);
        setSearchToolbar(100, true);
        setToolbarTitle("Group chat");
        recyclerView = (RecyclerView) findViewById(R.id.rv_contacts);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading_contacts);
        fab = (FloatingActionButton) findViewById(R.id.fab_new);
        // recents must exist before onResume runs a loader, which clears and refills it.
        recents = new ArrayList<>();

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty, and the loaders started from onResume fill it.
        recentsAdapter = new RecentAdapter2(new ArrayList<RecentModel>(), getActivity());
        recentsAdapter.setOnRecentClickListener(new RecentAdapter2.OnRecentClickListener() {
            @Override
            public void onItemClick(RecentModel recentModel) {
                // room and user are checked separately, so an item with both set launches two
                // chats, one after the other.
                if (recentModel.room != null) {
                    //Group
                    ChatActivity.launchChatForRoom(getActivity(), recentModel.room, null, null, false, null);

                }
                if (recentModel.user != null) {
                    //User
                    ChatActivity.launchChatWithUser(getActivity(), recentModel.user, null, null, false, null);

                }

            }

            @Override
            public void onItemLongClick(RecentModel recentModel, int position) {

            }
        });
        recyclerView.setAdapter(recentsAdapter);
        // Replaces the fixed title set above with the chats-history string when not in group mode.
        if (isGroupMode) {
            setToolbarTitle("Group chat");
        } else {
            setToolbarTitle(getResources().getString(R.string.chats_history));
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddGroupMembersActivity.start(RecentsActivity.this);
            }
        });
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_calls, menu);
        // Overflow icons can be shown and the delete-all entry of the shared calls menu removed
        // only through a MenuBuilder; with any other Menu type that entry stays.
        MenuBuilder menuBuilder = menu instanceof MenuBuilder ?
                (MenuBuilder) menu : null;
        if (menuBuilder != null) {
            menuBuilder.setOptionalIconsVisible(true);

            menuBuilder.removeItem(R.id.menu_delete_all);

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.menu_search) {
            showSearch();
            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the list with chats that changed while another
        // screen was on top.
        super.onResume();
        if (isGroupMode) {
            loadGroupChats();
        } else {
            loadRecentChats();
        }
    }

    @Override
    protected void showSearch() {
        isSearchVisible = true;
        // Focus and keyboard handling run only when searchMenu exists; the action view expansion
        // and the reveal animation run either way.
        if (searchMenu != null) {
            searchMenu.findItem(R.id.menuSearch)
                    .getActionView()
                    .requestFocus();
            AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.
                    findViewById(R.id.search_src_text);
            searchTextView.setFocusable(true);
            searchTextView.requestFocus();
            AppUtils.toggleKeyboard(searchTextView, this);
        }
        searchMenuItem.expandActionView();
        AnimationUtils.circularReveal(searchToolbar, 1, true, true);

    }

}
