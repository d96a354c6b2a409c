/*
 * Reports the outcome of sending credits to a group through statusLiveData. Failure posts
 * MODE_TWO. Success records groupTransferRef, posts the updated balance as an Int when present,
 * and posts MODE_ONE only if a groupTransferId came back. The progress indicator is hidden on both
 * paths, which requires a BaseActivity.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.SendCreditsGroupResponse
import retrofit2.Call
import retrofit2.Response

class SendCreditsGroupCallback(private val activity: Activity, private val viewModel: PaymentViewModel) : BaseResponseCallback<SendCreditsGroupResponse?>(activity, false, true) {

    override fun onCustomFailed(call: Call<SendCreditsGroupResponse?>, apiResponse: Response<SendCreditsGroupResponse?>?) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        viewModel.statusLiveData.postValue(PaymentViewModel.MODE_TWO)
    }

    override fun onCustomSuccess(call: Call<SendCreditsGroupResponse?>, apiResponse: Response<SendCreditsGroupResponse?>?) {
        super.onCustomSuccess(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        apiResponse?.body()?.data?.let { data ->
            viewModel.groupTransferRef = data.groupTransferId
            // A missing updatedBalance leaves creditBalanceData unposted, while the status below
            // is still posted.
            data.updatedBalance?.let { viewModel.creditBalanceData.postValue(it.toInt()) }

            if (data.groupTransferId == null) {
                viewModel.statusLiveData.postValue(PaymentViewModel.MODE_TWO)
            } else {
                viewModel.statusLiveData.postValue(PaymentViewModel.MODE_ONE)
            }
        }
    }

}
