/*
 * The members tab of a tribe's details screen. It shows the tribe parcelled into its arguments at
 * once, then redraws from the activity-scoped TribeViewModel's details LiveData. Approving or
 * declining a member calls the view model and, in the callback, reloads the tribe's details, and
 * that new LiveData value redraws the list. The viewer's role is read once, when the view is
 * created.
 */
package tribe.members

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.session.UserSession
import app.swipe.TribeMembersAdapter
import app.ui.binding.TribePagerMembersBinding
import com.beldetix.flom.networking.models.TribeDetailsFull
import com.beldetix.flom.networking.models.TribeMember
import tribe.TribeViewModel

/**
 * The members tab of a tribe's details: the owner, then accepted, requested, invited and declined
 * members, with the actions the viewer's role allows. Each action reloads the tribe's details.
 */
class MemberRoleFragment : Fragment(), TribeMembersAdapter.MemberActionListener {

    private lateinit var binding: TribePagerMembersBinding
    private lateinit var tribeViewModel: TribeViewModel
    private lateinit var adapter: TribeMembersAdapter
    private lateinit var tribeDetails: TribeDetailsFull

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TribePagerMembersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this fragment shares the view model and its details LiveData
        // with the rest of the screen.
        tribeViewModel = ViewModelProvider(requireActivity())[TribeViewModel::class.java]
        // newInstance puts the tribe under ARG_TRIBE; a fragment made any other way throws here.
        tribeDetails = requireArguments().getParcelable(ARG_TRIBE)!!
        // The role comes from the first details only; later updates change the members but not the
        // actions offered.
        adapter = TribeMembersAdapter(tribeDetails.getRoleForId(UserSession.getUserId()), this)
        binding.membersRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.membersRecycler.adapter = adapter
        showMembers(tribeDetails)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. An existing
        // value is delivered at once, so the list may be drawn twice.
        tribeViewModel.getTribeDetailsData().observe(viewLifecycleOwner) { showMembers(it) }
    }

    private fun showMembers(tribe: TribeDetailsFull) {
        // Keeps the latest details so that reload asks for the current tribe's id.
        tribeDetails = tribe
        // Null members leave the list as it was.
        tribe.members?.let { adapter.updateMembers(tribe.owner, it) }
    }

    private fun reload() = tribeViewModel.loadTribeDetails(tribeDetails._id)

    /**
     * The reload in the callback brings a new value through the LiveData, and the observer redraws
     * the list.
     */
    override fun onApprove(tribeMember: TribeMember) =
        tribeViewModel.acceptTribeMember(tribeDetails._id, tribeMember._id, { reload() })

    override fun onDecline(tribeMember: TribeMember) =
        tribeViewModel.rejectTribeMember(tribeDetails._id, tribeMember._id, { reload() })

    /**
     * Cancelling an invite uses the same rejection call as declining.
     */
    override fun onCancelInvite(tribeMember: TribeMember) = onDecline(tribeMember)

    // Roles are set where members are invited (TribeMembersFragment); this tab only lists them.
    override fun onEditRole(tribeMember: TribeMember) {}

    companion object {
        private const val ARG_TRIBE = "tribe-details"

        fun newInstance(tribeDetails: TribeDetailsFull) = MemberRoleFragment().also {
            it.arguments = Bundle().apply { putParcelable(ARG_TRIBE, tribeDetails) }
        }
    }
}
