/*
 * Shows the given credit amount with a recharge button. Pressing the button opens a
 * CreditPurchaseSheet and closes this sheet; the back button just closes it.
 */
package app.payment2

import android.app.Activity
import app.ui.binding.BottomSheetCreditBalanceLowBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls

class RechargeSheet(val activity: Activity, private val amount: Int) : BottomSheetDialog(activity, R.style.BottomSheetDialog) {

    init {
        val binding = BottomSheetCreditBalanceLowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.creditAmount.text = amount.toString()
        binding.bottomControls.setPrimaryButtonText(activity.getString(R.string.recharge))
        binding.bottomControls.setPrimaryButtonVisibility(true)

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                dismiss()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                // The purchase sheet is shown before this one is dismissed, and it uses the same
                // activity as its host.
                CreditPurchaseSheet(activity).show()
                dismiss()
            }
        })
    }
}
