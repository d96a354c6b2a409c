/*
 * Holds app-wide currency settings in a singleton. convert scales an amount by multiplier, and
 * updateRates copies the target currency and rate from the country whose phone number list
 * contains the user's number.
 */
package app.util

import app.session.StartupRepository
import com.beldetix.flom.networking.models.UserModel

object CurrencyConverter {
    var multiplier: Double = 1.0

    var rate: Double = 1.0
    var currencyCode: String = "USD"
    var targetCurrency: String = "USD"

    @JvmStatic
    fun convert(amount: Double): Double {
        // With a multiplier of 1.0, an amount of 25.0 converts to 25.0.
        return amount * multiplier
    }

    @JvmStatic
    fun updateRates(user: UserModel) {
        // All countries are scanned, so when several contain the number, the last one wins; with
        // no match or a null list, the previous values remain.
        StartupRepository.getCountries()?.forEach { country ->
            if(country.phoneNumbers.contains(user.phoneNumber)) {
                this.targetCurrency = country.conversionRate.currencyTo
                this.rate = country.conversionRate.rate
            }
        }
    }
}
