package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.ExecuteSatoshiTransferResponse
import cp.b_2
import cp.z_2

/**
 * The progress hide below casts activity to BaseActivity, so this callback only works when built
 * with a BaseActivity.
 */
class SatoshiTransferCallback(private val activity: Activity, private val viewModel: PaymentViewModel) : BaseResponseCallback<ExecuteSatoshiTransferResponse?>(activity, false, true) {

    override fun onCustomFailed(call: b_2<ExecuteSatoshiTransferResponse?>, apiResponse: z_2<ExecuteSatoshiTransferResponse?>?) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        viewModel.statusLiveData.m(PaymentViewModel.failure())
    }

    override fun onCustomSuccess(call: b_2<ExecuteSatoshiTransferResponse?>, apiResponse: z_2<ExecuteSatoshiTransferResponse?>?) {
        super.onCustomSuccess(call, apiResponse)
        (activity as BaseActivity).hideProgress()
        // Without response data no status is posted at all.
        apiResponse?.a()?.data?.let { data ->
            viewModel.setGroupTransferId(data.groupTransferId)
            // The balance is passed through unconverted, unlike the Int conversion in
            // SendCreditsGroupCallback.
            viewModel.updateBalance(data.updatedBalance)

            if (data.groupTransferId == null) {
                viewModel.statusLiveData.m(PaymentViewModel.failure())
            } else {
                viewModel.statusLiveData.m(PaymentViewModel.success())
            }
        }
    }
}
