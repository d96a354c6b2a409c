/*
 * Holds a room id and a list of user strings, both passed in through the constructor; toString
 * prints the two fields under a fixed label.
 */
package com.beldetix.flom.chat.models.post;

import java.util.ArrayList;

public class AddRemoveGroupUserModel {

    public String roomId;
    public ArrayList<String> users;

    public AddRemoveGroupUserModel(String roomId, ArrayList<String> users) {
        this.roomId = roomId;
        this.users = users;
    }

    @Override
    public String toString() {
        return "AddUserToRoomModel{" +
                "roomId='" + roomId + '\'' +
                ", users=" + users +
                '}';
    }
}
