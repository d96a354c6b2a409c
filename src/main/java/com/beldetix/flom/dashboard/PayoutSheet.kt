/*
 * Drives a payout bottom sheet through a chain of asynchronous requests. An initiate call with no
 * amounts fills currentPayout and payoutMethods, then a processing-fee request follows, priced for
 * the payment type resolved from those methods, and ProcessingFeesWithPayoutCallback stores the
 * quote and fills the rows through bindDetails. Confirming credits and sats sends a second
 * initiate carrying those amounts, and its fee result reaches bindSummary through
 * ProcessingFeesRefreshCallback. The payout button picks PayPal or a bank account from
 * payoutMethods and posts the amounts of initiatedPayout, or else currentPayout. These steps share
 * the sheet's mutable fields, and the host's progress indicator is shown at the start of each
 * chain and hidden by whichever callback ends it.
 */
package com.beldetix.flom.dashboard

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import retrofit2.Call
import retrofit2.Response
import collections.ListUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.dashboard.models.DashboardCurrentPayoutResponse
import com.beldetix.flom.dashboard.models.DashboardExecutePayoutDataPostModels
import com.beldetix.flom.dashboard.models.DashboardExecutePayoutPostModels
import com.beldetix.flom.dashboard.models.DashboardInitiatePayoutMethodsResponse
import com.beldetix.flom.dashboard.models.DashboardInitiatePayoutResponse
import com.beldetix.flom.dashboard.models.DashboardPayoutPostModels
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.BankAccount
import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.networking.models.ProcessingFee
import com.beldetix.flom.networking.post_models.UpdatePaypalEmailPostModel
import com.beldetix.flom.profile.CustomInProgressActivity
import com.beldetix.flom.views.BottomControls
import app.ui.binding.TotalPayoutAmountBottomBinding
import app.session.UserSession
import app.util.CurrencyConverter
import util.manualLog

/**
 * Bottom sheet for the payout flow. show() loads the payout and its methods, then fees, then calls
 * bindDetails. The secondary button lets the user pick credits and sats, then re-initiates the
 * payout and calls bindSummary. The primary button calls executePayout. When host is null,
 * progress and result calls are skipped, but the requests still run.
 */
class PayoutSheet(var context: Context, var host: PayoutSheetHost?) {
    /**
     * Supplied by the caller. loadingHost shows and hides progress and is the activity handed to
     * the note sheet, the in-progress screen and the PayPal email update. onPayoutSucceeded runs
     * after a successful execute. onPayoutFailed runs only for two specific response codes, from
     * the first initiate request or from the execute request.
     */
    interface PayoutSheetHost {
        val loadingHost: BaseActivity

        fun onPayoutSucceeded()

        fun onPayoutFailed()
    }

    /**
     * Created in init and reused for the sheet's whole life. show() sets its content, and the
     * execute and initiate callbacks dismiss it.
     */
    private val dialog: BottomSheetDialog
    /**
     * Inflated once and written by both bind methods. Rows that bindSummary never sets, cash and
     * fees, keep what bindDetails wrote after a credits change.
     */
    private var binding: TotalPayoutAmountBottomBinding
    /**
     * Set by the no-argument initiate call in initiatePayout. initiatedPayout is set only after
     * the user confirms credits and sats, and executePayout prefers it.
     */
    var currentPayout: DashboardCurrentPayoutResponse? = null
    var initiatedPayout: DashboardCurrentPayoutResponse? = null
    /**
     * These hold the last amounts confirmed in the picker and are null until the first
     * confirmation. They are passed back to PayoutAmountSheet as its starting values and unwrapped
     * by initiateCreditsPayout, which runs only right after both are set.
     */
    var credits: Int? = null
    var sats: Int? = null
    /**
     * Taken from the first initiate response and never cleared. resolvePaymentType and
     * executePayout read the PayPal email and the bank accounts from it.
     */
    var payoutMethods: DashboardInitiatePayoutMethodsResponse? = null
    /**
     * Holds the fee quote from the latest fee callback, or null when that response or its body is
     * missing. In that case the bind methods fall back to the local amounts.
     */
    var processingFee: ProcessingFee? = null

    init {
        // The light style is used only when the stored APP_THEME preference equals 1; any other
        // value gives the dark style.
        dialog = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) BottomSheetDialog(context, R.style.BottomSheetLight) else BottomSheetDialog(context, R.style.BottomSheetDark)
        binding = TotalPayoutAmountBottomBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Fills every row from the payout loaded without amounts; ProcessingFeesWithPayoutCallback
     * calls it after storing processingFee. Each amount row prints the matching localAmount field,
     * or 0.00 when localAmount is null, using "%,.2f" and the converter's currency code. With an
     * English default locale, 1234.5 and code EUR give "1,234.50 EUR".
     */
    internal fun bindDetails(response: DashboardCurrentPayoutResponse) {
        val currencyCode = CurrencyConverter.currencyCode

        // Cash
        binding!!.amountValue.text = String.format("%,.2f " + currencyCode, if (response.localAmount != null) response.localAmount!!.cashAmount else 0.0)

        // Credits count
        binding!!.creditsValue.text = response.creditsAmount.toInt().toString()

        // Credits converted to local currency
        binding!!.creditsUsdValue.text = String.format("%,.2f " + currencyCode, if (response.localAmount != null) response.localAmount!!.creditsAmountInLocalCurrency else 0.0)

        // Total before fees
        binding!!.totalBeforeFeesValue.text = String.format("%,.2f " + currencyCode, if (response.localAmount != null) response.localAmount!!.totalAmount else 0.0)

        // Processing fees
        if ((processingFee?.localCurrency?.processingFee ?: 0.0) > 0) {
            // The fee row uses the currency returned with the quote, not CurrencyConverter's code.
            // It shows "-" when the quote is missing or its fee is zero or less.
            binding!!.feesValue.text = String.format("%,.2f " + processingFee!!.localCurrency!!.currency, processingFee?.localCurrency?.processingFee ?: 0.0)
        } else {
            binding!!.feesValue.text = "-"
        }

        // Tax
        if (response.tax > 0) {
            // Whether tax is shown depends on response.tax, but the printed figure is
            // localAmount.tax. A positive tax with a null localAmount therefore prints 0.00.
            binding!!.taxValue.text = String.format("%,.2f " + currencyCode, if (response.localAmount != null) response.localAmount!!.tax else 0.0)
        } else {
            binding!!.taxValue.text = "-"
        }

        // Grand total (from processing fees or fallback)
        if ((processingFee?.localCurrency?.totalAmount ?: 0.0) > 0) {
            // A positive quoted total wins. Otherwise, including when processingFee is null, the
            // local total and local tax are added: 100.00 and 5.00 give "105.00 EUR".
            binding!!.totalValue.text = String.format("%,.2f " + processingFee!!.localCurrency!!.currency, processingFee?.localCurrency?.totalAmount ?: 0.0)
        } else {
            binding!!.totalValue.text = String.format("%,.2f " + currencyCode, (if (response.localAmount != null) response.localAmount!!.totalAmount else 0.0) + (if (response.localAmount != null) response.localAmount!!.tax else 0.0))
        }

        // Hide/Show secondary button based on credits amount
        if (response.creditsAmount <= 0) {
            // Hiding the change-credits button at zero credits keeps openCreditsPicker out of
            // reach. show() made the button visible before this data arrived.
            binding!!.bottomControls.setSecondaryButtonVisibility(false)
        } else {
            binding!!.bottomControls.setSecondaryButtonVisibility(true)
        }

        // Sats and their value in local currency
        binding!!.satsValue.text = response.satsAmount.toInt().toString()
        binding!!.satsUsdValue.text = String.format("%,.2f " + currencyCode, if (response.localAmount != null) response.localAmount!!.satsAmountInLocalCurrency else 0.0)
    }

    /**
     * Refreshes the rows that depend on the chosen credits and sats, using initiatedPayout, after
     * ProcessingFeesRefreshCallback stores the new quote. It does not touch the cash row, the fee
     * row or the secondary button.
     */
    internal fun bindSummary(response: DashboardCurrentPayoutResponse) {
        val currencyCode = CurrencyConverter.currencyCode
        // Counts are truncated, not rounded, so a creditsAmount of 12.9 shows as 12.
        binding!!.creditsValue.text = response.creditsAmount.toInt().toString()

        binding!!.creditsUsdValue.text = String.format("%,.2f " + currencyCode, if (response.localAmount != null) response.localAmount!!.creditsAmountInLocalCurrency else 0.0)


        binding!!.totalBeforeFeesValue.text = String.format("%,.2f " + currencyCode, if (response.localAmount != null) response.localAmount!!.totalAmount else 0.0)
        if ((processingFee?.localCurrency?.totalAmount ?: 0.0) > 0) {
            binding!!.totalValue.text = String.format("%,.2f " + processingFee!!.localCurrency!!.currency, processingFee?.localCurrency?.totalAmount ?: 0.0)
        } else {
            binding!!.totalValue.text = String.format("%,.2f " + currencyCode, (if (response.localAmount != null) response.localAmount!!.totalAmount else 0.0) + (if (response.localAmount != null) response.localAmount!!.tax else 0.0))
        }

        if (response.tax > 0) {
            binding!!.taxValue.text = String.format("%,.2f " + currencyCode, if (response.localAmount != null) response.localAmount!!.tax else 0.0)
        } else {
            binding!!.taxValue.text = "-"
        }

        if ((processingFee?.localCurrency?.totalAmount ?: 0.0) > 0) {
            binding!!.totalValue.text = String.format("%,.2f " + processingFee!!.localCurrency!!.currency, processingFee?.localCurrency?.totalAmount ?: 0.0)
        } else {
            binding!!.totalValue.text = String.format("%,.2f " + currencyCode, (if (response.localAmount != null) response.localAmount!!.totalAmount else 0.0) + (if (response.localAmount != null) response.localAmount!!.tax else 0.0))
        }

        binding!!.satsValue.text = response.satsAmount.toInt().toString()
        binding!!.satsUsdValue.text = String.format("%,.2f " + currencyCode, if (response.localAmount != null) response.localAmount!!.satsAmountInLocalCurrency else 0.0)
    }

    // 1: PayPal, 2: bank account
    private fun resolvePaymentType(): Int {
        // Chooses the type sent with each fee request. It returns 1 only when the user has no
        // phone number and payoutMethods carries a PayPal email, and 2 otherwise, even when no
        // bank account exists, whereas executePayout can reach -1.
        var paypal: String? = null
        var bank: BankAccount? = null
        if (payoutMethods != null) {
            paypal = payoutMethods!!.paypalEmail
            for (bankAccount in payoutMethods!!.bankAccounts) {
                if (bankAccount.selected) {
                    bank = bankAccount
                    break
                }
            }
            if (bank == null && payoutMethods!!.bankAccounts.size > 0) {
                bank = ListUtils.first(payoutMethods!!.bankAccounts)
            }
        }
        val hasPaypal = paypal != null
        return if (!UserSession.hasPhoneNumber() && hasPaypal) 1 else 2
    }

    /**
     * Runs when the primary button is pressed. It settles a payment type, stops early with
     * guidance when none exists, and otherwise posts the method details and amounts; the sheet
     * closes on success or on one of two specific failure codes.
     */
    private fun executePayout() {
        // Resolve payment method
        var paypalEmail: String? = null
        var bank: BankAccount? = null
        if (payoutMethods != null) {
            paypalEmail = payoutMethods!!.paypalEmail
            // The bank used is the first account flagged selected, else the first in the list,
            // else none.
            for (bankAccount in payoutMethods!!.bankAccounts) {
                if (bankAccount.selected) {
                    bank = bankAccount
                    break
                }
            }
            if (bank == null && payoutMethods!!.bankAccounts.size > 0) {
                bank = ListUtils.first(payoutMethods!!.bankAccounts)
            }
        }

        // 1: PayPal, 2: bank account, -1: no payout method
        val paymentType: Int

        // PayPal needs both a missing phone number and an email; otherwise any bank gives type 2.
        // For example, a user with a phone number, a PayPal email and no bank accounts gets -1.
        if (!UserSession.hasPhoneNumber() && paypalEmail != null) {
            paymentType = 1
        } else if (bank != null) {
            paymentType = 2
        } else {
            paymentType = -1
        }

        // Handle invalid payment type scenarios
        if (paymentType == -1) {
            // With no method nothing is sent. Only a user with a phone number and a present host
            // gets guidance, chosen by merchantApplicationStatus; other statuses, and users
            // without a phone number or host, simply return.
            if (UserSession.hasPhoneNumber() && host != null) {

                val status = UserSession.getInstance().currentUser.merchantApplicationStatus

                if (status == 3){
                    // Status 3 collects a PayPal email in PayoutNoteSheet and forwards it to
                    // submitPaypalEmail together with that sheet, which the update callback
                    // dismisses on success.
                    PayoutNoteSheet.show(host!!.loadingHost, object : PayoutNoteSheet.NoteListener {
                        override fun onNoteSubmitted(email: String, dialog: BottomSheetDialog) {
                            submitPaypalEmail(email, dialog)
                        }
                    })
                }

                else

                if (status == 4 || status == 5 || status == 7) {
                    var title = context.getString(R.string.pending_business_approval)
                    var desc = context.getString(R.string.pending_desc_status_1)
                    // Status 7 replaces both the title and the description; statuses 4 and 5 share
                    // the first pair.
                    if (status == 7) {
                        title = context.getString(R.string.pending_payout_method_approval)
                        desc = context.getString(R.string.please_be_patinet_team_paypal_status_7)
                    }

                    CustomInProgressActivity.start(host!!.loadingHost, title, desc)

                }
                return
            } else {
                return
            }
        }

        // Extract payout method details
        var paypalEmailToSend: String? = null
        var accountNumberToSend: String? = null
        var bankCodeToSend: String? = null

        if (paymentType == 1) {
            paypalEmailToSend = paypalEmail
        } else {
            // bank is non-null here because type 2 is only set when a bank was found.
            bankCodeToSend = bank!!.code
            accountNumberToSend = bank!!.accountNumber
        }


        // Extract payout data
        var cashAmount = 0.0
        var creditsAmount = 0.0
        var creditsAmountInUSD = 0.0
        var totalAmount = 0.0
        var transferIds: ArrayList<String> = ArrayList()
        var satsAmount = 0.0
        var satsAmountInUSD = 0.0

        // Amounts come from initiatedPayout once credits and sats were confirmed, else from
        // currentPayout. If neither exists they stay zero with an empty transfer list.
        if (initiatedPayout != null) {
            cashAmount = initiatedPayout!!.cashAmount
            creditsAmount = initiatedPayout!!.creditsAmount
            creditsAmountInUSD = initiatedPayout!!.creditsAmountInUSD
            totalAmount = initiatedPayout!!.totalAmount
            transferIds = initiatedPayout!!.transferIds
            satsAmount = initiatedPayout!!.satsAmount
            satsAmountInUSD = initiatedPayout!!.satsAmountInUSD
        } else if (currentPayout != null) {
            cashAmount = currentPayout!!.cashAmount
            creditsAmount = currentPayout!!.creditsAmount
            creditsAmountInUSD = currentPayout!!.creditsAmountInUSD
            totalAmount = currentPayout!!.totalAmount
            transferIds = currentPayout!!.transferIds
            satsAmount = currentPayout!!.satsAmount
            satsAmountInUSD = currentPayout!!.satsAmountInUSD
        }

        // The indicator stays up until one of the three callbacks below hides it.
        host?.loadingHost?.showProgress()

        RetrofitServices.getDashboardV2Service().executePayout(DashboardExecutePayoutPostModels(paymentType, paypalEmailToSend, accountNumberToSend, bankCodeToSend, DashboardExecutePayoutDataPostModels(transferIds, cashAmount, creditsAmount, creditsAmountInUSD, totalAmount, satsAmount, satsAmountInUSD)), RequestHeaders.getHeaders(context))
                .enqueue(object : BaseResponseCallback<JustBaseModel>(context, false, false) {
                    override fun onCustomSuccess(
                        call: Call<JustBaseModel>?,
                        response: Response<JustBaseModel>?,
                    ) {
                        super.onCustomSuccess(call, response)
                        host?.loadingHost?.hideProgress()
                        host?.onPayoutSucceeded()

                        dialog.dismiss()
                    }

                    override fun onCustomFailed(
                        call: Call<JustBaseModel>?,
                        response: Response<JustBaseModel>?,
                    ) {
                        super.onCustomFailed(call, response)
                        host?.loadingHost?.hideProgress()
                        // Only these two codes notify the host and close the sheet. Any other
                        // failure, and the network failure below, just hides progress and leaves
                        // the sheet open for another attempt.
                        if (response != null && response.body() != null && (response.body()?.code == 443795 || response.body()?.code == 443735)) {
                            host?.onPayoutFailed()
                            dialog.dismiss()
                        }
                    }

                    override fun onFailure(call: Call<JustBaseModel>, t: Throwable) {
                        super.onFailure(call, t)
                        host?.loadingHost?.hideProgress()
                    }
                })
    }

    /**
     * Loads the payout and its methods without amounts, then chains the fee request. Progress
     * shown here is hidden by the fee callback, or right away when either piece is missing.
     */
    private fun initiatePayout() {
        host?.loadingHost?.showProgress()
        RetrofitServices.getDashboardV2Service().initiatePayout(RequestHeaders.getHeaders(context)).enqueue(object : BaseResponseCallback<DashboardInitiatePayoutResponse>(context, false, false) {
            override fun onCustomSuccess(
                call: Call<DashboardInitiatePayoutResponse>?,
                response: Response<DashboardInitiatePayoutResponse>?,
            ) {
                super.onCustomSuccess(call, response)
                // Each field is replaced only when the response carries it, so a partial response
                // keeps any earlier value.
                if (response != null && response.body() != null && response.body()?.data != null) {
                    if (response.body()?.data!!.payoutData != null) {
                        currentPayout = response.body()?.data!!.payoutData
                    }

                    if (response.body()?.data!!.payoutMethods != null) {
                        payoutMethods = response.body()?.data!!.payoutMethods
                    }
                }
                // Both values are needed. The fee request is priced on currentPayout's total for
                // the type that resolvePaymentType derives from payoutMethods, and
                // ProcessingFeesWithPayoutCallback later unwraps currentPayout.
                if (currentPayout != null && payoutMethods != null) {
                    val processingFeesCall = RetrofitServices.getRetrofitV2Service()
                            .getPayoutProcessingFees(currentPayout!!.totalAmount, resolvePaymentType(), RequestHeaders.getHeaders(context))
                    processingFeesCall.manualLog()
                    processingFeesCall.enqueue(ProcessingFeesWithPayoutCallback(this@PayoutSheet, context))
                } else {
                    host?.loadingHost?.hideProgress()
                }
            }

            override fun onCustomFailed(
                call: Call<DashboardInitiatePayoutResponse>?,
                response: Response<DashboardInitiatePayoutResponse>?,
            ) {
                host?.loadingHost?.hideProgress()
                // For the two special codes the base failure handling is skipped; instead the host
                // is told and the sheet closes. Every other failure goes to the base class.
                if (response != null && response.body() != null && (response.body()?.code == 443795 || response.body()?.code == 443735)) {
                    host?.onPayoutFailed()
                    dialog.dismiss()
                } else {
                    super.onCustomFailed(call, response)
                }
            }

            override fun onFailure(call: Call<DashboardInitiatePayoutResponse>, t: Throwable) {
                super.onFailure(call, t)
                host?.loadingHost?.hideProgress()
            }
        })
    }

    /**
     * Does nothing until currentPayout has loaded. The picker starts from the last confirmed
     * credits and sats, and confirming stores them before initiateCreditsPayout reads them.
     */
    private fun openCreditsPicker() {
        if (currentPayout != null) {
            PayoutAmountSheet.show(context, this.currentPayout!!, credits, sats, object : PayoutAmountSheet.AmountListener {
                override fun onAmountsConfirmed(creditsAmount: Int, satsAmount: Int) {
                    this@PayoutSheet.credits = creditsAmount
                    this@PayoutSheet.sats = satsAmount
                    initiateCreditsPayout()
                }
            })
        }
    }

    /**
     * host is unwrapped directly because the only caller runs inside executePayout's host != null
     * branch. The note sheet's dialog is passed to the callback, which closes it on success.
     */
    private fun submitPaypalEmail(email: String, dialog: BottomSheetDialog) {
        host!!.loadingHost.showProgress()
        RetrofitServices.getRetrofitV1Service().updatePaypalEmail(UpdatePaypalEmailPostModel(email), RequestHeaders.getHeaders(host!!.loadingHost))
                .enqueue(PaypalEmailUpdateCallback(dialog, this, host!!.loadingHost))
    }

    /**
     * Re-initiates with the chosen credits and sats, then requests fees for the new total. The
     * result goes to ProcessingFeesRefreshCallback, which calls bindSummary.
     */
    private fun initiateCreditsPayout() {
        host?.loadingHost?.showProgress()

        RetrofitServices.getDashboardV2Service().initiatePayout(DashboardPayoutPostModels(credits!!, sats!!), RequestHeaders.getHeaders(context))
                .enqueue(object : BaseResponseCallback<DashboardInitiatePayoutResponse>(context, false, false) {
                    override fun onCustomSuccess(
                        call: Call<DashboardInitiatePayoutResponse>?,
                        response: Response<DashboardInitiatePayoutResponse>?,
                    ) {
                        super.onCustomSuccess(call, response)

                        if (response != null && response.body() != null && response.body()?.data != null) {
                            // If payoutData is absent, an earlier initiatedPayout is kept and its
                            // fees are fetched again.
                            if (response.body()?.data!!.payoutData != null) {
                                initiatedPayout = response.body()?.data!!.payoutData
                            }
                        }

                        if (initiatedPayout != null) {
                            RetrofitServices
                                .getRetrofitV2Service()
                                .getPayoutProcessingFees(initiatedPayout!!.totalAmount, resolvePaymentType(), RequestHeaders.getHeaders(context))
                                .enqueue(ProcessingFeesRefreshCallback(this@PayoutSheet, context))
                        } else {
                            host?.loadingHost?.hideProgress()
                        }
                    }

                    override fun onCustomFailed(
                        call: Call<DashboardInitiatePayoutResponse>?,
                        response: Response<DashboardInitiatePayoutResponse>?,
                    ) {
                        super.onCustomFailed(call, response)
                        host?.loadingHost?.hideProgress()
                    }

                    override fun onFailure(call: Call<DashboardInitiatePayoutResponse>, t: Throwable) {
                        super.onFailure(call, t)
                        host?.loadingHost?.hideProgress()
                    }
                })
    }

    fun show() {
        dialog.setContentView(binding!!.root)
        dialog.setCancelable(true)
        dialog.dismissWithAnimation = true
        val displayMetrics = context.resources.displayMetrics
        val height = displayMetrics.heightPixels
        val maxHeight = height
        // A peek height equal to the screen height makes the collapsed state as tall as the
        // screen.
        dialog.behavior.peekHeight = maxHeight
        binding!!.bottomControls.setPrimaryButtonText(context.getString(R.string.payout))
        binding!!.bottomControls.setPrimaryButtonVisibility(true)
        binding!!.bottomControls.setSecondaryButtonText(context.getString(R.string.change_credits))
        // The button stays visible until bindDetails hides it for zero credits.
        binding!!.bottomControls.setSecondaryButtonVisibility(true)
        binding!!.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onPrimaryBottomButton() {
                executePayout()
            }

            override fun onSecondaryBottomButton() {
                openCreditsPicker()
            }

            override fun onBackBottomButton() {
                dialog.dismiss()
            }
        })

        val firstPart = context.getString(R.string._by_tapping_) + " "
        val changeCreditsFlag = context.getString(R.string.change_credits)
        val lastPart = " " + context.getString(R.string.__you_can_change_payout_last_part)
        val spannableString = SpannableString(firstPart + changeCreditsFlag + lastPart)

        if (!FlomApplication.isDarkTheme()) {
            // Only the change-credits label is colored, and only in the light theme. With a
            // 12-character first part and a 14-character label, the span covers indexes 12 to 26.
            spannableString.setSpan(ForegroundColorSpan(Color.BLACK), firstPart.length, firstPart.length + changeCreditsFlag.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

        binding!!.descPayoutTextLabel.text = spannableString

        // The request is queued before the dialog appears, and the rows are bound only when the
        // fee callback succeeds.
        initiatePayout()

        dialog.show()
    }

    companion object {
        /**
         * Builds and shows a new sheet on every call; no instance is kept.
         */
        fun launch(context: Context, host: PayoutSheetHost?) {
            PayoutSheet(context, host).show()
        }
    }
}
