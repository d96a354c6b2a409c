/*
 * Holds one bank account's name, number and code, plus an id and a selected flag, and can print
 * itself as single-quoted key/value text.
 */
package com.beldetix.flom.networking.models;

import java.io.Serializable;

public class TransactionBankAccount implements Serializable{

    public String accountId;
    public String name;
    public String accountNumber;
    public String code;
    public boolean selected;

    public TransactionBankAccount(String name, String accountNumber, String code) {
        this.name = name;
        this.accountNumber = accountNumber;
        this.code = code;
    }

    /**
     * Only name, accountNumber and code are printed; accountId and selected are left out, and null
     * values print as the word null.
     */
    @Override
    public String toString() {
        return "{" +
                "'name':" + "'" + name + "'" +
                ", 'accountNumber':" + "'" + accountNumber + "'" +
                ", 'code':" + "'" + code + "'" +
                '}';
    }
}
