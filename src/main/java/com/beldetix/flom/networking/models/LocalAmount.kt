/*
 * Pairs a currency string with a numeric value, and both can be reassigned.
 */
package com.beldetix.flom.networking.models

data class LocalAmount(var currency: String, var value : Double)
