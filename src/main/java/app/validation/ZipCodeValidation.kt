package app.validation

/**
 * Postal code patterns of the countries whose card payments ask for one (the US and Canada, as in
 * PaymentViewModel's region checks); null for any other country, whose codes are not checked.
 */
object ZipCodeValidation {

    fun getPattern(countryCode: String): Regex? = when (countryCode) {
        "US" -> Regex("\\d{5}(-\\d{4})?")
        "CA" -> Regex("[A-Za-z]\\d[A-Za-z] ?\\d[A-Za-z]\\d")
        else -> null
    }
}
