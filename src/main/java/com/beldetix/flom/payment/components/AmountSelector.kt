/*
 * Shows an amount between minus and plus buttons and lets the user step through it in one of four
 * modes held in type: top-up packets, data packages, a free amount moved in steps of 5 between
 * converted limits of 5 and 100, or a list of plain amounts. Each list setter stores its list,
 * sets type, picks an index into selectedPackage, writes the formatted price and reports the pick
 * to sharedVM, so sharedVM must be assigned first for that report to happen. Taps reach decrement
 * and increment only through the click listeners that setMinusEnabled and setPlusEnabled install.
 * Those steppers move selectedPackage, rewrite the text, notify sharedVM and re-enable the
 * opposite button. selectedPackage and the two enabled flags are shared by all modes, so they only
 * make sense against the list of the current type.
 */
package com.beldetix.flom.payment.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.format.AmountFormatter
import app.ui.binding.PaymentAmountSelectorBinding
import app.util.CurrencyConverter
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.CarrierDataPacket
import com.beldetix.flom.networking.models.CarrierTopUpPacket
import com.beldetix.flom.payment.PaymentViewModel
import java.math.BigDecimal
import java.util.Locale

class AmountSelector
@JvmOverloads constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    // Drawable resource id last passed to setCountryFlagIcon; it is 0 until then.
    private var countryFlagIcon = 0
    private var dataPackages = ArrayList<CarrierDataPacket>()
    private var topUpPackets = ArrayList<CarrierTopUpPacket>()
    var amountPackets = ArrayList<Double>()
    // Receives each selection made by the setters and steppers; while it is null, the view changes
    // only its own text and buttons.
    var sharedVM: PaymentViewModel? = null

    // Cleared by disableButtons and never set back, so from then on the list setters and
    // updateListButtons leave the buttons as they are.
    private var buttonsActive = true
    // These mirror the last value given to setMinusEnabled and setPlusEnabled; the steppers read
    // them so they re-enable only a button that is off.
    private var minusEnabled  = true
    private var plusEnabled   = true

    private val minusButton: ImageView
    private val plusButton: ImageView
    private val amountView: TextView
    private val currencySymbolView: TextView
    private val countryFlagView: ImageView
    private val totalAmountView: TextView

    private var type: Int = 0 // 1 = top-up packets, 2 = data packages, 3 = free amount in steps of 5, 4 = amount packets
    // Index into the list of the current type. The steppers do not bound-check it; they rely on
    // the button at each end being disabled, e.g. with 3 packets plus turns off when the index
    // reaches 2.
    var selectedPackage = 0

    var binding: PaymentAmountSelectorBinding

    init {
        binding = PaymentAmountSelectorBinding.inflate(LayoutInflater.from(context), this, true)

        currencySymbolView = binding.tvCurrencySymbol
        amountView = binding.tvAmount
        countryFlagView = binding.ivUserCountry
        minusButton = binding.ivMinus
        plusButton = binding.ivPlus
        // Both buttons start off. type is still 0 here, so setAmount below also runs the
        // free-amount limit checks.
        setPlusEnabled(false)
        setMinusEnabled(false)
        // With Locale.ENGLISH the default amount uses a dot, e.g. a converted value of 4.5 is
        // shown as 4.50.
        setAmount(String.format(Locale.ENGLISH, "%.2f", CurrencyConverter.convert(5.0)))
        totalAmountView = binding.tvTotalAmount
    }

    fun increment() {
        when (type) {
            // Moves to the next top-up packet; plus turns off on reaching the last index, e.g.
            // index 3 of 4 packets.
            1 -> {
                selectedPackage++
                setAmount(AmountFormatter.format(topUpPackets[selectedPackage].userPrice.value.toString()))
                if (selectedPackage == topUpPackets.size-1) setPlusEnabled(false)
                if (!minusEnabled) setMinusEnabled(true)
                sharedVM?.selectTopUpPacket(topUpPackets[selectedPackage])
            }
            2 -> {
                selectedPackage++
                setAmount(AmountFormatter.format(dataPackages[selectedPackage].userPrice.value.toString()))
                if (selectedPackage == dataPackages.size-1) setPlusEnabled(false)
                if (!minusEnabled) setMinusEnabled(true)
                sharedVM?.selectDataPacket(dataPackages[selectedPackage])
            }
            3 -> {
                // The amount is parsed back from the view's text, so it must be a plain decimal;
                // 10.00 plus 5 gives 15.00, which keeps the scale of 2.
                val newAmount = BigDecimal(getAmount().toString()).add(BigDecimal.valueOf(5))
                setAmount(newAmount.toString())
                if (!minusEnabled) setMinusEnabled(true)
                // Plus is disabled once another step would pass the upper limit; the comparison
                // ignores scale, and the comma is replaced so a comma decimal separator still parses.
                if (newAmount.add(BigDecimal.valueOf(5)) > BigDecimal(String.format("%.2f", CurrencyConverter.convert(100.0), Locale.ENGLISH).replace(",", "."))) setPlusEnabled(false)
            }
            4 -> {
                selectedPackage++
                setAmount(AmountFormatter.format(amountPackets[selectedPackage].toString()))
                sharedVM?.onAmountChanged(amountPackets[selectedPackage])
                if (selectedPackage == amountPackets.size-1) setPlusEnabled(false)
                if (!minusEnabled) setMinusEnabled(true)
            }
        }
    }

    fun decrement() {
        when(type) {
            1 -> {
                selectedPackage--
                setAmount(AmountFormatter.format(topUpPackets[selectedPackage].userPrice.value.toString()))
                // Minus turns off at index 0, so a later decrement cannot reach index -1.
                if (selectedPackage == 0) setMinusEnabled(false)
                if (!plusEnabled) setPlusEnabled(true)
                sharedVM?.selectTopUpPacket(topUpPackets[selectedPackage])
            }
            2 -> {
                selectedPackage--
                setAmount(AmountFormatter.format(dataPackages[selectedPackage].userPrice.value.toString()))
                if (selectedPackage == 0) setMinusEnabled(false)
                if (!plusEnabled) setPlusEnabled(true)
                sharedVM?.selectDataPacket(dataPackages[selectedPackage])
            }
            3 -> {
                val newAmount = BigDecimal(getAmount().toString()).subtract(BigDecimal.valueOf(5))
                setAmount(newAmount.toString())
                if (!plusEnabled) setPlusEnabled(true)
                // BigDecimal equals also compares scale. Both sides carry two decimals here, e.g.
                // 10.00 minus 5 gives 5.00, which matches a lower limit formatted as 5.00 and
                // turns minus off.
                if (newAmount == BigDecimal(String.format("%.2f", CurrencyConverter.convert(5.0), Locale.ENGLISH).replace(",", "."))) setMinusEnabled(false)
            }
            4 -> {
                selectedPackage--
                setAmount(AmountFormatter.format(amountPackets[selectedPackage].toString()))
                sharedVM?.onAmountChanged(amountPackets[selectedPackage])
                if (selectedPackage == 0) setMinusEnabled(false)
                if (!plusEnabled) setPlusEnabled(true)
            }
        }
    }

    // Only setDataPackages and setTopUpPackets check buttonsActive; setAmount, the steppers and
    // setAmountPacketsAndSelectFirst can still enable buttons afterwards.
    fun disableButtons() {
        setMinusEnabled(false)
        setPlusEnabled(false)
        buttonsActive = false
    }

    fun setDataPackages(dataPackageList: ArrayList<CarrierDataPacket>, selectedSku: String?) {
        dataPackages = dataPackageList
        type = 2
        // An empty list shows a zero amount, leaves selectedPackage as it was and reports nothing
        // to sharedVM.
        if (dataPackageList.isEmpty()) {
            setAmount(AmountFormatter.format("0.00"))
            setMinusEnabled(false)
            setPlusEnabled(false)
        } else {
            // With no SKU to restore, the first package is chosen; a single package leaves neither
            // button anywhere to go.
            if (selectedSku.isNullOrEmpty()) {
                selectedPackage = 0
                setAmount(AmountFormatter.format(dataPackages[0].userPrice.value.toString()))
                sharedVM?.selectDataPacket(dataPackages[0])
                if (buttonsActive) {
                    if (dataPackages.size == 1) {
                        setMinusEnabled(false)
                        setPlusEnabled(false)
                    } else {
                        setMinusEnabled(false)
                        setPlusEnabled(true)
                    }
                }
            } else {
                // A package matches when any of its inner packets carries the SKU; the first match
                // wins and returns before the fallback below.
                for (packet in dataPackages) {
                    for (item in packet.packets) {
                        if (item.sku == selectedSku) {
                            // indexOf searches by equality, so among equal packages it yields the
                            // first one's index.
                            selectedPackage = dataPackages.indexOf(packet)
                            setAmount(AmountFormatter.format(packet.userPrice.value.toString()))
                            sharedVM?.selectDataPacket(packet)

                            if (buttonsActive) {
                                when (selectedPackage) {
                                    0 -> {
                                        setMinusEnabled(false)
                                        setPlusEnabled(true)
                                    }
                                    dataPackages.size-1 -> {
                                        setMinusEnabled(true)
                                        setPlusEnabled(false)
                                    }
                                    else -> {
                                        setMinusEnabled(true)
                                        setPlusEnabled(true)
                                    }
                                }
                            }
                            return
                        }
                    }
                }

                // Reached only when no inner packet has the SKU; the selection falls back to the
                // first package, as when no SKU is given.
                selectedPackage = 0
                setAmount(AmountFormatter.format(dataPackages[0].userPrice.value.toString()))
                sharedVM?.selectDataPacket(dataPackages[0])
                if (buttonsActive) {
                    if (dataPackages.size == 1) {
                        setMinusEnabled(false)
                        setPlusEnabled(false)
                    } else {
                        setMinusEnabled(false)
                        setPlusEnabled(true)
                    }
                }
            }
        }
    }

    // Returns the displayed, formatted text rather than a number; type 3 parses it back.
    fun getAmount(): CharSequence {
        return amountView.text
    }

    fun getCountryFlagIcon(): Int {
        return countryFlagIcon
    }

    fun getCurrencySymbol(): CharSequence {
        return currencySymbolView.text
    }

    fun getMinusEnabled(): Boolean {
        return minusEnabled
    }

    fun getPlusEnabled(): Boolean {
        return plusEnabled
    }

    // Valid only while type is 2 and the list is non-empty. selectedPackage is shared, so after
    // another mode it can point past this list, and the lookup then throws
    // IndexOutOfBoundsException.
    fun getSelectedDataPacket(): CarrierDataPacket {
        return dataPackages[selectedPackage]
    }

    // Same precondition as getSelectedDataPacket, here for top-up packets and type 1.
    fun getSelectedTopUpPacket(): CarrierTopUpPacket {
        return topUpPackets[selectedPackage]
    }

    fun getTvAmount(): TextView {
        return amountView
    }

    fun setTopUpPackets(topUpPacketsList: ArrayList<CarrierTopUpPacket>, selectedSku: String?, selectedPrice: Double?) {
        topUpPackets = topUpPacketsList
        type = 1
        if (topUpPacketsList.isEmpty()) {
            setAmount(AmountFormatter.format("0.00"))
            setMinusEnabled(false)
            setPlusEnabled(false)
        } else {
            if (selectedSku.isNullOrEmpty()) {
                selectedPackage = 0
                setAmount(AmountFormatter.format(topUpPackets[0].userPrice.value.toString()))
                sharedVM?.selectTopUpPacket(topUpPackets[0])
                if (buttonsActive) {
                    if (topUpPackets.size == 1) {
                        setMinusEnabled(false)
                        setPlusEnabled(false)
                    } else {
                        setMinusEnabled(false)
                        setPlusEnabled(true)
                    }
                }
            } else {
                for (packet in topUpPackets) {
                    // Both the SKU and the price must match, so a packet with the known SKU but
                    // another price is skipped, and the fallback below picks index 0.
                    if ((packet.sku == selectedSku) && (packet.userPrice.value == selectedPrice)) {
                        selectedPackage = topUpPackets.indexOf(packet)
                        setAmount(AmountFormatter.format(packet.userPrice.value.toString()))
                        sharedVM?.selectTopUpPacket(packet)

                        if (buttonsActive) {
                            when (selectedPackage) {
                                0 -> {
                                    setMinusEnabled(false)
                                    setPlusEnabled(true)
                                }
                                topUpPackets.size-1 -> {
                                    setMinusEnabled(true)
                                    setPlusEnabled(false)
                                }
                                else -> {
                                    setMinusEnabled(true)
                                    setPlusEnabled(true)
                                }
                            }
                        }
                        return
                    }
                }

                // With no match, the first packet is chosen, as when no SKU is given.
                selectedPackage = 0
                setAmount(AmountFormatter.format(topUpPackets[0].userPrice.value.toString()))
                sharedVM?.selectTopUpPacket(topUpPackets[0])
                if (buttonsActive) {
                    if (topUpPackets.size == 1) {
                        setMinusEnabled(false)
                        setPlusEnabled(false)
                    } else {
                        setMinusEnabled(false)
                        setPlusEnabled(true)
                    }
                }
            }
        }
    }

    fun setAmount(amount: CharSequence) {
        amountView.text = amount
        // The list modes show prices taken from their lists, so only type 3 and the type 0 left
        // from init reach the limit checks below.
        if (type == 1 || type == 2 || type == 4) return
        // Disable the buttons once the converted upper (100) or lower (5) limit is reached
        val decimal = BigDecimal(AmountFormatter.parse(amount.toString()))
        // equals includes scale, so the text must have two decimals, as in 100.00 against a limit
        // formatted as 100.00.
        if (decimal == BigDecimal(String.format(
                "%.2f", CurrencyConverter.convert(100.0), Locale.ENGLISH).replace(",", "."))) {
            setPlusEnabled(false)
        }

        if (decimal == BigDecimal(String.format(
                "%.2f", CurrencyConverter.convert(5.0), Locale.ENGLISH).replace(",", "."))) {
            setMinusEnabled(false)
        }
    }

    // Selects the first amount and resets selectedPackage to it.
    fun setAmountPacketsAndSelectFirst(packets: ArrayList<Double>) {
        amountPackets = packets
        type = 4
        selectedPackage = 0
        // An empty list shows a zero amount and tells sharedVM nothing.
        if (amountPackets.isEmpty()) {
            setAmount(AmountFormatter.format("0.0"))
            setMinusEnabled(false)
            setPlusEnabled(false)
        } else {
            // A single amount leaves nowhere to step; with more, only plus starts enabled.
            if (amountPackets.size == 1) {
                setAmount(AmountFormatter.format(amountPackets[0].toString()))
                sharedVM?.onAmountChanged(amountPackets[0])
                setMinusEnabled(false)
                setPlusEnabled(false)
            } else {
                setAmount(AmountFormatter.format(amountPackets[0].toString()))
                sharedVM?.onAmountChanged(amountPackets[0])
                setMinusEnabled(false)
                setPlusEnabled(true)
            }
        }
    }

    fun setCountryFlagIcon(i: Int) {
        countryFlagIcon = i
        // i must be a drawable resource id; ContextCompat.getDrawable throws
        // Resources.NotFoundException for an id that does not exist.
        countryFlagView.setImageDrawable(ContextCompat.getDrawable(context, i))
    }

    fun setCurrencySymbol(currencySymbol: CharSequence) {
        currencySymbolView.text = currencySymbol
    }

    fun setMinusEnabled(enabled: Boolean) {
        when (enabled) {
            false -> {
                // A disabled button stays clickable but gets an empty listener, so taps do
                // nothing; the orange background marks the state.
                minusButton.background = ContextCompat.getDrawable(context, R.drawable.circle_bg_orange)
                minusButton.setOnClickListener { }
            }
            true -> {
                // Theme 2 uses the main green background, and every other value uses the dark
                // green.
                when (FlomApplication.getPreferences().getInt("APP_THEME")) {
                    2 -> minusButton.background = ContextCompat.getDrawable(context, R.drawable.circle_bg_green_main)
                    else -> minusButton.background = ContextCompat.getDrawable(context, R.drawable.circle_bg_green_dark)
                }
                // The listener is the only link from a tap to decrement, so the enabled state
                // really lives in which listener is installed.
                minusButton.setOnClickListener { decrement() }
            }
        }
        minusEnabled = enabled
    }

    fun setPlusEnabled(enabled: Boolean) {
        when (enabled) {
            false -> {
                plusButton.background = ContextCompat.getDrawable(context, R.drawable.circle_bg_orange)
                plusButton.setOnClickListener { }
            }
            true -> {
                when (FlomApplication.getPreferences().getInt("APP_THEME")) {
                    2 -> plusButton.background = ContextCompat.getDrawable(context, R.drawable.circle_bg_green_main)
                    else -> plusButton.background = ContextCompat.getDrawable(context, R.drawable.circle_bg_green_dark)
                }
                // Each enable installs a new listener, replacing the previous one, so repeated
                // calls do not stack increments.
                plusButton.setOnClickListener { increment() }
            }
        }
        plusEnabled = enabled
    }

    // Unlike setDataPackages it does not stop at the first match, so the last matching packet
    // wins. The view model is not updated.
    fun setSelectedDataPacket(sku: String) {
        for (packet in dataPackages) {
            for (item in packet.packets) {
                if (item.sku == sku) {
                    // The loop keeps going after a match, so each match rewrites the amount and
                    // the buttons again.
                    selectedPackage = dataPackages.indexOf(packet)
                    setAmount(AmountFormatter.format(packet.userPrice.value.toString()))
                    updateListButtons(dataPackages.size)
                }
            }
        }
    }

    // Matches on SKU alone, and the last match wins. The view model is not updated.
    fun setSelectedTopUpPacket(sku: String) {
        for (packet in topUpPackets) {
            if (packet.sku == sku) {
                selectedPackage = topUpPackets.indexOf(packet)
                setAmount(AmountFormatter.format(packet.userPrice.value.toString()))
                updateListButtons(topUpPackets.size)
            }
        }
    }

    // Enables each button only if a neighbour exists in that direction, e.g. size 3 at index 1
    // enables both, and at index 2 only minus; it does nothing after disableButtons.
    private fun updateListButtons(size: Int) {
        if (!buttonsActive) return
        setMinusEnabled(selectedPackage > 0)
        setPlusEnabled(selectedPackage < size - 1)
    }

    fun setTotalAmount(amount: Double) {
        // The total line is made visible on first use and stays visible; the amount is formatted
        // with the converter's currency code and placed into the total_amount_s string.
        totalAmountView.visibility = View.VISIBLE
        totalAmountView.text = String.format(context.getString(R.string.total_amount_s), AmountFormatter.format(amount.toString(), CurrencyConverter.currencyCode))
    }

    // Changes neither the amount nor the buttons. While type is 0, the steppers match no branch
    // and do nothing.
    fun setType(i: Int) {
        type = i
    }
}
