/*
 * Lets the user pick people to invite to a tribe and keeps the chosen ones in a second list, each
 * with a role. The query comes from the message LiveData of the activity-scoped TribeViewModel. An
 * empty query lists registered local contacts. A non-empty one pages through a server user search,
 * 20 users at a time, and loads more as the list scrolls. Both lists read and write the view
 * model's pending-member list, which is the shared state: toggling an available entry adds it to,
 * or removes it from, both that list and the selected list. A bottom sheet edits a selected
 * entry's viewType, with the co-owner option limited at 4, and onViewCreated must create the view
 * model, role and adapters before setupRecyclerViews and the first search use them.
 */
package tribe.members

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.swipe.ContactRemovalAdapter
import app.swipe.ContactSelectionAdapter
import app.swipe.SwipeDeleteDecoration
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.contacts.ContactsManager
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SearchTribeUsersResponse
import app.ui.binding.FragmentTribePagerInviteBinding
import app.ui.binding.TribeMemberTypeBinding
import app.members.MemberListItem
import retrofit2.Call
import retrofit2.Response
import app.session.UserSession
import tribe.TribeViewModel
import app.ui.EndlessScrollListener
import app.util.AppUtils

class TribeMembersFragment : Fragment() {

    /**
     * Taken from the activity in onViewCreated, so its pending-member list is shared at activity
     * scope rather than owned by this fragment.
     */
    private lateinit var tribeViewModel: TribeViewModel
    /**
     * Top list of people available to invite; its click callback reports toggled items back to
     * this fragment.
     */
    private lateinit var contactsAdapter: ContactSelectionAdapter
    /**
     * Bottom list of selected entries; it supports click-to-remove, swipe-to-remove and opening
     * the role sheet.
     */
    private lateinit var selectedContactsAdapter: ContactRemovalAdapter

    private lateinit var binding: FragmentTribePagerInviteBinding
    private lateinit var bindingDialog: TribeMemberTypeBinding
    private lateinit var memberTypeBottomSheet: BottomSheetDialog

    /**
     * Entry whose role the bottom sheet is editing; showRoleSheet sets it and only the sheet's
     * back button clears it.
     */
    private var editingContact: MemberListItem? = null

    /**
     * Current user's role in the tribe, 0 when tribe details are missing; it is passed to both
     * adapters and, when it equals 3, hides the co-owner option.
     */
    private var myRole = 0

    /**
     * Update the text that displays the number of selected contacts.
     */
    private fun updateSelectedCount() {
        // Hidden at zero; otherwise, for example, 3 selected entries show pending_x formatted with
        // 3.
        if (selectedContactsAdapter.itemCount == 0) {
            binding.pendingCount.visibility = View.GONE
        } else {
            binding.pendingCount.text =
                getString(R.string.pending_x, selectedContactsAdapter.itemCount)
            binding.pendingCount.visibility = View.VISIBLE
        }
    }

    /**
     * Searches contacts for the query and shows the matching invited contacts.
     */
    private fun search(s: String?) {
        // The first call fills the available list and the second fills the selected list, so both
        // follow the same query.
        searchLocalContacts(s)
        filterInvitedContacts(s)
    }

    private fun searchLocalContacts(s: String?) {
        // With no query, this collects the ids of pending-list entries whose isPending() is false
        // and keeps them out of the local contact list. With a query, paging restarts and the
        // server search takes over.
        if (s == null || s.isEmpty()) {
            val ids: ArrayList<String> = ArrayList()
            tribeViewModel.getPendingMembers().filterNot { it.isPending() }.forEach {
                ids.add(it.getUserId())
            }

            ContactsManager.getInstance().getAllContacts { filterAndShowContacts(ids, it) }
        } else {
            // Reset before the request so the response replaces the list instead of appending to
            // it, and so the scroll listener may load further pages again.
            pageNumber = 1
            reachedEnd = false
            searchUsers(pageNumber, s)
        }
    }

    /**
     * Filters the loaded contacts and shows them as available for selection.
     */
    private fun filterAndShowContacts(ids: ArrayList<String>, it: List<ContactModel>) {
        // Only show registered users
        val registeredContacts = it.filter { it.userFromServer != null }
        // Exclude current user from contact list
        val contactsExceptSelf = registeredContacts.filter {
            !UserSession.isCurrentUser(it.userFromServer)
        }
        // Filter out users that are already pending
        var finalContacts = contactsExceptSelf.filter { !ids.contains(it.userFromServer!!._id) }
        // Owner exclusion happens only when tribe details are loaded; the !! calls here and above
        // rely on unregistered contacts having been dropped by the first filter.
        tribeViewModel.getTribeDetails()?.let { tribe ->
            // Filter out OWNER
            finalContacts = finalContacts.filter { tribe.ownerId != it.userFromServer!!._id }
        }

        val tribeContacts = finalContacts.map { MemberListItem(it) }
        showContacts(tribeContacts)

        // Show members as selected if they have been added
        contactsAdapter.selectContacts(tribeViewModel.getPendingMembers())
    }

    private fun filterInvitedContacts(s: String?) {
        val contactsToInvite = ArrayList<MemberListItem>()
        if (s == null || s.isEmpty()) {
            // Without a query, every pending member with status "invited" or "local" is shown;
            // with one, only those that match it.
            tribeViewModel.getPendingMembers().filter { "invited" == it.getStatus() || "local" == it.getStatus() }.forEach {
                contactsToInvite.add(it)
            }
        } else {
            // local queries
            tribeViewModel.getPendingMembers().filter { it.matchesQuery(s) && ("invited" == it.getStatus() || "local" == it.getStatus()) }
                .forEach {
                    contactsToInvite.add(it)
                }
        }

        // Replaces the selected list, then rewrites the count text, since showSelected only
        // toggles visibility.
        showSelected(contactsToInvite)
        updateSelectedCount()
    }

    /**
     * Track and disable co-owner options when limit is reached
     */
    private fun updateCoOwnerLimit() {
        // Exactly 4 co-owners disables the option and shows it in red. From 1 to 3, it shows, for
        // example, co_owner_x_selected(2, 4) in the theme text color. At 0, it shows the maximum
        // of 4.
        val currentCoOwners = selectedContactsAdapter.countCoOwners()
        if (currentCoOwners == 4) {
            bindingDialog.coOwnerRadio.text =
                getString(R.string.co_owner_x_selected, currentCoOwners, 4)
            bindingDialog.coOwnerRadio.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red_secondary
                )
            )
            bindingDialog.coOwnerRadio.isEnabled = false
        } else if (currentCoOwners > 0) {
            bindingDialog.coOwnerRadio.text =
                getString(R.string.co_owner_x_selected, currentCoOwners, 4)
            bindingDialog.coOwnerRadio.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    AppUtils.resolveThemeAttrId(requireContext(), R.attr.textColor)
                )
            )
            bindingDialog.coOwnerRadio.isEnabled = true
        } else {
            bindingDialog.coOwnerRadio.text = getString(R.string.co_owner_x_max, 4)
            bindingDialog.coOwnerRadio.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    AppUtils.resolveThemeAttrId(requireContext(), R.attr.textColor)
                )
            )
            bindingDialog.coOwnerRadio.isEnabled = true
        }
    }

    private fun showContacts(contacts: List<MemberListItem>) {
        contactsAdapter.setData(contacts)
        // The section label is hidden when there is nothing to show.
        binding.contactsLabel.visibility = if (contacts.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun showSelected(contacts: List<MemberListItem>) {
        selectedContactsAdapter.setData(contacts)
        // Only visibility is set here; callers follow with updateSelectedCount to fill in the
        // text.
        binding.pendingCount.visibility = if (contacts.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun setupBottomSheet() {
        // The dialog style follows the app's dark or light theme.
        memberTypeBottomSheet = if (FlomApplication.isDarkTheme()) {
            BottomSheetDialog(requireActivity(), R.style.BottomSheetDark)
        } else {
            BottomSheetDialog(requireActivity(), R.style.BottomSheetLight)
        }
        bindingDialog = TribeMemberTypeBinding.inflate(layoutInflater)
        memberTypeBottomSheet.setContentView(bindingDialog.root)
        memberTypeBottomSheet.setCancelable(true)
        memberTypeBottomSheet.dismissWithAnimation = true
        // Peek height equals the screen height, so the sheet opens fully expanded rather than
        // part-way.
        memberTypeBottomSheet.behavior.setPeekHeight(requireActivity().resources.displayMetrics.heightPixels)

        // Any change of checked option applies the role at once and closes the sheet; there is no
        // confirm step.
        bindingDialog.radioGroup.setOnCheckedChangeListener { radioGroup, optionId ->
            onRoleChecked(radioGroup, optionId)
        }

        // A user whose myRole is 3 gets no co-owner option at all.
        if (myRole == 3) {
            bindingDialog.coOwnerRadio.visibility = View.GONE
        }

        bindingDialog.backButton.setOnClickListener { onBottomSheetCancel(it) }
    }

    private fun onBottomSheetCancel(view: View) {
        // Null makes the viewType assignment in onRoleChecked do nothing for later radio changes.
        editingContact = null
        memberTypeBottomSheet.cancel()
    }

    private fun onRoleChecked(group: RadioGroup?, optionId: Int) {
        // Radio ids map to viewType 1 for memberRadio, 2 for creatorRadio and 3 for coOwnerRadio.
        // An unmatched id leaves viewType as it was, but the entry is still passed to
        // updateContact.
        if (optionId == bindingDialog.memberRadio.id) editingContact?.viewType = 1
        else if (optionId == bindingDialog.creatorRadio.id) editingContact?.viewType = 2
        else if (optionId == bindingDialog.coOwnerRadio.id) editingContact?.viewType = 3

        selectedContactsAdapter.updateContact(editingContact)
        // Recounted after the change so the co-owner text and enabled state match the new total.
        updateCoOwnerLimit()
        memberTypeBottomSheet.cancel()
    }

    private fun showRoleSheet(item: MemberListItem) {
        // Assigned before a radio is checked, because changing the checked button fires the group
        // listener, which then calls onRoleChecked with this entry.
        editingContact = item
        when (item.viewType) {
            1 -> bindingDialog.memberRadio.isChecked = true
            2 -> bindingDialog.creatorRadio.isChecked = true
            3 -> bindingDialog.coOwnerRadio.isChecked = true
        }
        // Disable "Co Owner" option when limit is reached
        updateCoOwnerLimit()

        // Shown after updateCoOwnerLimit so the co-owner option already reflects the current
        // count.
        memberTypeBottomSheet.show()
    }

    /**
     * Next page to request; each new query resets it to 1, and it advances only when more items
     * remain.
     */
    private var pageNumber = 1

    /**
     * reachedEnd and loading gate the scroll listener, so no request starts while one is in flight
     * or after the last page.
     */
    private var reachedEnd: Boolean = false
    private var loading: Boolean = false

    private fun searchUsers(page: Int, query: String?) {
        // Set first so the scroll listener does not start a second request for the same page.
        loading = true

        val headers = RequestHeaders.getHeaders(requireContext())
        // Requests pages of 20 users with the current session headers.
        val searchCall = RetrofitServices.getRetrofitV1Service().searchTribeUsers(
            page,
            query,
            20,
            headers
        )
        searchCall.enqueue(object : BaseResponseCallback<SearchTribeUsersResponse?>(
            requireContext(),
            false,
            false
        ) {
            override fun onCustomFailed(
                call: Call<SearchTribeUsersResponse?>,
                response: Response<SearchTribeUsersResponse?>
            ) {
                super.onCustomFailed(call, response)
                // Cleared on failure so scrolling can retry; pageNumber was not advanced, so the
                // same page is asked for again.
                loading = false
            }

            override fun onCustomSuccess(
                call: Call<SearchTribeUsersResponse?>,
                response: Response<SearchTribeUsersResponse?>?
            ) {
                super.onCustomSuccess(call, response)

                response?.body()?.let {
                    // Each server user becomes a MemberListItem; local contacts matching the same
                    // query are then looked up to enrich these items.
                    var mappedTribeContacts =
                        it.data.users.map { MemberListItem(searchUser = it) }
                    ContactsManager.getInstance().searchContacts(query) { contacts ->
                        mappedTribeContacts.forEach { tribeContact ->
                            for (contact in contacts) {
                                // The first local contact with the same server user id is attached
                                // to the item; the rest are skipped.
                                if (contact.userFromServer != null && tribeContact.getUserId() == contact.userFromServer._id) {
                                    tribeContact.contact = contact
                                    break
                                }
                            }
                            for (pendingTribeContact in tribeViewModel.getPendingMembers()) {
                                // Uses equality as MemberListItem defines it. A match marks the
                                // item selected and copies the pending entry's member data.
                                if (pendingTribeContact == tribeContact) {
                                    tribeContact.isSelected = true
                                    tribeContact.member = pendingTribeContact.member
                                    break
                                }
                            }
                        }
                        // Remove possible duplicates
                        val names = HashSet<String>()
                        // HashSet.add returns false for an id already seen, so only the first item
                        // for each user id is kept.
                        mappedTribeContacts = mappedTribeContacts.filter { names.add(it.getUserId()) }

                        // Filter by tribe details when they are available
                        tribeViewModel.getTribeDetails()?.let { tribe ->
                            // Filter out OWNER
                            mappedTribeContacts =
                                mappedTribeContacts.filter { tribe.ownerId != it.getUserId() }
                        }

                        // Show or add items
                        if (pageNumber == 1) {
                            // Page 1 replaces the list; later pages append to it.
                            showContacts(mappedTribeContacts)
                        } else {
                            contactsAdapter.addData(mappedTribeContacts)
                        }
                        // Show members as selected if they have been added
                        contactsAdapter.selectContacts(tribeViewModel.getPendingMembers())

                        // Skip trying to load more if all items are loaded
                        val loaded = (it.data.pagination.itemsPerPage) * (it.data.pagination.page)
                        // For example, itemsPerPage 20, page 2 and total 45 give loaded 40 < 45,
                        // so pageNumber becomes 3. On page 3, loaded is 60 >= 45, which sets
                        // reachedEnd.
                        val total = it.data.pagination.total
                        if (loaded < total) pageNumber++ else reachedEnd = true
                    }
                }

                // Reached whether or not a body arrived, so a null body also frees the scroll
                // listener.
                loading = false
            }
        })
    }

    /**
     * Called from onViewCreated after both adapters exist. It also builds the role bottom sheet,
     * so it runs once for each view.
     */
    fun setupRecyclerViews() {
        val linearLayoutManager = LinearLayoutManager(requireContext())

        binding.contactsList.addOnScrollListener(object :
            EndlessScrollListener(linearLayoutManager) {
            override fun isLastPage(): Boolean {
                return reachedEnd
            }

            override fun isLoading(): Boolean {
                return loading
            }

            override fun loadNextPage() {
                // Uses the current query from the view model, or an empty string when there is
                // none.
                searchUsers(pageNumber, tribeViewModel.getMessage().value ?: "")
            }
        })
        binding.contactsList.adapter = contactsAdapter
        binding.contactsList.layoutManager = linearLayoutManager

        binding.selectedContactsList.adapter = selectedContactsAdapter
        binding.selectedContactsList.layoutManager = LinearLayoutManager(context)

        // Swipe to delete selected items
        val swipeCallback = object : SwipeDeleteDecoration(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Removes the swiped row from the selected adapter by its current position.
                selectedContactsAdapter.removeAt(viewHolder.bindingAdapterPosition)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return false
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Rows the adapter reports as not removable get zero swipe flags and cannot be
                // swiped. Drag flags are always 0, and onMove refuses every move.
                return if (selectedContactsAdapter.isRemovable(viewHolder.bindingAdapterPosition))
                    makeMovementFlags(0, 32) else makeMovementFlags(0, 0)
            }

        }
        val itemTouchHelper = ItemTouchHelper(swipeCallback)
        itemTouchHelper.attachToRecyclerView(binding.selectedContactsList)

        // Built last; it reads myRole, which onViewCreated has already set.
        setupBottomSheet()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every other method uses this binding, so none of them may run before it is inflated.
        binding = FragmentTribePagerInviteBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        // Each resume reapplies the shared pending list to both adapters and refreshes the count.
        super.onResume()

        // Update nr. of pending invites
        contactsAdapter.selectContacts(tribeViewModel.getPendingMembers())
        // As filterInvitedContacts without a query, this shows entries with status "invited" or "local".
        showSelected(tribeViewModel.getPendingMembers().filter { "invited" == it.getStatus() || "local" == it.getStatus() })
        updateSelectedCount()
    }

    /**
    setup and data binding, set listeners
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Use the activity's view model instance
        tribeViewModel = ViewModelProvider(requireActivity()).get(TribeViewModel::class.java)

        myRole =
            tribeViewModel.getTribeDetails()?.getRoleForId(UserSession.getUserId()) ?: 0

        // The callback reads the item's isSelected as the wanted state: true adds it to the
        // selected list and pending members, and false removes it from both. Selecting is ignored
        // while the selected list already holds 20 entries, but deselecting always goes through.
        contactsAdapter = ContactSelectionAdapter(myRole) {
            // User click on available contact
            if (!it.isSelected || selectedContactsAdapter.itemCount != 20) {
                if (it.isSelected) {
                    selectedContactsAdapter.addData(listOf(it))
                    tribeViewModel.getPendingMembers().add(it)
                } else {
                    selectedContactsAdapter.removeContact(it)
                    tribeViewModel.getPendingMembers().remove(it)
                }
                updateSelectedCount()
            }
        }
        // The first callback removes a selected entry and unmarks it in the available list; the
        // second opens the role sheet for it.
        selectedContactsAdapter = ContactRemovalAdapter(myRole, {
            // Remove a selected item on click
            contactsAdapter.deselectContact(it)
            tribeViewModel.getPendingMembers().remove(it)
            // Refresh the pending count
            updateSelectedCount()
        }, {
            // Display a bottom sheet to change the member type
            showRoleSheet(it)
        })

        // Each new query value reruns the search for both lists.
        tribeViewModel.getMessage().observe(viewLifecycleOwner) {
            search(it)
        }

        // Must follow adapter creation, since it attaches both adapters to their RecyclerViews.
        setupRecyclerViews()

        // Populate contact list
        search(null)
    }

    companion object {

        /**
         * Takes no arguments; all data comes from the activity's TribeViewModel.
         */
        fun newInstance() = TribeMembersFragment()
    }

}
