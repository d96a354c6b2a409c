package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.SendCreditsGroupResponse
import cp.b_2
import cp.z_2

/**
 * The progress hide below casts activity to BaseActivity, so this callback only works when built
 * with a BaseActivity.
 */
class SendCreditsGroupCallback(private val activity: Activity, private val viewModel: PaymentViewModel) : BaseResponseCallback<SendCreditsGroupResponse?>(activity, false, true) {

    override fun onCustomFailed(call: b_2<SendCreditsGroupResponse?>, apiResponse: z_2<SendCreditsGroupResponse?>?) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        viewModel.statusLiveData.m(PaymentViewModel.failure())
    }

    override fun onCustomSuccess(call: b_2<SendCreditsGroupResponse?>, apiResponse: z_2<SendCreditsGroupResponse?>?) {
        super.onCustomSuccess(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        // Without response data no status is posted at all.
        apiResponse?.a()?.data?.let { data ->
            viewModel.setGroupTransferId(data.groupTransferId)
            data.updatedBalance?.let { viewModel.balanceLiveData.m(it.toInt()) }

            if (data.groupTransferId == null) {
                viewModel.statusLiveData.m(PaymentViewModel.failure())
            } else {
                viewModel.statusLiveData.m(PaymentViewModel.success())
            }
        }
    }

}
