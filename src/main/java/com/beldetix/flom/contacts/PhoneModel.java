/*
 * Holds one phone number in raw and formatted form, with a type label and a favourite flag. equals
 * treats two entries as the same number when either form matches, and two null formatted forms
 * also count as a match.
 */
package com.beldetix.flom.contacts;

import java.io.Serializable;

public class PhoneModel implements Serializable {
    public String number;
    public String formattedNumber;
    public String type;
    public boolean isFavorite;

    public PhoneModel(String number, String formattedNumber, String type) {
        this.number = number;
        this.formattedNumber = formattedNumber;
        this.type = type;
    }

    @Override
    public int hashCode() {
        // equals() matches on either number or formattedNumber, so no field-based hash stays consistent with it.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PhoneModel other = (PhoneModel) obj;
        // Example: raw "123" and "0123" differ, but formatted "12 3" on both sides still returns
        // true from the last line; a null raw number on either side goes straight to that check.
        if (this.number != null && other.number != null) {
            if (this.number.equals(other.number)) {
                return true;
            }
        }
        return this.formattedNumber != null ? this.formattedNumber.equals(other.formattedNumber) : other.formattedNumber == null;
    }
}
