/*
 * Restores the carrier and product choice of an incoming PaymentRequest once the carrier list
 * arrives. A failed request, or a request without originalPrice, finishes the activity. For the
 * entry whose number equals the request sender's, it sets the shared CurrencyConverter, posts that
 * entry's carriers and looks for the carrier named in the request, then sets a top-up packet, data
 * packet or price according to transferType. If no carrier matches, it falls back to the first
 * carrier, using viewModel.paymentType instead. The user's own entry then goes to
 * viewModel.carriers, the other entries go to carrierLists, and countries for
 * viewModel.phoneNumbers are appended.
 */
package com.beldetix.flom.payment

import android.app.Activity
import app.api.BaseResponseCallback
import com.beldetix.flom.networking.models.CarrierListResponse
import com.beldetix.flom.networking.models.PaymentRequest
import retrofit2.Call
import retrofit2.Response
import app.session.StartupRepository
import app.session.UserSession
import app.util.CurrencyConverter

class CarrierSelectionCallback(private val activity: Activity, private val request: PaymentRequest, private val viewModel: PaymentViewModel) : BaseResponseCallback<CarrierListResponse>(activity, false, true) {

    override fun onCustomFailed(call: Call<CarrierListResponse>, apiResponse: Response<CarrierListResponse>?) {
        super.onCustomFailed(call, apiResponse)
        activity.finish()
    }

    override fun onCustomSuccess(call: Call<CarrierListResponse>, apiResponse: Response<CarrierListResponse>?) {
        super.onCustomSuccess(call, apiResponse)

        // With this check first, the branches below can read request.originalPrice.value with no
        // null handling. A request without a price closes the screen instead of showing carriers.
        if (request.originalPrice == null) {
            activity.finish()
            return
        }

        apiResponse?.body()?.data?.carriers?.let { list ->
            val items = ArrayList<CarrierListResponse.CarrierList>()
            for (item in list) {

                // Only the sender's entry drives selection. A response without that number selects
                // nothing but still fills carriers and carrierLists below.
                if (request.requestSenderPhoneNumber == item.phoneNumber) {
                    StartupRepository.countries?.let { countries ->
                        for (country in countries) {
                            // This matches on viewModel.phoneNumber, not on item.phoneNumber.
                            if (country.phoneNumbers.contains(viewModel.phoneNumber)) {
                                val converter = CurrencyConverter
                                converter.rate = country.conversionRate.rate
                                converter.targetCurrency = country.conversionRate.currencyTo
                                viewModel.countryData.postValue(country)
                            }
                        }
                    }

                    // The carriers are posted before any selection is made, and whether or not the
                    // requested carrier is found.
                    viewModel.carrierList.postValue(item.carriers)

                    var success = true
                    item.carriers?.let {
                        for (carrier in it) {
                            // Carriers are matched by name against requestSenderCarrier. Each
                            // match posts selectedCarrierData and applies the transferType branch,
                            // so duplicate names apply the selection once per match.
                            if (carrier.name == request.requestSenderCarrier) {
                                viewModel.selectedCarrierData.postValue(carrier)

                                // A transferType other than 1, 2 or 6 still posts the matched
                                // carrier but sets no price or packet.
                                when (request.transferType) {
                                    1 -> {
                                        // Type 1 without an sku uses the request's own price. With
                                        // an sku, a top-up packet must match on both sku and
                                        // original price value: sku "A" at value 10 does not match
                                        // a packet with sku "A" at value 12. When nothing matches,
                                        // the first top-up packet is selected.
                                        if (request.sku.isNullOrEmpty()) {
                                            viewModel.priceData.postValue(request.originalPrice)
                                            viewModel.setLocalPrice(request.originalPrice.value)
                                        } else {
                                            var search = true
                                            for (packet in carrier.topUpPackets) {
                                                if (packet.sku == request.sku && packet.originalPrice.value == request.originalPrice.value) {
                                                    search = false
                                                    viewModel.selectTopUpPacket(packet)
                                                }
                                            }
                                            if (search) {
                                                if (!carrier.topUpPackets.isNullOrEmpty()) {
                                                    viewModel.selectTopUpPacket(carrier.topUpPackets.first())
                                                }
                                            }
                                        }
                                    }
                                    2 -> {
                                        var search = true
                                        // Type 2 first matches data packets by price value, then
                                        // matches options inside them by sku. A match selects the
                                        // packet and then updates the option, in that order. When
                                        // nothing matches, the first data packet is selected and
                                        // no option is updated.
                                        for (packet in carrier.dataPackets) {
                                            if (packet.originalPrice.value == request.originalPrice.value) {
                                                for (option in packet.packets) {
                                                    if (option.sku == request.sku) {
                                                        search = false
                                                        viewModel.selectDataPacket(packet)
                                                        viewModel.updateDataOption(option)
                                                    }
                                                }
                                            }
                                        }

                                        if (search) {
                                            if (!carrier.dataPackets.isNullOrEmpty()) {
                                                viewModel.selectDataPacket(carrier.dataPackets.first())
                                            }
                                        }
                                    }
                                    // Type 6 only copies the request's price, without looking at
                                    // any packets.
                                    6 -> {
                                        viewModel.priceData.postValue(request.originalPrice)
                                        viewModel.setLocalPrice(request.originalPrice.value)
                                    }
                                }

                                // This is set whenever the name matches, so the fallback below is
                                // skipped even when the transferType branch found no packet.
                                success = false
                            }
                        }
                    }

                    // No carrier matched the requested one: fall back to the first carrier
                    if (success) {
                        if (!item.carriers.isNullOrEmpty()) {
                            item.carriers?.firstOrNull()?.let { carrier ->
                                viewModel.selectedCarrierData.postValue(carrier)

                                // The fallback switches on viewModel.paymentType rather than
                                // request.transferType. In type 1 with an sku, it takes the first
                                // top-up packet without comparing sku or price.
                                when (viewModel.paymentType) {
                                    1 -> {
                                        if (request.sku.isNullOrEmpty()) {
                                            viewModel.priceData.postValue(request.originalPrice)
                                            viewModel.setLocalPrice(request.originalPrice.value)
                                        } else {
                                            if (!carrier.topUpPackets.isNullOrEmpty()) {
                                                viewModel.selectTopUpPacket(carrier.topUpPackets.first())
                                            }
                                        }
                                    }
                                    2 -> {
                                        if (!carrier.dataPackets.isNullOrEmpty()) {
                                            viewModel.selectDataPacket(carrier.dataPackets.first())
                                        }
                                    }
                                    6 -> {
                                        viewModel.priceData.postValue(request.originalPrice)
                                        viewModel.setLocalPrice(request.originalPrice.value)
                                    }
                                }
                            }
                        }
                    }
                }

                // The user's own entry replaces viewModel.carriers and is kept out of the
                // carrierLists posted below. Every other entry is kept.
                if (item.phoneNumber.equals(UserSession.getInstance().currentUser.phoneNumber)) {
                    viewModel.carriers = item.carriers
                } else {
                    items.add(item)
                }
            }

            // viewModel.countries is not cleared first. add runs once per matching number, so a
            // country whose phoneNumbers holds two of these numbers is added twice.
            for (phoneNumber in viewModel.phoneNumbers) {
                StartupRepository.countries?.let { countries ->
                    for (country in countries) {
                        if (country.phoneNumbers.contains(phoneNumber)) {
                            viewModel.countries.add(country)
                        }
                    }
                }
            }

            viewModel.carrierLists.postValue(items)
        }
    }

}
