package com.beldetix.flom.chat.models;

import com.beldetix.flom.networking.models.BaseModel;

import java.util.List;

/**
 * Response wrapper with who has read (data.seenBy) and who has received (data.deliveredTo) a
 * message.
 */
public class SeenByMessageDataModel extends BaseModel {

    public SeenByData data;

    public static class SeenByData {
        public List<SeenByModel> seenBy;
        public List<DeliveredToModel> deliveredTo;
    }
}
