/*
 * Describes one outgoing message. The constructor sets the room id, text, int type and local id,
 * while file, location and attributes stay null until a caller assigns them.
 */
package com.beldetix.flom.chat.models.post;

import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.FileModel;
import com.beldetix.flom.chat.models.LocationModel;

public class SendMessageModel {

	public String roomID;
	public String message;

	public int type;
	public String localID;
	public FileModel file;
	public LocationModel location;
	public Attributes attributes;

	public SendMessageModel(String roomID, String message, int type, String localID) {
		this.roomID = roomID;
		this.message = message;
		this.type = type;
		this.localID = localID;
	}
}
