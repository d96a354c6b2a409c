/*
 * Shows payment transfer rows in a RecyclerView, each with a plan name, the first transfer's date
 * and that transfer's received amount. Callers append batches with addData or empty the list with
 * clearData. Plan names are not stored in the rows: at bind time the view holder asks the
 * NameResolver set through setNameResolver to turn the membership's current id into a name, so the
 * resolver should be set before rows are bound.
 */
package ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetix.flom.dashboard.models.DashboardPaymentTransferParent
import app.ui.binding.CommunityPaymentItemBinding
import app.util.AppUtils
import app.util.CurrencyConverter

class PaymentTransferAdapter(private val context: Activity) :
    RecyclerView.Adapter<PaymentTransferAdapter.PaymentTransferViewHolder>() {

    interface NameResolver {
        fun resolveName(name: String): String?
    }

    private val items = ArrayList<DashboardPaymentTransferParent>()
    var resolver: NameResolver? = null
        private set

    /**
     * Appends after the existing rows and announces only the inserted range, starting at the old
     * size; with 3 rows and 2 new ones, positions 3 and 4 are reported.
     */
    fun addData(data: ArrayList<DashboardPaymentTransferParent>) {
        val lastPosition = items.size
        items.addAll(data)
        notifyItemRangeInserted(lastPosition, data.size)
    }

    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PaymentTransferViewHolder, position: Int) {
        val model = items[position]
        holder.bind(model)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentTransferViewHolder {
        return PaymentTransferViewHolder(
            CommunityPaymentItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    fun setNameResolver(listener: NameResolver) {
        resolver = listener
    }


    inner class PaymentTransferViewHolder(private val binding: CommunityPaymentItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(model: DashboardPaymentTransferParent) {
            // Every field is cleared first because holders are recycled; without this, a row
            // lacking a membership or transfers would keep the previous row's text.
            binding.planNameText.text = ""
            binding.dateText.text = ""
            binding.priceText.text = ""
            if (model.membership != null) {
                if (model.membership?.currentId != null) {
                    // With no resolver set, or with a resolver that returns null, the plan name
                    // stays empty.
                    val planName = resolver?.resolveName(model.membership?.currentId!!)
                    binding.planNameText.text = planName
                }

            }
            if (model.transfers != null) {
                if (model.transfers.size > 0) {
                    val date = model.transfers.first().created
                    // A missing local amount is shown as 0.00 rather than leaving the price blank.
                    val price = model.transfers.first().localAmountReceiver?.value ?: 0.0

                    binding.dateText.text = AppUtils.formatDate("d MMM", date)
                    // Renders 1234.5 as "+ 1,234.50" followed by the current currency code, with
                    // grouping and decimal marks following the default locale.
                    binding.priceText.text =
                        String.format(
                            "+ %,.2f %s",
                            price,
                            CurrencyConverter.currencyCode
                        )
                }
            } else {
                binding.dateText.text = ""
                binding.priceText.text = ""
            }
        }
    }
}
