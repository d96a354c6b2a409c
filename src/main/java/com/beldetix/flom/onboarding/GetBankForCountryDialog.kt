/*
 * Shows a bottom-sheet dialog listing the banks of one country, loaded page by page from the
 * server, with a search box that switches to a search endpoint. startDialog builds the views and
 * wires the adapter, the text watcher and the scroll listener, then loads the first page. loadData
 * and searchData enqueue requests whose callbacks append banks to the adapter and update hasNext
 * and currentLoading. The listeners and callbacks share currentPage, hasNext, currentLoading and
 * requestGeneration. Each text change resets the page to 1 and bumps requestGeneration, so replies
 * to earlier queries are dropped. Picking a bank passes it to the listener and closes the sheet.
 */
package com.beldetix.flom.onboarding

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.DialogGetBanksForCountryBinding
import app.util.SimpleTextWatcher
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.BanksForCountry
import com.beldetix.flom.networking.models.BanksForCountryData
import com.beldetix.flom.onboarding.adapters.BanksForCountryAdapter
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response

/**
 * Holds the inputs given to start. The sheet itself is built in init, but binding and adapter
 * exist only after startDialog runs, so touching them before that throws.
 */
class GetBankForCountryDialog(
    var context: Context,
    var countryCode: String,
    var preselectedBank: BankItemModel?,
    var listener: GetBankForCountryDialog.GetBankForCountryDelegate
) {

    /**
     * The caller implements this to get the pick; the adapter is handed an internal implementation
     * of it that forwards to the caller.
     */
    interface GetBankForCountryDelegate {
        fun onBankSelected(item: BankItemModel)
    }

    companion object {

        @JvmStatic
        fun start(
            context: Context,
            countryCode: String,
            model: BankItemModel?,
            listener: GetBankForCountryDialog.GetBankForCountryDelegate
        ) {
            GetBankForCountryDialog(context, countryCode, model, listener).startDialog()
        }
    }

    private lateinit var binding: DialogGetBanksForCountryBinding
    private val dialog: BottomSheetDialog
    private lateinit var adapter: BanksForCountryAdapter

    /**
     * 1-based page number sent with the next request. The scroll listener raises it before a
     * request, and every text change sets it back to 1.
     */
    var currentPage = 1
    /**
     * Copied from the pagination of the last accepted reply. It stays false until the first reply
     * arrives, so scrolling cannot page before then.
     */
    var hasNext: Boolean = false
    /**
     * Stops repeated scroll callbacks from firing several page requests. Only the scroll listener
     * sets it, and every callback path clears it, including replies that are ignored.
     */
    var currentLoading = false
    /**
     * Each request captures this value, and its reply is applied only if the value is unchanged.
     * For example, typing "ab" after "a" raises it from 1 to 2, so a late reply for "a" with 1 is
     * skipped.
     */
    private var requestGeneration = 0
    fun startDialog() {
        binding = DialogGetBanksForCountryBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.getRoot())
        dialog.setDismissWithAnimation(true)
        // A peek height equal to the screen height makes the sheet open at its full height instead
        // of a partial peek.
        dialog.getBehavior().setPeekHeight(context.getResources().getDisplayMetrics().heightPixels)
        val layoutParams = binding.contentLayout.getLayoutParams() as FrameLayout.LayoutParams
        // Leaves 22% of the screen above the content; a 2000 px tall screen gives a 440 px margin.
        layoutParams.topMargin = (context.getResources().getDisplayMetrics().heightPixels * 0.22).toInt()
        binding.contentLayout.setLayoutParams(layoutParams)
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                dialog.dismiss()
            }
        })
        adapter = BanksForCountryAdapter(context, object : GetBankForCountryDelegate {
            override fun onBankSelected(item: BankItemModel) {
                listener.onBankSelected(item)
                dialog.dismiss()
            }
        })
        // Highlights the caller's earlier choice in the list.
        if (preselectedBank != null) {
            adapter.selectedItem = preselectedBank!!
        }
        val contactLayoutManager = LinearLayoutManager(context)
        binding.banksList.setLayoutManager(contactLayoutManager)
        binding.banksList.adapter = adapter

        binding.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // The new query starts at the first page, and bumping the generation invalidates
                // replies still in flight.
                currentPage = 1
                requestGeneration++
                if (editable == null || editable.length == 0) {
                    adapter.removeData()
                    loadData()
                } else {
                    searchData(editable.toString())
                }
            }
        })

        dialog.show()
        // Asks for the next page when the last visible row is within two rows of the end.
        binding.banksList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (recyclerView.getLayoutManager() != null) {
                    val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager

                    val lastPosition =
                        layoutManager.findLastVisibleItemPosition()
                    if (lastPosition == RecyclerView.NO_POSITION) {
                        return
                    }
                    // With 20 rows loaded, item count minus 2 is 18, so seeing position 18 or 19
                    // triggers page 2 if hasNext is true and nothing is loading.
                    if (lastPosition >= recyclerView.getAdapter()!!.getItemCount() - 2 && hasNext && !currentLoading) {
                        //do your work to get next set
                        currentLoading = true
                        currentPage++
                        if (binding.searchInput.getText().toString().length > 0) {
                            searchData(binding.searchInput.getText().toString())
                        } else {
                            loadData()
                        }
                    }
                }
            }
        })
        // First request: page 1 of the unfiltered list.
        loadData()
    }

    private fun loadData() {
        val generation = requestGeneration

        // Fetches page currentPage of the country's banks, 20 per page.
        RetrofitServices.getRetrofitV1Service().getBanksForCountry(
            countryCode,
            currentPage,
            20,
            RequestHeaders.getHeaders(context)
        ).enqueue(
            object : BaseResponseCallback<BanksForCountry>(context, false, false) {
                override fun onCustomSuccess(
                    call: Call<BanksForCountry>,
                    response: Response<BanksForCountry>?
                ) {
                    super.onCustomSuccess(call, response)

                    if (response != null) {
                        val model = response.body()
                        if (model != null) {
                            val data: BanksForCountryData? = model.data
                            // Appends, so pages build up in the adapter. Replies from an older
                            // generation change neither the list nor hasNext.
                            if (data != null && generation == requestGeneration) {
                                adapter.addData(data.banks)
                                hasNext = data.pagination.hasNext
                            }
                        }
                    }
                    // Cleared whether or not the data was applied, so the scroll listener can
                    // request again.
                    currentLoading = false
                }

                override fun onCustomFailed(
                    call: Call<BanksForCountry>,
                    response: Response<BanksForCountry>?
                ) {
                    super.onCustomFailed(call, response)
                    currentLoading = false
                }

                override fun onFailure(call: Call<BanksForCountry>, t: Throwable) {
                    super.onFailure(call, t)
                    currentLoading = false
                }
            }
        )

    }
    private fun searchData(name: String) {
        // The first page of a search empties the list before the request, so its results replace
        // the old rows; later pages append.
        if (currentPage == 1) adapter.removeData()
        val generation = requestGeneration
        // Search pages hold 12 banks, unlike the 20 used by loadData.
        RetrofitServices.getRetrofitV1Service().searchBanksForCountry(
            countryCode,
            name,
            currentPage,
            12,
            RequestHeaders.getHeaders(context)
        ).enqueue(
            object : BaseResponseCallback<BanksForCountry>(context, false, false) {
                override fun onCustomSuccess(
                    call: Call<BanksForCountry>,
                    response: Response<BanksForCountry>?
                ) {
                    super.onCustomSuccess(call, response)

                    if (response != null) {
                        val model = response.body()
                        if (model != null) {
                            val data: BanksForCountryData? = model.data
                            if (data != null && generation == requestGeneration) {
                                adapter.addData(data.banks)
                                hasNext = data.pagination.hasNext
                            }
                        }
                    }
                    currentLoading = false
                }

                override fun onCustomFailed(
                    call: Call<BanksForCountry>,
                    response: Response<BanksForCountry>?
                ) {
                    super.onCustomFailed(call, response)
                    currentLoading = false
                }

                override fun onFailure(call: Call<BanksForCountry>, t: Throwable) {
                    super.onFailure(call, t)
                    currentLoading = false
                }
            }
        )
    }

    /**
     * Runs on construction, before startDialog. A stored APP_THEME of 1 picks the light sheet
     * style; any other value picks the dark one.
     */
    init {
        dialog = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) BottomSheetDialog(
            context,
            R.style.BottomSheetLight
        ) else BottomSheetDialog(
            context,
            R.style.BottomSheetDark
        )
    }
}
