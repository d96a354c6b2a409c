/*
 * Shows a single-choice list of banks in a RecyclerView and reports the tapped bank to the
 * dialog's delegate. The adapter owns the list and changes it only through addData, setData and
 * removeData, and each of these redraws every row. A tap stores the bank in selectedItem, redraws
 * the list so the check mark moves, and then calls onBankSelected.
 */
package com.beldetix.flom.onboarding.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.BankItemForCountryBinding
import com.beldetix.flom.messenger.R
import com.beldetix.flom.onboarding.BankItemModel
import com.beldetix.flom.onboarding.GetBankForCountryDialog
import java.util.ArrayList

class BanksForCountryAdapter(
    val context: Context,
    val callback: GetBankForCountryDialog.GetBankForCountryDelegate
) :
    RecyclerView.Adapter<BanksForCountryAdapter.BaseViewHolder>() {

    private val data = arrayListOf<BankItemModel>()
    /**
     * Rows are matched to this by _id, not by reference, so a row stays checked after setData
     * supplies new objects with the same _id. Neither setData nor removeData clears it.
     */
    var selectedItem: BankItemModel? = null

    @SuppressLint("NotifyDataSetChanged")
    fun addData(newData: ArrayList<BankItemModel>) {
        this.data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    /**
     * Every row uses the same layout, so the layout id also serves as the only view type.
     */
    override fun getItemViewType(position: Int): Int = R.layout.item_bank_item_for_country

    fun removeData() {
        this.data.clear()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(newData: ArrayList<BankItemModel>) {
        this.data.clear()
        this.data.addAll(newData)
        notifyDataSetChanged()
    }

    inner class ViewHolder(val binding: BankItemForCountryBinding) :
        BaseViewHolder(binding.root) {

        override fun bindItem(item: BankItemModel) {
            binding.nameText.text = item.name
            binding.root.setOnClickListener {
                selectedItem = item
                // The full redraw is what unchecks the previously selected row, because its
                // position is not tracked.
                notifyDataSetChanged()
                callback.onBankSelected(item)
            }
            // Set on every bind because holders are recycled. A null selectedItem leaves all rows
            // unchecked, and all rows sharing the selected _id are checked.
            binding.selector.isChecked = item._id == selectedItem?._id
        }
    }

    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindItem(item: BankItemModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ViewHolder(
            BankItemForCountryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bindItem(data[position])
    }
}
