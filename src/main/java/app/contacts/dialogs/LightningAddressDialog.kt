/*
 * Shows a user's address in a full-height bottom sheet whose share button hands that same address
 * to the listener. Below it, one row view per bank account is added to the layout, sorted so
 * selected accounts come first and ties are broken by name. The same listener instance is passed
 * to every row, and the back control dismisses the sheet.
 */
package app.contacts.dialogs

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.binding.BottomSheetCodesBinding
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.BankAccount
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.BottomControls
import app.accounts.PaypalEmailDialog

class LightningAddressDialog(
        context: Context,
        private val user: UserModel,
        private val listener: LightningAddressListener
) :
        BottomSheetDialog(context, R.style.BottomSheetDialog) {

    private var binding: BottomSheetCodesBinding = BottomSheetCodesBinding.inflate(layoutInflater)

    init {

        setContentView(binding.root)
        setCancelable(true)
        dismissWithAnimation = true
        // Setting the peek height to the full screen height makes the sheet open fully instead of
        // at a partial height.
        behavior.peekHeight = context.resources.displayMetrics.heightPixels

        binding.addressText.text = user.lightningAddress

        binding.shareButton.setOnClickListener {
            listener.onAddressCopied(user.lightningAddress)
        }

        // selected accounts first, then by name
        val sortedBankAccounts =
                user.bankAccounts?.sortedWith(
                        NameTiebreakComparator(
                                SelectedFirstComparator()
                        )
                )
        // A null account list adds no rows, leaving only the address and share button.
        sortedBankAccounts?.forEach {
            PaypalEmailDialog(
                    context,
                    listener
            ).apply {
                this.setName(it.name)
                this.setLnAddress(it.lightningAddress)
                this.setTerminalCode(it.merchantCode, it.selected)
                // Rows are appended in sorted order, so the first selected account sits at the
                // top.
                binding.terminalCodesLayout.addView(this)
            }
        }

        binding.controls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                dismiss()
            }

        })
    }

    private class SelectedFirstComparator : Comparator<BankAccount> {
        override fun compare(a: BankAccount, b: BankAccount): Int {
            // Negating puts selected accounts first, since false sorts before true: a selected and
            // b not gives compareValues(false, true) = -1, so a comes first.
            return compareValues(!a.selected, !b.selected)
        }
    }

    /**
     * Wraps another comparator and uses the name only when it reports a tie, which produces the
     * two-key ordering used above.
     */
    private class NameTiebreakComparator(
            private val comparator: Comparator<BankAccount>
    ) : Comparator<BankAccount> {
        override fun compare(a: BankAccount, b: BankAccount): Int {
            val keep = comparator.compare(a, b)
            return if (keep == 0) {
                // compareValues puts a null before any non-null value; two accounts that are both
                // selected are ordered alphabetically, so "Alpha" comes before "Beta".
                compareValues(a.name, b.name)
            } else {
                keep
            }
        }
    }

    interface LightningAddressListener {
        fun onAddressSelected(
                address: String
        )

        fun onAddressCopied(address: String)
    }
}
