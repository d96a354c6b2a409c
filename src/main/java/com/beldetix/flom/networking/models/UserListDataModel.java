/*
 * Response wrapper whose data holds a UserListModel; toString prints that nested object.
 */
package com.beldetix.flom.networking.models;

public class UserListDataModel extends BaseModel {

    public UserListModel data;

    @Override
    public String toString() {
        return "UserListDataModel{" +
                "data=" + data +
                '}';
    }
}
