/*
 * Robolectric shadow of the billing library's BillingClient.Builder, so that every client the app
 * builds is an in-process Client. The Client never contacts a billing service. setListener records
 * the app's purchase listener, and build passes it to a new Client. The Client connects at once
 * and prices each "credits_N" product at N US cents. Each launched purchase goes back to that
 * listener as pending (purchaseState 4), and every consume succeeds. Every asynchronous answer is
 * posted to the main looper and arrives only after the call returns, so tests must idle the looper
 * (for example with idleUntil) to receive it.
 */
package com.beldetix.flom.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The device's Play Store for every test and run (robolectric.properties names it): the billing
 * library's client talks to Play's billing service, which this host hasn't, so a client built here
 * answers in its place. It sells each credit package "credits_N" at one US cent a credit
 * and hands back each purchase as pending: Play has taken no money, and the app's backend, which
 * checks every purchase with its billing stand-in (server.PaymentBilling), answers it unpaid unless
 * a test has set that stand-in paid.
 */
@Implements(BillingClient.Builder.class)
public class PlayStore {

    /**
     * The real builder being shadowed; returning it from setListener keeps the app's chained
     * builder calls working.
     */
    @RealObject
    private BillingClient.Builder builder;
    /**
     * Held per builder until build; a client keeps the listener that was set before it was built.
     */
    private PurchasesUpdatedListener listener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return builder;
    }

    @Implementation
    protected BillingClient build() {
        // The listener is copied into the client here, so a later setListener on the same builder
        // does not reach a client already built.
        return new Client(listener);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** Play's answers come on the main thread, after the call. */
    private static void later(Runnable answer) {
        // A posted answer runs only when the test idles the main looper, which matches the
        // library's callback-after-return order.
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static final class Client extends BillingClient {
        private final PurchasesUpdatedListener listener;
        /**
         * Starts DISCONNECTED, so isReady is false until startConnection is called.
         */
        private int state = ConnectionState.DISCONNECTED;

        Client(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener connection) {
            // The state changes before the callback is posted, so isReady is already true while
            // the OK setup answer is still queued.
            state = ConnectionState.CONNECTED;
            later(() -> connection.onBillingSetupFinished(result(BillingResponseCode.OK)));
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener answer) {
            List<ProductDetails> found = new ArrayList<>();
            try {
                // ProductDetails is built from its JSON through its declared String constructor,
                // reached by reflection and made accessible.
                Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
                details.setAccessible(true);
                for (Object product : params.zza()) {
                    String id = ((QueryProductDetailsParams.Product) product).zza();
                    // Ids that are not "credits_" followed by digits are skipped, so the answer
                    // can list fewer products than were asked for, or none.
                    if (!id.matches("credits_[0-9]+")) continue;
                    // substring(8) drops the eight characters of "credits_". For "credits_250" the
                    // price is 250 cents, priceAmountMicros is 250 × 10000 = 2,500,000, and
                    // formattedPrice is "$2.50".
                    long cents = Long.parseLong(id.substring(8));
                    found.add(details.newInstance(new JSONObject().put("productId", id).put("type", ProductType.INAPP)
                            .put("title", cents + " credits").put("name", cents + " credits")
                            .put("oneTimePurchaseOfferDetails", new JSONObject().put("priceAmountMicros", cents * 10000)
                                    .put("priceCurrencyCode", "USD").put("formattedPrice", String.format(Locale.US, "$%.2f", cents / 100.0)))
                            .toString()));
                }
            } catch (Exception e) {
                // A digit string too long for a long, or a reflection or JSON failure, is thrown
                // from the query call itself and never reaches the listener.
                throw new IllegalStateException(e);
            }
            // found is sent as built, in request order, always with OK, even when it is empty.
            later(() -> answer.onProductDetailsResponse(result(BillingResponseCode.OK), found));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Only the first product in the flow params is bought; any others are ignored.
            ProductDetails product = ((BillingFlowParams.ProductDetailsParams) params.zzf().get(0)).zza();
            try {
                // purchaseState 4: pending, the payment not made
                Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA.stand-in")
                        .put("packageName", activity.getPackageName()).put("productId", product.getProductId())
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 4)
                        .put("purchaseToken", UUID.randomUUID().toString()).put("quantity", 1).toString(), "");
                // Each purchase gets a random UUID token, so two launches never share a token. The
                // purchase arrives in a new mutable list after the OK below has been returned.
                later(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), new ArrayList<>(Collections.singletonList(purchase))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // OK only means the flow started; the pending purchase comes later through the
            // listener.
            return result(BillingResponseCode.OK);
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener answer) {
            // Echoes the token from the params; no record is kept, so consuming the same token
            // twice succeeds both times.
            later(() -> answer.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken()));
        }

        @Override
        public void endConnection() {
            // CLOSED makes isReady false; a later startConnection sets CONNECTED again.
            state = ConnectionState.CLOSED;
        }

        @Override
        public boolean isReady() {
            return state == ConnectionState.CONNECTED;
        }

        @Override
        public int getConnectionState() {
            return state;
        }

        // calls the app doesn't make

        @Override
        public BillingResult isFeatureSupported(String feature) {
            // Each of these throws at once instead of leaving a listener unanswered, so any new
            // use fails the test right away rather than waiting out idleUntil's timeout.
            throw new UnsupportedOperationException();
        }

        @Override
        public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener answer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener answer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener answer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener answer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener answer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener answer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchasesAsync(String type, PurchasesResponseListener answer) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener answer) {
            throw new UnsupportedOperationException();
        }
    }
}
