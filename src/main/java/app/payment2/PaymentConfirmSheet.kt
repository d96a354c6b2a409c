/*
 * Builds and shows a bottom-sheet dialog that summarizes a pending payment or request, taken from
 * a shared PaymentViewModel, and lets the user confirm or cancel it. The companion's show method
 * first fills the amount rows from the view model's price, fee, tax and total fields. It then
 * branches on requestType to set up the payment-method row and the details toggle, and on
 * paymentType to set the title and the rows for that type. Confirm and cancel go through
 * BottomControls to ConfirmListener, and the dismiss listener reports whether the flow's data
 * should be cleared. For sats-related cases, a 20-second CountDownTimer calls fetchFees, which
 * requests surcharges in SAT, updates the sat rows and restarts that same timer while the sheet's
 * root view is still attached.
 */
package app.payment2

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.format.AmountFormatter
import app.ui.binding.PaymentConfirmationBinding
import app.util.AppUtils
import app.util.BankIcons
import app.util.CurrencyConverter
import com.bumptech.glide.Glide
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetProcessingFeesResponse
import com.beldetix.flom.payment.CartManager
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.payment.utils.PaymentFlowType
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Has no instance members; callers use PaymentConfirmSheet.show, which the companion object
 * provides.
 */
class PaymentConfirmSheet {

    /**
     * onConfirm runs when the primary button is tapped, before the sheet is dismissed. onDismissed
     * runs on every dismissal, with false only when that dismissal followed a confirm.
     */
    interface ConfirmListener {
        fun onConfirm()
        fun onDismissed(clearData: Boolean)
    }

    companion object Presenter {

        /**
         * Returns nothing. The dialog, binding, view model and timer are captured by the listeners
         * and callbacks below and live until the sheet is dismissed.
         */
        fun show(activity: Activity, sharedVM: PaymentViewModel, onClickListener: ConfirmListener) {
            // Only the value 1 selects the light bottom-sheet style; every other stored value gets
            // the dark style.
            val theme = FlomApplication.getPreferences().getInt("APP_THEME")
            val dialog = if (theme == 1)
                BottomSheetDialog(activity, R.style.BottomSheetLight)
            else
                BottomSheetDialog(activity, R.style.BottomSheetDark)

            // A fresh binding is inflated on each call, so views added later (such as product
            // rows) start from an empty layout every time.
            val binding = PaymentConfirmationBinding.inflate(LayoutInflater.from(activity))
            dialog.setContentView(binding.root)
            dialog.setCancelable(true)
            dialog.dismissWithAnimation = true
            // Setting the peek height to the full screen height makes the sheet open at its full
            // content height instead of stopping partway.
            dialog.behavior.peekHeight = activity.resources.displayMetrics.heightPixels

            // Stays true unless the user confirms; passed to onDismissed
            var clearData = true

            // Build the fee-fetch timer (20s countdown)
            val timer = object : CountDownTimer(20000L, 20000L) {
                // The tick interval equals the total duration, so the timer works as a single
                // 20-second delay, and nothing needs to happen per tick.
                override fun onTick(ms: Long) {}
                // fetchFees restarts this same timer after both success and failure while the sheet
                // is shown. The fees are therefore polled every 20 s until dismissal. The first fetch
                // happens only after the first full 20 s.
                override fun onFinish() { fetchFees(activity, binding, sharedVM, this) }
            }

            // Build "By tapping Confirm, you agree to our transaction fee and terms of service."
            val info = SpannableStringBuilder()
                .append("By tapping ")
                .also { sb ->
                    val start = sb.length
                    // The span start is captured before the append, so the bold style covers
                    // exactly the word "Confirm".
                    sb.append("Confirm")
                    sb.setSpan(StyleSpan(Typeface.BOLD), start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                .append(", you agree to our ")
                .append("transaction fee")
                .append(" and ")
                .also { sb ->
                    val start = sb.length
                    sb.append("terms of service")
                    sb.setSpan(UnderlineSpan(), start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                .append(".")
            // The copy keeps the bold and underline spans. The click span below is placed by
            // counting from the end: the text ends in "terms of service." (17 characters), so
            // length-17 to length-1 covers the 16-character phrase and leaves out the final
            // period. Changing the trailing text shifts this range.
            val infoSpan = SpannableString(info)
            // Makes "terms of service" clickable
            infoSpan.setSpan(
                object : ClickableSpan() {
                    // Opens a fixed web address through ACTION_VIEW, so the system chooses an app
                    // that can view it, started from the host activity.
                    override fun onClick(v: View) {
                        val browser = Intent(Intent.ACTION_VIEW)
                        browser.data = Uri.parse("https://terms.example/legal")
                        activity.startActivity(browser)
                    }
                },
                infoSpan.length - 17,
                infoSpan.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Without LinkMovementMethod, taps on the ClickableSpan never reach onClick; the text
            // would still be drawn underlined but would not respond.
            binding.tvBottomInfo.setMovementMethod(LinkMovementMethod.getInstance())
            binding.tvBottomInfo.setText(infoSpan, TextView.BufferType.SPANNABLE)
            binding.stTitle.setText(activity.getString(R.string.confirm_transaction))

            // The try covers only the amount rows. If anything here throws, those rows keep their
            // layout defaults and the rest of the sheet still builds and shows.
            try {
                // Resolve currency: priceModel → originalPrice → app currency
                val pricedModel = sharedVM.priceModel
                // Uses the first non-null value: the priceModel currency, then the originalPrice
                // currency, then the app-wide currency code.
                val currencyForFlow = pricedModel?.currency
                    ?: sharedVM.originalPrice?.currency
                    ?: CurrencyConverter.currencyCode

                val priceModel = sharedVM.priceModel
                // Uses the same order as the currency, with 0.0 when neither price object has a
                // value.
                val unitPrice = priceModel?.value ?: sharedVM.originalPrice?.value ?: 0.0

                val serviceFee  = sharedVM.extraAmount
                val fee = serviceFee ?: 0.0

                // The subtotal before tax is the unit price plus the service fee, e.g. 10.0 + 0.5
                // = 10.5. Tax is shown on its own row and is not added here.
                val base = unitPrice + fee

                val tax  = sharedVM.secondaryAmount
                val taxVal = tax ?: 0.0

                // The grand total is read as-is from selectedAmount rather than summed from the
                // rows above, and is 0.0 when unset.
                val totalRaw = sharedVM.selectedAmount
                val grandTotal = totalRaw ?: 0.0

                // Amount row formatted in the flow's currency
                binding.tvAmount.setText(AmountFormatter.format(unitPrice, currencyForFlow))
                // All five rows are formatted with the same resolved currency, so they match even
                // when the app currency differs from the flow's.
                binding.tvTotalNoTax.setText(AmountFormatter.format(base, currencyForFlow))
                binding.tvTax.setText(AmountFormatter.format(taxVal, currencyForFlow))
                binding.tvFee.setText(AmountFormatter.format(fee, currencyForFlow))
                binding.tvTotal.setText(AmountFormatter.format(grandTotal, currencyForFlow))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Request type 2 means the user is requesting instead of paying
            val isRequest = sharedVM.requestType == 2

            // Only requestType 1 and 2 have branches; any other value leaves the payment-method
            // row and the details toggle as the layout defines them.
            when (sharedVM.requestType) {
                1 -> {
                    // PAYING flow — show the selected payment method icon and last-4 digits
                    when (sharedVM.paymentMethodData.value?.type) {
                        // Method type 1 reads paymentCreditCard; when it is null, the icon and
                        // digits are left untouched.
                        1 -> {
                            val card = sharedVM.paymentCreditCard
                            if (card != null) {
                                val logoUrl = card.logoUrl
                                // With no remote logo, a bundled drawable is chosen by substring
                                // match on the lowercased card name. The first match in the order
                                // listed wins, e.g. a name containing both "mastercard" and "visa"
                                // gets the MasterCard logo; no match gets the placeholder.
                                if (logoUrl.isNullOrEmpty()) {
                                    // Locale.ROOT keeps lowercasing the same on every device
                                    // locale, so the substring checks do not change with the
                                    // user's language settings.
                                    val brandName = card.creditCardName.lowercase(java.util.Locale.ROOT)
                                    when {
                                        "American Express".lowercase(java.util.Locale.ROOT) in brandName ->
                                            binding.ivPaymentMethod.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.amex_logo))
                                        "MasterCard".lowercase(java.util.Locale.ROOT) in brandName ->
                                            binding.ivPaymentMethod.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.mastercard_logo))
                                        "Visa".lowercase(java.util.Locale.ROOT) in brandName ->
                                            binding.ivPaymentMethod.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.visa_logo))
                                        "Discover".lowercase(java.util.Locale.ROOT) in brandName ->
                                            binding.ivPaymentMethod.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.discover_logo))
                                        "Diners".lowercase(java.util.Locale.ROOT) in brandName ->
                                            binding.ivPaymentMethod.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.diners_logo))
                                        "JCB".lowercase(java.util.Locale.ROOT) in brandName ->
                                            binding.ivPaymentMethod.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.jcb_logo))
                                        else ->
                                            binding.ivPaymentMethod.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_card_placeholder))
                                    }
                                } else {
                                    // Glide ties the load to the activity's lifecycle and scales
                                    // the image to fit the view.
                                    Glide.with(activity).load(card.logoUrl).fitCenter().into(binding.ivPaymentMethod)
                                }
                                // takeLast(4) returns the whole string when it is shorter, e.g.
                                // "12" stays "12".
                                binding.tvDigits.text = card.name.takeLast(4)
                                binding.tvDigits.visibility = View.VISIBLE
                            }
                        }
                        3 -> {
                            val account = sharedVM.paymentAccount
                            if (account != null) {
                                val logoUrl = account.logoUrl
                                if (logoUrl.isNullOrEmpty()) {
                                    val bankName = account.name
                                    // -1 marks "no icon"; it changes only when the identifier
                                    // lookup runs.
                                    var iconRes = -1
                                    if (!bankName.isNullOrEmpty()) {
                                        try {
                                            // The map key is the bank name lowercased with the
                                            // device's default locale. getIdentifier returns 0
                                            // when no drawable has that name, so the -1 check
                                            // below skips setImageResource only when the name was
                                            // empty or the lookup threw.
                                            val iconName = BankIcons.Logos.drawableNames.get(bankName.lowercase(java.util.Locale.getDefault()))
                                            iconRes = activity.resources.getIdentifier(iconName, "drawable", activity.packageName)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                    if (iconRes != -1)
                                        binding.ivPaymentMethod.setImageResource(iconRes)
                                } else {
                                    Glide.with(activity).load(account.logoUrl).fitCenter().into(binding.ivPaymentMethod)
                                }
                                // Shows the last four characters of the account number, or the
                                // whole number if it is shorter.
                                binding.tvDigits.text = account.accountNumber.takeLast(4)
                                binding.tvDigits.visibility = View.VISIBLE
                            }
                        }
                        // Method type 2 uses a fixed logo and hides the digits.
                        2 -> {
                            binding.ivPaymentMethod.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.paypal_logo))
                            binding.tvDigits.visibility = View.GONE
                        }
                        4 -> {
                            binding.ivPaymentMethod.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_credit))
                            binding.tvDigits.visibility = View.GONE
                        }
                        // Method type 5 shows a sats label in the digits slot, along with the sats
                        // total when fee data is already present.
                        5 -> {
                            binding.ivPaymentMethod.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_sats_small))
                            binding.tvDigits.text = activity.getString(R.string.sats)
                            binding.tvDigits.visibility = View.VISIBLE
                            // processingFeeData is read once here and not observed; later changes
                            // reach the sheet only through fetchFees, which writes the same sats
                            // row.
                            val feesData = sharedVM.processingFeeData.value
                            if (feesData != null) {
                                val requestedCurrency = feesData.requestedCurrency
                                if (requestedCurrency != null) {
                                    var amount = requestedCurrency.totalAmount
                                    // toInt truncates toward zero, e.g. 1234.9 shows "1234"; a
                                    // missing total shows "0".
                                    val satsAmount = if (amount != null) amount.toInt().toString() else "0"
                                    binding.tvTotalInSats.text = satsAmount
                                    binding.llTotalInSats.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                    // Fees breakdown is expandable via the "more details" toggle
                    binding.llSeeMoreDetails.setOnClickListener { v ->
                        val isVisible = binding.llMoreDetails.visibility == View.VISIBLE
                        // The current visibility is read on each click, so the toggle alternates;
                        // INVISIBLE counts as hidden and becomes VISIBLE.
                        if (!isVisible) {
                            binding.llMoreDetails.visibility = View.VISIBLE
                            binding.tvSeeMoreDetails.text = activity.getString(R.string.see_less_details)
                        } else {
                            binding.llMoreDetails.visibility = View.GONE
                            binding.tvSeeMoreDetails.text = activity.getString(R.string.see_more_details)
                        }
                    }
                }
                // The request flow hides the payment method, divider, fee and progress rows, and
                // retitles the sheet before paymentType may set the title again below.
                2 -> {
                    binding.llSeeMoreDetails.visibility = View.GONE
                    binding.stTitle.setText(activity.getString(R.string.confirm_request))
                    binding.tvCarrierTitle.text = activity.getString(R.string.mobile_network)
                    binding.llPaymentMethod.visibility = View.GONE
                    binding.divider.visibility = View.GONE
                    binding.llProcessingFee.visibility = View.GONE

                    val reqInfo = SpannableStringBuilder()
                        .append("By sending this request, you agree to our ")
                        .also { sb ->
                            val start = sb.length
                            sb.append("terms of service")
                            sb.setSpan(UnderlineSpan(), start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        .append(".")
                    // This replaces the footer built earlier, and the new text carries only an
                    // underline span.
                    binding.tvBottomInfo.text = reqInfo
                    binding.tvTotalTitle.text = activity.getString(R.string.value)
                    binding.tvPromo.visibility = View.GONE
                    binding.llProgressBar.visibility = View.GONE

                    // The same fallback order as the paying branch is repeated here, because the
                    // earlier values exist only inside that try block.
                    val pricedModel = sharedVM.priceModel
                    val currencyForFlow = pricedModel?.currency
                        ?: sharedVM.originalPrice?.currency
                        ?: CurrencyConverter.currencyCode
                    val unitPrice = sharedVM.priceModel?.value ?: sharedVM.originalPrice?.value ?: 0.0

                    val flowType = sharedVM.flowType
                    if (flowType == PaymentFlowType.GROUP_PAYMENT) {
                        // Group payment: show per-person amount and total for all members
                        binding.tvAmount.setText(AmountFormatter.format(unitPrice, currencyForFlow))
                        // The group total is the per-person amount times the number of selections,
                        // e.g. 5.0 × 3 = 15.0.
                        binding.tvTotal.setText(AmountFormatter.format(unitPrice * sharedVM.selections.size, currencyForFlow))
                    } else {
                        // Single request: hide the per-item amount row, show just total
                        binding.llAmount.visibility = View.GONE
                        binding.tvTotalTitle.text = activity.getString(R.string.amount_)
                        binding.tvTotal.setText(AmountFormatter.format(unitPrice, currencyForFlow))
                    }
                }
            }

            // Each branch may overwrite the title set earlier; values without a branch keep
            // whatever title is already there.
            val actionTransferType = sharedVM.paymentType
            when (actionTransferType) {
                1 -> {
                    // Airtime / mobile top-up
                    val titleFormat = if (isRequest) activity.getString(R.string.top_up_from_s)
                                      else           activity.getString(R.string.top_up_to_s)
                    binding.llPromoText.visibility = View.VISIBLE
                    val flowType = sharedVM.flowType
                    if (flowType == PaymentFlowType.GROUP_PAYMENT) {
                        binding.llNetworkOperator.visibility = View.GONE
                        val count = sharedVM.selections.size
                        // Only a count above 1 uses the plural string; 0 and 1 both use the
                        // singular one.
                        val who = if (count > 1) {
                            String.format(activity.getString(R.string.d_people), sharedVM.selections.size)
                        } else {
                            String.format(activity.getString(R.string.d_person), sharedVM.selections.size)
                        }
                        binding.stTitle.setText(String.format(titleFormat, who))
                    } else {
                        val recipient = sharedVM.selectedUser
                        if (recipient != null) {
                            // The name falls back from displayName to name to userName and finally
                            // to the masked phone number.
                            var name = recipient.displayName
                            if (name == null) name = recipient.name
                            if (name == null) name = recipient.userName
                            if (name == null) name = AppUtils.maskMiddle(recipient.phoneNumber)
                            binding.stTitle.setText(String.format(titleFormat, name))
                        }
                        // The contact is applied after the user, so when both are set, the
                        // contact's name ends up in the title.
                        val contact = sharedVM.selectedContact
                        if (contact != null) {
                            var name = contact.displayName
                            if (name == null) name = AppUtils.maskMiddle(contact.selectedNumber)
                            binding.stTitle.setText(String.format(titleFormat, name))
                        }
                        val requestManager = Glide.with(activity)
                        // Non-group flows require a selected carrier: with no value, !! throws and
                        // show stops before the dialog is displayed.
                        val carrier = sharedVM.selectedCarrierData.value!!
                        requestManager.load(carrier.logoLink).into(binding.ivCarrier)
                    }
                }
                // Same title logic as the top-up branch, plus the selected data option row when
                // one is present.
                2 -> {
                    // Data bundle purchase
                    val titleFormat = if (isRequest) activity.getString(R.string.data_from_s)
                                      else           activity.getString(R.string.data_to_s)
                    binding.llPromoText.visibility = View.VISIBLE
                    val dataOption = sharedVM.dataOptionData.value
                    if (dataOption != null) {
                        binding.tvDataOption.text = dataOption.name
                        binding.llDataOption.visibility = View.VISIBLE
                    }
                    val flowType = sharedVM.flowType
                    if (flowType == PaymentFlowType.GROUP_PAYMENT) {
                        binding.llNetworkOperator.visibility = View.GONE
                        val count = sharedVM.selections.size
                        val who = if (count > 1) {
                            String.format(activity.getString(R.string.d_people), sharedVM.selections.size)
                        } else {
                            String.format(activity.getString(R.string.d_person), sharedVM.selections.size)
                        }
                        binding.stTitle.setText(String.format(titleFormat, who))
                    } else {
                        val recipient = sharedVM.selectedUser
                        if (recipient != null) {
                            var name = recipient.displayName
                            if (name == null) name = recipient.name
                            if (name == null) name = recipient.userName
                            if (name == null) name = AppUtils.maskMiddle(recipient.phoneNumber)
                            binding.stTitle.setText(String.format(titleFormat, name))
                        }
                        val contact = sharedVM.selectedContact
                        if (contact != null) {
                            var name = contact.displayName
                            if (name == null) name = AppUtils.maskMiddle(contact.selectedNumber)
                            binding.stTitle.setText(String.format(titleFormat, name))
                        }
                        val requestManager = Glide.with(activity)
                        val carrier = sharedVM.selectedCarrierData.value!!
                        requestManager.load(carrier.logoLink).into(binding.ivCarrier)
                    }
                }
                3 -> {
                    // Super bless
                    val titleFormat = activity.getString(R.string.super_bless_to_s)
                    binding.llNetworkOperator.visibility = View.GONE
                    val packet = sharedVM.superBlessPacket
                    if (packet != null) {
                        binding.tvBlessName.text = packet.title
                        val controller = Fresco.newDraweeControllerBuilder()
                                .setUri(packet.link)
                                .setAutoPlayAnimations(true)
                                .build()
                        binding.blessEmoji.setController(controller)
                        binding.llBlessPacket.visibility = View.VISIBLE
                        // For paymentMethodType 4 the amount and total show the packet's credit count
                        // with a credit icon, and the fee row is hidden.
                        if (sharedVM.paymentMethodType == 4) {
                            binding.llProcessingFee.visibility = View.GONE
                            binding.tvAmount.text = packet.creditsAmount.toString()
                            binding.tvAmount
                                    .setCompoundDrawables(ContextCompat.getDrawable(activity, R.drawable.ic_credit), null, null, null)
                            // 4 dp is converted to pixels so the gap between icon and text stays
                            // the same across screen densities.
                            binding.tvAmount.compoundDrawablePadding = AppUtils.dpToPx(4)
                            binding.tvTotal.text = packet.creditsAmount.toString()
                            binding.tvTotal
                                    .setCompoundDrawables(ContextCompat.getDrawable(activity, R.drawable.ic_credit), null, null, null)
                            binding.tvTotal.compoundDrawablePadding = AppUtils.dpToPx(4)
                        }
                    }

                    // There is no group branch here; the title comes from the user and then the
                    // contact, with the contact's name winning when both are set.
                    val recipient = sharedVM.selectedUser
                    if (recipient != null) {
                        var name = recipient.displayName
                        if (name == null) name = recipient.name
                        if (name == null) name = recipient.userName
                        if (name == null) name = AppUtils.maskMiddle(recipient.phoneNumber)
                        binding.stTitle.setText(String.format(titleFormat, name))
                    }

                    val contact = sharedVM.selectedContact
                    if (contact != null) {
                        var name = contact.displayName
                        if (name == null) name = AppUtils.maskMiddle(contact.selectedNumber)
                        binding.stTitle.setText(String.format(titleFormat, name))
                    }
                }
                4 -> {
                    // Merchandise / shop order
                    binding.llNetworkOperator.visibility = View.GONE
                    // With no pending cart entry, the product list stays hidden and the title
                    // keeps its earlier value.
                    val cartEntry = CartManager.getPendingEntry()
                    if (cartEntry != null) {
                        for (item in cartEntry.itemList) {
                            // One single-line, end-aligned, ellipsized TextView is added per cart
                            // item, e.g. quantity 2 of "Mug" shows "2 x Mug".
                            val qtyLabel = TextView(activity)
                            qtyLabel.text = String.format("%d x %s", item.quantity, item.product.name)
                            qtyLabel.maxLines = 1
                            qtyLabel.ellipsize = TextUtils.TruncateAt.END
                            qtyLabel.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                            binding.llProducts.addView(
                                qtyLabel,
                                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            )
                        }
                        // Show order from merchant
                        val titleFormat = activity.getString(R.string.merchandise_from_s)
                        val sellerName = cartEntry.owner.name
                        // The seller's name is used when non-null; otherwise the masked phone
                        // number is shown.
                        binding.stTitle.setText(String.format(titleFormat,
                                sellerName ?: AppUtils.maskMiddle(cartEntry.owner.phoneNumber)))
                        binding.llProductList.visibility = View.VISIBLE
                    }
                }
                // Payment type 5 only hides the network operator row and leaves the title
                // unchanged.
                5 -> {
                    binding.llNetworkOperator.visibility = View.GONE
                }
                6 -> {
                    // Cash transfer
                    val titleFormat = if (isRequest) activity.getString(R.string.cash_from_s)
                                      else           activity.getString(R.string.cash_to_s)
                    // Cash transfers follow the same group or single title logic as top-ups,
                    // without a carrier logo.
                    val flowType = sharedVM.flowType
                    if (flowType == PaymentFlowType.GROUP_PAYMENT) {
                        val count = sharedVM.selections.size
                        val who = if (count > 1) {
                            String.format(activity.getString(R.string.d_people), sharedVM.selections.size)
                        } else {
                            String.format(activity.getString(R.string.d_person), sharedVM.selections.size)
                        }
                        binding.stTitle.setText(String.format(titleFormat, who))
                    } else {
                        val recipient = sharedVM.selectedUser
                        if (recipient != null) {
                            var name = recipient.displayName
                            if (name == null) name = recipient.name
                            if (name == null) name = recipient.userName
                            if (name == null) name = AppUtils.maskMiddle(recipient.phoneNumber)
                            binding.stTitle.setText(String.format(titleFormat, name))
                        }

                        val contact = sharedVM.selectedContact
                        if (contact != null) {
                            var name = contact.displayName
                            if (name == null) name = AppUtils.maskMiddle(contact.selectedNumber)
                            binding.stTitle.setText(String.format(titleFormat, name))
                        }
                    }
                    binding.llNetworkOperator.visibility = View.GONE
                }
                7 -> {
                    // Credit package purchase
                    binding.llNetworkOperator.visibility = View.GONE
                    binding.llCreditPackage.visibility = View.VISIBLE
                    // Shows transferAmount through toString, with no currency formatting.
                    binding.tvCreditAmount.text = sharedVM.transferAmount.toString()
                    binding.stTitle.setText(activity.getString(R.string.credit_purchase))
                }
                // 0x0a is 10, the same paymentType value that starts fee polling below and that
                // fetchFees checks.
                0x0a -> {
                    // Buying sats — show the sat amount and the local price of 1000 sats
                    binding.llNetworkOperator.visibility = View.GONE
                    binding.llSatAmount.visibility = View.VISIBLE
                    binding.dividerSats.visibility = View.VISIBLE
                    binding.llSatConversion.visibility = View.VISIBLE

                    // The converted value is treated as the local price of one sat, so 1000 sats
                    // cost 1000 × rate, e.g. a rate of 0.0005 shows 0.5. !! requires a value to be
                    // present.
                    val rate = sharedVM.rawConvertedAmountData.value!!.toDouble()
                    val localRate = 1000.0 * rate
                    binding.tvSatConversion.text = AmountFormatter.format(localRate, CurrencyConverter.currencyCode)
                    // Shows the view model's sat amount as "<n> SAT" until fetchFees replaces it.
                    binding.tvSatAmount.text = String.format("%d SAT", sharedVM.satsAmount)
                    binding.stTitle.setText(activity.getString(R.string.buying_sats))
                }
            }

            // Configure the bottom controls: "Confirm" and "Cancel" buttons
            val bottomControls = binding.bottomControls
            bottomControls.setPrimaryButtonText(activity.getString(R.string.confirm))
            bottomControls.setPrimaryButtonVisibility(true)
            bottomControls.setSecondaryButtonText(activity.getString(R.string.cancel))
            bottomControls.setSecondaryButtonVisibility(true)

            // The back and secondary buttons only dismiss, so clearData stays true for them.
            bottomControls.setListener(object : BottomControls.BottomControlsListener {
                override fun onBackBottomButton() {
                    dialog.dismiss()
                }

                override fun onPrimaryBottomButton() {
                    onClickListener.onConfirm()
                    // clearData is set before dismiss so that the dismiss listener, which reads
                    // it, reports false for a confirmed sheet.
                    clearData = false
                    dialog.dismiss()
                }

                override fun onSecondaryBottomButton() {
                    dialog.dismiss()
                }
            })
            // Stops the fee timer and reports whether the user left without confirming
            dialog.setOnDismissListener {
                // Cancelling stops a pending countdown. A request already in flight may still
                // finish, but its attached-window check stops it from restarting the timer once
                // the sheet is gone.
                timer.cancel()
                onClickListener.onDismissed(clearData)
            }
            // The progress row is hidden before the sheet first appears.
            binding.llProgressBar.visibility = View.GONE
            dialog.show()

            // Decide whether to start the fee-fetch timer
            var shouldFetchFees = false
            // Polling starts when the selected method type is 5 or the payment type is 10;
            // otherwise fetchFees is never scheduled from here.
            val selectedMethod = sharedVM.paymentMethodData.value
            if (selectedMethod != null && selectedMethod.type == 5) {
                shouldFetchFees = true
            } else {
                val flowType = sharedVM.paymentType
                // Despite its name, flowType holds paymentType here, not sharedVM.flowType.
                if (flowType != null && flowType == 10) {
                    shouldFetchFees = true
                }
            }
            if (shouldFetchFees) {
                // The timer starts only after the dialog is shown, so the first fetch runs 20
                // seconds after the sheet appears.
                timer.start()
            }
        }

        /**
         * Fetches the surcharges in "SAT" and updates the sat and local-price rows. It restarts
         * the timer itself while the sheet is shown, so each call schedules the next one.
         */
        fun fetchFees(activity: Activity, binding: PaymentConfirmationBinding, sharedVM: PaymentViewModel, timer: CountDownTimer) {
            // If the pretransfer data or payment method is missing, the function returns without
            // restarting the timer, so polling ends for this sheet.
            val pretransfer = sharedVM.pretransferData.value ?: return
            val selectedMethod = sharedVM.paymentMethodData.value ?: return

            val service = RetrofitServices.getRetrofitV2Service()
            val headers = RequestHeaders.getHeaders(activity)
            // Asks for the surcharges of this transfer and method type, with "SAT" as the
            // requested currency; the result arrives on the callback below.
            service.getSurcharges(
                    pretransfer.transferId,
                    pretransfer.groupTransferId,
                    selectedMethod.type,
                    null,
                    "SAT",
                    headers
            ).enqueue(object : BaseResponseCallback<GetProcessingFeesResponse>(activity, false, true) {

                // The base handling runs first, then the timer restarts only while the sheet's
                // root is still attached.
                override fun onCustomFailed(call: Call<GetProcessingFeesResponse>, response: Response<GetProcessingFeesResponse>?) {
                    super.onCustomFailed(call, response)
                    // On failure while the sheet is shown, the timer is restarted so another attempt
                    // runs after 20 s.
                    if (binding.root.isAttachedToWindow) timer.start()
                }

                override fun onCustomSuccess(call: Call<GetProcessingFeesResponse>, response: Response<GetProcessingFeesResponse>?) {
                    super.onCustomSuccess(call, response)
                    // A null body or null data skips all updates, but the timer is still restarted
                    // at the end.
                    val body = response?.body()
                    if (body != null) {
                        val feeCurrencyData = body.data
                        if (feeCurrencyData != null) {
                            // Amount in the requested currency (sats)
                            val requestedCurrency = feeCurrencyData.requestedCurrency
                            if (requestedCurrency != null) {
                                var amount = requestedCurrency.amount
                                // toInt truncates toward zero, e.g. 2500.7 shows "2500"; a missing
                                // amount shows "0".
                                val amountStr = if (amount != null) amount.toInt().toString() else "0"
                                binding.tvTotalInSats.text = amountStr
                                binding.llTotalInSats.visibility = View.VISIBLE

                                // Amount in the local currency
                                val localCurrency = feeCurrencyData.localCurrency
                                if (localCurrency != null) {
                                    var localAmount = localCurrency.amount
                                    var localAmt = if (localAmount != null) localAmount.toDouble() else 0.0
                                    var conversionRate = localCurrency.conversionRate
                                    val rate = if (conversionRate != null) conversionRate.toDouble() else 0.0
                                    // The local fiat value is the local amount times its
                                    // conversion rate, e.g. 2.0 × 1.5 = 3.0, with 0.0 standing in
                                    // for a missing value.
                                    val fiatAmt = localAmt * rate

                                    var requestedAmt = requestedCurrency.amount
                                    val requestedVal = if (requestedAmt != null) requestedAmt.toDouble() else 0.0

                                    // Local price of one sat = fiatAmt / satAmount
                                    val btcPrice = fiatAmt / requestedVal
                                    // The per-sat price is the fiat value divided by the sat
                                    // amount, e.g. 3.0 / 5000 = 0.0006, shown per 1000 sats as
                                    // 0.6. A zero result leaves both rows as they were.
                                    if (btcPrice != 0.0) {
                                        binding.tvSatConversion.text = AmountFormatter.format(
                                                btcPrice * 1000.0,
                                                CurrencyConverter.currencyCode
                                        )
                                        // roundToInt rounds to the nearest integer, e.g. 2500.7
                                        // gives "2501 SAT", while the sats total above truncates
                                        // the same amount.
                                        val roundedSatAmt = requestedCurrency.amount?.roundToInt() ?: 0
                                        binding.tvSatAmount.text = String.format("%d SAT", roundedSatAmt)
                                    }

                                    // When buying sats, show the local total as the amount
                                    if (sharedVM.paymentType == 10) {
                                        // Uses the currency code returned by the fee response when
                                        // present, else the app-wide code.
                                        val currencyCode = if (localCurrency.currencyCode != null)
                                            localCurrency.currencyCode
                                        else
                                            CurrencyConverter.currencyCode
                                        // The local total falls back to 0.0 when the response has
                                        // none.
                                        val total = localCurrency.totalAmount ?: 0.0
                                        binding.tvAmount.text = AmountFormatter.format(total, currencyCode)
                                    }
                                }
                            }
                        }
                    }
                    // The root is no longer attached once the sheet is dismissed, so this check
                    // ends the polling loop after dismissal.
                    if (binding.root.isAttachedToWindow) timer.start()
                }
            })
        }
    }
}
