package com.beldetix.flom.networking.models;

/**
 * Error model which will handle error from Server
 */
public class BaseSocketErrorModel {

    public int code;

    /**
     * Shows only code, the sole field.
     */
    @Override
    public String toString() {
        return "BaseSocketErrorModel{" +
                "code=" + code +
                '}';
    }
}
