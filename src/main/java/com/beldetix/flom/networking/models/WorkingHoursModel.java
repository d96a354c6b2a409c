/*
 * Serializable start and end strings; toString quotes both, printing start='null' when a value is
 * missing.
 */
package com.beldetix.flom.networking.models;

import java.io.Serializable;

public class WorkingHoursModel implements Serializable {

    public String start;
    public String end;

    @Override
    public String toString() {
        return "WorkingHoursModel{" +
                "start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
    }
}
