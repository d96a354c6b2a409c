/*
 * Holds a list of transfers and, in the support mode, one selected transfer. onBindViewHolder
 * hands each transfer to its holder's bind, which sets the status colour, texts, avatar and
 * counterparty label. A tap on the row or on the radio runs select, which stores the transfer in
 * the adapter's selectedTransfer field, rebinds every row so the radio marks follow the new
 * selection, and only then reports to the listener.
 */
package app.history

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.TextFormatter.maskNumber
import app.ui.binding.ItemTransactionHistoryViewBinding
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Transfer
import com.bumptech.glide.Glide

/**
 * Transfers in rows of item_transaction_history_view, bound as the support screen binds its
 * selected transfer: action and product coloured by status, the counterparty's avatar and name
 * (bare phone numbers masked). In CONTACT_SUPPORT mode a row carries a radio button, checked for
 * the selected transfer; in HISTORY mode the radio is hidden. A tap goes to the listener.
 */
class TransferListAdapter(
    private val transfers: List<Transfer>,
    private val listener: TransferClickListener,
    private var selectedTransfer: Transfer? = null,
    private val mode: TransactionListMode = TransactionListMode.HISTORY
) : RecyclerView.Adapter<TransferListAdapter.TransferViewHolder>() {

    enum class TransactionListMode { HISTORY, CONTACT_SUPPORT }

    interface TransferClickListener {
        fun onTransferClick(transaction: Transfer)
    }

    override fun getItemCount(): Int = transfers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferViewHolder =
        TransferViewHolder(ItemTransactionHistoryViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TransferViewHolder, position: Int) {
        holder.bind(transfers[position])
    }

    inner class TransferViewHolder(private val binding: ItemTransactionHistoryViewBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(data: Transfer) {
            val context = binding.root.context
            // 2 yellow, 3 green, 4 and 5 red; other values keep the layout's colour.
            val color = when (data.status) {
                2 -> R.color.secondary_color_yellow
                3 -> R.color.green_dark
                4, 5 -> R.color.red_secondary
                else -> 0
            }
            // Zero means no colour was chosen, since Android never hands out 0 as a resource id,
            // so the texts keep whatever colour they already show.
            if (color != 0) {
                binding.statusText.setTextColor(ContextCompat.getColor(context, color))
                binding.otherText.setTextColor(ContextCompat.getColor(context, color))
            }
            binding.statusText.text = data.description.action
            binding.otherText.text = data.description.product
            binding.amountText.text = data.information
            // A null or empty information string collapses the amount line instead of leaving a
            // blank gap.
            binding.amountText.visibility = if (data.information.isNullOrEmpty()) View.GONE else View.VISIBLE

            // A null or empty avatar shows the bundled person icon; otherwise Glide loads the url
            // cropped to a circle.
            if (data.avatar.isNullOrEmpty()) {
                binding.profileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_person_avatar))
            } else {
                Glide.with(context).load(data.avatar).circleCrop().into(binding.profileImage)
            }

            // "To" wins when both directions are set, as on the support screen.
            val other = data.to ?: data.from
            // The label follows data.to alone, so a transfer with only from set reads "from".
            binding.fromToText.setText(if (data.to != null) R.string.to_ else R.string.from_)
            // Checked in order: no counterparty gives an empty text; "Guest" becomes the localised
            // guest name, but only on incoming transfers (to is null); then contact name, then
            // username. After those, a string of at least five characters that is all digits once
            // "+" is removed is masked, so "+2348012345" is masked while "1234" is shown as it is.
            binding.receiverSenderText.text = when {
                other == null -> ""
                data.to == null && other == "Guest" -> context.getString(R.string.flom_guest)
                !data.contactName.isNullOrEmpty() -> data.contactName
                !data.contactUsername.isNullOrEmpty() -> data.contactUsername
                other.length >= 5 && TextUtils.isDigitsOnly(other.replace("+", "")) -> other.maskNumber()
                else -> other
            }
            // The whole name row hides when neither to nor from is set.
            binding.nameLayout.visibility = if (other.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Clearing the checked-change listener first keeps a listener left from an earlier
            // bind of this reused view from reacting to the isChecked change made below.
            binding.radioButton.setOnCheckedChangeListener(null)
            if (mode == TransactionListMode.CONTACT_SUPPORT) {
                binding.radioButton.visibility = View.VISIBLE
                // Both transferId and groupTransferId must match; with no selection, every row is
                // unchecked.
                binding.radioButton.isChecked = selectedTransfer != null &&
                        selectedTransfer?.transferId == data.transferId && selectedTransfer?.groupTransferId == data.groupTransferId
            } else {
                binding.radioButton.visibility = View.GONE
            }
            // The radio and the row both route to select, so a tap on either does the same thing.
            binding.radioButton.setOnClickListener { select(data) }
            binding.root.setOnClickListener { select(data) }
        }

        /**
         * In HISTORY mode the selection is still stored, but the radio stays hidden, so the rebind
         * changes nothing visible.
         */
        private fun select(data: Transfer) {
            selectedTransfer = data
            notifyDataSetChanged()
            listener.onTransferClick(data)
        }
    }
}
