/*
 * Opens a user profile screen and starts its data loads from the intent it was launched with. The
 * companion builders encode who to show: "PROFILE_TYPE" 1 for the signed-in user, 2 with "USER_ID"
 * for someone else, or a "TERMINAL_CODE" extra for a merchant code. onResume drives the view
 * model. It reauthenticates once while the loading flag is set, loads memberships, subscriptions
 * and payment methods on every resume, then looks up a user by a username taken from a deep link
 * path or from the terminal code extra.
 */
package com.beldetix.flom.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.membership.UserProfileViewModel
import app.session.UserSession
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserModel

class UserProfileActivity : BaseActivity() {
  val viewModel by viewModels<UserProfileViewModel>()


  fun handleUser(user: UserModel, terminalCode: String?) {
    blessUser(user, terminalCode)
  }


  protected override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_user_profile)
  }

  protected override fun onResume() {
    super.onResume()
    // The loading flag is cleared right after, so reauthentication and resetting the profile user
    // to the session user run once for as long as the view model keeps that flag false.
    if (viewModel.getLoading()) {
      viewModel.reauthenticateAndRefresh(this)
      viewModel.setProfileUser(UserSession.getInstance().currentUser)
      viewModel.setLoading(false)
    }
    viewModel.loadUserMemberships()
    viewModel.loadUserSubscriptions()
    viewModel.loadSavedPaymentMethods()
    if (getIntent().getData() != null) {
      // Only a last path segment starting with "*" is treated as a username; a path ending in
      // "*abc" loads "abc", while one ending in "abc" is ignored.
      val terminalCode = getIntent().getData()!!.getLastPathSegment()
      if (terminalCode != null && terminalCode.startsWith("*")) {
        viewModel.loadUserByUsername(terminalCode.substring(1))
      }
    }
    val bundle: Bundle? = getIntent().getExtras()
    // Unlike the deep link path, this extra is used with or without the leading "*".
    if (bundle != null && bundle.containsKey("TERMINAL_CODE")) {
      var terminalCode = bundle.getString("TERMINAL_CODE")
      if (terminalCode != null) {
        // Strip the leading '*' before looking the user up
        if (terminalCode.startsWith("*")) {
          terminalCode = terminalCode.substring(1)
        }
        viewModel.loadUserByUsername(terminalCode)
      }
    }
  }

  companion object {
    @JvmStatic
    fun createIntent(context: Context, userId: String, pagerPosition: Int = 0,
                     navigateToMembershipPlans: Boolean = false,
                     membershipPlanIds: ArrayList<String> = ArrayList()): Intent {
      val intent: android.content.Intent = android.content.Intent(context, UserProfileActivity::class.java)
      // Your own id yields PROFILE_TYPE 1 and no USER_ID; any other id yields type 2 plus the id.
      if (UserSession.getUserId() == userId) {
        intent.putExtra("PROFILE_TYPE", 1)
      } else {
        intent.putExtra("PROFILE_TYPE", 2)
        intent.putExtra("USER_ID", userId)
      }
      if (navigateToMembershipPlans) {
        intent.putExtra("NAVIGATE_TO_MEMBERSHIP_PLANS", true)
      }
      // Plan ids are written only when the list is non-empty, so a missing key means no plans.
      if (!membershipPlanIds.isEmpty()) {
        intent.putStringArrayListExtra("MEMBERSHIP_PLAN_IDS", membershipPlanIds)
      }
      intent.putExtra("PROFILE_PAGER_POSITION", pagerPosition)
      return intent
    }

    @JvmStatic
    fun startProfile(context: Context, userId: String, pagerPosition: Int = 0,
                     navigateToMembershipPlans: Boolean = false) {
      context.startActivity(createIntent(context, userId, pagerPosition, navigateToMembershipPlans, ArrayList()))
    }

    /** The name most callers use for startProfile. */
    @JvmStatic
    fun start(context: Context, userId: String, pagerPosition: Int, navigateToMembershipPlans: Boolean) =
      startProfile(context, userId, pagerPosition, navigateToMembershipPlans)

    /**
     * Always opens on pager position 0 with navigation to membership plans switched on.
     */
    fun startMembershipPlans(context: Context, userId: String, membershipPlanIds: ArrayList<String>) {
      context.startActivity(createIntent(context, userId, 0, true, membershipPlanIds))
    }

    fun startTerminalCodeProfile(context: Context, terminalCode: String) {
      val intent: Intent = Intent(context, UserProfileActivity::class.java)
      // For the signed-in user's own merchant code only PROFILE_TYPE 1 is sent. Otherwise only
      // TERMINAL_CODE is sent, which onResume strips of "*" and looks up by username.
      if (UserSession.getInstance().currentUser.findMerchantCode() == terminalCode) {
        intent.putExtra("PROFILE_TYPE", 1)
      } else {
        intent.putExtra("TERMINAL_CODE", terminalCode)
      }
      context.startActivity(intent)
    }
  }
}
