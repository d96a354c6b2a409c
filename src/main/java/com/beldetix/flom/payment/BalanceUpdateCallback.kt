package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.networking.models.JustBaseModel
import cp.b_2
import cp.z_2

/**
 * Reports only the outcome through successLiveData: false on failure and true on success. The
 * response body is never read.
 */
class BalanceUpdateCallback constructor(activity: Activity, private val viewModel: PaymentViewModel) : BaseResponseCallback<JustBaseModel>(activity, false, true) {

    override fun onCustomFailed(call: b_2<JustBaseModel>, apiResponse: z_2<JustBaseModel>?) {
        super.onCustomFailed(call, apiResponse)
        viewModel.successLiveData.m(false)
    }

    override fun onCustomSuccess(call: b_2<JustBaseModel>, apiResponse: z_2<JustBaseModel>?) {
        super.onCustomSuccess(call, apiResponse)
        viewModel.successLiveData.m(true)
    }
}
