/*
 * Shows the user's current payout totals and a paged history of past payouts, and lets them change
 * the payout frequency or start a payout. onCreate builds the views, then sends two independent
 * requests: one for the current payout summary, which bindPayoutData writes into the views, and
 * one for the first page of history, which is appended to the adapter. Scrolling near the end of
 * the list requests the next page, guarded by the shared page, loading and hasMorePayouts fields.
 * A successful payout, or a local broadcast matching the registered filter, resets paging and
 * reloads both requests. Starting a payout may first route through a state dialog, which calls
 * back into startPayoutFlow.
 */
package com.beldetix.flom.dashboard

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.adapters.PayoutAdapter
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.DashboardPayoutBinding
import app.chat.DialogHelper
import app.chat.SimpleTextSheets
import app.format.AmountFormatter
import app.format.ContactFormatter
import app.payment2.StatePickerDialog
import app.payment2.StateSelectionSheet
import retrofit2.Call
import retrofit2.Response
import app.session.StartupRepository
import app.session.UserSession
import app.util.AppUtils
import app.util.CurrencyConverter
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.dashboard.models.DashboardCurrentPayoutResponse
import com.beldetix.flom.dashboard.models.DashboardPayoutDataResponse
import com.beldetix.flom.dashboard.models.DashboardPayoutListResponse
import com.beldetix.flom.dashboard.models.DashboardPayoutResponse
import com.beldetix.flom.dashboard.models.DashboardPostFrequencyModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.BaseModel
import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.views.BottomControls.BottomControlsListenerAdapter
import java.util.ArrayList

class DashboardPayoutActivity : BaseActivity() {
    companion object Launcher {
        /**
         * Starts the screen from the given activity with an explicit intent and no extras.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, DashboardPayoutActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: DashboardPayoutBinding
    /**
     * 1-based page of the history list. The scroll listener increments it before each next-page
     * request, and reloadPayouts resets it to 1.
     */
    var page: Int = 1
    /**
     * True only when the last page returned exactly 20 items, which is taken to mean that another
     * page may exist.
     */
    var hasMorePayouts: Boolean = false
    /**
     * Set before a next-page request and cleared in each list callback, so scroll events during a
     * pending call do not request the same page again.
     */
    var loading: Boolean = false
    /**
     * Keeps the last non-null current payout from loadPayoutData. A response without one leaves
     * the earlier value in place.
     */
    private var currentPayout: DashboardCurrentPayoutResponse? = null
    
    // Payout receiver
    private val payoutCompletedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Any broadcast matching the filter registered in onCreate triggers a full reload. The
        // intent's contents are ignored.
        override fun onReceive(context: android.content.Context, intent: android.content.Intent) {
            reloadPayouts()
        }
    }
    /**
     * Defaults to monthly until loadPayoutData returns. showFrequencyPicker passes this value
     * minus one as the preselected index.
     */
    private var payoutFrequency: Int = 1 // 1: monthly, 2: every two weeks, 3: every week, 4: every day, 5: on request
    
    // Data
    lateinit var adapter: PayoutAdapter
    
    /**
     * setupViews runs before both requests because loadPayoutList's callback writes into the
     * adapter it creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DashboardPayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupViews()
        loadPayoutData()
        loadPayoutList()
        LocalBroadcastManager.getInstance(activity).registerReceiver(
            payoutCompletedReceiver, IntentFilter("PAYOUT_COMPLETED_RECEIVER")
        )
    }
    
    override fun onDestroy() {
        // Unregisters the same receiver instance registered in onCreate, so a late broadcast
        // cannot reload a destroyed screen.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(payoutCompletedReceiver)
        super.onDestroy()
    }

    private fun setupViews() {
        setupBottomControls()
        setupFrequencySelector()
        setupTotalEarnedInfo()
        setupRecyclerView()
    }
    
    private fun setupBottomControls() {
        binding.bottomControls.setListener(object : BottomControlsListenerAdapter() {
            override fun onBackBottomButton() = finish()
            override fun onPrimaryBottomButton() = startPayoutFlow()
        })
        binding.bottomControls.setPrimaryButtonText(getString(R.string.payout_now))
    }
    
    private fun setupFrequencySelector() {
        binding.frequencyLayout.setOnClickListener { showFrequencyPicker() }
    }
    
    private fun setupTotalEarnedInfo() {
        binding.totalEarnedLabel.setOnClickListener {
            SimpleTextSheets.factory.showSimpleText(
                this,
               getString(R.string.total_amount_contains_all_earnings),
                R.drawable.ic_credits_xl,
                true
            )
        }
    }
    
    private fun setupRecyclerView() {
        binding.payoutList.layoutManager = LinearLayoutManager(activity)
        adapter = PayoutAdapter(activity)
        binding.payoutList.adapter = adapter
        binding.payoutList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (layoutManager == null) return
                
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // NO_POSITION occurs when the list is empty or not yet laid out.
                if (lastVisible == RecyclerView.NO_POSITION) return
                
                // Prefetches when the last visible row is within the final two items. For example,
                // with 20 items, lastVisible 18 qualifies if the previous page was full and no
                // request is pending.
                if (lastVisible >= recyclerView.adapter!!.itemCount - 2 && hasMorePayouts && !loading) {
                    loading = true
                    page++
                    loadPayoutList()
                }
            }
        })
    }

    private fun updateFrequencyText() {
        // Any value outside 1 to 4, including 5 or an unexpected server value, shows the
        // on-request label.
        binding.frequencyValue.text = when(payoutFrequency) {
            1 -> getString(R.string.monthly)
            2 -> getString(R.string.every_two_weeks)
            3 -> getString(R.string.every_weeks)
            4 -> getString(R.string.every_day)
            else -> getString(R.string.on_request)
        }
    }

    /**
     * Copies the summary into the views. Each section is skipped when its part of the response is
     * null, which leaves the previous text in place.
     */
    private fun bindPayoutData(currentPayoutData: DashboardPayoutDataResponse) {
        payoutFrequency = currentPayoutData.payoutFrequency
        updateFrequencyText()

        //updating CurrentPayout information
        currentPayoutData.currentPayout?.localAmount?.let {
            val amountStr = it.cashAmount
            val currencyCode = CurrencyConverter.currencyCode
            val formattedAmount = AmountFormatter.format(amountStr, currencyCode)
            
            val spannableString = SpannableString(formattedAmount)
            // The size span covers the last currencyCode.length characters. For a nine-character
            // result and a three-letter code, it runs from index 6 to 9.
            spannableString.setSpan(
                AbsoluteSizeSpan(AppUtils.dpToSp(14, activity)),
                spannableString.length - currencyCode.length,
                spannableString.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            
            binding.totalEarnedValue.text = spannableString
        }
        currentPayoutData.currentPayout?.let {
            // toInt truncates fractional credits, so 12.9 is shown as 12.
            binding.creditsEarnedValue.text = it.creditsAmount.toInt().toString()
        }
        currentPayoutData.currentPayout?.let {
            // Zero and negative sats amounts both show "0", and positive amounts are truncated to
            // whole numbers.
            if (it.satsAmount > 0) {
                binding.satsValue.text = it.satsAmount.toInt().toString()
            } else {
                binding.satsValue.text = "0"
            }
        }
        currentPayoutData.lastPayoutLocalAmount?.let {
            binding.lastPayoutDate.text = String.format(
                    "%s: %s",
                    this.getString(R.string.last_payout), AmountFormatter.format(
                            it.totalAmount, it.currency
                    )
            )
        }

        //Disable primary button if totalAmount is Zero
        val totalAmountValue = currentPayoutData.currentPayout?.localAmount?.totalAmount ?: 0.0
        // A missing current payout or local amount counts as zero. In that case the primary button
        // is made unclickable and restyled with the disabled background and text color.
        if(totalAmountValue == 0.0) {
            (binding.bottomControls.findViewById(R.id.btn_primary) as Button).apply {
                isClickable = false
                setBackground(ContextCompat.getDrawable(activity, R.drawable.button_disabled))
                setTextColor(ContextCompat.getColor(activity, R.color.text_disabled_green))
            }
        }

    }

    /**
     * Chooses the dialog by the selected startup country: "US" uses StateSelectionSheet, and any
     * other or missing country uses StatePickerDialog. Each retries startPayoutFlow only after a
     * non-empty selection, so dismissing the dialog starts no payout.
     */
    private fun showPaymentDetailsDialog() {
        val dialog: Dialog =
            if (StartupRepository.getSelectedCountry()?.countryCode?.equals("US") == true) {
             StateSelectionSheet(activity, object : StateSelectionSheet.OnStateSelectedListener {
                    override fun onStateResult(state: String?, stateCode: String?) {
                        // This branch stores nothing itself. It retries only when both the state
                        // name and the code are non-empty.
                        if (!state.isNullOrEmpty() && !stateCode.isNullOrEmpty()) {
                            startPayoutFlow()
                        }
                    }
                })
            } else {
            StatePickerDialog(activity, object : StatePickerDialog.StatePickerListener {
                    override fun onStateResult(stateCode: String?, stateName: String?) {
                        // The other picker only needs a non-empty state code, kept on the user
                        // (and stored, as the user is read again from there) for needsState.
                        if (!stateCode.isNullOrEmpty()) {
                            UserSession.getInstance().currentUser.stateCode = stateCode
                            FlomApplication.getPreferences().setString("STATE_CODE", stateCode)
                            startPayoutFlow()
                        }
                    }
                })
            }
        dialog.show()
    }
    
    /**
     * Sends the payoutFrequency the picker has already set. The label is refreshed only when the
     * response body's code is 1.
     */
    private fun submitFrequency() {
        showProgress()
        RetrofitServices.getDashboardV2Service()
                .changeFrequency(DashboardPostFrequencyModel(payoutFrequency), RequestHeaders.getHeaders(activity))
                .enqueue(object : BaseResponseCallback<JustBaseModel>(activity, false, false) {
                    override fun onCustomSuccess(call: Call<JustBaseModel>?, response: Response<JustBaseModel>?) {
                        super.onCustomSuccess(call, response)
                       if(response?.body()!=null && (response.body() as BaseModel).code == 1){
                           updateFrequencyText()
                        }
                    }
                })
    }

    /**
     * Reached from the primary button, from both state dialogs, and from the retry sheet shown
     * after bank details are updated.
     */
    private fun startPayoutFlow() {
        // The payout goes on from the state dialog once a state is given.
        if(ContactFormatter.needsState()){
            showPaymentDetailsDialog()
            return
        }
        // PayoutSheet reports back through this host: success reloads the summary and list, and
        // failure opens bank account selection.
        PayoutSheet.launch(activity, object : PayoutSheet.PayoutSheetHost {
            override fun onPayoutFailed() {
                // After the bank details are saved, a sheet offers to retry through
                // startPayoutFlow. onFailed takes no action.
                BankAccountSelectionDialog(this@DashboardPayoutActivity,
                object : BankAccountSelectionDialog.BankAccountListener {
                    override fun onSuccess() {
                        SimpleTextSheets.factory.showSimpleText(this@DashboardPayoutActivity,
                            getString(R.string.payment_details_updated_please),
                            R.drawable.flom_logo_medium,
                            true,
                            getString(R.string.payout_now),
                            null,
                            object: BottomControlsListenerAdapter(){
                                override fun onPrimaryBottomButton() {
                                    super.onPrimaryBottomButton()
                                    startPayoutFlow()
                                }
                            })
                    }

                    override fun onFailed() {

                    }

                }).show()
            }

            override val loadingHost: BaseActivity
                get() {
                // Hands PayoutSheet this screen's activity, cast to BaseActivity, as its loading
                // host.
                return this@DashboardPayoutActivity.activity as BaseActivity
            }

            override fun onPayoutSucceeded() {
                reloadPayouts()
            }
        })
    }

    private fun loadPayoutData() {
        showProgress()
        RetrofitServices.getDashboardV2Service()
                .getPayoutData(RequestHeaders.getHeaders(activity))
                .enqueue(object : BaseResponseCallback<DashboardPayoutResponse>(activity, false, false) {
                    override fun onCustomSuccess(call: Call<DashboardPayoutResponse>?, response: Response<DashboardPayoutResponse>?) {
                        super.onCustomSuccess(call, response)
                        // A response without data returns early, so the views keep their current
                        // values.
                        val currentPayoutData = response?.body()?.data ?: return
                        currentPayoutData.currentPayout?.let { currentPayout = it }
                        bindPayoutData(currentPayoutData)
                    }
                })
    }
    
    private fun loadPayoutList() {
        // Records the page this call asked for, so a failure rolls back the counter only if
        // nothing has changed page in the meantime.
        val requestedPage = page
        RetrofitServices.getDashboardV2Service()
                .getPayoutDataList(page, 20, RequestHeaders.getHeaders(activity))
                .enqueue(object : BaseResponseCallback<DashboardPayoutListResponse>(activity, true, true) {
                    override fun onCustomSuccess(call: Call<DashboardPayoutListResponse>?, response: Response<DashboardPayoutListResponse>?) {
                        super.onCustomSuccess(call, response)
                        loading = false
                        // loading is already cleared when a missing body or list returns here, and
                        // hasMorePayouts keeps its previous value.
                        val payoutList = response?.body()?.data ?: return
                        val list = payoutList.previousPayouts ?: return

                        // Page 1 is cleared before appending, so a reload replaces rows instead of
                        // duplicating them.
                        if (page == 1) adapter.clearData()
                       
                        adapter.addData(list)
                        // A page of 13 items, for example, sets this false and stops further
                        // prefetching.
                        hasMorePayouts = list.size == 20
                    }
                    override fun onCustomFailed(call: Call<DashboardPayoutListResponse>?, response: Response<DashboardPayoutListResponse>?) {
                        super.onCustomFailed(call, response)
                        loading = false
                        // Stepping back lets the next scroll request the same page again. Page 1
                        // is never decremented.
                        if (page == requestedPage && page > 1) page -= 1
                    }
                    override fun onFailure(call: Call<DashboardPayoutListResponse>, t: Throwable) {
                        super.onFailure(call, t)
                        // On a transport failure, only the loading flag is cleared, and page keeps
                        // its incremented value.
                        loading = false
                    }
                })
    }
    
    private fun showFrequencyPicker() {
        val frequencyOptions = ArrayList<String>().apply {
            add(getString(R.string.monthly))
            add(getString(R.string.every_two_weeks))
            add(getString(R.string.every_weeks))
            add(getString(R.string.every_day))
            add(getString(R.string.on_request))
        }
        
        // Preselects the current option; for weekly (3), index 2 is highlighted.
        DialogHelper.showRadioSelectionSheet(activity,
                getString(R.string.payout_frequency),
                payoutFrequency - 1,
                { option, _ ->
                    val index = frequencyOptions.indexOf(option)
                    // The chosen label is mapped back to its position. A label not found gives -1
                    // and falls to the else branch, which means on request.
                    when (index) {
                        0 -> payoutFrequency = 1 // Monthly
                        1 -> payoutFrequency = 2 // Bi-Weekly
                        2 -> payoutFrequency = 3 // Weekly
                        3 -> payoutFrequency = 4 // Daily
                        else -> payoutFrequency = 5 // On request
                    }
                    
                    // Submits right after the selection, with the field already holding the new
                    // value.
                    submitFrequency()
                },
               R.string.cancel,
                {},
                frequencyOptions)
    }

    /**
     * Reloads the summary, then clears the list and resets page before requesting page 1, so the
     * list is rebuilt from the start.
     */
    private fun reloadPayouts() {
        loadPayoutData()
        adapter.clearData()
        page = 1
        loadPayoutList()
    }
}
