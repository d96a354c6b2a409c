/*
 * Plain holder of a user's session number, tkn string, two ids, account type and phone number.
 */
package com.beldetix.flom.networking.models;

public class UserData {

    public long sesionId;
    public String tkn;
    public String _id;
    public String userId;
    public int typeAcc;
    public String phoneNumber;

}
