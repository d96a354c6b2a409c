/*
 * Response body for the recent-chats list. data wraps the list of RecentModel entries together
 * with the total unread count across them, and both levels extend BaseModel.
 */
package com.beldetix.flom.chat.models;

import com.beldetix.flom.networking.models.BaseModel;

import java.util.List;

public class RecentDataModel extends BaseModel {

    public RecentDataInsideModel data;


    @Override
    public String toString() {
        return "RecentDataModel{" +
                "data=" + data +
                '}';
    }


    public class RecentDataInsideModel extends BaseModel {

        /**
         * Total unread count carried in the response itself, separate from each entry's
         * unreadCount.
         */
        public long totalUnreadCount;

        public List<RecentModel> list;

        @Override
        public String toString() {
            return "RecentDataInsideModel{" +
                    "list=" + list +
                    ", totalUnreadCount=" + totalUnreadCount +
                    '}';
        }
    }

}
