/*
 * Declares a Retrofit GET on the "json/" path of whichever base URL the Retrofit instance uses,
 * returning CountryCodeData.
 */
package app.api;

import com.beldetix.flom.networking.models.CountryCodeData;

import retrofit2.Call;

import retrofit2.http.GET;

public interface CountryCodeApi {

    @GET("json/?key=YOUR_IP_API_KEY")
    Call<CountryCodeData> getData();
}
