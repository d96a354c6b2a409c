/*
 * Shows a tribe's members in a tabbed pager and passes the search field's text to the
 * activity-scoped TribeViewModel. onCreateView inflates the binding, then onViewCreated fetches
 * the shared view model before setupViews, which needs both because it reads the binding and calls
 * getTribeDetails. Each keystroke reschedules one runnable on a main-thread handler, so text
 * reaches setMessage only after a 300 ms pause, while an emptied field is sent without delay. The
 * info button opens a bottom sheet with three role descriptions, each starting with a bold,
 * colored role title.
 */
package com.beldetix.flom.tribe.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls
import app.swipe.TribeInviteTabsAdapter
import app.ui.TextFormatter
import app.ui.binding.TribeInfoSheetBinding
import app.ui.binding.TribeMembersBinding
import app.util.SimpleTextWatcher
import tribe.TribeViewModel
import androidx.navigation.fragment.NavHostFragment

class TribeMembersFragment : BaseFragment() {

    private lateinit var binding: TribeMembersBinding
    private lateinit var tribeViewModel: TribeViewModel
    /**
     * Bound to the main looper, so the search runnable runs on the UI thread and can read the view
     * binding.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Records the text most recently passed to the view model by onSearchTextChanged.
     */
    private var searchQuery: String? = null
    /**
     * One shared instance, so that removeCallbacks in the text watcher can find and cancel a
     * pending run.
     */
    private val searchRunnable = Runnable {
        onSearchTextChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the returned root is attached by the fragment framework.
        binding = TribeMembersBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every fragment that asks the same activity gets this same
        // instance.
        tribeViewModel = ViewModelProvider(requireActivity())[TribeViewModel::class.java]

        setupViews()
    }


    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Called by TabLayoutMediator once for each pager position to label its tab.
        tab.text = TribeInviteTabsAdapter.getTitle(requireActivity(), position)
    }


    private fun onSearchTextChanged() {
        searchQuery = binding.search.text.toString()
        // The field is read when the runnable fires rather than when the key was typed, so the
        // latest text is sent.
        tribeViewModel.setMessage(binding.search.text.toString())
    }


    /**
     * Shows the bottom sheet that display information regarding the member roles.
     */
    private fun showInfoBottomSheet() {
        // Chooses the sheet style from the app-wide theme flag.
        val bottomSheetDialog: BottomSheetDialog = if (FlomApplication.isDarkTheme()) {
            BottomSheetDialog(requireActivity(), R.style.BottomSheetDark)
        } else {
            BottomSheetDialog(requireActivity(), R.style.BottomSheetLight)
        }
        val infoBinding = TribeInfoSheetBinding.inflate(layoutInflater)
        bottomSheetDialog.setContentView(infoBinding.root)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setDismissWithAnimation(true)

        val screenHeight = requireActivity().resources.displayMetrics.heightPixels
        // A peek height equal to the full screen height makes the sheet open fully expanded
        // instead of partly peeking.
        bottomSheetDialog.behavior.peekHeight = screenHeight

        infoBinding.backButton.setOnClickListener { dismissSheet(bottomSheetDialog, it) }

        // Add "Member" with title function and the rest of description without title function
        val memberSpannableString = SpannableString(getString(R.string.member))
        // Color and bold spans both cover the whole title, from 0 to its length; for a 6-character
        // title that is 0 until 6.
        memberSpannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.green_dark)),
            0,
            memberSpannableString.length,
            0
        )
        memberSpannableString.setSpan(StyleSpan(Typeface.BOLD), 0, memberSpannableString.length, 0)

        val memberInfoBuilder = SpannableStringBuilder()
        // The description follows a space and is added as plain text, so only the title keeps the
        // styling.
        memberInfoBuilder.append(memberSpannableString).append(" ")
            .append(getString(R.string.tribe_member_description))
        // SPANNABLE buffer type keeps the spans when the text is stored in the view.
        infoBinding.memberInfo.setText(memberInfoBuilder, TextView.BufferType.SPANNABLE)

        // Add "Elder" with title function and the rest of description without title function
        val creatorSpannableString = SpannableString(getString(R.string.elder))
        // Same styling as the member title, applied to the elder title.
        creatorSpannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.green_dark)),
            0,
            creatorSpannableString.length,
            0
        )
        creatorSpannableString.setSpan(StyleSpan(Typeface.BOLD), 0, creatorSpannableString.length, 0)

        val creatorInfoBuilder = SpannableStringBuilder()
        creatorInfoBuilder.append(creatorSpannableString).append(" ")
            .append(getString(R.string.tribe_elder_description))
        infoBinding.creatorInfo.setText(creatorInfoBuilder, TextView.BufferType.SPANNABLE)

        // Add "Co-Owner" with title function and the rest of description without title function
        val coOwnerSpannableString = SpannableString(getString(R.string.co_owner))
        // Same styling again, for the co-owner title.
        coOwnerSpannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.green_dark)),
            0,
            coOwnerSpannableString.length,
            0
        )
        coOwnerSpannableString.setSpan(StyleSpan(Typeface.BOLD), 0, coOwnerSpannableString.length, 0)

        val coOwnerInfoBuilder = SpannableStringBuilder()
        coOwnerInfoBuilder.append(coOwnerSpannableString).append(" ")
            .append(getString(R.string.tribe_co_owner_description))
        infoBinding.coOwnerInfo.setText(coOwnerInfoBuilder, TextView.BufferType.SPANNABLE)

        // Shown only after all three texts are set, so the sheet never appears half-filled.
        bottomSheetDialog.show()
    }


    /**
     *  Dismiss the bottom sheet
     *  @param bottomSheetDialog the sheet to dismiss
     *  @param view button to go back
     */
    private fun dismissSheet(bottomSheetDialog: BottomSheetDialog, view: View) {
        // cancel also runs any cancel listener before the dialog is dismissed.
        bottomSheetDialog.cancel()
    }


    fun setupViews() {
        binding.search.addTextChangedListener(object : SimpleTextWatcher() {

            override fun afterTextChanged(s: Editable) {
                // Dropping the pending run restarts the delay; keystrokes at 0, 100 and 250 ms
                // give a single run at 550 ms.
                handler.removeCallbacks(searchRunnable)
                if (s.length >= 1) {
                    handler.postDelayed(searchRunnable, 300)
                } else {
                    // Clearing the field skips the delay, though the update still arrives through
                    // the handler's queue.
                    handler.post(searchRunnable)
                }
            }
        })

        binding.btnInfo.setOnClickListener { showInfoBottomSheet() }

        // Pages are hosted by the child fragment manager and tied to this fragment's lifecycle.
        binding.pager.adapter = TribeInviteTabsAdapter(childFragmentManager, lifecycle)
        val mediator =
            TabLayoutMediator(binding.pagerTabs, binding.pager) { tab, position ->
                configureTab(tab, position)
            }
        // attach creates the tabs from the adapter and calls configureTab for each one.
        mediator.attach()

        with(TextFormatter) { binding.pagerTabs.clearTabTooltips() }
        // The string's placeholder is filled with the number 20.
        binding.title.text = getString(R.string.members_max_x, 20)

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                NavHostFragment.findNavController(this@TribeMembersFragment).navigateUp()
            }
        })

        // Without tribe details the tabs are hidden and swiping is turned off, so the pager stays
        // on its current page.
        if (tribeViewModel.getTribeDetails() == null) {
            binding.pagerTabs.visibility = View.GONE
            binding.pager.isUserInputEnabled = false
        }
    }
}
