/*
 * Wraps a Play Billing client for one-time (INAPP) credit purchases. initBillingClient must run
 * first: it builds the client and connects. After a successful setup it queries details for every
 * credit package from StartupRepository and stores them before reporting onSuccess. A screen then
 * passes one of those ProductDetails to launchPurchaseFlow, which records the PurchaseListener
 * that onPurchasesUpdated reports to; consumePurchase then consumes the purchase so it can be
 * bought again. If the first connection drops, startConnection tries once more, and a drop on that
 * second connection only reports onConnectionError.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.util.Log
import app.session.StartupRepository
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams

class BillingManager {
    interface ConnectionListener {
        fun onSuccess()
        fun onConnectionError()
    }
    interface PurchaseListener {
        fun onPurchased(purchases: ArrayList<Purchase>)
        fun onError()
        fun onCanceled()
    }

    /**
     * Null until initBillingClient runs; every later call goes through ?., so calls made before
     * init do nothing.
     */
    private var billingClient: BillingClient ?= null
    /**
     * Filled by onProductDetailsLoaded and handed out as-is by getProductDetailsList. Each
     * successful query appends to it rather than replacing it.
     */
    private val productDetailsList: ArrayList<ProductDetails> = ArrayList()
    /**
     * Only the listener from the latest launchPurchaseFlow receives results; purchase updates that
     * arrive before any launch reach no listener.
     */
    private var purchaseListener: PurchaseListener? = null
    /**
     * Given to the client builder in initBillingClient, so every purchase update from the client
     * is routed to onPurchasesUpdated.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult: BillingResult, list: MutableList<Purchase>? ->
        onPurchasesUpdated(billingResult, list)
    }

    /**
     * Repeats the setup and product query of initBillingClient on the existing client. Here a
     * disconnect reports onConnectionError instead of retrying again.
     */
    private fun startConnection(context: Context, connectionListener: ConnectionListener?) {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    //query product details
                    val products = ArrayList<QueryProductDetailsParams.Product>()
                    StartupRepository.getCreditPackages()?.forEach {
                        products.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(it.productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                        )
                    }
                    val queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                products
                            )
                            .build()
                    billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingClientResult, productDetailsList ->
                        onProductDetailsLoaded(billingClientResult, productDetailsList, connectionListener)
                    }
                } else
                    connectionListener?.onConnectionError()
            }
            override fun onBillingServiceDisconnected() {
                connectionListener?.onConnectionError()
            }

        })
    }

    fun initBillingClient(context: Context, connectionListener: ConnectionListener?) {
        // The client sends every purchase update to purchasesUpdatedListener, and pending
        // purchases are enabled on it.
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    //query product details
                    val products = ArrayList<QueryProductDetailsParams.Product>()
                    // Builds one INAPP product entry for each credit package id; if
                    // getCreditPackages returns null, the list stays empty.
                    StartupRepository.getCreditPackages()?.forEach {
                        products.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(it.productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                        )
                    }
                    val queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                products
                            )
                            .build()
                    // Details arrive asynchronously. onSuccess fires only after they are stored,
                    // so getProductDetailsList already holds this query's results when the
                    // listener runs.
                    billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingClientResult, productDetailsList ->
                        onProductDetailsLoaded(billingClientResult, productDetailsList, connectionListener)
                    }
                } else {
                    connectionListener?.onConnectionError()
                }
            }
            override fun onBillingServiceDisconnected() {
                // Retries through startConnection with the same listener, which also repeats the
                // product query.
                reconnect(context, connectionListener)
            }
        })
    }

    private fun reconnect(context: Context, connectionListener: ConnectionListener?) {
        startConnection(context, connectionListener)
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        // An OK result with a null list does not reach onPurchased; it falls through to the
        // generic error branch.
        if (billingResult.responseCode == BillingResponseCode.OK && list != null) {
            purchaseListener?.onPurchased(list as ArrayList<Purchase>)
            android.util.Log.d("IAP", "PURCHASE_OK")
        } else if (billingResult.responseCode ==
            BillingResponseCode.USER_CANCELED) {
            purchaseListener?.onCanceled()
            android.util.Log.d("IAP", "USER_CANCELED")
        } else {
            // Handle any other error codes.
            purchaseListener?.onError()
            Log.d("IAP", "ERROR")
        }
    }

    private fun onProductDetailsLoaded(billingResult: BillingResult, productDetails: MutableList<ProductDetails>, listener: ConnectionListener?) {
        // A failed details query is reported as a connection error, the same signal as a failed
        // setup.
        if(billingResult.responseCode == BillingResponseCode.OK) {
            productDetailsList.addAll(productDetails)
            listener?.onSuccess()
        } else {
            listener?.onConnectionError()
        }
    }
    fun getProductDetailsList(): ArrayList<ProductDetails> {
        return productDetailsList
    }

    /**
     * The ProductDetails is expected to come from getProductDetailsList. The result of
     * launchBillingFlow is not read, so outcomes arrive only through onPurchasesUpdated.
     */
    fun launchPurchaseFlow(activity: Activity,
                           productDetails: ProductDetails,
                           onPurchaseCompleteListener: PurchaseListener
                           ) {
        this.purchaseListener = onPurchaseCompleteListener
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                .setProductDetails(productDetails)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // Launch the billing flow
        billingClient?.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Consumes by purchase token and passes the result straight to the caller's listener, without
     * touching any state of this class.
     */
    fun consumePurchase(purchase: Purchase, consumeResponseListener: ConsumeResponseListener) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient?.consumeAsync(consumeParams, consumeResponseListener)
    }

    /**
     * Closes the client but keeps the client reference and the loaded product details.
     */
    fun endConnection() {
        billingClient?.endConnection()
    }
}
