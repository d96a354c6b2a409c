/*
 * Callback for the outcome of billing setup and for a lost service connection.
 */
package app.billing;

public interface BillingSetupListener {
    void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult);

    void onBillingServiceDisconnected();
}
