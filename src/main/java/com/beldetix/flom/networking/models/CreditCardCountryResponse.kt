/*
 * Response whose data holds one country code string, unset until it is assigned.
 */
package com.beldetix.flom.networking.models

class CreditCardCountryResponse : BaseModel() {

    /**
     * Reading data before it is assigned throws UninitializedPropertyAccessException, because it
     * is lateinit.
     */
    lateinit var data: CountryCode

    inner class CountryCode {
        lateinit var countryCode: String
    }
}
