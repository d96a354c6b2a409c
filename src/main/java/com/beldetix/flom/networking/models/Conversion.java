/*
 * Rate lookup result: success flag, timestamp, base, date, and a ConversionData object holding the
 * rates.
 */
package com.beldetix.flom.networking.models;

public class Conversion {
    public boolean success;
    public long timestamp;
    public String base;
    public String date;
    public ConversionData rates;
}
