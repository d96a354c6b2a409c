/*
 * Response model wrapping a UserData object inside data, plus the inherited code fields.
 */
package com.beldetix.flom.networking.models;

public class CustomerCodeResponse extends BaseModel {

    public Data data;

    public class Data {
        public UserData userData;
    }
}
