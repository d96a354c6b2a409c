/*
 * Reports the outcome of starting a membership payment to PaymentViewModel.successData, and goes
 * on to joinMembership when the server marks the payment completed.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.networking.models.InitateMembershipPaymentResponse
import retrofit2.Call
import retrofit2.Response

class MembershipPaymentCallback(private val activity: Activity,
                                private val viewModel: PaymentViewModel) :
    BaseResponseCallback<InitateMembershipPaymentResponse?>(activity, false, true) {

    override fun onCustomFailed(
        call: Call<InitateMembershipPaymentResponse?>?,
        apiResponse: Response<InitateMembershipPaymentResponse?>?
    ) {
        super.onCustomFailed(call, apiResponse)
        viewModel.successData.postValue(false)
    }

    override fun onCustomSuccess(
        call: Call<InitateMembershipPaymentResponse?>?,
        apiResponse: Response<InitateMembershipPaymentResponse?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
        apiResponse?.body()?.data?.let {
            // Only an explicit true triggers joining; null or false skips it.
            if (it.completed == true) {
                viewModel.joinMembership(activity)
            }
            // completed is posted as it is, so null reaches observers when the server omits it,
            // while a missing data object posts nothing at all.
            viewModel.successData.postValue(it.completed)
        }
    }
}
