/*
 * Callback that receives a consume result together with the purchase token it concerns.
 */
package app.billing;

public interface ConsumeListener {
    void onConsumeResponse(com.android.billingclient.api.BillingResult billingResult, String purchaseToken);
}
