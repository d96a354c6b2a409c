/*
 * Supplies the NavDirections for the one navigation action from the user selection fragment to the
 * main group payment screen.
 */
package com.beldetix.flom.payment.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R

class SelectUsersFragmentDirections {

  companion object {
    fun toPaymentGroupMainAction(): NavDirections =
        ActionOnlyNavDirections(R.id.action_selectUsersFragment_to_paymentGroupMain)
  }
}
