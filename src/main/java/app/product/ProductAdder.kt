/*
 * Tells the server that a product was viewed by sending an add-view request through the v1
 * Retrofit service. Nothing is sent for a product without an owner, for one that
 * LockedContentDialogs reports as community-locked, or for one owned by the current user. The
 * request runs asynchronously, and its outcome goes to AddViewCallback, which only defers to
 * BaseResponseCallback.
 */
package app.product

import android.app.Activity

import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.session.UserSession
import app.sticker.LockedContentDialogs

import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.networking.models.Product

import retrofit2.Call
import retrofit2.Response

object ProductAdder {

    fun addProductView(activity: Activity,
                       product: Product) {
        // Checked first because the next condition reads owner._id.
        if (product.owner == null) {
            return
        }
        if (LockedContentDialogs.isCommunityLocked(product)
            || UserSession.isCurrentUserId(product.owner._id)) {
            return
        }

        val call = RetrofitServices.getRetrofitV1Service().addViewToProduct(product._id, RequestHeaders.getHeaders(activity))
        call.enqueue(AddViewCallback(activity))
    }

    class AddViewCallback(activity: Activity) : BaseResponseCallback<JustBaseModel>(activity, true, false) {
        override fun onCustomSuccess(call: Call<JustBaseModel?>, response: Response<JustBaseModel?>) {
            super.onCustomSuccess(call, response)
        }

        override fun onCustomFailed(call: Call<JustBaseModel?>, response: Response<JustBaseModel?>) {
            super.onCustomFailed(call, response)
        }
    }
}
