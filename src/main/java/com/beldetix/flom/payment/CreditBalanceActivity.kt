/*
 * Shows the user's credit balance and the credit packages on sale, and runs the purchase of those
 * packages. The balance is fetched from the server on every resume and whenever a
 * REFRESH_CREDIT_BALANCE local broadcast arrives. Once the billing client connects, each of its
 * product details becomes an AmountView row, with its credit count taken from StartupRepository. A
 * tap either converts the store price to USD and hands off to PaymentActivity, or runs the store
 * purchase flow; that flow's purchases are validated by the server and consumed, and then the
 * balance is refetched.
 */
package com.beldetix.flom.payment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import retrofit2.Call
import retrofit2.Response
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.session.StartupRepository
import app.session.UserSession
import app.ui.binding.CreditBalanceBinding
import app.ui.payment.AmountView
import app.util.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.ConvertCurrencyToUSDResponse
import com.beldetix.flom.networking.models.GetUserCreditsResponse
import com.beldetix.flom.networking.models.ValidateIAPPostModel
import com.beldetix.flom.networking.models.ValidateIAPResponse
import com.beldetix.flom.views.BottomControls
import org.json.JSONObject
import java.util.ArrayList

class CreditBalanceActivity : BaseActivity() {

    /**
     * Prevents a second render from starting while one is queued or running. populateProducts sets
     * it and renderProducts clears it when it finishes.
     */
    private var rendering = false

    private lateinit var binding: CreditBalanceBinding
    private val billingHelper = BillingManager()

    /**
     * Registered in onResume and unregistered in onPause, so refresh broadcasts reach the screen
     * only while it is in the foreground.
     */
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fetchUserCredits()
        }
    }

    /**
     * A successful connection builds the product rows. A connection error only removes the
     * progress indicator, and no rows are built.
     */
    private val billingCallback = object : BillingManager.ConnectionListener {
        override fun onSuccess() {
            populateProducts()
        }

        override fun onConnectionError() {
            hideProgress()
        }
    }

    private val purchaseCallback = object : BillingManager.PurchaseListener {
        // Each purchase is validated in its own request, so one failed validation does not stop
        // the others.
        override fun onPurchased(purchases: ArrayList<Purchase>) {
            for (purchase in purchases) {
                validatePurchase(purchase)
            }
        }

        override fun onError() {

        }

        override fun onCanceled() {

        }
    }

    private fun fetchUserCredits() {
        showProgress()
        RetrofitServices.getRetrofitV2Service().getUserCredits(RequestHeaders.getHeaders(this))
            .enqueue(object : BaseResponseCallback<GetUserCreditsResponse>(this,false,false){
                override fun onCustomFailed(
                    call: Call<GetUserCreditsResponse>?,
                    response: Response<GetUserCreditsResponse>?
                ) {
                    super.onCustomFailed(call, response)
                }

                override fun onCustomSuccess(
                    call: Call<GetUserCreditsResponse>?,
                    response: Response<GetUserCreditsResponse>?
                ) {
                    super.onCustomSuccess(call, response)
                    response?.body()?.data?.run {
                        // A missing creditBalance is shown as "0" rather than left blank.
                        binding.creditBalanceText.text = creditBalance?.toString() ?: "0"
                    }
                }
            })
    }

    fun convertAndStartPurchase(credits: Int, productDetails: ProductDetails) {
        // Only one-time offers are handled. A product without one-time offer details starts
        // nothing.
        productDetails.oneTimePurchaseOfferDetails?.run {
            // Store prices are in micros, so dividing by 1,000,000 gives the amount in the price's
            // own currency. For example, 4990000 micros in EUR becomes 4.99, which the server then
            // converts to USD.
            RetrofitServices.getRetrofitV2Service().convertCurrencyToUSD(priceCurrencyCode,priceAmountMicros.toDouble()/1000000,RequestHeaders.getHeaders(this@CreditBalanceActivity))
                .enqueue(object : BaseResponseCallback<ConvertCurrencyToUSDResponse>(this@CreditBalanceActivity,false,true){
                    override fun onCustomFailed(
                        call: Call<ConvertCurrencyToUSDResponse>?,
                        response: Response<ConvertCurrencyToUSDResponse>?
                    ) {
                        super.onCustomFailed(call, response)
                    }

                    override fun onCustomSuccess(
                        call: Call<ConvertCurrencyToUSDResponse>?,
                        response: Response<ConvertCurrencyToUSDResponse>?
                    ) {
                        super.onCustomSuccess(call, response)
                        response?.body()?.data?.run {
                            // The product id, the credit count and the converted USD amount are
                            // passed to PaymentActivity, which takes over from here.
                            PaymentActivity.startCreditPurchase(this@CreditBalanceActivity,productDetails.productId,credits, convertedAmount)
                        }
                    }
                })

        }
    }

    /**
     * Posts the rendering to the UI thread. The flag check drops any call that arrives while a
     * render is still pending.
     */
    fun populateProducts(){
        if (!rendering) {
            rendering = true
            runOnUiThread {  renderProducts() }
        }
    }

    private fun renderProducts() {
        // Old rows are removed first so that repeated renders do not duplicate the packages.
        binding.purchaseOptionsLayout.removeAllViews()
        for (productDetails in billingHelper.getProductDetailsList()) {
            val amountView = AmountView(this, null)
            amountView.setPrice(productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: "")
            var credits = 0
            // If no package matches the product id, the row offers 0 credits. If several packages
            // match, the last one wins.
            StartupRepository.creditPackages?.forEach {
                if (it.productId == productDetails.productId){
                    credits = it.value
                }
            }
            amountView.setCreditsAmount(credits)
            amountView.setButtonClickListener { view ->
                onPurchaseClicked(
                    credits,
                    productDetails,
                    view
                )
            }
            binding.purchaseOptionsLayout.addView(amountView)
        }
        hideProgress()
        rendering = false
    }

    private fun onPurchaseClicked(
        credits: Int,
        productDetails: ProductDetails,
        view: View
    ) {
        // Users with a phone number pay through PaymentActivity after the USD conversion. All
        // other users go through the store billing flow, whose results come back to
        // purchaseCallback.
        if (UserSession.hasPhoneNumber()) {
            convertAndStartPurchase(credits,productDetails)
        }else {
            billingHelper.launchPurchaseFlow(this, productDetails, purchaseCallback)
        }
    }

    private fun onOrderHistoryClicked(view: View) {
        // Users without a phone number are sent to the store's own order history page instead.
        if (UserSession.hasPhoneNumber()) {
            CreditPurchaseHistoryActivity.start(this)
        }else {
            startActivity(Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/account/orderhistory")))
        }
    }

    fun validatePurchase(purchase: Purchase) {
        // Every top-level field of the purchase's original JSON is copied into the map unchanged.
        // Nested objects and arrays stay as JSONObject and JSONArray values.
        val json = JSONObject(purchase.originalJson) // convert to json
        val map: HashMap<String, Any> = HashMap()
        val itr: Iterator<String> = json.keys()
        while (itr.hasNext()) {
            val key = itr.next()
            val value = json.get(key)
            map[key] = value // add to map
        }
        val placeOrderModel = ValidateIAPPostModel(map)
        RetrofitServices.getRetrofitV2Service().validateInAppPurchase(placeOrderModel,RequestHeaders.getHeaders(this)).enqueue(object : BaseResponseCallback<ValidateIAPResponse>(this,false,true){
            override fun onCustomFailed(
                call: Call<ValidateIAPResponse>?,
                response: Response<ValidateIAPResponse>?
            ) {
                super.onCustomFailed(call, response)
            }

            override fun onCustomSuccess(
                call: Call<ValidateIAPResponse>?,
                response: Response<ValidateIAPResponse>?
            ) {
                super.onCustomSuccess(call, response)
                response?.body()?.data?.run {
                    // The purchase is consumed only when the server's response data contains its
                    // token. A purchase the server does not confirm is left unconsumed.
                    if (googleResponseData?.contains(purchase.purchaseToken) == true) {
                        billingHelper.consumePurchase(purchase) { billingResult, purchaseToken ->
                            onConsumeResponse(billingResult)
                        }
                    }
                }
            }

            // Only a successful consume refreshes the balance. Any other response code is ignored.
            private fun onConsumeResponse(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    fetchUserCredits()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreditBalanceBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The status bar colour follows the app theme and is set only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (FlomApplication.isDarkTheme()) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.gray_dark)
            } else {
                window.statusBarColor = ContextCompat.getColor(this, R.color.secondary_color_flan)
            }
        }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter(){
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }
        })

        // Paired with endConnection in onDestroy. Product rows appear once
        // billingCallback.onSuccess fires.
        billingHelper.initBillingClient(this,billingCallback)

        binding.creditHistoryPicker.setOnClickListener { onOrderHistoryClicked(it) }

    }

    override fun onDestroy() {
        super.onDestroy()
        billingHelper.endConnection()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Because the receiver is registered and the balance refetched on every resume, returning
        // to this screen after a purchase shows the current balance.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, IntentFilter("REFRESH_CREDIT_BALANCE"))
        fetchUserCredits()
    }

    companion object {

        fun start(activity: Activity) {
            val intent = Intent(activity, CreditBalanceActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
