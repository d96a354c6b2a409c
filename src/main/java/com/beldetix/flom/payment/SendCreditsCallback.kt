package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import retrofit2.Call
import retrofit2.Response
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.SendCreditsResponse

/**
 * Callback for the send-credits request; the activity passed in must be a BaseActivity, because
 * both outcomes cast it to hide the progress indicator.
 */
class SendCreditsCallback(private val activity: Activity,
                          private val viewModel: PaymentViewModel)
    : BaseResponseCallback<SendCreditsResponse>(activity, false, true) {

    override fun onCustomFailed(call: Call<SendCreditsResponse>?, apiResponse: Response<SendCreditsResponse>?) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
    }

    override fun onCustomSuccess(call: Call<SendCreditsResponse>?, apiResponse: Response<SendCreditsResponse>?) {
        super.onCustomSuccess(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        // A response without data leaves transferFinishedData unchanged, so observers get no
        // result at all.
        val data = apiResponse?.body()?.data
        if (data != null) {
            // A missing balance counts as 0, so any non-negative updated balance reports
            // transferFinishedData = false.
            val userCreditBalance = viewModel.creditBalanceData.value ?: 0
            // Only a lower balance means the credits actually left the account
            if (data.updatedBalance < userCreditBalance) {
                viewModel.creditBalanceData.value = data.updatedBalance
                viewModel.transferFinishedData.value = true
            } else {
                viewModel.transferFinishedData.value = false
            }
        }
    }
}
