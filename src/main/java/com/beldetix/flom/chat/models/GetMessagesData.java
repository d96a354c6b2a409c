/*
 * Holds a list of Message objects on top of BaseModel's fields.
 */
package com.beldetix.flom.chat.models;

import com.beldetix.flom.networking.models.BaseModel;

import java.util.List;

public class GetMessagesData extends BaseModel {
    public List<Message> messages;
}
