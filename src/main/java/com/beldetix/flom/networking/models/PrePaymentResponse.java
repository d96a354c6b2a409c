/*
 * Response for the step before payment, whose data holds a transaction id and the list of bank
 * accounts offered.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class PrePaymentResponse extends BaseModel {

    public PrePaymentData data;

    public class PrePaymentData {
        public String transactionId;

        public List<BankAccount> accounts;
    }


}
