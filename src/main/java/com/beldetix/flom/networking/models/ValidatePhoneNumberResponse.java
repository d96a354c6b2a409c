/*
 * Response for phone number validation: a BaseModel whose data carries merchant bank accounts, the
 * user, that user's data and a support user.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class ValidatePhoneNumberResponse extends BaseModel {

    public Data data;

    public class Data {
        public List<BankAccount> merchantData;
        public UserModel user;
        public UserData userData;
        public UserData supportUser;
    }
}
