/*
 * Response wrapper whose data holds a single Message, next to the BaseModel fields.
 */
package com.beldetix.flom.chat.models;

import com.beldetix.flom.networking.models.BaseModel;

public class GetMessageModel extends BaseModel {

    public GetMessageModelInside data;

    public class GetMessageModelInside {
        public Message message;
    }


}
