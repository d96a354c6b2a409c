/*
 * A credit card entry form: each text field forwards its edits to a CreditCardViewModel, and
 * observers on that model's LiveData recolor fields, swap card icons and enable the pay button.
 * Input is shaped as it arrives by InputFilters (expiry month, US ZIP) and by TextWatchers that
 * reformat the expiry date and move focus between fields. onCreateView reads the flow type from
 * the arguments and wires the watchers. onActivityCreated then picks the activity-scoped
 * PaymentViewModel or UserProfileViewModel for that flow and attaches the observers, so it depends
 * on binding and flowType already being set. On submit the collected values go to whichever of the
 * two was picked, and the screen pops itself off the navigation back stack.
 */
package com.beldetix.flom.payment.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.payment.utils.PaymentFlowType
import app.membership.UserProfileViewModel
import app.payment.CreditCardViewModel
import app.ui.binding.CreditCardPaymentBinding
import app.util.SimpleTextWatcher
import androidx.navigation.fragment.NavHostFragment
import theme.attrColor
import java.util.ArrayList

/**
 * Fragment hosting the card form; it keeps only the flow type, the two optional handlers and the
 * country picker itself, while every entered value lives in viewModel.
 */
class EnterCreditCardFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every listener and observer reads it, so none of them may run
     * before inflation.
     */
    lateinit var binding: CreditCardPaymentBinding
    /**
     * Scoped to this fragment by viewModels(); onSubmitClicked reads its getters when handing the
     * card off.
     */
    val viewModel by viewModels<CreditCardViewModel>()
    /**
     * Activity-scoped handler created only for the PAYMENT and GROUP_PAYMENT flows; in other flows
     * it stays null and the ?. call in onSubmitClicked does nothing.
     */
    private var paymentHandler: PaymentViewModel? = null
    /**
     * Activity-scoped handler created only for the SAVING flow.
     */
    private var savedCardViewModel: UserProfileViewModel? = null
    /**
     * Built in onCreateView and used by the country observer to turn an ISO code into a flag and a
     * display name.
     */
    private lateinit var countryPicker: CountryPicker
    /**
     * Read from the "flow" argument in onCreateView; when it is null, neither handler is created
     * and submit only closes the screen.
     */
    private var flowType: PaymentFlowType? = null

    /**
     * Kept in a field so onCardNumberFocusChanged can detach this exact instance before it
     * rewrites the card number text.
     */
    val cardNumberWatcher = CardNumberWatcher(this)

    /**
     * Forwards each CVV edit to viewModel and moves focus to the address only when the field grows
     * from 3 to 4 characters; typing the third digit leaves focus where it is.
     */
    private val cvvWatcher = object : SimpleTextWatcher() {
        private var previousText = ""
        override fun afterTextChanged(s: Editable) {
            viewModel.onCvvChange(s.toString())
            if (previousText.length == 3 && s.length == 4)
                binding.etAddress.requestFocus()
            // Remembered so the next call can compare lengths: "123" followed by "1234" triggers
            // the jump, while pasting "1234" into an empty field does not, because the previous
            // length was 0.
            previousText = binding.etCvv.text.toString()
        }
    }

    /**
     * Puts a slash after every two digits while the user types; deletions are forwarded to
     * viewModel as they are, without reformatting.
     */
    private val expiryWatcher = object : SimpleTextWatcher() {
        private var deleting = false
        override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {
            // True when the edit removes more than it adds; a single backspace has count 1 and
            // after 0.
            deleting = after < count
        }

        override fun afterTextChanged(s: Editable) {
            if (deleting)
                viewModel.onExpDateChange(s.toString())
            else {
                // Detached while the text is rewritten, because setText would otherwise call this
                // watcher again from inside itself.
                binding.etExpDate.removeTextChangedListener(this)

                // Existing slashes are stripped and the digits regrouped in pairs: "1225" becomes
                // "12/25" and "123" becomes "12/3".
                var text = s.toString().replace("/", "")
                text = text.chunked(2).joinToString("/")

                binding.etExpDate.setText(text)
                // Moves the cursor to the end explicitly, because setText does not keep it there
                // and the next digit must be appended.
                binding.etExpDate.setSelection(binding.etExpDate.text.length)

                viewModel.onExpDateChange(text)

                // Five characters is a complete MM/YY, so focus moves on to the CVV.
                if (text.length == 5) {
                    binding.etCvv.requestFocus()
                }

                // Reattached so the next keystroke is formatted again.
                binding.etExpDate.addTextChangedListener(this)
            }
        }
    }

    /**
     * Reads the checkbox itself rather than the isChecked parameter; both agree whenever the
     * listener fires.
     */
    private fun onSaveCardChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        viewModel.setSaveCard(binding.cbSaveCreditCard.isChecked)
    }


    /**
     * Hands the collected fields to the handler for the current flow. PAYMENT and GROUP_PAYMENT
     * also pass the brand, country and save flag; SAVING passes the activity plus the card, name
     * and address fields. With no flow or a null handler nothing is handed off, but the screen
     * still closes.
     */
    private fun onSubmitClicked(v: View?) {
        when (flowType) {
            PaymentFlowType.PAYMENT, PaymentFlowType.GROUP_PAYMENT -> {
                paymentHandler?.setCardDetails(
                    viewModel.cardBrand,
                    viewModel.cardNumber,
                    viewModel.expDate,
                    viewModel.cvv,
                    viewModel.firstName,
                    viewModel.lastName,
                    viewModel.zipCode,
                    viewModel.billingAddress,
                    viewModel.country.value,
                    viewModel.saveCard,
                )
            }

            PaymentFlowType.SAVING -> {
                savedCardViewModel?.savePaymentMethod(
                    requireActivity(),
                    viewModel.cardNumber,
                    viewModel.expDate,
                    viewModel.cvv,
                    viewModel.firstName,
                    viewModel.lastName,
                    viewModel.billingAddress,
                    viewModel.zipCode
                )
            }

            else -> {}
        }

        // The screen closes in every flow, after the hand-off call has returned.
        NavHostFragment.findNavController(this).popBackStack()
    }

    /**
     * Leaves without handing anything off; the entered values stay only in this fragment's
     * viewModel.
     */
    private fun onBackClicked(v: View?) {
        NavHostFragment.findNavController(this).popBackStack()
    }

    // Only accepts edits that can still form a valid month.
    private val expiryFilters = arrayOf<InputFilter>(
        InputFilter.LengthFilter(5),
        InputFilter { source, start, end, dest, dstart, dend ->
            val resultingTxt: String = StringBuilder(dest).insert(dstart, source).toString()
            // Accepts text that starts with a month prefix such as "01" or "12", that is a lone
            // "0" or "1", or that ends in "0/" or "1/". For example "12" passes, while "13", "00"
            // and "2" are rejected and the typed characters are dropped.
            if (resultingTxt.matches(Regex("(^0[1-9]+).*"))
                || resultingTxt.matches(Regex("(^1[0-2]+).*"))
                || resultingTxt.matches(Regex("^0"))
                || resultingTxt.matches(Regex("^1"))
                || resultingTxt.endsWith("0/")
                || resultingTxt.endsWith("1/")
            ) {
                // Returning source keeps the typed characters; the "" branch discards them.
                source
            } else {
                ""
            }
        })


    // For the US, only accepts input in the ZIP or ZIP+4 format.
    private val zipFilters = arrayOf<InputFilter>(
        InputFilter { source, start, end, dest, dstart, dend ->
            // The text as it would be with dest[dstart, dend) replaced by the new characters.
            val resultingTxt: String =
                StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
            // The country is read on every keystroke, so changing the country changes the rule
            // without reinstalling the filter. In the US, "12345" and "12345-6789" are kept and
            // "123456" or "a" is rejected (a rejected edit keeps the text it would replace); an
            // emptied field is kept. Other countries accept any text.
            if (viewModel.country.value == "US" && resultingTxt.isNotEmpty() &&
                !resultingTxt.matches(Regex("(^[0-9])(\\d{0,4})(([\\-])(\\d{0,4}))?")))
                // The pattern allows one to five digits, optionally followed by a hyphen and up to
                // four more digits, so partial input such as "123" or "12345-" still passes while
                // the user is typing.
                dest.subSequence(dstart, dend)
            else
                source
        })


    /**
     * Switches between an editing layout and a compact one. On focus, the expiry field shrinks to
     * its content width and the card icon, CVV and CVV info are hidden. On blur, the expiry field
     * takes the remaining width, the CVV returns, the displayed number is shortened and its length
     * is checked.
     */
    private fun onCardNumberFocusChanged(v: View?, hasFocus: Boolean) {

        if (hasFocus) {
            with(binding.etExpDate) {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0f
                )
            }

            // Animates only when a number has already been entered; what happens at the end of the
            // animation is left to AnimationEndListener.
            if (viewModel.rawCardNumber.length > 0) {
                binding.etCardNumber.animate()
                    .setListener(AnimationEndListener(this))
                    .setDuration(550)
                    .start()
            }

            binding.ivCard.visibility = View.GONE
            binding.etCvv.visibility = View.GONE
            binding.ivCvvInfo.visibility = View.GONE
            binding.etCardNumber.setTextColor(binding.etCardNumber.attrColor(R.attr.textColor))
            // The normal border comes back only when the date is not expired, so an expiry error
            // stays visible; expired must already hold a value, because !! throws on null.
            if (viewModel.expired.value!! == false) {
                binding.llCardInfo.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.edit_text_background)
            }
        } else {
            // Zero width with weight 1 makes the expiry field fill whatever horizontal space the
            // row has left.
            binding.etExpDate.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            // An empty number hides the brand icon instead of showing a placeholder.
            if (binding.etCardNumber.text.isNullOrEmpty())
                binding.ivCard.visibility = View.GONE
            else {
                binding.ivCard.visibility = View.VISIBLE
                // The watcher is detached first so that the shortened display text is not fed back
                // to viewModel as a new number; "4111111111111111" is displayed as "411111111111".
                if (viewModel.cardNumber.length > 4) {
                    binding.etCardNumber.removeTextChangedListener(cardNumberWatcher)
                    binding.etCardNumber.setText(
                        SpannableStringBuilder(viewModel.cardNumber.dropLast(4))
                    )
                }
            }
            binding.etCvv.visibility = View.VISIBLE
            binding.ivCvvInfo.visibility = View.VISIBLE

            // The length is checked only when the field loses focus, not on each keystroke.
            viewModel.validateCardNumberLength()
        }
    }

    /**
     * The current icon is kept in previousIcon before it's swapped. While the dialog is open, tapping the
     * icon dismisses it; on dismiss the icon and this click handler are restored.
     */
    private val infoClickListener = object : View.OnClickListener {
        override fun onClick(p0: View?) {
            val previousIcon = binding.ivCvvInfo.drawable
            binding.ivCvvInfo.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_cvv_visible
                )
            )
            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_cvv_info)
            // Window coordinates of the tapped icon, used to place the dialog; they stay 0,0 when
            // p0 is null.
            val location = IntArray(2)

            p0?.getLocationInWindow(location)
            val window = dialog.window
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window!!.setGravity(Gravity.TOP or Gravity.END)
                val wlp = window!!.attributes
                // The vertical offset is the icon's y minus 1100 divided by density, minus the
                // icon height and 24dp. At density 2, with y 1500 and a 48px icon: 1500 - 550 =
                // 950, then 950 - 48 - 48 = 854.
                wlp.y = (location[1] - 1100 / requireContext().resources.displayMetrics.density)
                    .toInt() - (p0?.height!!) - (24 * requireContext().resources.displayMetrics.density)
                    .toInt()
                // Because the gravity includes END, x is measured from the right edge, so the
                // dialog sits 24dp in from it.
                wlp.x = (24 * requireContext().resources.displayMetrics.density).toInt()
            }

            dialog.window?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.background_corner_radius_10
                )
            )
            dialog.show()
            dialog.setOnDismissListener { d: DialogInterface? ->
                binding.ivCvvInfo.setImageDrawable(previousIcon)
                // Inside this lambda, this is the OnClickListener object, so the next tap on the
                // icon runs the whole open-dialog flow again.
                binding.ivCvvInfo.setOnClickListener { v -> this.onClick(v) }
            }
            binding.ivCvvInfo.setOnClickListener { v -> dialog.dismiss() }
        }
    }

    /**
     * Kept in a field so onActivityCreated can attach it to the address autocomplete.
     */
    private val addressClickListener =
        AdapterView.OnItemClickListener { parent, view, position, id -> onAddressSelected(parent, view, position, id) }

    /**
     * Splits a chosen suggestion into address and ZIP, reversing the ", " join done in the
     * addressSuggestions observer. "1 Main St, Apt 2, 12345" fills the address with "1 Main St,
     * Apt 2" and the ZIP with "12345". Entries without ", " are not touched here.
     */
    private fun onAddressSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedItem = (view as TextView).text
        if (selectedItem.contains(", ")) {
            val selectedParts = selectedItem.split(", ")
            val addressPart = SpannableStringBuilder(selectedParts[0])
            // With exactly two parts the range 1..0 is empty, so only the first part becomes the
            // address.
            for (i in 1..(selectedParts.size - 2)) {
                addressPart.append(", ${selectedParts[i]}")
            }
            binding.etAddress.setText(addressPart)
            val zipPart = selectedParts[selectedParts.size - 1]
            binding.etZipPostalCode.setText(SpannableStringBuilder(zipPart))

            // Places the cursor after the filled-in address.
            binding.etAddress.setSelection(binding.etAddress.text.length)
        }
    }

    /**
     * Runs after onCreateView, so binding and flowType are already set. It creates the handler for
     * the flow, configures the fields and attaches every observer to the view lifecycle.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        when (flowType) {
            PaymentFlowType.PAYMENT, PaymentFlowType.GROUP_PAYMENT ->
            {
                paymentHandler = ViewModelProvider(requireActivity()).get(PaymentViewModel::class.java)
                binding.cbSaveCreditCard.visibility = View.VISIBLE
                binding.cbSaveCreditCard.setOnCheckedChangeListener(this::onSaveCardChecked)
                // The listener is attached first, so if the box was unchecked, setting it here
                // fires the listener and viewModel.setSaveCard(true) runs.
                binding.cbSaveCreditCard.isChecked = true
            }

            PaymentFlowType.SAVING ->
            {
                savedCardViewModel = ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)
                binding.cbSaveCreditCard.visibility = View.GONE
            }

            else -> {}
        }
        binding.etCardNumber.inputType = InputType.TYPE_CLASS_NUMBER
        // Assigning filters replaces any filters set in the layout, leaving a 19-character cap as
        // the only one.
        binding.etCardNumber.filters = arrayOf(InputFilter.LengthFilter(19))
        binding.etCardNumber.setTextColor(binding.etCardNumber.attrColor(R.attr.textColor))
        // These filters read viewModel.country on every edit, so this single assignment covers
        // later country changes.
        binding.etZipPostalCode.filters = zipFilters
        binding.etZipPostalCode.inputType = InputType.TYPE_CLASS_TEXT
        binding.etZipPostalCode.setTextColor(binding.etZipPostalCode.attrColor(R.attr.textColor))
        binding.etAddress.onItemClickListener = addressClickListener
        // Starts with an empty, growable list so the suggestion observer can clear and refill this
        // same adapter.
        binding.etAddress.setAdapter(
            ArrayAdapter(
                requireContext(),
                R.layout.item_autocomplete_address_dropdown,
                ArrayList<String>()
            )
        )
        binding.etCvv.setTextColor(binding.etCvv.attrColor(R.attr.textColor))
        binding.etExpDate.setTextColor(binding.etExpDate.attrColor(R.attr.textColor))

        // Maps the model's card type code to a logo; 0 and any code outside 1 to 6 show the
        // placeholder.
        viewModel.cardTypeIcon.observe(viewLifecycleOwner, Observer {
            binding.ivCard.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), when (it) {
                        0 -> R.drawable.img_card_placeholder
                        1 -> R.drawable.visa_logo
                        2 -> R.drawable.mastercard_logo
                        3 -> R.drawable.amex_logo
                        4 -> R.drawable.diners_logo
                        5 -> R.drawable.discover_logo
                        6 -> R.drawable.jcb_logo
                        else -> R.drawable.img_card_placeholder
                    }
                )
            )
        })

        // Shows the flag and name and switches the ZIP keyboard and hint: "US" gets a numeric
        // keyboard and "Zip code", any other code gets text input and "Postal code". A null or
        // empty value clears the country display and resets the ZIP field.
        viewModel.country.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val country = countryPicker.getCountryByISO(it)
                binding.ivCountryFlag.setImageResource(country.flag)
                binding.ivCountryFlag.visibility = View.VISIBLE
                binding.tvCountryName.text = country.name
                if (it == "US") {
                    // setRawInputType changes only the keyboard, not how the existing text is
                    // transformed.
                    binding.etZipPostalCode.setRawInputType(InputType.TYPE_CLASS_NUMBER)
                    binding.etZipPostalCode.hint = "Zip code"
                } else {
                    binding.etZipPostalCode.setRawInputType(InputType.TYPE_CLASS_TEXT)
                    binding.etZipPostalCode.hint = "Postal code"
                }
            }
            if (it.isNullOrEmpty()) {
                binding.ivCountryFlag.visibility = View.GONE
                binding.tvCountryName.text = ""
                binding.etZipPostalCode.setRawInputType(InputType.TYPE_CLASS_TEXT)
                binding.etZipPostalCode.hint = "ZIP/Postal code"

                // Removing the focus listener stops ZIP validation, the same reset the zipPattern
                // observer applies to a null pattern.
                binding.etZipPostalCode.onFocusChangeListener = null
                binding.etZipPostalCode.setTextColor(binding.etZipPostalCode.attrColor(R.attr.textColor))
                binding.llAddressZip.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.edit_text_background)
            }
        })

        // The pay button becomes clickable and green only while the whole form is valid;
        // onCreateView starts it in the same disabled style used here.
        viewModel.formValid.observe(viewLifecycleOwner, Observer {
            binding.btnPay.isClickable = it
            if (it) {
                binding.btnPay.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.button_green)
                binding.btnPay.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.green_dark_dark
                    )
                )
            } else {
                binding.btnPay.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.button_disabled)
                binding.btnPay.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.text_disabled_green
                    )
                )
            }
        })

        // setOnClickListener also makes the button clickable; the formValid observer sets it back
        // to match the form once it delivers a value.
        binding.btnPay.setOnClickListener { v -> onSubmitClicked(v) }

        // An expired date gets red text, an error border and the error card icon. Otherwise the
        // normal border and brand icon come back only if the number is not also too short, so one
        // error never clears the other's styling.
        viewModel.expired.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                binding.etExpDate.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.red_secondary
                    )
                )

                binding.llCardInfo.background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.edit_text_background_error
                    )
                binding.ivCard.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_credit_card_error
                    )
                )
            } else {
                binding.etExpDate.setTextColor(binding.etExpDate.attrColor(R.attr.textColor))
                // cardNumberTooShort must already hold a value, because !! throws on null.
                if (viewModel.cardNumberTooShort.value!! == false) {
                    binding.llCardInfo.background =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.edit_text_background
                        )
                    binding.ivCard.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(), when (viewModel.cardTypeIcon.value) {
                                0 -> R.drawable.img_card_placeholder
                                1 -> R.drawable.visa_logo
                                2 -> R.drawable.mastercard_logo
                                3 -> R.drawable.amex_logo
                                4 -> R.drawable.diners_logo
                                5 -> R.drawable.discover_logo
                                6 -> R.drawable.jcb_logo
                                else -> R.drawable.img_card_placeholder
                            }
                        )
                    )
                }
            }
        })

        // Mirror of the expired observer for card length: each observer restores the shared border
        // and icon only when the other error is off.
        viewModel.cardNumberTooShort.observe(viewLifecycleOwner, Observer {
            if (it) {
                binding.etCardNumber.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.red_secondary
                    )
                )

                binding.llCardInfo.background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.edit_text_background_error
                    )
                binding.ivCard.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_credit_card_error
                    )
                )
            } else {
                binding.etCardNumber.setTextColor(binding.etCardNumber.attrColor(R.attr.textColor))
                if (viewModel.expired.value!! == false) {
                    binding.llCardInfo.background =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.edit_text_background
                        )
                    binding.ivCard.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(), when (viewModel.cardTypeIcon.value) {
                                0 -> R.drawable.img_card_placeholder
                                1 -> R.drawable.visa_logo
                                2 -> R.drawable.mastercard_logo
                                3 -> R.drawable.amex_logo
                                4 -> R.drawable.diners_logo
                                5 -> R.drawable.discover_logo
                                6 -> R.drawable.jcb_logo
                                else -> R.drawable.img_card_placeholder
                            }
                        )
                    )
                }
            }
        })

        // A non-null pattern installs a blur-time check that paints the ZIP text and border red
        // when validateZipCode fails and normal otherwise. A null pattern removes the check and
        // resets the styling. The pattern value itself is only logged.
        viewModel.zipPattern.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                Log.e(
                    "ZipRegex",
                    it.toString()
                )
                binding.etZipPostalCode.setOnFocusChangeListener { v, hasFocus ->
                    // The zip code is only validated once the field loses focus.
                    if (!hasFocus && !viewModel.validateZipCode()) {
                        binding.etZipPostalCode.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.red_secondary
                            )
                        )
                        binding.llAddressZip.background =
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.edit_text_background_error
                            )
                    } else {
                        binding.etZipPostalCode.setTextColor(binding.etZipPostalCode.attrColor(R.attr.textColor))
                        binding.llAddressZip.background =
                            ContextCompat.getDrawable(requireContext(), R.drawable.edit_text_background)
                    }
                }
            } else {
                binding.etZipPostalCode.onFocusChangeListener = null
                binding.etZipPostalCode.setTextColor(binding.etZipPostalCode.attrColor(R.attr.textColor))
                binding.llAddressZip.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.edit_text_background)
            }
        })

        // Refills the dropdown with each address, plus ", zip" when a ZIP exists, then reruns the
        // filter against the current text. If updating the existing adapter throws, the catch
        // installs a new adapter holding the same entries.
        viewModel.addressSuggestions.observe(viewLifecycleOwner, Observer {
            Log.e(
                "AutoCompleteSugg",
                it.toString()
            )
            if (it != null) {
                try {
                    val adapter = binding.etAddress.adapter as ArrayAdapter<String>
                    adapter.clear()
                    for (addressSug in it) {
                        var stringToDisplay = StringBuilder(addressSug.address)
                        if (addressSug.zip.isNotEmpty()) {
                            stringToDisplay.append(", ${addressSug.zip}")
                        }
                        adapter.add(stringToDisplay.toString())
                    }
                    adapter.notifyDataSetChanged()
                    // Passing the field as the FilterListener lets the autocomplete update its
                    // dropdown once filtering completes.
                    adapter.filter.filter(binding.etAddress.text, binding.etAddress)
                } catch (e: Exception) {
                    val addressAdapter = ArrayAdapter<String>(
                        requireContext(),
                        R.layout.item_autocomplete_address_dropdown,
                        ArrayList<String>().apply {
                            for (addressSug in it) {
                                val stringToDisplay = StringBuilder(addressSug.address)
                                if (addressSug.zip.isNotEmpty()) {
                                    stringToDisplay.append(", ${addressSug.zip}")
                                }
                                add(stringToDisplay.toString())
                            }
                        }
                    )
                    binding.etAddress.setAdapter(addressAdapter)
                    val filter = addressAdapter.filter
                    filter.filter(binding.etAddress.text, binding.etAddress)

                }
            }
        })

        // Only an explicit false marks the ZIP red; both null and true show the normal style.
        viewModel.zipValid.observe(viewLifecycleOwner, Observer {
            if (it == false) {
                binding.etZipPostalCode.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.red_secondary
                    )
                )

                binding.llAddressZip.background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.edit_text_background_error
                    )
            } else {
                binding.etZipPostalCode.setTextColor(binding.etZipPostalCode.attrColor(R.attr.textColor))
                binding.llAddressZip.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.edit_text_background)
            }
        })
    }

    /**
     * Inflates the binding, gives the pay button its disabled look, reads the flow and wires the
     * input listeners; observers are attached later, in onActivityCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CreditCardPaymentBinding.inflate(layoutInflater)

        binding.btnPay.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.button_disabled)
        binding.btnPay.setTextColor(
            ContextCompat.getColor(
                requireContext(), R.color.text_disabled_green
            )
        )
        binding.btnPay.isClickable = false

        binding.btnBack.setOnClickListener { v -> onBackClicked(v) }

        arguments?.let {
            // A missing key leaves flowType null, as the cast is to a nullable type.
            flowType = it.get("flow") as PaymentFlowType?
        }
        // Only PAYMENT gets the "next" wording; GROUP_PAYMENT, SAVING and a null flow all get the
        // save wording.
        if (flowType == PaymentFlowType.PAYMENT) {
            binding.btnPay.text = getString(R.string.next)
            binding.topBar.setText(getString(R.string.pay_with_credit_card))
        }
        else {
            binding.btnPay.text = getString(R.string.save)
            binding.topBar.setText(getString(R.string.add_new_card))
        }

        countryPicker = CountryPicker.Builder().with(requireContext()).build()

        // Attached here and detached again by onCardNumberFocusChanged when the field loses focus
        // with more than four characters.
        binding.etCardNumber.addTextChangedListener(cardNumberWatcher)
        binding.etCardNumber.inputType = InputType.TYPE_CLASS_NUMBER

        binding.etCardNumber.setOnFocusChangeListener { view, hasFocus ->
            onCardNumberFocusChanged(view, hasFocus)
        }

        // Filters run before the watcher sees the text, including the watcher's own setText, so
        // the watcher only regroups digits that the month rule let through.
        binding.etExpDate.filters = expiryFilters
        binding.etExpDate.inputType = InputType.TYPE_CLASS_NUMBER
        binding.etExpDate.addTextChangedListener(expiryWatcher)

        binding.etCvv.inputType = InputType.TYPE_CLASS_NUMBER
        binding.etCvv.addTextChangedListener(cvvWatcher)

        binding.stYourName.setText(getString(R.string.card_holder_name))
        binding.stCardNumber.setText(getString(R.string.card_number))
        binding.stAddress.setText(getString(R.string.address))
        binding.stCountry.setText(getString(R.string.country))

        // Each of these fields forwards its full text to viewModel on every edit; the form state
        // lives only there.
        binding.etAddress.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(p0: Editable?) {
                viewModel.onBillingAddressChange(p0.toString())
            }
        })

        binding.etZipPostalCode.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(p0: Editable?) {
                viewModel.onZipCodeChange(p0.toString())
            }
        })

        binding.etFirstName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(p0: Editable?) {
                viewModel.onFirstNameChange(p0.toString())
            }
        })

        binding.etLastName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(p0: Editable?) {
                viewModel.onLastNameChange(p0.toString())
            }
        })

        // The listener swaps itself for a dismiss action while its dialog is open.
        binding.ivCvvInfo.setOnClickListener(infoClickListener)

        return binding.root
    }

}
