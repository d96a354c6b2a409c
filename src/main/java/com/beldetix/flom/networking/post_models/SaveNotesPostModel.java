/*
 * Request body pairing a chat id with the note text to save for it.
 */
package com.beldetix.flom.networking.post_models;

public class SaveNotesPostModel {

    public String chatId;
    public String note;

    public SaveNotesPostModel(String chatId, String note) {
        this.chatId = chatId;
        this.note = note;
    }
}
