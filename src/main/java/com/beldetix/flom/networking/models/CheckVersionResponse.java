/*
 * Response model where data.update holds an UpdateModel, plus the inherited code, error message
 * and time.
 */
package com.beldetix.flom.networking.models;

public class CheckVersionResponse extends BaseModel {

    public Data data;

    public class Data {

        public UpdateModel update;
    }
}
