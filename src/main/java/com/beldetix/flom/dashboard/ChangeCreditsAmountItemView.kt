/*
 * Card that takes a whole-number amount in an edit field and shows its local-currency value next
 * to a country flag, in one of two modes. In credits mode updateAmountLabel divides the amount by
 * exchangeRate, which setRates supplies. After switchToSats it multiplies by satsRate, which a
 * conversion-rate request fills in later. Every edit passes through the TextWatcher, which strips
 * leading zeros and recomputes the label, so the setText calls in bindValues and setAmountValue
 * refresh it too. Callers read the entered amount back with getValue.
 */
package com.beldetix.flom.dashboard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.dashboard.models.DashboardPayoutLocalAmountModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.ConversationApiResponse
import com.beldetix.flom.networking.post_models.ConversationRatePostModel

import retrofit2.Call
import retrofit2.Response

import kotlin.math.pow
import kotlin.math.roundToLong

import app.util.AppUtils
import app.util.dpToPx
import app.util.CurrencyConverter
import app.util.DebugLog

import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices

import app.session.StartupRepository

import app.ui.binding.LayoutChangeCreditsAmountBinding

import com.beldetix.flom.extendables.BaseActivity

class ChangeCreditsAmountItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    CardView(context, attrs) {
    var binding: LayoutChangeCreditsAmountBinding
    /**
     * False until switchToSats runs, and nothing here sets it back; it picks between the sats and
     * credits formulas in updateAmountLabel and bindValues.
     */
    private var satsMode = false

    var countryPicker: CountryPicker? = null

    /**
     * Divisor for credits mode; it stays 1.0 until setRates, so until then credits reach
     * CurrencyConverter.convert undivided.
     */
    private var exchangeRate = 1.0

    /**
     * Multiplier for sats mode, taken from rawConvertedAmount when the rate request succeeds;
     * until then sats are multiplied by 1.0.
     */
    private var satsRate = 1.0

    /**
     * Both setRates and setSatsMax write this, so whichever ran last wins.
     */
    var maxValue: Int = 0

    init {
        binding =
            LayoutChangeCreditsAmountBinding.inflate(LayoutInflater.from(context), this, true)
        countryPicker = CountryPicker.Builder().with(context).build()
        val selectedCountry = StartupRepository.getSelectedCountry()
        // -1 means no flag could be resolved for the selected country
        var flag = -1
        if (selectedCountry != null && this.countryPicker != null) {
            val country = countryPicker!!.getCountryByISO(selectedCountry.countryCode)
            if (country != null)
                flag = country.flag
        }

        binding.localAmountCurrencyLabel.text = CurrencyConverter.currencyCode
        // Uses the flag_ng drawable when there is no selected country or the picker found no match
        // for its ISO code.
        binding.flagLocalAmount.setImageResource(if (flag == -1) R.drawable.flag_ng else flag)
        // Tapping the centre area opens the keyboard for the amount field and focuses it; taps
        // anywhere else on the card are routed here by the root listener below.
        binding.centerArea.setOnClickListener { v: View? ->
            AppUtils.showKeyboard(
                binding.creditValueEt, context as BaseActivity?
            )
            binding.creditValueEt.requestFocus()
        }
        binding.root.setOnClickListener { v: View? ->
            binding.centerArea.callOnClick()
        }
        binding.creditValueEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(
                s: Editable?
            ) {
                DebugLog.logDebug("ASAA changed")
                // Drop a leading zero
                if (s != null && s.length > 0 && s.startsWith("0")) {
                    // Changing the Editable inside afterTextChanged calls this watcher again, so
                    // "007" becomes "07" and then "7", and a lone "0" becomes empty, which
                    // updateAmountLabel shows as 0.00.
                    s.replace(0, 1, "")
                }
                updateAmountLabel()
            }
        })
    }

    /**
     * Asks the v2 conversion endpoint to convert 1.0 "SAT" into CurrencyConverter.currencyCode;
     * the reply comes back later on the callback, after switchToSats has already returned.
     */
    private fun getSatsConversionRate() {
        val conversationRatePostModel = ConversationRatePostModel(
            1.0,
            null,
            null,
            "SAT",
            CurrencyConverter.currencyCode
        )
        RetrofitServices.getRetrofitV2Service().getConversationRate(
            conversationRatePostModel, RequestHeaders.getHeaders(
                context
            )
        ).enqueue(object :
            BaseResponseCallback<ConversationApiResponse?>(context, true, true) {
            override fun onCustomSuccess(
                call: Call<ConversationApiResponse?>?,
                response: Response<ConversationApiResponse?>?
            ) {
                super.onCustomSuccess(call, response)
                if (response != null && response.body() != null
                    && response.body()!!.data != null
                ) {
                    val data = response.body()!!.data

                    // Stored before the refresh below, so later edits use the new rate even if
                    // that refresh throws.
                    satsRate = data!!.rawConvertedAmount
                    try {
                        // Only a positive parsed amount refreshes the label here; empty or
                        // non-numeric text throws into the empty catch and leaves the label as it
                        // was.
                        if (binding.creditValueEt.text.toString().toInt() > 0) {
                            val satsInLocal = (binding.creditValueEt.text.toString()
                                .toDouble()) * satsRate
                            binding
                                .localAmountValueLabel.text = String.format(
                                "%,.2f",
                                satsInLocal
                            )
                        }
                    } catch (exception: Exception) {
                    }
                }
            }

            // On failure satsRate keeps its previous value, and nothing beyond the base callback
            // runs.
            override fun onCustomFailed(
                call: Call<ConversationApiResponse?>?,
                response: Response<ConversationApiResponse?>?
            ) {
                super.onCustomFailed(call, response)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun updateAmountLabel() {
        try {
            val creditVal = binding.creditValueEt.text.toString().toInt()
            if (creditVal <= 0)
                binding.localAmountValueLabel.text = "0.00"
            else {
                if (satsMode) {
                    // For example, 1500 sats at a rate of 0.02 give 30.0, shown as 30.00; the ","
                    // flag adds the locale's grouping, so 123456.0 shows as 123,456.00 in an
                    // English locale.
                    val satsInLocal = creditVal * satsRate
                    binding.localAmountValueLabel.text = String.format(
                        "%,.2f",
                        satsInLocal
                    )
                } else {
                    // Used for rounding the decimal places in the amount
                    val precision = 2.0
                    // Rounds to two decimals by scaling by 100: 250 credits at rate 3.0 give
                    // 83.333…, which scales to 8333.33, rounds to 8333 and becomes 83.33 before
                    // CurrencyConverter.convert receives it.
                    val finalAmountInLocal =
                        (((creditVal.toDouble()) / exchangeRate) * 10.0.pow(
                            precision
                        )).roundToLong() / 10.0.pow(
                            precision
                        )
                    binding.localAmountValueLabel.text = String.format(
                        "%,.2f",
                        CurrencyConverter.convert(finalAmountInLocal)
                    )
                }
            }
        } catch (e: Exception) {
            binding.localAmountValueLabel.text = "0.00"
        }
    }

    /**
     * Returns 0 when the field is empty or not a valid Int.
     */
    fun getValue(): Int {
        var creditVal = 0
        try {
            creditVal = binding.creditValueEt.text.toString().toInt()
        } catch (exception: Exception) {
        }
        return creditVal
    }

    fun bindValues(creditValue: Int, model: DashboardPayoutLocalAmountModel?) {
        // Set first: the watcher this fires rewrites the label, which the model's amount then
        // replaces.
        binding.creditValueEt.setText(creditValue.toString())
        // A null model formats as "0.00 " with a trailing space; a model with a null currency
        // keeps its amount but still has the space and no code.
        if (satsMode)
            binding.localAmountValueLabel.text = String.format(
                "%,.2f " + (if (model != null && model.currency != null) model.currency else ""),
                if (model != null) model.satsAmountInLocalCurrency else 0.0
            )
        else
            binding.localAmountValueLabel.text = String.format(
                "%,.2f " + (if (model != null && model.currency != null) model.currency else ""),
                if (model != null) model.creditsAmountInLocalCurrency else 0.0
            )
    }

    /**
     * Only stores the values; the label is not recomputed until the next edit, setAmountValue or
     * updateAmountLabel.
     */
    fun setRates(exchangeRate: Double, maxValue: Int) {
        this.exchangeRate = exchangeRate
        this.maxValue = maxValue
    }

    @SuppressLint("SetTextI18n")
    fun switchToSats() {
        satsMode = true
        binding.iconCredit.setImageResource(R.drawable.ic_transfer_type_sats)
        if (FlomApplication.isDarkTheme()) binding.iconCredit.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.main_green
            ), PorterDuff.Mode.SRC_IN
        )
        else binding.iconCredit.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.green_dark
            ), PorterDuff.Mode.SRC_IN
        )
        binding.iconCredit.layoutParams.width = dpToPx(24)
        binding.iconCredit.layoutParams.height = dpToPx(24)
        binding.currencyLabel.text = "sats"
        binding.balanceLabel.text = context.getString(R.string.global_balance)
        binding.smallIconCredits.setImageResource(R.drawable.ic_sats_small)
        if (FlomApplication.isDarkTheme()) binding.smallIconCredits.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.main_green
            ), PorterDuff.Mode.SRC_IN
        )
        else binding.smallIconCredits.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.green_dark
            ), PorterDuff.Mode.SRC_IN
        )
        // Until this request answers, sats amounts are still converted with the previous satsRate.
        getSatsConversionRate()
    }

    /**
     * setText already fires the watcher's update; setSelection moves the cursor to the end so
     * further typing appends, and the explicit updateAmountLabel repeats the calculation.
     */
    fun setAmountValue(value: Int) {
        binding.creditValueEt.setText(value.toString())
        binding.creditValueEt.setSelection(binding.creditValueEt.text.length)
        updateAmountLabel()
    }

    fun setSatsMax(satsMax: Int) {
        maxValue = satsMax
    }
}
