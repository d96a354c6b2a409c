/*
 * Shows the user's notifications as a paged list and turns taps, accepts and dismissals into
 * navigation or server calls. Pages come from getMyNotifications: the first response replaces the
 * adapter's data, the second page is requested straight after it, and later pages are loaded by
 * the scroll listener. The scroll listener reads the page, loading and endReached fields that the
 * load callbacks update. While the screen is resumed, a broadcast receiver takes each new
 * notification id and fetches that notification into the list. Accepting or declining a tribe
 * request posts the decision, then refetches the related notification so its row shows the result.
 */
package com.beldetix.flom.home

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.ActivityNotificationsBinding
import app.chat.BottomSheetDialogHelper
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.ChatActivity
import com.beldetix.flom.chat.models.RoomDataModel
import com.beldetix.flom.dashboard.DashboardPayoutDetailsActivity
import com.beldetix.flom.discover.PreviewPodcastActivity
import com.beldetix.flom.discover.PreviewTextStoryActivity
import com.beldetix.flom.discover.ProductDetailActivity
import com.beldetix.flom.discover.VideoDetailsActivity
import com.beldetix.flom.discover.VideoStoryActivity
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetMyNotificationsResponse
import com.beldetix.flom.networking.models.GetNotificationByIdResponse
import com.beldetix.flom.networking.models.Notification
import com.beldetix.flom.networking.models.ProductInfoResponse
import com.beldetix.flom.networking.models.ReviewPendingTribeMemberResponse
import com.beldetix.flom.networking.models.UserDataModel
import com.beldetix.flom.payment.ReceiptActivity
import com.beldetix.flom.profile.SendPaypalValueActivity
import com.beldetix.flom.profile.UserProfileActivity
import com.beldetix.flom.support.ContactSupportActivity
import com.beldetix.flom.tribe.TribeDetailsActivity
import retrofit2.Call
import retrofit2.Response
import app.recents.NotificationAdapter
import app.session.UserSession

/**
 * Acts as the adapter's action listener, so row clicks, accepts and dismissals arrive in the three
 * onNotification methods below.
 */
class NotificationsActivity : BaseActivity(), NotificationAdapter.NotificationActionListener {
    private lateinit var binding: ActivityNotificationsBinding

    /**
     * Next page number to request; starts at 1 and only a successful response reporting hasNext
     * advances it, so a failed load is retried with the same number.
     */
    private var page = 1
    /**
     * True while a page request is in flight; the scroll listener reads it so that no second page
     * load starts at the same time.
     */
    private var loading = false
    /**
     * Set once the server reports no next page and never cleared, which stops all further
     * scroll-triggered loads for this activity.
     */
    private var endReached = false
    private var adapter: NotificationAdapter? = null
    /**
     * One instance for the activity's lifetime, so the object registered in onResume is the same
     * one unregistered in onPause.
     */
    private val notificationReceiver = NewNotificationReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Built before setupViews so the RecyclerView is given a non-null adapter; passing this
        // makes the activity receive row actions.
        adapter = NotificationAdapter(this)
        // Opening this screen clears the stored unread flag kept under this key.
        FlomApplication.getPreferences().removeKey("UNREAD_NOTIFICATIONS")
        setupViews()
        // page is still 1 here, so the first response takes the setData branch.
        loadNotifications(page)
    }

    override fun onPause() {
        // Pairs with the register in onResume, so the receiver is active only while the screen is
        // resumed and broadcasts sent while it is paused are not handled here.
        unregisterReceiver(notificationReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(notificationReceiver, IntentFilter("NEW_NOTIFICATION"))
    }

    /**
     * Fetches a single notification by id, as sent by NewNotificationReceiver, and passes it to
     * the adapter's upsertNotification; both the success and failure handlers hide the progress
     * shown at the start.
     */
    private fun fetchNotificationById(notificationId: String) {
        showProgress()
        RetrofitServices.getRetrofitV1Service().getNotificationById(notificationId, RequestHeaders.getHeaders(this)).enqueue(object : BaseResponseCallback<GetNotificationByIdResponse?>(this@NotificationsActivity){
            override fun onCustomSuccess(
                call: Call<GetNotificationByIdResponse?>?,
                apiResponse: Response<GetNotificationByIdResponse?>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                apiResponse?.body()?.let { body ->
                    body.data?.notification?.let {
                        adapter?.upsertNotification(it)
                    }
                }
                hideProgress()
            }

            override fun onCustomFailed(
                call: Call<GetNotificationByIdResponse?>?,
                apiResponse: Response<GetNotificationByIdResponse?>?
            ) {
                super.onCustomFailed(call, apiResponse)
                hideProgress()
            }

        })
    }

    @Suppress("SameParameterValue")
    private fun loadNotifications(page: Int?) {
        // Set before the request goes out, so the scroll listener sees a load in progress until a
        // callback clears it.
        loading = true
        RetrofitServices.getRetrofitV1Service().getMyNotifications(page, RequestHeaders.getHeaders(this)).enqueue(object : BaseResponseCallback<GetMyNotificationsResponse?>(this@NotificationsActivity) {
            override fun onCustomSuccess(
                call: Call<GetMyNotificationsResponse?>?,
                apiResponse: Response<GetMyNotificationsResponse?>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                loading = false
                apiResponse?.body()?.let { body ->
                    body.data?.let { data ->
                        if (this@NotificationsActivity.page == 1)
                            adapter?.setData(data.notifications)
                        else
                            adapter?.addData(data.notifications)
                        if (data.hasNext) {
                            this@NotificationsActivity.page++
                            if (this@NotificationsActivity.page == 2)
                                loadNotifications(this@NotificationsActivity.page)
                        } else endReached = true
                    }
                }
                // Runs after every successful response, even one with a null body, so the empty
                // text follows what the adapter holds; a failed load leaves it as it was.
                binding.emptyNotificationsText.visibility = if (adapter?.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onCustomFailed(
                call: Call<GetMyNotificationsResponse?>?,
                apiResponse: Response<GetMyNotificationsResponse?>?
            ) {
                super.onCustomFailed(call, apiResponse)
                // Only loading is reset; page and endReached stay as they were, so the next scroll
                // near the end asks for the same page again.
                loading = false
            }
        })
    }

    /**
     * Refetches a notification by the notification id after a tribe decision and hands it to the
     * adapter's replaceRelated. Its hideProgress calls also end the progress that the review
     * methods left showing.
     */
    private fun fetchNotificationByRelatedId(notificationId: String) {
        showProgress()
        RetrofitServices.getRetrofitV1Service().getNotificationByRelatedId(notificationId, RequestHeaders.getHeaders(this)).enqueue(object : BaseResponseCallback<GetNotificationByIdResponse?>(this@NotificationsActivity){
            override fun onCustomSuccess(
                call: Call<GetNotificationByIdResponse?>?,
                apiResponse: Response<GetNotificationByIdResponse?>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                apiResponse?.body()?.let { body ->
                    body.data?.notification?.let {
                        adapter?.replaceRelated(it)
                    }
                }
                hideProgress()
            }

            override fun onCustomFailed(
                call: Call<GetNotificationByIdResponse?>?,
                apiResponse: Response<GetNotificationByIdResponse?>?
            ) {
                super.onCustomFailed(call, apiResponse)
                hideProgress()
            }

        })
    }


    /**
     * Loads a product by id and opens it in VideoStoryActivity as a one-item list. isComment and
     * ownerId are passed through unchanged. Nothing opens when the body or its data is null;
     * progress is hidden either way.
     */
    private fun openProductDetails(productId: String?, ownerId: String, isComment: Boolean) {
        showProgress()
        RetrofitServices.getRetrofitV1Service().getProductInfo(productId, RequestHeaders.getHeaders(this)).enqueue(object : BaseResponseCallback<ProductInfoResponse?>(this@NotificationsActivity){
            override fun onCustomSuccess(
                call: Call<ProductInfoResponse?>?,
                apiResponse: Response<ProductInfoResponse?>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                apiResponse?.body()?.let { body ->
                    body.data?.let { product ->
                        VideoStoryActivity.launch(this@NotificationsActivity, listOf(product), 0, 1, true, isComment, ownerId)
                    }
                }
                hideProgress()
            }

            override fun onCustomFailed(
                call: Call<ProductInfoResponse?>?,
                apiResponse: Response<ProductInfoResponse?>?
            ) {
                super.onCustomFailed(call, apiResponse)
                hideProgress()
            }

        })
    }

    /**
     * Posts an accept (status "1") or decline ("0") for a tribe invitation keyed by the
     * notification's referenceId. With a null referenceId nothing is sent and no progress is
     * shown.
     */
    private fun reviewPendingTribeInvitation(notification: Notification, isAccepted: Boolean) {
        notification.referenceId?.let { referenceId ->
            showProgress()
            val status = if (isAccepted) "1" else "0"
            RetrofitServices.getRetrofitV1Service().reviewPendingTribeInvitation(referenceId, status, RequestHeaders.getHeaders(this@NotificationsActivity)).enqueue(object : BaseResponseCallback<ReviewPendingTribeMemberResponse?>(this@NotificationsActivity){
                override fun onCustomSuccess(
                    call: Call<ReviewPendingTribeMemberResponse?>?,
                    apiResponse: Response<ReviewPendingTribeMemberResponse?>?
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    // Progress is not hidden here; the follow-up fetch hides it when it completes,
                    // so the spinner stays up until the row has been reloaded.
                    fetchNotificationByRelatedId(notification._id)
                }

                override fun onCustomFailed(
                    call: Call<ReviewPendingTribeMemberResponse?>?,
                    apiResponse: Response<ReviewPendingTribeMemberResponse?>?
                ) {
                    super.onCustomFailed(call, apiResponse)
                    hideProgress()
                    // When there is no body, -1 is used, so the error goes through
                    // handleApiError instead of the tribe-full branch.
                    val statusCode = apiResponse?.body()?.code ?: -1
                    // 443480 in the body: the tribe is already full
                    if (statusCode == 443480) showTribeFullError() else handleApiError(statusCode)
                }
            })
        }
    }

    /**
     * Same flow as reviewPendingTribeInvitation, used for type 7 notifications, but the request
     * also carries the notification's senderId.
     */
    private fun reviewPendingTribeMember(notification: Notification, isAccepted: Boolean) {
        notification.referenceId?.let { referenceId ->
            showProgress()
            val status = if (isAccepted) "1" else "0"
            RetrofitServices.getRetrofitV1Service().reviewPendingTribeMember(referenceId, status, notification.senderId, RequestHeaders.getHeaders(this@NotificationsActivity)).enqueue(object : BaseResponseCallback<ReviewPendingTribeMemberResponse?>(this@NotificationsActivity){
                override fun onCustomSuccess(
                    call: Call<ReviewPendingTribeMemberResponse?>?,
                    apiResponse: Response<ReviewPendingTribeMemberResponse?>?
                ) {
                    // As in the invitation flow, progress stays on until the related notification
                    // has been refetched.
                    fetchNotificationByRelatedId(notification._id)
                }

                override fun onCustomFailed(
                    call: Call<ReviewPendingTribeMemberResponse?>?,
                    apiResponse: Response<ReviewPendingTribeMemberResponse?>?
                ) {
                    super.onCustomFailed(call, apiResponse)
                    hideProgress()
                    // A missing body gives -1, which sends the error to handleApiError.
                    val statusCode = apiResponse?.body()?.code ?: -1
                    // 443480 in the body: the tribe is already full
                    if (statusCode == 443480) showTribeFullError() else handleApiError(statusCode)
                }
            })
        }
    }

    /**
     * Back closes the screen; the list gets the adapter built in onCreate and a vertical linear
     * layout.
     */
    private fun setupViews() {
        binding.backButton.setOnClickListener { finish() }
        binding.notificationsList.adapter = adapter
        val linearLayoutManager = LinearLayoutManager(this)
        binding.notificationsList.layoutManager = linearLayoutManager
        // The scroll listener gets the same manager the list uses, so it measures positions
        // against the list's actual layout.
        binding.notificationsList.addOnScrollListener(EndlessScrollListener(linearLayoutManager))
    }

    /**
     * Shows a bottom sheet with the tribe-full message, an error image and a done button; the
     * argument passed as null is left as it is.
     */
    private fun showTribeFullError() {
        BottomSheetDialogHelper.present(this@NotificationsActivity, R.drawable.error_tribe, getString(R.string.done), null, getString(R.string.tribe_full_error))
    }

    /**
     * Only types 6 (tribe invitation) and 7 (tribe member request) can be accepted; any other type
     * is ignored.
     */
    override fun onNotificationAccept(notification: Notification) {
        when (notification.notificationType) {
            6 -> reviewPendingTribeInvitation(notification, true)
            7 -> reviewPendingTribeMember(notification, true)
        }
    }

    /**
     * Routes a tapped row by notificationType and then by a content or sub type; types with no
     * branch, and inner values with no branch, do nothing.
     */
    override fun onNotificationClick(notification: Notification) {
        when (notification.notificationType) {
            // For types 1 and 4, a non-empty contentId opens that content with its comments.
            // Content type 2 goes through openProductDetails with the current user as owner. With
            // no contentId, or an unknown content type, the receipt for referenceId opens instead.
            1, 4 -> if (!notification.contentId.isNullOrEmpty()) {
                when (notification.contentType) {
                    1 -> VideoDetailsActivity.startByIdWithComments(this, notification.contentId, true)
                    2 -> openProductDetails(notification.contentId, UserSession.getUserId(), true)
                    3 -> PreviewPodcastActivity.startByIdWithComments(this, notification.contentId, true)
                    4 -> PreviewTextStoryActivity.startWithProductIdAndComments(this, notification.contentId, true)
                    else -> notification.referenceId?.let { referenceId -> ReceiptActivity.startReceipt(this, referenceId, notification.isSentGroupPayment == true) }
                }
            } else notification.referenceId?.let { referenceId -> ReceiptActivity.startReceipt(this, referenceId, notification.isSentGroupPayment == true) }
            // A group request opens the room chat by roomId; otherwise a one-to-one chat opens by
            // userId. A null id in the chosen branch means nothing opens.
            2 -> if (notification.isSentGroupRequest == true) notification.roomId?.let { openRoomChat(it) } else notification.userId?.let { openUserChat(it) }
            // A nonzero notificationSubType takes precedence over contentType. Example: subtype 0
            // and contentType 2 give 2, so the product opens with the sender as owner and without
            // comments. Subtype 6 opens the sender's profile whatever the content type.
            3, 8, 10 -> when (if (notification.notificationSubType == 0) notification.contentType else notification.notificationSubType) {
                1 -> VideoDetailsActivity.startById(this, notification.referenceId)
                2 -> notification.referenceId?.let { referenceId -> openProductDetails(referenceId, notification.senderId, false) }
                3 -> PreviewPodcastActivity.startById(this, notification.referenceId)
                4 -> PreviewTextStoryActivity.startWithProductId(this, notification.referenceId)
                5 -> ProductDetailActivity.startWithId(this, notification.referenceId)
                6 -> UserProfileActivity.startProfile(this, notification.senderId, 0, false)
                7 -> UserProfileActivity.startProfile(this, notification.senderId, 4, false)
            }
            // Tribe-related types open that tribe's details; with no referenceId nothing happens.
            5, 6, 7 -> notification.referenceId?.let { referenceId -> TribeDetailsActivity.launch(this, referenceId) }
            13 -> notification.referenceId?.let { referenceId -> DashboardPayoutDetailsActivity.start(this, referenceId) }
            // Status 2 sends the user to support; any other status opens the PayPal value screen.
            14 -> if (notification.status != 2) SendPaypalValueActivity.launch(this) else ContactSupportActivity.start(this)
            // Status 2 opens support with the "other" category; any other status opens the current
            // user's own profile.
            15 -> if (notification.status != 2) UserProfileActivity.startProfile(this, UserSession.getUserId()) else ContactSupportActivity.startWithSupportCategory(this, "other")
        }
    }

    /**
     * Declines tribe invitations and member requests; other types are ignored, just as in
     * onNotificationAccept.
     */
    override fun onNotificationDismiss(notification: Notification) {
        when (notification.notificationType) {
            6 -> reviewPendingTribeInvitation(notification, false)
            7 -> reviewPendingTribeMember(notification, false)
        }
    }

    /**
     * Connects the shared scroll helper to this activity's paging state, so no load starts while
     * one is running or after the last page.
     */
    private inner class EndlessScrollListener(manager: LinearLayoutManager) : app.ui.EndlessScrollListener(manager) {
        override fun isLoading(): Boolean {
            return loading
        }

        override fun isLastPage(): Boolean {
            return endReached
        }

        override fun loadNextPage() {
            // page was already advanced by the previous successful response, so this asks for the
            // first page not yet loaded.
            loadNotifications(page)
        }
    }

    private inner class NewNotificationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The filter passed in onResume already limits delivery to this action; the check
            // keeps any other intent from being handled.
            if (intent?.action == "NEW_NOTIFICATION") {
                // A broadcast without a NOTIFICATION_ID string is ignored.
                intent?.extras?.getString("NOTIFICATION_ID")?.let{ fetchNotificationById(it) }
            }
        }
    }

    /**
     * Loads the room's details and opens its chat screen. Unlike the other requests here it shows
     * no progress. A failure only runs BaseResponseCallback's own handling, and a null body or
     * data opens nothing.
     */
    fun openRoomChat(roomId: String) {
        val retrofitServices = RetrofitServices.getRetrofitV1Service()
        retrofitServices.getRoomDetails(roomId, RequestHeaders.getHeaders(this)).enqueue(object : BaseResponseCallback<RoomDataModel?>(this@NotificationsActivity, false, true) {
            override fun onCustomFailed(call: Call<RoomDataModel?>?, apiResponse: Response<RoomDataModel?>?) {
                super.onCustomFailed(call, apiResponse)
            }

            override fun onCustomSuccess(call: Call<RoomDataModel?>?, apiResponse: Response<RoomDataModel?>?) {
                super.onCustomSuccess(call, apiResponse)
                apiResponse?.body()?.let {
                    it.data?.let { roomData ->
                        ChatActivity.launchChatForRoom(this@NotificationsActivity, roomData.room, null, null, false, null)
                    }
                }
            }
        })
    }
    /**
     * Loads the user's details and opens a one-to-one chat with them. Like openRoomChat it shows
     * no progress, and a null body or data opens nothing.
     */
    fun openUserChat(userId: String) {
        val retrofitServices = RetrofitServices.getRetrofitV1Service()
        retrofitServices.getUserDetail(userId, RequestHeaders.getHeaders(this)).enqueue(object : BaseResponseCallback<UserDataModel?>(this@NotificationsActivity, false, true) {
            override fun onCustomFailed(call: Call<UserDataModel?>?, apiResponse: Response<UserDataModel?>?) {
                super.onCustomFailed(call, apiResponse)
            }

            override fun onCustomSuccess(call: Call<UserDataModel?>?, apiResponse: Response<UserDataModel?>?) {
                super.onCustomSuccess(call, apiResponse)
                apiResponse?.body()?.let {
                    it.data?.let { userData ->
                        ChatActivity.launchChatWithUser(this@NotificationsActivity, userData.user, null, null, false, null)
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Static entry point so Java callers can open this screen from any activity without
         * building the intent themselves.
         */
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, NotificationsActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
