/*
 * Judges a satoshi transfer by comparing balances. The result sheet appears only when the returned
 * updated balance is below viewModel.satsBalance; otherwise a retry sheet offers the returned
 * transferId. A failure does nothing beyond the base class, and a response without data shows
 * nothing.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.ExecuteSatoshiTransferResponse
import retrofit2.Call
import retrofit2.Response
import app.payment2.PaymentResultSheets
import app.payment2.RetrySheets

class SatoshiTransferBalanceCallback(private val activity: Activity, private val viewModel: PaymentViewModel) : BaseResponseCallback<ExecuteSatoshiTransferResponse?>(activity, false, false) {

    override fun onCustomFailed(call: Call<ExecuteSatoshiTransferResponse?>, apiResponse: Response<ExecuteSatoshiTransferResponse?>?) {
        super.onCustomFailed(call, apiResponse)
    }

    override fun onCustomSuccess(call: Call<ExecuteSatoshiTransferResponse?>, apiResponse: Response<ExecuteSatoshiTransferResponse?>?) {
        super.onCustomSuccess(call, apiResponse)
        apiResponse?.body()?.data?.let { data ->
            if (viewModel.satsBalance > data.updatedBalance) {
                PaymentResultSheets.showPaymentResult(activity, viewModel)
            } else {
                RetrySheets.showRetrySheetWithMessage(activity, activity.getString(R.string.sorry_something_went_wrong), data.transferId)
            }
        }
    }
}
