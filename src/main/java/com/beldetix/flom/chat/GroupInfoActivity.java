/*
 * Shows a group's members in a searchable list and lets owners and admins add more. start packs
 * the room and the role flags into the intent. onCreate reads them and wires the buttons, the list
 * and the search field, and onResume fetches the members each time the screen returns. The fetched
 * list, the adapter and the search text share one members list, so every reload is filtered again
 * by whatever has been typed.
 */
package com.beldetix.flom.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.home.AddGroupMembersActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GroupMembersModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.views.BottomControls;

import java.util.ArrayList;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.adapter.UserListAdapter;
import app.ui.binding.RecyclerWithSearchBinding;
import app.util.SimpleTextWatcher;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Info screen of a group room, opened from the chat toolbar with the room and the current user's
 * owner and admin flags: the group's name and its members (getRoomMembers, as the chat's other
 * member lists load them), filtered by the search field. An owner or admin adds people through
 * AddGroupMembersActivity.startForRoom; the list loads again when the screen comes back.
 */
public class GroupInfoActivity extends BaseActivity {

    private RecyclerWithSearchBinding binding;
    private RoomModel room;
    /**
     * This list is shared with the adapter, which reads it whenever filter runs; only loadMembers
     * fills it.
     */
    private final ArrayList<UserModel> members = new ArrayList<>();
    private UserListAdapter adapter;

    public static void start(Activity activity, RoomModel room, boolean isOwner, boolean isAdmin) {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        intent.putExtra("ROOM", room);
        intent.putExtra("IS_OWNER", isOwner);
        intent.putExtra("IS_ADMIN", isAdmin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RecyclerWithSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Without a room, the screen closes before anything else is set up, and room stays null,
        // which the check in onResume covers.
        room = getIntent().getParcelableExtra("ROOM");
        if (room == null) {
            finish();
            return;
        }
        setTitle(room.name);
        binding.sectionTitle.setText(room.name);
        // Missing flags count as false, so the add button only shows when at least one flag was
        // passed as true.
        boolean canAdd = getIntent().getBooleanExtra("IS_OWNER", false) || getIntent().getBooleanExtra("IS_ADMIN", false);
        binding.bottomControls.setPrimaryButtonText(R.string.add_people);
        binding.bottomControls.setPrimaryButtonVisibility(canAdd);
        binding.bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
            @Override
            public void onBackBottomButton() {
                finish();
            }

            @Override
            public void onPrimaryBottomButton() {
                // The other screen gets a copy of the members as loaded now, not this live list.
                AddGroupMembersActivity.startForRoom(getActivity(), room, new ArrayList<>(members));
            }
        });
        // Tapping a member does nothing on this screen.
        adapter = new UserListAdapter(members, 0, user -> { });
        binding.itemsList.setLayoutManager(new LinearLayoutManager(this));
        binding.itemsList.setAdapter(adapter);
        binding.searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit filters the members already loaded again; no request is made.
                adapter.filter(editable.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings in people added through AddGroupMembersActivity when
        // the user comes back.
        if (room != null) loadMembers();
    }

    private void loadMembers() {
        RetrofitServices.getRetrofitV1Service().getRoomMembers(room._id, "all", RequestHeaders.getHeaders(this))
                .enqueue(new BaseResponseCallback<GroupMembersModel>(this, true, true) {
                    @Override
                    public void onCustomSuccess(Call<GroupMembersModel> call, Response<GroupMembersModel> response) {
                        super.onCustomSuccess(call, response);
                        GroupMembersModel body = response.body();
                        // A missing body, data or list leaves the members shown so far unchanged.
                        if (body == null || body.data == null || body.data.list == null) return;
                        members.clear();
                        members.addAll(body.data.list);
                        // Filtering again with the current search text keeps the user's query
                        // applied to the new list.
                        adapter.filter(binding.searchInput.getText().toString());
                    }
                });
    }
}
