/*
 * Shows the details of one payout whose id arrives as an intent extra set by the companion start
 * method. onCreate reads the id, shows progress and calls loadPayoutDetails. That method fetches
 * the payout through the dashboard service; on success it stores the result in the payout field
 * and calls showPayoutDetails to fill the bound views. Progress is hidden on both success and
 * failure. The details layout is made visible only at the end of showPayoutDetails, after every
 * row has been filled.
 */
package com.beldetix.flom.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.ui.binding.PayoutDetailsBinding
import app.util.AppUtils
import app.util.CurrencyConverter
import com.bumptech.glide.Glide
import com.beldetix.flom.dashboard.models.DashboardPayoutDetails
import com.beldetix.flom.dashboard.models.DashboardPayoutDetailsResponse
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.support.ContactSupportActivity
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response

class DashboardPayoutDetailsActivity : BaseActivity() {
    /**
     * Set from the intent in onCreate and sent as the request parameter of getPayoutDetails.
     */
    private var payoutId: String? = null
    /**
     * Filled only by a successful response; showPayoutDetails reads it and does nothing while it
     * is null.
     */
    private var payout: DashboardPayoutDetails? = null
    private lateinit var binding: PayoutDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PayoutDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent?.let {
            payoutId = it.getStringExtra(PAYOUT_ID)
        }
        if (payoutId == null) {
            finish()
        }
        showProgress()
        loadPayoutDetails()
    }

    fun loadPayoutDetails() {
        val service = RetrofitServices.getDashboardV2Service()
        service.getPayoutDetails(
            this.payoutId,
            RequestHeaders.getHeaders(this)
        ).enqueue(object: BaseResponseCallback<DashboardPayoutDetailsResponse?>(
            this,
            false,
            true
        ) {
            override fun onCustomSuccess(
                call: Call<DashboardPayoutDetailsResponse?>?,
                response: Response<DashboardPayoutDetailsResponse?>?
            ) {
                super.onCustomSuccess(call, response)
                // A response without a body or data leaves payout unset, so no details are shown,
                // yet progress is still hidden below.
                response?.body()?.data?.let {
                    payout = it.payout
                    showPayoutDetails()
                }
                hideProgress()
            }

            override fun onCustomFailed(
                call: Call<DashboardPayoutDetailsResponse?>?,
                response: Response<DashboardPayoutDetailsResponse?>?
            ) {
                super.onCustomFailed(call, response)
                hideProgress()
            }
        })
    }

    fun showPayoutDetails() {
        // Copying the field into a local val gives a non-null payout that the button listener
        // further down can capture.
        val payout = this.payout ?: return

        // Status picks the label, colour and badge background. Only 2 and 1 reveal the primary
        // button; any other value gets the success label and leaves colour, background and button
        // as the layout sets them.
        when(payout.status) {
            2 -> { //failed
                binding.payoutStatus.text = getString(R.string.failed)
                binding.payoutStatus.setTextColor(
                    ContextCompat.getColor(this,
                        R.color.secondary_color_error
                    ))
                binding.payoutStatusLayout.background = ContextCompat.getDrawable(this,
                    R.drawable.background_receipt_transfer_failed)
                binding.bottomControls.setPrimaryButtonVisibility(true)
            }
            1 -> { //pending
                binding.payoutStatus.text = getString(R.string.pending_three_dots)
                binding.payoutStatus.setTextColor(
                    ContextCompat.getColor(this,
                        R.color.secondary_color_yellow
                    ))
                binding.payoutStatusLayout.background = ContextCompat.getDrawable(this,
                    R.drawable.background_receipt_transfer_pending)
                binding.bottomControls.setPrimaryButtonVisibility(true)
            }
            else -> { //success
                binding.payoutStatus.text = getString(R.string.success_)
            }
        }

        binding.dateTime.text = AppUtils.formatDate("dd/MM/yyyy , HH:mm", payout.created)
        binding.transactionId.text = payout.id
        val currencyConverter = CurrencyConverter
        val amount = payout.localAmount
        // A missing local amount shows as 0.00. With an English locale, 1234.5 becomes "1,234.50"
        // followed by the currency code.
        binding.total.text = String.format(
            "%,.2f %s",
            amount?.totalAmount ?: 0.0,
            currencyConverter.currencyCode)
        // The cash row appears only for a positive cash amount, so a cash amount of 0 hides it.
        if (amount != null && amount.cashAmount > 0) {
            binding.amount.text = String.format(
                "%,.2f %s",
                amount.cashAmount,
                currencyConverter.currencyCode)
            binding.amountLayout.visibility = View.VISIBLE
        } else {
            binding.amountLayout.visibility = View.GONE
        }

        val credits = payout.creditsAmount
        // Credits count only when positive. Their local-currency value comes from the amount
        // object and falls back to 0.0 when that object is null.
        if (credits != null && credits > 0) {
            binding.creditAmount.text = credits.toString()
            binding.creditInLocalCurrency.text = String.format(
                "%,.2f %s",
                amount?.creditsAmountInLocalCurrency ?: 0.0,
                currencyConverter.currencyCode)
            binding.creditsLayout.visibility = View.VISIBLE
        } else {
            binding.creditsLayout.visibility = View.GONE
            binding.amountLayout.visibility = View.GONE
            binding.dividerBottom.visibility = View.GONE
        }

        // Without last digits, the text keeps whatever the layout already had.
        payout.payoutMethodLastDigits?.let {
            binding.payoutAccountDigits.text = it
        }
        // The icon stays at its layout visibility unless a logo is present; Glide then loads the
        // logo into the view with a circular crop.
        payout.payoutMethodLogo?.let {
            Glide.with(this).load(it).circleCrop().into(binding.payoutAccountIcon)
            binding.payoutAccountIcon.visibility = View.VISIBLE
        }

        // Back closes the screen; the primary button opens support with this payout's id.
        binding.bottomControls.setPrimaryButtonText(getString(R.string.support))
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                ContactSupportActivity.startWithPayout(this@DashboardPayoutDetailsActivity,
                    payout.id)
            }
        })

        binding.payoutDetailsLayout.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Puts the id under the same key that onCreate reads.
         */
        fun start(activity: Activity, payoutId: String) {
            val intent = Intent(activity,
                DashboardPayoutDetailsActivity::class.java)
            intent.putExtra(PAYOUT_ID, payoutId)
            activity.startActivity(intent)
        }

        /**
         * Key shared by start and onCreate for the payout id extra.
         */
        private const val PAYOUT_ID = "PAYOUT_ID"
    }
}
