package app.format

import app.session.StartupRepository
import app.session.UserSession

/**
 * State tables of the two countries whose payments ask for a state (the US and Canada, see
 * PaymentViewModel's region checks): code to name, in code order.
 */
object ContactFormatter {

    private val US_STATES = linkedMapOf(
        "AL" to "Alabama", "AK" to "Alaska", "AZ" to "Arizona", "AR" to "Arkansas",
        "CA" to "California", "CO" to "Colorado", "CT" to "Connecticut", "DE" to "Delaware",
        "DC" to "District of Columbia", "FL" to "Florida", "GA" to "Georgia", "HI" to "Hawaii",
        "ID" to "Idaho", "IL" to "Illinois", "IN" to "Indiana", "IA" to "Iowa", "KS" to "Kansas",
        "KY" to "Kentucky", "LA" to "Louisiana", "ME" to "Maine", "MD" to "Maryland",
        "MA" to "Massachusetts", "MI" to "Michigan", "MN" to "Minnesota", "MS" to "Mississippi",
        "MO" to "Missouri", "MT" to "Montana", "NE" to "Nebraska", "NV" to "Nevada",
        "NH" to "New Hampshire", "NJ" to "New Jersey", "NM" to "New Mexico", "NY" to "New York",
        "NC" to "North Carolina", "ND" to "North Dakota", "OH" to "Ohio", "OK" to "Oklahoma",
        "OR" to "Oregon", "PA" to "Pennsylvania", "RI" to "Rhode Island", "SC" to "South Carolina",
        "SD" to "South Dakota", "TN" to "Tennessee", "TX" to "Texas", "UT" to "Utah",
        "VT" to "Vermont", "VA" to "Virginia", "WA" to "Washington", "WV" to "West Virginia",
        "WI" to "Wisconsin", "WY" to "Wyoming"
    )

    private val CA_PROVINCES = linkedMapOf(
        "AB" to "Alberta", "BC" to "British Columbia", "MB" to "Manitoba", "NB" to "New Brunswick",
        "NL" to "Newfoundland and Labrador", "NS" to "Nova Scotia", "NT" to "Northwest Territories",
        "NU" to "Nunavut", "ON" to "Ontario", "PE" to "Prince Edward Island", "QC" to "Quebec",
        "SK" to "Saskatchewan", "YT" to "Yukon"
    )

    @JvmStatic
    fun getUsStates(): Map<String, String> = US_STATES

    @JvmStatic
    fun usStateNames(): Map<String, String> = US_STATES

    /** The table for every country but the US. */
    @JvmStatic
    fun getDefaultStates(): Map<String, String> = CA_PROVINCES

    @JvmStatic
    fun stateNames(): Map<String, String> = CA_PROVINCES

    /** True when the selected country asks for a state (US, CA) and the session user has none yet. */
    @JvmStatic
    fun needsState(): Boolean {
        val code = StartupRepository.getSelectedCountry()?.countryCode
        return (code == "US" || code == "CA") && UserSession.getInstance().currentUser.stateCode.isNullOrEmpty()
    }
}
