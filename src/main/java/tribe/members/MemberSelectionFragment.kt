/*
 * Edits a tribe's member list. The activity-scoped TribeViewModel supplies the pending members,
 * and the fragment shows the non-pending ones in a swipe-to-remove list, filtered by the string
 * that the view model's message LiveData emits. Tapping a member opens a bottom sheet whose radio
 * buttons set that member's viewType and push it back into the adapter. The lateinit fields fill
 * in a fixed order: onCreateView inflates the binding, then onViewCreated builds the view model,
 * adapter and observer and calls setupRecyclerView, which creates the sheet. onResume and
 * onDestroyView rely on all of these.
 */
package tribe.members

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import tribe.TribeViewModel
import app.members.MemberListItem
import app.session.UserSession
import app.swipe.ContactRemovalAdapter
import app.swipe.SwipeDeleteDecoration
import app.ui.binding.TribeMemberTypeBinding
import app.ui.binding.TribePagerMembersEditBinding
import app.util.AppUtils
import kotlin.jvm.internal.FunctionAdapter

class MemberSelectionFragment : Fragment() {
    private lateinit var tribeViewModel: TribeViewModel
    private lateinit var selectedContactsAdapter: ContactRemovalAdapter
    private lateinit var memberTypeBottomSheet: BottomSheetDialog
    /**
     * Role of the signed-in user in this tribe, read once in onViewCreated. It is 0 when the tribe
     * details are missing, and a value of 3 hides the co-owner option.
     */
    private var currentRole = 0
    /**
     * Member that the open sheet edits. showTypeDialog sets it and the back button clears it.
     */
    private var selectedMember: MemberListItem? = null
    private lateinit var binding: TribePagerMembersEditBinding
    private lateinit var bindingDialog: TribeMemberTypeBinding

    companion object Factory {
        fun newInstance(): MemberSelectionFragment = MemberSelectionFragment()
    }

    /**
     * Enforces the co-owner cap of 4 on the co-owner radio. At 4 the radio turns red and is
     * disabled, so a fifth cannot be picked. With 2 it shows the selected text formatted with 2
     * and 4 and stays enabled, and with 0 it shows the max-only text.
     */
    private fun updateCoOwnerLabel() {
        val selectedCount = selectedContactsAdapter.countCoOwners()
        when {
            selectedCount == 4 -> {
                bindingDialog.coOwnerRadio.text =
                    getString(R.string.co_owner_x_selected, selectedCount, 4)
                bindingDialog.coOwnerRadio.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.red_secondary
                    )
                )
                bindingDialog.coOwnerRadio.isEnabled = false
            }
            selectedCount > 0 -> {
                bindingDialog.coOwnerRadio.text =
                    getString(R.string.co_owner_x_selected, selectedCount, 4)
                bindingDialog.coOwnerRadio.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), AppUtils.resolveThemeAttrId(requireContext(),R.attr.textColor)
                    )
                )
                bindingDialog.coOwnerRadio.isEnabled = true
            }
            else -> {
                bindingDialog.coOwnerRadio.text =
                    getString(R.string.co_owner_x_max, 4)
                bindingDialog.coOwnerRadio.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), AppUtils.resolveThemeAttrId(requireContext(),R.attr.textColor)
                    )
                )
                bindingDialog.coOwnerRadio.isEnabled = true
            }
        }
    }

    private fun setupBottomSheet() {
        // The style follows the app-wide theme flag, so the sheet matches dark or light mode.
        memberTypeBottomSheet =
            if (FlomApplication.isDarkTheme()) BottomSheetDialog(
                requireActivity(),
                R.style.BottomSheetDark
            )
            else BottomSheetDialog(requireActivity(), R.style.BottomSheetLight)

        bindingDialog = TribeMemberTypeBinding.inflate(layoutInflater)
        memberTypeBottomSheet.setContentView(bindingDialog.root)
        memberTypeBottomSheet.setCancelable(true)
        memberTypeBottomSheet.dismissWithAnimation = true
        // Get screen height
        val displayMetrics = requireActivity().resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        // A peek height equal to the full screen height makes the sheet open at its whole content
        // height instead of half collapsed.
        memberTypeBottomSheet.behavior.setPeekHeight(screenHeight)

        // Register the callback for selection changes
        bindingDialog.radioGroup.setOnCheckedChangeListener(::onMemberTypeChecked)
        // This runs only once, when the sheet is built, so for a role of 3 the co-owner option
        // stays hidden for the sheet's whole life.
        if (currentRole == 3)
            bindingDialog.coOwnerRadio.visibility = View.GONE
        bindingDialog.backButton.setOnClickListener(::onCancelClicked)
    }


    /**
     * Maps the checked radio to viewType 1, 2 or 3, hands the member back to the adapter,
     * refreshes the co-owner label and closes the sheet. RadioGroup fires only on a change, so
     * picking the option that is already checked leaves the sheet open. When selectedMember is
     * null, no viewType is written but updateContact still receives null.
     */
    private fun onMemberTypeChecked(radioGroup: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            bindingDialog.memberRadio.id ->
                selectedMember?.viewType = 1
            bindingDialog.creatorRadio.id ->
                selectedMember?.viewType = 2
            bindingDialog.coOwnerRadio.id ->
                selectedMember?.viewType = 3
        }
        selectedContactsAdapter.updateContact(selectedMember)
        updateCoOwnerLabel()
        memberTypeBottomSheet.cancel()
    }

    private fun onCancelClicked(view: View?) {
        selectedMember = null
        memberTypeBottomSheet.cancel()
    }

    /**
     * Pre-checks the radio that matches the member's viewType. If this changes the checked button,
     * the listener fires first: it writes the same viewType back and cancels the still-hidden
     * sheet before show() opens it. A viewType outside 1 to 3 leaves the previous check in place.
     */
    private fun showTypeDialog(member: MemberListItem) {
        selectedMember = member
        when (member.viewType) {
            1 -> bindingDialog.memberRadio.isChecked = true
            2 -> bindingDialog.creatorRadio.isChecked = true
            3 -> bindingDialog.coOwnerRadio.isChecked = true
        }
        updateCoOwnerLabel()
        memberTypeBottomSheet.show()
    }

    /**
     * Shows the adapter's current item count against the limit of 20. After a search filter, this
     * counts only the rows that match.
     */
    private fun updateMemberCount() {
        binding.membersCountText.text = getString(
            R.string.x_of_y_members,
            *arrayOf(
                selectedContactsAdapter.itemCount,
                20
            )
        )
    }

    /**
     * Needs selectedContactsAdapter to exist already, because the swipe callbacks read it, and it
     * builds the bottom sheet last.
     */
    fun setupRecyclerView() {
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(requireContext())

        // Setup Adapter
        binding.membersList.adapter = selectedContactsAdapter
        binding.membersList.layoutManager = layoutManager

        val swipeHelper = object : SwipeDeleteDecoration(requireContext()) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val swipedMemberPosition = viewHolder.bindingAdapterPosition
                selectedContactsAdapter.removeAt(swipedMemberPosition)
            }

            // Only rows the adapter reports as removable get the END swipe direction, and 0 flags
            // turn swiping off. Dragging is off for every row, since the drag flags are 0 and
            // onMove returns false.
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val target = viewHolder.bindingAdapterPosition
                return if (selectedContactsAdapter.isRemovable(target))
                    makeMovementFlags(0, ItemTouchHelper.END)
                else makeMovementFlags(0, 0)
            }
        }
        val touchHelper = ItemTouchHelper(swipeHelper)
        touchHelper.attachToRecyclerView(binding.membersList)
        setupBottomSheet()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TribePagerMembersEditBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        // The sheet is tied to the activity rather than to the fragment's view, so it is dismissed
        // here when the view goes away.
        memberTypeBottomSheet.dismiss()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the view model on each resume, which drops any active search filter and
        // reflects members removed through onContactRemoved.
        selectedContactsAdapter.setData(tribeViewModel.getPendingMembers().filter { !it.isPending() })
        updateMemberCount()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tribeViewModel = ViewModelProvider(requireActivity())[TribeViewModel::class.java]
        // A missing tribe or a missing role falls back to 0.
        currentRole = tribeViewModel.getTribeDetails()?.getRoleForId(UserSession.getUserId())
            ?: 0

        // onContactRemoved also deletes the member from the view model's pending list, so later
        // reloads in onResume and in the observer don't bring it back. It then updates the count.
        selectedContactsAdapter = ContactRemovalAdapter(
            currentRole,
            onContactRemoved = {
                tribeViewModel.getPendingMembers().remove(it)
                updateMemberCount()
            },
            onContactClicked = {
                showTypeDialog(it)
            }
        )

        // The message value acts as a search query. Null or empty lists every non-pending member;
        // otherwise only the non-pending members that matchesQuery accepts are listed. Observing
        // with viewLifecycleOwner stops the updates once the view is destroyed.
        tribeViewModel.getMessage().observe(
            viewLifecycleOwner,
            FragmentFunctionObserver {
                if (it.isNullOrEmpty()) {
                    selectedContactsAdapter.setData(tribeViewModel.getPendingMembers().filter { !it.isPending() })
                } else {
                    selectedContactsAdapter.setData(
                        tribeViewModel.getPendingMembers().filter { contact ->
                            !contact.isPending() && contact.matchesQuery(it)
                        }
                    )
                }
            }
        )
        // Comes last because it needs the adapter created above.
        setupRecyclerView()
    }

    /**
     * Nested copy of the lambda-wrapping observer. Equality and hash come from the wrapped
     * function, so re-wrapping the same lambda instance yields an equal observer.
     */
    internal class FragmentFunctionObserver(
        private val function: ((String?) -> Unit)
    ) : Observer<String?>, FunctionAdapter {
        override fun onChanged(value: String?) {
            function(value)
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter &&
                    getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }
}
