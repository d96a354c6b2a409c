/*
 * Backs a credit card entry form. Each change or set method stores its input, stripping non-digits
 * where needed, then calls updateSubmitEnabled, which recomputes formValid from all fields
 * together. The card number is matched against brand patterns to set an icon code and brand name,
 * and at exactly nine digits a network lookup fetches the card's country, which sets the zip
 * pattern and enables address suggestions. Billing address changes are debounced before
 * suggestions are fetched, and results reach the UI only through the LiveData fields.
 */
package app.payment

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.validation.ZipCodeValidation
import com.beldetix.flom.networking.models.AddressAutocompleteResponse
import com.beldetix.flom.networking.models.AddressAutocompleteSuggestion
import com.beldetix.flom.networking.models.CreditCardCountryResponse
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Response

class CreditCardViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * True only when every check in updateSubmitEnabled passes.
     */
    private val _formValid = MutableLiveData(false)
    val formValid: LiveData<Boolean> get() = _formValid

    /**
     * Icon codes 1 to 6 follow the brand order in setCreditCardNumber; 0 means unknown or empty.
     */
    private val _cardTypeIcon = MutableLiveData(0)
    val cardTypeIcon: LiveData<Int> get() = _cardTypeIcon

    /**
     * Country code from the card lookup; it is cleared below nine digits, and address suggestions
     * are fetched only while it is non-empty.
     */
    private val _country = MutableLiveData<String?>()
    val country: LiveData<String?> get() = _country

    /**
     * Starts as false because updateSubmitEnabled reads it with !!; only a five-character expiry
     * input changes it.
     */
    private val _expired = MutableLiveData<Boolean?>(false)
    val expired: LiveData<Boolean?> get() = _expired

    /**
     * Only validateCardNumberLength updates this flag; setCreditCardNumber does not.
     */
    private val _cardNumberTooShort = MutableLiveData(false)
    val cardNumberTooShort: LiveData<Boolean> get() = _cardNumberTooShort

    var cardBrand = ""
        private set

    /**
     * Tested in declaration order and the first match wins; since cardNumber holds only digits,
     * ".*[0-9]" just requires at least two digits, so a lone "4" leaves the icon at 0 while "41"
     * is Visa. "3530" fails the American Express and Diners patterns and reaches JCB.
     */
    private val visaPattern = Regex("^4.*[0-9]")
    private val masterCardPattern = Regex("^5[1-5].*[0-9]")
    private val amexPattern = Regex("^3[47].*[0-9]")
    private val dinersPattern = Regex("^3(?:0[0-5]|[68][0-9])[0-9].*")
    private val discoverPattern = Regex("^6(?:011|5[0-9]{2}).*")
    private val jcbPattern = Regex("^35(?:2[89]|[3-8][0-9]).*[0-9]")

    /**
     * Set from the country lookup; while it is null, validateZipCode accepts any non-empty zip
     * code.
     */
    private val _zipPattern = MutableLiveData<Regex>()
    val zipPattern: LiveData<Regex> get() = _zipPattern
    private val _zipValid = MutableLiveData<Boolean>()
    val zipValid: LiveData<Boolean> get() = _zipValid

    /**
     * Digits only, used for validation and brand matching; rawCardNumber keeps the text as typed.
     */
    var cardNumber = ""
        private set
    var rawCardNumber = ""
        private set
    /**
     * Digits only, so "12/25" is stored as "1225", the four digits updateSubmitEnabled requires.
     */
    var expDate = ""
        private set
    var cvv = ""
        private set
    var firstName = ""
        private set
    var lastName = ""
        private set
    var billingAddress = ""
        private set
    var zipCode = ""
        private set
    /**
     * Holds 1 when saving is requested and null otherwise.
     */
    var saveCard: Int? = null
        private set

    private val _addressSuggestions = MutableLiveData<ArrayList<AddressAutocompleteSuggestion>?>()
    val addressSuggestions: LiveData<ArrayList<AddressAutocompleteSuggestion>?> get() = _addressSuggestions

    /**
     * The && chain stops at the first failing check, so validateZipCode, being last, runs and
     * updates zipValid only when every earlier field passes. The !! reads need expired and
     * cardNumberTooShort to be non-null, which their initial values and setters keep.
     */
    private fun updateSubmitEnabled() {
        _formValid.value =
            (
                cardNumber.length >= 13 &&
                    expDate.length == 4 &&
                    cvv.length >= 3 &&
                    firstName.isNotEmpty() &&
                    lastName.isNotEmpty() &&
                    zipCode.length >= 5 &&
                    billingAddress.isNotEmpty() &&
                    !expired.value!! &&
                    !cardNumberTooShort.value!! &&
                    validateZipCode()
            )
    }

    // Without a known pattern for the country any non-empty zip code is accepted.
    fun validateZipCode(): Boolean =
        if (zipCode.isEmpty()) {
            _zipValid.value = false
            false
        } else if (_zipPattern.value == null) {
            _zipValid.value = true
            true
        } else {
            // matches needs the whole zip code to fit the pattern, not just a part of it.
            _zipValid.value = zipPattern.value!!.matches(zipCode)
            zipPattern.value!!.matches(zipCode)
        }

    /**
     * Runs asynchronously; only a non-null suggestions list is posted, so an empty body or a
     * failure leaves the previous suggestions in place.
     */
    private fun fetchAddressSuggestions(input: String) {
        val addressSuggestionRequest =
            RetrofitServices.getRetrofitV1Service().getAddressAutocompleteSuggestions(
                input,
                country.value,
                RequestHeaders.getHeaders(getApplication()),
            )

        addressSuggestionRequest.enqueue(
            object : BaseResponseCallback<AddressAutocompleteResponse>(getApplication(), true, true) {
                override fun onCustomSuccess(
                    call: Call<AddressAutocompleteResponse>,
                    apiResponse: Response<AddressAutocompleteResponse>?,
                ) {
                    super.onCustomSuccess(call, apiResponse)
                    val data = apiResponse?.body()?.data

                    data?.suggestions?.let { suggestions ->
                        _addressSuggestions.postValue(suggestions)
                    }
                }

                override fun onCustomFailed(
                    call: Call<AddressAutocompleteResponse>,
                    apiResponse: Response<AddressAutocompleteResponse>?,
                ) {
                    super.onCustomFailed(call, apiResponse)
                }
            },
        )
    }

    /**
     * An unchanged value returns early, so no extra lookup is launched.
     */
    fun onBillingAddressChange(newBillingAddress: String) {
        if (newBillingAddress == billingAddress) return

        billingAddress = newBillingAddress

        // Looks up suggestions only if the address is unchanged after the delay.
        viewModelScope.launch {
            delay(275)

            if (newBillingAddress != billingAddress) return@launch

            // Addresses shorter than four characters, or an unknown card country, clear the
            // suggestions instead of querying.
            if (newBillingAddress.length >= 4) {
                if (country.value.isNullOrEmpty()) {
                    _addressSuggestions.postValue(null)
                } else {
                    fetchAddressSuggestions(newBillingAddress)
                }
            } else {
                _addressSuggestions.postValue(null)
            }

            // Validity is recomputed again here, besides the immediate recomputation at the end of
            // this method.
            updateSubmitEnabled()
        }

        billingAddress = newBillingAddress
        updateSubmitEnabled()
    }

    fun onZipCodeChange(newZipCode: String) {
        zipCode = newZipCode
        updateSubmitEnabled()
    }

    fun onCvvChange(newCVV: String) {
        cvv = newCVV
        updateSubmitEnabled()
    }

    fun setCreditCardNumber(
        newCreditCardNumber: String,
        context: Context,
    ) {
        rawCardNumber = newCreditCardNumber
        // Separators are dropped, so "4111-1111 1111" becomes "411111111111".
        cardNumber = Regex("[^0-9]").replace(newCreditCardNumber, "")

        when {
            visaPattern.matches(cardNumber) -> {
                _cardTypeIcon.postValue(1)
                cardBrand = "Visa"
            }

            masterCardPattern.matches(cardNumber) -> {
                _cardTypeIcon.postValue(2)
                cardBrand = "MasterCard"
            }

            amexPattern.matches(cardNumber) -> {
                _cardTypeIcon.postValue(3)
                cardBrand = "American Express"
            }

            dinersPattern.matches(cardNumber) -> {
                _cardTypeIcon.postValue(4)
                cardBrand = "Diners"
            }

            discoverPattern.matches(cardNumber) -> {
                _cardTypeIcon.postValue(5)
                cardBrand = "Discover"
            }

            jcbPattern.matches(cardNumber) -> {
                _cardTypeIcon.postValue(6)
                cardBrand = "JCB"
            }

            else -> {
                _cardTypeIcon.postValue(0)
                cardBrand = ""
            }
        }

        if (cardNumber.isEmpty()) {
            _cardTypeIcon.postValue(0)
            cardBrand = ""
        }

        Log.i("CardNumber", cardNumber.length.toString())

        // The first nine digits are looked up only when the length is exactly nine; a change that
        // jumps past nine, such as a pasted full number, sends no lookup.
        if (cardNumber.length == 9) {
            lookupCardCountry(cardNumber, context)
        }

        // Below nine digits the country is cleared, which also stops address suggestions.
        if (cardNumber.length < 9) {
            _country.value = null
        }

        updateSubmitEnabled()
    }

    /**
     * Sends the number as typed; CardCountryCallback handles the reply.
     */
    fun lookupCardCountry(
        binNumber: String,
        context: Context,
    ) {
        val cardCountryRequest =
            RetrofitServices.getRetrofitV1Service().getCreditCardCountry(binNumber, RequestHeaders.getHeaders(context))
        cardCountryRequest.enqueue(CardCountryCallback(context))
    }

    fun onExpDateChange(newExpDate: String) {
        expDate = Regex("[^0-9]").replace(newExpDate, "")
        Log.i("ExpDate", expDate)

        // The check runs only on a full "MM/yy" entry; any other length keeps the previous expired
        // value.
        if (newExpDate.length == 5) {
            val formatter: DateFormat = SimpleDateFormat("MM/yy", Locale.getDefault())
            // Strict parsing makes an impossible month such as "13/25" throw, and the null then
            // counts as expired.
            formatter.isLenient = false
            val inputDate = try {
                formatter.parse(newExpDate)
            } catch (e: ParseException) {
                null
            }
            // Formatting and re-parsing today truncates it to the first of the current month: in
            // June 2025, "06/25" parses to that same day and is not before it, so a card is valid
            // through its expiry month.
            val formattedCurrentDate = formatter.format(Calendar.getInstance().time)
            val currentDate = formatter.parse(formattedCurrentDate)
            _expired.value = inputDate?.before(currentDate) ?: true
        }

        updateSubmitEnabled()
    }

    fun onFirstNameChange(newFirstName: String) {
        firstName = newFirstName
        updateSubmitEnabled()
    }

    fun onLastNameChange(newLastName: String) {
        lastName = newLastName
        updateSubmitEnabled()
    }

    fun setSaveCard(newSaveCard: Boolean) {
        // Does not call updateSubmitEnabled, since saveCard is not part of form validity.
        saveCard = if (newSaveCard) 1 else null
    }

    fun validateCardNumberLength() {
        // An empty number is not flagged; 12 digits are flagged too short, 13 are not.
        _cardNumberTooShort.value = if (cardNumber.length == 0) false else cardNumber.length < 13
    }

    /**
     * Inner class so its callbacks can write this view model's LiveData.
     */
    private inner class CardCountryCallback(context: Context) : BaseResponseCallback<CreditCardCountryResponse>(context, true, true) {
        override fun onCustomSuccess(
            call: Call<CreditCardCountryResponse>,
            apiResponse: Response<CreditCardCountryResponse>?,
        ) {
            super.onCustomSuccess(call, apiResponse)
            val data = apiResponse?.body()?.data
            // A response with no country code changes nothing.
            val country = data?.countryCode

            if (country != null) {
                _country.postValue(country)

                // Update the pattern for the received country
                _zipPattern.value = ZipCodeValidation.getPattern(country)
                updateSubmitEnabled()
            }
        }

        override fun onCustomFailed(
            call: Call<CreditCardCountryResponse>,
            apiResponse: Response<CreditCardCountryResponse>?,
        ) {
            super.onCustomFailed(call, apiResponse)
        }
    }
}
