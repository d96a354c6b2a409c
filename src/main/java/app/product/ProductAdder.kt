package app.product

import android.app.Activity

import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.session.UserSession
import app.sticker.LockedContentDialogs

import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.networking.models.Product

import cp.b_2
import cp.z_2

object ProductAdder {

    fun addProductView(activity: Activity,
                       product: Product) {
        // Products without an owner are skipped, because the owner id is read just below.
        if (product.owner == null) {
            return
        }
        // No view is recorded for locked products or for a product owned by the current user.
        if (LockedContentDialogs.isProductLocked(product)
            || UserSession.isCurrentUserId(product.owner._id)) {
            return
        }

        val call = RetrofitServices.getRetrofitV1Service().addViewToProduct(product._id, RequestHeaders.getHeaders(activity))
        call.m0(AddViewCallback(activity))
    }

    /**
     * Both overrides only delegate to the base callback, so behaviour is whatever
     * BaseResponseCallback does with these flags.
     */
    class AddViewCallback(activity: Activity) : BaseResponseCallback<JustBaseModel>(activity, true, false) {
        override fun onCustomSuccess(call: b_2<JustBaseModel?>, response: z_2<JustBaseModel?>) {
            super.onCustomSuccess(call, response)
        }

        override fun onCustomFailed(call: b_2<JustBaseModel?>, response: z_2<JustBaseModel?>) {
            super.onCustomFailed(call, response)
        }
    }
}
