/*
 * Holds a country code with its longitude and latitude as floats.
 */
package com.beldetix.flom.networking.models;

public class CountryCodeData {

    public float lon;

    public float lat;

    public String countryCode;

}
