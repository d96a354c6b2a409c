/*
 * Merchant application record: user identifiers, username, phone number and an integer approval
 * status.
 */
package com.beldetix.flom.networking.models;

public class MerchantApplication {
    public String username;
    public String phoneNumber;
    public String _id;
    public String userId;
    public int approvalStatus;
}
