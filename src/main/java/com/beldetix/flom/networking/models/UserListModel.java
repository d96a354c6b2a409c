/*
 * Holds two user lists, list and users, and a hasNext flag, on top of BaseModel.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class UserListModel extends BaseModel {

    public List<UserModel> list;
    public List<UserModel> users;
    public boolean hasNext;
}
