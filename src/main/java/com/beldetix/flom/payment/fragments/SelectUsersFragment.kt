/*
 * Lets the user pick recipients for a group payment and then continue. It works through the
 * activity-scoped PaymentViewModel: selectionsData supplies the list, and each list builds a
 * ContactAdapter whose listener adds or removes entries in the view model. selectionCountData then
 * drives the Next button's enabled look, the selected-count title and the select-all label.
 * Select-all compares the count with carrierCount to decide between selecting everyone and
 * clearing. Confirm loads the payment selections and moves to the group main screen. Both the back
 * button and the system back press finish the activity.
 */
package com.beldetix.flom.payment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters2.ContactAdapter
import app.payment.CarrierSelection
import app.ui.binding.PaymentGroupSelectUsersBinding
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.PaymentViewModel

class SelectUsersFragment : BaseFragment() {

    /**
     * Public lateinit, set in onActivityCreated; the helper methods reach it through their
     * fragment argument.
     */
    lateinit var sharedVM: PaymentViewModel
    /**
     * Null until selectionsData first emits a list; until then the safe calls in onSelectAllClick
     * skip the adapter step.
     */
    private var adapter: ContactAdapter? = null
    private lateinit var binding: PaymentGroupSelectUsersBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PaymentGroupSelectUsersBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedVM = ViewModelProviders.of(requireActivity()).get(PaymentViewModel::class.java)
        // Registered with viewLifecycleOwner, so a system back press finishes the whole activity
        // instead of popping the back stack, and the callback is removed along with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            requireActivity().finish()
        }
        binding.backButton.setOnClickListener {
            onCloseClick(this@SelectUsersFragment, it)
        }
        binding.nextButton.setOnClickListener {
            onConfirmClick(this@SelectUsersFragment, it)
        }
        // The select-all button is shown only for payment type 8. A null mode keeps it hidden.
        if (sharedVM.paymentType?.let { it == 8 } == true) {
            binding.selectAllButton.visibility = View.VISIBLE
        }
        // Both observers are tied to the view lifecycle; LiveData replays its latest value, so a
        // list or count that is already set is applied as soon as the view starts.
        sharedVM.selectionsData.observe(viewLifecycleOwner) { users ->
            onUsersLoaded(this@SelectUsersFragment, users)
        }
        sharedVM.selectionCountData.observe(viewLifecycleOwner) { count ->
            onSelectedCountChanged(this@SelectUsersFragment, count)
        }
    }

    /**
     * Contact clicks are ignored; only add and remove events are forwarded to the view model's
     * selection methods.
     */
    private val selectionListener = object : ContactAdapter.ContactListener {
        override fun onContactClicked(contact: ContactModel) {
        }

        override fun onUserRemoved(user: CarrierSelection) {
            sharedVM.removeSelection(user)
        }

        override fun onUserAdded(user: CarrierSelection) {
            sharedVM.addSelection(user)
        }
    }

    private fun onCloseClick(fragment: SelectUsersFragment, it: View) {
        fragment.requireActivity().finish()
    }

    private fun onSelectAllClick(fragment: SelectUsersFragment, view: View) {
        // A null count, or any count other than carrierCount, means not everyone is selected, so
        // everyone is selected. For example, 3 of 5 selects all, while 5 of 5 clears. The adapter
        // and the view model are changed together so the visible list and the stored selections
        // stay in step.
        if (fragment.sharedVM.selectionCountData.value == null || fragment.sharedVM.selectionCountData.value != fragment.sharedVM.carrierCount) {
            fragment.adapter?.rebuildSelection()
            fragment.sharedVM.filterSelections()
        } else {
            fragment.adapter?.clearSelection()
            fragment.sharedVM.clearSelections()
        }
    }

    private fun onConfirmClick(fragment: SelectUsersFragment, it: View) {
        // Type 10 forces the currency to "SAT". It is set before loadPaymentSelections so it reads
        // it.
        if (fragment.sharedVM.paymentType?.let { it == 10 } == true) {
            fragment.sharedVM.currency = "SAT"
        }
        fragment.sharedVM.loadPaymentSelections(fragment.requireActivity())
        // Navigation runs as soon as loadPaymentSelections returns.
        fragment.findNavController().navigate(
            SelectUsersFragmentDirections.toPaymentGroupMainAction()
        )
    }

    /**
     * A null count leaves the UI untouched. A count above zero enables Next with green styling,
     * while zero or below disables it with the disabled drawable and text color.
     */
    private fun onSelectedCountChanged(fragment: SelectUsersFragment, count: Int?) {
        count?.let {
            if (it > 0) {
                fragment.binding.nextButton.background = ContextCompat.getDrawable(
                    fragment.requireContext(),
                    R.drawable.button_background_green
                )
                fragment.binding.nextButton.setTextColor(
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        R.color.green_dark_dark
                    )
                )
                fragment.binding.nextButton.isEnabled = true
                fragment.binding.nextButton.isClickable = true
            } else {
                fragment.binding.nextButton.background = ContextCompat.getDrawable(
                    fragment.requireContext(),
                    R.drawable.button_disabled
                )
                fragment.binding.nextButton.setTextColor(
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        R.color.text_disabled_green
                    )
                )
                fragment.binding.nextButton.isEnabled = false
                fragment.binding.nextButton.isClickable = false
            }
            // String.format fills the d_selected string's placeholder with the count.
            fragment.binding.selectedTitle.setText(
                String.format(
                    fragment.getString(R.string.d_selected),
                    it
                )
            )
            // When the count equals carrierCount, the button offers deselect-all in red; otherwise
            // it offers select-all in green. This matches the branch onSelectAllClick takes for
            // the same count.
            if (it == fragment.sharedVM.carrierCount) {
                fragment.binding.selectAllButton.text = fragment.getString(R.string.deselect_all)
                fragment.binding.selectAllButton.setTextColor(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.red_secondary
                    )
                )
            } else {
                fragment.binding.selectAllButton.text = fragment.getString(R.string.select_all)
                fragment.binding.selectAllButton.setTextColor(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.main_green
                    )
                )
            }
        }
    }

    private fun onUsersLoaded(
        fragment: SelectUsersFragment,
        users: ArrayList<CarrierSelection>?
    ) {
        // Each emission builds a fresh adapter, which replaces the previous one and its selection
        // state; paymentType is passed through as the adapter's mode.
        users?.let {
            fragment.adapter = ContactAdapter(
                fragment.requireActivity(),
                it,
                fragment.selectionListener,
                mode = fragment.sharedVM.paymentType
            )
            // Users already held in selections start out selected in the new adapter.
            fragment.adapter?.selectedUsers?.addAll(fragment.sharedVM.selections)
            fragment.binding.usersList.layoutManager =
                LinearLayoutManager(fragment.requireActivity())
            fragment.binding.usersList.adapter = fragment.adapter
            // The loading indicator is ended only while the view model's skipUserSelect flag is
            // false.
            if (!fragment.sharedVM.skipUserSelect) {
                (fragment.requireActivity() as PaymentActivity).endLoading()
            }
            // The click listener is attached only after the first list arrives, so taps on
            // select-all before then do nothing.
            fragment.binding.selectAllButton.setOnClickListener {
                onSelectAllClick(
                    fragment,
                    it
                )
            }
        }
    }
}
