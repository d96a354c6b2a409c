/*
 * A product search screen that sends the text field's query, shows matches in a two-column grid
 * and fetches further pages as the user scrolls. Each edit goes through scheduleSearch, which
 * resets page to 1 and posts searchRunnable on the main-thread handler 300 ms later. An empty
 * query clears the grid instead of searching. loadProducts replaces the grid on page 1, appends on
 * later pages and copies hasNext from the response. The scroll listener raises loading and
 * increments page before each further request, and every callback lowers loading again. Tapping a
 * product opens VideoStoryActivity with that product first.
 */
package com.beldetix.flom.discover.searchExpo

import app.discover4.ForYouAdapter
import app.discover4.ProductGridAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.SearchExpoBinding
import com.beldetix.flom.discover.VideoStoryActivity
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.GetUserContentResponse
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response
import app.util.AppUtils
import app.util.SimpleTextWatcher

class SearchExpoActivity : BaseActivity() {
    private lateinit var binding: SearchExpoBinding
    lateinit var adapter: ProductGridAdapter
    private var page = 1
    /**
     * Blocks another page request while one is pending; the scroll listener sets it and the
     * response callbacks clear it.
     */
    private var loading = false
    /**
     * Copied from each successful response; once false, the scroll listener stops asking for more
     * pages.
     */
    private var hasNext = true
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as one instance so removeCallbacks can cancel a pending debounced search.
     */
    private val searchRunnable = Runnable { loadProducts() }

    private fun loadProducts() {
        // A page above 1 means an append from scrolling, so the full progress indicator is shown
        // only for a fresh search.
        val loadingMore = page != 1
        if (!loadingMore) showProgress()
        // The query is read when the request is sent, not when it was scheduled, so a debounced
        // run uses the latest text.
        RetrofitServices.getRetrofitV1Service().getProductsV2(
            "2",
            "3",
            page.toString(),
            binding.etSearch.text.toString(),
            RequestHeaders.getHeaders(getActivity())
        ).enqueue(object : BaseResponseCallback<GetUserContentResponse?>(getActivity(), loadingMore, loadingMore) {
            override fun onCustomFailed(
                call: Call<GetUserContentResponse?>?,
                response: Response<GetUserContentResponse?>?
            ) {
                super.onCustomFailed(call, response)
                loading = false
            }

            override fun onCustomSuccess(
                call: Call<GetUserContentResponse?>?,
                response: Response<GetUserContentResponse?>?
            ) {
                super.onCustomSuccess(call, response)
                loading = false
                response?.body()?.let { body ->
                    body.data?.run {
                        // The qualifier is needed because inside run the receiver is the response
                        // data, which has its own hasNext. The check uses the activity's current
                        // page, so a first-page result replaces old results rather than appending
                        // to them.
                        if (this@SearchExpoActivity.page == 1) {
                            adapter.removeData()
                        }
                        adapter.addData(products)
                        this@SearchExpoActivity.hasNext = this.hasNext
                    }
                }
            }

            override fun onFailure(
                call: Call<GetUserContentResponse?>,
                throwable: Throwable
            ) {
                super.onFailure(call, throwable)
                loading = false
            }
        })
    }

    private fun scheduleSearch() {
        // Debounce: the search request runs 300 ms after the last edit
        handler.removeCallbacks(searchRunnable)
        // Resets to the first page even when the query is empty, so the next search starts over.
        page = 1
        val query = binding.etSearch.text.toString()
        if (query.isEmpty()) {
            adapter.removeData()
        } else {
            handler.postDelayed(searchRunnable, 300)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchExpoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.controls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }
        })

        // Clearing the text fires the text watcher, which reaches scheduleSearch with an empty
        // query and empties the grid.
        binding.btnClearSearch.setOnClickListener {
            binding.etSearch.setText("")
        }
        binding.btnCancel.setOnClickListener {
            binding.etSearch.clearFocus()
            AppUtils.hideKeyboard(binding.etSearch, getActivity())
        }

        binding.etSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only shows the clear button; the focus listener below is what hides it.
                if (s.isNotEmpty()) {
                    binding.btnClearSearch.visibility = View.VISIBLE
                }
                scheduleSearch()
            }
        })
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.etSearch.clearFocus()
                true
            } else false
        }
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            binding.btnClearSearch.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        binding.rvSearchExpo.layoutManager = GridLayoutManager(getActivity(), 2)
        adapter = ProductGridAdapter(getActivity())
        adapter.bottomPadding = AppUtils.dpToPx(24)
        adapter.showPlaceholders = false
        binding.rvSearchExpo.adapter = adapter
        // Loads the next page when the list is scrolled near its end
        binding.rvSearchExpo.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.layoutManager != null) {
                    // The cast works because GridLayoutManager extends LinearLayoutManager.
                    val llm = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItem: Int = llm.findLastVisibleItemPosition()
                    // Triggers within the last two items, for example with 20 items once position
                    // 18 is visible, and only while no page is pending.
                    if (lastVisibleItem != RecyclerView.NO_POSITION
                        && (lastVisibleItem >= (recyclerView.adapter!!.itemCount - 2))
                        && hasNext && !loading) {
                        // Set before the request so later scroll events during the same request
                        // don't fetch the same page twice.
                        loading = true
                        page++
                        loadProducts()
                    }
                }
            }
        })
        adapter.setOnProductClickListener(object : ForYouAdapter.PurchaseListener{
            override fun onViewBag() {
            }

            override fun onOffer(product: Product?) {
            }

            override fun onGridItemClick(product: Product) {
                // Puts the tapped product first, then the rest without the one with the same _id,
                // so tapping B in [A, B, C] passes [B, A, C] starting at index 0.
                val all = ArrayList<Product>()
                all.add(product)
                adapter.data.forEach {
                    if (!it._id.equals(product._id)) {
                        all.add(it)
                    }
                }
                VideoStoryActivity.launch(getActivity(), all, 0, page, hasNext,false, null)
            }

            override fun onBuyNow(product: Product?) {
            }

        })
    }
    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SearchExpoActivity::class.java))
        }
    }
}
