/*
 * Holds the state for a discover screen: device location, unread notification counts, a debounced
 * search and a paged product list, each exposed as LiveData. LocationFinder reports fixes through
 * the callback overrides, which become FlomLocationResult values with a status. A broadcast
 * receiver and the user-detail request both write the same notification map. Search requests wait
 * 300 ms on a main-looper handler, so a newer query cancels an older one that has not yet run.
 * loadContent appends pages to the product list and falls back to the activity's cache on failure.
 * The receiver is registered in init and unregistered in onCleared.
 */
package app.player

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.RetrofitServices
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.SimpleResponseCallback
import app.recents.DiscoverSearchAdapter.DiscoverItemType
import app.session.UserSession
import com.google.android.gms.location.LocationResult
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.GetDiscoverSearchData
import com.beldetix.flom.networking.models.GetDiscoverSearchResponse
import com.beldetix.flom.networking.models.GetUserContentResponse
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.UserDataModel
import location.LocationCallback
import location.LocationFinder
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

class DiscoverViewModel(application: Application) : AndroidViewModel(application), LocationCallback {

    /**
     * Null until the first page arrives; while it is null or empty, loadContent restarts at page
     * 1.
     */
    private val products = MutableLiveData<ArrayList<Product>?>(null)
    val searchQuery: LiveData<SearchQuery> get() = searchQueryData
    private val searchQueryData = MutableLiveData<SearchQuery>()
    /**
     * Set only by search for a non-empty query, so an empty query leaves the previous one here.
     */
    var currentQuery: SearchQuery? = null
        private set
    /**
     * The delayed search still waiting on handler; cleared when a newer or empty query cancels it.
     */
    private var pendingRunnable: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())
    private val searchData = MutableLiveData<GetDiscoverSearchData>()
    val searchDataLiveData: LiveData<GetDiscoverSearchData> get() = searchData
    /**
     * Page number sent to getContent; this class only ever resets it to 1, so callers advance it.
     */
    var page = 1
    /**
     * Copied from the last successful page, and forced to false when cached products are shown.
     */
    var hasNext = false
    /**
     * True from the start of loadContent until its callback finishes, on success or failure alike.
     */
    var isLoading = false
    var contentType: DiscoverItemType? = null
        private set
    /**
     * Receives this view model as its callback, so its fixes arrive in the overrides below.
     */
    private val locationProvider = LocationFinder(application, this)
    /**
     * Starts empty, then holds the UNREAD_NOTIFICATIONS and PUSH_TYPE keys built by
     * createNotificationMap.
     */
    private val notificationCounts = MutableLiveData<HashMap<String, Any>>(hashMapOf())

    private val locationResultData = MutableLiveData<FlomLocationResult?>()
    val locationResult: LiveData<FlomLocationResult?> = locationResultData

    /**
     * Uses the result's last location; a null result posts nothing.
     */
    override fun onLocationResult(locationResult: LocationResult?) {
        locationResult?.let {
            locationResultData.postValue(
                FlomLocationResult(
                    location = it.lastLocation,
                    locationResult = LocationResultStatus.SUCCESS
                )
            )
        }
    }

    override fun onLocationChanged(location: Location?) {
        location?.let {
            locationResultData.postValue(
                FlomLocationResult(
                    location = it,
                    locationResult = LocationResultStatus.SUCCESS
                )
            )
        }
    }

    /**
     * Any geocode error posts FAILED with no location, and the exception is dropped.
     */
    override fun onGeocodeError(exception: IOException?) {
        locationResultData.postValue(
            FlomLocationResult(
                locationResult = LocationResultStatus.FAILED
            )
        )
    }

    /**
     * Posts SERVICE_DISABLED with no location; no dialog is shown from here.
     */
    override fun showLocationDialog() {
        locationResultData.postValue(
            FlomLocationResult(
                locationResult = LocationResultStatus.SERVICE_DISABLED
            )
        )
    }

    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "NEW_NOTIFICATION") {
                // Bundle.getInt gives 0 for a missing key, so count is null only when the intent
                // has no extras at all.
                val count = intent.extras?.getInt("UNREAD_NOTIFICATIONS")
                // A missing push type becomes "0", the same type the other count writers use.
                val type = intent.extras?.getString("PUSH_TYPE", "0") ?: "0"
                if (count != null) {
                    notificationCounts.postValue(createNotificationMap(count, type))
                }
            }
        }
    }

    /**
     * Asks for a fix at once and starts listening for broadcasts; onCleared must undo the
     * registration.
     */
    init {
        locationProvider.requestLastLocation()
        application.registerReceiver(
            notificationReceiver,
            IntentFilter("NEW_NOTIFICATION")
        )
    }

    fun refresh() {
        locationProvider.requestLastLocation()
    }

    /**
     * Loads the signed-in user's details; sessionCallback runs only when the body holds a user.
     */
    fun fetchUserDetails(sessionCallback: UserSession.SessionCallback) {
        val apiCall = RetrofitServices.getRetrofitV1Service().getUserDetail(
            UserSession.getUserId(),
            RequestHeaders.getHeaders(getApplication())
        )
        apiCall.enqueue(object : SimpleResponseCallback<UserDataModel>() {
            override fun onResponse(
                call: Call<UserDataModel>,
                response: Response<UserDataModel>
            ) {
                super.onResponse(call, response)
                // The callback runs only when the response contains a user; the unread count
                // from the server replaces any broadcast count.
                response.body()?.data?.user?.let { user ->
                    UserSession.getInstance().applyUserModel(response.body()!!.data.user)
                    // A user without notification data counts as 0 unread.
                    val unreadCount = user.notifications?.unreadCount ?: 0
                    notificationCounts.postValue(createNotificationMap(unreadCount, "0"))
                    sessionCallback.callback()
                }
                // The group call base URL is stored whether or not a user was present.
                response.body()?.data?.groupCallBaseUrl?.let { baseUrl ->
                    FlomApplication.getPreferences()
                        .setString("GROUP_CALL_URL", baseUrl)
                }
            }
        })
    }

    /**
     * Unregisters the receiver added in init, before the base class clears.
     */
    override fun onCleared() {
        getApplication<Application>().unregisterReceiver(notificationReceiver)
        super.onCleared()
    }

    fun getNotificationCountsLiveData(): LiveData<HashMap<String, Any>> = notificationCounts

    fun getProductsLiveData(): LiveData<ArrayList<Product>?> = products

    /**
     * Posts count 0 with type "0", the same map shape as the broadcast path.
     */
    fun resetUnreadCount() {
        notificationCounts.postValue(createNotificationMap(0, "0"))
    }

    /**
     * Example: count 3 and type "2" yield {UNREAD_NOTIFICATIONS=3, PUSH_TYPE="2"}.
     */
    private fun createNotificationMap(count: Int, type: String): HashMap<String, Any> {
        return hashMapOf<String, Any>().apply {
            this["UNREAD_NOTIFICATIONS"] = count
            this["PUSH_TYPE"] = type
        }
    }

    /**
     * Returns the last non-empty query as a plain value, not as LiveData.
     */
    fun getCurrentQueryLiveData(): SearchQuery? = currentQuery

    /**
     * A null query or blank text cancels any pending search and clears the results; otherwise it
     * schedules a new request.
     */
    fun search(query: SearchQuery?, latitude: Double, longitude: Double) {
        if (query?.query.isNullOrEmpty()) {
            pendingRunnable?.let { handler.removeCallbacks(it) }
            pendingRunnable = null
            searchData.postValue(null)
            return
        }

        currentQuery = query
        pendingRunnable?.let {
            handler.removeCallbacks(it)
            pendingRunnable = null
        }

        // Example: productType 3 gives PODCAST, 4 gives TEXT_STORY and 1 gives VIDEO; null, 2 or
        // any other value gives FOR_YOU.
        contentType = when (query?.productType ?: 0) {
            3 -> DiscoverItemType.PODCAST
            4 -> DiscoverItemType.TEXT_STORY
            1 -> DiscoverItemType.VIDEO
            else -> DiscoverItemType.FOR_YOU
        }

        // Debounce: the request runs 300 ms after the last query change.
        val runnable = Runnable { fetchDiscoverSearch(query, latitude, longitude) }
        pendingRunnable = runnable
        // Example: queries at 0 ms and 200 ms leave only the second one, which runs at 500 ms.
        handler.postDelayed(runnable, 300)
    }

    /**
     * The latitude and longitude are those passed to search, not re-read when the delayed request
     * runs.
     */
    private fun fetchDiscoverSearch(searchQuery: SearchQuery?, latitude: Double, longitude: Double) {
        val apiCall = RetrofitServices.getRetrofitV1Service().discoverSearch(
            searchQuery?.query,
            searchQuery?.productType,
            latitude,
            longitude,
            RequestHeaders.getHeaders(getApplication())
        )
        apiCall.enqueue(object : BaseResponseCallback<GetDiscoverSearchResponse>(
            getApplication(), true, false
        ) {
            override fun onCustomSuccess(
                call: Call<GetDiscoverSearchResponse>,
                response: Response<GetDiscoverSearchResponse>?
            ) {
                super.onCustomSuccess(call, response)
                // A null body posts nothing and leaves the earlier results in place.
                response?.body()?.let { searchData.postValue(it.data) }
            }

            // A failure posts nothing, so observers keep the previous results.
            override fun onCustomFailed(
                call: Call<GetDiscoverSearchResponse>,
                response: Response<GetDiscoverSearchResponse>?,
            ) {
                super.onCustomFailed(call, response)
            }
        })
    }

    /**
     * Requests the current page with the fixed arguments below; paging state lives in page,
     * hasNext and isLoading.
     */
    fun loadContent(activity: Activity) {
        isLoading = true
        // An unloaded or empty list always restarts at page 1, whatever page holds.
        if (products.value.isNullOrEmpty()) {
            page = 1
        }

        RetrofitServices.getRetrofitV1Service().getContent(
            null, null, null, null, 2, "3", null, null, null, null, null, page, null,
            RequestHeaders.getHeaders(activity)
        ).enqueue(object : BaseResponseCallback<GetUserContentResponse>(
            getApplication(), true, false
        ) {
            override fun onCustomSuccess(
                call: Call<GetUserContentResponse>,
                response: Response<GetUserContentResponse>?
            ) {
                super.onCustomSuccess(call, response)
                response?.body()?.data?.let { data ->
                    hasNext = data.hasNext
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        products.postValue(ArrayList(data.products))
                    } else {
                        val currentList = products.value
                        // A later page arriving when the list is empty is treated as a fresh list.
                        if (currentList.isNullOrEmpty()) {
                            products.postValue(ArrayList(data.products))
                        } else {
                            // Appends in place and reposts the same instance; for example, 20
                            // items plus a 20-item page 2 gives 40.
                            currentList.addAll(data.products)
                            products.postValue(currentList)
                        }
                    }
                }
                // Cleared even when the body or its data is null.
                isLoading = false
            }

            override fun onCustomFailed(
                call: Call<GetUserContentResponse>,
                response: Response<GetUserContentResponse>?
            ) {
                super.onCustomFailed(call, response)

                @Suppress("UNCHECKED_CAST")
                val cachedProducts = (activity as BaseActivity).readFromCache(2) as Collection<Product>?
                if (!cachedProducts.isNullOrEmpty()) {
                    // Cached data counts as a single final page, so paging stops.
                    page = 1
                    hasNext = false
                    products.postValue(ArrayList(cachedProducts))
                }
                // An empty cache leaves the current list, page and hasNext unchanged.
                isLoading = false
            }
        })
    }
}
