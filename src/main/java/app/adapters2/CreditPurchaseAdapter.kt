/*
 * Shows credit purchase history rows in a RecyclerView. setData replaces the backing list and
 * redraws every row. Each row shows the receipt date, the credit package value and the converted
 * local amount. Purchases without a receipt stay in the list but their rows are hidden.
 */
package app.adapters2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemCreditPurchaseHistoryBinding
import app.util.AppUtils
import app.util.CurrencyConverter
import com.beldetix.flom.networking.models.CreditPurchase

class CreditPurchaseAdapter(private val activity: Activity) :
    RecyclerView.Adapter<CreditPurchaseAdapter.CreditPurchaseViewHolder>() {

    private var creditPurchases = ArrayList<CreditPurchase>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreditPurchaseViewHolder {
        val binding = ItemCreditPurchaseHistoryBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CreditPurchaseViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CreditPurchaseViewHolder, position: Int) {
        holder.bind(creditPurchases[position])
    }

    override fun getItemCount(): Int = creditPurchases.size

    inner class CreditPurchaseViewHolder(private val binding: ItemCreditPurchaseHistoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(creditPurchase: CreditPurchase) {
            // A purchase with no receipt still takes a position and counts in getItemCount, but
            // its row is set to GONE.
            if (creditPurchase.beldetixReceipt != null) {
                binding.root.visibility = View.VISIBLE
                binding.date.text = AppUtils.formatDate(
                    "dd/MM/yy",
                    creditPurchase.beldetixReceipt!!.date ?: 0L
                )
                binding.creditValue.text = creditPurchase.creditPackage.value.toString()

                // Prints a locale-grouped amount with two decimals, then the currency code. For
                // example, a converted 1234.5 with code EUR prints "1,234.50 EUR" in an English
                // locale. A missing local amount is converted as 0.0.
                binding.amount.text = String.format(
                    "%,.2f %s",
                    CurrencyConverter.convert(creditPurchase.beldetixReceipt
                        ?.localAmount?.value ?: 0.0),
                    CurrencyConverter.currencyCode
                )
            } else {
                binding.root.visibility = View.GONE
            }
        }
    }

    fun setData(newData: ArrayList<CreditPurchase>) {
        // Keeps the caller's list instance, not a copy.
        this.creditPurchases = newData
        notifyDataSetChanged()
    }
}
