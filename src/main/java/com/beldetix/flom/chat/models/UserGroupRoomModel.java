package com.beldetix.flom.chat.models;

import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;
import com.google.gson.Gson;

/**
 * One search hit that is a user (type 1), a group (type 2) or a room (type 3); data holds the
 * hit's JSON object, read as the model of its type.
 */
public class UserGroupRoomModel {

    public int type;
    public Object data;

    public UserModel parseUserModel() {
        return parse(UserModel.class);
    }

    public GroupModel parseGroupModel() {
        return parse(GroupModel.class);
    }

    public RoomModel parseRoomModel() {
        return parse(RoomModel.class);
    }

    private <T> T parse(Class<T> type) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(data), type);
    }
}
