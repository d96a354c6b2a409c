/*
 * Plain carrier of an integer status code and an unparsed string body, marked Serializable.
 */
package com.beldetix.flom.networking.models;

import java.io.Serializable;

public class AirtimeAPIResponse implements Serializable {
    public int statusCode;

    public String body;
}
