/*
 * Shows the receipt for one transfer or one group transfer. startReceipt puts the transfer id and
 * a group flag into the intent, and onCreate passes them to the activity-scoped TransferViewModel
 * and asks it for contacts. When contacts arrive, their observer calls loadTransfer, and the
 * transfer-details observer then fills every receipt view from the returned details. The branch
 * taken depends on group versus single, on whether a receiver or a sender is present, on the
 * transfer type and on the payment method type. Between onResume and onPause, a local
 * "NG_PAYMENT_COMPLETE" broadcast reloads the transfer so the receipt redraws. The toolbar back
 * button and system back both finish the activity, first opening HomeActivity when the receipt is
 * alone in its task.
 */
package com.beldetix.flom.payment

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.format.AmountFormatter
import app.payment.TransferViewModel
import app.util.AppUtils
import app.util.CurrencyConverter
import app.ui.binding.ActivityPaymentReceiptBinding
import checkout.TransferBasketItemView
import com.bumptech.glide.Glide
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.home.HomeActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.support.ContactSupportActivity
import java.text.DateFormat

class ReceiptActivity : BaseActivity()  {
    /**
     * Inflated in onCreate before any observer or listener reads it, so every later access assumes
     * onCreate has already run.
     */
    private lateinit var binding: ActivityPaymentReceiptBinding
    /**
     * Built once in onCreate and used only to turn the receiver or sender ISO country code into a
     * display name; a code it cannot resolve leaves the country row unchanged.
     */
    private lateinit var countryPicker: CountryPicker
    /**
     * Scoped to this activity by viewModels, so it outlives configuration changes and its LiveData
     * hands the latest transfer details to the new observers after recreation.
     */
    private val viewModel by viewModels<TransferViewModel>()

    companion object {
        // Shared close logic for the toolbar back button; system back repeats the same check
        // inline in onCreate.
        private fun onCloseClick(activity: ReceiptActivity, view: View) {
            val activityManager = activity.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Asks for at most 10 running tasks but only the first entry, the current task, is
            // inspected.
            val tasks = activityManager.getRunningTasks(10)

            // Example: the receipt opened on its own in a fresh task has numActivities 1 with
            // ReceiptActivity on top, so HomeActivity is started before finishing; opened from a
            // three-screen payment flow, only finish runs and the previous screen shows.
            if(tasks[0].numActivities == 1) {
                if(tasks[0].topActivity!!.className == ReceiptActivity::class.java.name) {
                    activity.startActivity(Intent(activity, HomeActivity::class.java))
                }
            }

            // Runs in every case, so the receipt always closes; HomeActivity, when started, takes
            // its place.
            activity.finish()
        }

        // Entry point for other screens; the extra keys written here must match the ones onCreate
        // reads.
        fun startReceipt(activity: Activity, transferId: String?, isGroupTransfer: Boolean) {
            // A null or empty id returns without starting anything, so this helper never opens a
            // receipt that has nothing to load.
            if(transferId.isNullOrEmpty()) {
                return
            }

            val intent = Intent(activity, ReceiptActivity::class.java)
            intent.putExtra("TRANSFER_ID", transferId)
            intent.putExtra("IS_GROUP_TRANSFER", isGroupTransfer)
            activity.startActivity(intent)
        }
    }

    /**
     * Reloads the transfer when a completion broadcast arrives; the result comes back through the
     * getTransferDetails observer, which redraws the receipt, for example turning a pending badge
     * into a completed one.
     */
    private val transferCompleteReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.loadTransfer(this@ReceiptActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentReceiptBinding.inflate(layoutInflater)
        setContentView(binding.root)
        countryPicker = CountryPicker.Builder()
            .with(this)
            .build()

        // When TRANSFER_ID is present, the id and group flag are handed to the view model, and
        // IS_GROUP_TRANSFER defaults to false. When extras exist without that key, the activity
        // finishes. When the intent has no extras at all, neither branch runs.
        intent.extras?.let { bundle ->
            if(bundle.containsKey("TRANSFER_ID")) {
                viewModel.setTransferId(bundle.getString("TRANSFER_ID"))
                viewModel.setGroupTransfer(bundle.getBoolean("IS_GROUP_TRANSFER", false))
                // The transfer is not loaded here; the getContacts observer at the end of onCreate
                // calls loadTransfer once contacts are non-null, so contact data is in place
                // before the receipt is drawn.
                viewModel.loadContacts()
            } else {
                finish()
            }
        }
        binding.topTitle.setText(getString(R.string.receipt))
        binding.backButton.setOnClickListener { onCloseClick(this, it) }
        // Same rule as onCloseClick: open HomeActivity only if this receipt is the single activity
        // on top of the current task, then finish.
        onBackPressedDispatcher.addCallback {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val tasks = activityManager.getRunningTasks(10)

            if(tasks[0].numActivities == 1) {
                if(tasks[0].topActivity!!.className == this@ReceiptActivity.javaClass.name) {
                    startActivity(Intent(this@ReceiptActivity, HomeActivity::class.java))
                }
            }

            finish()
        }

        // Runs on every emission, including reloads after the broadcast; null details are ignored.
        // Each branch only sets the views it needs and nothing is reset first, so visibility set
        // by an earlier emission stays in place.
        viewModel.getTransferDetails().observe(this) {
            it?.let { transferDetails ->
                binding.also { binding ->
                    // status: 2 pending, 3 completed, 4 and 5 failed
                    when(transferDetails.status) {
                        // Only status 2 switches the text to yellow, and only 4 and 5 to the error
                        // colour. Status 3 keeps the layout's text colour, and any other status
                        // leaves the badge as the layout defines it.
                        2 -> {
                            binding.receipt.llTransferStatus.background = ContextCompat.getDrawable(this, R.drawable.background_receipt_transfer_pending)
                            binding.receipt.tvTransferStatus.text = getString(R.string.pending_three_dots)
                            binding.receipt.tvTransferStatus.setTextColor(ContextCompat.getColor(this, R.color.secondary_color_yellow))
                        }
                        3 -> {
                            binding.receipt.llTransferStatus.background = ContextCompat.getDrawable(this, R.drawable.background_receipt_transfer_success)
                            // The completed badge shows the action text from the details rather
                            // than a fixed string.
                            binding.receipt.tvTransferStatus.text = transferDetails.action
                        }
                        4, 5 -> {
                            binding.receipt.llTransferStatus.background = ContextCompat.getDrawable(this, R.drawable.background_receipt_transfer_failed)
                            binding.receipt.tvTransferStatus.text = transferDetails.action
                            binding.receipt.tvTransferStatus.setTextColor(ContextCompat.getColor(this, R.color.secondary_color_error))
                        }
                    }

                    // Group receipts drop the per-person rows (phone, country, receiver or sender,
                    // carrier) and offer a link to the list of members instead.
                    if(viewModel.isGroupTransfer()) {
                        // Only types 1, 2, 6 and 10 set a group label; any other type keeps the
                        // layout's text.
                        when(transferDetails.transferType) {
                            1 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.group_top_up)
                            }
                            2 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.group_data)
                            }
                            6 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.group_cash)
                            }
                            10 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.group_sats)
                            }
                        }

                        binding.receipt.llPhoneNumber.visibility = View.GONE
                        binding.receipt.llCountry.visibility = View.GONE
                        binding.receipt.llReceiverSender.visibility = View.GONE
                        binding.receipt.llCarrier.visibility = View.GONE
                        binding.receipt.tvSeeAllPeople.visibility = View.VISIBLE
                        // Reads both LiveData values at click time, so the member list gets
                        // whatever details and contacts are current then, possibly null.
                        binding.receipt.tvSeeAllPeople.setOnClickListener {
                            ReceiptGroupUsersActivity.start(
                                this,
                                viewModel.getTransferDetails().value,
                                viewModel.getContacts().value
                            )
                        }

                        binding.receipt.tvContactName.visibility = View.GONE

                        val logo = Glide.with(this).load(transferDetails.paymentMethodLogo)

                        // The payment method logo is loaded asynchronously by Glide into the view,
                        // scaled with fitCenter.
                        logo.fitCenter().into(binding.receipt.ivPaymentMethod)

                        // payment method 5 is sats
                        if(transferDetails.paymentMethodType == 5) {
                            binding.receipt.tvDigits.text = getString(R.string.sats_)
                        }

                        // Missing amounts count as 0.0, and a missing local currency falls back to
                        // CurrencyConverter.currencyCode, so the rows always show a formatted
                        // value.
                        val localTransferAmount = transferDetails.localAmount?.value ?: 0.0
                        val localFees = transferDetails.localProcessingFee?.value ?: 0.0
                        val localTax = transferDetails.localTaxAmount?.value ?: 0.0
                        val currency = transferDetails.localAmount?.currency
                            ?: CurrencyConverter.currencyCode

                        binding.receipt.tvAmount.text = AmountFormatter.formatAmount(
                            localTransferAmount, currency
                        )

                        binding.receipt.tvFee.text = AmountFormatter.formatAmount(
                            localFees, currency
                        )

                        // A USD tax is written first and a local tax, when present, overwrites it.
                        // The tax row becomes visible if either exists and stays hidden when both
                        // are null.
                        transferDetails.taxAmount?.let {
                            binding.receipt.tvTax.text = AmountFormatter.formatAmount(it.toDouble(), "USD")
                            binding.receipt.llTax.visibility = View.VISIBLE
                        }

                        transferDetails.localTaxAmount?.let {
                            binding.receipt.tvTax.text = AmountFormatter.formatAmount(
                                it.value, currency
                            )

                            binding.receipt.llTax.visibility = View.VISIBLE
                        }

                        // The total is summed here rather than read from the details. Example:
                        // amount 10.0, fee 0.5, tax 0.0 gives 10.5 formatted in the local
                        // currency.
                        binding.receipt.tvTotal.text = AmountFormatter.formatAmount(localTransferAmount + localFees + localTax, currency)
                    } else {
                        // Single transfers: the type picks the label and decides which of the
                        // product, carrier and phone rows show.
                        when(transferDetails.transferType) {
                            1 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.top_up)
                                binding.receipt.tvProduct.text = getString(R.string.mobile_recharge)

                                // Types 1 and 2 are the only ones that show the carrier logo row
                                // together with the phone number row.
                                val logo = Glide.with(this).load(transferDetails.carrierLogo)

                                logo.fitCenter().into(binding.receipt.ivCarrier)
                                binding.receipt.llCarrier.visibility = View.VISIBLE

                                binding.receipt.llPhoneNumber.visibility = View.VISIBLE
                            }
                            2 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.data)
                                binding.receipt.tvProduct.text = transferDetails.productName

                                val logo = Glide.with(this).load(transferDetails.carrierLogo)

                                logo.fitCenter().into(binding.receipt.ivCarrier)
                                binding.receipt.llCarrier.visibility = View.VISIBLE

                                binding.receipt.llPhoneNumber.visibility = View.VISIBLE
                            }
                            // The bless emoji is shown only when the packet has a link; otherwise
                            // it keeps its layout visibility.
                            3 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.bless)
                                binding.receipt.tvProduct.text = transferDetails.blessPacket?.title

                                transferDetails.blessPacket?.link?.let {
                                    Glide.with(this).load(it).into(binding.receipt.ivBlessEmoji)
                                    binding.receipt.ivBlessEmoji.visibility = View.VISIBLE
                                }

                                binding.receipt.llPhoneNumber.visibility = View.GONE
                            }
                            4 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.merchandise)
                                binding.receipt.tvProduct.visibility = View.GONE

                                // Clearing the list before adding rows keeps a reload from
                                // doubling the basket; a null basket leaves an empty but visible
                                // product list.
                                binding.receipt.llProducts.removeAllViews()
                                transferDetails.basket?.forEach {
                                    val basketView = TransferBasketItemView(this, it)

                                    binding.receipt.llProducts.addView(basketView)
                                }
                                binding.receipt.llProducts.visibility = View.VISIBLE

                                binding.receipt.llPhoneNumber.visibility = View.GONE
                            }
                            5 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.community)
                                binding.receipt.tvProduct.text = transferDetails.productName

                                binding.receipt.llPhoneNumber.visibility = View.GONE
                            }
                            6 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.cash)

                                binding.receipt.llCarrier.visibility = View.GONE
                                binding.receipt.llPhoneNumber.visibility = View.GONE
                            }
                            // Types 7, 8 and 9 share the credit label. Only 8 hides the carrier
                            // row, and only 9 shows the product name.
                            8 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.credit)

                                binding.receipt.llCarrier.visibility = View.GONE
                                binding.receipt.llPhoneNumber.visibility = View.GONE
                            }
                            9 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.credit)

                                binding.receipt.llPhoneNumber.visibility = View.GONE
                                binding.receipt.tvProduct.text = transferDetails.productName
                            }
                            7 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.credit)

                                binding.receipt.llPhoneNumber.visibility = View.GONE
                            }
                            // Type 10 hides the product and payment method rows and shows no
                            // product text.
                            10 -> {
                                binding.receipt.tvTransferType.text = getString(R.string.global_transfer)

                                binding.receipt.llPhoneNumber.visibility = View.GONE
                                binding.receipt.tvProduct.visibility = View.GONE
                                binding.receipt.llPaymentMethod.visibility = View.GONE
                                binding.receipt.llProduct.visibility = View.GONE
                            }
                        }

                        // A receiver marks an outgoing transfer, shown as "to" with the middle of
                        // the receiver value masked by AppUtils.maskMiddle.
                        transferDetails.receiver?.let { receiver ->
                            // receiver details
                            binding.receipt.tvToFrom.text = getString(R.string.to_)
                            binding.receipt.tvPhoneNumber.text = AppUtils.maskMiddle(receiver)

                            // The country row appears only when the code is non-empty and the
                            // picker resolves it to a country.
                            if(!transferDetails.receiverCountryCode.isNullOrEmpty()) {
                                this.countryPicker.getCountryByISO(transferDetails.receiverCountryCode)?.let { country ->
                                    binding.receipt.tvCountry.text = country.name
                                    binding.receipt.llCountry.visibility = View.VISIBLE
                                }
                            }

                            // Second switch on the type, this time choosing how amounts are shown
                            // for an outgoing transfer.
                            when (transferDetails.transferType) {
                                // Credit transfers show only the credits count with a credit icon
                                // at 4 dp padding. The amount, fee and payment method rows and
                                // both dividers are hidden, and the total title changes.
                                8, 9 -> {
                                    binding.receipt.tvTotal.text = "${transferDetails.creditsAmount}"
                                    binding.receipt.tvTotal.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        null,
                                        ContextCompat.getDrawable(this, R.drawable.ic_credit),
                                        null
                                    )
                                    binding.receipt.tvTotal.compoundDrawablePadding = AppUtils.dpToPx(4)

                                    binding.receipt.llAmount.visibility = View.GONE
                                    binding.receipt.llFee.visibility = View.GONE
                                    binding.receipt.llPaymentMethod.visibility = View.GONE
                                    binding.receipt.dividerBottom.visibility = View.GONE
                                    binding.receipt.dividerMiddle.visibility = View.GONE

                                    binding.receipt.tvTotalTitle.text = getString(R.string.credits_transferred)
                                }
                                // Unlike the other outgoing branches, type 10 takes its total from
                                // localTotalAmount instead of adding amount and fee. It also shows
                                // satsAmount as is and hides the country row that was shown above.
                                10 -> {
                                    val localTransferAmount = transferDetails.localAmount?.value ?: 0.0
                                    val localFees = transferDetails.localProcessingFee?.value ?: 0.0
                                    val currency = transferDetails.localAmount?.currency
                                        ?: CurrencyConverter.currencyCode
                                    val localTotal = transferDetails.localTotalAmount?.value ?: 0.0

                                    binding.receipt.tvAmount.text = AmountFormatter.formatAmount(
                                        localTransferAmount, currency
                                    )

                                    binding.receipt.tvFee.text = AmountFormatter.formatAmount(
                                        localFees, currency
                                    )

                                    binding.receipt.tvTotal.text = AmountFormatter.formatAmount(localTotal, currency)

                                    binding.receipt.tvSatsTotal.text = "${transferDetails.satsAmount}"
                                    binding.receipt.llSatsTotal.visibility = View.VISIBLE

                                    binding.receipt.llCountry.visibility = View.GONE
                                }
                                else -> {
                                    // payment method 4 is credits, 5 is sats
                                    if (transferDetails.paymentMethodType != 4) {
                                        // For sats payments, satsTotalAmount is cut to a whole
                                        // number by toInt, for example 1234.9 becomes "1234". The
                                        // digits label is set here but is replaced further down
                                        // when last digits exist.
                                        if(transferDetails.paymentMethodType == 5) {
                                            transferDetails.satsTotalAmount?.let {
                                                binding.receipt.tvSatsTotal.text = "${it.toInt()}"
                                                binding.receipt.llSatsTotal.visibility = View.VISIBLE
                                            }

                                            binding.receipt.tvDigits.text = getString(R.string.sats_)
                                            binding.receipt.tvDigits.visibility = View.VISIBLE
                                        }

                                        val localTransferAmount = transferDetails.localAmount?.value ?: 0.0
                                        val localFees = transferDetails.localProcessingFee?.value ?: 0.0
                                        val localTax = transferDetails.localTaxAmount?.value ?: 0.0
                                        val currency = transferDetails.localAmount?.currency
                                            ?: CurrencyConverter.currencyCode

                                        binding.receipt.tvAmount.text = AmountFormatter.formatAmount(
                                            localTransferAmount, currency
                                        )

                                        binding.receipt.tvFee.text = AmountFormatter.formatAmount(
                                            localFees, currency
                                        )

                                        transferDetails.taxAmount?.let {
                                            binding.receipt.tvTax.text = AmountFormatter.formatAmount(it.toDouble(), "USD")
                                            binding.receipt.llTax.visibility = View.VISIBLE
                                        }

                                        transferDetails.localTaxAmount?.let {
                                            binding.receipt.tvTax.text = AmountFormatter.formatAmount(
                                                it.value, currency
                                            )

                                            binding.receipt.llTax.visibility = View.VISIBLE
                                        }

                                        // Same summed total as the group branch, for example 20.0
                                        // + 1.0 fee + 0.0 tax gives 21.0 in the local currency.
                                        binding.receipt.tvTotal.text = AmountFormatter.formatAmount(localTransferAmount + localFees + localTax, currency)
                                    } else {
                                        // Credit payments (method type 4) show the bare credits
                                        // count, without the credit icon used for types 8 and 9,
                                        // and hide the amount, fee and middle divider.
                                        binding.receipt.tvTotal.text = "${transferDetails.creditsAmount}"

                                        binding.receipt.llAmount.visibility = View.GONE
                                        binding.receipt.llFee.visibility = View.GONE
                                        binding.receipt.dividerMiddle.visibility = View.GONE
                                    }

                                    // Runs for both the credit and non-credit payment paths in
                                    // this branch, so the payment method logo always loads for
                                    // these types.
                                    val logo = Glide.with(this).load(transferDetails.paymentMethodLogo)

                                    logo.fitCenter().into(binding.receipt.ivPaymentMethod)

                                    // The card's last digits, when present, replace the sats label
                                    // set above.
                                    transferDetails.paymentMethodLastDigits?.let {
                                        binding.receipt.tvDigits.text = it
                                        binding.receipt.tvDigits.visibility = View.VISIBLE
                                    }
                                }
                            }

                            // Example: a bonus with value 5 and an amount that converts to 1234.5
                            // shows "Bonus (5%)" and "1,234.50" followed by
                            // CurrencyConverter.currencyCode, with grouping and decimals following
                            // the default locale. This line uses the converter's currency code,
                            // not the transfer's local currency.
                            transferDetails.bonus?.let {
                                binding.receipt.tvBonusTitle.text = "Bonus (${it.value}%)"
                                binding.receipt.tvBonus.text = String.format("%,.2f %s",
                                    CurrencyConverter.convert(it.amount),
                                    CurrencyConverter.currencyCode
                                )
                                binding.receipt.llBonus.visibility = View.VISIBLE
                            }
                        }

                        // A sender marks an incoming transfer, which hides the payment method,
                        // amount and fee rows. If the details carry both receiver and sender, this
                        // block runs second and its settings win on the views they share.
                        transferDetails.sender?.let { sender ->
                            binding.receipt.tvToFrom.text = getString(R.string.from)
                            binding.receipt.tvPhoneNumber.text = AppUtils.maskMiddle(sender)

                            binding.receipt.llPaymentMethod.visibility = View.GONE

                            binding.receipt.llAmount.visibility = View.GONE
                            binding.receipt.llFee.visibility = View.GONE
                            binding.receipt.dividerMiddle.visibility = View.GONE

                            if(!transferDetails.senderCountryCode.isNullOrEmpty()) {
                                this.countryPicker.getCountryByISO(transferDetails.senderCountryCode)?.let { country ->
                                    binding.receipt.tvCountry.text = country.name
                                    binding.receipt.llCountry.visibility = View.VISIBLE
                                }
                            }

                            // Default title for incoming totals; types 8, 9 and 10 replace it
                            // below.
                            binding.receipt.tvTotalTitle.text = getString(R.string.amount_colon)
                            when (transferDetails.transferType) {
                                8, 9 -> {
                                    binding.receipt.dividerMiddle.visibility = View.GONE
                                    binding.receipt.dividerBottom.visibility = View.GONE

                                    binding.receipt.tvTotal.text = "${transferDetails.creditsAmount}"
                                    binding.receipt.tvTotal.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        null,
                                        ContextCompat.getDrawable(this, R.drawable.ic_credit),
                                        null
                                    )
                                    binding.receipt.tvTotal.compoundDrawablePadding = AppUtils.dpToPx(4)

                                    binding.receipt.tvTotalTitle.text = getString(R.string.credits_received)
                                }
                                // Incoming type 10 shows only the local amount as the total, with
                                // no fee added, plus the sats amount; the country row is hidden
                                // again.
                                10 -> {
                                    val currency = transferDetails.localAmount?.currency
                                        ?: CurrencyConverter.currencyCode

                                    val localTransferAmount = transferDetails.localAmount?.value ?: 0.0

                                    binding.receipt.tvTotalTitle.text = getString(R.string.total_)

                                    binding.receipt.tvTotal.text = AmountFormatter.formatAmount(localTransferAmount, currency)

                                    binding.receipt.tvSatsTotal.text = "${transferDetails.satsAmount}"
                                    binding.receipt.llSatsTotal.visibility = View.VISIBLE

                                    binding.receipt.llCountry.visibility = View.GONE
                                }
                                else -> {
                                    // Non-credit payments show the local amount, with 0.0 when it
                                    // is missing. Credit payments show the credits count with the
                                    // credit icon.
                                    if(transferDetails.paymentMethodType != 4) {
                                        val currency = transferDetails.localAmount?.currency
                                            ?: CurrencyConverter.currencyCode

                                        binding.receipt.tvTotal.text = AmountFormatter.formatAmount(
                                            transferDetails.localAmount?.value ?: 0.0,
                                            currency
                                        )
                                    } else {
                                        binding.receipt.tvTotal.text = "${transferDetails.creditsAmount}"
                                        binding.receipt.tvTotal.setCompoundDrawablesWithIntrinsicBounds(
                                            null,
                                            null,
                                            ContextCompat.getDrawable(this, R.drawable.ic_credit),
                                            null
                                        )
                                        binding.receipt.tvTotal.compoundDrawablePadding = AppUtils.dpToPx(4)
                                    }
                                }
                            }

                            // Incoming top-ups with a bonus show bonus, amount and total together.
                            // Example: local amount 20.0 and a bonus converting to 2.0 give amount
                            // "20.00" and total "22.00" in the transfer's currency. The amount row
                            // and middle divider hidden above are made visible again.
                            if(transferDetails.transferType == 1) {
                                transferDetails.bonus?.let {
                                    val currency = transferDetails.localAmount?.currency
                                        ?: CurrencyConverter.currencyCode
                                    val localTransferAmount = transferDetails.localAmount?.value ?: 0.0

                                    binding.receipt.tvBonusTitle.text = "Bonus (${it.value}%)"
                                    binding.receipt.tvBonus.text = String.format("%,.2f %s",
                                        CurrencyConverter.convert(it.amount),
                                        currency
                                    )

                                    binding.receipt.tvTotal.text = String.format("%,.2f %s",
                                        localTransferAmount + CurrencyConverter.convert(it.amount),
                                        currency
                                    )

                                    binding.receipt.tvAmount.text = String.format("%,.2f %s",
                                        localTransferAmount,
                                        currency
                                    )

                                    binding.receipt.llBonus.visibility = View.VISIBLE
                                    binding.receipt.dividerMiddle.visibility = View.VISIBLE
                                    binding.receipt.llAmount.visibility = View.VISIBLE
                                }
                            } else if (transferDetails.transferType == 6) {
                                binding.receipt.dividerBottom.visibility = View.GONE
                            }
                        }

                        // Takes the name from the view model's selected contact; a null contact
                        // leaves the name empty.
                        binding.receipt.tvContactName.text = viewModel.getSelectedContact().value?.displayName
                    }

                    // The date uses a long date with a short time in the device's default locale.
                    binding.receipt.tvDate.text = DateFormat.getDateTimeInstance(
                        DateFormat.LONG,
                        DateFormat.SHORT
                    )
                        .format(transferDetails.date)
                    // Single transfers use transferId and group transfers fall back to
                    // groupTransferId; the support link and the clipboard copy use the same
                    // fallback.
                    binding.receipt.tvTransactionId.text = transferDetails.transferId ?: transferDetails.groupTransferId

                    // The receipt container only becomes visible after the first non-null details
                    // arrive; until then the progress bar stays up.
                    binding.progressBar.visibility = View.GONE
                    binding.receiptContainer.visibility = View.VISIBLE

                    // Listeners are set again on every emission and replace the earlier ones, so
                    // each click uses the details of the latest emission.
                    binding.downloadButton.setOnClickListener {
                        viewModel.downloadReceipt(this)
                    }

                    binding.supportText.setOnClickListener {
                        ContactSupportActivity.startWithTransfer(this, transferDetails.transferId ?: transferDetails.groupTransferId)
                    }

                    binding.receipt.llTransactionId.setOnClickListener {
                        val myClipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        // The clip label is "transactionId"; the copied text is the same id shown
                        // in the transaction row.
                        val myClip: ClipData = ClipData.newPlainText("transactionId", transferDetails.transferId ?: transferDetails.groupTransferId)
                        myClipboard.setPrimaryClip(myClip)

                        Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Every non-null contacts emission triggers a transfer load, so reloading contacts also
        // reloads and redraws the receipt.
        viewModel.getContacts().observe(this) {
            it?.let {
                viewModel.loadTransfer(this)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with registration in onResume, so the receiver only listens while the activity is
        // in the foreground.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(transferCompleteReceiver)
    }

    override fun onResume() {
        super.onResume()
        // A completion broadcast sent while the activity is paused is missed, and onResume does
        // not reload on its own; only the next broadcast or contacts emission refreshes the
        // receipt.
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(transferCompleteReceiver, IntentFilter("NG_PAYMENT_COMPLETE"))
    }
}
