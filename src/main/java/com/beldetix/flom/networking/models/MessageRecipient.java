/*
 * Parcelable contract for anything a message can be sent to, giving a room id string and an
 * integer recipient type.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcelable;

public interface MessageRecipient extends Parcelable {

    String getRoomId();

    int getType();
}
