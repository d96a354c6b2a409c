/*
 * Declares the app's HTTP API as a Retrofit service interface. Retrofit backs it with a dynamic
 * proxy, and each abstract method becomes a factory for a `Call`. The annotations on each method
 * set the HTTP verb, the path, the query string, the form fields, the multipart parts and the
 * body. A caller gets an instance from a configured `Retrofit` object, invokes a method to build a
 * `Call`, and then executes or enqueues that `Call` exactly once; retrying needs a clone. Nearly
 * every method also takes a header map that the caller fills for each request. The endpoints cover
 * sign-up, chat rooms and messages, products and content, payments and transfers, memberships,
 * tribes, stickers and account settings.
 */
package com.beldetix.flom.networking;

import androidx.annotation.Keep;

import com.beldetix.flom.chat.models.GetMessageModel;
import com.beldetix.flom.chat.models.GetMessagesModel;
import com.beldetix.flom.chat.models.GetStickersData;
import com.beldetix.flom.chat.models.GiphyModel;
import com.beldetix.flom.chat.models.RecentDataModel;
import com.beldetix.flom.chat.models.RoomDataModel;
import com.beldetix.flom.chat.models.SeenByMessageDataModel;
import com.beldetix.flom.chat.models.UploadFileResult;
import com.beldetix.flom.chat.models.post.AddRemoveGroupUserModel;
import com.beldetix.flom.chat.models.post.JustMessageIdModel;
import com.beldetix.flom.chat.models.post.JustMessageIdsModel;
import com.beldetix.flom.chat.models.post.MultiPaymentAirtimeAndCashPostModel;
import com.beldetix.flom.chat.models.post.MultiPaymentPostModel;
import com.beldetix.flom.chat.models.post.MuteAndBlockUserPostModel;
import com.beldetix.flom.chat.models.post.PastOfflineMessagesPostModel;
import com.beldetix.flom.chat.models.post.PinUserPostModel;
import com.beldetix.flom.chat.models.post.RoomIdModel;
import com.beldetix.flom.chat.models.post.SendMessageModel;
import com.beldetix.flom.chat.wallpaper.models.GetChatWallpaperListResponse;
import com.beldetix.flom.networking.models.AddressAutocompleteResponse;
import com.beldetix.flom.networking.models.BankAccountListResponse;
import com.beldetix.flom.networking.models.BanksForCountry;
import com.beldetix.flom.networking.models.CarrierListResponse;
import com.beldetix.flom.networking.models.CategoryResponse;
import com.beldetix.flom.networking.models.CheckVersionResponse;
import com.beldetix.flom.networking.models.ConversationApiResponse;
import com.beldetix.flom.networking.models.ConvertCurrenciesResponse;
import com.beldetix.flom.networking.models.ConvertCurrencyToUSDResponse;
import com.beldetix.flom.networking.models.CreateSupportTicketPostModel;
import com.beldetix.flom.networking.models.CreateSupportTicketResponse;
import com.beldetix.flom.networking.models.CreateTribeResponse;
import com.beldetix.flom.networking.models.CreditCardCountryResponse;
import com.beldetix.flom.networking.models.DeleteTribeResponse;
import com.beldetix.flom.networking.models.ExecuteSatoshiTransferResponse;
import com.beldetix.flom.networking.models.ExecuteTransferResponse;
import com.beldetix.flom.networking.models.ExotelCallResponse;
import com.beldetix.flom.networking.models.FeedbackResponse;
import com.beldetix.flom.networking.models.GetCategoryListResponse;
import com.beldetix.flom.networking.models.GetCodeModel;
import com.beldetix.flom.networking.models.GetDiscoverSearchResponse;
import com.beldetix.flom.networking.models.GetFAQResponse;
import com.beldetix.flom.networking.models.GetHashtagSuggestionsResponse;
import com.beldetix.flom.networking.models.GetMarketingNotificationDetailsResponse;
import com.beldetix.flom.networking.models.GetMembershipPlanBenefits;
import com.beldetix.flom.networking.models.GetMyMarketingNotificationTemplatesResponse;
import com.beldetix.flom.networking.models.GetMyMarketingNotificationsResponse;
import com.beldetix.flom.networking.models.GetMyNotificationsResponse;
import com.beldetix.flom.networking.models.GetMySubscribersResponse;
import com.beldetix.flom.networking.models.GetNotificationByIdResponse;
import com.beldetix.flom.networking.models.GetProcessingFeesResponse;
import com.beldetix.flom.networking.models.GetProductQuantitiesResponse;
import com.beldetix.flom.networking.models.GetRequestResponse;
import com.beldetix.flom.networking.models.GetReviewsResponse;
import com.beldetix.flom.networking.models.GetSavedPaymentMethodListResponse;
import com.beldetix.flom.networking.models.GetSuperBlessPacketsResponse;
import com.beldetix.flom.networking.models.GetTransferListResponse;
import com.beldetix.flom.networking.models.GetTransferResponse;
import com.beldetix.flom.networking.models.GetTravelDurationsResponse;
import com.beldetix.flom.networking.models.GetTribeDetailsResponse;
import com.beldetix.flom.networking.models.GetTribesResponse;
import com.beldetix.flom.networking.models.GetUserCommunityContentResponse;
import com.beldetix.flom.networking.models.GetUserContentResponse;
import com.beldetix.flom.networking.models.GetUserCreditsResponse;
import com.beldetix.flom.networking.models.GetUserMembershipsResponse;
import com.beldetix.flom.networking.models.GetUserModel;
import com.beldetix.flom.networking.models.GetUserSubscriptionsResponse;
import com.beldetix.flom.networking.models.GroupMembersModel;
import com.beldetix.flom.networking.models.IAPHistoryResponse;
import com.beldetix.flom.networking.models.InitateMembershipPaymentResponse;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.LeaveTribeResponse;
import com.beldetix.flom.networking.models.MerchantApplicationResponse;
import com.beldetix.flom.networking.models.MerchantCodeResponse;
import com.beldetix.flom.networking.models.MultiUploadResponse;
import com.beldetix.flom.networking.models.MutedListModel;
import com.beldetix.flom.networking.models.NetworkDataResponse;
import com.beldetix.flom.networking.models.NextProductResponse;
import com.beldetix.flom.networking.models.NotesModel;
import com.beldetix.flom.networking.models.PaymentResponseModel;
import com.beldetix.flom.networking.models.PrePaymentResponse;
import com.beldetix.flom.networking.models.PretransferResponse;
import com.beldetix.flom.networking.models.ProductInfoForExpoResponse;
import com.beldetix.flom.networking.models.ProductInfoResponse;
import com.beldetix.flom.networking.models.ProductListResponse;
import com.beldetix.flom.networking.models.ProductResponse;
import com.beldetix.flom.networking.models.RecentProductsResponse;
import com.beldetix.flom.networking.models.RequestJoinTribeResponse;
import com.beldetix.flom.networking.models.RequestTransferResponse;
import com.beldetix.flom.networking.models.ReviewPendingTribeMemberResponse;
import com.beldetix.flom.networking.models.SearchFlomojiResponse;
import com.beldetix.flom.networking.models.SearchTribeUsersResponse;
import com.beldetix.flom.networking.models.SellersProductsPostModel;
import com.beldetix.flom.networking.models.SendCreditsGroupResponse;
import com.beldetix.flom.networking.models.SendCreditsPostModel;
import com.beldetix.flom.networking.models.SendCreditsResponse;
import com.beldetix.flom.networking.models.SimilarProductsResponse;
import com.beldetix.flom.networking.models.SocialMediaLinksResponse;
import com.beldetix.flom.networking.models.StartupDataResponse;
import com.beldetix.flom.networking.models.StickerSetItemsResponseModel;
import com.beldetix.flom.networking.models.StickerSetsResponseModel;
import com.beldetix.flom.networking.models.StoryResponse;
import com.beldetix.flom.networking.models.SupportCategoriesResponse;
import com.beldetix.flom.networking.models.SyncModel;
import com.beldetix.flom.networking.models.TikTokLinkResponse;
import com.beldetix.flom.networking.models.TransactionResponse;
import com.beldetix.flom.networking.models.UpdateTribeResponse;
import com.beldetix.flom.networking.models.UserCreditBalanceResponse;
import com.beldetix.flom.networking.models.UserDataModel;
import com.beldetix.flom.networking.models.UserFeedback;
import com.beldetix.flom.networking.models.UserListDataModel;
import com.beldetix.flom.networking.models.UserMembershipPlanResponse;
import com.beldetix.flom.networking.models.UserModelResponse;
import com.beldetix.flom.networking.models.UserOnlineStatusData;
import com.beldetix.flom.networking.models.ValidateIAPPostModel;
import com.beldetix.flom.networking.models.ValidateIAPResponse;
import com.beldetix.flom.networking.models.ValidatePhoneNumberResponse;
import com.beldetix.flom.networking.models.VerifyQRCodeResponse;
import com.beldetix.flom.networking.post_models.AddMarketingNotificationPostModel;
import com.beldetix.flom.networking.post_models.AddMarketingNotificationTemplatePostModel;
import com.beldetix.flom.networking.post_models.CategoryListPostModel;
import com.beldetix.flom.networking.post_models.ConversationRatePostModel;
import com.beldetix.flom.networking.post_models.ConvertCurrenciesPostModel;
import com.beldetix.flom.networking.post_models.DeleteChatsPostModel;
import com.beldetix.flom.networking.post_models.ExecuteSatoshiGroupTransferPostModel;
import com.beldetix.flom.networking.post_models.ExecuteSatoshiTransferPostModel;
import com.beldetix.flom.networking.post_models.ExecuteTransferPostModel;
import com.beldetix.flom.networking.post_models.ForwardMessagesPostModel;
import com.beldetix.flom.networking.post_models.InitiateMembershipPaymentPostModel;
import com.beldetix.flom.networking.post_models.JoinCancelMembershipPostModel;
import com.beldetix.flom.networking.post_models.JustPushTokenModel;
import com.beldetix.flom.networking.post_models.MultiPaymentPaypalPostModel;
import com.beldetix.flom.networking.post_models.MuteChatsPostModel;
import com.beldetix.flom.networking.post_models.PinChatsPostModel;
import com.beldetix.flom.networking.post_models.PretransferPostModel;
import com.beldetix.flom.networking.post_models.ProductIdsPostModel;
import com.beldetix.flom.networking.post_models.QRCodePostModel;
import com.beldetix.flom.networking.post_models.RequestTransferPostModel;
import com.beldetix.flom.networking.post_models.SaveNotesPostModel;
import com.beldetix.flom.networking.post_models.SavePaymentMethodPostModel;
import com.beldetix.flom.networking.post_models.SendCreditsGroupPostModel;
import com.beldetix.flom.networking.post_models.SendPaypalPostModel;
import com.beldetix.flom.networking.post_models.SimilarProductsPostModel;
import com.beldetix.flom.networking.post_models.SyncPostModel;
import com.beldetix.flom.networking.post_models.UpdatePaypalEmailPostModel;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public interface RetrofitService {

    @FormUrlEncoded
    @POST("api/v2/user/phoneNumber/validation")
    Call<ValidatePhoneNumberResponse> phoneNumberValidate(@Field("phoneNumber") String phoneNumber,
                                                          @Field("UUID") String deviceId,
                                                          @Field("pushToken") String pushToken,
                                                          @Field("activationCode") String encryptedActivationCode);

    /**
     * The `simNumber` argument is sent as the form field `ref`. The header map must not be null,
     * and must not hold a null name or value, or Retrofit throws `IllegalArgumentException` while
     * building the request.
     */
    @FormUrlEncoded
    @POST("api/v2/qrcode/ussd/check")
    Call<ValidatePhoneNumberResponse> checkUSSDCode(@Field("code") String code,
                                                    @Field("UUID") String UUID,
                                                    @Field("pushToken") String pushToken,
                                                    @Field("voipPushToken") String voipPushToken,
                                                    @Field("ref") String simNumber,
                                                    @HeaderMap Map<String, String> headers);

    /**
     * The `trying` argument goes out as field `try` and `simNumber` as `ref`. Only the base
     * response model comes back, with no user payload attached.
     */
    @FormUrlEncoded
    @POST("api/v2/user/presendphonenumber")
    Call<JustBaseModel> sendPhoneNumber(@Field("phoneNumber") String phoneNumber,
                                        @Field("try") String trying,
                                        @Field("UUID") String deviceId,
                                        @Field("token") String token,
                                        @Field("ref") String simNumber,
                                        @HeaderMap Map<String, String> headers);

    @POST("api/v2/user/pin")
    Call<JustBaseModel> pinRoom(@Body PinUserPostModel post,
                                @HeaderMap Map<String, String> headers);

    /**
     * Same path as `pinRoom`, but the body is a `PinChatsPostModel`, serialized by the converter
     * the `Retrofit` instance was built with.
     */
    @POST("api/v2/user/pin")
    Call<JustBaseModel> pinChats(@Body PinChatsPostModel post,
                                 @HeaderMap Map<String, String> headers);

    /**
     * Posts to the same `user/mute` path as `muteUser`. Here the body is a `MuteChatsPostModel`;
     * there it is a `MuteAndBlockUserPostModel`.
     */
    @POST("api/v2/user/mute")
    Call<JustBaseModel> muteChats(@Body MuteChatsPostModel muteChatsPostModel,
                                  @HeaderMap Map<String, String> headers);

    /**
     * Returns a `NotesModel`, the same type `getNotes` returns, so both calls can feed one
     * response handler.
     */
    @POST("api/v2/note/save")
    Call<NotesModel> saveNotes(@Body SaveNotesPostModel saveNotesPostModel,
                               @HeaderMap Map<String, String> headers);

    /**
     * Sends `newAdminId` and `roomId` as form fields. The reply carries the room as a
     * `RoomDataModel`.
     */
    @FormUrlEncoded
    @POST("api/v2/room/admin/add")
    Call<RoomDataModel> addAdmin(@Field("newAdminId") String newAdminId,
                                 @Field("roomId") String roomId,
                                 @HeaderMap Map<String, String> headers);

    /**
     * Mirrors `addAdmin`, but the user id goes under the field `removeAdminId`.
     */
    @FormUrlEncoded
    @POST("api/v2/room/admin/delete")
    Call<RoomDataModel> removeAdmin(@Field("removeAdminId") String removeAdminId,
                                    @Field("roomId") String roomId,
                                    @HeaderMap Map<String, String> headers);

    @Multipart
    @POST("api/v2/room/new")
    Call<RoomDataModel> createNewRoom(@Part("name") String name,
                                      @Part("useOld") boolean useOld,
                                      @Part("users") String users,
                                      @HeaderMap Map<String, String> headers);

    /**
     * Takes the same body type as `addToRoom`; only the path decides whether users are removed or
     * added.
     */
    @POST("api/v2/room/users/remove")
    Call<RoomDataModel> removeFromRoom(@Body AddRemoveGroupUserModel addRemoveGroupUserModel,
                                       @HeaderMap Map<String, String> headers);

    /**
     * Only a `RoomIdModel` body is posted, and the reply is the base model with no room data.
     */
    @POST("api/v2/room/leave")
    Call<JustBaseModel> leaveRoom(@Body RoomIdModel roomIdModel,
                                  @HeaderMap Map<String, String> headers);

    /**
     * Shares its body type with `removeFromRoom`; the `users/add` path selects adding.
     */
    @POST("api/v2/room/users/add")
    Call<RoomDataModel> addToRoom(@Body AddRemoveGroupUserModel addRemoveGroupUserModel,
                                  @HeaderMap Map<String, String> headers);

    /**
     * Posts a `DeleteChatsPostModel` to `user/history/delete` and gets only the base model back.
     */
    @POST("api/v2/user/history/delete")
    Call<JustBaseModel> deleteChatsForMe(@Body DeleteChatsPostModel deleteChatsPostModel,
                                         @HeaderMap Map<String, String> headers);

    /**
     * Hits the same URL as `createNewRoom`. `groupPic` is a prebuilt `MultipartBody.Part` carrying
     * its own form-data name and headers. If it is null, Retrofit skips it and the request carries
     * only the three named parts.
     */
    @Multipart
    @POST("api/v2/room/new")
    Call<RoomDataModel> roomImageUpload(@Part MultipartBody.Part groupPic,
                                        @Part("name") String name,
                                        @Part("useOld") String useOld,
                                        @Part("users") String users,
                                        @HeaderMap Map<String, String> headers);

    /**
     * `chatId` fills the path segment. Retrofit percent-encodes it, including any slash, so it
     * stays one segment. A null `chatId` throws `IllegalArgumentException`.
     */
    @GET("api/v2/note/list/{chatId}")
    Call<NotesModel> getNotes(@Path("chatId") String chatId, @HeaderMap Map<String, String> headers);

    /**
     * Both path values are Strings. For example, `roomId` `"r1"` and `page` `"2"` build
     * `api/v2/room/users/r1/2`.
     */
    @GET("api/v2/room/users/{roomId}/{page}")
    Call<GroupMembersModel> getRoomMembers(@Path("roomId") String roomId, @Path("page") String page, @HeaderMap Map<String, String> headers);

    @GET("api/v2/room/detail/{id}")
    Call<RoomDataModel> getRoomDetails(@Path("id") String id, @HeaderMap Map<String, String> headers);

    /**
     * Text-only room update. A null name or description is left out of the multipart body.
     * `updateRoomWithImage` takes the same strings in a different order, with `roomId` last.
     */
    @Multipart
    @POST("api/v2/room/update")
    Call<RoomDataModel> updateRoom(
            @Part("roomId") String roomId,
            @Part("name") String name,
            @Part("description") String description,
            @HeaderMap Map<String, String> headers);

    /**
     * Multipart profile update. Any String, `Long` or `Part` argument passed as null is dropped,
     * so only non-null arguments reach the server. The four media parts are `profilePic`,
     * `coverAudio`, `coverBanner` and `coverVideo`; each cover part has a matching `delete…` text
     * part. `dateOfBirth` is a boxed `Long` so it can be omitted.
     */
    @Multipart
    @POST("api/v2/user/update")
    Call<UserDataModel> updateUserApi(
            @Part MultipartBody.Part profilePic,
            @Part("name") String name,
            @Part("description") String description,
            @Part("aboutBusiness") String aboutBusiness,
            @Part("categoryId") String categoryId,
            @Part("location") String location,
            @Part("locationVisibility") String locationVisibility,
            @Part("startsWorkingHour") String startsWorkingHour,
            @Part("endsWorkingHour") String endsWorkingHour,
            @Part("userName") String userName,
            @Part("email") String email,
            @Part("merchantCode") String merchantCode,
            @Part MultipartBody.Part coverAudio,
            @Part("deleteCoverAudio") String deleteCoverAudio,
            @Part MultipartBody.Part coverBanner,
            @Part("deleteCoverBanner") String deleteCoverBanner,
            @Part MultipartBody.Part coverVideo,
            @Part("deleteCoverVideo") String deleteCoverVideo,
            @Part("socialMedia") String socialMedia,
            @Part("dateOfBirth") Long dateOfBirth,
            @Part("lightningUserName") String lightningUserName,
            @Part("stateCode") String stateCode,
            @Part("zipCode") String zipCode,
            @Part("pushToken") String pushToken,
            @HeaderMap Map<String, String> headers);

    /**
     * Same `user/update` path with one int part. An int cannot be null, so `enableKidsMode` is
     * sent on every call with whatever value the caller passes, for example 0 or 1.
     */
    @Multipart
    @POST("api/v2/user/update")
    Call<UserDataModel> updateUserKidModeApi(@Part("enableKidsMode") int enableKidsMode, @HeaderMap Map<String, String> headers);

    /**
     * Like `updateRoom` plus a photo part, but here `roomId` is the last String rather than the
     * first. Swapping the String arguments between the two methods still compiles, so call sites
     * must match this order.
     */
    @Multipart
    @POST("api/v2/room/update")
    Call<RoomDataModel> updateRoomWithImage(@Part MultipartBody.Part groupPhoto,
                                            @Part("name") String name,
                                            @Part("description") String description,
                                            @Part("roomId") String roomId,
                                            @HeaderMap Map<String, String> headers);

    /**
     * The caller builds the single `MultipartBody.Part`, including its field name and filename.
     * The reply is an `UploadFileResult`.
     */
    @Multipart
    @POST("api/v2/file/upload")
    Call<UploadFileResult> uploadFile(@Part MultipartBody.Part filePart, @HeaderMap Map<String, String> headers);

    /**
     * Sends the push token as a JSON body rather than as form fields.
     */
    @POST("api/v2/user/savepushtoken")
    Call<JustBaseModel> savePushToken(@Body JustPushTokenModel justPushTokenModel,
                                      @HeaderMap Map<String, String> headers);

    /**
     * Takes a plural ids model, so several message ids are reported in one request. The favorite
     * endpoints below take a single-id model.
     */
    @POST("api/v2/message/deliver")
    Call<JustBaseModel> deliverMessage(@Body JustMessageIdsModel justMessageIdsModel,
                                       @HeaderMap Map<String, String> headers);

    /**
     * Takes a single `JustMessageIdModel`; marking several messages needs one call per message.
     */
    @POST("api/v2/message/favorite/add")
    Call<JustBaseModel> addToFavorite(@Body JustMessageIdModel justMessageIdModel,
                                      @HeaderMap Map<String, String> headers);

    /**
     * Counterpart of `addToFavorite` with the same body type on the `favorite/remove` path.
     */
    @POST("api/v2/message/favorite/remove")
    Call<JustBaseModel> removeFromFavorites(@Body JustMessageIdModel justMessageIdModel,
                                            @HeaderMap Map<String, String> headers);

    /**
     * Uses the same body model as `muteUser`; only the path selects block versus mute.
     */
    @POST("api/v2/user/block")
    Call<JustBaseModel> blockUser(@Body MuteAndBlockUserPostModel muteAndBlockUserPostModel,
                                  @HeaderMap Map<String, String> headers);

    /**
     * Same body type as `blockUser`, posted to `user/mute`, the path `muteChats` also uses.
     */
    @POST("api/v2/user/mute")
    Call<JustBaseModel> muteUser(@Body MuteAndBlockUserPostModel muteAndBlockUserPostModel,
                                 @HeaderMap Map<String, String> headers);

    /**
     * `chatId` goes as `chatId`, the `roomId` argument as `historyId` and `count` as
     * `unreadCount`, all as Strings. Null arguments are omitted from the form.
     */
    @FormUrlEncoded
    @POST("api/v2/user/history/setunreadtozero")
    Call<JustBaseModel> setUnreadCount(@Field("chatId") String chatId,
                                       @Field("historyId") String roomId,
                                       @Field("unreadCount") String count,
                                       @HeaderMap Map<String, String> headers);

    /**
     * Posts a `SyncPostModel` and returns a `SyncModel`.
     */
    @POST("api/v2/user/sync")
    Call<SyncModel> syncContact(@Body SyncPostModel syncPostModel,
                                @HeaderMap Map<String, String> headers);

    /**
     * The single form field is `phoneNumber`; the reply is a full `UserDataModel`.
     */
    @FormUrlEncoded
    @POST("api/v2/user/register-and-notify")
    Call<UserDataModel> registerAndNotify(@Field("phoneNumber") String phoneNumber,
                                          @HeaderMap Map<String, String> headers);

    /**
     * A GET with no path variables or query, so the request is decided entirely by the headers
     * passed in.
     */
    @GET("api/v2/login/presend")
    Call<JustBaseModel> presend(
            @HeaderMap Map<String, String> headers);

    /**
     * The `UserFeedback` object is serialized as the JSON body; the reply is a `FeedbackResponse`.
     */
    @POST("api/v2/feedback/add")
    Call<FeedbackResponse> sendFeedback(@Body UserFeedback userFeedback,
                                        @HeaderMap Map<String, String> headers);

    /**
     * `iconFile` is skipped when null, so a link can be created from title and url alone.
     */
    @Multipart
    @POST("api/v2/user/social-media")
    Call<SocialMediaLinksResponse> createSocialMediaLink(
            @Part MultipartBody.Part iconFile,
            @Part("title") String title,
            @Part("url") String url,
            @HeaderMap Map<String, String> headers);

    /**
     * Multipart PATCH with the link id in the path. `removeImage` is a primitive int and is sent
     * on every call, while a null `iconFile` is skipped.
     */
    @Multipart
    @PATCH("api/v2/user/social-media/{id}")
    Call<SocialMediaLinksResponse> editSocialMediaLink(
            @Path("id") String id,
            @Part MultipartBody.Part iconFile,
            @Part("title") String title,
            @Part("url") String url,
            @Part("removeImage") int removeImage,
            @HeaderMap Map<String, String> headers);

    /**
     * A DELETE with no body. It returns the same `SocialMediaLinksResponse` type as create, edit
     * and list, so one handler can process all four.
     */
    @DELETE("api/v2/user/social-media/{id}")
    Call<SocialMediaLinksResponse> deleteSocialMediaLink(
            @Path("id") String id,
            @HeaderMap Map<String, String> headers);

    /**
     * Lists the links using only the headers to identify the caller.
     */
    @GET("api/v2/user/social-media")
    Call<SocialMediaLinksResponse> getSocialMediaLinks(@HeaderMap Map<String, String> headers);

    /**
     * Shares `api/v2/category/list` with `getCategories`. This one posts a JSON body and returns
     * `GetCategoryListResponse`; the other posts a form field and returns `CategoryResponse`.
     */
    @POST("api/v2/category/list")
    Call<GetCategoryListResponse> getCategoryList(@Body CategoryListPostModel categoryListPostModel, @HeaderMap Map<String, String> headers);

    @POST("api/v2/category/list")
    @FormUrlEncoded
    Call<CategoryResponse> getCategories(@Field("parentId") String parentId, @HeaderMap Map<String, String> headers);

    /**
     * A plain GET whose result the caller reads from `CheckVersionResponse`.
     */
    @GET("api/v2/version")
    Call<CheckVersionResponse> checkVersion(@HeaderMap Map<String, String> headers);

    /**
     * Sends `customerMsisdn`, `accountId` and `transactionId` as form fields; null values are
     * omitted.
     */
    @FormUrlEncoded
    @POST("api/v2/payment")
    Call<PaymentResponseModel> payment(@Field("customerMsisdn") String customerMsisdn,
                                       @Field("accountId") String accountId,
                                       @Field("transactionId") String transactionId,
                                       @HeaderMap Map<String, String> headers);

    /**
     * `completed` and `delay` are primitive ints, so both are in every request. Only
     * `transactionId` can be left out by passing null.
     */
    @FormUrlEncoded
    @POST("api/v2/test-payment")
    Call<PaymentResponseModel> testPayment(@Field("completed") int completed,
                                           @Field("delay") int delay,
                                           @Field("transactionId") String transactionId,
                                           @HeaderMap Map<String, String> headers);


    /**
     * `page` is an int rendered into the path; for example, 3 builds `api/v2/user/history/3`.
     */
    @GET("api/v2/user/history/{page}")
    Call<RecentDataModel> getUserHistory(@Path("page") int page,
                                         @HeaderMap Map<String, String> headers);


    /**
     * The long `lastUpdate` is rendered with its decimal `toString`, so 12345 builds
     * `api/v2/user/history/diff/12345`.
     */
    @GET("api/v2/user/history/diff/{lastUpdate}")
    Call<RecentDataModel> updateUserHistory(@Path("lastUpdate") long lastUpdate,
                                            @HeaderMap Map<String, String> headers);

    /**
     * `page` is sent on every call. `otherUserId` is omitted when null.
     */
    @FormUrlEncoded
    @POST("api/v2/transaction/list")
    Call<TransactionResponse> getTransactions(@Field("otherUserId") String otherUserId,
                                              @Field("page") int page,
                                              @HeaderMap Map<String, String> headers);

    /**
     * All filters are form fields. Null Strings are dropped, while the int `page` is sent on every
     * call.
     */
    @FormUrlEncoded
    @POST("api/v2/product/list")
    Call<ProductListResponse> getProducts(@Field("productName") String productName,
                                          @Field("location") String location,
                                          @Field("ownerId") String ownerId,
                                          @Field("page") int page,
                                          @Field("type") String type,
                                          @HeaderMap Map<String, String> headers);

    /**
     * Query values are added in parameter order and null ones are omitted. For example, keyword
     * `"a b"`, `productType` null, `lat` 45.5 and `lon` 9.0 produce
     * `?keyword=a%20b&lat=45.5&lon=9.0`.
     */
    @GET("api/v2/search/users-and-products")
    Call<GetDiscoverSearchResponse> discoverSearch(@Query("keyword") String searchKeyword,
                                                   @Query("productType") Integer productType,
                                                   @Query("lat") Double lat,
                                                   @Query("lon") Double lon,
                                                   @HeaderMap Map<String, String> headers);

    /**
     * Only the `keyword` query is sent, against the `products-marketplace` search path.
     */
    @GET("api/v2/search/products-marketplace")
    Call<ProductListResponse> getSellers(@Query("keyword") String searchKeyword,
                                         @HeaderMap Map<String, String> headers);

    /**
     * One of five methods reading `GET api/v2/products` with different query subsets. Here `type`
     * and `page` are Strings, and every null argument is left out of the URL.
     */
    @GET("api/v2/products")
    Call<GetUserContentResponse> getUserContent(@Query("productName") String productName,
                                                @Query("username") String username,
                                                @Query("userId") String userId,
                                                @Query("type") String type,
                                                @Query("moderationStatus") String moderationStatus,
                                                @Query("countryCode") String countryCode,
                                                @Query("sortBy") String sortBy,
                                                @Query("orderBy") String orderBy,
                                                @Query("page") String page,
                                                @HeaderMap Map<String, String> headers);

    /**
     * Sends `type`, `moderationStatus`, `page` and `productName` in that order. For example,
     * `("1", null, "2", null)` builds `api/v2/products?type=1&page=2`.
     */
    @GET("api/v2/products")
    Call<GetUserContentResponse> getProductsV2(@Query("type") String type,
                                               @Query("moderationStatus") String moderationStatus,
                                               @Query("page") String page,
                                               @Query("productName") String productName,
                                               @HeaderMap Map<String, String> headers);

    /**
     * The `tagId` argument is sent as the query key `tags`.
     */
    @GET("api/v2/products")
    Call<GetUserContentResponse> getUserContentByTag(@Query("type") String type,
                                                     @Query("moderationStatus") String moderationStatus,
                                                     @Query("page") String page,
                                                     @Query("tags") String tagId,
                                                     @HeaderMap Map<String, String> headers);

    /**
     * Unlike `getUserContent`, `type` and `page` are boxed Integers here, and it adds `tribeId`;
     * null values are omitted.
     */
    @GET("api/v2/products")
    Call<GetUserContentResponse> getTribeContent(@Query("productName") String productName,
                                                 @Query("username") String username,
                                                 @Query("userId") String userId,
                                                 @Query("type") Integer type,
                                                 @Query("moderationStatus") String moderationStatus,
                                                 @Query("countryCode") String countryCode,
                                                 @Query("tribeId") String tribeId,
                                                 @Query("sortBy") String sortBy,
                                                 @Query("orderBy") String orderBy,
                                                 @Query("page") Integer page,
                                                 @HeaderMap Map<String, String> headers);

    /**
     * The widest products query. `lat` and `lon` are Strings here, while `discoverSearch` uses
     * Doubles, and `tags` is an Integer.
     */
    @GET("api/v2/products")
    Call<GetUserContentResponse> getContent(@Query("productName") String productName,
                                            @Query("username") String username,
                                            @Query("userId") String userId,
                                            @Query("tribeId") String tribeId,
                                            @Query("type") Integer type,
                                            @Query("moderationStatus") String moderationStatus,
                                            @Query("countryCode") String countryCode,
                                            @Query("lat") String lat,
                                            @Query("lon") String lon,
                                            @Query("sortBy") String sortBy,
                                            @Query("orderBy") String orderBy,
                                            @Query("page") Integer page,
                                            @Query("tags") Integer tags,
                                            @HeaderMap Map<String, String> headers);

    /**
     * `page` and `type` are primitive ints, so both appear in every URL.
     */
    @GET("api/v2/products-for-you")
    Call<ProductListResponse> getForYouExpo(@Query("page") int page,
                                            @Query("type") int type,
                                            @HeaderMap Map<String, String> headers);

    /**
     * A GET with only headers that returns a `ProductListResponse`.
     */
    @GET("api/v2/products/popular")
    Call<ProductListResponse> getForYouPopular(@HeaderMap Map<String, String> headers);

    /**
     * Same path as `getForYouExpo` but sends only `page`, with no `type` query.
     */
    @GET("api/v2/products-for-you")
    Call<ProductListResponse> getBestProductsForYou(@Query("page") int page,
                                                    @HeaderMap Map<String, String> headers);

    /**
     * Returns a `UserListDataModel`, the same type as `getBlockedList`.
     */
    @GET("api/v2/users/best-creators")
    Call<UserListDataModel> getForYouCreators(@Query("page") int page,
                                              @HeaderMap Map<String, String> headers);

    /**
     * Header-only GET returning a `ProductListResponse`.
     */
    @GET("api/v2/products/editor-choice")
    Call<ProductListResponse> getForYouEditorChoice(@HeaderMap Map<String, String> headers);

    /**
     * Same path as `getProducts`, but sends only `page` and `type`.
     */
    @FormUrlEncoded
    @POST("api/v2/product/list")
    Call<ProductListResponse> getProductsList(@Field("page") int page, @Field("type") String type, @HeaderMap Map<String, String> headers);

    /**
     * A null `productName` leaves the form with no fields.
     */
    @FormUrlEncoded
    @POST("api/v2/product/list/my")
    Call<ProductListResponse> getMyProducts(@Field("productName") String productName,
                                            @HeaderMap Map<String, String> headers);

    /**
     * `moderationStatus` is an Integer here but a String in the `api/v2/products` queries.
     */
    @GET("api/v2/user/products")
    Call<GetUserContentResponse> getMyContent(@Query("page") Integer page,
                                              @Query("search") String search,
                                              @Query("type") Integer type,
                                              @Query("moderationStatus") Integer moderationStatus,
                                              @HeaderMap Map<String, String> headers);

    /**
     * Header-only GET; the caller's identity comes from the headers.
     */
    @GET("api/v2/users/memberships")
    Call<GetUserMembershipsResponse> getUserMemberships(@HeaderMap Map<String, String> headers);

    /**
     * Header-only GET with no paging parameters.
     */
    @GET("api/v2/user/follow/followed")
    Call<GetUserSubscriptionsResponse> getUserSubscriptions(@HeaderMap Map<String, String> headers);

    /**
     * Both query values are boxed, so passing null drops `page` or `search` from the URL.
     */
    @GET("api/v2/user/follow/my-followers")
    Call<GetMySubscribersResponse> getMySubscribers(@Query("page") Integer page,
                                                    @Query("search") String search,
                                                    @HeaderMap Map<String, String> headers);

    /**
     * The `name` query is omitted when null.
     */
    @GET("api/v2/tags/popular")
    Call<GetHashtagSuggestionsResponse> getHashtagSuggestions(@Query("name") String name,
                                                              @HeaderMap Map<String, String> headers);

    /**
     * Paged and searchable through optional `page` and `search` queries.
     */
    @GET("api/v2/marketing-notifications")
    Call<GetMyMarketingNotificationsResponse> getMyMarketingNotifications(@Query("page") Integer page,
                                                                          @Query("search") String search,
                                                                          @HeaderMap Map<String, String> headers);

    /**
     * Same paging and search pattern as `getMyMarketingNotifications`, on the `templates`
     * sub-path.
     */
    @GET("api/v2/marketing-notifications/templates")
    Call<GetMyMarketingNotificationTemplatesResponse> getMyMarketingNotificationTemplates(@Query("page") Integer page,
                                                                                          @Query("search") String search,
                                                                                          @HeaderMap Map<String, String> headers);

    /**
     * The notification id fills the path. It also shares its response type with the add and update
     * methods further down.
     */
    @GET("api/v2/marketing-notifications/{notificationId}")
    Call<GetMarketingNotificationDetailsResponse> getMarketingNotificationDetails(@Path("notificationId") String notificationId,
                                                                                  @HeaderMap Map<String, String> headers);

    /**
     * Shares `api/v2/users/community` with `getMyCommunityContent`. This one adds a `userId`
     * query; `itemsPerPage` is sent as a String.
     */
    @GET("api/v2/users/community")
    Call<GetUserCommunityContentResponse> getUserCommunityContent(@Query("page") Integer page,
                                                                  @Query("search") String search,
                                                                  @Query("userId") String userId,
                                                                  @Query("itemsPerPage") String itemsPerPage,
                                                                  @HeaderMap Map<String, String> headers);

    @GET("/api/v2/notifications/related/{relatedNotificationId}")
    Call<GetNotificationByIdResponse> getNotificationByRelatedId(@Path("relatedNotificationId") String relatedNotificationId,
                                                                 @HeaderMap Map<String, String> headers);

    /**
     * Also root-relative because of the leading slash; returns the same type as
     * `getNotificationByRelatedId`.
     */
    @GET("/api/v2/notifications/{notificationId}")
    Call<GetNotificationByIdResponse> getNotificationById(@Path("notificationId") String notificationId,
                                                          @HeaderMap Map<String, String> headers);

    /**
     * Only `page` is sent, and it is omitted when null.
     */
    @GET("api/v2/users/notifications")
    Call<GetMyNotificationsResponse> getMyNotifications(@Query("page") Integer page,
                                                        @HeaderMap Map<String, String> headers);

    /**
     * Identical to `getUserCommunityContent` without the `userId` query.
     */
    @GET("api/v2/users/community")
    Call<GetUserCommunityContentResponse> getMyCommunityContent(@Query("page") Integer page,
                                                                @Query("search") String search,
                                                                @Query("itemsPerPage") String itemsPerPage,
                                                                @HeaderMap Map<String, String> headers);

    /**
     * Records a view through a GET on `numberOfViews` and returns only the base model.
     */
    @GET("api/v2/product/{productId}/numberOfViews")
    Call<JustBaseModel> addViewToProduct(@Path("productId") String productId,
                                         @HeaderMap Map<String, String> headers);

    /**
     * `page` is a form field sent on every call.
     */
    @FormUrlEncoded
    @POST("api/v2/product/paid")
    Call<ProductListResponse> getPaidProducts(@Field("page") int page,
                                              @HeaderMap Map<String, String> headers);

    /**
     * Looks up a product by a `productId` form field posted to `getbyid`.
     */
    @FormUrlEncoded
    @POST("api/v2/product/getbyid")
    Call<ProductInfoResponse> getProductInfo(@Field("productId") String productId,
                                             @HeaderMap Map<String, String> headers);

    /**
     * Reads the product through a path id on the `expo` sub-path and returns a different response
     * type from `getProductInfo`.
     */
    @GET("api/v2/products/expo/{productId}")
    Call<ProductInfoForExpoResponse> getProductInfoFroExpo(@Path("productId") String productId,
                                                           @HeaderMap Map<String, String> headers);

    /**
     * Root-relative path with a JSON body. `getMerchantProducts` posts form fields to the same
     * path without the leading slash.
     */
    @POST("/api/v2/product/merchant")
    Call<ProductListResponse> getSellersProducts(@Body SellersProductsPostModel sellersProductsPostModel,
                                                 @HeaderMap Map<String, String> headers);

    /**
     * `productId` is the only form field, and the reply is the base model.
     */
    @FormUrlEncoded
    @POST("api/v2/product/like/add")
    Call<JustBaseModel> addLike(@Field("productId") String productId,
                                @HeaderMap Map<String, String> headers);

    /**
     * Follows the user given in the `userId` form field.
     */
    @FormUrlEncoded
    @POST("api/v2/user/follow/add")
    Call<JustBaseModel> addFollow(@Field("userId") String userId,
                                  @HeaderMap Map<String, String> headers);

    /**
     * Counterpart of `addLike` on the `like/remove` path.
     */
    @FormUrlEncoded
    @POST("api/v2/product/like/remove")
    Call<JustBaseModel> removeLike(@Field("productId") String productId,
                                   @HeaderMap Map<String, String> headers);

    /**
     * Counterpart of `addFollow` on the `follow/remove` path.
     */
    @FormUrlEncoded
    @POST("api/v2/user/follow/remove")
    Call<JustBaseModel> removeFollow(@Field("userId") String userId,
                                     @HeaderMap Map<String, String> headers);

    /**
     * A GET on the same path that `addToRecentlyViewed` POSTs to.
     */
    @GET("api/v2/user/products/recent")
    Call<RecentProductsResponse> getRecentlyViewedProducts(@HeaderMap Map<String, String> headers);

    /**
     * A POST to the path `getRecentlyViewedProducts` reads. It adds one product per call.
     */
    @FormUrlEncoded
    @POST("api/v2/user/products/recent")
    Call<JustBaseModel> addToRecentlyViewed(@Field("productId") String productId,
                                            @HeaderMap Map<String, String> headers);

    /**
     * Each element of `photos` becomes its own part, and a null list adds none. The ints and
     * doubles are primitives, so the price fields are sent on every call even when 0.0. Null
     * String parts are dropped.
     */
    @Multipart
    @POST("api/v2/product/add")
    Call<ProductResponse> addProduct(@Part List<MultipartBody.Part> photos,
                                     @Part("productName") String productName,
                                     @Part("productDescription") String description,
                                     @Part("productCategoryId") String categoryId,
                                     @Part("isNegotiable") int isNegotiable,
                                     @Part("itemCount") int itemCount,
                                     @Part("location") String location,
                                     @Part("updateUserLocation") boolean updateUserLocation,
                                     @Part("condition") String condition,
                                     @Part("visibility") String visibility,
                                     @Part("tribeIds") String tribeIds,
                                     @Part("communityIds") String communityIds,
                                     @Part("tags") String tags,
                                     @Part("isDraft") String isDraft,
                                     @Part("appropriateForKids") int appropriateForKids,
                                     @Part("priceCountryCode") String priceCountryCode,
                                     @Part("priceCurrency") String priceCurrency,
                                     @Part("priceValue") double priceValue,
                                     @Part("priceMinValue") double priceMinValue,
                                     @Part("priceMaxValue") double priceMaxValue,
                                     @HeaderMap Map<String, String> headers);

    /**
     * One of three creators posting multipart to `api/v2/products`, the same path the content
     * queries GET. `type` is a boxed Integer here, and null file parts are skipped.
     */
    @Multipart
    @POST("api/v2/products")
    Call<ProductResponse> addPodcast(@Part MultipartBody.Part productFile,
                                     @Part MultipartBody.Part thumbnail,
                                     @Part("name") String title,
                                     @Part("type") Integer type,
                                     @Part("categoryId") String categoryId,
                                     @Part("visibility") String visibility,
                                     @Part("tribeIds") String tribeIds,
                                     @Part("communityIds") String communityIds,
                                     @Part("tags") String tags,
                                     @Part("isDraft") String isDraft,
                                     @Part("allowPublicComments") int allowPublicComments,
                                     @Part("appropriateForKids") int appropriateForKids,
                                     @HeaderMap Map<String, String> headers);

    /**
     * Unlike `addPodcast` and `addTextStory`, `type` is a String here. This method also takes a
     * `link` part, filled from the `url` argument, and a `linkedProductId`.
     */
    @Multipart
    @POST("api/v2/products")
    Call<ProductResponse> addVideo(@Part MultipartBody.Part preview,
                                   @Part("name") String title,
                                   @Part("description") String description,
                                   @Part("type") String type,
                                   @Part("appropriateForKids") int appropriateForKids,
                                   @Part("categoryId") String categoryId,
                                   @Part("visibility") String visibility,
                                   @Part("tribeIds") String tribeIds,
                                   @Part("communityIds") String communityIds,
                                   @Part("tags") String tags,
                                   @Part("isDraft") String isDraft,
                                   @Part("link") String url,
                                   @Part("linkedProductId") String linkedProductId,
                                   @Part("allowPublicComments") int allowPublicComments,
                                   @HeaderMap Map<String, String> headers);

    /**
     * Same part layout as `addPodcast`, but with a single `image` part instead of a product file
     * plus thumbnail.
     */
    @Multipart
    @POST("api/v2/products")
    Call<ProductResponse> addTextStory(@Part MultipartBody.Part image,
                                       @Part("name") String title,
                                       @Part("description") String description,
                                       @Part("type") Integer type,
                                       @Part("categoryId") String categoryId,
                                       @Part("visibility") String visibility,
                                       @Part("tribeIds") String tribeIds,
                                       @Part("communityIds") String communityIds,
                                       @Part("tags") String tags,
                                       @Part("isDraft") String isDraft,
                                       @Part("allowPublicComments") int allowPublicComments,
                                       @Part("appropriateForKids") int appropriateForKids,
                                       @HeaderMap Map<String, String> headers);

    /**
     * Multipart PATCH with the product id in the path. Any of `image`, `thumbnail` and `preview`
     * may be null and is then skipped. The two int flags are sent on every call.
     */
    @Multipart
    @PATCH("api/v2/products/{productId}")
    Call<JustBaseModel> updateProduct(@Path("productId") String productId,
                                      @Part("name") String title,
                                      @Part("description") String description,
                                      @Part("categoryId") String categoryId,
                                      @Part("visibility") String visibility,
                                      @Part("tribeIds") String tribeIds,
                                      @Part("communityIds") String communityIds,
                                      @Part MultipartBody.Part image,
                                      @Part MultipartBody.Part thumbnail,
                                      @Part MultipartBody.Part preview,
                                      @Part("publish") String publish,
                                      @Part("tags") String tags,
                                      @Part("linkedProductId") String linkedProductId,
                                      @Part("allowPublicComments") int allowPublicComments,
                                      @Part("appropriateForKids") int appropriateForKids,
                                      @HeaderMap Map<String, String> headers);

    /**
     * Sends only `productId` and returns the base model.
     */
    @FormUrlEncoded
    @POST("api/v2/product/delete")
    Call<JustBaseModel> deleteProduct(@Field("productId") String productId,
                                      @HeaderMap Map<String, String> headers);

    /**
     * Form-encoded counterpart of `addProduct`, sending `fileOrder` instead of files. The int and
     * double fields cannot be null, so every call sends them, including zero prices.
     */
    @FormUrlEncoded
    @POST("api/v2/product/edit")
    Call<ProductResponse> editProduct(@Field("productId") String productId,
                                      @Field("fileOrder") String fileOrder,
                                      @Field("productName") String productName,
                                      @Field("productDescription") String description,
                                      @Field("productCategoryId") String categoryId,
                                      @Field("isNegotiable") int isNegotiable,
                                      @Field("itemCount") int itemCount,
                                      @Field("location") String location,
                                      @Field("condition") String condition,
                                      @Field("visibility") String visibility,
                                      @Field("tribeIds") String tribeIds,
                                      @Field("communityIds") String communityIds,
                                      @Field("tags") String tags,
                                      @Field("publish") String publish,
                                      @Field("appropriateForKids") int appropriateForKids,
                                      @Field("priceValue") double priceValue,
                                      @Field("priceMinValue") double priceMinValue,
                                      @Field("priceMaxValue") double priceMaxValue,
                                      @HeaderMap Map<String, String> headers);

    /**
     * Adds one media part to an existing product named by the `productId` part.
     */
    @Multipart
    @POST("api/v2/product/file/add")
    Call<ProductResponse> addMediaToProduct(@Part MultipartBody.Part photo,
                                            @Part("productId") String productId,
                                            @HeaderMap Map<String, String> headers);

    /**
     * Both ids are form fields; a null `productFileId` would leave only `productId` in the form.
     */
    @FormUrlEncoded
    @POST("api/v2/product/file/delete")
    Call<JustBaseModel> deleteMediaFromProduct(@Field("productId") String productId,
                                               @Field("productFileId") String productFileId,
                                               @HeaderMap Map<String, String> headers);

    /**
     * Posts a `ProductIdsPostModel` and returns a `NextProductResponse`.
     */
    @POST("api/v2/products/next")
    Call<NextProductResponse> getNextProduct(@Body ProductIdsPostModel productIdsPostModel,
                                             @HeaderMap Map<String, String> headers);

    /**
     * Each attachment becomes its own part. `rate` is sent as a String part.
     */
    @Multipart
    @POST("api/v2/reviews")
    Call<JustBaseModel> addFeedbackNew(@Part List<MultipartBody.Part> attachment,
                                       @Part("productId") String productId,
                                       @Part("rate") String rate,
                                       @Part("comment") String comment,
                                       @HeaderMap Map<String, String> headers);

    /**
     * PATCH whose path variable is the product id, not a review id. `filesToDelete` travels as a
     * single String part.
     */
    @Multipart
    @PATCH("api/v2/reviews/{productId}")
    Call<JustBaseModel> updateFeedback(@Path("productId") String productId,
                                       @Part List<MultipartBody.Part> attachment,
                                       @Part("rate") String rate,
                                       @Part("comment") String comment,
                                       @Part("filesToDelete") String filesToDelete,
                                       @HeaderMap Map<String, String> headers);

    /**
     * Form fields `productId` and `page`; the int `page` is sent on every call.
     */
    @FormUrlEncoded
    @POST("api/v2/review/product")
    Call<GetReviewsResponse> getProductReviews(@Field("productId") String productId,
                                               @Field("page") int page,
                                               @HeaderMap Map<String, String> headers);

    /**
     * First of three `prePayment` overloads on one path. Java picks the overload by the static
     * argument types, so passing an untyped null here would not compile as ambiguous.
     */
    @POST("api/v2/payment/prepayment")
    Call<PrePaymentResponse> prePayment(@Body MultiPaymentPostModel multiPaymentPostModel,
                                        @HeaderMap Map<String, String> headers);

    /**
     * Same path and response as the other overloads, with an airtime-and-cash model as the JSON
     * body.
     */
    @POST("api/v2/payment/prepayment")
    Call<PrePaymentResponse> prePayment(
            @Body MultiPaymentAirtimeAndCashPostModel multiPaymentPostModel,
            @HeaderMap Map<String, String> headers);

    /**
     * Form-encoded overload. Each element of `bankCodes` becomes its own field, so `["A","B"]`
     * sends `bankCodes=A&bankCodes=B`, and an empty list sends none.
     */
    @FormUrlEncoded
    @POST("api/v2/payment/prepayment")
    Call<PrePaymentResponse> prePayment(@Field("receiverPhoneNumber") String receiverPhoneNumber,
                                        @Field("productId") String productId,
                                        @Field("amount") String amount,
                                        @Field("description") String description,
                                        @Field("type") int type,
                                        @Field("sku") String sku,
                                        @Field("bankCodes") ArrayList<String> bankCodes,
                                        @Field("dataProductName") String dataProductName,
                                        @HeaderMap Map<String, String> headers);

    /**
     * Takes no header map, and the key travels as the `api_key` query. The `v1/...` path is
     * resolved against whatever base URL the `Retrofit` instance that created this service was
     * built with.
     */
    @GET("v1/gifs/search")
    Call<GiphyModel> searchGif(@Query("api_key") String accessToken,
                               @Query("q") String keyword,
                               @Query("limit") int limit,
                               @Query("offset") int offset,
                               @Query("fmt") String fmt);

    /**
     * Same query scheme as `searchGif` without the `q` term. `limit` and `offset` are primitive
     * ints and are sent on every call.
     */
    @GET("v1/gifs/trending")
    Call<GiphyModel> getTrendingGif(@Query("api_key") String accessToken,
                                    @Query("limit") int limit,
                                    @Query("offset") int offset,
                                    @Query("fmt") String fmt);

    /**
     * Declares a `Call<String>`, so the `Retrofit` instance needs a converter that can turn the
     * response body into a String.
     */
    @GET("api/v2/payment/paypal/client-token")
    Call<String> getClientToken(@HeaderMap Map<String, String> headers);

    /**
     * First `sendNonce` overload, posting a JSON model to the checkout path.
     */
    @POST("api/v2/payment/paypal/checkout")
    Call<JustBaseModel> sendNonce(@Body MultiPaymentPaypalPostModel multiPaymentPaypalNonceModel,
                                  @HeaderMap Map<String, String> headers);

    /**
     * Form-encoded overload of `sendNonce`. Null fields are dropped, and `bankCodes` is expanded
     * into one field per element, as in `prePayment`.
     */
    @FormUrlEncoded
    @POST("api/v2/payment/paypal/checkout")
    Call<JustBaseModel> sendNonce(@Field("nonce") String nonce,
                                  @Field("amount") String amount,
                                  @Field("description") String description,
                                  @Field("receiverPhoneNumber") String receiverPhoneNumber,
                                  @Field("address") String address,
                                  @Field("debug") String debug,
                                  @Field("sku") String sku,
                                  @Field("type") String type,
                                  @Field("dataProductName") String dataProductName,
                                  @Field("bankCodes") ArrayList<String> bankCodes,
                                  @Field("videoId") String videoId,
                                  @HeaderMap Map<String, String> headers);

    /**
     * Posts the transfer model as JSON and returns an `ExecuteSatoshiTransferResponse`.
     */
    @POST("api/v2/payment/sats")
    Call<ExecuteSatoshiTransferResponse> executeSatoshiTransferResponse(@Body ExecuteSatoshiTransferPostModel executeSatoshiTransferPostModel, @HeaderMap Map<String, String> headers);

    /**
     * Group variant that returns the same response type as the single transfer.
     */
    @POST("api/v2/payment/sats/group")
    Call<ExecuteSatoshiTransferResponse> executeSatoshiGroupTransfer(@Body ExecuteSatoshiGroupTransferPostModel executeSatoshiGroupTransferPostModel, @HeaderMap Map<String, String> headers);

    /**
     * Posts the `InitiateMembershipPaymentPostModel` as JSON; `updateMembershipPlanSubscription`
     * reuses the same model.
     */
    @POST("api/v2/recurring-payments/memberships/initiate")
    Call<InitateMembershipPaymentResponse> initiateMembershipPayment(
            @Body InitiateMembershipPaymentPostModel initiateMembershipPaymentPostModel,
            @HeaderMap Map<String, String> headers);

    /**
     * Header-only GET returning the bank account list.
     */
    @GET("api/v2/user/bankAccounts")
    Call<BankAccountListResponse> getBankAccounts(
            @HeaderMap Map<String, String> headers
    );

    /**
     * `page` and `size` are primitive ints, so both appear in every URL. A null `countryCode` is
     * omitted.
     */
    @GET("api/v2/bank")
    Call<BanksForCountry> getBanksForCountry(
            @Query("countryCode") String countryCode,
            @Query("page") int page,
            @Query("size") int size,
            @HeaderMap Map<String, String> headers);

    /**
     * Same paging as `getBanksForCountry`, plus the search term sent as the `term` query.
     */
    @GET("api/v2/bank/search")
    Call<BanksForCountry> searchBanksForCountry(
            @Query("countryCode") String countryCode,
            @Query("term") String searchTerm,
            @Query("page") int page,
            @Query("size") int size,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Root-relative path `/api/v2/transfers/v1`, while `executeTransfer` uses the base-relative
     * `v2` path. Both take the same body and return the same type.
     */
    @POST("/api/v2/transfers/v1")
    Call<ExecuteTransferResponse> executeTransferNG(
            @Body ExecuteTransferPostModel executeTransferPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Resolved under the base URL's path because it has no leading slash.
     */
    @POST("api/v2/transfers/v2")
    Call<ExecuteTransferResponse> executeTransfer(
            @Body ExecuteTransferPostModel executeTransferPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Header-only GET returning a `GetFAQResponse`.
     */
    @GET("api/v2/faq")
    Call<GetFAQResponse> getFAQ(
            @HeaderMap Map<String, String> headers
    );

    /**
     * Header-only GET returning the support categories.
     */
    @GET("api/v2/support/categories")
    Call<SupportCategoriesResponse> getSupportCategories(
            @HeaderMap Map<String, String> headers
    );

    /**
     * Posts a `CreateSupportTicketPostModel` and returns a `CreateSupportTicketResponse`.
     */
    @POST("api/v2/support")
    Call<CreateSupportTicketResponse> createSupportTicket(
            @Body CreateSupportTicketPostModel createSupportTicketPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Reads `api/v2/user/merchant-code/...` and returns a `GetUserModel`; the V2 variant uses
     * `users` and returns a `UserDataModel`.
     */
    @GET("api/v2/user/merchant-code/{merchantCode}")
    Call<GetUserModel> getUserByMerchantCode(
            @Path("merchantCode") String merchantCode,
            @HeaderMap Map<String, String> headers);

    /**
     * Same lookup as `getUserByMerchantCode` on the `users` path, returning a `UserDataModel`.
     */
    @GET("api/v2/users/merchant-code/{merchantCode}")
    Call<UserDataModel> getUserByMerchantCodeV2(
            @Path("merchantCode") String merchantCode,
            @HeaderMap Map<String, String> headers);


    /**
     * Root-relative form POST with the phone number as the `phoneNumber` field.
     */
    @FormUrlEncoded
    @POST("/api/v2/user/getUserByPhone")
    Call<UserDataModel> getUserByPhone(
            @Field("phoneNumber") String phoneNumber,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Takes no header map, so no per-call headers are attached. The search term fills the path.
     */
    @GET("api/v2/user/username-or-merchant-code/{searchTerm}")
    Call<GetUserModel> getUserByUsernameOrMerchantCode(
            @Path("searchTerm") String searchTerm
    );

    /**
     * Shares its body model with `requestGroupTransfer`; the path decides single versus group.
     */
    @POST("api/v2/transfers/request")
    Call<RequestTransferResponse> requestTransfer(
            @Body RequestTransferPostModel requestTransferPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Root-relative path carrying the same body type as `requestTransfer`.
     */
    @POST("/api/v2/transfers/request/group")
    Call<RequestTransferResponse> requestGroupTransfer(
            @Body RequestTransferPostModel requestTransferPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Reads a transfer by id; the group variant returns the same response type.
     */
    @GET("api/v2/transfers/{transferId}")
    Call<GetTransferResponse> getTransfer(
            @Path("transferId") String transferId,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Same response type as `getTransfer`, read from the `group` sub-path.
     */
    @GET("api/v2/transfers/group/{transferId}")
    Call<GetTransferResponse> getGroupTransfer(
            @Path("transferId") String transferId,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Reads a payment request by id and returns a `GetRequestResponse`.
     */
    @GET("api/v2/transfers/request/{requestId}")
    Call<GetRequestResponse> getRequestTransfer(
            @Path("requestId") String requestId,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Root-relative group counterpart of `getRequestTransfer`.
     */
    @GET("/api/v2/transfers/request/group/{groupRequestTransferId}")
    Call<GetRequestResponse> getGroupRequestTransfer(
            @Path("groupRequestTransferId") String groupRequestTransferId,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Rejection is made with a GET on `.../reject`, and the reply has the same type as a request
     * lookup.
     */
    @GET("api/v2/transfers/request/{requestId}/reject")
    Call<GetRequestResponse> rejectRequest(
            @Path("requestId") String requestId,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Header-only GET returning an `IAPHistoryResponse`.
     */
    @GET("api/v2/transfers/credits/history")
    Call<IAPHistoryResponse> getInAppPurchaseHistory(
            @HeaderMap Map<String, String> headers
    );

    /**
     * Header-only GET returning a `GetTransferListResponse`.
     */
    @GET("api/v2/transfers")
    Call<GetTransferListResponse> getTransferList(
            @HeaderMap Map<String, String> headers
    );

    /**
     * Same response type as `getTransferList`, filtered by a `phoneNumber` query that is omitted
     * when null.
     */
    @GET("api/v2/users/transfers")
    Call<GetTransferListResponse> getUserTransferList(
            @Query("phoneNumber") String phoneNumber,
            @HeaderMap Map<String, String> headers
    );

    @GET("api/v2/transfers/{transferId}/receipt")
    Call<ResponseBody> downloadReceipt(
            @Path("transferId") String transferId,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Header-only GET returning the credit balance.
     */
    @GET("api/v2/payment/credits")
    Call<UserCreditBalanceResponse> getUserCreditBalance(
            @HeaderMap Map<String, String> headers
    );

    /**
     * `paymentMethodType` is a primitive int and is sent on every call. Either transfer id can be
     * dropped by passing null.
     */
    @GET("api/v2/payment/fee")
    Call<GetProcessingFeesResponse> getProcessingFees(@Query("transferId") String transferId,
                                                      @Query("groupTransferId") String groupTransferId,
                                                      @Query("paymentMethodType") int paymentMethodType,
                                                      @Query("countryCode") String countryCode,
                                                      @HeaderMap Map<String, String> headers
    );

    /**
     * Same queries as `getProcessingFees` plus `reqCurrency`, read from the `surcharges` path.
     */
    @GET("api/v2/payment/surcharges")
    Call<GetProcessingFeesResponse> getSurcharges(@Query("transferId") String transferId,
                                                  @Query("groupTransferId") String groupTransferId,
                                                  @Query("paymentMethodType") int paymentMethodType,
                                                  @Query("countryCode") String countryCode,
                                                  @Query("reqCurrency") String reqCurrency,
                                                  @HeaderMap Map<String, String> headers
    );

    /**
     * Base-relative `pretransfer/v2` path. `getPretransferDataNG` sends the same model to a
     * root-relative `v1` path.
     */
    @POST("api/v2/transfers/pretransfer/v2")
    Call<PretransferResponse> getPretransferData(
            @Body PretransferPostModel pretransferPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Root-relative path, so it ignores any path segments in the base URL.
     */
    @POST("/api/v2/transfers/pretransfer/v1")
    Call<PretransferResponse> getPretransferDataNG(
            @Body PretransferPostModel pretransferPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Group `v2` variant with the same body and response types as the single pretransfer.
     */
    @POST("api/v2/transfers/group/pretransfer/v2")
    Call<PretransferResponse> getGroupPretransferData(
            @Body PretransferPostModel pretransferPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Root-relative group `v1` variant.
     */
    @POST("/api/v2/transfers/group/pretransfer/v1")
    Call<PretransferResponse> getGroupPretransferDataNG(
            @Body PretransferPostModel pretransferPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Posts a `ValidateIAPPostModel` and returns a `ValidateIAPResponse`.
     */
    @POST("api/v2/transfers/in-app/validate")
    Call<ValidateIAPResponse> validateInAppPurchase(
            @Body ValidateIAPPostModel validateIAPPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Reuses `ExecuteTransferPostModel` for group payments on the base-relative `v2` path.
     */
    @POST("api/v2/transfers/group/v2")
    Call<ExecuteTransferResponse> executeGroupPayment(
            @Body ExecuteTransferPostModel executeGroupTransferPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Root-relative `v1` counterpart of `executeGroupPayment`.
     */
    @POST("/api/v2/transfers/group/v1")
    Call<ExecuteTransferResponse> executeGroupPaymentNG(
            @Body ExecuteTransferPostModel executeGroupTransferPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Posts a `SendCreditsPostModel` and returns a `SendCreditsResponse`.
     */
    @POST("api/v2/transfers/credits/send")
    Call<SendCreditsResponse> sendCredits(
            @Body SendCreditsPostModel sendCreditsPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Group variant with its own post model and response type.
     */
    @POST("api/v2/transfers/credits/group")
    Call<SendCreditsGroupResponse> sendCreditsGroup(
            @Body SendCreditsGroupPostModel sendCreditsGroupPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * The `base` argument travels as the `from` query and `cashAmount` as `amount`. A Double of
     * 12.5 renders as `amount=12.5`.
     */
    @GET("api/v2/transfers/currency-conversion")
    Call<ConvertCurrencyToUSDResponse> convertCurrencyToUSD(
            @Query("from") String base,
            @Query("amount") Double cashAmount,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Fetches undelivered messages across all chats; the variant below narrows to one chat.
     */
    @GET("api/v2/message/undeliver/list")
    Call<GetMessagesModel> getAllUndeliveredMessages(
            @HeaderMap Map<String, String> headers
    );

    /**
     * Same response type as `getAllUndeliveredMessages`, scoped by the chat id in the path.
     */
    @GET("api/v2/message/undeliver/list/{chatId}")
    Call<GetMessagesModel> getUndeliveredMessagesForChat(
            @Path("chatId") String chatId,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Three path segments, none of which may be null. For example, `("r1", "m9", "up")` builds
     * `api/v2/message/list/r1/m9/up`.
     */
    @GET("api/v2/message/list/{roomId}/{lastMessageId}/{direction}")
    Call<GetMessagesModel> getMessages(
            @Path("roomId") String roomId,
            @Path("lastMessageId") String lastMessageId,
            @Path("direction") String direction,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Header-only GET returning a `MutedListModel`.
     */
    @GET("api/v2/user/mutelist")
    Call<MutedListModel> getMutedList(
            @HeaderMap Map<String, String> headers
    );

    /**
     * Returns a `UserListDataModel` rather than a muted-list model.
     */
    @GET("api/v2/user/blocklist")
    Call<UserListDataModel> getBlockedList(
            @HeaderMap Map<String, String> headers
    );

    /**
     * Returns one `GetMessageModel`. The past-message and forward calls return a
     * `GetMessagesModel` list.
     */
    @POST("api/v2/message/send")
    Call<GetMessageModel> sendMessage(
            @Body SendMessageModel sendMessageModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Posts `PastOfflineMessagesPostModel` and returns a `GetMessagesModel`.
     */
    @POST("api/v2/message/send-past")
    Call<GetMessagesModel> sendPastMessages(
            @Body PastOfflineMessagesPostModel pastOfflineMessagesPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Note the plural `messages/forward` path, unlike the other `message/...` paths.
     */
    @POST("api/v2/messages/forward")
    Call<GetMessagesModel> forwardMessages(
            @Body ForwardMessagesPostModel forwardMessagesPostModel,
            @HeaderMap Map<String, String> headers
    );

    /**
     * The message id fills the path; the reply is a `SeenByMessageDataModel`.
     */
    @GET("api/v2/message/seenby/{messageId}")
    Call<SeenByMessageDataModel> seenBy(
            @Path("messageId") String messageId,
            @HeaderMap Map<String, String> headers
    );


    /**
     * `countryCode` is sent under the query key `operator` and `phoneNumber` under `receiver`.
     */
    @GET("api/v2/payment/airtime/products")
    Call<NetworkDataResponse> getDataFromOperator(@Query("operator") String countryCode,
                                                  @Query("receiver") String phoneNumber,
                                                  @HeaderMap Map<String, String> headers);

    /**
     * Posts a `QRCodePostModel` as JSON and returns a `VerifyQRCodeResponse`.
     */
    @POST("api/v2/qrcode/use")
    Call<VerifyQRCodeResponse> verifyQRCode(@Body QRCodePostModel qrCodePostModel, @HeaderMap Map<String, String> headers);

    /**
     * Overload that adds the `otherDevice` int query, which is sent on every call of this
     * overload.
     */
    @GET("api/v2/qrcode/create")
    Call<GetCodeModel> getCode(@Query("otherDevice") int otherDevice,
                               @HeaderMap Map<String, String> headers);

    /**
     * Same path without the `otherDevice` query.
     */
    @GET("api/v2/qrcode/create")
    Call<GetCodeModel> getCode(@HeaderMap Map<String, String> headers);


    /**
     * Sends capitalized form fields `From`, `To` and `CallerId`. The `v1/...` path resolves
     * against the base URL of the `Retrofit` instance that created this service.
     */
    @FormUrlEncoded
    @POST("v1/Accounts/your-account-sid/Calls/connect.json")
    Call<ExotelCallResponse> call(@Field("From") String from,
                                  @Field("To") String to,
                                  @Field("CallerId") String callerId,
                                  @HeaderMap Map<String, String> headers);

    /**
     * Sends `activationCode` and `subscriber` as queries, each omitted when null.
     */
    @GET("api/v2/registration-ussd")
    Call<JustBaseModel> fakeUSSDDial(@Query("activationCode") String code,
                                     @Query("subscriber") String phoneNumber,
                                     @HeaderMap Map<String, String> headers);


    /**
     * Header-only GET returning `GetStickersData`.
     */
    @GET("api/v2/stickers")
    Call<GetStickersData> getStickers(@HeaderMap Map<String, String> headers);

    /**
     * The long `timestamp` is sent as its decimal string on every call.
     */
    @GET("api/v2/emoji-set/default-sets")
    Call<StickerSetsResponseModel> getDefaultStickerSetFrom(@Query("timestamp") long timestamp,
                                                            @HeaderMap Map<String, String> headers);

    /**
     * `numberOfItems` is a primitive int and is always in the query.
     */
    @GET("api/v2/emoji-set/all-sets")
    Call<StickerSetsResponseModel> getAllStickerSetsWithItems(@Query("numberOfItems") int numberOfItems,
                                                              @HeaderMap Map<String, String> headers);

    /**
     * Shares its path with `getAllStickerForSetFrom`. This one pages with `itemsPerPage` and
     * `page`.
     */
    @GET("api/v2/emoji-set/emojis/{set_id}")
    Call<StickerSetItemsResponseModel> getAllStickerForSet(@Path("set_id") String setId,
                                                           @Query("itemsPerPage") int itemsPerPage,
                                                           @Query("page") int page,
                                                           @HeaderMap Map<String, String> headers);

    /**
     * Replaces the `page` query with a long `timestamp`, on the same path as
     * `getAllStickerForSet`.
     */
    @GET("api/v2/emoji-set/emojis/{set_id}")
    Call<StickerSetItemsResponseModel> getAllStickerForSetFrom(@Path("set_id") String setId,
                                                               @Query("itemsPerPage") int itemsPerPage,
                                                               @Query("timestamp") long timestamp,
                                                               @HeaderMap Map<String, String> headers);

    /**
     * The `searchKeyword` argument is sent as the `searchParam` query.
     */
    @GET("api/v2/flomoji/search")
    Call<SearchFlomojiResponse> searchFlomojis(@Query("searchParam") String searchKeyword,
                                               @HeaderMap Map<String, String> headers);

    /**
     * Overload of `getTikTokLink` that adds `productId`; a null `productId` yields the same URL as
     * the two-argument overload.
     */
    @GET("api/v2/product/link")
    Call<TikTokLinkResponse> getTikTokLink(@Query("link") String tikTokUrl,
                                           @Query("productId") String productId,
                                           @HeaderMap Map<String, String> headers);

    /**
     * Sends only the `link` query.
     */
    @GET("api/v2/product/link")
    Call<TikTokLinkResponse> getTikTokLink(@Query("link") String tikTokUrl,
                                           @HeaderMap Map<String, String> headers);

    /**
     * `type` and `size` are String queries, each dropped when null.
     */
    @GET("api/v2/wallpapers/list")
    Call<GetChatWallpaperListResponse> getChatWallpaperList(@Query("type") String type,
                                                            @Query("size") String size,
                                                            @HeaderMap Map<String, String> headers);

    /**
     * `multi` is a String and `page` a boxed Integer, and either may be omitted.
     */
    @GET("api/v2/bless/packets")
    Call<GetSuperBlessPacketsResponse> getSuperBlessPackets(@Query("multi") String multi,
                                                            @Query("page") Integer page,
                                                            @HeaderMap Map<String, String> headers);

    /**
     * Same response type as the fiat fee calls. Every query is boxed or a String, so any of them
     * can be left out.
     */
    @GET("api/v2/payment/sats/surcharges")
    Call<GetProcessingFeesResponse> getSatsSurcharges(@Query("satsAmount") Integer satsAmount,
                                                      @Query("cashAmount") Double cashAmount,
                                                      @Query("receiverCountryCode") String receiverCountryCode,
                                                      @Query("reqCurrency") String reqCurrency,
                                                      @HeaderMap Map<String, String> headers);

    /**
     * The `userId` argument fills `{id}` in the path.
     */
    @GET("api/v2/user/detail/{id}")
    Call<UserDataModel> getUserDetail(@Path("id") String userId,
                                      @HeaderMap Map<String, String> headers);

    /**
     * Returns the details type that `getMarketingNotificationDetails` returns.
     */
    @POST("api/v2/marketing-notifications")
    Call<GetMarketingNotificationDetailsResponse> addMarketingNotification(
            @Body AddMarketingNotificationPostModel addMarketingNotificationPostModel,
            @HeaderMap Map<String, String> headers);

    /**
     * Posts the template model and returns the same details type.
     */
    @POST("api/v2/marketing-notifications/templates")
    Call<GetMarketingNotificationDetailsResponse> addMarketingNotificationTemplate(
            @Body AddMarketingNotificationTemplatePostModel addMarketingNotificationTemplatePostModel,
            @HeaderMap Map<String, String> headers);

    /**
     * PUT with both a path id and a JSON body; the body type matches
     * `addMarketingNotificationTemplate`.
     */
    @PUT("api/v2/marketing-notifications/templates/{templateId}")
    Call<GetMarketingNotificationDetailsResponse> updateMarketingNotificationTemplate(
            @Path("templateId") String templateId,
            @Body AddMarketingNotificationTemplatePostModel addMarketingNotificationTemplatePostModel,
            @HeaderMap Map<String, String> headers);

    /**
     * A DELETE with no body.
     */
    @DELETE("api/v2/marketing-notifications/templates/{templateId}")
    Call<JustBaseModel> deleteMarketingNotificationTemplate(@Path("templateId") String templateId,
                                                            @HeaderMap Map<String, String> headers);

    /**
     * Multipart merchant application. Each file becomes its own part, and null text fields are
     * omitted.
     */
    @Multipart
    @POST("api/v2/merchant-applications")
    Call<MerchantApplicationResponse> addMerchantApplication(@Part List<MultipartBody.Part> files,
                                                             @Part("firstName") String firstName,
                                                             @Part("lastName") String lastName,
                                                             @Part("dateOfBirth") String dateOfBirth,
                                                             @Part("streetName") String streetName,
                                                             @Part("streetNumber") String streetNumber,
                                                             @Part("city") String city,
                                                             @Part("zip") String zip,
                                                             @Part("taxIN") String taxIN,
                                                             @Part("bankCountry") String bankCountry,
                                                             @Part("bankAccountNumber") String bankAccountNumber,
                                                             @Part("bankName") String bankName,
                                                             @Part("routingNumber") String routingNumber,
                                                             @Part("paypalEmail") String paypalEmail,
                                                             @Part("bankId") String bankId,
                                                             @HeaderMap Map<String, String> headers);

    /**
     * PATCH with a JSON body to the `confirm-paypal-email` path.
     */
    @PATCH("api/v2/merchant-applications/confirm-paypal-email")
    Call<JustBaseModel> sendPaypalValue(@Body SendPaypalPostModel sendPaypalPostModel,
                                        @HeaderMap Map<String, String> headers);

    /**
     * Root-relative PATCH carrying an `UpdatePaypalEmailPostModel`.
     */
    @PATCH("/api/v2/merchant-applications/update")
    Call<JustBaseModel> updatePaypalEmail(@Body UpdatePaypalEmailPostModel updatePaypalEmailPostModel,
                                          @HeaderMap Map<String, String> headers);

    /**
     * `image` is skipped when null. `order` is a boxed Integer, so it can also be left out.
     */
    @Multipart
    @POST("api/v2/memberships")
    Call<UserMembershipPlanResponse> createUserMembershipPlan(@Part MultipartBody.Part image,
                                                              @Part("name") String name,
                                                              @Part("description") String description,
                                                              @Part("amount") String amount,
                                                              @Part("benefits") String benefits,
                                                              @Part("order") Integer order,
                                                              @HeaderMap Map<String, String> headers);

    /**
     * Multipart PATCH with the plan id in the path. `deleteImage` is a String part that is omitted
     * when null.
     */
    @Multipart
    @PATCH("api/v2/memberships/{membershipId}")
    Call<UserMembershipPlanResponse> updateUserMembershipPlan(@Path("membershipId") String membershipId,
                                                              @Part MultipartBody.Part image,
                                                              @Part("name") String name,
                                                              @Part("description") String description,
                                                              @Part("amount") String amount,
                                                              @Part("benefits") String benefits,
                                                              @Part("deleteImage") String deleteImage,
                                                              @HeaderMap Map<String, String> headers);

    /**
     * A DELETE by plan id.
     */
    @DELETE("api/v2/memberships/{membershipId}")
    Call<JustBaseModel> deleteMembershipPlan(@Path("membershipId") String membershipId,
                                             @HeaderMap Map<String, String> headers);

    /**
     * Header-only GET returning the list of plan benefits.
     */
    @GET("api/v2/memberships/benefits")
    Call<GetMembershipPlanBenefits> getMembershipPlanBenefits(@HeaderMap Map<String, String> headers);

    /**
     * A POST with no body parameter, so Retrofit sends an empty request body. The response type
     * here is a class named `JoinCancelMembershipPostModel`.
     */
    @POST("api/v2/memberships/join/{membershipId}")
    Call<JoinCancelMembershipPostModel> joinAMembershipPlan(@Path("membershipId") String membershipId,
                                                            @HeaderMap Map<String, String> headers);

    /**
     * Body-less POST like `joinAMembershipPlan`, with the same response type.
     */
    @POST("api/v2/memberships/cancel/{membershipId}")
    Call<JoinCancelMembershipPostModel> cancelMembershipPlan(@Path("membershipId") String membershipId,
                                                             @HeaderMap Map<String, String> headers);

    /**
     * Combines the new plan id in the path with the payment model also used by
     * `initiateMembershipPayment`.
     */
    @POST("api/v2/memberships/update/{newMembershipId}")
    Call<JustBaseModel> updateMembershipPlanSubscription(
            @Path("newMembershipId") String newMembershipId,
            @Body InitiateMembershipPaymentPostModel initiateMembershipPaymentPostModel,
            @HeaderMap Map<String, String> headers);

    /**
     * Posts a `ConvertCurrenciesPostModel` and returns a `ConvertCurrenciesResponse`.
     */
    @POST("api/v2/payment/convert-currencies")
    Call<ConvertCurrenciesResponse> convertCurrencies(@Body ConvertCurrenciesPostModel convertCurrenciesPostModel,
                                                      @HeaderMap Map<String, String> headers);

    /**
     * Posts the rate request to `payment/convert` and returns a `ConversationApiResponse`.
     */
    @POST("api/v2/payment/convert")
    Call<ConversationApiResponse> getConversationRate(@Body ConversationRatePostModel conversationRatePostModel,
                                                      @HeaderMap Map<String, String> headers);

    /**
     * Root-relative multipart POST. `membersWithRoles` travels as one String part, and a null
     * `image` is skipped.
     */
    @Multipart
    @POST("/api/v2/tribes")
    Call<CreateTribeResponse> createTribe(@Part("name") String name,
                                          @Part("description") String description,
                                          @Part("membersWithRoles") String membersWithRoles,
                                          @Part MultipartBody.Part image,
                                          @HeaderMap Map<String, String> headers);

    /**
     * Member additions, role changes and removals each travel as one String part. `deleteImage` is
     * a boxed Integer and may be omitted.
     */
    @Multipart
    @PATCH("/api/v2/tribes/{tribeId}")
    Call<UpdateTribeResponse> editTribe(@Path("tribeId") String tribeId,
                                        @Part("name") String name,
                                        @Part("description") String description,
                                        @Part("addMembersWithRoles") String addMembersWithRoles,
                                        @Part("updatedMembersRoles") String updatedMembersRoles,
                                        @Part("removeMembers") String removeMembers,
                                        @Part("deleteImage") Integer deleteImage,
                                        @Part MultipartBody.Part image,
                                        @HeaderMap Map<String, String> headers);

    /**
     * Root-relative DELETE by tribe id.
     */
    @DELETE("/api/v2/tribes/{tribeId}")
    Call<DeleteTribeResponse> deleteTribe(@Path("tribeId") String tribeId,
                                          @HeaderMap Map<String, String> headers);

    /**
     * Root-relative GET by tribe id.
     */
    @GET("/api/v2/tribes/{tribeId}")
    Call<GetTribeDetailsResponse> getTribeDetails(@Path("tribeId") String tribeId,
                                                  @HeaderMap Map<String, String> headers);

    /**
     * All five queries are optional; nulls are omitted, so passing all nulls requests bare
     * `/api/v2/tribes`.
     */
    @GET("/api/v2/tribes")
    Call<GetTribesResponse> getTribesList(@Query("name") String name,
                                          @Query("owner") String owner,
                                          @Query("affiliated") String affiliated,
                                          @Query("itemsPerPage") Integer itemsPerPage,
                                          @Query("page") Integer page,
                                          @HeaderMap Map<String, String> headers);

    /**
     * A PATCH with no body parameter, so Retrofit sends an empty body.
     */
    @PATCH("/api/v2/tribes/{tribeId}/leave")
    Call<LeaveTribeResponse> leaveTribe(@Path("tribeId") String tribeId,
                                        @HeaderMap Map<String, String> headers);

    /**
     * Also a body-less PATCH, so the request body is empty.
     */
    @PATCH("/api/v2/tribes/{tribeId}/join")
    Call<RequestJoinTribeResponse> requestJoinTribe(@Path("tribeId") String tribeId,
                                                    @HeaderMap Map<String, String> headers);

    /**
     * Form-encoded PATCH whose only field is `accepted`, sent as a String.
     */
    @FormUrlEncoded
    @PATCH("/api/v2/tribes/{tribeId}/review-invitation")
    Call<ReviewPendingTribeMemberResponse> reviewPendingTribeInvitation(@Path("tribeId") String tribeId,
                                                                        @Field("accepted") String accepted,
                                                                        @HeaderMap Map<String, String> headers);

    /**
     * Like `reviewPendingTribeInvitation`, but it also names the member being reviewed.
     */
    @FormUrlEncoded
    @PATCH("/api/v2/tribes/{tribeId}/review-pending-members")
    Call<ReviewPendingTribeMemberResponse> reviewPendingTribeMember(@Path("tribeId") String tribeId,
                                                                    @Field("accepted") String accepted,
                                                                    @Field("memberId") String memberId,
                                                                    @HeaderMap Map<String, String> headers);

    /**
     * `page` and `itemsPerPage` are boxed, so they drop out of the URL when null.
     */
    @GET("/api/v2/tribes/find")
    Call<SearchTribeUsersResponse> searchTribeUsers(@Query("page") Integer page,
                                                    @Query("username") String username,
                                                    @Query("itemsPerPage") Integer itemsPerPage,
                                                    @HeaderMap Map<String, String> headers);

    /**
     * Posts a `SavePaymentMethodPostModel` and returns only the base model.
     */
    @POST("api/v2/user/payment-methods")
    Call<JustBaseModel> savePaymentMethod(@Body SavePaymentMethodPostModel savePaymentMethodPostModel,
                                          @HeaderMap Map<String, String> headers);

    /**
     * Header-only GET returning the saved payment methods.
     */
    @GET("api/v2/user/payment-methods")
    Call<GetSavedPaymentMethodListResponse> getSavedPaymentMethods(@HeaderMap Map<String, String> headers);

    /**
     * A DELETE by payment method id.
     */
    @DELETE("api/v2/user/payment-methods/{paymentMethodId}")
    Call<JustBaseModel> deleteSavedPaymentMethod(@Path("paymentMethodId") String paymentMethodId,
                                                 @HeaderMap Map<String, String> headers);

    /**
     * Account deletion is made with a GET that carries only headers.
     */
    @GET("api/v2/user/delete-account")
    Call<JustBaseModel> deleteUserAccount(@HeaderMap Map<String, String> headers);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl,
                                    @HeaderMap Map<String, String> headers);

    /**
     * The `address` and `countryCode` queries are omitted when null.
     */
    @GET("api/v2/address/autocomplete")
    Call<AddressAutocompleteResponse> getAddressAutocompleteSuggestions(@Query("address") String address,
                                                                        @Query("countryCode") String countryCode,
                                                                        @HeaderMap Map<String, String> headers);

    /**
     * Each list element becomes a repeated `phoneNumber` query. For example, `["1","2"]` adds
     * `phoneNumber=1&phoneNumber=2`.
     */
    @GET("api/v2/carriers/list")
    Call<CarrierListResponse> getCarrierList(@Query("phoneNumber") ArrayList<String> phoneNumbers,
                                             @HeaderMap Map<String, String> headers);

    /**
     * Posts the `binNumber` form field and returns a `CreditCardCountryResponse`.
     */
    @FormUrlEncoded
    @POST("api/v2/credit-cards/country")
    Call<CreditCardCountryResponse> getCreditCardCountry(@Field("binNumber") String binNumber,
                                                         @HeaderMap Map<String, String> headers);

    /**
     * Three form fields; null values are dropped from the form.
     */
    @FormUrlEncoded
    @POST("api/v2/user/merchantenrollment")
    Call<MerchantCodeResponse> getMerchantCode(@Field("phoneNumber") String phoneNumber,
                                               @Field("merchantDOB") String merchantDOB,
                                               @Field("financialInstitutionCode") String financialInstitutionCode,
                                               @HeaderMap Map<String, String> headers);

    /**
     * Same path as `getSellersProducts`, but base-relative and form-encoded. `page` is sent on
     * every call.
     */
    @FormUrlEncoded
    @POST("api/v2/product/merchant")
    Call<ProductListResponse> getMerchantProducts(@Field("productName") String productName,
                                                  @Field("ownerId") String ownerId,
                                                  @Field("page") int page,
                                                  @HeaderMap Map<String, String> headers);

    /**
     * Shares `api/v2/payment/fee` with `getProcessingFees` but sends a different query set. For
     * example, 10.5 and 2 build `?payoutAmount=10.5&payoutMethodType=2`.
     */
    @GET("api/v2/payment/fee")
    Call<GetProcessingFeesResponse> getPayoutProcessingFees(@Query("payoutAmount") double payoutAmount,
                                                            @Query("payoutMethodType") int payoutMethodType,
                                                            @HeaderMap Map<String, String> headers);

    /**
     * `productIds` is a single String query, so the caller joins the ids itself.
     */
    @GET("api/v2/products/quantities")
    Call<GetProductQuantitiesResponse> getProductQuantities(@Query("productIds") String productIds,
                                                            @HeaderMap Map<String, String> headers);

    /**
     * Posts a `SimilarProductsPostModel` and returns a `SimilarProductsResponse`.
     */
    @POST("api/v2/product/similar")
    Call<SimilarProductsResponse> getSimilarProducts(@Body SimilarProductsPostModel similarProductsPostModel,
                                                     @HeaderMap Map<String, String> headers);

    /**
     * `phoneNumbers` is one String field, not a repeated list field.
     */
    @FormUrlEncoded
    @POST("api/v2/app/startup")
    Call<StartupDataResponse> getStartupData(@Field("phoneNumbers") String phoneNumbers,
                                             @HeaderMap Map<String, String> headers);

    /**
     * `page` is a primitive int and is always in the query.
     */
    @GET("api/v2/story")
    Call<StoryResponse> getStories(@Query("page") int page,
                                   @HeaderMap Map<String, String> headers);

    /**
     * All four coordinates are boxed Doubles, so any can be left out by passing null.
     */
    @GET("api/v2/directions/durations")
    Call<GetTravelDurationsResponse> getTravelDurations(@Query("startLat") Double startLat,
                                                       @Query("startLon") Double startLon,
                                                       @Query("endLat") Double endLat,
                                                       @Query("endLon") Double endLon,
                                                       @HeaderMap Map<String, String> headers);

    /**
     * The `encodedUrl` query value is percent-encoded again by Retrofit when added.
     */
    @GET("api/v2/user/get-by-lncode")
    Call<UserModelResponse> getUserByLNCode(@Query("encodedUrl") String encodedUrl,
                                            @HeaderMap Map<String, String> headers);

    /**
     * Header-only GET returning a `GetUserCreditsResponse`.
     */
    @GET("api/v2/transfers/credits")
    Call<GetUserCreditsResponse> getUserCredits(@HeaderMap Map<String, String> headers);

    /**
     * Each id becomes its own `userIds` form field. An empty or null list sends no fields.
     */
    @FormUrlEncoded
    @POST("api/v2/user/online-status")
    Call<UserOnlineStatusData> getUsersOnlineStatus(@Field("userIds") ArrayList<String> userIds,
                                                    @HeaderMap Map<String, String> headers);

    /**
     * Each element of `files` becomes a separate part, and the response model is a
     * `MultiUploadResponse`.
     */
    @Multipart
    @POST("api/v2/file/upload/multiple")
    Call<MultiUploadResponse> multiUpload(@Part List<MultipartBody.Part> files,
                                          @HeaderMap Map<String, String> headers);
}
