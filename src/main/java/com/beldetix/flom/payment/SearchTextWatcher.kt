/*
 * Passes every change in the search field's text to the contacts adapter's filter, and does
 * nothing while that adapter does not exist yet.
 */
package com.beldetix.flom.payment

import android.text.Editable
import app.util.SimpleTextWatcher

class SearchTextWatcher(private val activity: PaymentSetupActivity) :
    SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        activity.contactsAdapter?.filter(s.toString())
    }
}
