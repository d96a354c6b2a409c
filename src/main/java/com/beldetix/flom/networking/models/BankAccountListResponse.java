/*
 * Response wrapper whose data holds a list of financial accounts together with the user's data.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class BankAccountListResponse extends BaseModel {
    public FinancialsList data;

    public class FinancialsList {

        public List<BankAccount> financials;

        public UserData userData;

    }
}
