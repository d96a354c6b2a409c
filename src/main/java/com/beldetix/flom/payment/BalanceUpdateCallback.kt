/*
 * Reports a balance-update request's outcome to PaymentViewModel.successData. It posts false when
 * the base callback reports failure and true on success, in each case after the base class handler
 * has run.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.networking.models.JustBaseModel
import retrofit2.Call
import retrofit2.Response

class BalanceUpdateCallback constructor(activity: Activity, private val viewModel: PaymentViewModel) : BaseResponseCallback<JustBaseModel>(activity, false, true) {

    override fun onCustomFailed(call: Call<JustBaseModel>, apiResponse: Response<JustBaseModel>?) {
        super.onCustomFailed(call, apiResponse)
        viewModel.successData.postValue(false)
    }

    override fun onCustomSuccess(call: Call<JustBaseModel>, apiResponse: Response<JustBaseModel>?) {
        super.onCustomSuccess(call, apiResponse)
        viewModel.successData.postValue(true)
    }
}
