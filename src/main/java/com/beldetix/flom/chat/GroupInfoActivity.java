package com.beldetix.flom.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.networking.models.RoomModel;

/**
 * Info screen of a group room, opened from the chat toolbar with the room and the current user's
 * owner and admin flags.
 */
public class GroupInfoActivity extends BaseActivity {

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
        RoomModel room = getIntent().getParcelableExtra("ROOM");
        if (room != null) setTitle(room.name);
    }
}
