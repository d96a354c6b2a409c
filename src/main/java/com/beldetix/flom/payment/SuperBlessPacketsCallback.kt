/*
 * Publishes one page of packets to superBlessPacketsData and records in hasNext whether more pages
 * follow. Progress is hidden on failure and after any success, even one with no data. The base
 * class receives true as its second argument, unlike the other callbacks here.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.GetSuperBlessPacketsResponse
import retrofit2.Call
import retrofit2.Response

class SuperBlessPacketsCallback(private val activity: Activity,
                                private val viewModel: PaymentViewModel) :
    BaseResponseCallback<GetSuperBlessPacketsResponse?>(activity, true, true) {

    override fun onCustomFailed(
        call: Call<GetSuperBlessPacketsResponse?>?,
        apiResponse: Response<GetSuperBlessPacketsResponse?>?
    ) {
        super.onCustomFailed(call, apiResponse)
        (activity as BaseActivity).hideProgress()
    }

    override fun onCustomSuccess(
        call: Call<GetSuperBlessPacketsResponse?>?,
        apiResponse: Response<GetSuperBlessPacketsResponse?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
        apiResponse?.body()?.data?.let {
            viewModel.superBlessPacketsData.postValue(it.packets)
            // hasNext is assigned directly while the packets are posted, so hasNext may already be
            // updated before observers receive the new page.
            viewModel.hasNext = it.hasNext
        }
        (activity as BaseActivity).hideProgress()
    }
}
