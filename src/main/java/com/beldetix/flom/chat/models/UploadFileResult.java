package com.beldetix.flom.chat.models;

import com.beldetix.flom.networking.models.BaseModel;

/**
 * Response of a file upload: the stored file and its thumbnail.
 */
public class UploadFileResult extends BaseModel {
    public FileModel data;
}
