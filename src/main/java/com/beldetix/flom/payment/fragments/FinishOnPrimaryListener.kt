/*
 * Bottom-controls listener that finishes the given fragment's host activity on the primary button
 * and ignores the secondary and back buttons.
 */
package com.beldetix.flom.payment.fragments

import com.beldetix.flom.views.BottomControls

class FinishOnPrimaryListener(private val fragment: PaymentMainFragment) : BottomControls.BottomControlsListener {
    override fun onPrimaryBottomButton() {
        fragment.requireActivity().finish()
    }

    override fun onSecondaryBottomButton() {
        // do nothing
    }

    override fun onBackBottomButton() {
        // do nothing
    }
}
