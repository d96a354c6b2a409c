/*
 * Shows the payment choices from a pretransfer response in a bottom sheet and reports the user's
 * pick through PaymentSelectionListener. showPaymentSheet counts the available methods. When
 * exactly one exists it reports that method directly without showing anything; otherwise it fills
 * a vertical list with one radio row per PayPal link, card, account and balance. Checking a row
 * fires the matching callback and closes the sheet, and with forceDisplay set, a card missing a
 * first or last name is first routed to showAddCardSheet to collect them. Each sheet keeps a local
 * clearData flag that starts true, is set false by any action that hands off a result, and is
 * passed to onSheetDismissed when the sheet closes.
 */
package app.payment2

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.PretransferResponse
import com.beldetix.flom.views.BottomControls
import app.ui.binding.BottomSheetPaymentFirstLastNameBinding
import app.ui.binding.PaymentMethodsSheetBinding
import java.util.Locale
import app.session.UserSession
import app.util.BankIcons
import ui.widget.RadioItemView

class PaymentSheet {

    /**
     * Callbacks the caller implements to receive the outcome of either sheet; after each selection
     * callback made from a visible sheet, that sheet is dismissed, while the single-method
     * shortcut reports without any sheet being shown.
     */
    interface PaymentSelectionListener {
        fun onCardSelected(card: PretransferResponse.PaymentCreditCard)
        fun onPaypalSelected(link: String)
        fun onAccountSelected(account: PretransferResponse.PaymentAccount)
        fun onCreditBalanceSelected()
        fun onSatsBalanceSelected()
        fun onAddCardClicked()
        /**
         * Called from each sheet's dismiss listener with false when a row, the add-card button or
         * the name confirmation handed off a result, and true when the sheet was closed by back,
         * cancel or swipe; in the forced name flow it can be called twice, first by the list sheet
         * and later by the name sheet.
         */
        fun onSheetDismissed(clearData: Boolean)
    }


    companion object PaymentSheetCompanion {
        /**
         * Builds and shows the method list, or reports a lone method without showing anything.
         * forceDisplay only changes card handling: a card lacking a first or last name then goes
         * through showAddCardSheet instead of being reported directly.
         */
        fun showPaymentSheet(
            activity: Activity,
            pretransferData: PretransferResponse.PretransferData,
            onClickListener: PaymentSelectionListener,
            forceDisplay: Boolean = false
        ) {
            // Captured by every row and button listener below; it must be set to false before
            // dialog.dismiss() because the dismiss listener reads it at that moment.
            var clearData = true

            // A stored APP_THEME of 1 picks the light sheet style and any other value picks the
            // dark style.
            val dialog: BottomSheetDialog = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                BottomSheetDialog(activity, R.style.BottomSheetLight)
            } else {
                BottomSheetDialog(activity, R.style.BottomSheetDark)
            }

            val binding = PaymentMethodsSheetBinding.inflate(LayoutInflater.from(activity))

            dialog.setContentView(binding.root)
            dialog.setCancelable(true)
            dialog.dismissWithAnimation = true

            val bottomSheetBehavior = dialog.behavior
            val displayMetrics = activity.resources.displayMetrics
            // Peek height is set to the full screen height in pixels so the collapsed state
            // already shows as much of the sheet as the screen allows.
            val maxHeight = displayMetrics.heightPixels
            bottomSheetBehavior.peekHeight = maxHeight

            binding.sectionTitle.setText(activity.getString(R.string.payment_method))

            // Stays null when the response has no paymentMethods; then neither the empty notice
            // nor the shortcut below applies, and the sheet is shown with no rows. Balances count
            // only when above zero, so a PayPal link, two cards and a credit balance of 0 give a
            // count of 3.
            val paymentMethodCount: Int? = pretransferData.paymentMethods?.let {
                var paymentCount = 0

                if (!it.paypalLink.isNullOrEmpty()) {
                    paymentCount++
                }

                it.accounts?.let { accounts ->
                    paymentCount += accounts.size
                }

                it.creditCards?.let { card ->
                    paymentCount += card.size
                }

                if (it.creditBalance != null && it.creditBalance!! > 0) {
                    ++paymentCount
                }

                if (it.satsBalance != null && it.satsBalance!! > 0) {
                    ++paymentCount
                }

                paymentCount
            }

            // Zero methods only reveals the notice; execution continues and the sheet is still
            // shown with its bottom controls.
            if (paymentMethodCount == 0) {
                binding.tvNoPaymentMethods.visibility = View.VISIBLE
            } else {
                // A single available method is selected directly, without showing the sheet
                if (paymentMethodCount == 1) {

                    // The checks run in the order PayPal, cards, accounts, credit balance, sats
                    // balance, and the first that matches is reported and ends the method before
                    // the dialog is ever shown or given a dismiss listener.
                    if (pretransferData.paymentMethods?.paypalLink.isNullOrEmpty().not()) {
                        onClickListener.onPaypalSelected(pretransferData.paymentMethods?.paypalLink!!)
                        clearData = false
                        return
                    }

                    if (pretransferData.paymentMethods?.creditCards?.isNotEmpty() == true) {
                        val singleCard = pretransferData.paymentMethods?.creditCards?.first()!!
                        // With forceDisplay, a lone card missing either name opens the name sheet
                        // instead; that sheet reports the card through onCardSelected once the
                        // names are confirmed.
                        if (forceDisplay && (singleCard.firstName.isNullOrEmpty() || singleCard.lastName.isNullOrEmpty())) {
                            showAddCardSheet(activity, singleCard, onClickListener)
                            return
                        }
                        onClickListener.onCardSelected(singleCard)
                        clearData = false
                        return
                    }

                    if (pretransferData.paymentMethods?.accounts?.isNotEmpty() == true) {
                        onClickListener.onAccountSelected(pretransferData.paymentMethods?.accounts?.first()!!)
                        clearData = false
                        return
                    }

                    if (pretransferData.paymentMethods?.creditBalance?.let { it > 0 } == true) {
                        onClickListener.onCreditBalanceSelected()
                        clearData = false
                        return
                    }
                    // Reached only when none of the earlier single-method branches matched.
                    if (pretransferData.paymentMethods?.satsBalance != null) {
                        onClickListener.onSatsBalanceSelected()
                        clearData = false
                        return
                    }
                }
            }

            // Rows are appended to llPaymentMethods in a fixed order: PayPal, cards, accounts,
            // credit balance, sats balance. Each row acts on its first check, so selecting it both
            // reports and closes the sheet with no separate confirm step.
            pretransferData.paymentMethods?.let { paymentMethods ->
                val paypalLink = paymentMethods.paypalLink
                if (!paypalLink.isNullOrEmpty()) {
                    val paypalRadioItemView = RadioItemView(activity, null).apply {
                        setRadioButtonVisible(true)
                        setText(activity.getString(R.string.paypal))
                        setIcon(R.drawable.paypal_logo)

                        setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                onClickListener.onPaypalSelected(paypalLink)
                                clearData = false
                                dialog.dismiss()
                            }
                        }
                    }
                    binding.llPaymentMethods.addView(paypalRadioItemView)
                }
            }

            pretransferData.paymentMethods?.creditCards?.let {
                // Each card gets its own row and listener, and each listener closes over its own
                // creditCard.
                for (index in it.indices) {
                    val creditCard = it[index]
                    val itemCardView = RadioItemView(activity, null).apply {
                        setRadioButtonVisible(true)
                        setText(creditCard.name)
                        // Without a logo URL the icon is picked from the card name by
                        // case-insensitive substring, first match winning: "Visa Debit" becomes
                        // "visa debit", misses the American Express and MasterCard patterns and
                        // gets the Visa logo, while a name matching none gets the placeholder.
                        if (creditCard.logoUrl.isNullOrEmpty()) {
                            val cardName = creditCard.name.lowercase()
                            when {
                                cardName.contains("American Express".lowercase()) -> {
                                    setIcon(R.drawable.amex_logo)
                                }

                                cardName.contains("MasterCard".lowercase()) -> {
                                    setIcon(R.drawable.mastercard_logo)
                                }

                                cardName.contains("Visa".lowercase()) -> {
                                    setIcon(R.drawable.visa_logo)
                                }

                                cardName.contains("Discover".lowercase()) -> {
                                    setIcon(R.drawable.discover_logo)
                                }

                                cardName.contains("Diners".lowercase()) -> {
                                    setIcon(R.drawable.diners_logo)
                                }

                                cardName.contains("JCB".lowercase()) -> {
                                    setIcon(R.drawable.jcb_logo)
                                }

                                else -> {
                                    setIcon(R.drawable.img_card_placeholder)
                                }
                            }
                        } else {
                            setIconUrl(creditCard.logoUrl)
                        }
                        setRadioButtonVisible(true)
                        setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                // Under forceDisplay, a card missing either name is handed to the
                                // name sheet; clearData is set false first, so this sheet reports
                                // onSheetDismissed(false) while the name sheet takes over and
                                // later reports its own dismissal.
                                if (forceDisplay) {
                                    if (creditCard.firstName.isNullOrEmpty() || creditCard.lastName.isNullOrEmpty()) {
                                        showAddCardSheet(activity, creditCard, onClickListener)
                                        clearData = false
                                        dialog.dismiss()
                                    } else {
                                        onClickListener.onCardSelected(creditCard)
                                        clearData = false
                                        dialog.dismiss()
                                    }

                                } else {
                                    onClickListener.onCardSelected(creditCard)
                                    clearData = false
                                    dialog.dismiss()
                                }
                            }
                        }
                    }
                    binding.llPaymentMethods.addView(itemCardView)
                }
            }

            pretransferData.paymentMethods?.accounts?.let {
                for (index in it.indices) {
                    val account = it[index]
                    val itemView = RadioItemView(activity, null).apply {
                        setRadioButtonVisible(true)
                        // An account with a null name shows the literal text Unknown name.
                        setText(account.name ?: "Unknown name")
                        // Without a logo URL, the account name, lowercased with the default
                        // locale, is looked up in BankIcons.BankIconMap.drawableNames and the
                        // resulting drawable name is resolved in this app's package; a null or
                        // empty name skips the lookup.
                        if (account.logoUrl.isNullOrEmpty()) {
                            var iconResource = -1
                            if (account.name.isNullOrEmpty()) {
                                iconResource = -1
                            } else {
                                try {
                                    iconResource = activity.resources.getIdentifier(
                                        BankIcons.BankIconMap.drawableNames[account.name!!.lowercase(
                                            Locale.getDefault()
                                        )],
                                        "drawable",
                                        activity.packageName
                                    )
                                } catch (e: Exception) {
                                    // Any exception from the lookup is printed and leaves
                                    // iconResource at -1, so the row gets no icon.
                                    e.printStackTrace()
                                }
                            }
                            // Only a value changed from the -1 marker is applied as the icon.
                            if (iconResource != -1) {
                                setIcon(iconResource)
                            }
                        } else {
                            setIconUrl(account.logoUrl)
                        }

                        setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                onClickListener.onAccountSelected(account)
                                clearData = false
                                dialog.dismiss()
                            }
                        }
                    }
                    binding.llPaymentMethods.addView(itemView)
                }
            }

            pretransferData.paymentMethods?.let { paymentMethods ->
                val creditBalance = paymentMethods.creditBalance
                // Unlike the count above, this row is added for any non-null balance, zero
                // included.
                if (creditBalance != null) {
                    val itemView = RadioItemView(activity, null).apply {
                        setRadioButtonVisible(true)
                        // toInt drops any fractional part before formatting, so a balance of 12.9
                        // would read as 12.
                        setText(String.format(activity.getString(R.string.credit_balance_d), creditBalance.toInt()))
                        setIcon(R.drawable.ic_credit)
                        setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                onClickListener.onCreditBalanceSelected()
                                clearData = false
                                dialog.dismiss()
                            }
                        }
                    }
                    binding.llPaymentMethods.addView(itemView)
                }

            }

            pretransferData.paymentMethods?.let { paymentMethods ->
                val satsBalance = paymentMethods.satsBalance
                // Added for any non-null sats balance; the amount shown is truncated with toInt in
                // the same way as the credit balance.
                if (satsBalance != null) {
                    val itemView = RadioItemView(activity, null).apply {
                        setRadioButtonVisible(true)
                        setText(String.format(activity.getString(R.string.satoshi_balance_d), satsBalance.toInt()))
                        setIcon(R.drawable.ic_sats_small)

                        setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                onClickListener.onSatsBalanceSelected()
                                clearData = false
                                dialog.dismiss()
                            }
                        }
                    }
                    binding.llPaymentMethods.addView(itemView)
                }
            }

            // Runs on back, cancel, swipe and every programmatic dismiss, passing whatever
            // clearData holds at that moment.
            dialog.setOnDismissListener {
                onClickListener.onSheetDismissed(clearData)
            }

            binding.bottomControls.setListener(object : BottomControls.BottomControlsListener {
                override fun onBackBottomButton() {
                    dialog.dismiss()
                }

                override fun onSecondaryBottomButton() {

                }

                // Add new card hands control to the caller, so clearData is set false before
                // dismissing, as the rows do.
                override fun onPrimaryBottomButton() {
                    onClickListener.onAddCardClicked()
                    clearData = false
                    dialog.dismiss()
                }
            })

            binding.bottomControls.setPrimaryButtonText(activity.getString(R.string.add_new_card))
            // The add-card button is visible only when UserSession.hasPhoneNumber() returns false.
            binding.bottomControls.setPrimaryButtonVisibility(UserSession.hasPhoneNumber().not())
            dialog.show()
        }


        /**
         * Collects a first and last name for a card, writes them onto the given card object and
         * reports it through onCardSelected. It builds its own dialog with the same theme and
         * height setup as the list sheet, and keeps its own clearData flag, so its dismissal is
         * reported separately.
         */
        fun showAddCardSheet(
            activity: Activity,
            creditCard: PretransferResponse.PaymentCreditCard,
            onClickListener: PaymentSelectionListener
        ) {
            var clearData = true
            val dialog: BottomSheetDialog = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                BottomSheetDialog(activity, R.style.BottomSheetLight)
            } else {
                BottomSheetDialog(activity, R.style.BottomSheetDark)
            }

            val binding = BottomSheetPaymentFirstLastNameBinding.inflate(LayoutInflater.from(activity))

            dialog.setContentView(binding.root)
            dialog.setCancelable(true)
            dialog.dismissWithAnimation = true

            val bottomSheetBehavior = dialog.behavior
            val displayMetrics = activity.resources.displayMetrics
            val maxHeight = displayMetrics.heightPixels
            bottomSheetBehavior.peekHeight = maxHeight

            // Both watchers apply the same rule from either side: the confirm button is green,
            // enabled and clickable only while both fields are non-empty, so typing a first name
            // while the last name is still empty keeps it disabled.
            binding.firstNameField.addTextWatcher(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(text: Editable?) {
                    if ((text.isNullOrEmpty().not()) && binding.lastNameField.getText().isNullOrEmpty().not()) {
                        binding.confirmButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_green))
                        binding.confirmButton.setEnabled(true)
                        binding.confirmButton.setClickable(true)
                    } else {
                        binding.confirmButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_disabled))
                        binding.confirmButton.setEnabled(false)
                        binding.confirmButton.setClickable(false)
                    }
                }

            })

            binding.lastNameField.addTextWatcher(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(text: Editable?) {
                    if ((text.isNullOrEmpty().not()) && binding.firstNameField.getText().isNullOrEmpty().not()) {
                        binding.confirmButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_green))
                        binding.confirmButton.setEnabled(true)
                        binding.confirmButton.setClickable(true)
                    } else {
                        binding.confirmButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_disabled))
                        binding.confirmButton.setEnabled(false)
                        binding.confirmButton.setClickable(false)
                    }
                }

            })

            // The names are written into the passed card object itself before onCardSelected, so
            // the caller receives the same instance carrying the new names; clearData goes false
            // before dismiss so the dismiss listener reports false.
            binding.confirmButton.setOnClickListener {
                creditCard.firstName = binding.firstNameField.getText()
                creditCard.lastName = binding.lastNameField.getText()
                clearData = false
                onClickListener.onCardSelected(creditCard)
                dialog.dismiss()
            }

            // Back dismisses with clearData still true, so onSheetDismissed(true) is reported and
            // the card's names are left unchanged.
            binding.backButton.setOnClickListener {
                dialog.dismiss()
            }

            dialog.setOnDismissListener {
                onClickListener.onSheetDismissed(clearData)
            }

            dialog.show()
        }

    }
}
