/*
 * Requests a playable video URL for a given link through the V1 API and reports it to a
 * TikTokLinkListener. requestTikTokLink picks the request overload by whether a productId is
 * given. TikTokLinkCallback turns a success that carries data into success(videoURL) and a failed
 * response into onFailure.
 */
package app.util

import android.content.Context
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.beldetix.flom.networking.models.TikTokLinkResponse
import retrofit2.Call
import retrofit2.Response

object TikTokLinks {

    class TikTokLinkCallback(
        ctx: Context?,
        private val listener: TikTokLinkListener?
    ) : BaseResponseCallback<TikTokLinkResponse>(ctx, true, false) {
        override fun onCustomSuccess(call: Call<TikTokLinkResponse>, response: Response<TikTokLinkResponse>?) {
            super.onCustomSuccess(call, response)
            // A successful response with no body or no data calls neither listener method.
            response?.body()?.data?.let { body ->
                listener?.success(body.videoURL)
            }
        }

        override fun onCustomFailed(call: Call<TikTokLinkResponse>, response: Response<TikTokLinkResponse>?) {
            super.onCustomFailed(call, response)
            listener?.onFailure()
        }
    }

    fun requestTikTokLink(context: Context?, tiktokUrl: String?, productId: String?, listener: TikTokLinkListener?) {
        // When productId is null, the overload without a product id is used.
        val call = if (productId != null)
            RetrofitServices.getRetrofitV1Service().getTikTokLink(tiktokUrl, productId, RequestHeaders.getHeaders(context))
        else
            RetrofitServices.getRetrofitV1Service().getTikTokLink(tiktokUrl, RequestHeaders.getHeaders(context))

        call.enqueue(TikTokLinkCallback(context, listener))
    }

    interface TikTokLinkListener {
        fun success(url: String?)
        fun onFailure()
    }
}
