/*
 * Lists previous payouts as radio rows showing status, amount and date, and lets the user pick
 * one. setPayouts replaces the list and redraws every row. addData takes a longer list that starts
 * with the current rows and announces only the added range. Each bind detaches the row's
 * listeners, fills the texts, sets the checked state by comparing ids with selectedPayout, then
 * attaches the listeners again. A check stores the payout and passes it to the listener, and a row
 * click toggles the radio to go the same way.
 */
package app.adapters3

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RadioButtonTitleSubtitleBinding
import app.util.AppUtils
import app.util.CurrencyConverter
import com.beldetix.flom.dashboard.models.DashboardPrevPayoutResponse
import com.beldetix.flom.messenger.R

class PayoutsAdapter(val activity: Activity, var selectedPayout: DashboardPrevPayoutResponse?, val listener: OnPayoutClickListener) : RecyclerView.Adapter<PayoutsAdapter.PayoutViewHolder>() {

    interface OnPayoutClickListener {
        fun onPayoutSelected(payout: DashboardPrevPayoutResponse?)
    }

    /**
     * Holds the list object the caller passes in, since the setters assign it directly. It starts
     * empty, so getItemCount is 0 before any data arrives.
     */
    private var payouts: java.util.ArrayList<DashboardPrevPayoutResponse> = java.util.ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    fun setPayouts(data: java.util.ArrayList<DashboardPrevPayoutResponse>?) {
        // A null list is ignored and the current rows stay as they are.
        if (data == null) return
        payouts = data
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(data: java.util.ArrayList<DashboardPrevPayoutResponse>?) {
        if (data == null) return
        // data is the whole list, the shown rows with the next page after them: the rows past
        // the old end are the inserted ones.
        val oldSize: Int = payouts.size
        payouts = data
        // Example: with 20 rows shown and a 35-item list, rows 20 to 34 are announced, a count of
        // 15.
        notifyItemRangeInserted(oldSize, data.size - oldSize)
    }

    override fun getItemCount(): Int {
        return payouts.size
    }

    override fun onBindViewHolder(holder: PayoutViewHolder, position: Int) {
        val item = payouts[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayoutViewHolder {
        val itemBinding: RadioButtonTitleSubtitleBinding = RadioButtonTitleSubtitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return PayoutViewHolder(itemBinding)
    }

    inner class PayoutViewHolder(private val binding: RadioButtonTitleSubtitleBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(payoutData: DashboardPrevPayoutResponse) {
            // Listeners are removed before the checked state is reset below, so the reset cannot
            // report this holder's previous payout as selected.
            binding.radioButton.setOnCheckedChangeListener(null)
            binding.root.setOnClickListener(null)

            // Status 1 shows pending in the caution colour and 2 shows failed in red. Any other
            // value is shown as success in green. The block's result is the status label used in
            // the title.
            val status = payoutData.status.let {
                when (it) {
                    1 -> {
                        binding.titleView.setTextColor(ContextCompat.getColor(activity, R.color.secondary_color_caution))
                        binding.imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_payout_pending))
                        activity.getString(R.string.pending_three_dot)
                    }
                    2 -> {
                        binding.titleView.setTextColor(ContextCompat.getColor(activity, R.color.red_secondary))
                        binding.imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_payout_failed))
                        activity.getString(R.string.failed)
                    }
                    else -> {
                        binding.titleView.setTextColor(ContextCompat.getColor(activity, R.color.green_dark))
                        binding.imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_payout_success))
                        activity.getString(R.string.success_)
                    }
                }
            }
            // "%,.2f" keeps two decimals and groups thousands using the default locale. Under
            // comma grouping, a converted 1234.5 gives "1,234.50" followed by the currency code.
            val amount = String.format("%,.2f %s", CurrencyConverter.convert(payoutData.amount), CurrencyConverter.currencyCode)
            binding.titleView.setText(String.format("%s %s %s", status, amount, activity.getString(R.string.payout)))
            binding.subtitleView.setText(String.format("%s %s", activity.getString(R.string.date), AppUtils.formatDate("dd/MM/yy", payoutData.created)))

            // A recycled holder may still show the radio of the payout it held before.
            binding.radioButton.isChecked = false
            selectedPayout?.let {
                // Matching is by id, so the selection survives a reload that brings new objects
                // with the same ids.
                if (it.id == payoutData.id) {
                    binding.radioButton.isChecked = true
                }
            }

            binding.radioButton.setOnCheckedChangeListener { newCompoundButton: CompoundButton, newIsChecked: Boolean ->
                onPayoutToggled(this@PayoutsAdapter, payoutData, newCompoundButton, newIsChecked) }
            binding.root.setOnClickListener { view -> onRowClicked(view) }
        }

        private fun onPayoutToggled(adapter: PayoutsAdapter, payoutData: DashboardPrevPayoutResponse, buttonView: CompoundButton, isChecked: Boolean) {
            // Only a check acts; an uncheck leaves selectedPayout as it was.
            if (isChecked) {
                adapter.selectedPayout = payoutData
                adapter.listener.onPayoutSelected(payoutData)
            }
        }

        private fun onRowClicked(v: View?) {
            // Flipping the radio fires the listener set in bind, so a row click selects just as a
            // radio tap does.
            binding.radioButton.isChecked = !binding.radioButton.isChecked
        }
    }
}
