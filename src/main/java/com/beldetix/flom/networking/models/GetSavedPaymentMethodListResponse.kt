/*
 * BaseModel response with a lateinit list of SavedPaymentMethod entries.
 */
package com.beldetix.flom.networking.models

class GetSavedPaymentMethodListResponse : BaseModel() {
    lateinit var data: PaymentMethodList

    data class PaymentMethodList(val savedUserPaymentMethods: ArrayList<SavedPaymentMethod>)
}
