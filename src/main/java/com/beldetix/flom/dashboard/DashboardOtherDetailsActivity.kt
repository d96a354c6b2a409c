/*
 * Shows earnings from other sources: totals passed in as intent extras, plus a paged list fetched
 * from the dashboard service by expandState and page. onCreate reads the extras, setupViews builds
 * the adapter and listeners, then loadDetails(true) fetches page 1. Scrolling near the end
 * advances page and fetches the next one. Toggling the sort or typing a search resets page to 1 so
 * the list is replaced. page, hasMore and loading are shared between the scroll listener and the
 * request callbacks and gate when another page may be requested.
 */
package com.beldetix.flom.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.DashboardOtherDetailsBinding
import app.util.AnimationUtils
import app.util.AppUtils
import app.util.CurrencyConverter
import app.util.SimpleTextWatcher
import com.beldetix.flom.dashboard.models.DashboardOtherResponse
import com.beldetix.flom.dashboard.models.DashboardOtherItemResponse
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.ReceiptActivity
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response
import keyboard.KeyboardVisibility
import adapters.DashboardOtherAdapter

class DashboardOtherDetailsActivity : BaseActivity() {

    private lateinit var binding: DashboardOtherDetailsBinding
    /**
     * Filled from the "total" extra. Bundle.getDouble gives 0.0 when the key is absent.
     */
    private var total = 0.0
    private var credits = 0.0
    var hasMore = false
    var loading = false
    var page = 1
    /**
     * Sent as the first request argument. Only 1 and 0 are used, flipped by toggleExpanded.
     */
    private var expandState = 1
    private val handler = Handler( Looper.getMainLooper() )
    /**
     * Posted with a 300 ms delay from the text watcher, so only the last edit in a burst of typing
     * runs.
     */
    private val searchRunnable = Runnable {
        lastQuery = binding.search.text.toString()
        onSearchChanged( binding.search.text.toString() )
    }
    private var lastQuery: String? = null
    lateinit var adapter : DashboardOtherAdapter

    override fun onCreate( savedInstanceState: Bundle? ) {
        super.onCreate( savedInstanceState )

        binding = DashboardOtherDetailsBinding.inflate( layoutInflater )
        setContentView( binding.root )

        this.intent.extras?.let {
            total = it.getDouble( "total" )
        }

        this.intent.extras?.let {
            credits = it.getDouble( "credits" )
        }

        // setupViews must run first: the response callback writes to the lateinit adapter and to
        // the bound views.
        setupViews()

        loadDetails( true )
    }

    private fun loadDetails( withProgress: Boolean ) {
        if ( withProgress ) {
            showProgress()
        }

        // Captures the page this request was sent for. A failure rolls back only if page is
        // unchanged. For example, scrolling moves page from 2 to 3 and the request fails, so page
        // returns to 2. If a sort toggle reset page to 1 meanwhile, it is left alone.
        val requestedPage = page

        RetrofitServices.getDashboardV1Service().getDashboardOtherDetails( expandState, page,  RequestHeaders.getHeaders( activity ) ).enqueue( object :
            BaseResponseCallback<DashboardOtherResponse>( activity, !withProgress, !withProgress ) {

            override fun onCustomSuccess(
                call: Call<DashboardOtherResponse?>?,
                apiResponse: Response<DashboardOtherResponse?>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                // Clearing loading lets the scroll listener ask for the next page again.
                loading = false
                apiResponse?.body()?.data?.let {
                    showAmount(binding.blessValueTv, it.localBless )
                    showAmount(binding.cashValueTv, it.localCash )
                    // toInt truncates, so 12.9 credits shows as "12".
                    binding.blessCreditValueTv.text = it.blessCredits.toInt().toString()
                    binding.cashCreditValueTv.text = it.transfer.toInt().toString()

                    hasMore = it.hasNext

                    // Page 1 means a fresh load after start, a sort toggle or a search change, so
                    // old rows are dropped before adding. Later pages append.
                    if ( page == 1 ) {
                        adapter.clearData()
                    }

                    adapter.addData( null, null, it.usersAndTransfers )
                }
            }

            override fun onCustomFailed(
                call: Call<DashboardOtherResponse?>?,
                apiResponse: Response<DashboardOtherResponse?>?
            ) {
                super.onCustomFailed(call, apiResponse)
                loading = false
                // The page > 1 check keeps page from dropping below 1.
                if ( page == requestedPage && page > 1 ) page -= 1
            }

            override fun onFailure(call: Call<DashboardOtherResponse?>, t: Throwable) {
                super.onFailure(call, t)
                loading = false
                if ( page == requestedPage && page > 1 ) page -= 1
            }
        })
    }

    private fun refresh() {
        // With search text the query path is used. Otherwise the reload shows progress only when
        // on the first page.
        if (binding.search.text.toString().isNotEmpty()) {
            search(binding.search.text.toString())
        } else {
            loadDetails(page == 1)
        }
    }

    private fun setupViews() {
        binding.bottomControls.setListener( object: BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }
        })
        binding.bottomControls.setPrimaryButtonVisibility( false )

        getString( R.string.earned_from_other ).uppercase().let {
            binding.totalEarnedLabel.text = it
        }
        showAmount(binding.totalEarnedValue, total)
        binding.creditsEarnedValue.text = credits.toInt().toString()

        val sortListener: View.OnClickListener = View.OnClickListener {
            toggleExpanded()
        }

        binding.sortLabel.setOnClickListener(sortListener)
        binding.arrowSort.setOnClickListener(sortListener)

        adapter = DashboardOtherAdapter( activity )
        adapter.setHeaderVisible( false )
        adapter.setFooterVisible( true )
        binding.rvOther.layoutManager = LinearLayoutManager( activity )
        binding.rvOther.adapter = adapter

        binding.rvOther.addOnScrollListener( object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                recyclerView.layoutManager?.let {
                    // The cast relies on the LinearLayoutManager set on this list above.
                    val layoutManager = it as LinearLayoutManager
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

                    // Fires when the last visible row is within the final two items. With 20
                    // items, position 18 or 19 triggers. hasMore from the last response must be
                    // true, and no request may be in flight.
                    if ( lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition >= recyclerView.adapter!!.itemCount - 2 && hasMore && !loading ) {
                        loading = true
                        // page moves ahead before the request. A failed load steps it back.
                        page += 1

                        if ( binding.search.text.toString().isNotEmpty() ) {
                            search( binding.search.text.toString() )
                        } else {
                            loadDetails( false )
                        }
                    }
                }
            }
        } )

        adapter.setOnItemClickListener( object : adapters.DashboardOtherAdapter.OnItemClickListener {
            override fun onItemClick(item: DashboardOtherItemResponse) {
                ReceiptActivity.startReceipt( activity, item._id, false )
            }
        } )

        binding.search.addTextChangedListener( object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                // Remove any existing pending callbacks
                handler.removeCallbacks( searchRunnable )
                // Post a delayed callback
                handler.postDelayed( searchRunnable, 300 )
            }
        })

        // An opening keyboard collapses the app bar with animation to leave room for the list.
        KeyboardVisibility.observe( activity ) { isOpen, _ ->
            if (isOpen) {
                binding.barL.setExpanded(false, true)
            }
        }
    }

    /**
     * Flips expandState between 1 and 0 and rotates the arrow 180 degrees over 300 ms. Resetting
     * page to 1 makes the next response replace the list.
     */
    private fun toggleExpanded() {
        if ( expandState == 1 ) {
            expandState = 0

            AnimationUtils.animateRotation( binding.arrowSort, 0f, 180f, 300, null )
        } else {
            expandState = 1

            AnimationUtils.animateRotation( binding.arrowSort, 180f, 0f, 300, null )
        }

        page = 1
        refresh()
    }

    private fun onSearchChanged( query: String ) {
        // Resetting first makes both branches start from the first page. An empty query reloads
        // without the progress indicator.
        page = 1

        if ( query.isEmpty() ) {
            loadDetails( false )
        } else {
            search( query )
        }
    }

    private fun search( query: String) {

    }

    /**
     * Formats with grouping and two decimals in the default locale; in a US-style locale 1234.5
     * becomes "1,234.50" followed by the currency code. The span starts at length minus the code's
     * length, so only the code gets the fixed size.
     */
    private fun showAmount( view: TextView, amount: Double ) {
        val currency = CurrencyConverter.currencyCode
        val str = "${String.format("%,.2f", amount)} $currency"
        val spannableStr = SpannableString( str )
        val size = AppUtils.dpToSp(14, activity )
        spannableStr.setSpan( AbsoluteSizeSpan( size ), spannableStr.length - currency.length, spannableStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        view.text = spannableStr
    }

    companion object Launcher {

        /**
         * The extra keys must match the ones onCreate reads.
         */
        fun start( activity: Activity, total: Double, credits: Double ) {
            activity.startActivity(
                Intent( activity, DashboardOtherDetailsActivity::class.java )
                    .putExtra( "total", total )
                    .putExtra( "credits", credits )
            )
        }
    }
}
