/*
 * Declares the satoshi payment endpoints as a Retrofit interface: reading the balance, decoding a
 * payment request, creating a transfer request, and executing either a request-based or a
 * custom-amount transfer. Each call takes a caller-built header map, and every call except the
 * balance read posts a body model serialised by the Retrofit converter. Methods return unexecuted
 * Calls that the caller must enqueue or execute.
 */
package com.beldetix.flom.networking;

import androidx.annotation.Keep;

import com.beldetix.flom.balance.models.CreateSatoshiRequestPostModel;
import com.beldetix.flom.balance.models.CreateSatoshiTransferRequestResponse;
import com.beldetix.flom.balance.models.DecodeSatoshiPaymentRequestPostModel;
import com.beldetix.flom.balance.models.DecodeSatoshiPaymentRequestResponse;
import com.beldetix.flom.balance.models.ExecuteSatoshiCustomAmountPostModel;
import com.beldetix.flom.balance.models.ExecuteSatoshiCustomAmountResponse;
import com.beldetix.flom.balance.models.ExecuteSatoshiRequestPostModel;
import com.beldetix.flom.balance.models.ExecuteSatoshiRequestResponse;
import com.beldetix.flom.balance.models.SatoshiBalanceResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import retrofit2.Call;

import java.util.Map;

@Keep
public interface SatoshiRetrofitService {

    @GET("api/v2/payment/sats")
    Call<SatoshiBalanceResponse> getSatoshiBalance(@HeaderMap Map<String, String> headers);

    /**
     * Decoding has its own path, body and response type, separate from the two execute calls
     * below.
     */
    @POST("api/v2/payment/sats/decode")
    Call<DecodeSatoshiPaymentRequestResponse> decodeSatoshiPaymentRequest(@Body DecodeSatoshiPaymentRequestPostModel body, @HeaderMap Map<String, String> headers);

    /**
     * Request-based and custom-amount transfers post to different paths with different body and
     * response types.
     */
    @POST("api/v2/payment/sats/request/exec")
    Call<ExecuteSatoshiRequestResponse> executeSatoshiRequestTransfer(@Body ExecuteSatoshiRequestPostModel body, @HeaderMap Map<String, String> headers);

    @POST("api/v2/payment/sats/custom")
    Call<ExecuteSatoshiCustomAmountResponse> executeSatoshiCustomAmountTransfer(@Body ExecuteSatoshiCustomAmountPostModel body, @HeaderMap Map<String, String> headers);

    @POST("api/v2/payment/sats/request")
    Call<CreateSatoshiTransferRequestResponse> createSatoshiTransferRequest(@Body CreateSatoshiRequestPostModel body, @HeaderMap Map<String, String> headers);
}
