/*
 * Nests the suggestion list under data; reading either lateinit field before it is set throws.
 */
package com.beldetix.flom.networking.models

class AddressAutocompleteResponse : BaseModel() {
    lateinit var data: AddressAutocompleteData
    inner class AddressAutocompleteData {
        lateinit var suggestions: ArrayList<AddressAutocompleteSuggestion>
    }
}
