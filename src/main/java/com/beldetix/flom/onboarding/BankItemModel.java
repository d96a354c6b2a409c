/*
 * Plain mutable holder for one bank record; the bank-account screen reads its _id and name.
 */
package com.beldetix.flom.onboarding;

public class BankItemModel {

    public String _id;
    public String code;
    public String name;
    public String countryCode;
    public String iban;
    public String accountNumber;
    public String routingNumber;
    public long created;
    public long modified;

}
