/*
 * Runs a support-ticket form by keeping its view in step with an activity-scoped SupportViewModel.
 * Email and description edits go into the view model, and observers on its LiveData show the
 * section for the chosen category, render the selected contact, transfer or payout, and style the
 * submit button. The view model is fetched in onViewCreated and shared with the selection screens
 * reached by navigation, so a pick made there comes back through its LiveData. While
 * selectorLoading is true the picker click listeners are removed. A submit result opens a status
 * sheet, and on success dismissing it finishes the activity.
 */
package com.beldetix.flom.support.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.session.UserSession
import app.util.AppUtils
import app.util.CurrencyConverter
import app.util.ImageLoader
import app.util.SimpleTextWatcher
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import support.SupportViewModel
import ui.widget.RadioItemView
import app.ui.binding.PaymentChangeSelectionBinding
import app.ui.binding.SupportCreateTicketBinding
import app.chat.StatusSheets
import app.format.AmountFormatter
import androidx.navigation.fragment.NavHostFragment

/**
 * Holds no form state of its own: every value lives in the view model, and the update methods
 * re-read it on each call, so they can be called repeatedly.
 */
class SupportCreateTicketFragment : BaseFragment() {
    /**
     * Assigned only in onViewCreated, from the activity's ViewModelProvider, so any use before
     * that throws an uninitialized-property exception.
     */
    lateinit var viewModel: SupportViewModel
    private lateinit var binding: SupportCreateTicketBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with the fragment's own layoutInflater and not attached to the container; the
        // root is returned at the end so the fragment manager attaches it.
        binding = SupportCreateTicketBinding.inflate(layoutInflater)
        val email = UserSession.getInstance().getCurrentUser().email

        // Prefills the field from the signed-in user; a null or empty email leaves the field
        // blank.
        if (!email.isNullOrEmpty()) {
            binding.emailInput.text = SpannableStringBuilder(UserSession.getInstance().getCurrentUser().email)
        }

        // The watchers are added after the prefill above, so setting that text does not call into
        // the still-unassigned viewModel; after this, each edit sends the whole current text, not
        // a delta.
        binding.emailInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel.setEmail(
                    s.toString()
                )
            }
        })
        binding.descriptionInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                viewModel.setMessage(
                    s.toString()
                )
            }
        })
        // The category button starts with no icon and a placeholder label, which the
        // selectedCategory observer replaces once a category is chosen.
        binding.categoryButton.hideStartIcon()
        binding.categoryButton.labelText = requireActivity().getString(R.string.select_category)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Activity scope lets the contact, transaction and payout selection screens write into the
        // same instance this form observes.
        viewModel = ViewModelProvider(requireActivity())[SupportViewModel::class.java]

        val email = UserSession.getInstance().getCurrentUser().email
        // Needed because the prefill in onCreateView ran before the watchers were attached and so
        // never reached the view model.
        if (!email.isNullOrEmpty()) {
            viewModel.setEmail(UserSession.getInstance().getCurrentUser().email)
        }

        // Three cases: a preselected user locks the recipient, an empty or null list shows the
        // no-contacts text, and otherwise the picker prompt or the chosen contact is shown.
        viewModel.favoriteContacts.observe(viewLifecycleOwner, Observer {
            // The recipient is fixed here, so the picker arrow and the category arrow are hidden
            // and no click listener is attached to the contact row.
            if (viewModel.selectedUser.value != null) {
                updateRecipientHeader()
                binding.contactsButton.arrowImage.visibility = View.INVISIBLE
                binding.categoryButton.hideArrow()
            } else if (it == null || it.isEmpty()) {
                binding.contactsButton.root.visibility = View.GONE
                binding.selectContactLayout.visibility = View.GONE
                binding.noContactsText.visibility = View.VISIBLE
                binding.contactPickerLayout.setOnClickListener(null)
            } else {
                updateRecipientHeader()
                // Checks for false exactly, so a null loading state leaves the row unwired; the
                // selectorLoading observer wires it once loading ends.
                if (viewModel.selectorLoading.value == false) {
                    binding.contactPickerLayout.setOnClickListener {
                        navigateToContactSelection()
                    }
                }
                // From here on, each change of the chosen contact redraws the header, which reads
                // selectedUser first and selectedContact second.
                viewModel.selectedContact.observe(viewLifecycleOwner) { contact ->
                    updateRecipientHeader()
                }
            }
        })

        // An empty or null transfer list shows the no-transactions text and detaches the row;
        // otherwise the selected transfer, or the prompt, is drawn.
        viewModel.transfers.observe(viewLifecycleOwner, Observer {
            if (it == null || it.isEmpty()) {
                binding.transactionsButton.root.visibility = View.GONE
                binding.selectTransactionLayout.visibility = View.GONE
                binding.noTransactionsText.visibility = View.VISIBLE
                binding.transactionPickerLayout.setOnClickListener(null)
            } else {
                updateTransferDetails()
                viewModel.selectedTransfer.observe(viewLifecycleOwner) { transfer ->
                    updateTransferDetails()
                }
            }
        })

        // A null category keeps the current label and section visibility; a non-null one shows at
        // most one of the three sections.
        viewModel.selectedCategory.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                binding.categoryButton.labelText = it.label

                // For example, "abuse" shows only the contacts section, "payouts" only the payouts
                // section, and any selector not listed, such as "content", hides all three.
                when (it.selector) {
                    "transactions" -> {
                        binding.transactionLayout.visibility = View.VISIBLE
                        binding.contactsLayout.visibility = View.GONE
                        binding.payoutsLayout.visibility = View.GONE
                    }

                    "abuse" -> {
                        binding.transactionLayout.visibility = View.GONE
                        binding.contactsLayout.visibility = View.VISIBLE
                        binding.payoutsLayout.visibility = View.GONE
                    }

                    "payouts" -> {
                        binding.payoutsLayout.visibility = View.VISIBLE
                        binding.transactionLayout.visibility = View.GONE
                        binding.contactsLayout.visibility = View.GONE
                    }

                    else -> {
                        binding.transactionLayout.visibility = View.GONE
                        binding.contactsLayout.visibility = View.GONE
                        binding.payoutsLayout.visibility = View.GONE
                    }
                }
            }
        })

        // The category button is wired only when loading is exactly false; while loading, or
        // before loading has a value, tapping it does nothing.
        viewModel.categoryList.observe(viewLifecycleOwner, Observer {
            if (viewModel.selectorLoading.value == false) {
                binding.categoryButton.setOnClickListener {
                    showCategoryPicker()
                }
            }
        })

        // The click listener set at the end of onViewCreated also makes the button clickable, but
        // this value still wins: LiveData delivers to viewLifecycleOwner observers only once the
        // view is started, which is after that call.
        viewModel.submitEnabled.observe(viewLifecycleOwner, Observer {
            binding.requestHelpButton.isClickable = it

            if (it) {
                binding.requestHelpButton.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.button_green
                )
                binding.requestHelpButton.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.green_dark_dark)
                )
            } else {
                binding.requestHelpButton.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.button_disabled
                )
                binding.requestHelpButton.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.text_disabled_green)
                )
            }
        })

        // Null means no result yet and shows nothing. True shows the success sheet, and dismissing
        // it closes the activity; false shows the error sheet and leaves the form open.
        viewModel.submitted.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                var message = ""
                if (it) {
                    message = requireActivity().getString(R.string.we_ve_received_your_request)
                } else {
                    message =
                        requireActivity().getString(R.string.something_went_wrong_please_try_again)
                }
                StatusSheets.factory.showStatus(
                    requireActivity(), message,
                    if (it) R.drawable.ic_success else R.drawable.ic_error,
                    DialogInterface.OnDismissListener { dialogInterface ->
                        if (it == true) {
                            requireActivity().finish()
                        }
                    })
            }
        })

        // A preset product fixes the category: its arrow is hidden, its click listener removed,
        // and the product name is shown in the content row.
        viewModel.selectedProduct.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                binding.categoryButton.hideArrow()
                binding.categoryButton.setOnClickListener(null)
                binding.contentNameText.text = it.name
                binding.contentLayout.visibility = View.VISIBLE
            }
        })

        // Same pattern as transfers: an empty or null payout list shows the empty text and
        // detaches the row; otherwise the selected payout or the prompt is drawn.
        viewModel.previousPayouts.observe(viewLifecycleOwner, Observer {
            if (it == null || it.isEmpty()) {
                binding.payoutButton.root.visibility = View.GONE
                binding.selectPayoutLayout.visibility = View.GONE
                binding.noPayoutsText.visibility = View.VISIBLE
                binding.payoutPickerLayout.setOnClickListener(null)
            } else {
                updatePayoutDetails()
                viewModel.selectedPayout.observe(viewLifecycleOwner) { payout ->
                    updatePayoutDetails()
                }
            }
        })

        // Locking removes every selection entry point. Unlocking rewires contact (only when it is
        // selectable), transfer and payout but not the category button, which the categories
        // observer handles.
        viewModel.selectorLoading.observe(viewLifecycleOwner, Observer {
            if (it) {
                binding.contactsButton.arrowImage.visibility = View.INVISIBLE
                binding.contactPickerLayout.setOnClickListener(null)
                // The transaction row's radio button is hidden while loading, not disabled;
                // nothing in the unlock branch makes it visible again.
                binding.transactionsButton.radioButton.visibility = View.INVISIBLE
                binding.transactionPickerLayout.setOnClickListener(null)
                binding.payoutButton.arrowView.visibility = View.INVISIBLE
                binding.payoutPickerLayout.setOnClickListener(null)
                binding.categoryButton.hideArrow()
            } else {
                // Uses the same rule as the favorites observer, so the contact row opens the
                // picker only when no user is preset and there is at least one favorite.
                if (viewModel.selectedUser.value == null && !viewModel.favoriteContacts.value.isNullOrEmpty()) {
                    binding.contactPickerLayout.setOnClickListener {
                        navigateToContactSelection()
                    }
                }
                binding.transactionPickerLayout.setOnClickListener {
                    navigateToTransferSelection()
                }
                binding.payoutPickerLayout.setOnClickListener {
                    navigateToPayoutSelection()
                }
            }
        })

        // Whether a tap gets through is governed by the submitEnabled observer through
        // isClickable.
        binding.requestHelpButton.setOnClickListener {
            onSubmitChooserClicked()
        }

        binding.backButton.setOnClickListener {
            onCloseClicked()
        }
    }

    /**
     * The selection screens return their choice through the shared view model, not through a
     * navigation result.
     */
    private fun navigateToContactSelection() {
        NavHostFragment.findNavController(this@SupportCreateTicketFragment)
            .navigate(SupportCreateTicketDirections.toSelectContact())
    }

    private fun navigateToTransferSelection() {
        NavHostFragment.findNavController(this@SupportCreateTicketFragment)
            .navigate(SupportCreateTicketDirections.toSelectTransaction())
    }

    private fun navigateToPayoutSelection() {
        NavHostFragment.findNavController(this@SupportCreateTicketFragment)
            .navigate(SupportCreateTicketDirections.toSelectPayout())
    }

    /**
     * The activity is handed to the view model, which reports the outcome through the submitted
     * LiveData.
     */
    private fun onSubmitChooserClicked() {
        viewModel.submitTicket(requireActivity())
    }

    /**
     * Ends the whole hosting activity rather than popping this destination from the back stack.
     */
    private fun onCloseClicked() {
        requireActivity().finish()
    }

    /**
     * Gives priority to selectedUser over selectedContact; when neither is set, the select-contact
     * prompt is shown instead of the contact row.
     */
    fun updateRecipientHeader() {
        val userDetails = viewModel.selectedUser.value
        val contactDetails = viewModel.selectedContact.value

        if (userDetails != null) {
            val user = viewModel.selectedUser.value
            if (user != null) {
                binding.noContactsText.visibility = View.GONE
                binding.selectContactLayout.visibility = View.GONE

                // Falls back from displayName to name to userName, taking the first that is not
                // null.
                binding.contactsButton.fullNameText.text = user.displayName ?: user.name ?: user.userName

                var avatar = user.avatar
                // A null avatar skips loading, so the image view keeps whatever it already showed.
                if (avatar != null) {
                    // The avatar is turned into a URL by AppUtils and loaded into the row's avatar
                    // image with a placeholder drawable.
                    val avatarApiId = AppUtils.getUserAvatarUrl(avatar)
                    ImageLoader.loadUrlWithPlaceholder(
                        avatarApiId, binding.contactsButton.avatarImage,
                        true, null, null,
                        2131233024
                    )
                }

                binding.contactsButton.root.visibility = View.VISIBLE
            }
        } else if (contactDetails == null) {
            binding.contactsButton.root.visibility = View.GONE
            binding.noContactsText.visibility = View.GONE
            binding.selectContactLayout.visibility = View.VISIBLE
        } else {
            val contact = viewModel.selectedContact.value
            if (contact != null) {
                binding.noContactsText.visibility = View.GONE
                binding.selectContactLayout.visibility = View.GONE

                binding.contactsButton.fullNameText.text = contact.displayName

                // A contact shows an avatar only when it carries a server user with a non-null
                // avatar.
                val userFromServer = contact.userFromServer
                if (userFromServer != null) {
                    var avatar = userFromServer.avatar
                    if (avatar != null) {
                        val avatarApiId = AppUtils.getUserAvatarUrl(avatar)
                        ImageLoader.loadUrlWithPlaceholder(
                            avatarApiId, binding.contactsButton.avatarImage,
                            true, null, null,
                            2131233024
                        )
                    }
                }

                binding.contactsButton.root.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Draws the chosen transfer into the transaction row, or shows the select prompt when nothing
     * is chosen.
     */
    fun updateTransferDetails() {
        val data = viewModel.selectedTransfer.value

        if (data == null) {
            binding.transactionsButton.root.visibility = View.GONE
            binding.noTransactionsText.visibility = View.GONE
            binding.selectTransactionLayout.visibility = View.VISIBLE
        } else {
            binding.noTransactionsText.visibility = View.GONE
            binding.selectTransactionLayout.visibility = View.GONE
            // Status 2 colours both texts yellow, 3 green, and 4 or 5 red; any other status keeps
            // the colours from the previous draw.
            when (data.status) {
                2 -> {
                    binding.transactionsButton.statusText.setTextColor(
                        ContextCompat.getColor(
                            binding.transactionsButton.root.context,
                            R.color.secondary_color_yellow
                        )
                    )
                    binding.transactionsButton.otherText.setTextColor(
                        ContextCompat.getColor(
                            binding.transactionsButton.root.context,
                            R.color.secondary_color_yellow
                        )
                    )
                }

                3 -> {
                    binding.transactionsButton.statusText.setTextColor(
                        ContextCompat.getColor(binding.transactionsButton.root.context, R.color.green_dark)
                    )
                    binding.transactionsButton.otherText.setTextColor(
                        ContextCompat.getColor(binding.transactionsButton.root.context, R.color.green_dark)
                    )
                }

                4, 5 -> {
                    binding.transactionsButton.statusText.setTextColor(
                        ContextCompat.getColor(binding.transactionsButton.root.context, R.color.red_secondary)
                    )
                    binding.transactionsButton.otherText.setTextColor(
                        ContextCompat.getColor(binding.transactionsButton.root.context, R.color.red_secondary)
                    )
                }
            }

            // A null or empty avatar gets the placeholder drawable. Only a non-empty avatar is
            // handed to Glide.
            if (data.avatar.isNullOrEmpty()) {
                binding.transactionsButton.profileImage.setImageDrawable(
                    ContextCompat.getDrawable(binding.transactionsButton.root.context,
                        2131233024))
            }
            if (!data.avatar.isNullOrEmpty()) {
                Glide.with(requireActivity()).load(data.avatar).circleCrop().into(binding.transactionsButton.profileImage)
            }
            binding.transactionsButton.statusText.setText(data.description.action)
            binding.transactionsButton.otherText.setText(data.description.product)

            // Both direction blocks can run; when from and to are both non-null, the to block runs
            // second, so its label and counterparty text are the ones left on screen.
            if (data.from != null) {
                binding.transactionsButton.fromToText.setText(requireActivity().getString(R.string.from_))

                // The literal sender "Guest" is replaced by the localized guest string before any
                // name or number handling.
                if (data.from == "Guest") {
                    binding.transactionsButton.receiverSenderText.setText(requireActivity().getString(R.string.flom_guest))
                } else if (data.contactName.isNullOrEmpty()
                    && data.contactUsername.isNullOrEmpty()
                ) {
                    // A value of at least five characters that is only digits once '+' is removed
                    // is treated as a phone number and masked to the same length. For example,
                    // "+2348012345678" (14 chars) keeps "+2348", gets six '*' for indices 5..10,
                    // then keeps "678".
                    if (data.from!!.length >= 5 && TextUtils.isDigitsOnly(data.from!!.replace("+", ""))) {
                        // Phone number: keep the first five and last three characters, mask the rest
                        val spannableBuilder =
                            android.text.SpannableStringBuilder()
                        spannableBuilder.append(data.from!!.substring(0, 5))
                        for (i in 6..data.from!!.length - 3) {
                            spannableBuilder.append("*")
                        }
                        spannableBuilder.append(
                            data.from!!.substring(
                                data.from!!.length - 3,
                                data.from!!.length
                            )
                        )
                        binding.transactionsButton.receiverSenderText.text = spannableBuilder.toString()
                    } else {
                        binding.transactionsButton.receiverSenderText.setText(data.from)
                    }
                } else {
                    if (!data.contactName.isNullOrEmpty()) {
                        binding.transactionsButton.receiverSenderText.setText(data.contactName)
                    } else {
                        binding.transactionsButton.receiverSenderText.setText(data.contactUsername)
                    }
                }
            }

            if (data.to != null) {
                binding.transactionsButton.fromToText.setText(requireActivity().getString(R.string.to_))

                if (data.contactName.isNullOrEmpty()
                    && data.contactUsername.isNullOrEmpty()
                ) {
                    // Same masking rule as the sender branch: at least five characters, all digits
                    // once '+' is removed, keeping the first five and last three.
                    if (data.to!!.length >= 5 && TextUtils.isDigitsOnly(data.to!!.replace("+", ""))) {
                        // Phone number: keep the first five and last three characters, mask the rest
                        val spannableBuilder =
                            android.text.SpannableStringBuilder()
                        spannableBuilder.append(data.to!!.substring(0, 5))
                        for (i in 6..data.to!!.length - 3) {
                            spannableBuilder.append("*")
                        }
                        spannableBuilder.append(
                            data.to!!.substring(
                                data.to!!.length - 3,
                                data.to!!.length
                            )
                        )
                        binding.transactionsButton.receiverSenderText.text = spannableBuilder.toString()
                    } else {
                        binding.transactionsButton.receiverSenderText.setText(data.to)
                    }
                } else {
                    if (!data.contactName.isNullOrEmpty()) {
                        binding.transactionsButton.receiverSenderText.setText(data.contactName)
                    } else {
                        binding.transactionsButton.receiverSenderText.setText(data.contactUsername)
                    }
                }
            }

            // The counterparty row is hidden only when both directions are null or empty, and
            // shown otherwise.
            if ((data.to == null || data.to!!.length == 0)
                && (data.from == null || data.from!!.length == 0)
            ) {
                binding.transactionsButton.nameLayout.visibility = View.GONE
            } else {
                binding.transactionsButton.nameLayout.visibility = View.VISIBLE
            }

            binding.transactionsButton.root.visibility = View.VISIBLE
        }
    }

    /**
     * Draws the chosen payout into the payout row, or shows the select prompt when nothing is
     * chosen.
     */
    fun updatePayoutDetails() {
        val data = viewModel.selectedPayout.value

        if (data == null) {
            binding.payoutButton.root.visibility = View.GONE
            binding.noPayoutsText.visibility = View.GONE
            binding.selectPayoutLayout.visibility = View.VISIBLE
        } else {
            val status: String

            // Status 1 is pending and 2 is failed; every other value, null included, is drawn as a
            // success.
            when (data.status) {
                1 -> {
                    binding.payoutButton.titleView.setTextColor(
                        ContextCompat.getColor(requireActivity(), R.color.secondary_color_caution))
                    binding.payoutButton.imageView.setImageDrawable(
                        ContextCompat.getDrawable(requireActivity(), R.drawable.ic_payout_pending))
                    status = getString(R.string.pending_three_dot)
                }

                2 -> {
                    binding.payoutButton.titleView.setTextColor(
                        ContextCompat.getColor(requireActivity(), R.color.red_secondary))
                    binding.payoutButton.imageView.setImageDrawable(
                        ContextCompat.getDrawable(requireActivity(), R.drawable.ic_payout_failed))
                    status = getString(R.string.failed)
                }

                else -> {
                    binding.payoutButton.titleView.setTextColor(
                        ContextCompat.getColor(requireActivity(), R.color.green_dark))
                    binding.payoutButton.imageView.setImageDrawable(
                        ContextCompat.getDrawable(requireActivity(), R.drawable.ic_payout_success))
                    status = getString(R.string.success_)
                }
            }

            // A missing localAmount gives an amount of 0.0 in the app's current currency code
            // instead of leaving the title blank.
            val actualAmount = data.localAmount?.totalAmount ?: 0.0
            val currency = data.localAmount?.currency
                ?: CurrencyConverter.currencyCode
            val moneyString = AmountFormatter.formatAmount(actualAmount, currency)

            // The title joins three parts with single spaces: the status word, the formatted
            // amount, and the payout label.
            binding.payoutButton.titleView.setText("%s %s %s".format(
                status, moneyString, getString(R.string.payout)))
            // The subtitle is the date label followed by the creation date in
            // day/month/two-digit-year form.
            binding.payoutButton.subtitleView.setText("%s %s".format(
                getString(R.string.date), AppUtils.formatDate("dd/MM/yy", data.created)))

            binding.payoutButton.root.visibility = View.VISIBLE
            binding.noPayoutsText.visibility = View.GONE
            binding.selectPayoutLayout.visibility = View.GONE
        }
    }

    /**
     * Builds a new bottom sheet on each call; an APP_THEME preference of 1 picks the light style
     * and any other value the dark one.
     */
    fun showCategoryPicker() {
        val view: BottomSheetDialog
        if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
            view = BottomSheetDialog(requireActivity(), R.style.BottomSheetLight)
        } else {
            view = BottomSheetDialog(requireActivity(), R.style.BottomSheetDark)
        }
        val sheetBinding = PaymentChangeSelectionBinding.inflate(layoutInflater)

        view.setContentView(sheetBinding.root)
        view.setCancelable(true)
        view.setDismissWithAnimation(true)
        // Setting the peek height to the full display height makes the sheet open at its full
        // height rather than partly collapsed.
        view.getBehavior().setPeekHeight(requireActivity().getResources().getDisplayMetrics().heightPixels)

        sheetBinding.sectionTitle.setText(requireActivity().getString(R.string.select_category))

        // A null category list yields a sheet with only its title and no options.
        if (viewModel.categoryList.value != null) {
            for (item in viewModel.categoryList.value!!) {
                // The "content" category is not offered in this picker
                if (item.selector == "content") {
                    continue
                }

                // One RadioItemView is built per offered category; the views are not in a
                // single-choice group, so nothing unchecks the other rows.
                val radioBtn = RadioItemView(requireActivity(), null)

                radioBtn.setText(item.label)

                // Matches by label, so two categories with the same label are both checked; with
                // no current selection, only an item whose label is null would match.
                if (viewModel.selectedCategory.value?.label ?: null == item.label) {
                    radioBtn.setChecked(true)
                }

                // Checking an item selects it and closes the sheet; the selectedCategory observer
                // then updates the label and sections.
                radioBtn.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        viewModel.selectCategory(item)
                        view.dismiss()
                    }
                }

                // A tap flips the checked state, so tapping the item that is already checked
                // unchecks it without selecting anything and leaves the sheet open.
                radioBtn.setOnClickListener(View.OnClickListener { v: View? -> radioBtn.setChecked(!radioBtn.isChecked()) })

                val elementLayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Each row gets an 8dp top margin and an 8dp right margin, with no left or bottom
                // margin.
                elementLayoutParams.setMargins(0,
                    AppUtils.dpToPx(8), AppUtils.dpToPx(8), 0)

                sheetBinding.radioGroup.addView(radioBtn, elementLayoutParams)
            }
        }

        // The sheet is built but shown only when loading is exactly false; while loading, or when
        // the state is null, the call has no visible effect.
        if (viewModel.selectorLoading.value == false) {
            view.show()
        }
    }
}
