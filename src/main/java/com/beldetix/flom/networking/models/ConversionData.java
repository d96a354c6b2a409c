/*
 * Gson maps the JSON keys USD and NGN onto the FROM and TO fields, which stay null when a key is
 * missing.
 */
package com.beldetix.flom.networking.models;

import com.google.gson.annotations.SerializedName;

public class ConversionData {
    @SerializedName("USD")
    public Double FROM;
    @SerializedName("NGN")
    public Double TO;

}
