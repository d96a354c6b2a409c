/*
 * Receives the fee quote requested after the user confirms credits and sats. Every outcome hides
 * the host's progress when a host exists. Only success stores the quote in
 * payoutSheet.processingFee, or null when the body is missing, and redraws through bindSummary,
 * which unwraps initiatedPayout as set by initiateCreditsPayout before sending. On failure the
 * previous quote and rows stay as they were.
 */
package com.beldetix.flom.dashboard

import android.content.Context
import app.api.BaseResponseCallback
import retrofit2.Call
import retrofit2.Response
import com.beldetix.flom.networking.models.GetProcessingFeesResponse

internal class ProcessingFeesRefreshCallback(private val payoutSheet: PayoutSheet, context: Context) : BaseResponseCallback<GetProcessingFeesResponse>(context, false, false) {
    override fun onCustomSuccess(call: Call<GetProcessingFeesResponse>?, response: Response<GetProcessingFeesResponse>?) {
        super.onCustomSuccess(call, response)
        if (payoutSheet.host != null) {
            payoutSheet.host?.loadingHost?.hideProgress()
        }
        payoutSheet.processingFee = if (response != null && response.body() != null) response.body()?.data else null
        payoutSheet.bindSummary(payoutSheet.initiatedPayout!!)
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
