/*
 * Bundles an operator string with a user and a network data object so they travel together as one
 * value; every field is public and can be reassigned after construction.
 */
package com.beldetix.flom.models;

import com.beldetix.flom.chat.models.NetworkDataModel;
import com.beldetix.flom.networking.models.UserModel;

public class MultiPaymentDataModel {
    public String operator;
    public UserModel userModel;
    public NetworkDataModel networkDataModel;

    public MultiPaymentDataModel(String operator, UserModel userModel, NetworkDataModel networkDataModel) {
        this.operator = operator;
        this.userModel = userModel;
        this.networkDataModel = networkDataModel;
    }
}
