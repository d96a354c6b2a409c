/*
 * Renders a chat message that carries a money, credit or product transfer as a card inside
 * detailsLayout. bindItem first lets the base holder bind, then bindTransfer reads
 * message.attributes.transferInfo and picks a title template by transferType. It fills the amount
 * or product line, colours it by whether the logged-in user wrote the message, and for requests
 * shows a status or accept/reject buttons. formatAmount turns the sender's or receiver's local
 * amount into "value currency", choosing the side by who is logged in and, for incoming requests,
 * by the adapter's seekFraction. Forwarded messages lose the details link and divider last,
 * overriding earlier choices.
 */
package chat.viewholders

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.chat.adapter.MessageAdapter
import app.session.UserSession
import app.util.AppUtils
import com.beldetix.flom.chat.models.TransferInfo
import com.beldetix.flom.messenger.R
import com.beldetix.flom.messenger.R.id as Ids
import com.beldetix.flom.payment.ReceiptActivity
import app.format.AmountFormatter

class TransferViewHolder(
    itemView: View,
    adapter: MessageAdapter
) : MessageViewHolder(itemView, adapter) {

    /**
     * Looked up once when the holder is created; the !! makes construction fail at once if the
     * item layout lacks this view.
     */
    private val detailsLayout: View = itemView.findViewById<View>(Ids.layout_transfer_details)!!

    /**
     * Returns "" unless both parties and both local amounts exist; a null value inside a present
     * amount still throws at its !!.
     */
    private fun formatAmount(info: TransferInfo): String {
        if (info.receiver != null && info.sender != null && info.receiver!!.localAmount != null
            && info.sender!!.localAmount != null
        ) {

            // For requests, a logged-in receiver sees its own side, and everyone else sees the
            // sender's amount.
            if (info.isRequest) {
                val receiver = info.receiver!!
                return if (receiver._id == UserSession.getUserId()) {
                    // A positive seekFraction rescales the sender's amount into the receiver's
                    // side: a sender value of 10 with seekFraction 0.5 shows 20 in the receiver's
                    // currency. Zero or negative falls back to the receiver's stored value, which
                    // also avoids dividing by zero.
                    if (adapter.seekFraction > 0) {
                        val senderAmount = info.sender!!.localAmount!!.value!!.toDouble()
                        val receiverAmount = senderAmount / adapter.seekFraction
                        String.format(
                            "%s %s",
                            AmountFormatter.format(receiverAmount),
                            info.receiver!!.localAmount!!.currency
                        )
                    } else {
                        String.format(
                            "%s %s",
                            AmountFormatter.format(info.receiver!!.localAmount!!.value!!.toDouble()),
                            info.receiver!!.localAmount!!.currency
                        )
                    }
                } else String.format(
                    "%s %s",
                    AmountFormatter.format(info.sender!!.localAmount!!.value!!.toDouble()),
                    info.sender!!.localAmount!!.currency
                )
            }
            // For plain transfers, the sender sees what it paid and anyone else sees the
            // receiver's amount.
            val sender = info.sender!!
            return if (sender._id == UserSession.getUserId()) {

                String.format(
                    "%s %s", AmountFormatter.format(info.sender!!.localAmount!!.value!!.toDouble()),
                    info.sender!!.localAmount!!.currency
                )
            } else {

                String.format(
                    "%s %s", AmountFormatter.format(info.receiver!!.localAmount!!.value!!.toDouble()),
                    info.receiver!!.localAmount!!.currency
                )
            }
        }
        return ""
    }

    private fun bindTransfer() {

        val transferInfo = message.attributes?.transferInfo ?: return
        val messageSender = transferInfo.sender
        // Two different ownership checks: this one asks whether the logged-in user sent the
        // transfer, and userIsSender below asks whether it wrote the chat message. Titles, the
        // pending state and the receipt id follow the first; text colours follow the second.
        val senderIsLoggedInUser = messageSender._id == UserSession.getUserId()
        val resourceSender = message.user
        val userIsSender = resourceSender._id == UserSession.getUserId()
        val transferType = transferInfo!!.transferType

        // Each template is later formatted with the username alone. Unknown types, 9 and 10 among
        // them, use "%s", so the title is just the name; type 10 replaces that title further down.
        val text = when (transferType) {
            1 -> if (transferInfo.isRequest) adapter.context.getString(
                R.string.s_requested_top_up
            ) else adapter.context.getString(R.string.s_sent_top_up)

            2 -> if (transferInfo.isRequest) adapter.context.getString(
                R.string.s_requested_data
            ) else adapter.context.getString(R.string.s_sent_data)

            6 -> if (transferInfo.isRequest) adapter.context.getString(
                R.string.s_requested_cash
            ) else adapter.context.getString(R.string.s_sent_cash)

            8 -> if (transferInfo.isRequest) adapter.context.getString(
                R.string.s_requested_credits
            ) else adapter.context.getString(R.string.s_sent_credits)

            5 -> {
                adapter.context.getString(R.string.s_joined)
            }

            4 -> {
                adapter.context.getString(R.string.s_bought_merchandise)
            }
            else -> "%s"
        }
        // A logged-in sender is shown as the localized "you"; others get the contact's display
        // name when the message has a contact, otherwise the user's name.
        val username = if (senderIsLoggedInUser) {
            adapter.context.getString(R.string.you)
        } else {
            val contactModel = message.contactModel
            if (contactModel != null) {
                contactModel.displayName
            } else {
                message.user.name
            }
        }
        (detailsLayout.findViewById<TextView>(Ids.tv_title)!!).text =
            java.lang.String.format(text, username)
        val productName = detailsLayout.findViewById<TextView>(Ids.tv_product)!!
        val creditsIcon = detailsLayout.findViewById<ImageView>(Ids.iv_credits)!!
        val viewDetails = detailsLayout.findViewById<View>(Ids.tv_see_details)!!
        val divider = detailsLayout.findViewById<View>(Ids.divider)!!
        val messageText = detailsLayout.findViewById<TextView>(Ids.tv_message)!!
        val status = detailsLayout.findViewById<TextView>(Ids.tv_status)!!
        val buttons = detailsLayout.findViewById<View>(Ids.ll_request_response)!!
        val accept = detailsLayout.findViewById<View>(Ids.btn_accept)!!
        val reject = detailsLayout.findViewById<View>(Ids.btn_reject)!!
        val ivSats = detailsLayout.findViewById<View>(Ids.iv_sats)!! as ImageView
        when (transferInfo.transferType) {
            // Credit types show the amount as an integer string, truncating any fraction (12.7
            // shows "12"). The voucher line appears only on the recipient side and may be replaced
            // or hidden further down.
            8, 9 -> {
                creditsIcon.visibility = View.VISIBLE
                ivSats.visibility = View.GONE
                productName.text = transferInfo.amount!!.toInt().toString()
                viewDetails.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                if (senderIsLoggedInUser) {
                    messageText.visibility = View.GONE
                } else {
                    val enjoyYourVoucher = adapter.context.getString(
                        R.string.enjoy_your_s_use_it_the_best_you_can
                    )
                    val format =
                        String.format(enjoyYourVoucher, adapter.context.getString(R.string.credits_))
                    messageText.text = format
                    messageText.visibility = View.VISIBLE
                }
            }
            // Types 1 and 6 show the formatted local amount in place of a product name.
            1, 6 -> {
                productName.text = formatAmount(transferInfo)
                creditsIcon.visibility = View.GONE
                ivSats.visibility = View.GONE
                viewDetails.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                messageText.visibility = View.GONE
            }
            // Type 10 rewrites the title with both the username and the formatted amount, while
            // the product line shows the raw amount truncated to an integer beside the sats icon.
            10 -> {
                (detailsLayout.findViewById<TextView>(Ids.tv_title)!!).text =
                    if (transferInfo.isRequest) {
                        java.lang.String.format(
                            adapter.context.getString(R.string.s_requested_s),
                            username, formatAmount(transferInfo)
                        )
                    } else {
                        java.lang.String.format(
                            adapter.context.getString(R.string.s_sent_s),
                            username, formatAmount(transferInfo)
                        )
                    }
                ivSats.visibility = View.VISIBLE
                productName.text = transferInfo.amount!!.toInt().toString()
                creditsIcon.visibility = View.GONE
                viewDetails.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                messageText.visibility = View.GONE
            }
            else -> {
                // Every other type, including 2, 4 and 5, shows the product name carried by the
                // transfer.
                productName.text = transferInfo.productName
                creditsIcon.visibility = View.GONE
                viewDetails.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                messageText.visibility = View.GONE
                ivSats.visibility = View.GONE
            }
        }
        // A non-empty attached message replaces any text set above, including the voucher line.
        if (transferInfo.message != null && !transferInfo.message!!.isEmpty()) {
            messageText.text = transferInfo.message
            messageText.visibility = View.VISIBLE
        }
        // Colours follow the message author, not the transfer sender; the request branch below may
        // repaint both texts red.
        if (userIsSender) {
            status.setTextColor(
                AppUtils.resolveThemeResourceId(
                    detailsLayout.context,
                    R.attr.grayToBlack
                )
            )
            productName.setTextColor(
                AppUtils.resolveThemeResourceId(
                    detailsLayout.context,
                    R.attr.grayToBlack
                )
            )
        } else {
            status.setTextColor(
                ContextCompat.getColor(
                    detailsLayout.context,
                    R.color.orange
                )
            )
            productName.setTextColor(
                ContextCompat.getColor(
                    detailsLayout.context,
                    R.color.main_green
                )
            )
        }
        // Requests never show the details link or message text, so these hides must run after the
        // branches above that made them visible.
        if (transferInfo.isRequest) {
            viewDetails.visibility = View.GONE
            messageText.visibility = View.GONE

            // A null isRejected counts as not rejected, so the status string is checked too;
            // rejection wins over "accepted" and recolours both texts red.
            if (transferInfo.isRejected == true || transferInfo.status == "rejected") {
                status.text = adapter.context.getString(R.string.rejected)
                status.visibility = View.VISIBLE
                buttons.visibility = View.GONE
                status.setTextColor(
                    ContextCompat.getColor(
                        detailsLayout.context,
                        R.color.new_red_color
                    )
                )
                productName.setTextColor(
                    ContextCompat.getColor(
                        detailsLayout.context,
                        R.color.new_red_color
                    )
                )
            } else if (transferInfo.status == "accepted") {
                status.text = adapter.context.getString(R.string.accepted)
                status.visibility = View.VISIBLE
                buttons.visibility = View.GONE
            } else if (senderIsLoggedInUser) {
                status.visibility = View.VISIBLE
                buttons.visibility = View.GONE
                status.text = adapter.context.getString(R.string.pending_three_dot)
            } else {
                status.visibility = View.GONE
                buttons.visibility = View.VISIBLE
                accept.setOnClickListener { v -> adapter.optionsListener.onTransferPayClicked(message) }
                reject.setOnClickListener { v -> adapter.optionsListener.onTransferRejected(message) }
            }
        } else {
            status.visibility = View.GONE
            buttons.visibility = View.GONE
            // The receipt uses the group transfer id when the logged-in user sent the transfer and
            // one exists, otherwise transferId. adapter.context is cast to Activity, so a click
            // throws if the adapter holds another kind of context.
            viewDetails.setOnClickListener { v ->
                val groupTransferId =
                    if (senderIsLoggedInUser) transferInfo!!.groupTransferId ?: transferInfo.transferId else transferInfo.transferId
                ReceiptActivity.startReceipt(
                    adapter.context as Activity, groupTransferId,
                    transferInfo.isGroup
                )
            }
        }
        // Runs last, so a forwarded message (forwardInfo with a non-empty userId) hides the
        // details link and divider whatever the type or request state set.
        if (message.attributes != null) {
            val forwardInfoAtt = message.attributes!!.forwardInfo
            if (forwardInfoAtt != null && !TextUtils.isEmpty(forwardInfoAtt.userId)) {
                viewDetails.visibility = View.GONE
                divider.visibility = View.GONE
            }
        }
    }

    /**
     * Binds the base part for position i first, then fills the transfer card from message.
     */
    public override fun bindItem(i: Int) {
        super.bindItem(i)
        bindTransfer()
    }
}
