/*
 * Shows bank accounts passed in through the intent as a single-choice list and returns the picked
 * one to the caller as an activity result. onCreate reads the "BANK_ACCOUNTS" list, hands it to
 * the nested adapter and pre-checks the first account flagged selected. Row taps update both the
 * adapter's checked account and the activity's selectedAccount through the onClick lambda. The
 * back button then calls onConfirmClicked, which sets the result only when selectedAccount is
 * non-null and closes the screen through onBackPressed.
 */
package com.beldetix.flom.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemSelectTerminalCodeBinding
import app.ui.binding.TerminalCodeSelectBinding
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.BankAccount

class TerminalCodeSelectActivity : BaseActivity() {
  private var bankAccounts: ArrayList<BankAccount>? = null
  /**
   * Set only by row taps through the adapter callback; the account pre-checked in onCreate is not
   * copied here, so confirming without a tap returns no account.
   */
  private var selectedAccount: BankAccount? = null
  private lateinit var adapter: TerminalCodeSelectAdapter
  private lateinit var binding: TerminalCodeSelectBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = TerminalCodeSelectBinding.inflate(layoutInflater)
    setContentView(binding.root)
    bankAccounts = intent.getParcelableArrayListExtra("BANK_ACCOUNTS")
    binding.terminalCodes.layoutManager = LinearLayoutManager(this)
    adapter = TerminalCodeSelectAdapter { selectedAccount = it }
    binding.terminalCodes.adapter = adapter
    bankAccounts?.let { list ->
      list.firstOrNull { it.selected }?.run { adapter.selectedAccount = this }
      adapter.setData(list)
    }
    binding.btnBack.setOnClickListener { view -> onConfirmClicked(this, view) }
  }

  class TerminalCodeSelectAdapter(val onClick: (BankAccount) -> Unit) : RecyclerView.Adapter<TerminalCodeSelectAdapter.AccountViewHolder>() {
    private var accounts: ArrayList<BankAccount> = ArrayList()
    var selectedAccount: BankAccount? = null
    override fun getItemCount(): Int {
      return accounts.size
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
      holder.bind(accounts[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {

      val binding = ItemSelectTerminalCodeBinding.inflate(LayoutInflater.from(parent.context),parent,false)
      return AccountViewHolder(binding)
    }

    /**
     * Replaces the whole list, reporting removal of the old range and then insertion of the new
     * one; going from 3 to 5 accounts reports removal of positions 0–2, then insertion of
     * positions 0–4.
     */
    fun setData(newData: java.util.ArrayList<BankAccount>) {
      val oldAccountsCount = accounts.size
      val newAccountsCount = newData.size
      accounts.clear()
      accounts.addAll(newData)
      notifyItemRangeRemoved(0, oldAccountsCount)
      notifyItemRangeInserted(0, newAccountsCount)
    }

    inner class AccountViewHolder(private val binding:ItemSelectTerminalCodeBinding) : RecyclerView.ViewHolder(binding.root) {
      fun bind(bankAccount: BankAccount) {
        binding.nameView.text = bankAccount.getFormattedTerminalCode(itemView.context)
        // A row is checked only when it equals the adapter's selectedAccount, using BankAccount's
        // equals.
        binding.selectorView.isChecked = selectedAccount != null && selectedAccount == bankAccount
        binding.root.setOnClickListener { view: View? ->
          selectedAccount = bankAccount
          onClick.invoke(bankAccount)
          // Rebinds every row so the previously checked row is redrawn unchecked.
          notifyDataSetChanged()
        }
      }
    }

  }

  companion object {
    fun createIntent(context: Context, bankAccounts: ArrayList<BankAccount>): Intent {
      val intent = Intent(context, TerminalCodeSelectActivity::class.java)
      intent.putParcelableArrayListExtra("BANK_ACCOUNTS", bankAccounts)
      return intent
    }

    // Hands the chosen account back to the caller, then closes the screen
    private fun onConfirmClicked(activity: TerminalCodeSelectActivity, view: View) {
      // With nothing chosen no result is set, so the caller sees the default RESULT_CANCELED.
      if (activity.selectedAccount !=null){
        val intent = Intent()
        intent.putExtra("TERMINAL_CODE", activity.selectedAccount as Parcelable)
        activity.setResult(RESULT_OK, intent)
      }
      activity.onBackPressed()
    }
  }

}
