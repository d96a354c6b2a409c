/*
 * Lists previous payouts in a RecyclerView, each row showing a date, the local total in the
 * current currency, and a status or trend label. Rows are appended with addData or emptied with
 * clearData. onBindViewHolder passes the whole list to the holder, so each row can compare its
 * totalAmount with the next entry's to compute a percent change. Tapping a row opens
 * DashboardPayoutDetailsActivity for that payout's id.
 */
package ui.adapters

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.dashboard.DashboardPayoutDetailsActivity
import com.beldetix.flom.dashboard.models.DashboardPrevPayoutResponse
import com.beldetix.flom.messenger.R
import app.ui.binding.DashboardPayoutItemBinding
import app.format.AmountFormatter.CurrencyFormatter
import app.util.AppUtils
import app.util.CurrencyConverter
import java.util.Locale

class PayoutAdapter(val context: Activity) :
    RecyclerView.Adapter<PayoutAdapter.PayoutViewHolder>() {
    private val payouts = ArrayList<DashboardPrevPayoutResponse>()
    /**
     * Read once when the adapter is created; the neutral 0% label is white when true and gray
     * otherwise, so a later theme change only shows once this is reassigned.
     */
    var darkMode = FlomApplication.isDarkTheme()

    /**
     * Inserts after the existing payouts and announces only the new range.
     */
    fun addData(data: ArrayList<DashboardPrevPayoutResponse>) {
        val lastPosition = payouts.size
        payouts.addAll(data)
        notifyItemRangeInserted(lastPosition, data.size)
    }

    fun clearData() {
        payouts.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return payouts.size
    }

    override fun onBindViewHolder(holder: PayoutViewHolder, position: Int) {
        val payout = payouts[position]
        // The full list is handed over because the trend label depends on the following entry, not
        // just on this one.
        holder.bind(payout, position, payouts)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayoutViewHolder {
        return PayoutViewHolder(
            DashboardPayoutItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }


    inner class PayoutViewHolder(private val binding: DashboardPayoutItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            payout: DashboardPrevPayoutResponse,
            position: Int,
            payouts: ArrayList<DashboardPrevPayoutResponse>
        ) {
            binding.dateLabel.text = AppUtils.formatDate("dd/MM/yy", payout.created)
            // A missing local amount is formatted as zero, and the result is upper-cased with the
            // root locale so it does not change with the device language.
            binding.valueView.text = CurrencyFormatter.formatCurrency(
                payout.localAmount?.totalAmount ?: 0.0, CurrencyConverter.currencyCode
            )
                .uppercase(
                    Locale.ROOT
                )

            // Status 1 and status 2 replace the trend label with the pending and failed strings,
            // in gold and red; any other status shows the percent change against the next entry.
            if (payout.status == 1) {
                binding.percentView.text = context.getString(R.string.pending_three_dot).uppercase(
                    Locale.ROOT
                )
                binding.percentView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.gold_dashboard_color
                    )
                )
            } else if (payout.status == 2) {
                binding.percentView.text =
                    context.getString(R.string.failed).uppercase(Locale.ROOT)
                binding.percentView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.new_red_color
                    )
                )
            } else {
                //calculate percent
                if (position + 1 < payouts.size) {
                    // The next entry in the list is the comparison base; the last row has none and
                    // falls through to the neutral 0% label.
                    val nextPayout = payouts[position + 1]

                    val amount = payout.totalAmount
                    val baseAmount = nextPayout.totalAmount

                    if (amount == baseAmount) {
                        binding.percentView.text = "\u2022 0%"
                        if(darkMode){
                            binding.percentView.setTextColor(
                                Color.WHITE)
                        }else{
                            binding.percentView.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.gray
                                )
                            )
                        }
                    } else if (amount > baseAmount) {
                        // With a zero base no percentage is computed and only the up arrow is
                        // shown; otherwise amount 150 over base 120 gives (150-120)/120*100 =
                        // 25.00%, shown in green.
                        binding.percentView.text =
                            if (baseAmount.toDouble() == 0.0) "\u2197"
                            else String.format("\u2197 %.2f%%", (amount - baseAmount) / baseAmount * 100)
                        binding.percentView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.main_green
                            )
                        )
                    } else {
                        // A drop uses the same base: amount 90 against base 120 gives
                        // (120-90)/120*100 = 25.00%, with a down arrow in red.
                        binding.percentView.text =
                            String.format("\u2199 %.2f%%", (baseAmount - amount) / baseAmount * 100)
                        binding.percentView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.new_red_color
                            )
                        )
                    }
                } else {
                    binding.percentView.text = "\u2022 0%"
                    if(darkMode){
                        binding.percentView.setTextColor(
                            Color.WHITE)
                    }else{
                        binding.percentView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.gray
                            )
                        )
                    }
                }
            }

            // The listener is replaced on every bind, so a recycled row opens the details of the
            // payout it currently shows.
            binding.root.setOnClickListener { v ->
                DashboardPayoutDetailsActivity.start(context, payout.id)
            }
        }
    }
}
