/*
 * Declares the dashboard, payout and bank-account endpoints as a Retrofit interface, so a Retrofit
 * instance generates the HTTP calls from these annotations and resolves each relative path against
 * its base URL. Every method takes a header map that the caller supplies per request, so no header
 * is fixed here. Each method returns an unexecuted Call, which the caller must enqueue or execute
 * and which can run only once. Content, marketplace, product, user and payout-list methods page
 * through results with caller-supplied page numbers.
 */
package com.beldetix.flom.networking;

import androidx.annotation.Keep;

import com.beldetix.flom.dashboard.models.DashboardCommunityResponse;
import com.beldetix.flom.dashboard.models.DashboardCommunityUsersResponse;
import com.beldetix.flom.dashboard.models.DashboardExecutePayoutPostModels;
import com.beldetix.flom.dashboard.models.DashboardGraphResponse;
import com.beldetix.flom.dashboard.models.DashboardInitiatePayoutResponse;
import com.beldetix.flom.dashboard.models.DashboardMarketplaceResponse;
import com.beldetix.flom.dashboard.models.DashboardOtherResponse;
import com.beldetix.flom.dashboard.models.DashboardPaymentHistoryResponse;
import com.beldetix.flom.dashboard.models.DashboardPayoutDetailsResponse;
import com.beldetix.flom.dashboard.models.DashboardPayoutListResponse;
import com.beldetix.flom.dashboard.models.DashboardPayoutPostModels;
import com.beldetix.flom.dashboard.models.DashboardPayoutResponse;
import com.beldetix.flom.dashboard.models.DashboardPostFrequencyModel;
import com.beldetix.flom.dashboard.models.DashboardProductDetailsResponse;
import com.beldetix.flom.dashboard.models.DashboardTotalEarnedResponse;
import com.beldetix.flom.dashboard.models.UpdateUserBankAccountPostModel;
import com.beldetix.flom.dashboard.models.UpdateUserBankAccountResponse;
import com.beldetix.flom.networking.models.JustBaseModel;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.Map;

@Keep
public interface DashboardRetrofitService {

    /**
     * The body is serialised by whichever converter the Retrofit instance was built with, and the
     * response is read as the base model type only.
     */
    @POST("api/v2/transfers/execute-payout")
    Call<JustBaseModel> executePayout(@Body DashboardExecutePayoutPostModels body, @HeaderMap Map<String, String> headers);

    @POST("api/v2/transfers/initiate-payout")
    Call<DashboardInitiatePayoutResponse> initiatePayout(@Body DashboardPayoutPostModels body, @HeaderMap Map<String, String> headers);

    /**
     * Same path as the overload above, but the request is sent with no body.
     */
    @POST("api/v2/transfers/initiate-payout")
    Call<DashboardInitiatePayoutResponse> initiatePayout(@HeaderMap Map<String, String> headers);


    @GET("api/v2/dashboard/community")
    Call<DashboardCommunityResponse> getCommunityDetails(@HeaderMap Map<String, String> headers);

    /**
     * productType is a boxed Integer, so it may be null, and Retrofit then leaves the type
     * parameter out of the URL entirely.
     */
    @GET("api/v2/dashboard/content")
    Call<DashboardMarketplaceResponse> getContentDetails(@Query("sort") int sortQuery, @Query("page") int pageNumber, @Query("type") Integer productType, @HeaderMap Map<String, String> headers);

    /**
     * Search variant of the content query; a null productName or productType is dropped from the
     * query string in the same way.
     */
    @GET("api/v2/dashboard/content/search")
    Call<DashboardMarketplaceResponse> searchContentDetails(@Query("sort") int sortQuery, @Query("page") int pageNumber, @Query("type") Integer productType, @Query("productName") String name, @HeaderMap Map<String, String> headers);

    /**
     * Retrofit repeats a collection-valued query once per element, so ids [a, b] becomes
     * membershipIds[]=a&membershipIds[]=b, with the brackets kept as part of the name.
     */
    @GET("api/v2/dashboard/community/user-payments")
    Call<DashboardPaymentHistoryResponse> getCommunityHistoryPaymentForUser(@Query("userId") String userId, @Query("page") int pageNumber, @Query("membershipIds[]") ArrayList<String> ids, @HeaderMap Map<String, String> headers);

    @GET("api/v2/dashboard/community/users")
    Call<DashboardCommunityUsersResponse> getCommunityUsers(@Query("membershipIds[]") ArrayList<String> ids, @Query("page") int pageNumber, @HeaderMap Map<String, String> headers);

    @GET("api/v2/dashboard/marketplace")
    Call<DashboardMarketplaceResponse> getMarketplaceDetails(@Query("sort") int sortQuery, @Query("page") int pageNumber, @HeaderMap Map<String, String> headers);

    /**
     * field, page and productId all go on the query string, and a null field or productId is
     * omitted.
     */
    @GET("api/v2/dashboard/product")
    Call<DashboardProductDetailsResponse> getDashboardProductDetails(@Query("field") String field, @Query("page") int pageNumber, @Query("productId") String productId, @HeaderMap Map<String, String> headers);

    /**
     * Adds a username filter to the product details query; unlike the content and marketplace
     * searches, the search term here is sent as username rather than productName.
     */
    @GET("api/v2/dashboard/product/search")
    Call<DashboardProductDetailsResponse> searchDashboardProductDetails(@Query("field") String field, @Query("page") int pageNumber, @Query("productId") String productId, @Query("username") String searchedUserName, @HeaderMap Map<String, String> headers);

    @GET("api/v2/dashboard/marketplace/search")
    Call<DashboardMarketplaceResponse> searchMarketplaceDetails(@Query("sort") int sortQuery, @Query("page") int pageNumber, @Query("productName") String name, @HeaderMap Map<String, String> headers);

    @GET("api/v2/dashboard/other")
    Call<DashboardOtherResponse> getDashboardOtherDetails(@Query("sort") int sortQuery, @Query("page") int pageNumber, @HeaderMap Map<String, String> headers);

    /**
     * startDate and endDate are boxed Longs, so either may be null and is then left out of the
     * query.
     */
    @GET("api/v2/dashboard/graph")
    Call<DashboardGraphResponse> getGraphData(@Query("startDate") Long startDate, @Query("endDate") Long endDate, @HeaderMap Map<String, String> headers);

    /**
     * Takes the same optional date range as getGraphData but targets the credits sub-path and
     * parses into the same response type.
     */
    @GET("api/v2/dashboard/graph/credits")
    Call<DashboardGraphResponse> getCreditsGraphData(@Query("startDate") Long startDate, @Query("endDate") Long endDate, @HeaderMap Map<String, String> headers);

    /**
     * Uses the bare dashboard path with the same optional date range as the graph calls.
     */
    @GET("api/v2/dashboard")
    Call<DashboardTotalEarnedResponse> getTotalEarned(@Query("startDate") Long startDate, @Query("endDate") Long endDate, @HeaderMap Map<String, String> headers);

    /**
     * payoutId replaces {payoutId} in the path and is URL-encoded because encoded defaults to
     * false, so a slash in it cannot add a path segment; a null payoutId makes Retrofit throw.
     */
    @GET("api/v2/transfers/payout/{payoutId}")
    Call<DashboardPayoutDetailsResponse> getPayoutDetails(@Path("payoutId") String payoutId, @HeaderMap Map<String, String> headers);

    /**
     * Paging parameters here are named pageNumber and pageSize, not the page parameter that the
     * dashboard queries use.
     */
    @GET("api/v2/transfers/payout/list")
    Call<DashboardPayoutListResponse> getPayoutDataList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @HeaderMap Map<String, String> headers);

    @GET("api/v2/transfers/payout/data")
    Call<DashboardPayoutResponse> getPayoutData(@HeaderMap Map<String, String> headers);

    @PATCH("api/v2/user/bank-accounts")
    Call<UpdateUserBankAccountResponse> updateUserBankAccount(@Body UpdateUserBankAccountPostModel body, @HeaderMap Map<String, String> headers);

    @GET("api/v2/transfers/payout/send")
    Call<JustBaseModel> doPayout(@HeaderMap Map<String, String> headers);

    /**
     * The new frequency goes as a body model, and the reply is read as the base model only.
     */
    @POST("api/v2/transfers/payout/frequency")
    Call<JustBaseModel> changeFrequency(@Body DashboardPostFrequencyModel body, @HeaderMap Map<String, String> headers);



}
