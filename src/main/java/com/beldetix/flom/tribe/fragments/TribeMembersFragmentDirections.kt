/*
 * Builds the navigation action from the create-tribe screen to the members screen, carrying an
 * integer role in the argument Bundle.
 */
package com.beldetix.flom.tribe.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R

class TribeMembersFragmentDirections {
  /**
   * role falls back to -1 when the caller gives none.
   */
  private data class ActionCreateTribeFragmentToTribeMembersFragment(
    val role: Int = -1
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_createTribeFragment_to_tribeMembersFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The Bundle key must match the argument name that the destination reads.
      result.putInt("role", this.role)
      return result
    }
  }

  companion object {
    fun actionCreateTribeFragmentToTribeMembersFragment(role: Int = -1): NavDirections =
        ActionCreateTribeFragmentToTribeMembersFragment(role)
  }
}
