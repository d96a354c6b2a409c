/*
 * Reports a satoshi transfer's outcome through statusLiveData. Failure posts MODE_TWO. Success
 * stores the group transfer reference and the updated balance in the view model, then posts
 * MODE_ONE only if a groupTransferId came back. Both paths hide the progress indicator, so the
 * activity must be a BaseActivity.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.ExecuteSatoshiTransferResponse
import retrofit2.Call
import retrofit2.Response

class SatoshiTransferCallback(private val activity: Activity, private val viewModel: PaymentViewModel) : BaseResponseCallback<ExecuteSatoshiTransferResponse?>(activity, false, true) {

    override fun onCustomFailed(call: Call<ExecuteSatoshiTransferResponse?>, apiResponse: Response<ExecuteSatoshiTransferResponse?>?) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        viewModel.statusLiveData.postValue(PaymentViewModel.MODE_TWO)
    }

    override fun onCustomSuccess(call: Call<ExecuteSatoshiTransferResponse?>, apiResponse: Response<ExecuteSatoshiTransferResponse?>?) {
        super.onCustomSuccess(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        // A success response without data hides the progress indicator but posts no status, and it
        // leaves satsBalance and groupTransferRef unchanged.
        apiResponse?.body()?.data?.let { data ->
            viewModel.groupTransferRef = data.groupTransferId
            viewModel.satsBalance = data.updatedBalance

            if (data.groupTransferId == null) {
                viewModel.statusLiveData.postValue(PaymentViewModel.MODE_TWO)
            } else {
                viewModel.statusLiveData.postValue(PaymentViewModel.MODE_ONE)
            }
        }
    }
}
