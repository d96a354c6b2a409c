/*
 * Serializable location holding a type string and an array of coordinates, with a readable
 * toString.
 */
package com.beldetix.flom.networking.models;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Business Location model
 */
public class LocationBusinessModel implements Serializable {

    
    public String type;

    /**
     * Coordinates are kept as strings rather than numbers, so users of this field must parse them;
     * Arrays.toString prints a null array as "null".
     */
    public String[] coordinates;

    @Override
    public String toString() {
        return "LocationBusinessModel{" +
                "type='" + type + '\'' +
                ", coordinates=" + Arrays.toString(coordinates) +
                '}';
    }
}
