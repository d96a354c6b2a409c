package app.session

import com.beldetix.flom.FlomApplication
import com.beldetix.flom.contacts.ContactsManager
import com.beldetix.flom.networking.models.Country
import com.beldetix.flom.networking.models.CreditPackage
import com.beldetix.flom.networking.models.PaymentMethod
import com.beldetix.flom.networking.models.StartupDataResponse
import com.beldetix.flom.networking.models.TransferType
import com.google.gson.Gson
import app.api.RequestHeaders
import app.api.RetrofitServices
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The startup data of the API (countries with their phone numbers, transfer types, payment
 * methods, credit packages, spray value), fetched for the phone numbers the app deals with and
 * kept in the preferences, so the last data is there at the next start. Each fetch adds the
 * numbers it was asked for to their countries and replaces the rest.
 */
object StartupRepository {

    private const val CACHE_KEY = "STARTUP_DATA"

    private var data: StartupDataResponse.StartupData? = null

    @get:JvmName("countriesValue")
    val countries: ArrayList<Country>?
        get() = data?.countries

    @get:JvmName("creditPackagesValue")
    val creditPackages: ArrayList<CreditPackage>?
        get() = data?.creditPackages

    /**
     * The country of the user's own phone number, once the startup data knows it.
     */
    @get:JvmName("selectedCountryValue")
    val selectedCountry: Country?
        get() = getCountryForNumber(FlomApplication.getPreferences().getString("PHONE_NUMBER"))

    fun getCountries(): ArrayList<Country>? = countries

    fun getSelectedCountry(): Country? = selectedCountry

    fun getCreditPackages(): ArrayList<CreditPackage>? = creditPackages

    fun getTransferTypes(): ArrayList<TransferType>? = data?.transferTypes

    fun getPaymentMethods(): ArrayList<PaymentMethod>? = data?.paymentMethods

    fun getSprayValue(): Int? = data?.sprayValue

    fun getCountryForNumber(number: String?): Country? {
        if (number.isNullOrEmpty()) return null
        return countries?.firstOrNull { it.phoneNumbers.contains(number) }
    }

    fun hasCountryForNumber(number: String?): Boolean = getCountryForNumber(number) != null

    fun requestStartupDataForNumber(number: String, callback: DownloadCallback?) {
        requestStartupData(listOf(number), callback)
    }

    /**
     * The numbers travel joined by commas in one field.
     */
    fun requestStartupData(numbers: List<String>, callback: DownloadCallback?) {
        val context = FlomApplication.getAppContext()
        RetrofitServices.getRetrofitV1Service()
            .getStartupData(numbers.joinToString(","), RequestHeaders.getHeaders(context))
            .enqueue(object : Callback<StartupDataResponse> {
                override fun onResponse(call: Call<StartupDataResponse>, response: Response<StartupDataResponse>) {
                    val body = response.body()
                    if (response.code() == 200 && body != null && body.code == 1) {
                        merge(body.data)
                        callback?.onSuccess()
                    } else {
                        callback?.onFailure()
                    }
                }

                override fun onFailure(call: Call<StartupDataResponse>, t: Throwable) {
                    callback?.onFailure()
                }
            })
    }

    /**
     * Fetches the startup data for the user's own number and every number of the phone's
     * contacts.
     */
    @JvmStatic
    fun refreshContacts() {
        val numbers = LinkedHashSet<String>()
        FlomApplication.getPreferences().getString("PHONE_NUMBER")?.let { if (it.isNotEmpty()) numbers.add(it) }
        for (contact in ArrayList(ContactsManager.getInstance().contacts)) {
            contact.numbers?.forEach { phone -> phone.formattedNumber?.let { numbers.add(it) } }
        }
        if (numbers.isNotEmpty()) requestStartupData(ArrayList(numbers), null)
    }

    @JvmStatic
    fun loadCachedStartupData() {
        val json = FlomApplication.getPreferences().getString(CACHE_KEY)
        if (json.isNullOrEmpty()) return
        try {
            data = Gson().fromJson(json, StartupDataResponse.StartupData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    private fun merge(fetched: StartupDataResponse.StartupData) {
        val old = data?.countries
        if (old != null) {
            for (country in old) {
                val same = fetched.countries.firstOrNull { it.countryCode == country.countryCode }
                if (same == null) {
                    fetched.countries.add(country)
                } else {
                    country.phoneNumbers.filterNot { same.phoneNumbers.contains(it) }.forEach { same.phoneNumbers.add(it) }
                }
            }
        }
        data = fetched
        FlomApplication.getPreferences().setString(CACHE_KEY, Gson().toJson(fetched))
    }
}
