/*
 * Fetches a product by id and opens the screen that matches its type. loadProductInfo enqueues an
 * asynchronous request, and ProductInfoCallback turns each outcome it handles into one
 * callback(success, product) call. openProduct shows a locked-content dialog when
 * LockedContentDialogs reports the product as locked, and otherwise dispatches on product.type.
 */
package app.util

import android.app.Activity
import android.content.Context
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.sticker.LockedContentDialogs
import com.beldetix.flom.discover.PreviewPodcastActivity
import com.beldetix.flom.discover.PreviewTextStoryActivity
import com.beldetix.flom.discover.ProductDetailActivity
import com.beldetix.flom.discover.VideoDetailsActivity
import com.beldetix.flom.discover.VideoStoryActivity
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.ProductInfoResponse
import retrofit2.Call
import retrofit2.Response

object ProductNavigator {

    fun loadProductInfo(id: String, context: Context, callback: (Boolean, Product?) -> Unit) {
        val request = RetrofitServices.getRetrofitV1Service()
            .getProductInfo(id, RequestHeaders.getHeaders(context))
        // The request runs asynchronously, so the callback fires later and not within this call.
        request.enqueue(ProductInfoCallback(context, callback))
    }

    fun openProduct(product: Product, activity: Activity) {
        // The lock check comes before the type switch, so a locked product never opens its screen
        // from here.
        if(LockedContentDialogs.isCommunityLocked(product)) {
            LockedContentDialogs(activity).showLockedProduct(product)
            return
        }
        // Types 1 to 5 each map to one screen, and any other type does nothing. Type 2 opens the
        // story viewer with the product as a one-item list, starting at index 0.
        when(product.type) {
            1 -> VideoDetailsActivity.start(activity, product)
            2 -> VideoStoryActivity.launch(activity, listOf(product), 0, 1, true, false, null)
            3 -> PreviewPodcastActivity.start(activity, product)
            4 -> PreviewTextStoryActivity.start(activity, product)
            5 -> ProductDetailActivity.start(activity, false, product)
        }
    }

    class ProductInfoCallback(
        ctx: Context,
        private val callback: (Boolean, Product?) -> Unit
    ) : BaseResponseCallback<ProductInfoResponse>(ctx, false, true) {

        override fun onCustomSuccess(
            call: Call<ProductInfoResponse>?,
            response: Response<ProductInfoResponse>?
        ) {
            super.onCustomSuccess(call, response)
            // A response without a body reports failure. A body whose data is null still reports
            // success, with a null product.
            response?.body()?.let { callback(true, it.data) }
                ?: callback(false, null)
        }

        override fun onCustomFailed(
            call: Call<ProductInfoResponse>?,
            response: Response<ProductInfoResponse>?
        ) {
            super.onCustomFailed(call, response)
            // Both a failed response and a transport failure are reported as (false, null), so
            // callers cannot tell the two apart.
            callback(false, null)
        }

        override fun onFailure(call: Call<ProductInfoResponse>, t: Throwable) {
            super.onFailure(call, t)
            callback(false, null)
        }
    }
}
