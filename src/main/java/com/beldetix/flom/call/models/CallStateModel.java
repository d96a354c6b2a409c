/*
 * Pairs a server call status with the other participant of the call.
 */
package com.beldetix.flom.call.models;

import com.beldetix.flom.networking.models.UserModel;

public class CallStateModel {

    public CallStatusModel callStatus;
    public UserModel otherUser;

}
