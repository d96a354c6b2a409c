/*
 * Receives the bank chosen in GetBankForCountryDialog and stores it in the owning dialog's
 * selectedBank and bank picker text.
 */
package com.beldetix.flom.dashboard

import com.beldetix.flom.onboarding.BankItemModel
import com.beldetix.flom.onboarding.GetBankForCountryDialog

class BankSelectionDelegate(private val dialog: BankAccountSelectionDialog) :
    GetBankForCountryDialog.GetBankForCountryDelegate {

    override fun onBankSelected(item: BankItemModel) {
        dialog.selectedBank = item
        dialog.binding.pickerBankName.text = item.name
    }

}
