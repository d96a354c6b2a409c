package com.beldetix.flom.payment

import app.payment.CarrierSelection
import app.session.DownloadCallback
import app.session.StartupRepository
import java.util.ArrayList

/**
 * Once country data has downloaded, resolves the selection's country from its phone number. done
 * runs after either outcome.
 */
class CountryLookupCallback(private val selection: CarrierSelection,
                            private val codes: ArrayList<String>,
                            private val done: () -> Unit) : DownloadCallback {
    override fun onFailure() {
        // CountryLookup failed
        done()
    }

    override fun onSuccess() {
        val countries = StartupRepository
            .getCountryForNumber(selection.userModel.phoneNumber)
        countries?.let {
            selection.country = it
            // Appended without checking for an existing entry, so selections from the same country
            // repeat the code.
            codes.add(it.countryCode)
        }
        done()
    }
}
