/*
 * Handles the response to executing a transfer described by an ExecuteTransferPostModel. Both
 * outcomes store the response data in viewModel.executeTransferData and hide the progress
 * indicator, which requires the activity to be a BaseActivity. A failure shows a retry sheet for
 * the transfer. A success either posts a recovery shortcode to dial, finishes the flow according
 * to paymentType, or shows a retry sheet.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.ExecuteTransferResponse
import com.beldetix.flom.networking.post_models.ExecuteTransferPostModel
import retrofit2.Call
import retrofit2.Response
import app.session.UserSession
import app.payment2.PaymentResultSheets
import app.payment2.RetrySheets

class ExecuteTransferCallback(private val activity: Activity, private val viewModel: PaymentViewModel, private val model: ExecuteTransferPostModel) : BaseResponseCallback<ExecuteTransferResponse?>(activity, true, false) {

    override fun onCustomFailed(call: Call<ExecuteTransferResponse?>, apiResponse: Response<ExecuteTransferResponse?>?) {
        super.onCustomFailed(call, apiResponse)
        // Transfer data is stored even on failure and may be null, so later reads of
        // viewModel.executeTransferData reflect this response.
        viewModel.executeTransferData = apiResponse?.body()?.data

        (activity as BaseActivity).hideProgress()

        // This error code gets the "country not supported" message unless the response carries its own
        if (apiResponse?.body()?.code == 443061) {
            val message = apiResponse.body()?.errorMessage ?: activity.getString(R.string.sorry_country_not_supported)
            // The retry sheet takes transferId when it is present and groupTransferId otherwise.
            val transferId = model.transferId ?: model.groupTransferId
            RetrySheets.showRetrySheetWithMessage(activity, message, transferId)
        } else {
            val transferId = model.transferId ?: model.groupTransferId
            RetrySheets.showRetrySheet(activity, transferId)
        }
    }

    override fun onCustomSuccess(call: Call<ExecuteTransferResponse?>, apiResponse: Response<ExecuteTransferResponse?>?) {
        super.onCustomSuccess(call, apiResponse)

        // This must come before the checks below, which read viewModel.executeTransferData rather than
        // the response.
        viewModel.executeTransferData = apiResponse?.body()?.data

        (activity as BaseActivity).hideProgress()

        // A recovery shortcode wins over completed. If the user has a phone number and a shortcode
        // came back, it is posted to dialNumberData, and no result is shown even when completed is
        // true.
        if (UserSession.hasPhoneNumber() && !viewModel.executeTransferData?.recoveryShortcode.isNullOrEmpty()) {
            viewModel.dialNumberData.postValue(viewModel.executeTransferData?.recoveryShortcode)
        } else if (viewModel.executeTransferData?.completed == true) {
            // Payment types 3 and 4 only post to LiveData for the screen to react to. Every other
            // type shows the result sheet here.
            if (viewModel.paymentType == 3) {
                viewModel.successData.postValue(true)
            } else if (viewModel.paymentType == 4) {
                viewModel.transferFinishedData.postValue(true)
            } else {
                PaymentResultSheets.showPaymentResult(activity, viewModel)
            }
        } else {
            // Reached when completed is false or null, including when the response carried no
            // data.
            val transferId = model.transferId ?: model.groupTransferId
            RetrySheets.showRetrySheetWithMessage(activity, activity.getString(R.string.sorry_something_went_wrong), transferId)
        }
    }
}
