/*
 * Turns a carrier-list response into PaymentViewModel state, where each response entry pairs a
 * phone number with its carriers. Depending on requestType, the entry matching either
 * viewModel.phoneNumber (type 1) or the signed-in user's number (type 2) picks a carrier, sets the
 * shared CurrencyConverter from that number's country and posts the carrier list. Separately, the
 * user's own entry becomes viewModel.carriers, and every other entry is collected and posted to
 * carrierLists after the loop. A failed request finishes the activity.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.networking.models.CarrierListResponse
import retrofit2.Call
import retrofit2.Response
import app.session.StartupRepository
import app.session.UserSession
import app.util.CurrencyConverter

class CarrierListCallback constructor(private val activity: Activity, private val viewModel: PaymentViewModel) : BaseResponseCallback<CarrierListResponse?>(activity, false, true) {

    override fun onCustomFailed(call: Call<CarrierListResponse?>, apiResponse: Response<CarrierListResponse?>?) {
        super.onCustomFailed(call, apiResponse)
        // On failure the activity is finished rather than left open with no carrier list.
        activity.finish()
    }

    override fun onCustomSuccess(call: Call<CarrierListResponse?>, apiResponse: Response<CarrierListResponse?>?) {
        super.onCustomSuccess(call, apiResponse)

        // If the body, data or carriers is null, nothing at all is posted, so carrierList,
        // carrierLists and countryData keep their earlier values.
        apiResponse?.body()?.data?.carriers?.let { list ->
            val items = ArrayList<CarrierListResponse.CarrierList>()
            for (item in list) {

                // A requestType other than 1 or 2 skips carrier selection, but the entry still
                // goes through the split below.
                if (viewModel.requestType == 1) {
                    // endsWith lets phoneNumber carry a prefix that item.phoneNumber lacks. For
                    // example, "+15550001111" matches "5550001111".
                    if (viewModel.phoneNumber!!.endsWith(item.phoneNumber)) {
                        var success = true
                        item.carriers?.let {
                            for (carrier in it) {
                                // selectCarrier is called once for each carrier flagged selected,
                                // in list order. The flag success only records whether at least
                                // one carrier was flagged.
                                if (carrier.selected) {
                                    viewModel.selectCarrier(carrier)
                                    success = false
                                }
                            }
                        }

                        // No carrier is marked as selected: fall back to the first one
                        if (success) {
                            if (!item.carriers.isNullOrEmpty()) {
                                item.carriers?.firstOrNull()?.let { viewModel.selectCarrier(it) }
                            }
                        }

                        StartupRepository.countries?.let { countries ->
                            for (country in countries) {
                                // Unlike the endsWith check above, this needs an exact match on
                                // item.phoneNumber. Each matching country overwrites the
                                // converter's rate and target currency, so when several match, the
                                // last one in StartupRepository.countries wins. countryData is
                                // posted once per match.
                                if (country.phoneNumbers.contains(item.phoneNumber)) {
                                    val converter = CurrencyConverter
                                    converter.rate = country.conversionRate.rate
                                    converter.targetCurrency = country.conversionRate.currencyTo
                                    viewModel.countryData.postValue(country)
                                }
                            }
                        }

                        viewModel.carrierList.postValue(item.carriers)
                    }
                } else if (viewModel.requestType == 2) {
                    // Type 2 repeats the type 1 steps, but it matches the entry for the signed-in
                    // user's own number exactly.
                    if (item.phoneNumber.equals(UserSession.getInstance().currentUser.phoneNumber)) {
                        var success = true
                        item.carriers?.let {
                            for (carrier in it) {
                                if (carrier.selected) {
                                    viewModel.selectCarrier(carrier)
                                    success = false
                                }
                            }
                        }

                        if (success) {
                            if (!item.carriers.isNullOrEmpty()) {
                                item.carriers?.firstOrNull()?.let { viewModel.selectCarrier(it) }
                            }
                        }

                        StartupRepository.countries?.let { countries ->
                            for (country in countries) {
                                if (country.phoneNumbers.contains(item.phoneNumber)) {
                                    val converter = CurrencyConverter
                                    converter.rate = country.conversionRate.rate
                                    converter.targetCurrency = country.conversionRate.currencyTo
                                    viewModel.countryData.postValue(country)
                                }
                            }
                        }

                        viewModel.carrierList.postValue(item.carriers)
                    }
                }

                // This split runs for every entry whatever the requestType. The user's own entry
                // replaces viewModel.carriers and is left out of carrierLists. If no entry
                // matches, viewModel.carriers keeps its earlier value.
                if (item.phoneNumber.equals(UserSession.getInstance().currentUser.phoneNumber)) {
                    viewModel.carriers = item.carriers
                } else {
                    items.add(item)
                }
            }

            // This always matches on phoneNumber, whatever the requestType, and appends without
            // clearing.
            StartupRepository.countries?.let { countries ->
                for (country in countries) {
                    if (country.phoneNumbers.contains(viewModel.phoneNumber)) {
                        viewModel.countries.add(country)
                    }
                }
            }

            // carrierLists is posted even when empty, for example when the only entry is the
            // user's own number.
            viewModel.carrierLists.postValue(items)
        }
    }
}
