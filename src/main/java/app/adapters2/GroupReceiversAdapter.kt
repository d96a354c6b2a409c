/*
 * Renders one receipt row per receiver of a group transfer, reading rows straight from
 * transferDetails.receivers, so a null list shows nothing. For each position, onBindViewHolder
 * resolves a display name with resolveName, which searches the contacts list. The holder then
 * fills type, status, country, amount, logos, date and transaction id from the receiver. Tapping
 * the transaction id row copies it to the clipboard.
 */
package app.adapters2

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.format.AmountFormatter
import app.ui.binding.PaymentReceiptBinding
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GroupTransferReceiver
import com.beldetix.flom.networking.models.TransferDetails
import java.text.DateFormat
import java.util.ArrayList

/**
 * contacts is only read, to turn receiver numbers into names.
 */
class GroupReceiversAdapter(
    val activity: Activity,
    private val transferDetails: TransferDetails,
    private val contacts: ArrayList<ContactModel>
) : RecyclerView.Adapter<GroupReceiversAdapter.ReceiverViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ReceiverViewHolder {
        val binding = PaymentReceiptBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReceiverViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ReceiverViewHolder,
        position: Int
    ) {
        // A null receiver yields a null name, and bind then leaves the row as it was.
        holder.bind(transferDetails.receivers?.get(position), resolveName(transferDetails.receivers?.get(position)))
    }

    override fun getItemCount(): Int {
        return transferDetails.receivers?.size ?: 0
    }

    inner class ReceiverViewHolder(private val binding: PaymentReceiptBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Captured from the freshly inflated layout before any bind changes it, so status 3 can
         * restore the original colors on a reused row.
         */
        private val defaultStatusTextColors = binding.tvTransferStatus.textColors
        fun bind(
            groupTransferReceiver: GroupTransferReceiver?,
            resolvedName: String?
        ) {
            if (groupTransferReceiver == null || resolvedName == null) {
                return
            }
            val picker = CountryPicker.Builder().with(activity).build()
            // Types 1 and 2 show the carrier row only when a carrier logo exists, while 6 and 8
            // always hide it. A null or unlisted type leaves the label and carrier row as the
            // previous bind left them.
            when (groupTransferReceiver.transferType) {
                null -> {}
                1 -> {
                    binding.tvTransferType.text = activity.getString(R.string.top_up)
                    if (groupTransferReceiver.carrierLogo != null) {
                        Glide.with(binding.root.getContext())
                            .load(groupTransferReceiver.carrierLogo)
                            .into(binding.ivCarrier)
                        binding.llCarrier.visibility = View.VISIBLE
                    } else
                        binding.llCarrier.visibility = View.GONE
                }
                2 -> {
                    binding.tvTransferType.text = activity.getString(R.string.data)
                    if (groupTransferReceiver.carrierLogo != null) {
                        Glide.with(binding.root.getContext())
                            .load(groupTransferReceiver.carrierLogo)
                            .into(binding.ivCarrier)
                        binding.llCarrier.visibility = View.VISIBLE
                    } else
                        binding.llCarrier.visibility = View.GONE
                }
                6 -> {
                    binding.tvTransferType.text = activity.getString(R.string.cash)
                    binding.llCarrier.visibility = View.GONE
                }
                8 -> {
                    binding.tvTransferType.text = activity.getString(R.string.credits)
                    binding.llCarrier.visibility = View.GONE
                }
            }
            // Statuses 2, 3, and 4 or 5 each set a background and text color. Any other value
            // keeps whatever styling the reused view had.
            when (groupTransferReceiver.transferStatus) {
                2 -> {
                    binding.llTransferStatus.background = ContextCompat.getDrawable(
                        activity, R.drawable.background_receipt_transfer_pending
                    )
                    binding.tvTransferStatus.setTextColor(ContextCompat.getColor(activity, R.color.secondary_color_yellow))
                }
                3 -> {
                    binding.llTransferStatus.background = ContextCompat.getDrawable(
                        activity, R.drawable.background_receipt_transfer_success
                    )
                    binding.tvTransferStatus.setTextColor(defaultStatusTextColors)
                }
                5, 4 -> {
                    binding.llTransferStatus.background = ContextCompat.getDrawable(
                        activity, R.drawable.background_receipt_transfer_failed
                    )
                    binding.tvTransferStatus.setTextColor(ContextCompat.getColor(activity, R.color.secondary_color_error))
                }
            }
            binding.tvTransferStatus.text = groupTransferReceiver.action
            binding.tvContactName.text = resolvedName
            // Without a country code the country row is hidden; otherwise the ISO code is turned
            // into a country name through the picker.
            if (groupTransferReceiver.countryCode != null) {
                binding.tvCountry.text = picker.getCountryByISO(groupTransferReceiver.countryCode).name
                binding.llCountry.visibility = View.VISIBLE
            } else
                binding.llCountry.visibility = View.GONE
            binding.tvToFrom.text = activity.getString(R.string.to_)
            binding.tvPhoneNumber.text = AppUtils.maskMiddle(groupTransferReceiver.phoneNumber)
            binding.tvAmount.text = AmountFormatter.formatAmount(
                groupTransferReceiver.localAmount.value,
                groupTransferReceiver.localAmount.currency
            )
            // Fee, total and bottom divider are hidden for every receiver row.
            binding.llFee.visibility = View.GONE
            binding.llTotal.visibility = View.GONE
            binding.dividerBottom.visibility = View.GONE
            Glide.with(activity).load(groupTransferReceiver.paymentMethodLogo).fitCenter()
                .into(binding.ivPaymentMethod)
            // The carrier logo is loaded here for every type, including types whose carrier row is
            // hidden.
            Glide.with(activity).load(groupTransferReceiver.carrierLogo).fitCenter()
                .into(binding.ivCarrier)
            binding.tvProduct.text = groupTransferReceiver.productName
            // Long date with short time, formatted in the default locale.
            binding.tvDate.text =
                DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT)
                    .format(groupTransferReceiver.date)
            binding.tvTransactionId.text = groupTransferReceiver.transferId
            binding.llTransactionId.setOnClickListener { view: View? ->
                copyTransactionId(
                    groupTransferReceiver,
                    view
                )
            }
        }

        /**
         * Puts the transfer id on the clipboard under the label transactionId and confirms with a
         * short toast; view is not used.
         */
        private fun copyTransactionId(
            groupTransferReceiver: GroupTransferReceiver,
            view: View?
        ) {
            val clipboard =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                "transactionId", groupTransferReceiver.transferId
            )
            clipboard.setPrimaryClip(clip)
            Toast.makeText(
                activity,
                binding.root.getContext().getString(R.string.copied_to_clipboard),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Prefers the name of a matching contact, then the username, else the masked number.
    fun resolveName(receiver: GroupTransferReceiver?): String? {
        if (receiver == null) return null

        // Matches by exact string equality with formattedNumber, and the first contact in list
        // order that has the number wins. For example, two contacts sharing a number resolve to
        // the earlier one.
        for (contactModel in contacts) {
            for (phoneModel in contactModel.numbers) {
                if (phoneModel.formattedNumber == receiver.phoneNumber) return contactModel.displayName
            }
        }
        // A null or empty username falls through to the masked phone number.
        if (receiver.username != null && !receiver.username.isEmpty()) return receiver.username
        return AppUtils.maskMiddle(receiver.phoneNumber)
    }

}
