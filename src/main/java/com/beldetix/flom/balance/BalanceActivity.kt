/*
 * Shows the user's satoshi balance and its value in local currency, and reloads both from the
 * satoshi service each time the screen resumes. onCreate inflates the layout, shows
 * CurrencyConverter's currency code and wires the bottom controls and action buttons to other
 * screens. loadSatoshiBalance stores the response through setSatsBalance and setLocalBalance, and
 * then updateBalanceViews draws whatever the fields hold. A failed or empty response therefore
 * leaves the last loaded values, or the zero defaults, on screen.
 */
package com.beldetix.flom.balance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.beldetix.flom.balance.models.SatoshiBalanceResponse
import com.beldetix.flom.dashboard.DashboardPayoutActivity
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.onboarding.EarnMoneyIntroActivity
import com.beldetix.flom.payment.models.PriceModel
import com.beldetix.flom.profile.history.HistoryTransactionsV3Activity
import com.beldetix.flom.qrcode.screens.QRCodeMainActivity
import com.beldetix.flom.views.BottomControls

import retrofit2.Call
import retrofit2.Response

import app.format.AmountFormatter

import app.util.CurrencyConverter

import app.ui.binding.ActivityBalanceBinding

import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices

class BalanceActivity : BaseActivity() {

    lateinit var binding: ActivityBalanceBinding
    private var satsBalance: Int = 0
    private var price: PriceModel = PriceModel("US", "USD", 0.0)

    /**
     * Holds the last loaded local-currency value. Like satsBalance it starts at zero and is
     * replaced only when a response carries data.
     */
    private var localBalance: PriceModel = PriceModel("US", "USD", 0.0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBalanceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.bottomControls.listener = object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                DashboardPayoutActivity.launch(this@BalanceActivity)
            }
        }
        binding.btnTransfer.setOnClickListener { openTransfer(it) }
        binding.btnScan.setOnClickListener { openQrCode(it) }
        binding.btnRequest.setOnClickListener { openRequest(it) }
        binding.tvCurrency.text = CurrencyConverter.currencyCode
        binding.cvCreateBusiness.setOnClickListener { openEarnMoneyIntro(it) }
        binding.btnTransactions.setOnClickListener { openTransactionHistory(it) }
    }

    private fun openTransfer(view: View) {
        TransferSatoshiActivity.launch(this)
    }
    private fun openQrCode(view: View) {
        QRCodeMainActivity.startFromSats(activity, true)
    }
    private fun openRequest(view: View) {
        RequestSatoshiActivity.start(this)
    }

    private fun openEarnMoneyIntro(view: View) {
        startActivity(Intent(this, EarnMoneyIntroActivity::class.java))
    }

    private fun openTransactionHistory(view: View) {
        HistoryTransactionsV3Activity.launch(this, null)
    }


    /**
     * Reloading on resume, not only in onCreate, refreshes the figures when the user comes back
     * from the transfer, request, payout or history screens.
     */
    override fun onResume() {
        super.onResume()
        loadSatoshiBalance()
    }

    fun loadSatoshiBalance() {
        showProgress()
        // Custom errors are off; the callback hides the progress shown above once the answer comes.
        RetrofitServices.getSatoshiService().getSatoshiBalance(RequestHeaders.getHeaders(this)).enqueue(object : BaseResponseCallback<SatoshiBalanceResponse>(this, true, false) {
            override fun onCustomSuccess(call: Call<SatoshiBalanceResponse?>?, response: Response<SatoshiBalanceResponse?>?) {
                super.onCustomSuccess(call, response)
                // A response with no body or no data skips both setters, but the views are still
                // redrawn from the stored fields.
                response?.body()?.data?.let { data ->
                    setSatsBalance(data.satsBalance)
                    setLocalBalance(data.localSatsBalance)
                }
                updateBalanceViews()
            }

            // Failure redraws with the stored values, so the screen keeps the previous balance
            // instead of clearing it.
            override fun onCustomFailed(call: Call<SatoshiBalanceResponse?>?, response: Response<SatoshiBalanceResponse?>?) {
                super.onCustomFailed(call, response)
                updateBalanceViews()
            }

        })
    }

    fun setSatsBalance(satsBalance: Int) {
        this.satsBalance = satsBalance
    }

    fun setLocalBalance(localBalance: PriceModel) {
        this.localBalance = localBalance
    }

    fun updateBalanceViews() {
        // The total and tvSatsValue show the same number; only tvSatsValue adds the currency from
        // the response, while tvCurrency takes its code from CurrencyConverter.
        binding.tvTotalBalance.text = AmountFormatter.format(localBalance.value)
        // The d_sats string serves as the format pattern and is filled with the integer satoshi
        // count.
        binding.tvSatsAmount.text = String.format(getString(R.string.d_sats), satsBalance)
        binding.tvSatsValue.text = AmountFormatter.formatWithCurrency(localBalance.value, localBalance.currency)
    }

    companion object {
        /**
         * Opens this screen from any activity without extras.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, BalanceActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
