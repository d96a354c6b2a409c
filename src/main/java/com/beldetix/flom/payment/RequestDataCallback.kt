/*
 * Loads a payment request and routes the payment screen by its transfer type. It prefers the
 * single request transfer and falls back to the group one, then sets paymentType and requestType
 * on the view model and picks the screen. Finally it hands the transfer to handlePaymentRequest
 * and flags dataLoaded. The activity is finished on failure and whenever the amount needed for the
 * chosen screen is missing.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.GetRequestResponse
import retrofit2.Call
import retrofit2.Response

class RequestDataCallback(private val activity: Activity,
                          private val viewModel: PaymentViewModel) :
    BaseResponseCallback<GetRequestResponse?>(activity, false, false) {

    override fun onCustomFailed(
        call: Call<GetRequestResponse?>?,
        apiResponse: Response<GetRequestResponse?>?
    ) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        // Failure closes the activity rather than offering a retry.
        activity.finish()
    }

    override fun onCustomSuccess(
        call: Call<GetRequestResponse?>?,
        apiResponse: Response<GetRequestResponse?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        val transfer = apiResponse?.body()?.data?.requestTransfer
            ?: apiResponse?.body()?.data?.groupRequestTransfer
        // When neither transfer is present, progress is hidden, but the activity stays open with
        // no screen posted and dataLoaded unset.
        transfer?.run {
            viewModel.paymentType = transferType
            // requestType is fixed at 1 for every request loaded through this callback.
            viewModel.requestType = 1
            // Each type requires its own amount: credits for 8, sats for 10, and the original
            // price for all others. Returning early skips handlePaymentRequest and dataLoaded.
            when (viewModel.paymentType) {
                8 -> {
                    if (creditsAmount == null) {
                        activity.finish()
                        return
                    } else {
                        viewModel.screenData.postValue(PaymentViewModel.PaymentScreen.CREDIT_TRANSFER)
                    }
                }
                10 -> {
                    if (satsAmount == null) {
                        activity.finish()
                        return
                    } else {
                        // Example: transferType 10 with satsAmount set clears transfer state,
                        // starts fetchSatoshiBalance and shows TRANSFER_SATS, while the same
                        // transfer with satsAmount null finishes the activity.
                        viewModel.clearTransferState()
                        viewModel.fetchSatoshiBalance()
                        viewModel.screenData.postValue(PaymentViewModel.PaymentScreen.TRANSFER_SATS)
                    }
                }
                else -> {
                    if (originalPrice == null) {
                        activity.finish()
                        return
                    } else {
                        viewModel.screenData.postValue(PaymentViewModel.PaymentScreen.MAIN)
                    }
                }
            }
            // Here this refers to the transfer object received by run, not to the callback.
            viewModel.handlePaymentRequest(activity, this)
            viewModel.dataLoaded.postValue(true)
        }
    }
}
