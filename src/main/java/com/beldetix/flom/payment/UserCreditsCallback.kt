/*
 * Posts the user's credit balance to creditBalanceData after a successful request; failure keeps
 * BaseResponseCallback's default handling.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.networking.models.GetUserCreditsResponse
import retrofit2.Call
import retrofit2.Response

class UserCreditsCallback(activity: Activity,
                          private val viewModel: PaymentViewModel) :
    BaseResponseCallback<GetUserCreditsResponse?>(activity, false, true) {
    override fun onCustomFailed(
        call: Call<GetUserCreditsResponse?>?,
        apiResponse: Response<GetUserCreditsResponse?>?
    ) {
        super.onCustomFailed(call, apiResponse)
    }

    override fun onCustomSuccess(
        call: Call<GetUserCreditsResponse?>?,
        apiResponse: Response<GetUserCreditsResponse?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
        apiResponse?.body()?.data?.let {
            // A null creditBalance is posted as 0, while a missing data object posts nothing, so
            // observers keep their last balance.
            viewModel.creditBalanceData.postValue(it.creditBalance ?: 0)
        }
    }
}
