/*
 * Callback that receives a billing result and the list of purchases it returned.
 */
package app.billing;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesResponse(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases);
}
