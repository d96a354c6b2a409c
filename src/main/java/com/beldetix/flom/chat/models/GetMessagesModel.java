/*
 * Response wrapper whose data field carries a GetMessagesData.
 */
package com.beldetix.flom.chat.models;

import com.beldetix.flom.networking.models.BaseModel;

public class GetMessagesModel extends BaseModel {
    public GetMessagesData data;
}
