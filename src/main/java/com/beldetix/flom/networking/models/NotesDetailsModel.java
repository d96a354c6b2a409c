/*
 * Serializable note record holding the note text and its id, the chat it belongs to (id, name and
 * avatar), and created and modified times.
 */
package com.beldetix.flom.networking.models;

import java.io.Serializable;

public class NotesDetailsModel extends BaseModel implements Serializable {

    public String note;

    public String _id;

    public String chatId;

    public String chatName;

    public AvatarModel chatAvatar;

    public long created;

    public long modified;
}
