/*
 * Publishes the processing fee data from a successful response to processingFeeData; failures use
 * BaseResponseCallback's default handling, and the progress indicator is not touched.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.networking.models.GetProcessingFeesResponse
import retrofit2.Call
import retrofit2.Response

class ProcessingFeeCallback(activity: Activity,
                            private val viewModel: PaymentViewModel) :
    BaseResponseCallback<GetProcessingFeesResponse?>(activity, false, false) {

    override fun onCustomSuccess(
        call: Call<GetProcessingFeesResponse?>?,
        apiResponse: Response<GetProcessingFeesResponse?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
        // Nothing is posted when the body or its data is null, so observers keep the previous
        // value.
        apiResponse?.body()?.data?.let {
            viewModel.processingFeeData.postValue(it)
        }
    }
}
