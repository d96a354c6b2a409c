/*
 * A bottom sheet lets the user pick a payout amount in sats and in credits, checks each against
 * its holder's maximum, and passes both numbers to an AmountListener. The constructor only chooses
 * the themed dialog; show() inflates the binding that every other method reads, so it must run
 * first. It fills both holders from the payout response, applies any preset amounts, and wires a
 * tab layout that crossfades between the two holders. The keyboard height is kept in preferences
 * so the content can be padded for the keyboard before the keyboard reports its height.
 */
package com.beldetix.flom.dashboard

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.dashboard.models.DashboardCurrentPayoutResponse
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls
import app.chat.DialogHelper
import keyboard.KeyboardVisibility
import app.ui.binding.DialogChangeCreditsAmountBottomBinding
import app.util.AnimationUtils
import app.util.AppUtils
import app.util.DebugLog

class PayoutAmountSheet(
    val context: Context,
    private val payoutResponse: DashboardCurrentPayoutResponse,
    private val creditsAmount: Int?,
    private val satsAmount: Int?,
    private var listener: AmountListener?
) {
    private val dialog: BottomSheetDialog
    /**
     * Assigned only in show(); every other method that reads it is reached only through listeners
     * or callbacks that show() registers.
     */
    private lateinit var binding: DialogChangeCreditsAmountBottomBinding
    /**
     * Last keyboard height seen, shared through preferences across sheets; -1 means none has been
     * recorded, and then show() adds no initial padding.
     */
    private var keyboardHeight = FlomApplication.getPreferences().getIntOrDefault("keyboardHeightBeforeSTORE", -1)

    fun interface AmountListener {
        fun onAmountsConfirmed(creditsAmount: Int, satsAmount: Int)
    }

    init {
        // A preference value of 1 selects the light style; any other value, including an unset
        // one, selects the dark style.
        dialog = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1)
            BottomSheetDialog(context, R.style.BottomSheetLight)
        else
            BottomSheetDialog(context, R.style.BottomSheetDark)
    }

    /**
     * Credits are checked before sats, and the first value above its holder's maxValue shows an
     * error dialog and leaves the sheet open. Equal values pass because the comparison is strict.
     * For example, with a credits max of 500 and 600 entered, the amount_wrong_payout message
     * appears and sats are never checked. Only when both values pass does the listener get the
     * pair and the sheet close. Any exception is logged and the sheet stays open.
     */
    private fun confirmAmounts() {
        try {
            if (context is BaseActivity) {
                AppUtils.hideKeyboardOnView(binding.satsHolderView.binding.creditValueEt, context)
                AppUtils.hideKeyboardOnView(binding.creditsHolderView.binding.creditValueEt, context)
            }

            val creditsConverted = binding.creditsHolderView.getValue()
            val maxCredits = binding.creditsHolderView.maxValue
            if (creditsConverted > maxCredits) {
                DialogHelper.showMessageDialogWithButton(context, -1, R.string.amount_wrong_payout, R.string.OK, null)
                return
            }

            val validSats = binding.satsHolderView.getValue()
            val maxSats = binding.satsHolderView.maxValue
            if (validSats > maxSats) {
                DialogHelper.showMessageDialogWithButton(context, -1, R.string.amount_wrong_payout_2, R.string.OK, null)
                return
            }

            listener?.onAmountsConfirmed(creditsConverted, validSats)
            dialog.dismiss()
        } catch (e: Exception) {
            DebugLog.logError(e.toString())
        }
    }

    /**
     * Runs from the 300 ms delayed post in show(). The observer and the click on the sats holder's
     * center area only happen for a BaseActivity context.
     */
    private fun setupKeyboardListener() {
        if (context is BaseActivity) {
            KeyboardVisibility.observe(context) { isVisible, height ->
                applyKeyboardPadding(isVisible, height)
            }

            binding.satsHolderView.binding.centerArea.callOnClick()
        }
    }

    /**
     * A new height is written to both the field and preferences. Padding is only reset when it
     * differs, so repeated callbacks with the same height change nothing. For example, a cached
     * 800 and a reported 760 update the field and the preference to 760 and change the bottom
     * padding from 800 to 760. Hiding the keyboard sets the padding to 0.
     */
    private fun applyKeyboardPadding(isVisible: Boolean, height: Int) {
        if (isVisible) {
            if (keyboardHeight != height) {
                FlomApplication.getPreferences().setInt("keyboardHeightBeforeSTORE", height)
                keyboardHeight = height
            }
            if (binding.holderView.paddingBottom != keyboardHeight)
                binding.holderView.setPadding(
                    binding.holderView.paddingLeft,
                    binding.holderView.paddingTop,
                    binding.holderView.paddingRight,
                    keyboardHeight
                )
        } else {
            binding.holderView.setPadding(
                binding.holderView.paddingLeft,
                binding.holderView.paddingTop,
                binding.holderView.paddingRight,
                0
            )
        }
    }

    fun show() {
        binding = DialogChangeCreditsAmountBottomBinding.inflate(LayoutInflater.from(context))

        dialog.setContentView(binding.holderView)
        // Not cancelable, so an outside tap or system back does not close it. Only the back
        // control or a successful confirm dismisses the sheet.
        dialog.setCancelable(false)
        dialog.setDismissWithAnimation(true)

        // Set height
        dialog.getBehavior().setPeekHeight(context.resources.displayMetrics.heightPixels)

        // Setup bottom controls
        binding.bottomControls.setPrimaryButtonText(context.getString(R.string.done))
        binding.bottomControls.setPrimaryButtonVisibility(true)
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                if (context is BaseActivity) {
                    AppUtils.hideKeyboardOnView(binding.satsHolderView.binding.creditValueEt, context)
                    AppUtils.hideKeyboardOnView(binding.creditsHolderView.binding.creditValueEt, context)
                }
                dialog.dismiss()
            }

            override fun onPrimaryBottomButton() {
                confirmAmounts()
            }
        })

        // Set initial keyboard height
        if (keyboardHeight != -1) {
            // Uses the cached height so the padding is in place before any keyboard callback.
            // applyKeyboardPadding later adjusts or clears it.
            binding.holderView.setPadding(
                binding.holderView.paddingLeft,
                binding.holderView.paddingTop,
                binding.holderView.paddingRight,
                keyboardHeight
            )
        }

        // Request focus
        binding.satsHolderView.binding.creditValueEt.requestFocus()

        // Setup keyboard handling
        Handler(Looper.getMainLooper()).postDelayed({
            setupKeyboardListener()
        }, 300)

        // Setup sats holder
        binding.satsHolderView.switchToSats()
        // The response's satsAmount is passed both as the bound value and as the sats maximum.
        binding.satsHolderView.bindValues(payoutResponse.satsAmount.toInt(), payoutResponse.localAmount)
        binding.satsHolderView.setSatsMax(payoutResponse.satsAmount.toInt())
        // Applied after bindValues. A null preset leaves the holder as bindValues left it.
        satsAmount?.let { binding.satsHolderView.setAmountValue(it) }

        // Setup credits holder
        binding.creditsHolderView.bindValues(payoutResponse.creditsAmount.toInt(), payoutResponse.localAmount)
        binding.creditsHolderView.setRates(payoutResponse.creditConversionRate, payoutResponse.creditsAmount.toInt())
        // Same rule as the sats preset, applied after setRates.
        creditsAmount?.let { binding.creditsHolderView.setAmountValue(it) }

        // Setup tab layout
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 shows sats and 1 shows credits. A branch runs only if its holder is
                // not already visible. It hides the keyboard from the holder being left and
                // crossfades both holders over 300 ms. A null tab or any other position does
                // nothing.
                if (tab?.position == 0) {
                    // Sats tab selected
                    if (binding.satsHolderView.visibility != View.VISIBLE) {
                        if (context is Activity) {
                            AppUtils.hideKeyboardOnView(binding.creditsHolderView.binding.creditValueEt, context)
                        }
                        AnimationUtils.fadeAndHide(binding.satsHolderView, 0f, 1f, 300)
                        AnimationUtils.fadeAndHide(binding.creditsHolderView, 1f, 0f, 300)
                    }
                } else if (tab?.position == 1) {
                    // Credits tab selected
                    if (binding.creditsHolderView.visibility != View.VISIBLE) {
                        if (context is Activity) {
                            AppUtils.hideKeyboardOnView(binding.satsHolderView.binding.creditValueEt, context)
                        }
                        AnimationUtils.fadeAndHide(binding.satsHolderView, 1f, 0f, 300)
                        AnimationUtils.fadeAndHide(binding.creditsHolderView, 0f, 1f, 300)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        dialog.show()
    }

    companion object {
        fun show(
            context: Context,
            data: DashboardCurrentPayoutResponse,
            creditsAmount: Int?,
            satsAmount: Int?,
            listener: AmountListener?
        ) {
            // Builds a new sheet for each call, so presets and listener are fixed per display.
            PayoutAmountSheet(context, data, creditsAmount, satsAmount, listener).show()
        }
    }
}
