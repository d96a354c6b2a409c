/*
 * Response model wrapping one bank-list payload; generated equality compares only data.
 */
package com.beldetix.flom.networking.models

data class BanksForCountry(val data: BanksForCountryData) : BaseModel()
