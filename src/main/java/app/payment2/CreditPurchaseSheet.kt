/*
 * Sells credit packs in a bottom sheet backed by Google Play Billing and the app's REST API.
 * Construction connects billing and fetches the current balance. Once billing connects,
 * refreshProducts builds one AmountView per product. Tapping one either asks the server for a USD
 * conversion and hands off to PaymentActivity, or launches the Play purchase flow. Completed Play
 * purchases go to the server for validation through PurchaseValidationCallback, which consumes
 * each purchase and reloads the balance.
 */
package app.payment2

import android.app.Activity
import android.view.LayoutInflater
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.android.billingclient.api.ConsumeResponseListener
import retrofit2.Call
import retrofit2.Response
import app.session.StartupRepository
import app.session.UserSession
import app.ui.binding.BottomSheetPurchaseCreditsBinding
import app.ui.payment.AmountView
import app.util.BillingManager
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.ConvertCurrencyToUSDResponse
import com.beldetix.flom.networking.models.GetUserCreditsResponse
import com.beldetix.flom.networking.models.ValidateIAPPostModel
import com.beldetix.flom.networking.models.ValidateIAPResponse
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.views.BottomControls
import org.json.JSONObject

class CreditPurchaseSheet(val activity: Activity) : BottomSheetDialog(activity, R.style.BottomSheetDialog) {

    val binding: BottomSheetPurchaseCreditsBinding
    private val billingManager: BillingManager

    /**
     * This is declared before init, so it is already set when init passes it to initBillingClient;
     * Kotlin runs property initializers and init blocks in declaration order.
     */
    private val billingListener = object : BillingManager.ConnectionListener {
        override fun onSuccess() {
            // Update UI with products
            refreshProducts()
        }

        override fun onConnectionError() {
        }
    }

    private val purchaseListener = object : BillingManager.PurchaseListener {
        override fun onPurchased(purchases: ArrayList<Purchase>) {
            // Each purchase in the batch is validated with its own request.
            for (purchase in purchases) {
                validatePurchase(purchase)
            }
        }

        override fun onCanceled() {
        }

        override fun onError() {
        }
    }

    init {
        this.billingManager = BillingManager()
        this.binding = BottomSheetPurchaseCreditsBinding.inflate(LayoutInflater.from(activity))
        setContentView(binding.root)
        setCancelable(true)
        dismissWithAnimation = true

        // A full-screen peek height makes the sheet open fully expanded.
        behavior.peekHeight = getContext().resources.displayMetrics.heightPixels

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                dismiss()
            }
        })

        // Start billing connection
        billingManager.initBillingClient(activity, billingListener)

        // Load user credits
        loadUserCredits()
    }

    /**
     * The balance label shows 0 when the server sends no balance, but UserSession is updated only
     * when a balance is present, converted with toInt. Failures get no handling beyond
     * BaseResponseCallback.
     */
    private fun loadUserCredits() {
        val call: Call<GetUserCreditsResponse> =
            RetrofitServices.getRetrofitV2Service()
                .getUserCredits(RequestHeaders.getHeaders(activity))

        call.enqueue(object : BaseResponseCallback<GetUserCreditsResponse>(activity, false, true) {
            override fun onCustomSuccess(call: Call<GetUserCreditsResponse>, response: Response<GetUserCreditsResponse>?) {
                super.onCustomSuccess(call, response)
                response?.body()?.data?.let {
                    binding.creditBalance.text = (it.creditBalance ?: 0).toString()
                    it.creditBalance?.let { balance ->
                        UserSession.getInstance().setCreditBalance(balance.toInt())
                    }
                }
            }

            override fun onCustomFailed(call: Call<GetUserCreditsResponse>, response: Response<GetUserCreditsResponse>?) {
                super.onCustomFailed(call, response)
            }
        })
    }

    fun refreshProducts() {
        // The view changes are posted to the UI thread whatever thread the billing callback
        // arrives on. Calling removeAllViews first keeps a repeated refresh from duplicating the
        // options.
        activity.runOnUiThread {
            binding.purchaseOptionsLayout.removeAllViews()
            billingManager.getProductDetailsList().forEachIndexed { index, productDetails ->
                val amountView = AmountView(activity, null)
                // Products without a one-time offer get an empty price label.
                amountView.setPrice(
                    productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: "")
                var creditValue = 0
                // Credits come from the startup credit package with the same product id. If
                // several match, the last one wins, and the value stays 0 when nothing matches or
                // there is no package list.
                StartupRepository.getCreditPackages()?.forEach {
                    if (it.productId == productDetails.productId) {
                        creditValue = it.value
                    }
                }
                amountView.setCreditsAmount(creditValue)
                amountView.setButtonClickListener {v ->
                    if (UserSession.hasPhoneNumber()) {
                        convertAndPurchase(creditValue, productDetails)
                    } else {
                        this.billingManager.launchPurchaseFlow(
                            activity,
                            productDetails,
                            purchaseListener
                        )
                    }
                }
                binding.purchaseOptionsLayout.addView(amountView)
            }
        }
    }

    fun convertAndPurchase(credits: Int, productDetails: ProductDetails) {
        // Without a one-time offer there is no price to convert, so nothing happens.
        val offerDetails = productDetails.oneTimePurchaseOfferDetails ?: return
        // For example, 4_990_000 micros is sent as 4.99 together with the offer's own currency
        // code.
        val call: Call<ConvertCurrencyToUSDResponse> =
            RetrofitServices.getRetrofitV2Service()
                .convertCurrencyToUSD(
                    offerDetails.priceCurrencyCode,
                    // the price is given in micros
                    offerDetails.priceAmountMicros.toDouble() / 1_000_000,
                    RequestHeaders.getHeaders(activity)
                )

        call.enqueue(object : BaseResponseCallback<ConvertCurrencyToUSDResponse>(activity, false, true) {
            override fun onCustomSuccess(call: Call<ConvertCurrencyToUSDResponse>, response: Response<ConvertCurrencyToUSDResponse>?) {
                super.onCustomSuccess(call, response)
                // The sheet stays open when the response carries no data.
                response?.body()?.data?.let {
                    PaymentActivity.startCreditPurchase(
                        activity,
                        productDetails.productId,
                        credits,
                        it.convertedAmount
                    )
                    dismiss()
                }
            }

            override fun onCustomFailed(call: Call<ConvertCurrencyToUSDResponse>, response: Response<ConvertCurrencyToUSDResponse>?) {
                super.onCustomFailed(call, response)
            }
        })
    }

    fun validatePurchase(purchase: Purchase) {
        // The purchase's JSON is copied one level deep into a map for the validation body; nested
        // objects and arrays stay as org.json values. Malformed JSON throws JSONException here.
        val jsonObject = JSONObject(purchase.originalJson)
        val jsonMap: HashMap<String, Any> = HashMap()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject[key]
            jsonMap[key] = value
        }
        val validateIAPPostModel = ValidateIAPPostModel(jsonMap)
        val call: Call<ValidateIAPResponse> =
            RetrofitServices.getRetrofitV2Service()
                .validateInAppPurchase(
                    validateIAPPostModel,
                    RequestHeaders.getHeaders(activity)
                )

        // The callback keeps the purchase so it can be matched and consumed after validation.
        call.enqueue(PurchaseValidationCallback(purchase, this, activity))
    }

    override fun onStop() {
        super.onStop()
        // This pairs with initBillingClient in init, so the billing connection lasts only until
        // the sheet stops.
        billingManager.endConnection()
    }

    /**
     * This is a nested class rather than an inner one, so the sheet is passed in explicitly. Being
     * nested still lets it reach the sheet's private billingManager and loadUserCredits.
     */
    class PurchaseValidationCallback(
        private val purchase: Purchase,
        private val sheet: CreditPurchaseSheet,
        activity: Activity
    ) : BaseResponseCallback<ValidateIAPResponse>(activity, false, true) {

        override fun onCustomSuccess(
            call: Call<ValidateIAPResponse>,
            response: Response<ValidateIAPResponse>?
        ) {
            super.onCustomSuccess(call, response)
            response?.body()?.data?.let {
                // The purchase is consumed only when googleResponseData contains the value from
                // the purchase token. Otherwise it stays unconsumed and the sheet stays open.
                if (it.googleResponseData?.contains(purchase.purchaseToken) == true) {
                    // Credits are reloaded only after Play confirms the consume with OK; any other
                    // result leaves the shown balance as it was.
                    val consumeListener: ConsumeResponseListener =
                        ConsumeResponseListener { billingResult, purchaseToken ->
                            if (billingResult.responseCode == BillingResponseCode.OK) {
                                sheet.loadUserCredits()
                            }
                        }

                    sheet.billingManager.consumePurchase(purchase, consumeListener)
                    // The sheet is dismissed right away without waiting for the consume result, so
                    // the later loadUserCredits updates the views of a sheet that is already
                    // dismissed.
                    sheet.dismiss()
                }
            }
        }

        override fun onCustomFailed(call: Call<ValidateIAPResponse>, response: Response<ValidateIAPResponse>?) {
            super.onCustomFailed(call, response)
        }
    }
}
