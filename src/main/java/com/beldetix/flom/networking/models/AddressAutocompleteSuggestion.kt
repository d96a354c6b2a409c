/*
 * Pairs one suggested address string with its zip code, both non-null.
 */
package com.beldetix.flom.networking.models

data class AddressAutocompleteSuggestion(val address: String, val zip: String)
