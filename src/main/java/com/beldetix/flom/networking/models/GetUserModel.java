/*
 * Response model, by way of JustBaseModel, whose data is a single UserModel.
 */
package com.beldetix.flom.networking.models;

public class GetUserModel extends JustBaseModel {

    public UserModel data;
}
