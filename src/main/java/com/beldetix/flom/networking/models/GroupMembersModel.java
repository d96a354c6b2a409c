/*
 * Response holding a group's members and a count inside data; both the outer and the inner type
 * extend BaseModel.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class GroupMembersModel extends BaseModel {

    public GroupMembersInsideModel data;

    @Override
    public String toString() {
        return "GroupDataInsideModel{" +
                "data=" + data +
                '}';
    }

    /**
     * Model returns list of model and number of users in a group.
     */

    public class GroupMembersInsideModel extends BaseModel {

        /**
         * Members as UserModel objects. count is a separate field and is not computed from this
         * list.
         */
        public List<UserModel> list;

        public int count;

        @Override
        public String toString() {
            return "GroupMembersInsideModel{" +
                    "list=" + list +
                    ", count=" + count +
                    '}';
        }


    }
}
