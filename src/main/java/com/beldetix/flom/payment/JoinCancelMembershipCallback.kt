/*
 * Receives the join or cancel membership response and leaves both outcomes to
 * BaseResponseCallback's default handling, with no view model state read or written here.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.networking.post_models.JoinCancelMembershipPostModel
import retrofit2.Call
import retrofit2.Response

/**
 * The activity is used only by the base class, which receives false and true as its other
 * constructor arguments.
 */
class JoinCancelMembershipCallback(activity: Activity) :
    BaseResponseCallback<JoinCancelMembershipPostModel?>(activity, false, true) {
    override fun onCustomFailed(
        call: Call<JoinCancelMembershipPostModel?>?,
        apiResponse: Response<JoinCancelMembershipPostModel?>?
    ) {
        super.onCustomFailed(call, apiResponse)
    }

    override fun onCustomSuccess(
        call: Call<JoinCancelMembershipPostModel?>?,
        apiResponse: Response<JoinCancelMembershipPostModel?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
    }
}
