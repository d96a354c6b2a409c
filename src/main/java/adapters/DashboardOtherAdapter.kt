/*
 * Shows one list of transfer and bless items as rows, with optional blank spacer rows before and
 * after them. The header shifts every position: offset gives the first item's position,
 * getItemViewType marks spacer positions as type 1, and onBindViewHolder subtracts the offset
 * again to find the item. addData only appends, so clearData must come first to replace the
 * contents.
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
import com.beldetix.flom.dashboard.models.DashboardOtherItemResponse

/**
 * The transfers and blesses list of DashboardOtherDetailsActivity (the third list of addData):
 * user, product or date, and the local amount. An optional empty header and footer row keep the
 * first and last rows clear of the screen's edges.
 */
class DashboardOtherAdapter(private val context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: DashboardOtherItemResponse)
    }

    private val items = ArrayList<DashboardOtherItemResponse>()
    private var listener: OnItemClickListener? = null
    private var headerVisible = false
    private var footerVisible = false

    fun setHeaderVisible(visible: Boolean) {
        headerVisible = visible
        notifyDataSetChanged()
    }

    fun setFooterVisible(visible: Boolean) {
        footerVisible = visible
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addData(
        first: List<DashboardOtherItemResponse>?,
        second: List<DashboardOtherItemResponse>?,
        usersAndTransfers: List<DashboardOtherItemResponse>?
    ) {
        first?.let { items.addAll(it) }
        second?.let { items.addAll(it) }
        usersAndTransfers?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * With a header, item i sits at position i + 1; without one, at position i.
     */
    private fun offset() = if (headerVisible) 1 else 0

    /**
     * For 3 items with both header and footer this is 5: position 0 is the header, 1 to 3 are the
     * items, and 4 is the footer.
     */
    override fun getItemCount(): Int = items.size + offset() + (if (footerVisible) 1 else 0)

    override fun getItemViewType(position: Int): Int {
        return if (position < offset() || position >= offset() + items.size) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val space = View(context)
            // The spacer is a plain 64dp view used for both header and footer. It needs no
            // binding, which is why onBindViewHolder skips holders that are not ItemViewHolder.
            space.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(64))
            return object : RecyclerView.ViewHolder(space) {}
        }
        return ItemViewHolder(DashboardUserItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(items[position - offset()])
        }
    }

    inner class ItemViewHolder(private val binding: DashboardUserItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: DashboardOtherItemResponse) {
            UsersAdapter.bindUser(binding, item.user)
            // The product name is preferred; only when it is null does the row show the item's
            // creation date.
            binding.subtitleItem.text = item.productName ?: AppUtils.formatDate("dd/MM/yy", item.created)
            binding.creditIcon.visibility = View.GONE
            binding.subtitleAfterCredits.visibility = View.GONE
            // Emoji visibility is set both ways because holders are recycled; the image is loaded
            // only when a bless link exists.
            binding.emoji.visibility = if (item.bless?.link != null) View.VISIBLE else View.GONE
            item.bless?.link?.let { binding.emoji.setImageURI(it) }
            binding.rightLabel.visibility = View.VISIBLE
            binding.rightLabel.text = String.format("%,.2f %s", item.localAmount, CurrencyConverter.currencyCode)
            binding.root.setOnClickListener { listener?.onItemClick(item) }
        }
    }
}
