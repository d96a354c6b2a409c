/*
 * Handles the pretransfer response. On success it stores the group transfer id and publishes the
 * pretransfer model and a done flag. On failure it hides progress and, for payment method type 4
 * only, clears the transfer state.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.PretransferResponse
import retrofit2.Call
import retrofit2.Response

class PretransferCallback(private val activity: Activity, private val viewModel: PaymentViewModel) :
    BaseResponseCallback<PretransferResponse?>(activity, false, true) {
    override fun onCustomFailed(
        call: Call<PretransferResponse?>?,
        apiResponse: Response<PretransferResponse?>?
    ) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        if (viewModel.paymentMethodType == 4) {
            viewModel.clearTransferState()
        }
    }

    override fun onCustomSuccess(
        call: Call<PretransferResponse?>?,
        apiResponse: Response<PretransferResponse?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
        val pretransferModel = apiResponse?.body()?.data
        // When the body has no data, nothing is posted and the progress indicator stays visible.
        pretransferModel?.let {
            (activity as BaseActivity).hideProgress()
            // groupTransferRef is assigned directly before the two posts, so it already holds the
            // new id by the time observers of pretransferData or pretransferDone run.
            viewModel.groupTransferRef = it.groupTransferId
            viewModel.pretransferData.postValue(pretransferModel)
            viewModel.pretransferDone.postValue(true)
        }
    }
}
