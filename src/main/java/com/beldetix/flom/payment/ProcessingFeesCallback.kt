/*
 * Turns a processing fee response into the amounts the payment uses. It builds a PriceModel from
 * the local currency, copies the fee, tax and total onto PaymentViewModel, and then sets
 * processingFeeData. Failure only hides progress.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import app.util.CurrencyConverter
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.GetProcessingFeesResponse
import com.beldetix.flom.payment.models.PriceModel
import retrofit2.Call
import retrofit2.Response

class ProcessingFeesCallback(private val activity: Activity,
                             private val viewModel: PaymentViewModel) :
    BaseResponseCallback<GetProcessingFeesResponse?>(activity, false, true) {

    override fun onCustomFailed(
        call: Call<GetProcessingFeesResponse?>?,
        apiResponse: Response<GetProcessingFeesResponse?>?
    ) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
    }

    override fun onCustomSuccess(
        call: Call<GetProcessingFeesResponse?>?,
        apiResponse: Response<GetProcessingFeesResponse?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
        val model = apiResponse?.body()
        model?.let {
            // With a null body or data, nothing changes and the progress indicator stays shown.
            it.data?.let { data ->
                val currency = data.localCurrency?.currencyCode ?:
                CurrencyConverter.currencyCode
                val amount = data.localCurrency?.amount ?: 0.0

                viewModel.priceModel = PriceModel(null, currency, amount)
                viewModel.extraAmount = data.localCurrency?.processingFee ?: 0.0
                viewModel.secondaryAmount = data.localCurrency?.taxAmount ?: 0.0
                viewModel.selectedAmount = data.localCurrency?.totalAmount ?: 0.0

                // The value is set synchronously rather than posted, so this has to run on the
                // main thread; it comes after the amount fields, so observers find them already
                // updated.
                viewModel.processingFeeData.value = data
                (activity as BaseActivity).hideProgress()
            }
        }
    }
}
