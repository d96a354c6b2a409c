/*
 * Lets the user name a group for the contacts passed in the intent and turns it into a server
 * room. The layout is built in code. Pressing done reads the trimmed name, collects each contact's
 * server user id into a JSON array and posts both through createNewRoom. A response with room data
 * opens that room's chat and finishes this screen. A failure only hides the progress and leaves
 * the screen open for another try.
 */
package com.beldetix.flom.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.RoomDataModel;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Names a new group for the contacts picked in AddGroupMembersActivity, creates its room with
 * their user ids (api/v2/room/new) and opens the room's chat.
 */
public class NewGroupActivity extends BaseActivity {

    private ArrayList<ContactModel> contacts;
    private EditText nameInput;

    public static void start(Activity activity, ArrayList<ContactModel> contacts) {
        Intent intent = new Intent(activity, NewGroupActivity.class);
        // The contacts travel as a Serializable ArrayList, which onCreate reads back with
        // getSerializableExtra and a cast.
        intent.putExtra("CONTACTS", contacts);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contacts = (ArrayList<ContactModel>) getIntent().getSerializableExtra("CONTACTS");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        // With an id set, the framework saves and restores the typed name when the activity is
        // recreated.
        nameInput.setId(R.id.et_group_name);
        nameInput.setHint(R.string.new_group);
        Button createButton = new Button(this);
        createButton.setText(R.string.done);
        createButton.setOnClickListener(v -> createGroup());
        layout.addView(nameInput);
        layout.addView(createButton);
        setContentView(layout);
    }

    private void createGroup() {
        String name = nameInput.getText().toString().trim();
        // A name that is empty or only whitespace, or a launch without contacts, does nothing.
        if (TextUtils.isEmpty(name) || contacts == null) return;
        ArrayList<String> userIds = new ArrayList<>();
        for (ContactModel contact : contacts) {
            // Each contact must already have a server user. The room is built from these ids, not
            // from phone numbers.
            userIds.add(contact.userFromServer._id);
        }
        showProgress();
        // The ids go out as one JSON array string; two contacts give ["id1","id2"].
        RetrofitServices.getRetrofitV1Service().createNewRoom(name, false, new Gson().toJson(userIds), RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<RoomDataModel>(getActivity(), false, true) {
                    @Override
                    public void onCustomSuccess(Call<RoomDataModel> call, Response<RoomDataModel> response) {
                        super.onCustomSuccess(call, response);
                        hideProgress();
                        // A response without room data hides the spinner and stays on this screen.
                        if (response.body() != null && response.body().data != null) {
                            ChatActivity.launchChatForRoom(getActivity(), response.body().data.room, null, null, false, null);
                            // Finishing after the chat launches keeps this screen out of the back
                            // stack.
                            finish();
                        }
                    }

                    @Override
                    public void onCustomFailed(Call<RoomDataModel> call, Response<RoomDataModel> response) {
                        super.onCustomFailed(call, response);
                        hideProgress();
                    }
                });
    }
}
