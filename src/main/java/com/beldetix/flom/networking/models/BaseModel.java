/*
 * Shared response fields, a numeric code, an error message and a time, inherited by the response
 * models.
 */
package com.beldetix.flom.networking.models;

public abstract class BaseModel {

    public int code;
    public String errorMessage;
    public long time;
}
