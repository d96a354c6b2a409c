/*
 * Holds a list of outgoing message models in a single public field.
 */
package com.beldetix.flom.chat.models.post;

import java.util.List;

public class SendMessagesModel {
	public List<SendMessageModel> messages;
}
