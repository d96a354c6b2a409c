/*
 * Request body with the phone numbers to sync, passed as one string.
 */
package com.beldetix.flom.networking.post_models;

public class SyncPostModel {

    public String phoneNumbers;

    public SyncPostModel(String phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }
}
