/*
 * Response wrapper whose data holds a list of Transaction objects and a hasNext flag, on top of
 * whatever BaseModel carries.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class TransactionResponse extends BaseModel {

    public TransactionData data;

    public class TransactionData{
        public List<Transaction> transactions;
        public boolean hasNext;
    }
}
