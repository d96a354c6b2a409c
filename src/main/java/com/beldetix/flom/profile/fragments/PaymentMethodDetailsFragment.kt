/*
 * Shows one saved card passed in through the fragment arguments and lets the user delete it
 * through a confirmation bottom sheet. onCreateView inflates the layout and reads the card.
 * onActivityCreated runs after it, takes the activity-scoped UserProfileViewModel and fills in the
 * title, logo, last digits, expiry date and expired badge. The remove button on the screen only
 * opens the sheet. The sheet's own remove button calls the view model's delete, leaves the screen
 * and closes the sheet.
 */
package com.beldetix.flom.profile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SavedPaymentMethod
import app.ui.binding.ConfirmRemovePaymentMethodBinding
import app.ui.binding.PaymentMethodDetailsBinding
import androidx.navigation.fragment.NavHostFragment
import app.membership.UserProfileViewModel
import java.util.Locale

class PaymentMethodDetailsFragment : BaseFragment() {
    private lateinit var binding: PaymentMethodDetailsBinding

    /**
     * Set in onCreateView from the "paymentMethod" argument and read in onActivityCreated, so the
     * arguments must carry a SavedPaymentMethod under that key.
     */
    private lateinit var paymentMethod: SavedPaymentMethod

    private lateinit var sharedVM: UserProfileViewModel

    private fun onOptionsClick(view: View) {
        showBottomSheet()
    }

    private fun onBackClick(view: View) {
        NavHostFragment.findNavController(this).popBackStack()
    }

    /**
     * Runs the delete on the shared view model, pops back to the previous screen, then dismisses
     * the sheet that triggered the delete.
     */
    private fun onDeleteConfirmed(bottomSheetDialog: BottomSheetDialog, view: View) {
        sharedVM.deleteSavedPaymentMethod(requireActivity(), paymentMethod)
        NavHostFragment.findNavController(this).popBackStack()
        bottomSheetDialog.dismiss()
    }

    private fun onDismissClick(bottomSheetDialog: BottomSheetDialog, view: View) {
        bottomSheetDialog.dismiss()
    }

    fun showBottomSheet() {
        // A stored APP_THEME of 1 picks the light sheet style; any other value picks the dark one.
        val bottomSheetDialog = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
            BottomSheetDialog(requireActivity(), R.style.BottomSheetLight)
        } else {
            BottomSheetDialog(requireActivity(), R.style.BottomSheetDark)
        }

        val view = ConfirmRemovePaymentMethodBinding.inflate(layoutInflater)
        bottomSheetDialog.setContentView(view.root)
        // With the sheet cancelable, a back press closes it without deleting, just as the sheet's
        // back button does.
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setDismissWithAnimation(true)
        // The peek height equals the screen height in pixels, so the sheet opens at its full
        // content height instead of partly collapsed.
        bottomSheetDialog.behavior
            .setPeekHeight(requireActivity().resources.displayMetrics.heightPixels)

        view.removeButton.setOnClickListener {
            onDeleteConfirmed(bottomSheetDialog, it)
        }

        view.backButton.setOnClickListener {
            onDismissClick(bottomSheetDialog, it)
        }
        bottomSheetDialog.show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedVM = ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)
        binding.topTitle.setText(paymentMethod.creditCardName)
        // Pick the logo by card brand name, ignoring case
        if (paymentMethod.creditCardName.lowercase(Locale.ROOT) == "American Express".lowercase(
                Locale.ROOT
            )
        ) {
            binding.cardLogo.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.amex_logo
                )
            )
        } else if (paymentMethod.creditCardName.lowercase(Locale.ROOT) == "MasterCard".lowercase(
                Locale.ROOT
            )
        ) {
            binding.cardLogo.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.mastercard_logo
                )
            )
        } else if (paymentMethod.creditCardName.lowercase(Locale.ROOT) == "Visa".lowercase(
                Locale.ROOT
            )
        ) {
            binding.cardLogo.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.visa_logo
                )
            )
        } else if (paymentMethod.creditCardName.lowercase(Locale.ROOT) == "Discover".lowercase(
                Locale.ROOT
            )
        ) {
            binding.cardLogo.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.discover_logo
                )
            )
        } else if (paymentMethod.creditCardName.lowercase(Locale.ROOT) == "Diners".lowercase(
                Locale.ROOT
            )
        ) {
            binding.cardLogo.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.diners_logo
                )
            )
        } else if (paymentMethod.creditCardName.lowercase(Locale.ROOT) == "JCB".lowercase(Locale.ROOT)
        ) {
            binding.cardLogo.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.jcb_logo
                )
            )
        } else {
            // Any name that matches none of the six brands above shows the generic card
            // placeholder.
            binding.cardLogo.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.img_card_placeholder
                )
            )
        }
        // The number and expiry date are shown exactly as the saved method holds them; this screen
        // does no formatting.
        binding.cardLastDigits.text = paymentMethod.creditCardNumber
        binding.expiryDateLabel.text = paymentMethod.expirationDate
        // GONE rather than INVISIBLE frees the badge's space in the layout when the card has not
        // expired.
        if (paymentMethod.expired) {
            binding.cardExpiredLabel.visibility = View.VISIBLE
        } else {
            binding.cardExpiredLabel.visibility = View.GONE
        }

        // Opens the confirmation sheet instead of deleting, so removing a card always takes a
        // second tap inside the sheet.
        binding.removeButton.setOnClickListener(this::onOptionsClick)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PaymentMethodDetailsBinding.inflate(layoutInflater)
        arguments?.let {
            paymentMethod = it.get("paymentMethod") as SavedPaymentMethod
        }

        binding.backButton.setOnClickListener(this::onBackClick)
        return binding.root
    }
}
