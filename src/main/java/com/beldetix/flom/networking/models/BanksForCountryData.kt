/*
 * Groups a list of bank items with a Pagination value, both non-null.
 */
package com.beldetix.flom.networking.models

import com.beldetix.flom.onboarding.BankItemModel

data class BanksForCountryData(val banks: ArrayList<BankItemModel>, val pagination: Pagination)
