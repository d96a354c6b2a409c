/*
 * Shows a creator's community screen: an earnings total, one tab per membership plan and a paged
 * list of the users in the selected plans. onCreate reads the total passed by start, then
 * initViews builds the plan list from the session user, wires the list, tabs and scroll paging,
 * and starts two independent requests. loadCommunityDetails fetches per-plan totals into totals,
 * which onTabSelected later matches by plan id. loadUsers fetches one page of users per call;
 * page, loading, hasNext and requestGeneration are shared with the scroll listener and callbacks
 * to decide when to append, replace, retry or ignore a response.
 */
package com.beldetix.flom.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.session.UserSession
import app.ui.binding.DashboardCommunityDetailsBinding
import app.util.AppUtils
import app.util.CurrencyConverter
import com.beldetix.flom.dashboard.models.DashboardCommunityResponse
import com.beldetix.flom.dashboard.models.DashboardCommunityTotalResponse
import com.beldetix.flom.dashboard.models.DashboardCommunityUsersResponse
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response
import adapters.UsersAdapter
import java.util.Locale

/**
 * Tab 1 stands for all plans together, and tab N from 2 upward stands for membershipPlans[N - 2].
 */
class DashboardCommunityDetailsActivity : BaseActivity() {

    companion object Launcher {
        /**
         * The total travels as the "total" extra, which onCreate reads into totalAmount.
         */
        fun start(activity: Activity, total: Double) {
            activity.startActivity(
                Intent(activity, DashboardCommunityDetailsActivity::class.java).apply {
                    putExtra("total", total)
                }
            )
        }
    }

    private lateinit var binding: DashboardCommunityDetailsBinding
    /**
     * Earnings passed in by the launcher; shown at start and again whenever tab 1 is selected.
     */
    private var totalAmount = 0.0
    /**
     * Set by the scroll listener before a next-page request and cleared by every callback, so only
     * one page request is pending at a time.
     */
    var loading = false
    /**
     * Kept in creatorMemberships order, because a plan's index plus 2 is its tab number.
     */
    val membershipPlans = ArrayList<UserMembershipPlan>()
    lateinit var adapter: UsersAdapter
    private var selectedTab: Int = 1
    /**
     * 1-based page of the current tab; reset to 1 on every tab load and stepped back when a page
     * request fails.
     */
    var page = 1
    var hasNext = true
    /**
     * Per-plan totals from loadCommunityDetails, looked up by plan _id in onTabSelected.
     */
    val totals = arrayListOf<DashboardCommunityTotalResponse> ()
    /**
     * Bumped only by tab loads; each callback captures the value at request time and ignores the
     * response if a newer tab load has started since.
     */
    private var requestGeneration = 0

    /**
     * Passing -1 requests the page already stored in page for the current tab; any other value
     * switches to that tab, and the caller must have set page beforehand.
     */
    private fun loadUsers(tab: Int) {
        // Without plans there is nothing to query, so no request is sent and the progress state is
        // left untouched.
        if (membershipPlans.isEmpty()) {
            return
        }
        // -1 means "next page of the current tab"
        selectedTab = if (tab == -1) {
            selectedTab
        } else {
            tab
        }
        val ids = arrayListOf<String>()
        // Tab 1 covers all plans; tab N >= 2 maps to plan N - 2
        if (selectedTab == 1) {
            membershipPlans.forEach {
                ids.add(it._id)
            }
        } else {
            // A tab number past the last plan leaves ids empty, and the request is still sent with
            // an empty list.
            if (membershipPlans.size > (selectedTab - 2)) {
                ids.add(membershipPlans[selectedTab - 2]._id)
            }
        }
        // Paging keeps the current generation and shows no progress indicator, so a next page for
        // the same tab still counts as current.
        if (tab != -1) {
            requestGeneration += 1
            showProgress()
        }
        val generation = requestGeneration
        RetrofitServices.getDashboardV1Service().getCommunityUsers(
            ids,
            page,
            RequestHeaders.getHeaders(activity)
        )
            .enqueue(object : BaseResponseCallback<DashboardCommunityUsersResponse> (
                activity,
                true,
                tab == -1
            ) {
                override fun onCustomFailed(
                    call: Call<DashboardCommunityUsersResponse>?,
                    response: Response<DashboardCommunityUsersResponse>?
                ) {
                    super.onCustomFailed(call, response)
                    loading = false
                    // Only a failed page of the still-current tab steps back; for example, page 3
                    // failing returns page to 2, so the next scroll asks for 3 again.
                    if (tab == -1 && generation == requestGeneration) {
                        page -= 1
                    }
                }

                override fun onFailure(
                    call: Call<DashboardCommunityUsersResponse>,
                    t: Throwable
                ) {
                    super.onFailure(call, t)
                    // Clears the flag on a transport failure too; otherwise paging would stay
                    // blocked for the rest of the screen's life. The page is stepped back in
                    // onCustomFailed, which super.onFailure calls.
                    loading = false
                }

                override fun onCustomSuccess(
                    call: Call<DashboardCommunityUsersResponse>?,
                    response: Response<DashboardCommunityUsersResponse>?
                ) {
                    super.onCustomSuccess(call, response)
                    // Cleared before the staleness check, so even an ignored response lets paging
                    // continue.
                    loading = false
                    if (generation != requestGeneration) {
                        return
                    }
                    response?.body()?.data?.apply {
                        // page 1 means a fresh tab load, so the list is replaced; later pages are
                        // appended.
                        if (page == 1) {
                            adapter.clearData()
                        }
                        adapter.addUsers(usersInMembership, null, null)
                        // Exactly one user gets the singular label, and any other total, including
                        // 0, gets the plural.
                        if (total == 1L) {
                            binding.membersLabel.text = "1 %s".format(
                                getString(R.string.member).lowercase(Locale.ROOT)
                            )
                        } else {
                            binding.membersLabel.text =
                                "%d %s".format(
                                    total,
                                    getString(R.string.members).lowercase(Locale.ROOT)
                                )
                        }
                        // Copies the response's flag into the activity field, which the scroll
                        // listener checks before requesting more pages.
                        this@DashboardCommunityDetailsActivity.hasNext = this.hasNext
                    }
                }
            })
    }

    private fun initViews() {
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                this@DashboardCommunityDetailsActivity.finish()
            }
        })
        binding.bottomControls.setPrimaryButtonVisibility(false)
        // Shows the launch total at once; the loadCommunityDetails response may replace it.
        showTotal(totalAmount)
        val names = arrayListOf<String>()
        val tabs = arrayListOf<Int>()
        // Numbering starts at 2 because 1 is reserved for the all-plans tab.
        var tab = 2
        UserSession.getInstance().currentUser.creatorMemberships.forEach {
            membershipPlans.add(it)
            names.add(it.name)
            tabs.add(tab)
            tab += 1
        }
        adapter = UsersAdapter(activity)
        binding.communityList.layoutManager = LinearLayoutManager(activity)
        binding.communityList.adapter = adapter
        binding.communityList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.layoutManager != null) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItem = manager.findLastVisibleItemPosition()
                    if (lastVisibleItem != RecyclerView.NO_POSITION) {
                        val count = recyclerView.adapter!!.itemCount
                        // Fires when the last visible item is within the last two rows; with 20
                        // items, position 18 or 19 triggers page + 1.
                        if ((lastVisibleItem >= count - 2) && hasNext && !loading) {
                            loading = true
                            page += 1
                            loadUsers(-1)
                        }
                    }
                }
            }
        })
        adapter.setOnUserClickListener(object : UsersAdapter.OnUserClickListener {
            override fun onUserClick(user: UserModel) {
                // On tab 1 the detail screen gets every listed plan the user belongs to; on a plan
                // tab it gets only that plan, or none if the tab is out of range.
                val tab = binding.dashboardTab.getSelectedTag()
                val plans = ArrayList<UserMembershipPlan>()
                if (tab == 1) {
                    val membershipIds = arrayListOf<String>()
                    user.memberships.forEach {
                        membershipIds.add(it.id)
                    }
                    membershipPlans.forEach {
                        if (membershipIds.contains(it._id)) {
                            plans.add(it)
                        }
                    }
                } else {
                    if (tab - 2 < membershipPlans.size) {
                        plans.add(membershipPlans[tab - 2])
                    }
                }
                DashboardCommunityItemDetailsActivity.start(activity, user, plans)
            }
        })
        // Both requests run asynchronously, so the totals and the first user page can arrive in
        // either order.
        loadCommunityDetails()
        if (membershipPlans.isEmpty()) {
            binding.dashboardTab.visibility = View.GONE
        } else {
            binding.dashboardTab.setTabs(names, tabs)
            // The first plan's tab starts active, matching the loadUsers(2) call below.
            binding.dashboardTab.setActiveButton(2)
            binding.dashboardTab.setTabCallback(object : DashboardTabView.TabSelectedListener {
                override fun onTabSelected(number: Int) {
                    this@DashboardCommunityDetailsActivity.onTabSelected(number)
                }
            })
            page = 1
            loadUsers(2)
        }
    }

    private fun loadCommunityDetails() {
        showProgress()
        RetrofitServices.getDashboardV1Service().getCommunityDetails(
            RequestHeaders.getHeaders(activity)
        )
            .enqueue(object : BaseResponseCallback<DashboardCommunityResponse> (activity, false, false) {
                override fun onCustomSuccess(
                    call: Call<DashboardCommunityResponse>?,
                    response: Response<DashboardCommunityResponse>?
                ) {
                    super.onCustomSuccess(call, response)
                    response?.body()?.data?.apply {
                        total?.let {
                            // The list is replaced on each response, not appended, so repeated
                            // loads leave no duplicates.
                            totals.clear()
                            totals.addAll(it)
                            if (totals.isNotEmpty()) {
                                // The first entry's sum replaces the displayed total whichever tab
                                // is active.
                                totals[0].localSumAmount?.apply {
                                    showTotal(this.toDouble())
                                }
                            }
                        }
                    }
                }
            })
    }

    private fun showTotal(amount: Double) {
        val currency = CurrencyConverter.currencyCode
        // Grouped with two decimals in the default locale; for example, 1234.5 becomes "1,234.50"
        // followed by a space and the currency code.
        val total = SpannableString("%,.2f".format(amount) + " " + currency)
        val sizeInSp = AppUtils.dpToSp(14, activity)
        val baseSizeSpan = AbsoluteSizeSpan(sizeInSp)
        // The span covers only the trailing currency code, found by counting its length back from
        // the end of the text.
        total.setSpan(baseSizeSpan, total.length - currency.length, total.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        binding.totalEarnedValue.text = total
    }

    fun onTabSelected(number: Int) {
        // Resets paging before the load, so loadUsers requests page 1 and the success callback
        // replaces the list.
        page = 1
        loadUsers(number)
        if (number == 1) {
            binding.totalEarnedLabel.text = getString(R.string.your_earnings_excluding_blessed_credits)
            showTotal(totalAmount)
        } else {
            if (membershipPlans.size > (number - 2)) {
                val plan = membershipPlans[number - 2]
                binding.totalEarnedLabel.text = getString(R.string.earned_from_plan).format(plan.name).uppercase()
                // Stays 0.0 when no entry in totals matches the plan or the matching entry has no
                // sum, for example before the totals request has returned.
                var total = 0.0
                for (item in totals) {
                    if (item._id == plan._id) {
                        item.localSumAmount?.apply {
                            total = this.toDouble()
                        }
                        break
                    }
                }
                showTotal(total)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DashboardCommunityDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If the extras lack "total", getDouble yields 0.0, the value totalAmount already holds.
        intent.extras?.apply {
            totalAmount = this.getDouble("total")
        }
        // Runs after binding is inflated and totalAmount is read, because initViews uses both
        // straight away.
        initViews()
    }

}
