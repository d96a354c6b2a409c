/*
 * Adds a single UUID string to the fields inherited from BaseModel.
 */
package com.beldetix.flom.chat.models;

import com.beldetix.flom.networking.models.BaseModel;

public class DeviceBlockedModelFromSocket extends BaseModel {
    public String UUID;
}
