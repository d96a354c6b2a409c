/*
 * Retrofit interface for two GIF queries, trending and search, both paged by limit and offset and
 * parsed into the same model; the API key and response format travel as query parameters on every
 * call.
 */
package com.beldetix.flom.networking;

import androidx.annotation.Keep;

import com.beldetix.flom.chat.models.GiphyModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import retrofit2.Call;

@Keep
public interface GiphyRetroApiInterface {

    @GET("v1/gifs/trending")
    Call<GiphyModel> getTrendingGif(@Query("api_key") String apiKey, @Query("limit") int limit, @Query("offset") int offset, @Query("fmt") String format);

    @GET("v1/gifs/search")
    Call<GiphyModel> searchGif(@Query("api_key") String apiKey, @Query("q") String searchQuery, @Query("limit") int limit, @Query("offset") int offset, @Query("fmt") String format);

}
