/*
 * Holds the state of a user profile screen in LiveData fields that the screen observes through
 * getter methods. Each load method enqueues a Retrofit call with headers from RequestHeaders and,
 * on success, writes the body's data into the matching LiveData. The fields ownProfile, userId and
 * profileUser decide which content endpoint the five content loaders call and with what arguments,
 * so they should be set before content is loaded. The payment and membership actions take an
 * Activity, cast it to BaseActivity to show and hide progress, show a status sheet on save or
 * delete, and reload the affected list.
 */
package app.membership

import android.app.Activity
import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.chat.StatusSheets
import app.session.UserSession

import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.FollowedBusiness
import com.beldetix.flom.networking.models.GetSavedPaymentMethodListResponse
import com.beldetix.flom.networking.models.GetTravelDurationsData
import com.beldetix.flom.networking.models.GetTravelDurationsResponse
import com.beldetix.flom.networking.models.GetTribesResponse
import com.beldetix.flom.networking.models.GetUserCommunityContentResponse
import com.beldetix.flom.networking.models.GetUserContentResponse
import com.beldetix.flom.networking.models.GetUserMembershipsResponse
import com.beldetix.flom.networking.models.GetUserModel
import com.beldetix.flom.networking.models.GetUserSubscriptionsResponse
import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.networking.models.SavedPaymentMethod
import com.beldetix.flom.networking.models.Transfer
import com.beldetix.flom.networking.models.UserDataModel
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.networking.post_models.JoinCancelMembershipPostModel
import com.beldetix.flom.networking.post_models.SavePaymentMethodPostModel

import retrofit2.Call
import retrofit2.Response

/**
 * Extends AndroidViewModel so getApplication() can supply the context for RequestHeaders and for
 * most callbacks; only the action methods work with an Activity, and only for the length of one
 * call.
 */
class UserProfileViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Read only by the other-profile branch of the content loaders and by getUserId;
     * loadUserDetail takes its own id and does not write this field.
     */
    private var userId: String? = null
    /**
     * Nullable, and only true selects the own-content endpoint; null (never set) and false both
     * take the other-user branch in every content loader.
     */
    private var ownProfile: Boolean? = null
    /**
     * A plain field rather than LiveData, so changing it notifies no one; the shown code only
     * stores it and returns it through getLoading.
     */
    private var loading = false

    /**
     * Starts as null, so an observer gets null at once on observe and can tell that nothing has
     * been loaded yet.
     */
    private var membershipPlans = MutableLiveData<ArrayList<UserMembershipPlan>?>(null)
    private var followedBusinesses = MutableLiveData<ArrayList<FollowedBusiness>?>(null)

    private var profileUser = MutableLiveData<UserModel?>(null)
    /**
     * Seeded from the session when the ViewModel is built; afterwards it changes only in
     * reauthenticateAndRefresh and after a successful cancelMembership.
     */
    private var currentUser = MutableLiveData<UserModel?>(UserSession.getInstance().getCurrentUser())

    /**
     * Created without an initial value, so, unlike the fields seeded with null, observers get no
     * callback until a page has been loaded.
     */
    private var type1Content = MutableLiveData<GetUserContentResponse.GetUserContentData?>()
    private var type2Content = MutableLiveData<GetUserContentResponse.GetUserContentData?>()
    private var type3Content = MutableLiveData<GetUserContentResponse.GetUserContentData?>()
    private var type4Content = MutableLiveData<GetUserContentResponse.GetUserContentData?>()
    private var type5Content = MutableLiveData<GetUserContentResponse.GetUserContentData?>()

    /**
     * Also created without a value; observers first hear from it when loadTravelDurations
     * succeeds.
     */
    private var travelDurations = MutableLiveData<GetTravelDurationsData?>()

    private var transfers = MutableLiveData<ArrayList<Transfer>?>(null)

    /**
     * Returns the MutableLiveData itself, so callers can observe it and can also write to it
     * directly.
     */
    fun getType4Content(): MutableLiveData<GetUserContentResponse.GetUserContentData?> {
        return type4Content
    }

    /**
     * Picks the endpoint from ownProfile: own profile calls getMyContent with the numeric type 4
     * and the limit; otherwise getUserContent gets the cursor, the profile user's name (null if
     * profileUser is not loaded yet), userId, the type as the string "4", a fixed "3", three nulls
     * and the page as text, with no limit. For example, pageNo 2 is sent as "2".
     */
    fun loadType4Content(pageNo: Int, limit: Int, cursor: String?) {

        val call = if (ownProfile == true) {
            RetrofitServices.getRetrofitV1Service()
                .getMyContent(pageNo, cursor, 4, limit, RequestHeaders.getHeaders(getApplication()))
        } else {
            RetrofitServices.getRetrofitV1Service()
                .getUserContent(
                    cursor, profileUser.value?.userName, this.userId, "4", "3", null, null, null, "$pageNo", RequestHeaders.getHeaders(getApplication())
                )
        }

        // Both branches return the same response type, so one callback serves either call.
        call.enqueue(object :
            BaseResponseCallback<GetUserContentResponse>(getApplication(), false, false) {
            override fun onCustomFailed(
                call: Call<GetUserContentResponse>?,
                apiResponse: Response<GetUserContentResponse>?
            ) {
                // Failure does only the base handling; type4Content keeps whatever page it held
                // before.
                super.onCustomFailed(call, apiResponse)
            }

            override fun onCustomSuccess(
                call: Call<GetUserContentResponse>?,
                apiResponse: Response<GetUserContentResponse>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                // Each successful page replaces the previous value rather than appending to it, so
                // a caller paging through results must keep and merge earlier pages itself; a null
                // body or null data leaves the old value in place.
                apiResponse?.body()?.data?.let {
                    getType4Content().value = it
                }
            }
        })
    }

    fun getType2Content(): MutableLiveData<GetUserContentResponse.GetUserContentData?> {
        return type2Content
    }

    /**
     * Same flow as loadType4Content with content type 2, numeric in the own-profile call and "2"
     * in the other-user call.
     */
    fun loadType2Content(pageNo: Int, limit: Int, cursor: String?) {

        val call = if (ownProfile == true) {
            RetrofitServices.getRetrofitV1Service()
                .getMyContent(pageNo, cursor, 2, limit, RequestHeaders.getHeaders(getApplication()))
        } else {
            RetrofitServices.getRetrofitV1Service()
                .getUserContent(
                    cursor, profileUser.value?.userName, this.userId, "2", "3", null, null, null, "$pageNo", RequestHeaders.getHeaders(getApplication())
                )
        }

        call.enqueue(object :
            BaseResponseCallback<GetUserContentResponse>(getApplication(), false, false) {
            override fun onCustomFailed(
                call: Call<GetUserContentResponse>?,
                apiResponse: Response<GetUserContentResponse>?
            ) {
                super.onCustomFailed(call, apiResponse)
            }

            override fun onCustomSuccess(
                call: Call<GetUserContentResponse>?,
                apiResponse: Response<GetUserContentResponse>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                apiResponse?.body()?.data?.let {
                    // Null data is skipped, so type2Content keeps its old page.
                    getType2Content().value = it
                }
            }
        })
    }

    fun getType1Content(): MutableLiveData<GetUserContentResponse.GetUserContentData?> {
        return type1Content
    }

    /**
     * Same flow as loadType4Content with content type 1; the limit is passed only on the
     * own-profile branch.
     */
    fun loadType1Content(pageNo: Int, limit: Int, cursor: String?) {

        val call = if (ownProfile == true) {
            RetrofitServices.getRetrofitV1Service()
                .getMyContent(pageNo, cursor, 1, limit, RequestHeaders.getHeaders(getApplication()))
        } else {
            RetrofitServices.getRetrofitV1Service()
                .getUserContent(
                    cursor, profileUser.value?.userName, this.userId, "1", "3", null, null, null, "$pageNo", RequestHeaders.getHeaders(getApplication())
                )
        }

        call.enqueue(object :
            BaseResponseCallback<GetUserContentResponse>(getApplication(), false, false) {
            override fun onCustomFailed(
                call: Call<GetUserContentResponse>?,
                apiResponse: Response<GetUserContentResponse>?
            ) {
                super.onCustomFailed(call, apiResponse)
            }

            override fun onCustomSuccess(
                call: Call<GetUserContentResponse>?,
                apiResponse: Response<GetUserContentResponse>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                apiResponse?.body()?.data?.let {
                    // Replaces, not appends, the stored page for type 1.
                    getType1Content().value = it
                }
            }
        })
    }

    /**
     * Returns null until setOwnProfile has been called; the loaders treat null like false.
     */
    fun getOwnProfile(): Boolean? {
        return ownProfile
    }

    /**
     * The card fields go into SavePaymentMethodPostModel as given, with no checks here. The
     * activity must be a BaseActivity, or the cast throws ClassCastException before any request is
     * made.
     */
    fun savePaymentMethod(
        activity: Activity,
        cardNumber:String,
        expDate:String,
        cvv:String,
        firstName:String,
        lastName:String,
        address:String,
        zipCode:String,
    ) {

        // Argument order must match the post model's constructor: card number, expiry, cvv, first
        // name, last name, address, zip code.
        val payload = SavePaymentMethodPostModel(
            cardNumber,
            expDate,
            cvv,
            firstName,
            lastName,
            address,
            zipCode
        )

        (activity as BaseActivity).apply { showProgress() }

        // Progress is already showing at this point, and each callback below hides it before
        // showing its status sheet.
        RetrofitServices.getRetrofitV1Service()
            .savePaymentMethod(
                payload,
                RequestHeaders.getHeaders(getApplication())
            )
            .enqueue(object: BaseResponseCallback<JustBaseModel>(
                getApplication(),
                false,
                true
            ) {
                override fun onCustomSuccess(
                    call: Call<JustBaseModel>?,
                    apiResponse: Response<JustBaseModel>?
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    (activity as BaseActivity).apply { hideProgress() }
                    StatusSheets.factory.showSuccessOrError(
                        activity,
                        activity.getString(R.string.new_card_added),
                        true
                    )
                    // Reloads the saved list so savedPaymentMethods observers see the new card;
                    // the reload is a separate async call that starts after the success sheet is
                    // shown.
                    loadSavedPaymentMethods()
                }

                override fun onCustomFailed(
                    call: Call<JustBaseModel>?,
                    apiResponse: Response<JustBaseModel>?
                ) {
                    // On failure the saved list is not reloaded, so savedPaymentMethods keeps its
                    // old value.
                    super.onCustomFailed(call, apiResponse)
                    (activity as BaseActivity).apply { hideProgress() }
                    StatusSheets.factory.showSuccessOrError(
                        activity,
                        activity.getString(R.string.there_was_an_issue_try_again),
                        false
                    )
                }
            })
    }

    /**
     * Must be called before any content loader for the own-content endpoint to be used.
     */
    fun setOwnProfile(own: Boolean) {
        ownProfile = own
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Only stores the id; nothing is loaded until a content loader runs.
     */
    fun setUserId(userId: String?) {
        this.userId = userId
    }

    /**
     * Uses setValue, so under LiveData's rules it must run on the main thread; setting the same
     * object again still notifies observers.
     */
    fun setProfileUser(userModel: UserModel) {
        profileUser.value = userModel
    }

    /**
     * A null list is stored as is, which puts the field back into its not-loaded state.
     */
    fun setMembershipPlans(plans: ArrayList<UserMembershipPlan>?) {
        membershipPlans.value = plans
    }

    fun setFollowedBusinesses(followedBusinesses: ArrayList<FollowedBusiness>?) {
        this.followedBusinesses.value = followedBusinesses
    }

    /**
     * Asks the session to reload the user; once it calls back, currentUser is set from the
     * session, so observers see the refreshed user only after that fetch ends.
     */
    fun reauthenticateAndRefresh(activity: Activity) {
        UserSession.getInstance().fetchUserDetail(activity) {
            currentUser.value = UserSession.getInstance().getCurrentUser()
        }
    }

    /**
     * Unlike most methods here, it uses the Activity, not the Application, for the headers and the
     * callback context.
     */
    fun cancelMembership(activity: Activity, membershipId: String) {
        (activity as BaseActivity).apply { showProgress() }
        RetrofitServices.getRetrofitV1Service().cancelMembershipPlan(
            membershipId,
            RequestHeaders.getHeaders(activity)
        ).enqueue(
            object : BaseResponseCallback<JoinCancelMembershipPostModel>(
                activity,
                true,
                false
            ) {
                override fun onCustomSuccess(
                    call: Call<JoinCancelMembershipPostModel>?,
                    apiResponse: Response<JoinCancelMembershipPostModel>?
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    // The session refresh is asynchronous: hideProgress and the true result below
                    // run before this block does, so a membershipCancelResult observer fires
                    // before currentUser, the memberships list and profileUser are refreshed.
                    UserSession.getInstance().fetchUserDetail(activity) {
                        currentUser.value = UserSession.getInstance().getCurrentUser()
                        // Starts a second async reload; membershipPlans changes only when it
                        // finishes.
                        loadUserMemberships()
                        // re-post the same user so profile observers refresh
                        setProfileUser(profileUser.value!!)
                    }
                    (activity as BaseActivity).apply { hideProgress() }
                    getMembershipCancelResult().value = true
                }

                override fun onCustomFailed(
                    call: Call<JoinCancelMembershipPostModel>?,
                    apiResponse: Response<JoinCancelMembershipPostModel>?
                ) {
                    super.onCustomFailed(call, apiResponse)
                    // On failure the session is still refreshed, but currentUser here is not
                    // updated.
                    UserSession.getInstance().refreshUserDetail(activity)
                    (activity as BaseActivity).apply { hideProgress() }
                    // The result stays in the LiveData until the next cancellation, so an observer
                    // that subscribes later still receives the last true or false.
                    getMembershipCancelResult().value = false
                }
            }
        )
    }

    /**
     * Same flow as savePaymentMethod: activity must be a BaseActivity, progress is hidden in both
     * callbacks, and the list is reloaded on success.
     */
    fun deleteSavedPaymentMethod(activity: Activity, paymentMethod: SavedPaymentMethod) {
        (activity as BaseActivity).apply { showProgress() }
        // Only paymentMethodId is sent; the rest of the SavedPaymentMethod is ignored.
        RetrofitServices.getRetrofitV1Service()
            .deleteSavedPaymentMethod(
                paymentMethod.paymentMethodId,
                RequestHeaders.getHeaders(getApplication())
            )
            .enqueue(object: BaseResponseCallback<JustBaseModel>(
                getApplication(),
                false,
                true
            ) {
                override fun onCustomSuccess(
                    call: Call<JustBaseModel>?,
                    apiResponse: Response<JustBaseModel>?
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    (activity as BaseActivity).apply { hideProgress() }
                    StatusSheets.factory.showSuccessOrError(
                        activity,
                        activity.getString(R.string.credit_card_removed),
                        true
                    )
                    // The reload makes the removed card disappear from savedPaymentMethods once
                    // the list call succeeds.
                    loadSavedPaymentMethods()
                }

                override fun onCustomFailed(
                    call: Call<JustBaseModel>?,
                    apiResponse: Response<JustBaseModel>?
                ) {
                    super.onCustomFailed(call, apiResponse)
                    (activity as BaseActivity).apply { hideProgress() }
                    // After a failed delete the list is not reloaded, so the card stays shown.
                    StatusSheets.factory.showSuccessOrError(
                        activity,
                        activity.getString(R.string.there_was_an_issue_try_again),
                        false
                    )
                }
            })
    }

    fun getMembershipPlans(): MutableLiveData<ArrayList<UserMembershipPlan>?> {
        return membershipPlans
    }

    fun getFollowedBusinesses(): MutableLiveData<ArrayList<FollowedBusiness>?> {
        return followedBusinesses
    }

    /**
     * Holds the whole response, not only its data field as the other loaders do.
     */
    private val tribes = MutableLiveData<GetTribesResponse?>()
    /**
     * The pair holds the response's string form and the body's code; either part may stand for a
     * missing response, since a null Response prints as "null" and gives a null code.
     */
    private val tribesError = MutableLiveData<Pair<String,Int?>?>()

    private val communityContent = MutableLiveData<GetUserCommunityContentResponse?>()

    /**
     * Null until loadSavedPaymentMethods first succeeds.
     */
    private val savedPaymentMethods = MutableLiveData<ArrayList<SavedPaymentMethod>?>(null)

    /**
     * Null before any cancellation; true or false after one ends.
     */
    private val membershipCancelResult = MutableLiveData<Boolean?>(null)
    fun getTribesError(): MutableLiveData<Pair<String,Int?>?> {
        return tribesError
    }

    fun getMembershipCancelResult(): MutableLiveData<Boolean?> {
        return membershipCancelResult
    }

    /**
     * Called on its own and after a successful cancellation; on success it writes through
     * setMembershipPlans, so a null memberships list in the data resets the field to null.
     */
    fun loadUserMemberships() {
        RetrofitServices.getRetrofitV1Service().getUserMemberships(
            RequestHeaders.getHeaders(getApplication())
        ).enqueue(
            object : BaseResponseCallback<GetUserMembershipsResponse>(
                getApplication(),
                true,
                false
            ){
                override fun onCustomSuccess(
                    call: Call<GetUserMembershipsResponse>?,
                    apiResponse: Response<GetUserMembershipsResponse>?
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    apiResponse?.body()?.data?.let {
                        setMembershipPlans(it.memberships)
                    }
                }

                override fun onCustomFailed(
                    call: Call<GetUserMembershipsResponse>?,
                    apiResponse: Response<GetUserMembershipsResponse>?
                ) {
                    super.onCustomFailed(call, apiResponse)
                    // Failure only logs the response string; membershipPlans keeps its last value.
                    Log.e("GetMembershipsRes", apiResponse.toString())
                }
            }
        )
    }

    /**
     * On success it copies followedBusinesses from the data into the followedBusinesses field.
     */
    fun loadUserSubscriptions() {
        RetrofitServices.getRetrofitV1Service().getUserSubscriptions(
            RequestHeaders.getHeaders(getApplication())
        ).enqueue(
            object : BaseResponseCallback<GetUserSubscriptionsResponse>(
                getApplication(),
                true,
                false
            ){
                override fun onCustomSuccess(
                    call: Call<GetUserSubscriptionsResponse>?,
                    apiResponse: Response<GetUserSubscriptionsResponse>?
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    apiResponse?.body()?.data?.let {
                        setFollowedBusinesses(it.followedBusinesses)
                    }
                }

                override fun onCustomFailed(
                    call: Call<GetUserSubscriptionsResponse>?,
                    apiResponse: Response<GetUserSubscriptionsResponse>?
                ) {
                    super.onCustomFailed(call, apiResponse)
                    // Failure only logs; followedBusinesses is left unchanged.
                    Log.e("GetMembershipsRes", apiResponse.toString())
                }
            }
        )
    }

    /**
     * Returns the LiveData seeded from the session, not a new read of it.
     */
    fun getCurrentUser(): MutableLiveData<UserModel?> {
        return currentUser
    }

    fun getSavedPaymentMethods(): MutableLiveData<ArrayList<SavedPaymentMethod>?> {
        return savedPaymentMethods
    }

    /**
     * Called directly and after each successful save or delete; the list is replaced by
     * savedUserPaymentMethods, and a null list is stored as null.
     */
    fun loadSavedPaymentMethods() {
        RetrofitServices.getRetrofitV1Service()
            .getSavedPaymentMethods(
                RequestHeaders.getHeaders(getApplication())
            )
            .enqueue(object: BaseResponseCallback<GetSavedPaymentMethodListResponse>(
                getApplication(),
                false,
                true
            ){
                override fun onCustomSuccess(
                    call: Call<GetSavedPaymentMethodListResponse>?,
                    apiResponse: Response<GetSavedPaymentMethodListResponse>?
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    apiResponse?.body()?.data?.let {
                        getSavedPaymentMethods().value = it.savedUserPaymentMethods
                    }
                }

                override fun onCustomFailed(
                    call: Call<GetSavedPaymentMethodListResponse>?,
                    apiResponse: Response<GetSavedPaymentMethodListResponse>?
                ) {
                    // Failure leaves the previous list in place.
                    super.onCustomFailed(call, apiResponse)
                }
            })
    }

    /**
     * Each point is latitude first, as the service takes it.
     */
    fun loadTravelDurations(
        originLat: Double,
        originLng: Double,
        destinationLat: Double,
        destinationLng: Double
    ) {
        // The four values are passed in the order received, latitude before longitude for each
        // point.
        RetrofitServices.getRetrofitV1Service().getTravelDurations(
            originLat,
            originLng,
            destinationLat,
            destinationLng,
            RequestHeaders.getHeaders(getApplication())
        ).enqueue(
            object : BaseResponseCallback<GetTravelDurationsResponse>(
                getApplication(),
                true,
                false
            ){
                override fun onCustomSuccess(
                    call: Call<GetTravelDurationsResponse>?,
                    apiResponse: Response<GetTravelDurationsResponse>?
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    // Only a null body is skipped; a body with null data still sets
                    // travelDurations to null, unlike the content loaders, which skip null data.
                    apiResponse?.body()?.let {
                        getTravelDurations().value = it.data
                    }
                }

                override fun onCustomFailed(
                    call: Call<GetTravelDurationsResponse>?,
                    apiResponse: Response<GetTravelDurationsResponse>?
                ) {
                    super.onCustomFailed(call, apiResponse)
                    // Failure only logs; travelDurations is unchanged.
                    Log.e("GetTravelDurations", apiResponse.toString())
                }
            }
        )
    }

    fun getTravelDurations(): MutableLiveData<GetTravelDurationsData?> {
        return travelDurations
    }

    fun getTribes(): MutableLiveData<GetTribesResponse?> {
        return tribes
    }

    /**
     * The call takes lat, lng and query in a different order from this method's parameters, with
     * null in the fourth slot before the page; any of the strings may be null.
     */
    fun loadTribes(
        page: Int,
        query: String?,
        lat: String?,
        lng: String?
    ) {
        RetrofitServices.getRetrofitV1Service().getTribesList(
            lat,
            lng,
            query,
            null,
            page,
            RequestHeaders.getHeaders(getApplication())
        ).enqueue(
            object : BaseResponseCallback<GetTribesResponse>(
                getApplication(),
                true,
                false
            ){
                override fun onCustomSuccess(
                    call: Call<GetTribesResponse>?,
                    apiResponse: Response<GetTribesResponse>?
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    // Stores the whole body, so observers read both data and status fields from
                    // it.
                    apiResponse?.body()?.let {
                        getTribes().value = it
                    }
                }

                override fun onCustomFailed(
                    call: Call<GetTribesResponse>?,
                    apiResponse: Response<GetTribesResponse>?
                ) {
                    super.onCustomFailed(call, apiResponse)
                    Log.e("GetTribesList", apiResponse.toString())
                    // Both the string form and the code are taken from the same response; when
                    // apiResponse is null the pair is ("null", null).
                    getTribesError().value = Pair<String,Int?>(apiResponse.toString(), apiResponse?.body()?.code)
                }
            }
        )
    }

    /**
     * Returns the flag last set by setLoading; false if it was never set.
     */
    fun getLoading(): Boolean {
        return loading
    }

    /**
     * Written by setProfileUser, loadUserDetail and loadUserByUsername, so whichever of these ends
     * last decides the value.
     */
    fun getProfileUser(): MutableLiveData<UserModel?> {
        return profileUser
    }

    /**
     * Fetches by id and does not change this.userId; only a non-null user replaces profileUser.
     */
    fun loadUserDetail(userId: String) {
        RetrofitServices.getRetrofitV1Service().getUserDetail(
            userId,
            RequestHeaders.getHeaders(getApplication())
        ).enqueue(
            object : BaseResponseCallback<UserDataModel>(
                getApplication(),
                true,
                false
            ){
                override fun onCustomSuccess(
                    call: Call<UserDataModel>?,
                    apiResponse: Response<UserDataModel>?
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    apiResponse?.body()?.data?.let {
                        // A response without a user leaves the current profileUser in place.
                        it.user?.let { user ->
                            getProfileUser().value = user
                        }
                    }
                }

                override fun onCustomFailed(
                    call: Call<UserDataModel>?,
                    apiResponse: Response<UserDataModel>?
                ) {
                    // Failure does only the base handling; profileUser is unchanged.
                    super.onCustomFailed(call, apiResponse)
                }
            }
        )
    }

    /**
     * Unlike the other calls here, it sends no RequestHeaders.
     */
    fun loadUserByUsername(username: String) {
        RetrofitServices.getRetrofitV1Service()
            .getUserByUsernameOrMerchantCode(username)
            .enqueue(
                object :
                    BaseResponseCallback<GetUserModel>(getApplication(), true, false){
                    override fun onCustomSuccess(
                        call: Call<GetUserModel>?,
                        apiResponse: Response<GetUserModel>?
                    ) {
                        super.onCustomSuccess(call, apiResponse)
                        // Assigns directly, so a successful response with a null body or null data
                        // sets profileUser to null and observers receive null.
                        getProfileUser().value = apiResponse?.body()?.data
                    }

                    override fun onCustomFailed(
                        call: Call<GetUserModel>?,
                        apiResponse: Response<GetUserModel>?
                    ) {
                        // On failure profileUser keeps its previous value.
                        super.onCustomFailed(call, apiResponse)
                    }
                }
            )
    }

    /**
     * Returns the id from setUserId, not the id of the loaded profileUser.
     */
    fun getUserId(): String? {
        return userId
    }

    fun getType3Content(): MutableLiveData<GetUserContentResponse.GetUserContentData?> {
        return type3Content
    }

    /**
     * Same flow as loadType4Content with content type 3; in the other-user call the type and the
     * fixed fourth argument are both "3".
     */
    fun loadType3Content(pageNo: Int, limit: Int, cursor: String?) {

        val call = if (ownProfile == true) {
            RetrofitServices.getRetrofitV1Service()
                .getMyContent(pageNo, cursor, 3, limit, RequestHeaders.getHeaders(getApplication()))
        } else {
            RetrofitServices.getRetrofitV1Service()
                .getUserContent(cursor, profileUser.value?.userName, this.userId, "3", "3", null, null, null, "$pageNo", RequestHeaders.getHeaders(getApplication()))
        }

        call.enqueue(object : BaseResponseCallback<GetUserContentResponse>(getApplication(), false, false) {
            override fun onCustomFailed(
                call: Call<GetUserContentResponse>?,
                apiResponse: Response<GetUserContentResponse>?
            ) {
                super.onCustomFailed(call, apiResponse)
            }

            override fun onCustomSuccess(
                call: Call<GetUserContentResponse>?,
                apiResponse: Response<GetUserContentResponse>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                apiResponse?.body()?.data?.let {
                    // A new page replaces the stored type 3 page.
                    getType3Content().value = it
                }
            }
        })
    }

    fun getType5Content(): MutableLiveData<GetUserContentResponse.GetUserContentData?> {
        return type5Content
    }

    /**
     * Same flow as loadType4Content with content type 5.
     */
    fun loadType5Content(pageNo: Int, limit: Int, cursor: String?) {

        val call = if (ownProfile == true) {
            RetrofitServices.getRetrofitV1Service()
                .getMyContent(pageNo, cursor, 5, limit, RequestHeaders.getHeaders(getApplication()))
        } else {
            RetrofitServices.getRetrofitV1Service()
                .getUserContent(
                    cursor, profileUser.value?.userName, this.userId, "5", "3", null, null, null, "$pageNo", RequestHeaders.getHeaders(getApplication())
                )
        }

        call.enqueue(object :
            BaseResponseCallback<GetUserContentResponse>(getApplication(), false, false) {
            override fun onCustomFailed(
                call: Call<GetUserContentResponse>?,
                apiResponse: Response<GetUserContentResponse>?
            ) {
                super.onCustomFailed(call, apiResponse)
            }

            override fun onCustomSuccess(
                call: Call<GetUserContentResponse>?,
                apiResponse: Response<GetUserContentResponse>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                apiResponse?.body()?.data?.let {
                    // A null body or data leaves the previous type 5 page in place.
                    getType5Content().value = it
                }
            }
        })
    }
}
