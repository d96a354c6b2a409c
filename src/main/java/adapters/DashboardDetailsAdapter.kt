/*
 * Holds one mixed list of user rows and product detail item rows, appended in batches and drawn
 * with one shared row layout whose bind branches on the row's type. The showTotals, showLabels and
 * negotiable flags choose what the right label says. They are read at bind time, so the caller
 * must refresh after changing the public ones, while setNegotiable refreshes by itself. Only item
 * rows pass taps to the listener.
 */
package adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DashboardUserItemBinding
import app.util.AppUtils
import app.util.CurrencyConverter
import com.beldetix.flom.dashboard.models.DashboardProductDetailsItem
import com.beldetix.flom.networking.models.UserModel

/**
 * The rows of DashboardItemDetailsActivity for one product: the users who liked it (first list of
 * addItems) or its views, blesses and sales (second list). Item rows show the date, with
 * showTotals the amount, and with showLabels the bless title or the negotiated label.
 */
class DashboardDetailsAdapter(private val context: Activity) : RecyclerView.Adapter<DashboardDetailsAdapter.RowViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(item: DashboardProductDetailsItem)
    }

    var showTotals = true
    var showLabels = false
    private var negotiable = false
    private var listener: ItemClickListener? = null
    private val rows = ArrayList<Any>()

    fun setNegotiable(negotiable: Boolean) {
        this.negotiable = negotiable
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    fun clearData() {
        rows.clear()
        notifyDataSetChanged()
    }

    fun addItems(users: List<UserModel>?, items: List<DashboardProductDetailsItem>?, reviews: List<UserModel>?) {
        // Appends users, then items, then reviews after the existing rows and reports only the new
        // range. For example, 4 rows plus 2 users and 3 items inserts 5 rows from position 4. Null
        // lists add nothing, and an all-null call reports an empty range.
        val start = rows.size
        users?.let { rows.addAll(it) }
        items?.let { rows.addAll(it) }
        reviews?.let { rows.addAll(it) }
        notifyItemRangeInserted(start, rows.size - start)
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        return RowViewHolder(DashboardUserItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.bind(rows[position])
    }

    inner class RowViewHolder(private val binding: DashboardUserItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: Any) {
            // These three views are hidden first on every bind, so a recycled holder shows none of
            // them unless this row turns them on again.
            binding.creditIcon.visibility = View.GONE
            binding.subtitleAfterCredits.visibility = View.GONE
            binding.emoji.visibility = View.GONE
            if (row is DashboardProductDetailsItem) {
                UsersAdapter.bindUser(binding, row.user)
                binding.subtitleItem.text = AppUtils.formatDate("dd/MM/yy", row.created)
                binding.rightLabel.visibility = if (showTotals || showLabels) View.VISIBLE else View.GONE
                // Order decides: with showTotals the amount wins over any bless title. Otherwise
                // the bless title is shown, then the amount only if the adapter is negotiable and
                // the row has a basket, else nothing. The format groups thousands with two
                // decimals, so 1234.5 becomes 1,234.50 followed by the currency code.
                binding.rightLabel.text = when {
                    showTotals -> String.format("%,.2f %s", row.amount, CurrencyConverter.currencyCode)
                    row.bless?.title != null -> row.bless.title
                    negotiable && row.basket != null -> String.format("%,.2f %s", row.amount, CurrencyConverter.currencyCode)
                    else -> ""
                }
                if (row.bless?.link != null) {
                    binding.emoji.visibility = View.VISIBLE
                    binding.emoji.setImageURI(row.bless.link)
                }
                binding.root.setOnClickListener { listener?.onItemClick(row) }
            } else if (row is UserModel) {
                UsersAdapter.bindUser(binding, row)
                binding.subtitleItem.text = row.userName ?: ""
                binding.rightLabel.visibility = View.GONE
                // User rows clear the click listener so that a recycled holder that last showed an
                // item stops reporting taps.
                binding.root.setOnClickListener(null)
            }
        }
    }
}
