/*
 * Builds a bottom-sheet dialog that shows a payment's amount and fee breakdown and asks the user
 * to confirm it. The constructor inflates the layout, builds the consent text with its styled and
 * clickable parts, and wires the back and primary buttons. After that, bindFee fills the rows,
 * either from a ProcessingFee or from a plain amount plus a sats count. toggleDetails switches
 * between the single fee row and the detailed rows. A confirm tap calls the listener first and
 * then dismisses the sheet.
 */
package app.payment2

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.format.AmountFormatter
import app.ui.binding.BottomSheetSatsPaymentConfirmationBinding
import app.util.CurrencyConverter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.ProcessingFee
import com.beldetix.flom.views.BottomControls

class FeeBreakdownSheet : BottomSheetDialog {

    /**
     * Callback for the primary button; onConfirm runs before the sheet dismisses itself.
     */
    interface FeeSheetListener {
        fun onConfirm()
    }

    private val binding: BottomSheetSatsPaymentConfirmationBinding
    val activity: Activity
    val listener: FeeSheetListener?

    constructor(activity: Activity, listener: FeeSheetListener?) : super(
        activity,
        R.style.BottomSheetDialog
    ) {
        this.activity = activity
        this.listener = listener

        binding = BottomSheetSatsPaymentConfirmationBinding.inflate(LayoutInflater.from(activity))
        setContentView(binding.root)
        setCancelable(true)
        dismissWithAnimation = true
        // Using the full screen height as the peek height makes the sheet open fully expanded
        // instead of half-collapsed.
        behavior.peekHeight = activity.resources.displayMetrics.heightPixels

        val textStringBuilder = SpannableStringBuilder()
        textStringBuilder.append("By tapping ")
        // Kotlin evaluates arguments left to right, so the start index is read before append runs
        // and the end index after it, making the bold span cover exactly "Confirm".
        textStringBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            textStringBuilder.length,
            textStringBuilder.append("Confirm").length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        textStringBuilder.append(", you agree to our ")
        textStringBuilder.append("transaction fee")
            .append(" and ")
        // Same left-to-right trick as the bold span: the underline starts at the length before the
        // append and ends after "terms of service".
        textStringBuilder.setSpan(
            UnderlineSpan(),
            textStringBuilder.length,
            textStringBuilder.append("terms of service").length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        textStringBuilder.append(".")

        var message = SpannableString(textStringBuilder)
        // The offsets count back from the end: "terms of service" is 16 characters followed by
        // ".", so length-17 up to length-1 covers exactly that phrase; any change to the trailing
        // text shifts this range.
        message.setSpan(
            object : ClickableSpan() {
                override fun onClick(p0: View) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://messenger.example/legal")
                    activity.startActivity(intent)
                }
            },
            (message.length - 17),
            (message.length - 1),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan, so the
        // link would do nothing.
        binding.bottomInfoText.movementMethod = LinkMovementMethod.getInstance()
        binding.bottomInfoText.setText(message, TextView.BufferType.SPANNABLE)

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                dismiss()
            }

            // The listener is notified before dismiss so it still runs while the dialog is
            // showing.
            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                listener?.onConfirm()
                dismiss()
            }
        })

    }

    /**
     * Flips between two states based on moreDetailsLayout: expanded shows the detail and sats rows
     * and hides the summed fee row; collapsed reverses this and swaps the toggle label.
     */
    private fun toggleDetails(view: View) {
        if (binding.moreDetailsLayout.visibility == View.GONE) {
            binding.moreDetailsLayout.visibility = View.VISIBLE
            binding.amountInSatsLayout.visibility = View.VISIBLE
            binding.totalInSatsLayout.visibility = View.VISIBLE
            binding.feesLayout.visibility = View.GONE
            binding.seeMoreDetailsText.text = activity.getString(R.string.see_less_details)
        } else {
            binding.moreDetailsLayout.visibility = View.GONE
            binding.amountInSatsLayout.visibility = View.GONE
            binding.totalInSatsLayout.visibility = View.GONE
            binding.feesLayout.visibility = View.VISIBLE
            binding.seeMoreDetailsText.text = activity.getString(R.string.see_more_details)
        }
    }

    /**
     * With a fee, each row comes from its fields, and any missing number shows as 0. Without a
     * fee, the detail controls are hidden, and only the amount in the converter's currency and the
     * sats total are shown.
     */
    fun bindFee(fee: ProcessingFee?, amount: Double, sats: Int) {
        val amountFormatter = AmountFormatter
        if (fee != null) {
            // The currency falls back in order: the local currency name, then its code, then the
            // app-wide CurrencyConverter code. The receiver currency has no final fallback and may
            // be null.
            val currency =
                fee.localCurrency?.currency ?: fee.localCurrency?.currencyCode
                ?: CurrencyConverter.currencyCode
            val receiverCurrency =
                fee.receiverCurrency?.currency ?: fee.receiverCurrency?.currencyCode

            // This is the amount in the receiver's currency, used below as the "receiver will
            // receive" value.
            val conversionRate = fee.receiverCurrency?.amount ?: 0.0
            val tranferAmount = fee.localCurrency?.amount ?: 0.0
            // toInt truncates the sats amount, so 1500.9 is shown as 1500.
            val transferAmountSats = fee.requestedCurrency?.amount?.toInt() ?: 0

            val processingFee = fee.localCurrency?.processingFee ?: 0.0
            // Example: a transfer of 10.0 with a processing fee of 0.5 gives a total before tax of
            // 10.5; with a tax of 0.2, totalFee below becomes 0.7.
            val totalBeforeTax = tranferAmount + processingFee

            val estimatedTax = fee.localCurrency?.taxAmount ?: 0.0
            val totalFee = processingFee + estimatedTax

            val rewardDiscount = 0.0

            // The total is read from the fee rather than summed from the parts above, so it can
            // differ from totalBeforeTax plus tax.
            val totalAmount = fee.localCurrency?.totalAmount ?: 0.0
            val totalAmountSats = fee.requestedCurrency?.totalAmount?.toInt() ?: 0

            binding.amountText.text = amountFormatter.formatAmount(tranferAmount, currency)

            binding.amountInSatsText.text = transferAmountSats.toString()
            binding.processingFeeText.text = amountFormatter.formatAmount(processingFee, currency)
            binding.totalBeforeTaxText.text = amountFormatter.formatAmount(totalBeforeTax, currency)
            binding.estimatedTaxText.text = amountFormatter.formatAmount(estimatedTax, currency)
            binding.rewardsDiscountsText.text = amountFormatter.formatAmount(rewardDiscount, currency)
            binding.totalInSatsText.text = totalAmountSats.toString()
            binding.totalText.text = amountFormatter.formatAmount(totalAmount, currency)
            binding.feesText.text = amountFormatter.formatAmount(totalFee, currency)

            // When the receiver currency is missing, the receiver line is hidden rather than
            // formatted with a null currency.
            if (receiverCurrency != null) {
                binding.receiverWillReceiveText.text = String.format(
                    activity.getString(R.string.receiver_will_receive_s),
                    amountFormatter.formatAmount(
                        conversionRate, receiverCurrency
                    )
                )
            } else {
                binding.receiverWillReceiveText.visibility = View.GONE
            }

            binding.seeMoreDetailsLayout.setOnClickListener { view -> toggleDetails(view) }
        } else {
            // Without a fee, the sats argument goes into the total row; for example 1500 is shown
            // as "1500 sats".
            binding.seeMoreDetailsLayout.visibility = View.GONE
            binding.feesLayout.visibility = View.GONE
            binding.receiverWillReceiveText.visibility = View.GONE
            binding.amountText.text = amountFormatter.formatAmount(
                amount, CurrencyConverter.currencyCode
            )
            binding.totalText.text = "%d sats".format(sats)
        }
    }

}
