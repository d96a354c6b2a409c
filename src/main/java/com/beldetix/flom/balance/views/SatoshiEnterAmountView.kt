/*
 * Amount entry widget with an editable top field and a bottom conversion text; one side holds sats
 * and the other a currency, depending on mode. Typing in the top field goes through the
 * AmountTextWatcher, whose callback fills the bottom by multiplying sats by conversionRate or
 * dividing currency by it, then forwards the cleaned string to textChangeListener. Code that
 * writes the top field itself detaches the watcher first and reattaches it afterwards, so the
 * bottom is not recomputed from its own output. toggleMode swaps amounts, icons and labels between
 * the sides, which is why the getters pick top or bottom by mode.
 */
package com.beldetix.flom.balance.views

import android.content.Context
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.beldetix.flom.messenger.R
import app.ui.binding.ViewSatoshiEnterAmountBinding
import extensions.roundToSats
import app.format.AmountTextWatcher
import app.format.AmountFormatter.CurrencyFormatter

class SatoshiEnterAmountView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    enum class Mode {
        SATS, CURRENCY,
    }

    /**
     * Receives only afterTextChanged calls, each with a fresh builder holding the cleaned amount
     * rather than the field's own Editable.
     */
    var textChangeListener: TextWatcher? = null

    var binding = ViewSatoshiEnterAmountBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Unit typed into the top field; set from the layout attribute in init and flipped by
     * toggleMode.
     */
    var mode = Mode.CURRENCY

    var watcher: AmountTextWatcher

    /**
     * Setter: Updates the bottom amount for the new conversion rate.
     */
    var conversionRate = 0.0
        set(value) {
            // The rate is stored first so the conversion below uses it; an empty top field leaves
            // the bottom unchanged. Example: rate 0.0005 with 2000 sats on top gives 1.0 currency,
            // and 1.0 currency on top gives 2000 sats.
            field = value
            val input = binding.etAmountTop.text?.toString() ?: ""
            val editTextAmountString = CurrencyFormatter.removeFormatting(input)
            if (editTextAmountString.isNotEmpty()) {
                when (mode) {
                    Mode.SATS -> {
                        // toInt matches SATS mode, where the top field accepts digits only.
                        val multipliedAmount = editTextAmountString.toInt() * field
                        binding.tvAmountBottom.text = CurrencyFormatter.formatCurrency(multipliedAmount)
                    }
                    Mode.CURRENCY -> {
                        val dividedAmount = editTextAmountString.toDouble() / field
                        binding.tvAmountBottom.text = CurrencyFormatter.formatSats(dividedAmount.roundToSats())
                    }
                }
            }
        }

    /**
     * Utility: Control the loading state using this method.
     */
    fun setLoading(loading: Boolean) {
        // Disabling the top field blocks typing while loading, and the lock icon shows that state.
        if (loading) {
            binding.etAmountTop.isClickable = false
            binding.etAmountTop.isEnabled = false
            binding.ivLocked.visibility = View.VISIBLE
        } else {
            binding.etAmountTop.isClickable = true
            binding.etAmountTop.isEnabled = true
            binding.ivLocked.visibility = View.GONE
        }
    }

    init {
        // Same conversion as the conversionRate setter, run on each change the watcher reports.
        watcher = AmountTextWatcher(binding.etAmountTop, object: AmountTextWatcher.AmountChangeListener {
            override fun onAmountChanged(cleanString: String) {
                if(cleanString.isNotEmpty()) {
                    when (mode) {
                        Mode.SATS -> {
                            val multipliedAmount = cleanString.toInt() * conversionRate
                            binding.tvAmountBottom.text = CurrencyFormatter.formatCurrency(multipliedAmount)
                        }
                        Mode.CURRENCY -> {
                            val dividedAmount = cleanString.toDouble() / conversionRate
                            binding.tvAmountBottom.text = CurrencyFormatter.formatSats(dividedAmount.roundToSats())
                        }
                    }
                }else {
                    // An empty field shows 0 at the bottom.
                    binding.tvAmountBottom.text = 0.0.toInt().toString()
                }
                textChangeListener?.afterTextChanged(SpannableStringBuilder(cleanString))
            }

        })

        // Without XML attributes the mode stays CURRENCY.
        attrs?.let {

            val ta = context.theme.obtainStyledAttributes(
                attrs, R.styleable.SatoshiEnterAmountView, 0, 0
            )
            try {
                // 0 selects sats input, anything else keeps currency input
                mode = when (ta.getInt(0, -1)) {
                    0 -> {
                        Mode.SATS
                    }
                    else -> {
                        Mode.CURRENCY
                    }
                }
            } catch (e: Exception) {
                // A failed read is only logged, and the mode keeps its earlier value.
                e.printStackTrace()
            } finally {
                ta.recycle()
            }
        }


        // Puts the sats icon and label on whichever side holds sats; the currency side is filled
        // later by setCurrency. Sats input takes digits only, currency input also a decimal point.
        when (mode) {
            Mode.SATS -> {
                binding.ivTop.setImageResource(R.drawable.ic_sats_small)
                binding.tvCurrencyTop.setText(R.string.sat_caps)

                binding.etAmountTop.inputType = InputType.TYPE_CLASS_NUMBER
            }
            Mode.CURRENCY -> {
                binding.ivBottom.setImageResource(R.drawable.ic_sats_small)
                binding.tvCurrencyBottom.setText(R.string.sat_caps)

                binding.etAmountTop.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
        }

        binding.etAmountTop.addTextChangedListener(watcher)

        // Tapping the bottom container swaps the two sides.
        binding.clBottom.setOnClickListener {
            toggleMode()
        }

        binding.tvAmountBottom.text = "0"
    }

    /**
     * Utility: Sets the currency label and icon on the side that is not showing sats
     */
    fun setCurrency(currency: String, iconRes: Int) {
        // Labels move with the sides on toggle, so the currency side is the bottom in SATS mode
        // and the top in CURRENCY mode.
        when (mode) {
            Mode.SATS -> {
                binding.ivBottom.setImageResource(iconRes)
                binding.tvCurrencyBottom.text = currency
            }
            Mode.CURRENCY -> {
                binding.ivTop.setImageResource(iconRes)
                binding.tvCurrencyTop.text = currency
            }
        }
    }

    /**
     * Utility: Switches between sats and currency input, swapping the top and bottom values
     */
    fun toggleMode() {
        // Detached so the rewrites of the top field below do not convert back into the bottom.
        binding.etAmountTop.removeTextChangedListener(watcher)

        when (mode) {
            Mode.SATS -> {
                mode = Mode.CURRENCY
                binding.etAmountTop.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

            }
            Mode.CURRENCY -> {
                mode = Mode.SATS
                binding.etAmountTop.inputType = InputType.TYPE_CLASS_NUMBER
            }
        }

        // The old top amount, or 0 when empty, is saved before the top field is overwritten; it
        // becomes the new bottom.
        val editTextAmountString = CurrencyFormatter.removeFormatting(if(!binding.etAmountTop.text.isNullOrEmpty()) {
            binding.etAmountTop.text.toString()
        }else{
            "0"
        })

        // Top icon and label are saved for the same reason, ready to move to the bottom.
        val editTextIconDrawable = binding.ivTop.drawable
        val textViewTitle = binding.tvCurrencyTop.text

        val mockEditTextAmountString: String = if (!binding.tvAmountBottom.text.isNullOrEmpty()) {
            binding.tvAmountBottom.text.toString()
        } else {
            ""
        }

        val tvBottomContainerAmount = CurrencyFormatter.removeFormatting(mockEditTextAmountString)
        // The bottom amount moves up; a zero or empty bottom leaves the top blank. Example:
        // CURRENCY mode, top 1.5, bottom 3000 sats; afterwards mode is SATS, the top holds 3000
        // and the bottom 1.5, each passed through formatAmount.
        if (tvBottomContainerAmount.isNotEmpty()) {

            if(tvBottomContainerAmount.toDouble() != 0.0) {
                binding.etAmountTop.text = SpannableStringBuilder(CurrencyFormatter.formatAmount(tvBottomContainerAmount))
            }else {
                binding.etAmountTop.text = SpannableStringBuilder()
            }
        } else {
            binding.etAmountTop.text = SpannableStringBuilder()
        }

        // Cursor at the end so further typing appends.
        binding.etAmountTop.setSelection(binding.etAmountTop.text?.length ?: 0)

        binding.ivTop.setImageDrawable(binding.ivBottom.drawable)
        binding.tvCurrencyTop.text = binding.tvCurrencyBottom.text

        binding.tvAmountBottom.text = CurrencyFormatter.formatAmount(editTextAmountString)

        binding.ivBottom.setImageDrawable(editTextIconDrawable)
        binding.tvCurrencyBottom.text = textViewTitle

        // Reattached last, so the next user edit converts using the new mode.
        binding.etAmountTop.addTextChangedListener(watcher)
    }

    /**
     * Method returns current currency view amount
     *
     * @return internal currency value set for state
     */
    fun getCurrencyAmount(): Double {
        // Currency sits in the top field in CURRENCY mode and in the bottom text otherwise.
        val amount: String = if (mode == Mode.CURRENCY) {
            binding.etAmountTop.text.toString()
        } else {
            binding.tvAmountBottom.text.toString()
        }
        val cleanAmount = CurrencyFormatter.removeFormatting(amount)
        // A null Editable turns into the string "null" in Kotlin, so that case and an empty string
        // both count as zero.
        return if (cleanAmount == "null" || cleanAmount.isEmpty()) {
            0.0
        } else {
            cleanAmount.toDouble()
        }
    }

    /**
     * Method returns current sat view amount
     *
     * @return internal sat value set for state
     */
    fun getSatsAmount(): Int {
        // Sats sit in the top field in SATS mode and in the bottom text otherwise, with the same
        // zero fallback.
        val amount: String = if (mode == Mode.SATS) {
            binding.etAmountTop.text.toString()
        } else {
            binding.tvAmountBottom.text.toString()
        }
        val cleanAmount = CurrencyFormatter.removeFormatting(amount)
        return if (cleanAmount == "null" || cleanAmount.isEmpty()) {
            0
        } else {
            cleanAmount.toInt()
        }
    }

    /**
     * API: Sets default text change listener as internal textChangeListener
     */
    fun setAfterTextChangeListener(listener: TextWatcher) {
        textChangeListener = listener
    }

    /**
     * API: Set listener to handle action related to keyboard like done, back etc
     */
    fun setOnActionListener(actionListener: EditTextWithBackHandler.ActionListener) {
        // Forwards to the top field, which reports back-key releases and Done or Next actions.
        binding.etAmountTop.onActionListener = actionListener
    }

    /**
     * API: Function sets currency string set as internal amount value
     */
    fun setCurrencyAmount(amount: Double) {
        // In SATS mode the currency goes straight to the bottom and the converted sats to the top,
        // with the watcher detached so the bottom is not recomputed. In CURRENCY mode the watcher
        // stays attached, so the new top text passes through it.
        when (mode) {
            Mode.SATS -> {
                binding.tvAmountBottom.text = CurrencyFormatter.formatCurrency(amount)

                binding.etAmountTop.removeTextChangedListener(watcher)

                val satsText = CurrencyFormatter.formatSats((amount / conversionRate).roundToSats())
                binding.etAmountTop.text = SpannableStringBuilder(satsText)
                binding.etAmountTop.setSelection(satsText.length)

                binding.etAmountTop.addTextChangedListener(watcher)
            }
            Mode.CURRENCY -> {
                val amountText = amount.toString()
                binding.etAmountTop.text = SpannableStringBuilder(amountText)
                binding.etAmountTop.setSelection(amountText.length)
            }
        }
    }

    /**
     * API: Function sets sat string set as internal amount value
     */
    fun setSatAmount(amount: Int) {
        // Mirrors setCurrencyAmount: in SATS mode the sats go to the top through the watcher; in
        // CURRENCY mode the raw sats go to the bottom and amount times conversionRate to the top,
        // with the watcher detached.
        when (mode) {
            Mode.SATS -> {
                val amountText = "$amount"
                binding.etAmountTop.text = SpannableStringBuilder(amountText)
                binding.etAmountTop.setSelection(amountText.length)
            }
            Mode.CURRENCY -> {
                binding.tvAmountBottom.text = amount.toString()

                binding.etAmountTop.removeTextChangedListener(watcher)

                val currencyText = CurrencyFormatter.formatCurrency(amount * conversionRate)
                binding.etAmountTop.text = SpannableStringBuilder(currencyText)
                binding.etAmountTop.setSelection(currencyText.length)

                binding.etAmountTop.addTextChangedListener(watcher)
            }
        }
    }
}
