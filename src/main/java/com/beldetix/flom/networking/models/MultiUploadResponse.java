/*
 * Plain reply holder for a multi-file upload, carrying a time, a status code and the list of
 * returned file models.
 */
package com.beldetix.flom.networking.models;

import com.beldetix.flom.chat.models.FileModel;

import java.util.List;

public class MultiUploadResponse {

    public long time;
    public int code;

    public List<FileModel> data;
}
