/*
 * Plain holder of the Android update text and two integer update settings.
 */
package com.beldetix.flom.networking.models;

public class UpdateModel {

    public String android_update_text;
    public int android_update;
    public int android_update_optional;

}
