package com.beldetix.flom.utils

import com.beldetix.flom.FlomApplication
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import java.util.Locale

/** Every country the country picker knows, in ISO code order. */
object CountryRepository {

    fun getAll(): List<Country> {
        val picker = CountryPicker.Builder().with(FlomApplication.getAppContext()).build()
        return Locale.getISOCountries().mapNotNull { picker.getCountryByISO(it) }
    }
}
