/*
 * Shows the user's favorite contacts in a list. When one is tapped, it is stored in the
 * activity-scoped SupportViewModel and the screen pops back to the previous one. The view model is
 * fetched in onViewCreated, so the click listener depends on it being set there. The adapter is
 * built from the first non-null contacts list together with the currently selected contact.
 */
package com.beldetix.flom.support.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters3.ContactsAdapter
import app.ui.binding.SupportSelectContactBinding
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.extendables.BaseFragment
import androidx.navigation.fragment.NavHostFragment
import support.SupportViewModel

class SupportSelectContactFragment : BaseFragment() {
    private lateinit var binding : SupportSelectContactBinding
    /**
     * The choice is written into the shared view model before popBackStack, so the screen returned
     * to can read it from the same activity-scoped instance.
     */
    private var contactSelectListener = object : ContactsAdapter.OnContactClickListener {
        override fun onContactClick(contact: ContactModel) {
            viewModel.selectContact(contact)
            NavHostFragment.findNavController(this@SupportSelectContactFragment).popBackStack()
        }
    }

    lateinit var viewModel : SupportViewModel
    private var adapter : ContactsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SupportSelectContactBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(SupportViewModel::class.java)
        viewModel.favoriteContacts.observe(viewLifecycleOwner) {
            // While the adapter exists, later emissions of favoriteContacts are ignored, so the
            // list keeps the contacts from the first non-null value.
            if (it != null && adapter == null) {
                adapter = ContactsAdapter(requireActivity(), it, viewModel.selectedContact.value, contactSelectListener)
                binding.contactsList.layoutManager = LinearLayoutManager(requireActivity())
                binding.contactsList.adapter = adapter
            }
        }
        binding.backButton.setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack()
        }
    }

}
