/*
 * Shows a profile user's creator membership plans as a list of cards and sends each card's button
 * to a join, rejoin, switch or leave flow. The activity-scoped view model supplies the profile
 * user, whose creatorMemberships are matched against the signed-in user's memberships to find an
 * active plan and a pending plan. Those results are kept in three fields that the click handlers
 * read later. Leaving goes through a confirmation sheet and the view model's cancel call, whose
 * Boolean result LiveData then opens a canceled sheet or an error sheet. Joining, rejoining and
 * switching open PaymentActivity, and coming back after a pause refetches the session user and
 * reloads the view model.
 */
package com.beldetix.flom.profile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.chat.StatusSheets
import app.membership.UserProfileViewModel
import app.session.UserSession
import app.ui.binding.FragmentBecomeAMemberBinding

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.views.BottomControls
import com.beldetix.flom.views.MembershipPlan

import androidx.navigation.fragment.NavHostFragment

/**
 * BecomeAMemberFragment
 *
 * Displays creator membership plans for profileUser.
 * Handles join/leave/switch flows via PaymentActivity and app-level bottom sheets.
 */
class BecomeAMemberFragment : BaseFragment() {

    // view / vm refs
    private lateinit var binding: FragmentBecomeAMemberBinding
    /**
     * Obtained from the activity's ViewModelProvider in onViewCreated, so it is shared with other
     * fragments of the same activity; being lateinit, any use before onViewCreated throws.
     */
    private lateinit var sharedVM: UserProfileViewModel

    // state holders
    private var activeMembership: UserMembershipPlan? = null
    /**
     * Three states: null when no active plan was matched, true when the active entry's
     * expirationDate is not -1, and false when it is -1. Both renderPlans, to choose the button,
     * and onJoinOrSwitchClicked, to decide between join and switch, read it.
     */
    private var membershipExpired: Boolean? = null
    /**
     * Set when a matching membership entry has a startDate other than -1. When set, the cancel
     * sheet cancels it ahead of the active plan, and rejoin payments are started as upgrades.
     */
    private var nextActiveMembership: UserMembershipPlan? = null

    // arg for filtered plan ids
    private var membershipPlanIds: ArrayList<String>? = arrayListOf()

    // flags
    private var navigateToPlans = false
    /**
     * Set in onPause and cleared in reloadUser, so onResume refetches only when the fragment
     * really was paused, not on its first resume.
     */
    private var paused = false

    // create bottom sheet configured
    private fun createBottomSheet(): BottomSheetDialog {
        // A stored theme value of 1 picks the light sheet style; any other value picks the dark
        // style.
        val sheet = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
            BottomSheetDialog(requireActivity(), R.style.BottomSheetLight)
        } else {
            BottomSheetDialog(requireActivity(), R.style.BottomSheetDark)
        }
        sheet.setContentView(R.layout.bottom_sheet_payment_membership_confirm)
        sheet.setCancelable(true)
        sheet.setDismissWithAnimation(true)
        // The peek height equals the full screen height in pixels, so the sheet opens at its full
        // content height rather than at a partial peek.
        sheet.behavior.setPeekHeight(requireActivity().resources.displayMetrics.heightPixels)
        return sheet
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBecomeAMemberBinding.inflate(layoutInflater)
        return binding.rootView
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // The session user is fetched first and reloadUser runs in the fetch callback, so the view
        // model reloads against fresh membership data while the progress indicator is shown.
        if (paused) {
            (requireActivity() as BaseActivity).showProgress()
            UserSession.getInstance().fetchUserDetail(requireActivity()) {
                reloadUser()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // init vm
        sharedVM = ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)

        // bottom controls back
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                // Default back behaviour pops back through the navigation graph; this is replaced
                // below when the activity was opened straight onto the plans.
                NavHostFragment.findNavController(this@BecomeAMemberFragment).navigateUp()
            }
        })

        // handle optional nav arg
        activity?.let { act ->
            if (act.intent.hasExtra("NAVIGATE_TO_MEMBERSHIP_PLANS")) {
                // When this extra is true, the screen acts as the activity's entry point, and both
                // system back and the bottom back button finish the activity instead of navigating
                // up.
                navigateToPlans = act.intent.getBooleanExtra("NAVIGATE_TO_MEMBERSHIP_PLANS", false)
                if (navigateToPlans) {
                    // A null or empty list makes renderPlans show every plan; otherwise only plans
                    // whose _id is in the list are shown.
                    membershipPlanIds = act.intent.getStringArrayListExtra("MEMBERSHIP_PLAN_IDS")

                    // intercept back
                    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                        override fun handleOnBackPressed() {
                            // The callback is registered with viewLifecycleOwner, so it is removed
                            // together with the fragment's view.
                            requireActivity().finish()
                        }
                    })

                    binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
                        override fun onBackBottomButton() {
                            requireActivity().finish()
                        }
                    })
                }
            }
        }

        // observe profile user
        sharedVM.getProfileUser().observe(
            viewLifecycleOwner,
            FunctionObserver<UserModel?> { user ->
                user?.let {
                    // clear previous ui
                    binding.membershipPlansContainer.removeAllViews()

                    // reset state
                    membershipExpired = null
                    // All three state fields are cleared before rendering so that a new user value
                    // cannot inherit the previous user's active or pending plan, which the click
                    // handlers would otherwise act on.
                    activeMembership = null
                    nextActiveMembership = null

                    // No plans shows the empty state group and hides the scroll view; otherwise
                    // the list is rendered and made visible.
                    if (user.creatorMemberships.size == 0) {
                        binding.emptyStateGroup.visibility = View.VISIBLE
                        binding.scrollView.visibility = View.GONE
                    } else {
                        val plans = user.creatorMemberships
                        renderPlans(plans)

                        binding.emptyStateGroup.visibility = View.GONE
                        binding.scrollView.visibility = View.VISIBLE
                    }
                }
            }
        )

        // observe cancel result
        sharedVM.getMembershipCancelResult().observe(
            viewLifecycleOwner,
            FunctionObserver<Boolean?> { result ->
                result?.let {
                    // Either branch resets the value to null, and the let skips null, so a result
                    // already handled is not shown again when LiveData redelivers its latest value
                    // to a newly attached observer.
                    if (it) {
                        showCanceledSheet()
                        sharedVM.getMembershipCancelResult().setValue(null)
                    } else {
                        StatusSheets.factory.showSuccessOrError(
                            requireActivity(),
                            getString(R.string.something_went_wrong_please_try_again),
                            false
                        )
                        sharedVM.getMembershipCancelResult().setValue(null)
                    }
                }
            }
        )
    }

    /*
     * private flows + helpers
     */

    // reload user, reauth, clear progress
    private fun reloadUser() {
        // The order is reauthenticate, reload the memberships, then pass the profile user back in,
        // so the plan list is rebuilt against refreshed data.
        sharedVM.reauthenticateAndRefresh(requireActivity())
        sharedVM.loadUserMemberships()

        // re-set the current profile user
        val profileUser = sharedVM.getProfileUser().value!!
        // The current value is passed back to setProfileUser so the observer in onViewCreated can
        // clear and redraw the cards; the !! throws if no profile user has been set.
        sharedVM.setProfileUser(profileUser)

        // Cleared here so a later resume without a pause does not refetch again.
        paused = false

        (requireActivity() as BaseActivity).hideProgress()
    }

    // render provided plans (active/inactive logic)
    private fun renderPlans(incoming: List<UserMembershipPlan>) {
        // The signed-in user, whose memberships entries are compared by id with each plan's _id.
        val me = UserSession.getInstance().currentUser
        // only filter when plan ids were passed in
        val ids = membershipPlanIds
        val plans = if (ids != null && ids.isNotEmpty()) {
            // Example: with ids ["a","c"] and incoming plans a, b and c, only a and c are shown.
            incoming.filter { ids.contains(it._id) }
        } else {
            incoming
        }

        // find active/next active
        plans.forEach { plan ->
            me.memberships.forEach { em ->
                if (em.id == plan._id) {
                    // Example: a matching entry with startDate -1 and expirationDate 5000 becomes
                    // the active plan with membershipExpired true, which shows Rejoin. startDate
                    // -1 with expirationDate -1 gives false, which shows Leave. Any other
                    // startDate makes the plan pending. When several entries match, the last one
                    // wins.
                    val startStatus = em.startDate == -1L
                    if (startStatus) {
                        activeMembership = plan
                        val exp = (em.expirationDate == -1L)
                        membershipExpired = !exp
                    } else {
                        nextActiveMembership = plan
                    }
                }
            }
        }

        // create views per plan
        plans.forEach { plan ->
            val planView = MembershipPlan(requireContext(), null).apply {
                setTitle(plan.name)
                // The amount is shown with its plain toString form, without any currency
                // formatting.
                setAmount(plan.amount.toString())
                setDescription(plan.description)
                setBenefits(plan.benefits)
                setImage(plan.image)

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0, 8, 0, 8)
                layoutParams = params
            }

            // wire button actions
            when {
                // The active check comes before the pending check, so a plan that matches both
                // gets the active buttons.
                plan._id == activeMembership?._id -> {
                    if (membershipExpired == true) {
                        // active but expiring => show rejoin
                        planView.setButtonText(getString(R.string.rejoin_community))
                        planView.setButtonStyle(R.drawable.button_green, R.color.green_dark_dark)
                        // Rejoin starts the payment directly, with the upgrade flag true only when
                        // a pending plan exists.
                        planView.setButtonClickListener { startPaymentForPlan(plan, it) }
                    } else {
                        // active => show leave community
                        planView.setButtonText(getString(R.string.leave_community))
                        planView.setButtonStyle(R.drawable.button_red, R.color.white)
                        planView.setButtonClickListener { onLeaveClicked(it) }
                    }
                }
                // The pending card uses the same leave confirmation as the active card, and that
                // sheet cancels the pending plan first.
                plan._id == nextActiveMembership?._id -> {
                    // pending next active => show leave community (to cancel pending)
                    planView.setButtonText(getString(R.string.leave_community))
                    planView.setButtonStyle(R.drawable.button_red, R.color.white)
                    planView.setButtonClickListener { onCurrentPlanClicked(it) }
                }
                else -> {
                    // not part of community => join community
                    planView.setButtonText(getString(R.string.join_community))
                    planView.setButtonStyle(R.drawable.button_green, R.color.green_dark_dark)
                    // Every other plan goes through onJoinOrSwitchClicked, which decides between a
                    // direct join and a switch confirmation.
                    planView.setButtonClickListener { onJoinOrSwitchClicked(plan, it) }
                }
            }

            // Cards are added in the same order as the filtered plan list.
            binding.membershipPlansContainer.addView(planView)
        }
    }

    // show canceled confirmation sheet
    private fun showCanceledSheet() {
        // A new sheet is built on each call, so no listener state carries over between sheets.
        val sheet = createBottomSheet()
        val tvMessage = sheet.findViewById<TextView>(R.id.tvMessage)
        val ivIcon = sheet.findViewById<ImageView>(R.id.ivAction)
        val bottomControls = sheet.findViewById<BottomControls>(R.id.bottomControls)

        // findViewById on the sheet can return null, which is why every view access below uses a
        // safe call.
        ivIcon?.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_membership_cancel))
        // Both the back button and the Done button only dismiss the sheet.
        bottomControls?.setListener(SheetControlsListener(sheet))
        bottomControls?.setPrimaryButtonText(getString(R.string.done))
        bottomControls?.setPrimaryButtonVisibility(true)
        tvMessage?.text = getString(R.string.community_canceled)
        sheet.show()
    }

    // start payment flow for a plan
    private fun startPaymentForPlan(plan: UserMembershipPlan, view: View) {
        // we pass upgrading true when nextActiveMembership is present
        val isUpgrade = nextActiveMembership != null
        // The !! throws if the view model has no profile user at the moment of the click.
        PaymentActivity.startMembership(requireActivity(), plan, sharedVM.getProfileUser().value!!, isUpgrade)
    }

    // handle leave clicked from view
    private fun onLeaveClicked(view: View) {
        showConfirmSheet(true, null, null)
    }

    // handle pending plan clicked => cancel pending
    private fun onCurrentPlanClicked(view: View) {
        showConfirmSheet(true, null, null)
    }

    // handle join / switch click logic
    private fun onJoinOrSwitchClicked(plan: UserMembershipPlan, view: View) {
        // False means the active entry's expirationDate is -1. Both null (no active plan) and true
        // (an expiring plan) lead to a plain join unless a pending plan exists.
        val hasUnexpiringCurrent = (membershipExpired == false)
        if (hasUnexpiringCurrent || nextActiveMembership != null) {
            // switching
            val switchMessage = String.format(
                getString(R.string.community_switch),
                plan.name,
                nextActiveMembership?.name ?: activeMembership?.name
            )
            showConfirmSheet(false, switchMessage, plan)
        } else {
            // join - call PaymentActivity directly with the plan
            // A plain join happens only when there is neither a current unexpiring plan nor a
            // pending one, so the upgrade flag is false.
            PaymentActivity.startMembership(requireActivity(), plan, sharedVM.getProfileUser().value!!, false)
        }
    }

    // generic confirm sheet for leave/cancel or switch
    private fun showConfirmSheet(isCancel: Boolean, message: String?, targetPlan: UserMembershipPlan?) {
        val sheet = createBottomSheet()
        val tvMessage = sheet.findViewById<TextView>(R.id.tvMessage)
        val ivIcon = sheet.findViewById<ImageView>(R.id.ivAction)
        val bottomControls = sheet.findViewById<BottomControls>(R.id.bottomControls)

        if (isCancel) {
            tvMessage?.text = getString(R.string.community_cancel)
            ivIcon?.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_membership_cancel))
            bottomControls?.setListener(object : BottomControls.BottomControlsListenerAdapter() {
                override fun onBackBottomButton() {
                    super.onBackBottomButton()
                    sheet.dismiss()
                }

                override fun onPrimaryBottomButton() {
                    super.onPrimaryBottomButton()
                    // The pending plan is canceled ahead of the active one. The leave buttons
                    // appear only on an active or pending card, so at least one of the two is
                    // normally set here.
                    val requestedMembershipCancelId = nextActiveMembership?._id ?: activeMembership!!._id
                    // The outcome arrives through the getMembershipCancelResult observer set up in
                    // onViewCreated, not as a return value.
                    sharedVM.cancelMembership(requireActivity(), requestedMembershipCancelId)
                    sheet.dismiss()
                }
            })
            bottomControls?.setPrimaryButtonText(getString(R.string.leave))
            bottomControls?.setPrimaryButtonBackground(R.drawable.button_red)
            bottomControls?.setPrimaryButtonTextColor(R.color.white)
            bottomControls?.setPrimaryButtonVisibility(true)
        } else {
            tvMessage?.text = message
            ivIcon?.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_membership_switch))
            bottomControls?.setListener(object : BottomControls.BottomControlsListenerAdapter() {
                override fun onPrimaryBottomButton() {
                    super.onPrimaryBottomButton()
                    // continue => start PaymentActivity for the target plan
                    PaymentActivity.startMembership(requireActivity(), targetPlan, sharedVM.getProfileUser().value!!, true)
                    sheet.dismiss()
                }

                override fun onBackBottomButton() {
                    super.onBackBottomButton()
                    sheet.dismiss()
                }

                // The secondary button is labelled Cancel below and only closes the sheet.
                override fun onSecondaryBottomButton() {
                    super.onSecondaryBottomButton()
                    sheet.dismiss()
                }
            })
            bottomControls?.setPrimaryButtonText(getString(R.string.continue_string))
            bottomControls?.setPrimaryButtonVisibility(true)
            bottomControls?.setSecondaryButtonText(getString(R.string.cancel))
            bottomControls?.setSecondaryButtonVisibility(true)
        }

        sheet.show()
    }

    // small functional observer for LiveData Java interop
    private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
        /**
         * Forwards each LiveData value to the lambda, so observers can be written as Kotlin
         * lambdas.
         */
        override fun onChanged(t: T) {
            function(t)
        }
    }

    // bottom sheet control adapter
    private class SheetControlsListener(private val sheet: BottomSheetDialog) : BottomControls.BottomControlsListenerAdapter() {
        /**
         * Used by the canceled sheet, where both back and Done simply close the dialog.
         */
        override fun onBackBottomButton() {
            super.onBackBottomButton()
            sheet.dismiss()
        }

        override fun onPrimaryBottomButton() {
            super.onPrimaryBottomButton()
            sheet.dismiss()
        }
    }
}
