/*
 * Receives the first fee quote, which initiatePayout requests once the payout and its methods have
 * loaded. Every outcome hides the host's progress when a host exists. Success stores the quote in
 * payoutSheet.processingFee, or null when the body is missing, and fills the sheet through
 * bindDetails with currentPayout, which initiatePayout set before sending. After a failure the
 * rows are never bound.
 */
package com.beldetix.flom.dashboard

import android.content.Context
import app.api.BaseResponseCallback
import retrofit2.Call
import retrofit2.Response
import com.beldetix.flom.networking.models.GetProcessingFeesResponse

internal class ProcessingFeesWithPayoutCallback(private val payoutSheet: PayoutSheet, context: Context) : BaseResponseCallback<GetProcessingFeesResponse>(context, false, false) {
    override fun onCustomSuccess(call: Call<GetProcessingFeesResponse>?, response: Response<GetProcessingFeesResponse>?) {
        super.onCustomSuccess(call, response)
        if (payoutSheet.host != null) {
            payoutSheet.host?.loadingHost?.hideProgress()
        }
        payoutSheet.processingFee = if (response != null && response.body() != null) response.body()?.data else null
        payoutSheet.bindDetails(payoutSheet.currentPayout!!)
    }


    override fun onCustomFailed(call: Call<GetProcessingFeesResponse>?, response: Response<GetProcessingFeesResponse>?) {
        super.onCustomFailed(call, response)
        if (payoutSheet.host != null) {
            payoutSheet.host?.loadingHost?.hideProgress()
        }
    }


    override fun onFailure(call: Call<GetProcessingFeesResponse>, t: Throwable) {
        super.onFailure(call, t)
        if (payoutSheet.host != null) {
            payoutSheet.host?.loadingHost?.hideProgress()
        }
    }
}
