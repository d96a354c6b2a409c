/*
 * Serializable country record; its lateinit properties throw UninitializedPropertyAccessException
 * if read before being assigned.
 */
package com.beldetix.flom.networking.models

import java.io.Serializable

class Country : Serializable {
    lateinit var countryCode: String
    lateinit var conversionRate: ConversionRate
    lateinit var transferTypes: TransferTypes
    lateinit var phoneNumbers: ArrayList<String>

    data class TransferTypes(
        var allowed: ArrayList<Int>?,
        var notice: String?
    ) : Serializable

    /**
     * As an inner class, each instance holds a reference to its enclosing Country.
     */
    inner class ConversionRate : Serializable {
        lateinit var currencyFrom: String
        lateinit var currencyTo: String
        var rate: Double = -1.0
        lateinit var date: String
    }

    fun getCurrencyTo(): String {
        // Checks initialization first, so an unset rate yields an empty string instead of
        // throwing.
        return if (this::conversionRate.isInitialized) conversionRate.currencyTo else ""
    }
}
