/*
 * Shows one list on a profile screen: either the businesses the user follows or the community
 * membership plans they hold, chosen by the tab argument. Both lists come from a
 * UserProfileViewModel scoped to the host activity, so other fragments of that activity read and
 * change the same data. Each time the observed data changes, the list is rebuilt with a new
 * adapter, or an empty-state text replaces it. Taps on rows come back through MembershipAdapter's
 * listener and open confirmation dialogs whose buttons call back into the view model.
 */
package app.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.DialogHelper
import app.lists.MembershipAdapter
import app.membership.UserProfileViewModel
import app.ui.binding.ProfileSubscriptionsMembershipsPagerBinding
import app.util.ChatActions
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.FollowedBusiness
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.profile.UserProfileActivity

class MembershipListFragment() : BaseFragment(),
    MembershipAdapter.MembershipClickListener {

    // The tab goes in the arguments, which the system hands back to the empty constructor when it
    // recreates the fragment (a rotation, a restored process).
    constructor(tab: Int) : this() {
        arguments = Bundle().apply { putInt("tab", tab) }
    }

    /**
     * Tab 0 is subscriptions and tab 1 is memberships; with no arguments set, it reads 0.
     */
    private val tab: Int
        get() = arguments?.getInt("tab") ?: 0

    lateinit var sharedVM: UserProfileViewModel
    private lateinit var binding: ProfileSubscriptionsMembershipsPagerBinding

    /**
     * Runs after onCreateView, so binding and viewLifecycleOwner already exist when the observer
     * is attached. A tab other than 0 or 1 attaches no observer and leaves the inflated layout
     * untouched.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedVM = ViewModelProviders.of(requireActivity()).get(UserProfileViewModel::class.java)

        if (tab == 0) {
            observeSubscriptions()
        } else if (tab == 1) {
            observeMemberships()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = ProfileSubscriptionsMembershipsPagerBinding.inflate(layoutInflater)
        return binding.root
    }

    fun observeSubscriptions() {
        // Observing with viewLifecycleOwner ends the observation when the view is destroyed, so a
        // recreated view gets its own observer and the old one never writes to a stale binding. A
        // null or empty list shows the no-subscriptions text and hides the list; any other list
        // gets a new adapter and layout manager on every emission.
        sharedVM.getFollowedBusinesses().observe(viewLifecycleOwner, Observer { t ->
            if (t == null || t.isEmpty()) {
                binding.emptyText.text = getString(R.string.no_active_subscriptions)
                binding.emptyText.visibility = View.VISIBLE
                binding.subscriptionsList.visibility = View.GONE
            } else {
                binding.emptyText.visibility = View.GONE
                binding.subscriptionsList.visibility = View.VISIBLE

                val adapter: MembershipAdapter = MembershipAdapter(requireActivity(), this@MembershipListFragment)
                val layoutManager: LinearLayoutManager = LinearLayoutManager(requireContext())
                adapter.showSubscriptions(t)
                binding.subscriptionsList.adapter = adapter
                binding.subscriptionsList.layoutManager = layoutManager
            }
        })
    }

    fun observeMemberships() {
        // Same flow as observeSubscriptions, fed by the membership plans and showing the
        // no-communities text when the list is null or empty.
        sharedVM.getMembershipPlans().observe(viewLifecycleOwner, Observer { t ->
            if (t == null || t.isEmpty()) {
                binding.emptyText.text = getString(R.string.no_active_communities)
                binding.emptyText.visibility = View.VISIBLE
                binding.subscriptionsList.visibility = View.GONE
            } else {
                binding.emptyText.visibility = View.GONE
                binding.subscriptionsList.visibility = View.VISIBLE

                val adapter: MembershipAdapter = MembershipAdapter(requireActivity(), this@MembershipListFragment)
                val layoutManager: LinearLayoutManager = LinearLayoutManager(requireContext())
                adapter.showMemberships(t)
                binding.subscriptionsList.adapter = adapter
                binding.subscriptionsList.layoutManager = layoutManager
            }
        })
    }

    /**
     * Confirming calls ChatActions.follow with the business id, and only its success callback
     * refreshes the view model; the cancel button does nothing.
     */
    override fun onSubscriptionClick(subscription: FollowedBusiness) {
        DialogHelper.showDestructiveDialog(requireContext(),
            String.format(requireActivity().getString(R.string.unsubscribe_prompt), subscription.name),
            requireActivity().getString(R.string.unsubscribe), { v -> ChatActions.follow(
                activity,
                subscription._id,
                UnsubscribeCallback()
            ) },
            requireActivity().getString(R.string.cancel), { })
    }

    /**
     * Stop cancels the plan through the shared view model, while the other button opens the
     * creator's profile instead of changing anything here.
     */
    override fun onMembershipClick(membership: UserMembershipPlan) {
        DialogHelper.showTwoButtonDialog(requireContext(),
            String.format(requireActivity().getString(R.string.are_you_sure_leave_community), membership.creator.name),
            requireActivity().getString(R.string.stop), { view -> sharedVM.cancelMembership(
                requireActivity(),
                membership._id
            ) },
            requireActivity().getString(R.string.change_plan), { view -> UserProfileActivity.startProfile(requireActivity(), membership.creator._id, 0, true) })
    }

    /**
     * On success it reloads the subscriptions, which the observer from observeSubscriptions then
     * redraws, and asks the view model to reauthenticate and refresh.
     */
    inner class UnsubscribeCallback : ChatActions.ActionCallback() {
        override fun onSuccess() {
            sharedVM.loadUserSubscriptions()
            sharedVM.reauthenticateAndRefresh(requireActivity())
        }
    }

    companion object
}
