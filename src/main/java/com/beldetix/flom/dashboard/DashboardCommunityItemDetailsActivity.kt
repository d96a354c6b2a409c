/*
 * Shows one user's membership plans and a paged list of that user's community payment history. The
 * start method packs the user and plan list into the intent, and onCreate reads them back. It then
 * sets up the header views and the list, and fetches page 1 with a progress indicator. After that,
 * the scroll listener asks for the next page whenever the list nears its end, guarded by loading
 * and hasNext. The network callback clears the list for page 1, appends rows, stores hasNext and
 * resets loading, while a failure steps page back so the same page is requested again on a later
 * scroll.
 */
package com.beldetix.flom.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.adapters.PaymentTransferAdapter
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.beldetix.flom.messenger.R
import com.beldetix.flom.dashboard.models.DashboardPaymentHistoryResponse
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.BottomControls
import app.ui.binding.CommunityItemDetailsBinding
import retrofit2.Call
import retrofit2.Response
import app.util.AppUtils
import app.util.ChatTitleBinder
import app.util.ImageLoader

class DashboardCommunityItemDetailsActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, user: UserModel, plans: ArrayList<UserMembershipPlan>) {
            val intent = Intent(activity, DashboardCommunityItemDetailsActivity::class.java)
            // The cast selects the Parcelable overload, and onCreate reads it back with
            // getParcelable under the same "user" key.
            intent.putExtra("user", user as Parcelable)
            intent.putExtra("plans", plans)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: CommunityItemDetailsBinding

    /**
     * Must be set from the "user" extra before setupViews runs, because setupViews reads it
     * straight away.
     */
    lateinit var user: UserModel
    var plans = ArrayList<UserMembershipPlan>()

    lateinit var adapter: PaymentTransferAdapter

    /**
     * Set by the scroll listener before a page request and cleared in every callback path, so only
     * one paging request runs at a time.
     */
    var loading = false
    /**
     * One-based number of the page last asked for; it moves forward before the request and moves
     * back if that request fails.
     */
    var page = 1
    var hasNext = true

    private fun loadPayments(withProgress: Boolean) {
        if (withProgress) {
            showProgress()
        }
        // Captured so the failure paths can tell whether page still refers to this request before
        // rolling it back.
        val requestedPage = page
        // The request is limited to the ids of the plans passed in; an empty plan list sends an
        // empty id list.
        val planIds = ArrayList<String>()
        for (plan in plans) {
            planIds.add(plan._id)
        }
        RetrofitServices.getDashboardV1Service()
            .getCommunityHistoryPaymentForUser(user._id, page, planIds, RequestHeaders.getHeaders(activity)
            )
            .enqueue(object : BaseResponseCallback<DashboardPaymentHistoryResponse>(activity, !withProgress, !withProgress) {
                override fun onCustomSuccess(
                    call: Call<DashboardPaymentHistoryResponse>,
                    response: Response<DashboardPaymentHistoryResponse>?
                ) {
                    super.onCustomSuccess(call, response)
                    loading = false
                    response?.body()?.data?.apply {
                        // This checks the current page field, so a first load or reload replaces
                        // the rows instead of appending to earlier ones.
                        if (page == 1) {
                            adapter.clearData()
                        }
                        this.userHistoryPayments?.let {
                            adapter.addData(it)
                        }
                        // The qualifier is needed because, inside apply, a bare hasNext would
                        // refer to the response data's own field.
                        this@DashboardCommunityItemDetailsActivity.hasNext = this.hasNext
                    }
                }

                override fun onCustomFailed(
                    call: Call<DashboardPaymentHistoryResponse>,
                    response: Response<DashboardPaymentHistoryResponse>?
                ) {
                    super.onCustomFailed(call, response)
                    // The check on more than one keeps page from dropping below 1. For example, if
                    // page 3 fails while page is still 3, page goes back to 2 and the next scroll
                    // asks for 3 again.
                    if (requestedPage > 1 && page == requestedPage) {
                        page = requestedPage - 1
                    }
                    loading = false
                }

                override fun onFailure(
                    call: Call<DashboardPaymentHistoryResponse>,
                    t: Throwable
                ) {
                    super.onFailure(call, t)
                    if (requestedPage > 1 && page == requestedPage) {
                        page = requestedPage - 1
                    }
                    loading = false
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CommunityItemDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Assigns only when the extra is present; otherwise user stays uninitialised.
        intent.extras?.getParcelable<UserModel>("user")?.apply {
            user = this
        }
        intent.extras?.getParcelableArrayList<UserMembershipPlan>("plans")?.apply {
            plans = this
        }

        // Must come before loadPayments, because the adapter the callback writes to is created in
        // setupViews.
        setupViews()

        // load data
        loadPayments(true)
    }

    private fun setupViews() {
        binding.controls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }
        })
        binding.controls.setPrimaryButtonVisibility(false)

        // avatar
        AppUtils.getUserRecentAvatarUrl(user).apply {
            // An empty avatar URL falls back to the bundled placeholder icon.
            if (this.isNotEmpty()) {
                ImageLoader.loadUrl(this, binding.avatarImage, true)
            } else {
                binding.avatarImage.setImageResource(R.drawable.ic_user_40)
            }
        }

        // Plan names are uppercased and comma-joined, for example "GOLD, SILVER"; an empty plan
        // list leaves the text blank.
        plans.joinToString(separator = ", ") {
            it.name.uppercase()
        }.apply {
            binding.planText.text = this
        }

        // Labels
        ChatTitleBinder.bindUserLabel(user, binding.nameText)

        adapter = PaymentTransferAdapter(activity)
        binding.communityList.layoutManager = LinearLayoutManager(activity)
        binding.communityList.adapter = adapter
        adapter.setNameResolver(object : PaymentTransferAdapter.NameResolver {
            // Maps a plan id to that plan's name by a linear scan, and returns an empty string
            // when no plan matches.
            override fun resolveName(id: String): String {
                for (plan in plans) {
                    if (plan._id == id) {
                        return plan.name
                    }
                }
                return ""
            }
        })

        binding.communityList.apply {

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // load the next page once the list is scrolled near its end
                    if (recyclerView.layoutManager != null) {
                        val recyclerViewLayoutManager = recyclerView.layoutManager!! as LinearLayoutManager
                        val lastVisibleItemPosition = recyclerViewLayoutManager.findLastVisibleItemPosition()
                        if (lastVisibleItemPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                            // Fires when one of the last two rows is visible. For example, with 20
                            // items it fires when position 18 or later is visible, and only if the
                            // server reported more pages and no request is in flight.
                            if (lastVisibleItemPosition >= recyclerView.adapter!!.itemCount - 2 && hasNext && !loading) {
                                // Set before the call so that further scroll events during the
                                // request cannot start a duplicate page load.
                                this@DashboardCommunityItemDetailsActivity.loading = true
                                this@DashboardCommunityItemDetailsActivity.page += 1
                                this@DashboardCommunityItemDetailsActivity.loadPayments(
                                    withProgress = false
                                )
                            }
                        }
                    }
                }
            })
        }
    }
}
