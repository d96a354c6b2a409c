/*
 * Publishes the product list from a product quantities response to productQuantitiesData; failure
 * falls through to BaseResponseCallback's default handling.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.networking.models.GetProductQuantitiesResponse
import retrofit2.Call
import retrofit2.Response

class ProductQuantitiesCallback(activity: Activity,
                                private val viewModel: PaymentViewModel) :
    BaseResponseCallback<GetProductQuantitiesResponse?>(activity, false, true) {

    override fun onCustomFailed(
        call: Call<GetProductQuantitiesResponse?>?,
        apiResponse: Response<GetProductQuantitiesResponse?>?
    ) {
        super.onCustomFailed(call, apiResponse)
    }

    override fun onCustomSuccess(
        call: Call<GetProductQuantitiesResponse?>?,
        apiResponse: Response<GetProductQuantitiesResponse?>?
    ) {
        super.onCustomSuccess(call, apiResponse)
        // A missing body, data or product list still triggers a post, and the posted value is then
        // null.
        viewModel.productQuantitiesData.postValue(apiResponse?.body()?.data?.products)
    }
}
