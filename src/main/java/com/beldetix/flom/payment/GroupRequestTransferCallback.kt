package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import app.payment2.PaymentResultSheets
import app.payment2.RetrySheets
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.RequestTransferResponse
import retrofit2.Call
import retrofit2.Response

/**
 * Shows the payment result when the response carries the group request transfer, and a retry sheet
 * otherwise.
 */
class GroupRequestTransferCallback(private val activity: Activity,
                                   private val viewModel: PaymentViewModel) :
    BaseResponseCallback<RequestTransferResponse?>(activity, false, false) {

    override fun onCustomFailed(
        call: Call<RequestTransferResponse?>?,
        apiResponse: Response<RequestTransferResponse?>?
    ) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        // A failed call offers a retry with no transfer id.
        RetrySheets.showRetrySheet(activity, null)
    }

    override fun onCustomSuccess(
        call: Call<RequestTransferResponse?>?,
        apiResponse: Response<RequestTransferResponse?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        // The presence of the group request transfer alone decides success. Its contents are not
        // read.
        apiResponse?.body()?.data?.groupRequestTransfer?.let {
            PaymentResultSheets.showPaymentResult(activity, viewModel)
            return
        }
        // Reached only when the response has no group request transfer.
        RetrySheets.showRetrySheet(activity, null)
    }
}
