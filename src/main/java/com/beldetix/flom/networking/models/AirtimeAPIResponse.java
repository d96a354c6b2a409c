package com.beldetix.flom.networking.models;

/**
 * body is kept as a raw String, not mapped to a model.
 */
public class AirtimeAPIResponse {
    public int statusCode;

    public String body;
}
