package model;

/**
 * Answer of the log upload: status 1 means stored.
 */
public class UploadResponse {
    public int status;
}
