package com.beldetix.flom.chat.models;

import com.beldetix.flom.networking.models.BaseModel;
import com.beldetix.flom.networking.models.RoomModel;

/**
 * Response wrapper; the room is at data.room.
 */
public class RoomDataModel extends BaseModel {

    public RoomData data;

    public static class RoomData {
        public RoomModel room;
    }
}
