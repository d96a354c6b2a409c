/*
 * Holds a list of past offline messages and has only the default constructor.
 */
package com.beldetix.flom.chat.models.post;

import java.util.List;

public class PastOfflineMessagesPostModel {
    public List<PastOfflineMessageModel> messages;
}
