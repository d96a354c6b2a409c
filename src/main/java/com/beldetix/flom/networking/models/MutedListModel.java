/*
 * Response model whose data holds three separate lists of muted entries: groups, rooms and users.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class MutedListModel extends BaseModel{

    public MutedListDataModel data;

    public class MutedListDataModel{
        public List<GroupModel> groups;

        public List<RoomModel> rooms;

        public List<UserModel> users;
    }
}
