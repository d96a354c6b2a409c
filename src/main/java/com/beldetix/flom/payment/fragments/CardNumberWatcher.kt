/*
 * Groups the card number field of EnterCreditCardFragment into blocks of four digits as the user
 * types. Each value goes to the view model, and the card icon is shown or hidden to match. Focus
 * moves to the expiry date field once the number is complete.
 */
package com.beldetix.flom.payment.fragments

import android.text.Editable
import android.view.View
import app.util.SimpleTextWatcher

class CardNumberWatcher(private val fragment: EnterCreditCardFragment) : SimpleTextWatcher() {

    // true when the last edit removed characters
    private var deleting = false

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        // A backspace gives count 1 and after 0, so deleting is true; a paste shorter than the
        // selection it replaces also counts as deleting.
        deleting = after < count
    }

    override fun afterTextChanged(s: Editable) {

        // Deleted text is passed on without regrouping, so a space can be removed without being
        // inserted again.
        if (deleting) {
            // skip spaces insertion
            val text = s.toString()
            fragment.viewModel.setCreditCardNumber(text, fragment.requireContext())
            fragment.binding.ivCard.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            return
        }

        // Detached while the text is rewritten, because setText would otherwise call this method
        // again.
        fragment.binding.etCardNumber.removeTextChangedListener(this)

        // For example, "1234 56789" becomes "1234 5678 9".
        val cardNumber =
            s.toString()
                .replace(" ", "")
                .chunked(4)
            .joinToString(" ")

        // insert spaces
        fragment.binding.etCardNumber.setText(cardNumber)
        fragment.binding.etCardNumber.setSelection(fragment.binding.etCardNumber.text.length)

        fragment.viewModel.setCreditCardNumber(cardNumber, fragment.requireContext())

        // show or hide card icon
        fragment.binding.ivCard.visibility = if (cardNumber.isEmpty()) View.GONE else View.VISIBLE
        // 19 characters means 16 digits plus 3 spaces.
        if (cardNumber.length == 19) {
            fragment.binding.etExpDate.requestFocus()
        }

        fragment.binding.etCardNumber.addTextChangedListener(this)
    }
}
