/*
 * Shows the user's transfers in CONTACT_SUPPORT mode. When one is tapped, it is stored in the
 * activity-scoped SupportViewModel and the screen pops back to the previous one. The view model is
 * looked up in onViewCreated before any observer or listener runs. The adapter is built from the
 * first non-null transfers list together with the currently selected transfer, which the adapter
 * receives at construction.
 */
package com.beldetix.flom.support.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.history.TransferListAdapter
import app.ui.binding.FragmentSupportSelectTransactionBinding
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.networking.models.Transfer
import androidx.navigation.fragment.NavHostFragment
import support.SupportViewModel

class SupportSelectTransactionFragment : BaseFragment() {
    lateinit var viewModel: SupportViewModel
    private var adapter: TransferListAdapter? = null

    /**
     * Selection goes through the shared view model rather than a navigation result, so the screen
     * below reads the chosen transfer from the same instance after popBackStack.
     */
    private val transactionSelectListener = object : TransferListAdapter.TransferClickListener {
        override fun onTransferClick(transaction: Transfer) {
            viewModel.selectTransfer(transaction)
            NavHostFragment.findNavController(this@SupportSelectTransactionFragment).popBackStack()
        }
    }

    private lateinit var binding : FragmentSupportSelectTransactionBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSupportSelectTransactionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(SupportViewModel::class.java)
        viewModel.transfers.observe(viewLifecycleOwner) {
            // While the adapter exists, further transfers emissions are ignored, so the list shows
            // only the first non-null value.
            if (it != null && adapter == null) {
                adapter = TransferListAdapter(it, transactionSelectListener, viewModel.selectedTransfer.value, TransferListAdapter.TransactionListMode.CONTACT_SUPPORT)
                binding.transactionsList.layoutManager = LinearLayoutManager(requireContext())
                binding.transactionsList.adapter = adapter
            }
        }
        binding.backButton.setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack()
        }
    }

}
