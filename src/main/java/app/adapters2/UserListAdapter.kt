/*
 * Shows payment recipients in a RecyclerView. Each row has an avatar, a name, a masked phone
 * number, a carrier logo and a "receiver gets" field whose content depends on mode. amount,
 * quantity and satsAmount are shared by all rows and change only through updateValues, which also
 * replaces the list. setRates supplies the conversion rates used in mode 10, and every update
 * redraws all rows. Clicks go out through UserActionListener: onAdd comes from the carrier area in
 * modes 1 and 2, and onRemove comes from the receiver field in mode 2.
 */
package app.adapters2

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.payment.CarrierSelection
import app.format.AmountFormatter
import app.ui.binding.PaymentUserBinding
import app.util.AppUtils
import app.util.ChatTitleBinder
import app.util.CurrencyConverter
import app.util.ImageLoader
import com.bumptech.glide.Glide
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Carrier
import com.beldetix.flom.networking.models.ConvertedCurrency

class UserListAdapter(
    val activity: Activity,
    private var users: ArrayList<CarrierSelection>,
    val onClickListener: UserActionListener,
    val mode: Int,
    val fiat: Boolean
) : RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {
    /**
     * Built once in init and used only to look up country flags in mode 10.
     */
    val countryPicker: CountryPicker
    /**
     * Filled by setRates, which refills this same list object in place.
     */
    val rates = ArrayList<ConvertedCurrency>()
    /**
     * Read-only from outside and set only by updateValues, where a null argument keeps the
     * previous value.
     */
    var amount = 0.0
        private set
    var quantity = 0
        private set
    var satsAmount = 0
        private set

    init {
        countryPicker = CountryPicker.Builder()
            .with(activity)
            .build()
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val binding = PaymentUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return UserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val item = users[position]
        holder.bind(item)
    }

    inner class UserViewHolder(private val binding: PaymentUserBinding) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(user: CarrierSelection) {
            // Without an avatar no load is started and the view is cleared. Otherwise ImageLoader
            // gets the default avatar as its placeholder.
            if (user.userModel.avatar == null) binding.profileImage.setImageDrawable(null)
            user.userModel.avatar?.let {
                ImageLoader.loadUrlWithPlaceholder(
                    AppUtils.getUserAvatarUrl(it),
                    binding.profileImage,
                    true,
                    null,
                    null,
                    R.drawable.ic_default_avatar
                )
            }

            ChatTitleBinder.bindUserLabel(user.userModel, binding.userFullNameText)

            binding.phoneNumberText.text = AppUtils.maskMiddle(user.userModel.phoneNumber)

            // The selected carrier's logo is shown first. Otherwise the logo of the first listed
            // carrier is shown. If there is neither, nothing is loaded into carrierImage during
            // this bind.
            if (user.selectedCarrier != null) {
                Glide.with(activity).load(user.selectedCarrier!!.logoLink)
                    .into(binding.carrierImage)
            }

            if (user.selectedCarrier == null && user.carriers != null && !user.carriers!!.isEmpty()) {
                val carrier: Carrier? = user.carriers!!.firstOrNull()
                if (carrier != null) {
                    Glide.with(activity)
                        .load(carrier.logoLink)
                        .into(binding.carrierImage)
                }
            }

            // The row layout depends on the payment mode the adapter was created with.
            when (mode) {
                // Mode 1 with fiat shows the shared amount in the converter's currency. Without
                // fiat it shows the row's own top-up packet price in that packet's currency, using
                // 0.0 when the packet or price is missing. Mode values other than 1, 2, 6, 8 and
                // 10 change nothing in the receiver field or the carrier area.
                1 -> {
                    if (fiat) {
                        binding.receiverGetsText.text = AmountFormatter.formatAmount(
                            amount.toString(),
                            CurrencyConverter.currencyCode
                        )
                    } else {
                        binding.receiverGetsText.text = AmountFormatter.formatAmount(
                            (user.topUpPacket?.originalPrice?.value ?: 0.0).toString(),
                            user.topUpPacket?.originalPrice?.currency
                        )
                    }

                    // In this mode the transparent background is set on the text view, whereas
                    // modes 6, 8 and 10 set it on receiverGetsLayout.
                    binding.receiverGetsText.background = ContextCompat.getDrawable(activity, R.color.transparent)
                    binding.arrowImage.visibility = View.GONE
                    binding.carrierLayout.visibility = View.VISIBLE
                    binding.carrierLayout.setOnClickListener { v: View? -> onClickListener.onAdd(user) }
                }

                6 -> {
                    binding.receiverGetsText.text = AmountFormatter.formatAmount(
                        amount.toString(),
                        CurrencyConverter.currencyCode
                    )
                    binding.receiverGetsLayout.background = ContextCompat.getDrawable(activity, R.color.transparent)
                    binding.arrowImage.visibility = View.GONE
                    binding.carrierLayout.visibility = View.GONE
                }

                // Mode 8 shows the shared quantity as a plain integer, with a small credit icon at
                // its end and 4 dp of padding.
                8 -> {
                    binding.receiverGetsText.text = java.lang.String.format("%d", quantity)
                    binding.receiverGetsText.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, ContextCompat.getDrawable(
                            activity, R.drawable.ic_credit_small
                        ), null
                    )
                    binding.receiverGetsText.compoundDrawablePadding = AppUtils.dpToPx(4)
                    binding.receiverGetsLayout.background = ContextCompat.getDrawable(activity, R.color.transparent)
                    binding.arrowImage.visibility = View.GONE
                    binding.carrierLayout.visibility = View.GONE
                }

                // Mode 10 converts the shared sats amount into the currency of the recipient's
                // country, but only when a matching rate exists.
                10 -> {
                    var countryFlag = 0
                    var convertedCurrencyAmount: Double = 0.0
                    var currencyTo: String = ""
                    if (user.country != null) {
                        val country =
                            countryPicker.getCountryByISO(user.country!!.countryCode)
                        if (country != null) {
                            countryFlag = country.flag
                        }

                        // The loop does not stop at the first match, so the last rate whose
                        // countryCodeTo matches the country code is the one used.
                        for (convertedCurrency in rates) {
                            if (convertedCurrency.countryCodeTo == user.country!!.countryCode) {
                                convertedCurrencyAmount = convertedCurrency.rawConvertedAmount
                                currencyTo = convertedCurrency.currencyTo
                            }
                        }
                    }

                    // The flag stays 0 when the user has no country or the picker has no entry for
                    // the code, and the image is hidden in that case.
                    if (countryFlag != 0) {
                        binding.countryFlagImage.setImageResource(countryFlag)
                        binding.countryFlagImage.visibility = View.VISIBLE
                    } else {
                        binding.countryFlagImage.visibility = View.GONE
                    }

                    // For example, satsAmount 2000 with rawConvertedAmount 0.0005 gives 1.0 in
                    // currencyTo. With no matching rate, or a rate that is not positive, the text
                    // falls back to "2000 sats".
                    if (convertedCurrencyAmount > 0) {
                        binding.receiverGetsText.text = AmountFormatter.formatValue(
                            satsAmount.times(convertedCurrencyAmount),
                            currencyTo
                        )
                    } else {
                        binding.receiverGetsText.text = String.format("%d sats", satsAmount)
                    }

                    binding.receiverGetsLayout.background =
                        ContextCompat.getDrawable(activity, R.color.transparent)
                    binding.arrowImage.visibility = View.GONE
                    binding.carrierLayout.visibility = View.GONE
                }

                // Mode 2 shows the selected data option's name, or an empty string when none is
                // set. Tapping it calls onRemove, and tapping the carrier area calls onAdd.
                2 -> {
                    binding.receiverGetsText.text = user.dataOption?.name ?: ""

                    binding.receiverGetsLayout.setOnClickListener { v: View? ->
                        onClickListener.onRemove(
                            user
                        )
                    }
                    binding.carrierLayout.visibility = View.VISIBLE
                    binding.carrierLayout.setOnClickListener { v: View? -> onClickListener.onAdd(user) }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateValues(
        value: Double?,
        quantity: Int?,
        satsValue: Int?,
        users: ArrayList<CarrierSelection>
    ) {
        if (value != null) {
            this.amount = value
        }

        if (quantity != null) {
            this.quantity = quantity
        }

        if (satsValue != null) {
            this.satsAmount = satsValue
        }

        // The list is replaced even when every value argument is null.
        this.users = users
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setRates(rates: ArrayList<ConvertedCurrency>) {
        this.rates.clear()
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // don't reach the rows.
        this.rates.addAll(rates)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setUsers(users: ArrayList<CarrierSelection>) {
        this.users = users
        notifyDataSetChanged()
    }

    /**
     * Each callback receives the CarrierSelection of the row whose click handler fired, as bound
     * in modes 1 and 2.
     */
    interface UserActionListener {
        fun onAdd(user: CarrierSelection)
        fun onRemove(user: CarrierSelection)
    }
}
