package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.GetSuperBlessPacketsResponse
import network.ApiCall
import network.ApiResponse

/**
 * Publishes a page of packets and whether more follow. Progress is hidden even when the response
 * carries no data.
 */
class SuperBlessPacketsCallback(private val activity: Activity,
                                private val viewModel: PaymentViewModel) :
    BaseResponseCallback<GetSuperBlessPacketsResponse?>(activity, true, true) {

    override fun onCustomFailed(
        call: ApiCall<GetSuperBlessPacketsResponse?>?,
        apiResponse: ApiResponse<GetSuperBlessPacketsResponse?>?
    ) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
    }

    override fun onCustomSuccess(
        call: ApiCall<GetSuperBlessPacketsResponse?>?,
        apiResponse: ApiResponse<GetSuperBlessPacketsResponse?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
        apiResponse?.body()?.data?.let {
            viewModel.superBlessPackets.postValue(it.packets)
            // Left unchanged when data is missing, so the previous page's value remains.
            viewModel.hasNext = it.hasNext
        }
        (activity as BaseActivity).hideProgress()
    }
}
