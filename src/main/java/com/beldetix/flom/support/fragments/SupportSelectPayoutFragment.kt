/*
 * Lists previous payouts page by page and lets the user pick one for a support request. The
 * adapter is created up front with the currently selected payout. It is then fed from the view
 * model's previousPayouts: page 1 replaces the rows and later pages are appended. Scrolling near
 * the end asks the view model for the next page. A tap stores the payout in the activity-scoped
 * SupportViewModel and pops back.
 */
package com.beldetix.flom.support.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters3.PayoutsAdapter
import app.ui.binding.SelectPayoutBinding
import com.beldetix.flom.dashboard.models.DashboardPrevPayoutResponse
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.views.BottomControls
import androidx.navigation.fragment.NavHostFragment
import support.SupportViewModel

class SupportSelectPayoutFragment : BaseFragment() {
    private lateinit var binding : SelectPayoutBinding
    lateinit var viewModel : SupportViewModel
    private var adapter : PayoutsAdapter? = null
    /**
     * The chosen payout goes through the shared view model rather than a navigation result, so the
     * previous screen reads it from the same instance.
     */
    private val payoutSelectListener = object : PayoutsAdapter.OnPayoutClickListener {
        override fun onPayoutSelected(payoutData: DashboardPrevPayoutResponse?) {
            viewModel.selectPayout(payoutData!!)
            NavHostFragment.findNavController(this@SupportSelectPayoutFragment).popBackStack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SelectPayoutBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This lookup must come before the adapter and listeners are wired, because the scroll and
        // click listeners both call into the view model.
        viewModel = ViewModelProvider(requireActivity()).get(SupportViewModel::class.java)
        adapter = PayoutsAdapter(requireActivity(), viewModel.selectedPayout.value, payoutSelectListener)
        binding.payoutList.layoutManager = LinearLayoutManager(requireActivity())
        binding.payoutList.adapter = adapter
        binding.payoutList.addOnScrollListener(scrollListener)

        viewModel.previousPayouts.observe(viewLifecycleOwner) {
            if (it != null) {
                // pageNumber is read from the view model when each emission arrives. A value of 1
                // replaces the adapter's rows, and any other value appends the emitted page after
                // the rows already shown.
                if (viewModel.pageNumber == 1) {
                    adapter?.setPayouts(it)
                } else {
                    adapter?.addData(it)
                }
            }
        }

        binding.controls.setListener(object: BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                NavHostFragment.findNavController(this@SupportSelectPayoutFragment).popBackStack()
            }
        })
    }

    private val scrollListener : RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (recyclerView.layoutManager != null) {
                // The cast relies on the LinearLayoutManager set in onViewCreated. The safe call
                // leaves the position null when no manager is present.
                val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager?)?.findLastVisibleItemPosition()
                // Worked example: with 20 rows, itemCount - 3 is 17. Once the last visible
                // position is 17 or more and isHasNextPage() is true, loadNextPayoutPage is
                // called. NO_POSITION means nothing is laid out, so that case is skipped.
                if (lastVisibleItemPosition != null && recyclerView.adapter != null) {
                    // Request the next page once the list is within three items of its end
                    if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition >= recyclerView.adapter!!.itemCount - 3 && viewModel.isHasNextPage()) {
                        viewModel.loadNextPayoutPage(requireActivity())
                    }
                }
            }
        }
    }
}
