/*
 * Wraps a single room id string; toString prints it inside a fixed label.
 */
package com.beldetix.flom.chat.models.post;

public class RoomIdModel {

	public String roomId;

	public RoomIdModel(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public String toString() {
		return "PostSignInModel{" +
				"roomId='" + roomId + '\'' + '}';
	}
}
