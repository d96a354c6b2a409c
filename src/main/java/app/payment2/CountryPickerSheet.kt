package app.payment2

import android.app.Activity
import android.text.Editable
import android.view.LayoutInflater
import app.session.StartupRepository
import app.ui.binding.EnterPhoneNumberDialogBinding
import app.util.SimpleTextWatcher
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls

/**
 * Country picker bottom sheet with dial code and number entry.
 *
 * - Country flag + dial code display
 * - Number entry field with validation (>7 chars to enable button)
 * - Special dial codes for some +1 territories (+1 268 for Antigua, etc.)
 * - Confirmation flow: dial code + number (spaces removed)
 */
class CountryPickerSheet(
    private val activity: Activity,
    val listener: CountryPickerListener
) : BottomSheetDialog(activity, R.style.BottomSheetDialog) {

    // --- Listener interface ---

    interface CountryPickerListener {
        /**
         * Called when the user confirms their number entry.
         *
         * @param country    The selected country
         * @param rawNumber  The number the user typed (without dial code)
         * @param fullNumber The dial code + number with spaces removed
         */
        fun onCountryNumberConfirmed(country: Country, rawNumber: String, fullNumber: String)

        /**
         * This fires when the dial-code area is tapped. The sheet stays open, and picking a new
         * country is left to the listener.
         */
        fun onCancelRequested()
    }

    // --- State ---

    private val picker = CountryPicker.Builder().with(activity).build()
    /**
     * The primary button reads this, so it must be set in init or by updateCountry before the user
     * confirms.
     */
    lateinit var selectedCountry: Country
    val binding = EnterPhoneNumberDialogBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        setCancelable(true)
        dismissWithAnimation = true
        behavior.peekHeight = activity.resources.displayMetrics.heightPixels

        // Resolve initial country from preferences or defaults
        var initialCountry: Country? = null
        // A country stored in StartupRepository wins over the saved ISO code.
        if (StartupRepository.getSelectedCountry() == null) {
            val countryIsoCode = FlomApplication.getPreferences().getString("USER_COUNTRY_ISO_CODE")
            initialCountry = picker.getCountryByISO(countryIsoCode)
        } else {
            val selected = StartupRepository.getSelectedCountry()
            if (selected != null) {
                initialCountry = picker.getCountryByISO(selected.countryCode)
            }
        }
        // If the lookup fails for an unknown or missing code, "NG" is the fallback.
        if (initialCountry == null) {
            initialCountry = picker.getCountryByISO("NG")
        }

        // If even the fallback fails, the flag, label and selectedCountry are left unset.
        if (initialCountry != null) {
            binding.ivCountryFlag.setImageResource(initialCountry.flag)
            binding.tvDialCode.setText(formatDialCode(initialCountry))
            selectedCountry = initialCountry
        }

        // --- Bottom controls ---
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                dismiss()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                val currentRaw: String = binding.etNumber.text?.toString() ?: ""
                // The number is built from the label text, so the +1 area codes are included.
                // Label "+1 268" with typed "555 1234" gives "+12685551234".
                val fullNumber = ("${binding.tvDialCode.text}$currentRaw").replace(" ", "")
                // rawNumber is passed exactly as typed, spaces included.
                listener.onCountryNumberConfirmed(selectedCountry, currentRaw, fullNumber)
                dismiss()
            }
        })

        binding.clDialCode.setOnClickListener {
            listener.onCancelRequested()
        }

        binding.etNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Length counts every character, spaces too: "803 1234" has 8 and enables the
                // button, while 7 keeps it disabled.
                if (s == null || s.length == 0) {
                    binding.bottomControls.setPrimaryButtonEnabled(false)
                } else {
                    // Enable when > 7 characters
                    binding.bottomControls.setPrimaryButtonEnabled(s.toString().length > 7)
                }
            }
        })
    }

    /**
     * Update the displayed country.
     */
    fun updateCountry(country: Country) {
        // Flag, label and selectedCountry are kept in step, and confirm reads the label.
        binding.ivCountryFlag.setImageResource(country.flag)
        binding.tvDialCode.setText(formatDialCode(country))
        selectedCountry = country
    }

    private fun formatDialCode(country: Country): String {
        // These ISO codes share +1, so the label adds their area code. Every other country uses
        // country.dialCode as is.
        return when (country.code) {
            "AG" -> "+1 268"
            "AI" -> "+1 264"
            "BB" -> "+1 246"
            "BS" -> "+1 242"
            "BM" -> "+1 441"
            "GD" -> "+1 473"
            "VI" -> "+1 340"
            "KY" -> "+1 345"
            "MS" -> "+1 664"
            "TC" -> "+1 649"
            "VG" -> "+1 284"
            "KN" -> "+1 869"
            "LC" -> "+1 758"
            "VC" -> "+1 784"
            "DM" -> "+1 767"
            "TT" -> "+1 868"
            "SX" -> "+1 721"
            else -> country.dialCode
        }
    }
}
