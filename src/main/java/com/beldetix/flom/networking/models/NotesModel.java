/*
 * Response model whose data wraps one NotesDetailsModel under the note field.
 */
package com.beldetix.flom.networking.models;

public class NotesModel extends BaseModel{

    public NotesInsideModel data;

    public class NotesInsideModel extends BaseModel{
        public NotesDetailsModel note;
    }
}
