/*
 * Shows a dashboard earnings screen for either the marketplace (type 1) or content (any other
 * type), with a total, optional credits, stats counters and a paged, sortable product list. The
 * list loads through loadData, which calls a search request when the search box has text and a
 * details request otherwise. Both paths share the page, sortOrder, contentType, loading and
 * hasNext fields. Sort taps, category picks and debounced search edits reset page to 1 so the next
 * response replaces the list, while the scroll listener increments page to append. Callers go
 * through start so the extras read in onCreate are present, and setupViews must run before any
 * fetch because it creates the adapter.
 */
package com.beldetix.flom.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ui.adapters.ProductAdapter
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.beldetix.flom.dashboard.models.DashboardMarketplaceInsideResponse
import com.beldetix.flom.dashboard.models.DashboardMarketplaceResponse
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.views.BottomControls
import app.ui.binding.DashboardDetailsBinding
import app.chat.DialogHelper
import keyboard.KeyboardVisibility
import retrofit2.Call
import retrofit2.Response
import app.util.AnimationUtils
import app.util.AppUtils
import app.util.CurrencyConverter
import app.util.SimpleTextWatcher
import java.util.Locale

class DashboardDetailsActivity : BaseActivity() {


    private lateinit var binding: DashboardDetailsBinding
    /**
     * Earned total passed in by start; bindTotal shows it once and nothing here refreshes it from
     * the network.
     */
    private var total: Double = 0.0
    /**
     * Null keeps the credits row hidden; onCreate sets it only for a non-negative extra.
     */
    private var credits: Double? = null
    /**
     * Whether the server reports another page; updated only on successful responses, so a failed
     * request keeps the previous value.
     */
    var hasNext: Boolean = false
    /**
     * 1 selects the marketplace endpoints and layout; any other value selects the content ones.
     */
    private var listType: Int = 1
    lateinit var adapter: ProductAdapter
    /**
     * Sent as the first argument of every list request; toggleSortArrow switches it between 1 and
     * 0.
     */
    private var sortOrder = 1
    /**
     * One-based page sent with every request; 1 means the response replaces the list instead of
     * appending to it.
     */
    var page = 1
    var scrollEnabled = true
    /**
     * True while a request is in flight; the scroll listener will not request another page while
     * it is set.
     */
    var loading: Boolean = false
    /**
     * Null means no category filter; only the content endpoints receive it.
     */
    private var contentType: Int? = null
    private var searchText: String? = null
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper 300 ms after the last edit, so typing several characters quickly
     * sends a single search.
     */
    private val searchRunnable = Runnable {
        searchText = binding.search.text.toString()
        onSearchTextChanged(binding.search.text.toString())
    }


    companion object {
        /**
         * Only non-null credits are put in the intent; onCreate then reads the missing key as -1.0
         * and leaves credits null, so passing null hides the credits row while 0.0 still shows it.
         */
        fun start(
            activity: Activity,
            total: Double,
            credits: Double?,
            type: Int
        ) {
            val intent =
                Intent(activity, DashboardDetailsActivity::class.java)
            intent.putExtra("total", total)
            intent.putExtra("type", type)

            if (credits != null) {
                intent.putExtra("credits", credits)
            }
            activity.startActivity(intent)
        }
    }



    private fun applyCategory(categoryId: Int, labelText: String) {
        // Values below 1, such as the -1 produced for the "all" option, clear the filter.
        contentType = if (categoryId < 1) null else categoryId
        // Resetting the page before loading makes the response replace the current list rather
        // than append to it.
        page = 1


        loadData()

        binding.typeLabel.text = labelText
    }

    private fun toggleSortArrow() {
        // Going from 1 to 0 rotates the arrow from 0 to 180 degrees over 300 ms; the opposite
        // toggle rotates it back.
        if (sortOrder == 1) {
            sortOrder = 0
            AnimationUtils.animateRotation(binding.arrowSort, 0f, 180f, 300, null)
        } else {
            sortOrder = 1
            AnimationUtils.animateRotation(binding.arrowSort, 180f, 0f, 300, null)
        }

        page = 1


        loadData()
    }


    /**
     * Content mode hides the second stats row in setupViews, so only the first and third rows are
     * filled and the first left label is switched to the comments string.
     */
    private fun bindContentStats(response: DashboardMarketplaceInsideResponse) {

        binding.firstLeftValue.text = response.reviews.toString()
        binding.firstLeftLabel.text = getString(R.string.comments)

        binding.firstRightValue.text = response.views.toString()

        binding.thirdLeftValue.text = response.likes.toString()
        binding.thirdRightValue.text = response.subscribers.toString()


        // Page 1 means a fresh query, so the old rows are dropped before the new products are
        // appended.
        if (page == 1) {
            adapter.clearData()
        }
        adapter.addData(response.products)
    }


    private fun bindMarketplaceStats(response: DashboardMarketplaceInsideResponse) {
        binding.firstLeftValue.text = response.reviews.toString()
        binding.firstRightValue.text = response.views.toString()
        binding.secondLeftValue.text = response.sold.toString()
        binding.secondRightValue.text = response.offers.toString()
        binding.thirdLeftValue.text = response.likes.toString()
        binding.thirdRightValue.text = response.subscribers.toString()


        if (page == 1) adapter.clearData()
        adapter.addData(response.products)
    }


    private fun onSearchTextChanged(text: String) {
        page = 1

        // An empty box falls back to the full details request, which also refreshes the stats and
        // shows progress; a search response only updates the list.
        if (text.isEmpty()) {
            fetchDetails()
            return
        }

        searchByListType(text)
    }


    private fun searchByListType(query: String) {
        // Same split as fetchDetails: type 1 searches the marketplace, anything else searches
        // content with the current category.
        if (listType == 1) {
            searchMarketplace(query)
        } else {
            searchContent(query)
        }
    }


    private fun searchContent(query: String) {
        loading = true
        // Captured so a failure only rolls the page back when no other request has changed it in
        // the meantime.
        val requestedPage = page

        RetrofitServices.getDashboardV1Service()
            .searchContentDetails(sortOrder, page, contentType, query, RequestHeaders.getHeaders(activity))
            .enqueue(object :
                BaseResponseCallback<DashboardMarketplaceResponse>(activity, true, true) {

                override fun onCustomSuccess(
                    call: Call<DashboardMarketplaceResponse>?,
                    response: Response<DashboardMarketplaceResponse?>?
                ) {
                    super.onCustomSuccess(call, response)

                    // The result is dropped if the search box no longer holds this query, so a
                    // slow reply for "ab" cannot overwrite the list after "abc" has been typed.
                    response?.body()?.data?.takeIf { query == binding.search.text.toString() }?.let { data ->
                        if (page == 1) adapter.clearData()
                        adapter.addData(data.products)
                        hasNext = data.hasNext
                    }

                    loading = false
                }

                override fun onCustomFailed(
                    call: Call<DashboardMarketplaceResponse>?,
                    response: Response<DashboardMarketplaceResponse?>?
                ) {
                    super.onCustomFailed(call, response)
                    loading = false
                    // Undoing the increment lets the next scroll retry the same page: if page 3
                    // fails, page drops to 2 and the listener requests 3 again. Page 1 is never
                    // lowered.
                    if (page == requestedPage && page > 1) page -= 1
                }

                override fun onFailure(
                    call: Call<DashboardMarketplaceResponse?>,
                    t: Throwable
                ) {
                    super.onFailure(call, t)
                    loading = false
                }
            })
    }


    /**
     * Same flow as searchContent, but the marketplace request takes no category filter.
     */
    private fun searchMarketplace(query: String) {
        loading = true
        val requestedPage = page

        RetrofitServices.getDashboardV1Service()
            .searchMarketplaceDetails(sortOrder, page, query, RequestHeaders.getHeaders(activity))
            .enqueue(object :
                BaseResponseCallback<DashboardMarketplaceResponse>(activity, true, true) {

                override fun onCustomSuccess(
                    call: Call<DashboardMarketplaceResponse>?,
                    response: Response<DashboardMarketplaceResponse?>?
                ) {
                    super.onCustomSuccess(call, response)

                    response?.body()?.data?.takeIf { query == binding.search.text.toString() }?.let { data ->
                        if (page == 1) adapter.clearData()
                        adapter.addData(data.products)
                        hasNext = data.hasNext
                    }

                    loading = false
                }

                override fun onCustomFailed(
                    call: Call<DashboardMarketplaceResponse>?,
                    response: Response<DashboardMarketplaceResponse?>?
                ) {
                    super.onCustomFailed(call, response)
                    loading = false
                    if (page == requestedPage && page > 1) page -= 1
                }

                override fun onFailure(
                    call: Call<DashboardMarketplaceResponse?>,
                    t: Throwable
                ) {
                    super.onFailure(call, t)
                    loading = false
                }
            })
    }


    private fun bindCredits(credits: Double) {
        binding.creditsLl.visibility = View.VISIBLE
        // toInt truncates toward zero, so 12.9 credits display as 12.
        binding.creditsEarnedValue.text = credits.toInt().toString()
    }


    private fun bindTotal(total: Double) {
        val currency = CurrencyConverter.currencyCode
        // Two decimals with grouping in the default locale: in an English locale, 1234.5 with code
        // "EUR" becomes "1,234.50 EUR".
        val value = String.format("%,.2f", total)
        val span = SpannableString("$value $currency")
        val originalSize = AppUtils.dpToSp(14, activity)
        // Only the trailing currency code, the last currency.length characters, gets the 14-unit
        // size; the number keeps the view's own text size.
        span.setSpan(
            AbsoluteSizeSpan(originalSize),
            span.length - currency.length,
            span.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.totalEarnedValue.text = span
    }


    private fun fetchContentDetails() {
        // Unlike the search calls, the details calls show progress and pass false flags to
        // BaseResponseCallback.
        showProgress()
        loading = true
        val requestedPage = page
        RetrofitServices.getDashboardV1Service()
            .getContentDetails(sortOrder, page, contentType, RequestHeaders.getHeaders(activity))
            .enqueue(object :
                BaseResponseCallback<DashboardMarketplaceResponse>(activity, false, false) {

                override fun onCustomSuccess(
                    call: Call<DashboardMarketplaceResponse>?,
                    response: Response<DashboardMarketplaceResponse?>?
                ) {
                    super.onCustomSuccess(call, response)

                    // A details response carries both the stats counters and the product page, so
                    // binding goes through bindContentStats, which also updates the adapter.
                    response?.body()?.data?.let { data ->
                        bindContentStats(data)
                        hasNext = data.hasNext
                    }
                    loading = false

                }

                override fun onCustomFailed(
                    call: Call<DashboardMarketplaceResponse>?,
                    response: Response<DashboardMarketplaceResponse?>?
                ) {
                    super.onCustomFailed(call, response)
                    loading = false
                    if (page == requestedPage && page > 1) page -= 1
                }

                override fun onFailure(
                    call: Call<DashboardMarketplaceResponse?>,
                    t: Throwable
                ) {
                    super.onFailure(call, t)
                    loading = false
                }
            })
    }


    private fun fetchDetails() {
        if (listType == 1) {
            fetchMarketplaceDetails()
        } else {
            fetchContentDetails()
        }
    }


    /**
     * Mirrors fetchContentDetails for the marketplace endpoint, which takes no category filter and
     * fills all three stats rows.
     */
    private fun fetchMarketplaceDetails() {
        loading = true
        val requestedPage = page
        showProgress()
        RetrofitServices.getDashboardV1Service()
            .getMarketplaceDetails(sortOrder, page, RequestHeaders.getHeaders(activity))
            .enqueue(object :
                BaseResponseCallback<DashboardMarketplaceResponse>(activity, false, false) {

                override fun onCustomSuccess(
                    call: Call<DashboardMarketplaceResponse>?,
                    response: Response<DashboardMarketplaceResponse?>?
                ) {
                    super.onCustomSuccess(call, response)

                    response?.body()?.data?.let { data ->
                        bindMarketplaceStats(data)
                        hasNext = data.hasNext
                    }

                    loading = false
                }

                override fun onCustomFailed(
                    call: Call<DashboardMarketplaceResponse>?,
                    response: Response<DashboardMarketplaceResponse?>?
                ) {
                    super.onCustomFailed(call, response)
                    loading = false
                    if (page == requestedPage && page > 1) page -= 1
                }

                override fun onFailure(
                    call: Call<DashboardMarketplaceResponse?>,
                    t: Throwable
                ) {
                    super.onFailure(call, t)
                    loading = false
                }
            })
    }


    /**
     * Sort, category and paging changes all come through here, so an active search keeps its query
     * when the user re-sorts or scrolls.
     */
    private fun loadData() {
        if (binding.search.text.toString().isNotEmpty()) {
            searchByListType(binding.search.text.toString())
        } else {
            fetchDetails()
        }
    }


    private fun setupViews() {
        binding.bottomControls.setListener(object :
            BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }

        })
        binding.bottomControls.setPrimaryButtonVisibility(false)

        //  Dynamic title
        binding.totalEarnedLabel.text = getString(R.string.earned_from_marketplace).uppercase(Locale.ROOT)

        // Marketplace mode has no category filter, so its picker controls are hidden; content mode
        // wires them to the dialog, hides the second stats row and swaps the title.
        if (listType == 1) {
            binding.typeLabel.visibility = View.GONE
            binding.arrowType.visibility = View.GONE
        } else {
            val openFilter = View.OnClickListener { showFilterDialog() }

            binding.typeLabel.setOnClickListener(openFilter)
            binding.arrowType.setOnClickListener(openFilter)
            binding.secondRowItem.visibility = View.GONE

            binding.totalEarnedLabel.text = getString(R.string.earned_from_content).uppercase(Locale.ROOT)
        }

        val toggleSort = View.OnClickListener { toggleSortArrow() }

        binding.sortLabel.setOnClickListener(toggleSort)
        binding.arrowSort.setOnClickListener(toggleSort)

        adapter = ProductAdapter(activity)
        binding.rv.layoutManager = LinearLayoutManager(activity)
        binding.rv.adapter = adapter

        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.layoutManager != null) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val lastVisibleItemPosition =
                        layoutManager!!.findLastVisibleItemPosition()
                    // The first scroll event only re-arms paging
                    if (scrollEnabled) {
                        scrollEnabled = false
                        return
                    }
                    if (lastVisibleItemPosition != -1) {
                        // Loads ahead when the last visible row is one of the final two: with 20
                        // items, position 18 triggers a load. It also needs another page on the
                        // server and no request in flight.
                        if (lastVisibleItemPosition >= recyclerView.adapter!!.itemCount - 2
                            && hasNext && !loading
                        ) {
                            // Set here, before loadData, so further scroll events that arrive
                            // before the request starts cannot increment page twice.
                            loading = true
                            page++
                            loadData()
                        }
                    }
                }
            }
        })

        adapter.setProductClickListener(object : ProductAdapter.ProductClickListener {
            override fun onProductClick(product: Product) {
                DashboardItemDetailsActivity.start(activity, product)
            }
        })


        //  Bind values
        bindTotal(total)


        // The credits row stays hidden when no credits extra was passed.
        credits?.let { bindCredits(it) }

        KeyboardVisibility.observe(activity) { isOpen, _ ->
            if (isOpen) {
                // The 300 ms delay lets the keyboard finish opening before the app bar collapses
                // with animation.
                uiHandler.postDelayed({
                    binding.barL.setExpanded(false, true)
                }, 300)
            }
        }



        binding.search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Cancelling any pending run restarts the 300 ms window on each keystroke.
                uiHandler.removeCallbacks(searchRunnable)
                uiHandler.postDelayed(searchRunnable, 300)
            }
        })
    }


    private fun showFilterDialog() {

        val options = arrayListOf(
            getString(R.string.all),
            getString(R.string.expo),
            getString(R.string.videos),
            getString(R.string.audio),
            getString(R.string.authors)
        )

        // Content type ids 1 and 2 sit at option positions 2 and 1
        var selectedIndex = 0
        // Any other value, including null, leaves "all" selected.
        when (contentType) {
            1 -> selectedIndex = 2
            2 -> selectedIndex = 1
            3 -> selectedIndex = 3
            4 -> selectedIndex = 4
        }

        DialogHelper.showRadioSelectionSheet(
            activity, "",
            selectedIndex,
            { text, _ ->
                applyCategory(
                    when (options.indexOf(text)) {
                        // This is the inverse of the mapping above: option index 1 becomes type 2
                        // and index 2 becomes type 1. Text not found in the options gives -1,
                        // which applyCategory turns into no filter.
                        1 -> 2
                        2 -> 1
                        3 -> 3
                        4 -> 4
                        else -> -1
                    },
                    text
                )
            },
            R.string.cancel,
            {},
            options
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // binding must be set before setupViews, which reads every view through it.
        binding = DashboardDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.extras != null) {
            total = intent.extras!!.getDouble("total")
        }

        if (intent.extras != null) {
            // -1.0 marks a missing credits extra; with getDouble's usual default of 0.0, a missing
            // key would look like zero credits.
            val value = intent.extras!!.getDouble("credits", -1.0)
            if (value >= 0.0) {
                credits = value
            }
        }

        if (intent.extras != null) {
            // A missing type reads as 0, which selects content mode.
            listType = intent.extras!!.getInt("type")
        }

        // setupViews creates the adapter that the fetch callbacks write to, so it must run before
        // fetchDetails.
        setupViews()
        fetchDetails()
    }



}
