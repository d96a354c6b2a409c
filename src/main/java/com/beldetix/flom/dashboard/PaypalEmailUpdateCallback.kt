/*
 * Finishes the PayPal email update started from the payout note sheet. On success it dismisses
 * that sheet and asks UserSession to refresh the user's details, hiding the host's progress only
 * after the refresh reports back. On failure it hides progress at once. Every path unwraps
 * payoutSheet.host and so relies on submitPaypalEmail running only when a host is present.
 */
package com.beldetix.flom.dashboard

import app.api.BaseResponseCallback
import retrofit2.Call
import retrofit2.Response
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.JustBaseModel
import app.session.UserSession

internal class PaypalEmailUpdateCallback(private val dialog: BottomSheetDialog, private val payoutSheet: PayoutSheet, activity: BaseActivity) : BaseResponseCallback<JustBaseModel>(activity, false, true) {
    override fun onCustomSuccess(call: Call<JustBaseModel>?, response: Response<JustBaseModel>?) {
        super.onCustomSuccess(call, response)
        dialog.dismiss()
        UserSession.getInstance().fetchUserDetail(
            payoutSheet.host!!.loadingHost,
            { hideProgress(payoutSheet) }
        )
    }

    override fun onCustomFailed(call: Call<JustBaseModel>?, response: Response<JustBaseModel>?) {
        super.onCustomFailed(call, response)
        payoutSheet.host!!.loadingHost.hideProgress()
    }

    override fun onFailure(call: Call<JustBaseModel>, t: Throwable) {
        super.onFailure(call, t)
        payoutSheet.host!!.loadingHost.hideProgress()
    }

    companion object {
        private fun hideProgress(payoutSheet: PayoutSheet) {
            payoutSheet.host!!.loadingHost.hideProgress()
        }
    }
}
